/*
 * Asks the server for one device's details and hands the result to the attached view. The request
 * body (uid and manage_id) is turned into JSON and encrypted with the DES key stored in
 * UserPreference, then sent through the model together with the plain uid. The reply arrives as a
 * hex string and is decrypted with the same key before it is parsed into BaseBean<DeviceInfo>. An
 * empty reply, or one without a statusCode field, makes the view call lastLogin. Otherwise the
 * view gets showDeviceInfo or showError, and the subscription is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.DeviceInfo
import com.aldara.hotel.bean.json.DeviceInfoJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.DeviceInfoModel
import com.aldara.hotel.mvp.view.DeviceInfoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class DeviceInfoPresenter : BasePresenter<DeviceInfoView.View>(), DeviceInfoView.Presenter {

    /**
     * The model is created on the first request, not when the presenter is built.
     */
    val model by lazy {
        DeviceInfoModel()
    }

    override fun getDeviceInfo(uid: Int, manage_id: Int) {
        // This key is read once and captured by the success callback, so the reply is decrypted
        // with the same key that encrypted the request.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = DeviceInfoJson(uid, manage_id)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        checkViewAttached()
        val disposed = model.getDeviceInfo(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    // The reply text is hex, so it is converted to bytes before decryption.
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "da ====== $decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        // A reply without statusCode calls lastLogin, but parsing below still runs
                        // on the same text.
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        val baseData = GsonUtils.fromJson<BaseBean<DeviceInfo>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<DeviceInfo>>() {}.type
                        )
                        // Both checks must pass: for example, statusCode 200 with an errno other
                        // than API_SUCCESS shows the server's errmsg, while any other statusCode
                        // shows the fixed server-error text whatever errno holds.
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                showDeviceInfo(baseData.data)
                            } else {
                                showError(baseData.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", decodeData)
                }
            }, {
                mRootVIew?.apply {
                    // A failure whose cause is null shows nothing to the user.
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposed)
    }
}
