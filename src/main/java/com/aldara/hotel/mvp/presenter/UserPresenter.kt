/*
 * Fetches a user's rooms for the attached view. The uid and mobile are serialized to JSON, DES-CBC
 * encoded with the key stored under DES_KEY, and sent through UserModel. The hex reply is decoded
 * with the same key, parsed as a BaseBean holding a list of UserRoomInfoBean, and routed to
 * showRooms, showError or lastLogin. The disposable is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserRoomInfoBean
import com.aldara.hotel.bean.json.MobileJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UserModel
import com.aldara.hotel.mvp.view.UserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class UserPresenter : BasePresenter<UserView.View>(), UserView.Presenter {


    /**
     * Built on first access, so no UserModel exists until a request is made.
     */
    val model: UserModel by lazy {
        UserModel()
    }


    override fun getUserRooms(uid: Int, mobile: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = GsonUtils.toJson(MobileJson(uid, mobile))
        // The !! throws before any request is sent if getString returns null; the same key string
        // decodes the reply below.
        val json = DesCbcUtil.encode(key!!, data)

        val disposable = model.getUserRooms(uid, json).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    // A decoded reply that lacks the statusCode text calls lastLogin, yet parsing
                    // and routing below still go on.
                    if (!result.contains("statusCode")) {
                        lastLogin()
                    }
                    val obj = GsonUtils.fromJson<BaseBean<List<UserRoomInfoBean>>>(result, object : TypeToken<BaseBean<List<UserRoomInfoBean>>>() {}.type
                    )
                    if (obj.statusCode == 200) {
                        when (obj.errno) {
                            StatusCode.API_SUCCESS -> showRooms(obj.data)
                            else -> showError(obj.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                it.cause?.let {
                    showError(it.throwException())
                }
            }
        }
        )
        addSubscription(disposable)
    }
}
