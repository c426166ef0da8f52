/*
 * Fetches a list of GBean items for a user and hands it to the view. getPassList encrypts a
 * GetPass2Json request with the stored DES key and sends it through GModel. It then decrypts the
 * hex reply with the same key and parses it as BaseBean<List<GBean>>. A 200 statusCode with
 * API_SUCCESS calls showPass, and other outcomes go to showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.GBean
import com.aldara.hotel.bean.json.GetPass2Json
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.GModel
import com.aldara.hotel.mvp.view.GView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class GPresenter : BasePresenter<GView.View>(), GView.Presenter {

    //    model延时加载
    private val model by lazy {
        GModel()
    }

    /**
     * uid, manage_id and type all travel inside the encrypted body, and uid is also passed to the
     * model in the clear.
     */
    override fun getPassList(uid: Int, manage_id: Int, type: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                GetPass2Json(
                    uid,
                    manage_id,
                    type
                )
            )
        )
        // Logs the plaintext request JSON, rebuilt from a fresh GetPass2Json, since the encrypted
        // string is unreadable in the log.
        LogUtil.i("api", "json == ${GsonUtils.toJson(GetPass2Json(uid.toInt(), manage_id, type))}")
        val disposable = model.getPassList(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    // The decrypted reply is logged before any check, including when it is empty.
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json!!.contains("statusCode")) lastLogin()
                        // This local `type` shadows the method parameter, which has already been
                        // used in the request.
                        val type = object : TypeToken<BaseBean<List<GBean>>>() {}.type
                        val itemsBean: BaseBean<List<GBean>> = GsonUtils.fromJson(json, type)
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                showPass(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    // Only failures that carry a cause reach showError.
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        addSubscription(disposable)
    }
}
