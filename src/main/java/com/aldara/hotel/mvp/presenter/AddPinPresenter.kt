/*
 * Encrypts a PIN-creation request for a lock with a DES-CBC key, sends it through AddPinModel, and
 * turns the encrypted reply into view callbacks. Each request builds an AddPinJson, serializes it
 * with Gson, encrypts it, and subscribes to the model call. Each reply is a hex string that is
 * decrypted with the same key and parsed into a BaseBean. A missing body leads to lastLogin. A
 * statusCode other than 200, or an errno other than API_SUCCESS, leads to showError. Success goes
 * to a view method, which differs between normal mode and access-control mode.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AddPinJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddPinModel
import com.aldara.hotel.mvp.view.AddPinView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddPinPresenter : BasePresenter<AddPinView.View>(), AddPinView.Presenter {
    /**
     * The model is created on first use and then reused for every request this presenter sends.
     */
    val model by lazy {
        AddPinModel()
    }

    /**
     * 添加密码
     */
    override fun addPwd(uid: Int, mac_id: String, start_time: Int, end_time: Int, password: String, note: String, isGateWay: Int) {
        checkViewAttached()
        // The same key encrypts the request and decrypts the reply, so it is read once here and
        // captured by the callback below.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // The trailing 0 fills the is_lora field of AddPinJson, so this path always sends 0 for
        // it.
        val encodeData = DesCbcUtil.encode(key!!, GsonUtils.toJson(AddPinJson(uid, mac_id, start_time, end_time, password, note, isGateWay,0)))
        addSubscription(model.addPwd(uid, encodeData).subscribe({
            result ->
            mRootVIew?.apply {
                // The reply arrives as a hex string, which is converted to bytes before DES-CBC
                // decryption with the request key.
                var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(result))
                LogUtil.i("api", "+++++++$data")

                if (!Util.isEmpty(data)) {
                    // A decrypted body without the text statusCode calls lastLogin on the view,
                    // and parsing still continues below.
                    if (!data.contains("statusCode")) {
                        lastLogin()
                    }
                    LogUtil.i("api", "data = $data")
                    val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(
                            data,
                            object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type
                    )

                    if (baseBean.statusCode == 200) {
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            // This resolves to the view's four-argument addPwd. It receives the
                            // lock payload and the password id from the reply, plus the caller's
                            // own isGateWay and mac_id.
                            addPwd(baseBean.data.sendLockData,baseBean.data.password_id,isGateWay,mac_id)
                        } else {
                            showError(baseBean.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    lastLogin()
                }

            }
        }, { t ->
            mRootVIew?.apply {
                // Errors that have no cause produce no view callback. Otherwise the cause goes
                // through throwException and its result is shown.
                if (t.cause != null) {
                    showError(t.cause!!.throwException())

                }
            }
        }))
    }


    /**
     * This overload is for callers without an is_lora value and forwards 0 for it.
     */
    fun addPwdInAccessControl(uid: Int, mac_id: String, start_time: Int, end_time: Int, password: String, note: String, isGateWay: Int){
       addPwdInAccessControl(uid, mac_id, start_time, end_time, password, note, isGateWay,0)
    }

    /**
     * 门禁模式添加密码
     */
    override fun addPwdInAccessControl(uid: Int, mac_id: String, start_time: Int, end_time: Int, password: String, note: String, isGateWay: Int,is_lora : Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeData = DesCbcUtil.encode(key!!, GsonUtils.toJson(AddPinJson(uid, mac_id, start_time, end_time, password, note, isGateWay,is_lora)))
        addSubscription(model.addPwdInAccessControl(uid, encodeData).subscribe({
            result ->
            mRootVIew?.apply {
                var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(result))
                LogUtil.i("api", "+++++++$data")

                if (!Util.isEmpty(data)) {
                    if (!data.contains("statusCode")) {
                        lastLogin()
                    }
                    LogUtil.i("api", "data = $data")
                    // This reply carries only a string payload, so success is reported by calling
                    // remoteCheck on the view rather than by passing data.
                    val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                            data,
                            object : TypeToken<BaseBean<String>>() {}.type
                    )

                    if (baseBean.statusCode == 200) {
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            remoteCheck()
                        } else {
                            showError(baseBean.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    lastLogin()
                }

            }
        }, { t ->
            mRootVIew?.apply {
                if (t.cause != null) {
                    showError(t.cause!!.throwException())

                }
            }
        }))
    }
}
