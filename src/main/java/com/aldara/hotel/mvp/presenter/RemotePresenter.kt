/*
 * Drives the remote-unlock screen. Each call serializes its arguments to JSON, encrypts it with
 * the DES key stored in UserPreference, and sends it through RemoteModel with the uid passed
 * alongside. The hex reply is decrypted with the same key, parsed into a BaseBean<String>, and
 * routed to a RemoteView.View callback: showTime, showSuccess or showResult on success, showError
 * on failure, and lastLogin when the reply is empty or has no status field. All three methods
 * share this pipeline and differ only in the request body, the model call and the success
 * callback. A view must be attached before any call.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.GetRemoteJson
import com.aldara.hotel.bean.json.SetRemoteJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.RemoteModel
import com.aldara.hotel.mvp.view.RemoteView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class RemotePresenter : BasePresenter<RemoteView.View>(), RemoteView.Presenter {

    /**
     * Created on first use, so a presenter that never sends a request never builds a RemoteModel.
     */
    val model: RemoteModel by lazy { RemoteModel() }

    /**
     * Requests the open time stored for lock_id on behalf of uid. The result arrives later through
     * showTime, not as a return value.
     */
    override fun getTime(uid : Int,  lock_id: Int) {
        // Fails fast when no view is attached, before any key is read or request is built.
        checkViewAttached()
        // The same key encrypts the request and decrypts the reply. If the stored value is null,
        // the !! below throws before any request goes out.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        DesCbcUtil.encode(key!!, GsonUtils.toJson(GetRemoteJson(uid, lock_id))).apply {
            // Inside apply, this is the encrypted request body. The uid travels beside it as a
            // separate, unencrypted argument to the model.
            addSubscription(model.getTime(uid, this)
                .subscribe({response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        // An empty decrypt result is treated as a lost session and goes to
                        // lastLogin instead of the parser.
                        if (!Util.isEmpty(decode)) {
                            // A reply without the text statusCode triggers lastLogin, and the
                            // parsing below still runs on that same text.
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            GsonUtils.fromJson<BaseBean<String>>(
                                decode,
                                object : TypeToken<BaseBean<String>>() {}.type
                            ).apply {
                                // Status is checked at two levels. With statusCode 200 and a
                                // non-success errno, the server's errmsg is shown. With statusCode
                                // 500, errno is never read and a fixed message is shown.
                                if (statusCode == 200) {
                                    when (errno) {
                                        StatusCode.API_SUCCESS -> it.showTime(data)
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        // Only errors that carry a cause reach the view. A throwable whose cause
                        // is null is dropped with no feedback.
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }

    /**
     * Sends open_time for the lock. Success is reported through showSuccess with the server's data
     * string.
     */
    override fun setTime(uid : Int,  lock_id: Int, open_time: String) {
        checkViewAttached()
        LogUtil.i("api", "time == $open_time")
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // Same key handling as getTime: one stored key encrypts this SetRemoteJson body and later
        // decrypts the reply.
        DesCbcUtil.encode(key!!, GsonUtils.toJson(SetRemoteJson(uid, lock_id, open_time))).apply {
            addSubscription(model.setTime(uid, this)
                .subscribe({response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            GsonUtils.fromJson<BaseBean<String>>(
                                decode,
                                object : TypeToken<BaseBean<String>>() {}.type
                            ).apply {
                                if (statusCode == 200) {
                                    when (errno) {
                                        StatusCode.API_SUCCESS -> it.showSuccess(data)
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }

    /**
     * Fetches the outcome of a remote open. It reuses GetRemoteJson with the same fields as
     * getTime, so only the model endpoint and the showResult callback tell the two apart.
     */
    override fun getOpenResult(uid: Int, lock_id: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        DesCbcUtil.encode(key!!, GsonUtils.toJson(GetRemoteJson(uid, lock_id))).apply {
            addSubscription(model.getOpenResult(uid, this)
                .subscribe({response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            GsonUtils.fromJson<BaseBean<String>>(
                                decode,
                                object : TypeToken<BaseBean<String>>() {}.type
                            ).apply {
                                if (statusCode == 200) {
                                    when (errno) {
                                        StatusCode.API_SUCCESS -> {
                                            LogUtil.i("api", "---------===================-----------------")
                                            it.showResult(data)
                                        }
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        // The decrypted text is logged again after handling, whichever branch ran.
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }
}
