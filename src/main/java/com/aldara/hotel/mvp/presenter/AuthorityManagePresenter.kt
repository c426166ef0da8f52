/*
 * Holds the permission-management actions for lock users. Both methods first check that a view is
 * attached. deleteManager then encrypts a DeleteManagerJson with the DES key.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.bean.json.DeleteManagerJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AuthorityManageModel
import com.aldara.hotel.mvp.view.AuthorityManageView
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils

class AuthorityManagePresenter : BasePresenter<AuthorityManageView.View>(), AuthorityManageView.Presenter {
    val model by lazy {
        AuthorityManageModel()
    }
    /**
     * Read once when the presenter is constructed, so a key stored later is not picked up by this
     * instance.
     */
    val key = UserPreference.getString(UserPreference.DES_KEY, "")
    override fun updateUser(uid: Int, start_time: Int, end_time: Int, is_face: Int, lock_id: Int, card_power: Int, fingerprint_power: Int, power_password: Int, manage_id: Int) {
        checkViewAttached()
    }

    override fun deleteManager(uid: Int, manage_id: String, lock_id: Int) {
        checkViewAttached()
        // The manager id is carried as a String here, while lock_id stays an Int.
        val encodeData = DesCbcUtil.encode(key!!, GsonUtils.toJson(DeleteManagerJson(uid, manage_id, lock_id)))
    }
}
