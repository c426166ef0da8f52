/*
 * Sends a cancel request for a user, with mobile number and code, and tells the CancelView whether
 * it succeeded. The uid, mobile and code go into a CancelJson, which is encrypted with the
 * per-user DES_KEY from UserPreference and sent through CancelModel. The hex reply is decoded with
 * the same key. Empty text or text lacking statusCode leads to lastLogin. Otherwise the reply is
 * parsed as a BaseBean, and cancelSuccess is called only when statusCode is 200 and errno equals
 * API_SUCCESS.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.CancelJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CancelModel
import com.aldara.hotel.mvp.view.CancelView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class CancelPresenter : BasePresenter<CancelView.View>(), CancelView.Presenter {

    /**
     * Created lazily on the first cancel call.
     */
    val model by lazy { CancelModel() }

    override fun cancel(uid: Int, mobile: String, code: String) {
        // Requires an attached view before the request is built.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY,"")
        // Encrypted with the stored per-user key, which is also used to decode the reply.
        val json = DesCbcUtil.encode(desKey!!,GsonUtils.toJson(CancelJson(uid,mobile,code)))
        val disposable = model.cancel(uid,json)
                .subscribe({
                    // The view is read again when the reply arrives; if it is gone, the reply is
                    // ignored.
                    val view = mRootVIew
                    if(view != null){
                        val decrypt = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))

                        //判断解密后的信息是否存在 如果不存在说明token已经过期
                        if(!Util.isEmpty(decrypt)){
                            // Decoded text without a statusCode field calls lastLogin, and the
                            // text is still parsed below.
                            if(!decrypt.contains("statusCode")){
                                view.lastLogin()
                            }

                            // The data field is read as a String and never used; success is
                            // signalled only by cancelSuccess.
                            val bean = GsonUtils.fromJson<BaseBean<String>>(decrypt,object : TypeToken<BaseBean<String>>(){}.type)
                            if(bean.statusCode == 200){
                                if(bean.errno == StatusCode.API_SUCCESS){
                                    view.cancelSuccess()
                                }else {
                                    view.showError(bean.errmsg)
                                }
                            }else{
                                view.showError("服务器出错！")
                            }

                        }else{
                            view.lastLogin()
                        }
                        LogUtil.i("api", decrypt)
                    }
                },{
                    val view = mRootVIew
                    // An error with a null cause produces no message on the view.
                    val throwable = it.cause
                    if(view != null && throwable != null) {
                        view.showError(throwException(throwable))
                    }
                })
        addSubscription(disposable)
    }



}
