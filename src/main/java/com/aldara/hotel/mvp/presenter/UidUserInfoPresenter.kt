/*
 * Fetches a user's profile for a uid and passes the result to the attached view. Each call reads
 * the DES key from preferences and DES-encodes the uid as OnlyUidJson into a token. The reply
 * comes back as hex text and is decoded with the same key, then parsed as a BaseBean holding
 * UserInfo. The reply then leads to showUserInfo, showError or lastLogin. getUserInfo and
 * getUserInfo2 handle the reply the same way and differ only in which model call they make.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UidUserInfoModel
import com.aldara.hotel.mvp.view.UidUserInfoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class UidUserInfoPresenter : BasePresenter<UidUserInfoView.View>(), UidUserInfoView.Presenter {

    /**
     * Built on first access, so the model exists only once a request is made.
     */
    val model: UidUserInfoModel by lazy { UidUserInfoModel() }

    override fun getUserInfo(uid: Int) {
        checkViewAttached()
        // If no key is stored, this falls back to an empty string. The same key both encodes the
        // request and decodes the reply.
        val mDesKey = (UserPreference.getString(UserPreference.DES_KEY, ""))
        /**
         *
         * uid  用户id
         */

        val token = DesCbcUtil.encode(mDesKey!!, GsonUtils.toJson(OnlyUidJson(uid)))
        var disposable = model.getUserInfo(uid, token
        ).subscribe({ t ->
            run {
                // The reply is handled only while a view is attached; when mRootVIew is null,
                // nothing reaches the view.
                mRootVIew?.let {
                    val dd = DesCbcUtil.decode(mDesKey, ByteTool.hexStringToBytes(t))
                    if (!Util.isEmpty(dd)) {
                        // A decoded body without the text statusCode triggers lastLogin, and
                        // parsing below still goes ahead on the same text.
                        if (!dd.contains("statusCode")) {
                            it.lastLogin()
                        }
                        // The anonymous TypeToken keeps the generic UserInfo argument, so Gson
                        // builds data as UserInfo rather than a map.
                        val type = object : TypeToken<BaseBean<UserInfo>>() {}.type
                        val userInfo = GsonUtils.fromJson<BaseBean<UserInfo>>(dd, type)
                        // Success needs statusCode 200 and errno equal to StatusCode.API_SUCCESS.
                        // A 200 with another errno shows the returned errmsg, and any other
                        // statusCode shows a fixed message.
                        if (userInfo.statusCode == 200) {
                            if (userInfo.errno == StatusCode.API_SUCCESS) {
                                it.showUserInfo(userInfo.data)
                            } else {
                                it.showError(userInfo.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        // An empty decoded body goes to lastLogin without being parsed.
                        it.lastLogin()
                    }
                    Log.i("api", dd)
                }
            }
        }, { e ->
            run {
                mRootVIew?.let {
                    // Only errors that carry a cause reach the view, turned into text by
                    // throwException; an error without a cause shows nothing.
                    if (null != e.cause) {
                        it.showError(throwException(e.cause!!))
                    }
                }
            }
        })
        addSubscription(disposable)
    }

    /**
     * Same key, token, decoding and dispatch as getUserInfo; only the model call differs.
     */
    override fun getUserInfo2(uid: Int) {
        checkViewAttached()
        val mDesKey = (UserPreference.getString(UserPreference.DES_KEY, ""))
        /**
         *
         * uid  用户id
         */

        val token = DesCbcUtil.encode(mDesKey!!, GsonUtils.toJson(OnlyUidJson(uid)))
        var disposable = model.getUserInfo2(uid, token
        ).subscribe({ t ->
            run {
                mRootVIew?.let {
                    val dd = DesCbcUtil.decode(mDesKey, ByteTool.hexStringToBytes(t))
                    if (!Util.isEmpty(dd)) {
                        if (!dd.contains("statusCode")) {
                            it.lastLogin()
                        }
                        val type = object : TypeToken<BaseBean<UserInfo>>() {}.type
                        val userInfo = GsonUtils.fromJson<BaseBean<UserInfo>>(dd, type)
                        if (userInfo.statusCode == 200) {
                            if (userInfo.errno == StatusCode.API_SUCCESS) {
                                it.showUserInfo(userInfo.data)
                            } else {
                                it.showError(userInfo.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        it.lastLogin()
                    }
                    Log.i("api", dd)
                }
            }
        }, { e ->
            run {
                mRootVIew?.let {
                    if (null != e.cause) {
                        it.showError(throwException(e.cause!!))
                    }
                }
            }
        })
        addSubscription(disposable)
    }
}
