/*
 * Pairs an empty view with a presenter whose one call sets a note for a card_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface SetCardView {
    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun setCardNote(uid: Int, card_id: Int, note: String)
    }
}
