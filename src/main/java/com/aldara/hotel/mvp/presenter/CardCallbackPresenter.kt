/*
 * Serializes a user id, card id and action into a CardCallbackJson payload and DES-encrypts it
 * with the key kept in user preferences, after first confirming that a view is attached.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.bean.json.CardCallbackJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CardCallbackModel
import com.aldara.hotel.mvp.view.CardCallbackView
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils

class CardCallbackPresenter : BasePresenter<CardCallbackView.View>(),
    CardCallbackView.Presenter {
    /**
     * Created on first access only.
     */
    val model: CardCallbackModel by lazy { CardCallbackModel() }

    override fun cardNotify(uid: Int, card_id: Int, action: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(CardCallbackJson(uid, card_id, action))
        DesCbcUtil.encode(desKey!!, json)
    }
}
