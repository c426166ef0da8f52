/*
 * Presents the user screens' three requests: fetching a user's details, updating a user's access
 * rights, and adding a secondary admin. Each method serializes a request object to JSON and
 * encrypts it with the stored DES key. It passes the result to UpdateUserModel, then hex-decodes
 * and decrypts the reply with the same key. The reply is parsed into a BaseBean and routed to the
 * attached view. Every subscription is registered through addSubscription, and a reply that
 * arrives after the view is detached is dropped by the mRootVIew null check.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserBean
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.bean.json.AddSecondaryAdminJson
import com.aldara.hotel.bean.json.MGetInfoJson
import com.aldara.hotel.bean.json.UpdateUserAuJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UpdateUserModel
import com.aldara.hotel.mvp.view.UpdateUserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class UpdateUserPresenter :BasePresenter<UpdateUserView.View>(),UpdateUserView.Presenter {
    /**
     * Built on first access, so a presenter that never sends a request never creates the model.
     */
    val model: UpdateUserModel by lazy {
        UpdateUserModel()
    }

    override fun getUserInfo(uid: Int,manage_id:Int) {
        checkViewAttached()
        // The same key is captured here and used again inside the callback, because the reply is
        // encrypted with the key that encrypted the request.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(MGetInfoJson(uid,manage_id)))
        val disposable = model.getUserInfo(uid,data)
            .subscribe({ result ->
                mRootVIew?.let {
                    // The reply arrives as a hex string; it is turned into bytes before DES-CBC
                    // decryption.
                    val info = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                    LogUtil.i("api",info)
                    if (!Util.isEmpty(info)){
                        // Decrypted text without a "statusCode" key triggers lastLogin, but
                        // execution still continues into parsing below.
                        if (!info.contains("statusCode")){
                            mRootVIew!!.lastLogin()
                        }
                        // The anonymous TypeToken keeps the generic UserBean argument, so data is
                        // deserialized as UserBean rather than a raw map.
                        val userBase = GsonUtils.fromJson<BaseBean<UserBean>>(
                            info,
                            object : TypeToken<BaseBean<UserBean>>() {}.type
                        )
                        // Success needs two checks: a transport-level statusCode of 200, then an
                        // errno equal to API_SUCCESS; any other statusCode shows a fixed message
                        // instead of errmsg.
                        if (userBase.statusCode == 200) {
                            if (userBase.errno == StatusCode.API_SUCCESS){
                                mRootVIew!!.showUserInfo(userBase.data)
                            }else{
                                mRootVIew!!.showError(userBase.errmsg)
                            }
                        }else{
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        // An empty decrypted reply is handled the same way as a missing
                        // "statusCode", by calling lastLogin.
                        mRootVIew!!.lastLogin()
                    }
                }

            },{
                // The error text comes from throwException applied to the throwable's cause, so a
                // failure whose cause is null shows nothing.
                mRootVIew?.let { it1 -> it.cause?.let { throwable -> it1.showError(throwException(throwable)) } }
            })

        addSubscription(disposable)
    }

    /**
     * Follows the same encrypt, send, decrypt and two-level check as getUserInfo, but parses the
     * reply data as WXPayBean and hands it to showPay.
     */
    override fun updateUserInfo(
        uid: Int,
        manage_id: Int,
        start_time: Int,
        end_time: Int,
        is_face: Int,
        lock_id: Int,
        card_power: Int,
        fingerprint_power: Int,
        power_password: Int,
        mobile_password_power: Int,
        other_power: Int,
        note: String
    ) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The request object is built and serialized twice: once for this log line and once for
        // encryption, so both see the same field values.
        LogUtil.i("api","json == "+ GsonUtils.toJson(UpdateUserAuJson(uid, manage_id,
            start_time, end_time, is_face, lock_id,
            card_power, fingerprint_power, power_password,
            mobile_password_power, other_power, note)))
        val data = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(UpdateUserAuJson(uid, manage_id,
            start_time, end_time, is_face, lock_id,
            card_power, fingerprint_power, power_password,
            mobile_password_power, other_power, note)))
        val disposable = model.updateUser(uid,data)
            .subscribe({ result ->
                mRootVIew?.let {
                    val info = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                    if (!Util.isEmpty(info)){
                        if (!info.contains("statusCode")){
                            mRootVIew!!.lastLogin()
                        }
                        val userBase = GsonUtils.fromJson<BaseBean<WXPayBean>>(
                            info,
                            object : TypeToken<BaseBean<WXPayBean>>() {}.type
                        )
                        if (userBase.statusCode == 200) {
                            if (userBase.errno == StatusCode.API_SUCCESS){
                                mRootVIew!!.showPay(userBase.data)
                            }else{
                                mRootVIew!!.showError(userBase.errmsg)
                            }
                        }else{
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                    // Logged only after the view has been updated, so the log follows any
                    // lastLogin, showPay or showError call.
                    LogUtil.i("api",info)
                }

            },{
                mRootVIew?.let { it1 -> it.cause?.let { throwable -> it1.showError(throwException(throwable)) } }
            })

        addSubscription(disposable)
    }

    /**
     * Reply data is a plain String, passed to showSuccess when both checks pass.
     */
    override fun addSecondaryAdmin(uid: Int, mobile: String, lock_id: Int, note: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(AddSecondaryAdminJson(uid,mobile,lock_id,note)))
        val disposable = model.addSecondaryAdmin(uid,data)
            .subscribe({ result ->
                mRootVIew?.let {
                    val info = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                    if (!Util.isEmpty(info)){
                        if (!info.contains("statusCode")){
                            mRootVIew!!.lastLogin()
                        }
                        val userBase = GsonUtils.fromJson<BaseBean<String>>(
                            info,
                            object : TypeToken<BaseBean<String>>() {}.type
                        )
                        if (userBase.statusCode == 200) {
                            if (userBase.errno == StatusCode.API_SUCCESS){
                                mRootVIew!!.showSuccess(userBase.data)
                            }else{
                                mRootVIew!!.showError(userBase.errmsg)
                            }
                        }else{
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                    LogUtil.i("api",info)
                }

            },{
                mRootVIew?.let { it1 -> it.cause?.let { throwable -> it1.showError(throwException(throwable)) } }
            })

        addSubscription(disposable)
    }
}
