/*
 * Turns form values into a JSON payload, encrypts it with the DES key kept in UserPreference, and
 * sends it with the uid through NewAddUserModel. One request creates a user with a time window and
 * per-method access flags; the other adds a secondary admin. Each success callback turns the hex
 * reply back into bytes, decrypts it with the same key and parses a BaseBean. The result goes to
 * the view as data, an error message or a lastLogin call. Every request must start with an
 * attached view, and each subscription is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.bean.json.AddSecondaryAdminJson
import com.aldara.hotel.bean.json.NewAddUserJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.NewAddUserModel
import com.aldara.hotel.mvp.view.NewAddUserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class NewAddUserPresenter : BasePresenter<NewAddUserView.View>(), NewAddUserView.Presenter {
    /**
     * Created on first use and shared by both requests.
     */
    val model by lazy { NewAddUserModel() }
    override fun newAddUser(
        uid: Int,
        mobile: String,
        start_time: Int,
        end_time: Int,
        is_face: Int,
        lock_id: Int,
        card_power: Int,
        fingerprint_power: Int,
        power_password: Int,
        mobile_password_power: Int,
        type: Int,
        note: String
    ) {
        checkViewAttached()
        // The same key encrypts the request and, captured in the callback, decrypts the reply, so
        // both sides use the one value read at call time.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val gsonToJson = GsonUtils.toJson(
            NewAddUserJson(
                uid,
                mobile,
                start_time,
                end_time,
                is_face,
                lock_id,
                card_power,
                fingerprint_power,
                power_password,
                mobile_password_power,
                type,
                note
            )
        )
        val encode = DesCbcUtil.encode(key!!, gsonToJson)

        // Builds the payload a second time from the same arguments, so the logged JSON matches
        // gsonToJson.
        LogUtil.i(
            "api",
            "json===" + GsonUtils.toJson(
                NewAddUserJson(
                    uid,
                    mobile,
                    start_time,
                    end_time,
                    is_face,
                    lock_id,
                    card_power,
                    fingerprint_power,
                    power_password,
                    mobile_password_power,
                    type,
                    note
                )
            )
        )
        val subscribe = model.newAddUser(uid, encode).subscribe(
            {
                // If the view has been detached when the reply arrives, mRootVIew is null and the
                // reply is dropped.
                mRootVIew?.run {
                    val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", result)
                    if (!Util.isEmpty(result)) {
                        // A non-empty reply without a statusCode field triggers lastLogin, but
                        // parsing below still runs on it.
                        if (!result!!.contains("statusCode")) {
                            lastLogin()
                        }
                        val bean = GsonUtils.fromJson<BaseBean<WXPayBean>>(result,
                            object : TypeToken<BaseBean<WXPayBean>>() {}.type)
                        // Two checks in order: statusCode 200 with errno equal to API_SUCCESS
                        // shows the pay data; 200 with another errno shows the server errmsg; any
                        // other statusCode, such as 500, shows a fixed message.
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showPay(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        } else {
                            showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                        }
                    } else {
                        lastLogin()
                    }
                }
            }, {
                mRootVIew?.run {
                    // Errors with no cause reach the view as nothing at all.
                    if (it.cause != null) {
                        showError(throwException(it.cause!!))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Same pipeline as newAddUser with a four-field payload. The reply data is a plain String
     * passed to showSuccess, and the reply is logged after handling instead of before.
     */
    override fun addSecondaryAdmin(uid: Int, mobile: String, lock_id: Int, note: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val gsonToJson = GsonUtils.toJson(
            AddSecondaryAdminJson(
                uid,
                mobile,
                lock_id,
                note
            )
        )
        val encode = DesCbcUtil.encode(key!!, gsonToJson)
        val subscribe = model.addSecondaryAdmin(uid,encode).subscribe({
            mRootVIew?.run {
                val result= DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)){
                    if (!result!!.contains("statusCode")){
                        lastLogin()
                    }
                    val bean = GsonUtils.fromJson<BaseBean<String>>(result,object :TypeToken<BaseBean<String>>(){}.type)
                    if (bean.statusCode == 200){
                        if (bean.errno == StatusCode.API_SUCCESS){
                            showSuccess(bean.data)
                        }else{
                            showError(bean.errmsg)
                        }
                    }else{
                        showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                    }
                }else{
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        },{
            mRootVIew?.run {
                if (it.cause!=null){
                    showError(throwException(it.cause!!))
                }
            }
        })
        addSubscription(subscribe)
    }
}
