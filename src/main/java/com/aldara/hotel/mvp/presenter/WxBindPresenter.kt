/*
 * Fetches a QR string for a user. The uid is wrapped in OnlyUidJson, DES-CBC encrypted with the
 * stored key and sent through WxBindModel. The hex reply is decoded with the same key and parsed
 * into BaseBean<String>. The outcome goes to the attached WxBindView.View as showQr, showError or
 * lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.WxBindModel
import com.aldara.hotel.mvp.view.WxBindView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class WxBindPresenter: BasePresenter<WxBindView.View>(), WxBindView.Presenter {
    /**
     * Created lazily on the first getQr call.
     */
    val model: WxBindModel by lazy {
        WxBindModel()
    }

    override fun getQr(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(OnlyUidJson(uid)))
        val subscription = model.getQr(uid, json)
                .subscribe({  response: String? ->
                    mRootVIew?.apply {
                        // Runs only while a view is attached, because the block is scoped to
                        // mRootVIew?.apply.
                        val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                        if(Util.isEmpty(result)) {
                            lastLogin()
                        } else {
                            if(!result.contains("statusCode")) {
                                lastLogin()
                                // Leaving apply here skips parsing and the final log, so a body
                                // without statusCode only triggers lastLogin.
                                return@apply
                            }
                            val baseBean: BaseBean<String> = GsonUtils.fromJson(result, object : TypeToken<BaseBean<String>>() {}.type)
                            // The QR string is shown only when statusCode is 200 and errno equals
                            // StatusCode.API_SUCCESS. Otherwise the view gets errmsg or the fixed
                            // error text.
                            if(baseBean.statusCode == 200) {
                                if(baseBean.errno == StatusCode.API_SUCCESS) {
                                    showQr(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.apply {
                        // Errors with a null cause produce no view callback.
                        if(it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        addSubscription(subscription)
    }

}
