/*
 * Callbacks a presenter uses to report errors, successes and login state.
 */
package com.aldara.hotel.base

interface IBaseView {

    fun showError(msg: String)

    @Throws(InterruptedException::class)
    fun showSuccess(msg: String)

    fun lastLogin()
}
