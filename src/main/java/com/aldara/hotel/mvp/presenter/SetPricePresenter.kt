/*
 * Reads and updates a lock's pricing through SetPriceModel, encrypting each request body with
 * DesCbcUtil and decrypting each reply before parsing it. Both methods follow the same path: check
 * that the view is attached, serialize a JSON payload and encrypt it, subscribe to the model call,
 * decode and parse a BaseBean, and then call the view's success or error method. Both methods
 * share one key, and each subscription is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.LockPriceBean
import com.aldara.hotel.bean.json.LockJson
import com.aldara.hotel.bean.json.SetLockPriceJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.SetPriceModel
import com.aldara.hotel.mvp.view.SetPriceView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class SetPricePresenter : BasePresenter<SetPriceView.View>(), SetPriceView.Presenter {

    val model: SetPriceModel by lazy { SetPriceModel() }
    /**
     * Read once when the presenter is built, so a key saved later is not seen by this instance.
     */
    val key = UserPreference.getString(UserPreference.DES_KEY, "")

    override fun getLockPrice(uid: Int, lock_id: Int) {
        checkViewAttached()
        // Only the payload is encrypted; uid also goes to the model as a separate, unencrypted
        // argument.
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(LockJson(uid, lock_id)))
        val disposable = model.getLockPrice(uid, data)
            .subscribe({
                // The view may have detached before the reply arrives, so nothing runs without it.
                if (mRootVIew != null) {
                    // The reply arrives as a hex string and is turned into bytes before
                    // decryption.
                    val msg = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    if (!Util.isEmpty(msg)) {
                        // If the decrypted text has no statusCode field, lastLogin is called, and
                        // parsing still goes on afterwards.
                        if (!msg.contains("statusCode")) {
                            mRootVIew!!.lastLogin()
                        }
                        val baseBean = GsonUtils.fromJson<BaseBean<LockPriceBean>>(
                            msg,
                            object : TypeToken<BaseBean<LockPriceBean>>() {}.getType()
                        )
                        // There are two levels of outcome: statusCode 200 means the server
                        // answered normally, and errno then separates API success from an
                        // application error whose errmsg is shown.
                        if (baseBean.statusCode == 200) {
                            if (baseBean.errno == StatusCode.API_SUCCESS) {
                                mRootVIew!!.showPrice(baseBean.data)
                            } else {
                                mRootVIew!!.showError(baseBean.errmsg)
                            }
                        } else {
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }
                    // The decrypted text is logged even when it is empty.
                    LogUtil.i("api", msg)
                }
            }, {
                // Only errors that wrap a cause reach the view, through throwException; an error
                // without a cause is dropped silently.
                if (mRootVIew != null && it.cause != null) {
                    mRootVIew!!.showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Follows the same flow as getLockPrice. The price and deposit strings go into
     * SetLockPriceJson unchanged, and the reply's data is a String handed to showSuccess.
     */
    override fun setLockPrice(
        uid: Int,
        lock_id: Int,
        usualPrice: String,
        weekendPrice: String,
        datePrice: String,
        deposit: String
    ) {
        checkViewAttached()
        val data = DesCbcUtil.encode(
            key!!,
            GsonUtils.toJson(
                SetLockPriceJson(
                    uid,
                    lock_id,
                    usualPrice,
                    weekendPrice,
                    datePrice,
                    deposit
                )
            )
        )
        // The same payload is built a second time here only to log it before encryption.
        LogUtil.i(
            "api",
            "data = " + GsonUtils.toJson(
                SetLockPriceJson(
                    uid,
                    lock_id,
                    usualPrice,
                    weekendPrice,
                    datePrice,
                    deposit
                )
            )
        )
        val disposable = model.setLockPrice(uid, data)
            .subscribe({
                if (mRootVIew != null) {
                    val msg = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    if (!Util.isEmpty(msg)) {
                        if (!msg.contains("statusCode")) {
                            mRootVIew!!.lastLogin()
                        }
                        // The data field is typed as String here, unlike the LockPriceBean used in
                        // getLockPrice.
                        val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                            msg,
                            object : TypeToken<BaseBean<String>>() {}.getType()
                        )
                        if (baseBean.statusCode == 200) {
                            if (baseBean.errno == StatusCode.API_SUCCESS) {
                                mRootVIew!!.showSuccess(baseBean.data)
                            } else {
                                mRootVIew!!.showError(baseBean.errmsg)
                            }
                        } else {
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }
                    LogUtil.i("api", msg)
                }
            }, {
                if (mRootVIew != null && it.cause != null) {
                    mRootVIew!!.showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposable)
    }
}
