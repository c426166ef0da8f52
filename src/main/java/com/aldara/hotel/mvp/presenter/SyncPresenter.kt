/*
 * Runs four encrypted lock-sync requests and routes each result to the attached view. Every method
 * serializes its arguments to JSON, encrypts it with the DES key stored in UserPreference, and
 * sends it through SyncModel. It then decrypts the hex response with the same key, parses it as a
 * BaseBean and reports to the view through a success callback, showError, or lastLogin. The view
 * must be attached first, because checkViewAttached runs before any request. Each subscription is
 * handed to addSubscription so BasePresenter can manage its lifetime.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.SyncPwdAndCardJson
import com.aldara.hotel.bean.json.UpdateAdminPasswordJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.SyncModel
import com.aldara.hotel.mvp.view.SyncView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class SyncPresenter: BasePresenter<SyncView.View>(), SyncView.Presenter {

    /**
     * Built on the first request and then shared by all four methods, so no model is created if
     * none is ever called.
     */
    val model: SyncModel by lazy {
        SyncModel()
    }

    /**
     * On statusCode 200 with errno equal to API_SUCCESS, passes the response's BaseData<LockInfo>
     * to update(). Any other errno shows the server's errmsg, and a non-200 statusCode shows a
     * fixed message.
     */
    override fun updateAdmin(uid: Int, lock_id: String) {
        checkViewAttached()
        // The key is read again on every call, so a key saved later applies to the next request.
        // The same key both encrypts the request and decrypts its reply.
        val key = UserPreference.getString(UserPreference.DES_KEY,"")
        var json = GsonUtils.toJson(UpdateAdminPasswordJson(uid,lock_id))
        // The !! throws right away if the preference lookup returns null, before any request is
        // sent.
        var encryptData = DesCbcUtil.encode(key!!,json)
            val d = model.updateAdmin(uid,encryptData)
                    .subscribe({
                        // The view may have detached while the request was running; in that case
                        // the reply is ignored.
                        if (mRootVIew != null){
                            //解密
                            var de = DesCbcUtil.decode(key,ByteTool.hexStringToBytes(it))
                            Log.i("api", "da ===  "+de)
                            // A reply that decrypts to empty text is handled as a lost session and
                            // sends the user back to login, not to showError.
                            if (!Util.isEmpty(de)){
                                if (!de.contains("statusCode"))
                                    mRootVIew!!.lastLogin()
                                    // The anonymous TypeToken subclass keeps the nested generic
                                    // type, which erasure would otherwise lose, so Gson builds
                                    // LockInfo objects inside BaseData instead of maps.
                                    val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(de,object : TypeToken<BaseBean<BaseData<LockInfo>>>(){}.type)
                                    // Two levels of status: statusCode comes first, and errno is
                                    // checked only when statusCode is 200.
                                    if (baseBean.statusCode == 200){
                                        if (baseBean.errno == StatusCode.API_SUCCESS){
                                             mRootVIew!!.update(baseBean.data)
                                        }else{
                                            mRootVIew!!.showError(baseBean.errmsg)
                                        }
                                    }else{
                                        mRootVIew!!.showError("服务器出错！")
                                    }
                                }else{
                                    mRootVIew!!.lastLogin()
                            }
                            Log.i("api",de!!)
                        }
                    }, { throwable ->
                        if (mRootVIew != null) {
                            // Only errors that carry a cause reach the view; throwException turns
                            // that cause into the text shown.
                            if (throwable.cause != null) {
                                mRootVIew!!.showError(throwException(throwable.cause!!))
                            }
                        }
                    })
            // Registering the disposable lets the base presenter end the request together with the
            // presenter's other subscriptions.
            addSubscription(d)
    }

    /**
     * Works like updateAdmin with the same request body and reply type, but uses the model's
     * syncManager endpoint and delivers the LockInfo data to sync(data).
     */
    override fun syncManager(uid: Int, lock_id: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY,"")

        val json = GsonUtils.toJson(UpdateAdminPasswordJson(uid,lock_id))
        val encryptData = DesCbcUtil.encode(key!!,json)
            val d = model.syncManager(uid,encryptData)
                    .subscribe({
                        if (mRootVIew != null){
                            //解密
                            val de = DesCbcUtil.decode(key,ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(de)){
                                if (!de.contains("statusCode"))
                                    mRootVIew!!.lastLogin()
                                val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(de,object : TypeToken<BaseBean<BaseData<LockInfo>>>(){}.type)
                                if (baseBean.statusCode == 200){
                                    if (baseBean.errno == StatusCode.API_SUCCESS){
                                        mRootVIew!!.sync(baseBean.data)
                                    }else{
                                        mRootVIew!!.showError(baseBean.errmsg)
                                    }
                                }else{
                                    mRootVIew!!.showError("服务器出错！")
                                }
                            }else{
                                mRootVIew!!.lastLogin()
                            }

                        }
                    }, { throwable ->
                        if (mRootVIew != null) {
                            if (throwable.cause != null) {
                                mRootVIew!!.showError(throwException(throwable.cause!!))
                            }
                        }
                    })

            addSubscription(d)
    }
    /**
     * The reply's data field is read as a plain String and never used. Success only triggers
     * notifySuccess(), so the view gets no lock data.
     */
    override fun syncNotify(uid: Int, lock_id: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY,"")
        val json = GsonUtils.toJson(UpdateAdminPasswordJson(uid,lock_id))
        val encryptData = DesCbcUtil.encode(key!!,json)
        val d = model.syncNotify(uid,encryptData)
            .subscribe({
                if (mRootVIew != null){
                    //解密
                    val de = DesCbcUtil.decode(key,ByteTool.hexStringToBytes(it))
                    if (!Util.isEmpty(de)){
                        if (!de.contains("statusCode"))
                            mRootVIew!!.lastLogin()
                        // Parsed as BaseBean<String> because this endpoint returns no BaseData
                        // structure.
                        val baseBean = GsonUtils.fromJson<BaseBean<String>>(de,object : TypeToken<BaseBean<String>>(){}.type)
                        if (baseBean.statusCode == 200){
                            if (baseBean.errno == StatusCode.API_SUCCESS){
                                mRootVIew!!.notifySuccess()
                            }else{
                                mRootVIew!!.showError(baseBean.errmsg)
                            }
                        }else{
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                    Log.i("api",de!!)
                }
            }, { throwable ->
                if (mRootVIew != null) {
                    if (throwable.cause != null) {
                        mRootVIew!!.showError(throwException(throwable.cause!!))
                    }
                }
            })
        addSubscription(d)
    }

    /**
     * Unlike the other three methods, lock_id is an Int here. The body also carries the three
     * connectivity flags, isGateWay, isLora and isWifi, as integers in SyncPwdAndCardJson.
     */
    override fun syncPwdAndCard(uid: Int, lock_id: Int,isGateWay:Int,isLora:Int,isWifi:Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY,"")
        // The model call still receives uid in plain form next to the encrypted body, as in the
        // other methods.
        val json = GsonUtils.toJson(SyncPwdAndCardJson(uid,lock_id,isGateWay,isLora,isWifi))
        val encryptData = DesCbcUtil.encode(key!!,json)
        val d = model.syncPwdAndCard(uid,encryptData)
                .subscribe({
                    if (mRootVIew != null){
                        //解密
                        val de = DesCbcUtil.decode(key,ByteTool.hexStringToBytes(it))
                        Log.i("api", "da ===  "+de)
                        LogUtil.i("api","111333333111")
                        if (!Util.isEmpty(de)){
                            if (!de.contains("statusCode"))
                                mRootVIew!!.lastLogin()
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(de,object : TypeToken<BaseBean<String>>(){}.type)
                            if (baseBean.statusCode == 200){
                                if (baseBean.errno == StatusCode.API_SUCCESS){
                                    LogUtil.i("api","111333333111")
                                    // The no-argument sync() overload is called, because this
                                    // reply holds only a String payload.
                                    mRootVIew!!.sync()
                                }else{
                                    mRootVIew!!.showError(baseBean.errmsg)
                                }
                            }else{
                                mRootVIew!!.showError("服务器出错！")
                            }
                        }else{
                            mRootVIew!!.lastLogin()
                        }
                        Log.i("api",de!!)
                    }
                }, { throwable ->
                    if (mRootVIew != null) {
                        if (throwable.cause != null) {
                            mRootVIew!!.showError(throwException(throwable.cause!!))
                        }
                    }
                })
        // Like the other requests, the subscription is tracked here, so several sync calls can run
        // at the same time, each reporting to the view on its own.
        addSubscription(d)

    }



}
