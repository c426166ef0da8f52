package com.aldara.hotel.base.rxjava.exception

/**
 * The code stays null when only a message is given.
 */
class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    /**
     * The message is wrapped as the cause, so the exception's own message becomes the cause's
     * toString rather than the raw text.
     */
    constructor(message: String) : super(Throwable(message))
}
