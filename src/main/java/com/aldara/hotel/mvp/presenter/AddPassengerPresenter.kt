/*
 * Submits a passenger registration for a lock and passes the outcome to an AddPassengerView.View.
 * addPassenger serializes an AddPassengerJson, DES-encodes it with the key stored under
 * UserPreference.DES_KEY, and sends it through AddPassengerModel. It then decodes the hex reply
 * with that same key. A reply containing "ok!" counts as done and goes to showOk; any other
 * non-empty reply is parsed as a WXPayBean payload for showPay.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.bean.json.AddPassengerJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddPassengerModel
import com.aldara.hotel.mvp.view.AddPassengerView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddPassengerPresenter : BasePresenter<AddPassengerView.View>(), AddPassengerView.Presenter {

    /**
     * Created lazily on first use and reused for every call on this presenter.
     */
    val model: AddPassengerModel by lazy { AddPassengerModel() }

    override fun addPassenger(
        uid: Int,
        manage_uid: Int,
        user_mobile: String,
        startTime: Int,
        endTime: Int,
        is_face: Int,
        lock_id: Int,
        is_check: Int,
        is_breakfast: Int,
        price: String
    ) {
        checkViewAttached()
        // Read once, so the request and its reply are handled with the same key.
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data =
            DesCbcUtil.encode(
                des_key!!, GsonUtils.toJson(
                    AddPassengerJson(
                        uid,
                        manage_uid,
                        user_mobile,
                        startTime,
                        endTime,
                        is_face,
                        lock_id,
                        is_check,
                        is_breakfast,
                        price
                    )
                )
            )
        // Builds a second AddPassengerJson from the same arguments, only to log the JSON as it was
        // before encoding.
        LogUtil.i(
            "api", "json = " + GsonUtils.toJson(
                AddPassengerJson(
                    uid,
                    manage_uid,
                    user_mobile,
                    startTime,
                    endTime,
                    is_face,
                    lock_id,
                    is_check,
                    is_breakfast,
                    price
                )
            )
        )
        addSubscription(
            model.addPassenger(
                uid, data
            )
                .subscribe({ str ->
                    mRootVIew?.run {
                        // The response body is hex-encoded DES ciphertext
                        val da: String =
                            DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(str))
                        LogUtil.i("api", "+++++++$da")
                        // This runs before the empty check, so an empty reply triggers lastLogin
                        // here and again in the else branch below. A reply without "statusCode"
                        // also goes on to the checks that follow.
                        if (!da.contains("statusCode")) lastLogin()
                        if (!Util.isEmpty(da)) {
                            // A plain substring test on the decoded text, made before any JSON
                            // parsing. Any reply containing "ok!" takes this path, and is_face is
                            // passed back so the view can pick its next step.
                            if (da.contains("ok!")) {
                                showOk(is_face)
                            } else {
                                val type = object : TypeToken<BaseBean<WXPayBean>>() {
                                }.type
                                val bean = GsonUtils.fromJson<BaseBean<WXPayBean>>(da, type)
                                // Same two-level check as the other presenters: statusCode 200 and
                                // then errno equal to API_SUCCESS lead to showPay. A non-200
                                // statusCode shows the fixed error message.
                                if (bean.statusCode == 200) {
                                    if (bean.errno == StatusCode.API_SUCCESS) {
                                        showPay(bean.data)
                                    } else {
                                        showError(bean.errmsg)
                                    }
                                } else {
                                    showError("服务器出错！")
                                }
                            }

                        } else {
                            lastLogin()
                        }

                        LogUtil.i("api", da)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        // Errors without a cause reach no view callback.
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }

                }))
    }

}
