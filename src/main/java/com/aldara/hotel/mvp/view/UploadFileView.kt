/*
 * Contracts for uploading a File into a dir, where upload and doWhitImageUrl each carry an Int
 * order.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import java.io.File

interface UploadFileView {
    interface View: IBaseView {
        fun doWhitImageUrl(path: String, order: Int)
    }

    interface Presenter: IPresenter<View> {
        fun upload(uid: Int, dir: String, file: File, order: Int)
    }
}
