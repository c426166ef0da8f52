/*
 * Adds a card, fingerprint or password credential for the user and reports the server's answer to
 * the view. The PassJson body is encrypted with the stored DES key and sent through PassModel. The
 * hex reply is decoded with the same key and parsed into a BaseBean whose data is a plain String.
 * A statusCode of 200 with errno API_SUCCESS shows success, while other replies show an error or
 * ask for login again.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.PassJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PassModel
import com.aldara.hotel.mvp.view.PassView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class PassPresenter : BasePresenter<PassView.View>(), PassView.Presenter {
    val model: PassModel by lazy { PassModel() }

    /**
     * mode is passed unchanged into PassJson; its meaning is left to the server.
     */
    override fun addPass(uid: Int, card_num: String, fingerprint_num: String, password: String, mode: Int) {
        checkViewAttached()
        val deskey = UserPreference.getString(UserPreference.DES_KEY, "")
        val desinfo = DesCbcUtil.encode(deskey!!, GsonUtils.toJson(PassJson(uid, card_num, fingerprint_num, password, mode)))
        val addPassSubscription = model!!.addPass(uid, desinfo)
                .subscribe({
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        val desresult = DesCbcUtil.decode(deskey, ByteTool.hexStringToBytes(it))
                        // Logs the decoded text before it is parsed, and again at the end of the
                        // callback.
                        Log.i("api", desresult)
                        if (!Util.isEmpty(desresult)) {
                            // Missing "statusCode" calls lastLogin, but the reply is still parsed
                            // afterwards.
                            if(!desresult.contains("statusCode")){
                                mRootVIew.lastLogin()
                            }
                            var baseBean: BaseBean<String> = GsonUtils.fromJson(desresult, object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // The success message is the server's data string itself.
                                    mRootVIew.showSuccess(baseBean.data)
                                } else {
                                    mRootVIew.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew.lastLogin()
                        }
                        Log.i("api", desresult)
                    }
                }, {
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        // Errors without a cause show nothing; otherwise throwException turns the
                        // cause into the displayed text.
                        if (it.cause != null) {
                            mRootVIew.showError(throwException(it!!.cause!!))
                        }
                    }
                })
        addSubscription(addPassSubscription)
    }
}
