/*
 * Asks the server to abandon a lock, using one of two request styles. abandonLock2 sends the uid
 * and lock id as they are and expects a BaseBean3 reply, where code 0 means success. abandonLock
 * DES-encrypts a JSON body with the key stored in UserPreference. It then hex-decodes and decrypts
 * the reply with that same key and checks a BaseBean<NfcBean> envelope. Both calls check that a
 * view is attached before sending, route the outcome to abandonSuccess, showError or lastLogin,
 * and register the disposable with addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.BaseBean3
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.AbandonLock2Json
import com.aldara.hotel.bean.json.AbandonLockJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AbandonLockModel
import com.aldara.hotel.mvp.view.AbandonLockView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AbandonLockPresenter : BasePresenter<AbandonLockView.View>(), AbandonLockView.Presenter {
    private val model by lazy { AbandonLockModel() }

    override fun abandonLock2(uid: Int, lock_id: Int) {
        checkViewAttached()
        LogUtil.i("api","uid === "+uid+"  lock === "+lock_id)
        GsonUtils.toJson(AbandonLock2Json(uid,lock_id))
        LogUtil.i("api","json === "+GsonUtils.toJson(AbandonLock2Json(uid,lock_id)))
        val disposable = model.abandonLock2(uid, lock_id)
                .subscribe(
                        {
                            val mRootVIew = mRootVIew
                            if (null != mRootVIew) {
                                LogUtil.i("api", "+++++++"+it)
                                if (!Util.isEmpty(it)) {
                                    // This reply style uses a "code" field rather than
                                    // "statusCode", so the session check looks for "code"; after
                                    // lastLogin is called, the reply is still parsed.
                                    if (!it.contains("code")) {
                                        mRootVIew.lastLogin()
                                    }
                                    val baseBean = GsonUtils.fromJson(it, object : TypeToken<BaseBean3>() {

                                    }.type) as BaseBean3
                                    // Only code 0 counts as success; any other value shows the
                                    // server's msg text.
                                    if (baseBean.code == 0) {
                                        mRootVIew.abandonSuccess()
                                    } else  {
                                        mRootVIew.showError(baseBean.msg)
                                    }
                                } else {
                                    mRootVIew.lastLogin()
                                }
                                LogUtil.i("api", it)
                            }
                        },
                        {
                            val mRootVIew = mRootVIew
                            if (null != mRootVIew && it.cause != null) {
                                mRootVIew.showError(throwException(it.cause!!))
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun abandonLock(uid: Int, mac_id: String, adminPassWord: String) {
        checkViewAttached()
        // The success callback captures this same key value, so the reply is decrypted with the
        // key the request was encrypted with, even if the preference changes in between.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // Request body and response are DES-encrypted with the stored key
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(AbandonLockJson(uid, mac_id, adminPassWord)))
        // The uid is passed alongside the encrypted body, which itself also carries the uid,
        // mac_id and admin password.
        val disposable = model.abandonLock(uid,json)
                .subscribe(
                        {
                            val mRootVIew = mRootVIew
                            if (null != mRootVIew) {
                                // The reply arrives as a hex string and is converted to bytes and
                                // decrypted before anything else. The emptiness and "statusCode"
                                // checks below therefore run on the decrypted text, not on the raw
                                // reply.
                                val data=DesCbcUtil.decode(key,ByteTool.hexStringToBytes(it))
                                LogUtil.i("api", "+++++++"+data)
                                if (!Util.isEmpty(data)) {
                                    if (!data.contains("statusCode")) {
                                        mRootVIew.lastLogin()
                                    }
                                    val baseBean = GsonUtils.fromJson(data, object : TypeToken<BaseBean<NfcBean>>() {

                                    }.type) as BaseBean<NfcBean>
                                    // Example: statusCode 200 with errno equal to API_SUCCESS
                                    // leads to abandonSuccess; statusCode 200 with any other errno
                                    // shows errmsg; any other statusCode shows the fixed
                                    // server-error text.
                                    if (baseBean.statusCode == 200) {
                                        if (baseBean.errno != StatusCode.API_SUCCESS) {
                                            mRootVIew.showError(baseBean.errmsg)
                                        } else {
                                            mRootVIew.abandonSuccess()
                                        }
                                    } else {
                                        mRootVIew.showError("服务器出错！")
                                    }
                                } else {
                                    mRootVIew.lastLogin()
                                }
                                LogUtil.i("api", data)
                            }
                        },
                        {
                            val mRootVIew = mRootVIew
                            // As in abandonLock2, a failure without a cause is not reported to the
                            // view.
                            if (null != mRootVIew && it.cause != null) {
                                mRootVIew.showError(throwException(it.cause!!))
                            }
                        }
                )
        addSubscription(disposable)
    }

}
