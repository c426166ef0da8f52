/*
 * Loads and edits a single user's details over an encrypted API, using the key stored under KEY
 * for both the request and the reply. Each method serialises its arguments to JSON, encrypts them,
 * and hands the result with uid to UserInfoModel. The subscriber then hex-decodes and decrypts the
 * reply. Both methods share the same reply handling: an empty reply calls lastLogin, a statusCode
 * other than 200 shows a fixed server-error message, and an errno other than API_SUCCESS shows the
 * server's errmsg. Only a full success reaches showUserInfo or showSuccess.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.GetUserInfoIson
import com.aldara.hotel.bean.json.UpdateUserJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UserInfoModel
import com.aldara.hotel.mvp.view.UserInfoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * 用户详情
 */
class UserInfoPresenter : BasePresenter<UserInfoView.View>(), UserInfoView.Presenter {
    /**
     * Created lazily on first use and shared by both requests of this presenter.
     */
    val model by lazy { UserInfoModel() }
    /**
     * Fetches the user identified by uid within manage_id and shows the result as a UserInfo.
     */
    override fun getUserInfoDetile(uid: Int, manage_id: Int) {
        checkViewAttached()
        // This presenter reads KEY, not the DES_KEY used for face opening. The !! below throws if
        // preferences return null.
        val key = UserPreference.getString(UserPreference.KEY, "")
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(GetUserInfoIson(uid, manage_id)))
        val disposable = model.getUserInfo(uid, data)
            .subscribe({ response ->
                mRootVIew?.apply {
                    // Decryption reuses the key read before the request, so the same key always
                    // covers both directions of one call.
                    val responseDecode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(responseDecode)) {
                        // A decrypted reply missing the statusCode field triggers lastLogin, yet
                        // parsing continues below.
                        if (!responseDecode.contains("statusCode")) {
                            lastLogin()
                        }
                        val bean = GsonUtils.fromJson<BaseBean<UserInfo>>(responseDecode,
                            object : TypeToken<BaseBean<UserInfo>>() {}.type)
                        // For example, statusCode 200 with errno API_SUCCESS shows the user. 200
                        // with another errno shows errmsg, and any non-200 status shows the fixed
                        // message.
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showUserInfo(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    // Logged after every branch, including the empty-reply case.
                    Log.i("api", responseDecode)
                }
            }, { throwable ->
                mRootVIew?.apply {
                    // An error reaches the view only when the throwable carries a cause.
                    if (throwable.cause != null) {
                        showError(throwException(throwable.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Sends the edited mobile, the start_time to end_time window, the is_face flag and the lock_id
     * binding for uid under manage_id.
     */
    override fun updateUserInfo(uid: Int, mobile: String, start_time: String, end_time: String, is_face: Int, lock_id: Int, manage_id: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.KEY, "")
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(UpdateUserJson(uid, mobile, start_time, end_time, is_face, lock_id, manage_id)))
        val disposable = model.updateUserInfo(uid, data)
            .subscribe({ response ->
                mRootVIew?.apply {
                    val responseDecode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(responseDecode)) {
                        if (!responseDecode.contains("statusCode")) {
                            lastLogin()
                        }
                        // The data field is read as a plain string and handed unchanged to
                        // showSuccess.
                        val bean = GsonUtils.fromJson<BaseBean<String>>(responseDecode,
                            object : TypeToken<BaseBean<String>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showSuccess(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    Log.i("api", responseDecode)
                }
            }, { throwable ->
                mRootVIew?.apply {
                    if (throwable.cause != null) {
                        showError(throwException(throwable.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }
}
