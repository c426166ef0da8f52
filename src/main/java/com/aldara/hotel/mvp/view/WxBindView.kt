/*
 * Fetches a QR string for a uid and shows it through showQr.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface WxBindView {
    interface View: IBaseView {
        fun showQr(qr: String)
    }

    interface Presenter: IPresenter<View> {
        fun getQr(uid: Int)
    }

}
