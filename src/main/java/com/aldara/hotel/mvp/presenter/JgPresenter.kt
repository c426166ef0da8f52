/*
 * Sends a user's registration id to the server and reports only failures to the attached view.
 * bindJg checks the view first, encrypts JSON of uid and registrationId with the stored DES key,
 * and sends it through JgModel. The reply is hex-decoded, decrypted with the same key and parsed
 * into BaseBean<String>. A success changes nothing on screen, while errors go to showError or
 * lastLogin. The disposable is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.JgJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.JgModel
import com.aldara.hotel.mvp.view.JgView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class JgPresenter : BasePresenter<JgView.View>(), JgView.Presenter {

    val model by lazy {
        JgModel()
    }

    override fun bindJg(uid: Int, registrationId: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(JgJson(uid, registrationId)))
        // Builds the JSON a second time only to log the plain text that was encrypted above.
        LogUtil.i("api", "json === "+GsonUtils.toJson(JgJson(uid, registrationId)))
        val disposable = model.bindJg(uid, json)
            .subscribe({ t: String ->
                mRootVIew?.run {
                    // Logs the raw hex reply before it is decrypted.
                    LogUtil.i("api", "++++++++"+t)
                    // The response is hex encoded and DES encrypted with the same key
                    var data = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(t))
                    LogUtil.i("api", "+++++++"+data)
                    // An empty decryption result calls lastLogin and stops before parsing.
                    if (Util.isEmpty(data)) {
                        lastLogin()
                        return@run
                    }
                    if(!data.contains("statusCode")){
                        lastLogin()
                    }

                    val baseBean =
                        GsonUtils.fromJson<BaseBean<String>>(
                            data,
                            object : TypeToken<BaseBean<String>>() {}.type
                        )

                    // statusCode 200 with errno API_SUCCESS takes the empty branch, so success
                    // needs no view call.
                    if (baseBean.statusCode == 200) {
                        when(baseBean.errno){
                            StatusCode.API_SUCCESS -> {
                            }
                            else -> {
                                showError(baseBean.errmsg)
                            }
                        }

                    } else {
                        showError("服务器出错！")
                    }
                    // Runs after the status checks, so the decrypted text is logged for both
                    // success and error replies.
                    LogUtil.i("api",data)
                }
            }, { t: Throwable? ->
                mRootVIew?.run {
                    // A failure with no cause leaves the view untouched.
                    if (t?.cause != null) {
                        showError(throwException(t.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }
}
