/*
 * Contract that lets a view ask for error reports by uid.
 */
package com.aldara.hotel.base

interface BaseErrorView {

    interface Presenter : IPresenter<BaseErrorView.View> {
        fun upLoad(uid: Int,content: String)
    }

    interface View : IBaseView
}
