/*
 * Sends lock-setting requests through LockSettingModel and reports their outcome to the attached
 * LockSettingView. Each of the four calls follows the same path. It reads the stored DES_KEY,
 * serializes a request object to JSON, encodes it with DesCbcUtil and passes it with the uid to
 * the model. In the success callback it turns the hex reply into bytes, decodes it with the same
 * key and parses it with Gson into a BaseBean of the type that call expects. A statusCode of 200
 * plus errno equal to API_SUCCESS leads to that call's own view method, other results show an
 * error, and an empty decoded reply leads to lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.LockSettingJson
import com.aldara.hotel.bean.json.SetUpdateJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.LockSettingModel
import com.aldara.hotel.mvp.view.LockSettingView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable

class LockSettingPresenter : LockSettingView.Presenter,BasePresenter<LockSettingView.View>(){

    /**
     * Created on first access and then kept, so all four requests share one LockSettingModel.
     */
    val model by lazy {
        LockSettingModel()
    }

    override fun syncTime( uid:Int, mac_id:String){
        // Runs first, before the key is read or the request is built.
        checkViewAttached()
        // The same key encodes this request and decodes its reply, so it is read once here and
        // captured by the callback.
        val  decodeKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(LockSettingJson(uid, mac_id))
        // The model receives the uid in plain form and the request JSON only as this encoded
        // string.
        val bodyString: String = DesCbcUtil.encode(decodeKey!!, json!!)
        val subscription: Disposable = model!!.syncTime(uid,bodyString)
            .subscribe({ s ->
                if (null != mRootVIew) {
                    // The reply arrives as a hex string and is turned back into bytes before it is
                    // decoded with the key used for the request.
                    val response: String =
                        DesCbcUtil.decode(decodeKey, ByteTool.hexStringToBytes(s))
                    LogUtil.i("api","+++++++++++"+response)
                    // An empty decoded reply is never parsed; the view is sent to lastLogin
                    // instead.
                    if(!Util.isEmpty(response)) {
                        // The anonymous TypeToken keeps the generic type List<LockInfo>, so Gson
                        // can build the nested list rather than a raw one.
                        val base: BaseBean<List<LockInfo>> = GsonUtils.fromJson(
                            response, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type
                        )
                        // Success needs statusCode 200 and errno equal to API_SUCCESS. A 200 with
                        // any other errno shows the reply's errmsg, and any other statusCode shows
                        // a fixed message.
                        if (base.statusCode == 200) {
                            if (base.errno == StatusCode.API_SUCCESS) {
                                // Only the first LockInfo is passed on, so this path needs data to
                                // hold at least one element.
                                mRootVIew!!.syncTime(base.data[0])
                            } else {
                                mRootVIew!!.showError(base.errmsg)
                            }
                        } else {
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                }
            }) { throwable ->
                if (null != mRootVIew) {
                    // A failure reaches the view only when the throwable has a cause;
                    // throwException turns that cause into the text for showError.
                    if (null!=throwable.cause)
                        mRootVIew!!.showError(throwException(throwable.cause!!))

                }
            }
        // Each request's Disposable goes through addSubscription, the same as in the other three
        // calls.
        addSubscription(subscription)
    }

    override fun resetLock(uid: Int, mac_id: String){
        checkViewAttached()

        val  decodeKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(LockSettingJson(uid, mac_id))
        val bodyString: String = DesCbcUtil.encode(decodeKey!!, json!!)
        // Uses the same encoded LockSettingJson body as syncTime, but sends it through the model's
        // resetLock.
        val subscription: Disposable = model.resetLock(uid,bodyString)
            .subscribe({ s ->
                if (null != mRootVIew) {
                    val response: String =
                        DesCbcUtil.decode(decodeKey, ByteTool.hexStringToBytes(s))
                    LogUtil.i("api","+++++++++++"+response)
                    if(!Util.isEmpty(response)) {
                        val base: BaseBean<List<LockInfo>> = GsonUtils.fromJson(
                            response, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type
                        )
                        if (base.statusCode == 200) {
                            if (base.errno == StatusCode.API_SUCCESS) {
                                // Unlike syncTime, the whole LockInfo list reaches the view.
                                mRootVIew!!.resetLock(base.data)
                            } else {
                                mRootVIew!!.showError(base.errmsg)
                            }
                        } else {
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                }
            }) { throwable ->
                if (null != mRootVIew) {
                    if (null!=throwable.cause)
                        mRootVIew!!.showError(throwException(throwable.cause!!))

                }
            }
        addSubscription(subscription)

    }

    override fun resetCallback(uid: Int, mac_id: String){
        checkViewAttached()

        val  decodeKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(LockSettingJson(uid, mac_id))
        val bodyString: String = DesCbcUtil.encode(decodeKey!!, json!!)
        // Sends the same encoded LockSettingJson. The reply carries a Boolean and is checked only
        // for success.
        val subscription: Disposable = model.resetCallback(uid,bodyString)
            .subscribe({ s ->
                if (null != mRootVIew) {
                    val response: String =
                        DesCbcUtil.decode(decodeKey, ByteTool.hexStringToBytes(s))
                    LogUtil.i("api","+++++++++++"+response)
                    if(!Util.isEmpty(response)) {
                        val base: BaseBean<Boolean> = GsonUtils.fromJson(
                            response, object : TypeToken<BaseBean<Boolean>>() {}.type
                        )
                        if (base.statusCode == 200) {
                            if (base.errno == StatusCode.API_SUCCESS) {
                                // base.data is not read here; success is reported through
                                // resetSucceed alone.
                                mRootVIew!!.resetSucceed()
                            } else {
                                mRootVIew!!.showError(base.errmsg)
                            }
                        } else {
                            mRootVIew!!.showError("服务器出错！")
                        }
                    }else{
                        mRootVIew!!.lastLogin()
                    }
                }
            }) { throwable ->
                if (null != mRootVIew) {
                    if (null!=throwable.cause)
                        mRootVIew!!.showError(throwException(throwable.cause!!))

                }
            }
        addSubscription(subscription)

    }

   override fun update(uid:Int, lock_id:Int, is_update: Int) {
       checkViewAttached()
       val  decodeKey = UserPreference.getString(UserPreference.DES_KEY, "")
       // This is the only call here with a different body: SetUpdateJson carries lock_id and
       // is_update beside uid.
       val json = GsonUtils.toJson(SetUpdateJson(uid,lock_id, is_update))
       val bodyString: String = DesCbcUtil.encode(decodeKey!!, json!!)
       val subscription: Disposable = model!!.update(uid,bodyString)
           .subscribe({ s ->
               if (null != mRootVIew) {
                   val response: String =
                       DesCbcUtil.decode(decodeKey, ByteTool.hexStringToBytes(s))
                   LogUtil.i("api","+++++++++++"+response)
                   if(!Util.isEmpty(response)) {
                       val base: BaseBean<String> = GsonUtils.fromJson(
                           response, object : TypeToken<BaseBean<String>>() {}.type
                       )
                       if (base.statusCode == 200) {
                           if (base.errno == StatusCode.API_SUCCESS) {
                               // The String carried in data is passed to showSuccess unchanged.
                               mRootVIew!!.showSuccess(base.data)
                           } else {
                               mRootVIew!!.showError(base.errmsg)
                           }
                       } else {
                           mRootVIew!!.showError("服务器出错！")
                       }
                   }else{
                       mRootVIew!!.lastLogin()
                   }
               }
           }) { throwable ->
               if (null != mRootVIew) {
                   if (null!=throwable.cause)
                       mRootVIew!!.showError(throwException(throwable.cause!!))

               }
           }
       addSubscription(subscription)

   }
 }
