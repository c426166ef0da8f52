/*
 * Fetches a hotel check record for a user and hands it to the attached view. getCheckInfo turns
 * uid and manage_id into JSON, encrypts it with the DES key stored in UserPreference, and sends it
 * with the uid through HotelModel. The String reply is hex-decoded, decrypted with that same key,
 * parsed into a BaseBean<HotelCheckBean> and routed to showInfo, showError or lastLogin. The
 * subscription is passed to addSubscription so the base presenter holds it.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.HotelCheckBean
import com.aldara.hotel.bean.json.HotelCheckInfoJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.HotelModel
import com.aldara.hotel.mvp.view.HotelView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class HotelPresenter : BasePresenter<HotelView.View>(), HotelView.Presenter {

    /**
     * Built on the first request and reused by later calls.
     */
    val model by lazy {
        HotelModel()
    }

    override fun getCheckInfo(uid: Int, manage_id: Int) {
        // Read once per call so the request encryption and the reply decryption use the same key.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(HotelCheckInfoJson(uid, manage_id)))
        val disposable = model.getHotelCheckInfo(uid, json)
            .subscribe({ t: String ->
                mRootVIew?.run {
                    // The response is hex encoded and DES encrypted with the same key
                    var data = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(t))
                    LogUtil.i("api", "+++++++"+data)
                    // An empty decryption result goes to lastLogin and ends handling before any
                    // parsing.
                    if (Util.isEmpty(data)) {
                        lastLogin()
                        return@run
                    }
                    if(!data.contains("statusCode")){
                        lastLogin()
                    }
                    LogUtil.i("api", "data = $data")
                    val baseBean =
                        GsonUtils.fromJson<BaseBean<HotelCheckBean>>(
                            data,
                            object : TypeToken<BaseBean<HotelCheckBean>>() {}.type
                        )

                    // Two-level check: statusCode 200 with errno API_SUCCESS shows the data,
                    // statusCode 200 with any other errno shows the server's errmsg, and any other
                    // statusCode shows the fixed message.
                    if (baseBean.statusCode == 200) {
                        when(baseBean.errno){
                            StatusCode.API_SUCCESS -> {
                                showInfo(baseBean.data)
                            }
                            else -> {
                                showError(baseBean.errmsg)
                            }
                        }

                    } else {
                        showError("服务器出错！")
                    }
                }
            }, { t: Throwable? ->
                mRootVIew?.run {
                    // Failures reach the view only when they carry a cause, which throwException
                    // turns into the text shown; a failure with no cause shows nothing.
                    if (t?.cause != null) {
                        showError(throwException(t.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }
}
