/*
 * Checks whether a mobile number is checked in for a user. The uid and number are serialized,
 * DES-encrypted with the stored key and sent through CheckModel. The hex reply is then decrypted,
 * parsed into a BaseBean of String and reported to the CheckView.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.CheckJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CheckModel
import com.aldara.hotel.mvp.view.CheckView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class CheckPresenter : BasePresenter<CheckView.View>(), CheckView.Presenter {
    val model: CheckModel by lazy { CheckModel() }

    /**
     * On success the reply's data string is passed to isIn. If no view is attached when the reply
     * arrives, the reply is dropped.
     */
    override fun isCheckIn(uid: Int, mobile: String) {
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(CheckJson(uid, mobile))
        val encodeJson = DesCbcUtil.encode(desKey!!, json)

        val subscription = model.isCheckIn(uid, encodeJson)
            .subscribe({ response ->
                mRootVIew?.let {
                    val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                    if(!Util.isEmpty(decode)) {
                        // As in the card presenters, a reply without statusCode triggers
                        // lastLogin, yet parsing continues.
                        if(!decode.contains("statusCode"))
                            it.lastLogin()
                        val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                            decode,
                            object : TypeToken<BaseBean<String>>() {}.type
                        )

                        // The first else pairs with the inner if, so a non-200 statusCode shows
                        // the generic server error and 200 with a failing errno shows errmsg.
                        if (baseBean.statusCode == 200) if (baseBean.errno == StatusCode.API_SUCCESS)
                            it.isIn(baseBean.data)
                        else
                            it.showError(baseBean.errmsg)
                        else
                            it.showError("服务器出错！")
                    } else
                        it.lastLogin()
                    LogUtil.i("api",decode)
                }
            }, { e ->
                val ex = e.cause
                // Errors that carry no cause produce no message.
                mRootVIew?.let { view ->
                    ex?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscription)
    }
}
