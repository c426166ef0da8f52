/*
 * Fetches one page of lock-opening history for a user and hands it to the CHView. The uid, page
 * and pageSize are packed into a CHJson, encrypted with the per-user DES_KEY from UserPreference,
 * and sent through CHModel. The hex reply is decoded with the same key. Empty text or text without
 * statusCode leads to lastLogin. Otherwise the text is parsed as a BaseBean holding a BaseList of
 * OpenLockHistory, which is shown only when statusCode is 200 and errno equals API_SUCCESS.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.json.CHJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CHModel
import com.aldara.hotel.mvp.view.CHView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class CHPresenter : BasePresenter<CHView.View>(), CHView.Presenter {
    override fun checkHistory(uid: Int, page: Int, pageSize: Int) {
        // This method reads the stored key directly and does not call checkViewAttached first.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!,GsonUtils.toJson(CHJson(uid, page, pageSize)))

        // The model property is declared below the method, but it is lazy, so this first use is
        // what creates it.
        val disposable = model.checkHistory(uid,json)
                .subscribe({
                    val view = mRootVIew
                    if(view != null){
                        // The view is checked when the reply arrives; a detached view means
                        // nothing is decoded or shown.
                        val decrypt = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))

                        //判断解密后的信息是否存在 如果不存在说明token已经过期
                        if(!Util.isEmpty(decrypt)){
                            // Text missing a statusCode field calls lastLogin, and parsing still
                            // continues afterward.
                            if(!decrypt.contains("statusCode")){
                                view.lastLogin()
                            }

                            // The TypeToken keeps the nested generics so data deserializes as a
                            // list of OpenLockHistory.
                            val bean = GsonUtils.fromJson<BaseBean<BaseList<OpenLockHistory>>>(decrypt,object : TypeToken<BaseBean<BaseList<OpenLockHistory>>>(){}.type)
                            if(bean.statusCode == 200){
                                if(bean.errno == StatusCode.API_SUCCESS){
                                    view.showHistory(bean.data)
                                }else {
                                    view.showError(bean.errmsg)
                                }
                            }else{
                                view.showError("服务器出错！")
                            }

                        }else{
                            view.lastLogin()
                        }

                       // Logs through android.util.Log directly, not through LogUtil.
                       Log.i("api", decrypt)
                    }
                },{
                    val view = mRootVIew
                    // Only errors that carry a cause produce a message on the view.
                    val throwable = it.cause
                    if(view != null && throwable != null) {
                        view.showError(throwException(throwable))
                    }
                })
        addSubscription(disposable)
    }

    val model by lazy { CHModel() }

}
