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
     * The message is wrapped as the cause, and the exception's own message is the raw text.
     */
    constructor(message: String) : super(message, Throwable(message))
}
