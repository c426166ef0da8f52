/*
 * Face-based lock opening: a mac_id, a manage_id and an image File go in, and the View gets a
 * Paramer or a LockInfo list plus an id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Paramer
import com.aldara.hotel.bean.json.LockInfo
import java.io.File

interface UserFaceOpenView {
    interface View : IBaseView {
        fun showParamer(parame: Paramer)
        fun lockOpen(list: List<LockInfo>,id: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getOpenLockAndFace(uid: Int, mac_id: String,manage_id: Int, image: File)
    }
}
