/*
 * Sends a face image with an encrypted request to open a lock, then decrypts the reply and passes
 * the result to the attached view. The key stored under DES_KEY both encrypts the request and
 * decrypts the reply, so the two must stay paired. A reply with statusCode 200 and a successful
 * errno sends the lock payload and history id to lockOpen. Every other outcome ends in showError
 * or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.GetOpenLockAndFaceJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UploadFaceImgModel
import com.aldara.hotel.mvp.view.UserFaceOpenView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken
import java.io.File

class UserFaceOpenPresenter : BasePresenter<UserFaceOpenView.View>(), UserFaceOpenView.Presenter {
    /**
     * Built lazily on the first request, then reused for every later call on this presenter.
     */
    val model by lazy { UploadFaceImgModel() }
    override fun getOpenLockAndFace(uid: Int, mac_id: String, manage_id: Int, file: File) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // The request body is the JSON of uid, mac_id and manage_id, DES-CBC encrypted with the
        // key. uid is also passed to the model on its own, beside the image file.
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(GetOpenLockAndFaceJson(uid, mac_id, manage_id)))
        val disposable = model.getOpenLockAndFace(uid, data, file)
            .subscribe({ response ->
                mRootVIew?.apply {
                    // The reply comes back as a hex string, which is turned into bytes and then
                    // decrypted with the same local key used for the request.
                    val responseDecode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(responseDecode)) {
                        // A decrypted reply without a statusCode field calls lastLogin, but the
                        // parsing below still runs on it.
                        if (!responseDecode.contains("statusCode")) {
                            lastLogin()
                        }
                        val bean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(responseDecode,
                            object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                        // For example, statusCode 200 with errno equal to API_SUCCESS opens the
                        // lock. 200 with any other errno shows errmsg, and 500 shows the fixed
                        // server-error message.
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                lockOpen(bean.data.sendLockData, bean.data.historyId)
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
                    // Only a throwable that has a cause produces a message; one without a cause
                    // leaves the view untouched.
                    if (throwable.cause != null) {
                        showError(throwException(throwable.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }
}
