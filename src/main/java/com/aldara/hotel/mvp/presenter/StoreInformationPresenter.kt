/*
 * Loads and saves a hotel's store information for a StoreInformationView. getInfo sends an
 * encrypted OnlyUidJson and setInfo sends an encrypted SetStoreInfoJson, both through
 * StoreInformationModel. Each method decrypts the hex reply with the same DES key before parsing a
 * BaseBean. getInfo chooses between two reply shapes: a plain message routed to showNotMember, or
 * a HotelInfoBean routed to showHotelInfo. setInfo expects only a message and forwards it to
 * showSuccess. Failures follow one scheme: empty replies trigger lastLogin, a non-200 statusCode
 * shows a fixed server-error message, and a non-success errno shows errmsg.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.HotelInfoBean
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.SetStoreInfoJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.StoreInformationModel
import com.aldara.hotel.mvp.view.StoreInformationView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class StoreInformationPresenter : BasePresenter<StoreInformationView.View>(), StoreInformationView.Presenter {
    val model: StoreInformationModel by lazy { StoreInformationModel() }
    /**
     * Read once when the presenter is constructed, so both methods keep using the key stored at
     * that time even if the preference changes later.
     */
    val key = UserPreference.getString(UserPreference.DES_KEY, "")

    override fun getInfo(uid: Int) {
        checkViewAttached()
        var str = GsonUtils.toJson(OnlyUidJson(uid))
        val encrypted = DesCbcUtil.encode(key!!, str)
        addSubscription(model.getInfo(uid, encrypted)
            .subscribe({
                // Replies that arrive after the view is gone (mRootVIew null) are dropped without
                // being decrypted.
                mRootVIew?.apply {
                    val json = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    if (!Util.isEmpty(json)) {
                        // lastLogin() here does not end the method; parsing still continues below.
                        if (!json.contains("statusCode")) {
                            lastLogin()
                        }
                        LogUtil.i("api",json)
                        // Without a "uid" field the payload is a plain message instead of hotel info
                        if (!json.contains("uid")){
                            val bean = GsonUtils.fromJson(json, object : TypeToken<BaseBean<String>>() {}.type) as BaseBean<String>
                            // For example, statusCode 200 with errno equal to API_SUCCESS passes
                            // the data string to showNotMember, while 200 with any other errno
                            // shows errmsg.
                            if (bean.statusCode == 200){
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    showNotMember(bean.data)
                                } else {
                                    showError(bean.errmsg)
                                }
                            }else {
                                showError("服务器出错！")
                            }
                        }else {
                            val bean = GsonUtils.fromJson(json, object : TypeToken<BaseBean<HotelInfoBean>>() {}.type) as BaseBean<HotelInfoBean>
                            if (bean.statusCode == 200){
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    showHotelInfo(bean.data)
                                } else {
                                    showError(bean.errmsg)
                                }
                            }else {
                                showError("服务器出错！")
                            }
                        }

                    } else {
                        lastLogin()
                    }
                }

            }, {
                mRootVIew?.apply { if (it.cause != null) showError(throwException(it.cause!!)) }
            }))
    }

    /**
     * Only uid goes to the model in the clear; all twelve values, uid included, travel inside the
     * encrypted SetStoreInfoJson body.
     */
    override fun setInfo(
        uid: Int,
        image: String,
        name: String,
        address: String,
        tel: String,
        desc: String,
        in_time: Int,
        out_time: Int,
        trapeze: String,
        images: String,
        unlock_type: String,
        breakfast_info: String
    ) {
        checkViewAttached()
        var str = GsonUtils.toJson(
            SetStoreInfoJson(
                uid, image, name, address,
                tel, desc, in_time, out_time, trapeze, images, unlock_type, breakfast_info
            )
        )
        val encrypted = DesCbcUtil.encode(key!!, str)
        addSubscription(model.setInfo(uid, encrypted)
            .subscribe({
                mRootVIew?.apply {
                    val json = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) {
                            lastLogin()
                        }
                        // The reply is parsed as a BaseBean<String>, and on success its data
                        // string is what showSuccess receives.
                        var bean = GsonUtils.fromJson(json, object : TypeToken<BaseBean<String>>() {}.type) as BaseBean<String>
                        if (bean.statusCode == 200){
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showSuccess(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        }else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }

                    LogUtil.i("api",json)
                }

            }, {
                // As in getInfo, only errors that carry a cause reach showError; the rest are
                // silently dropped.
                mRootVIew?.apply { if (it.cause != null) showError(throwException(it.cause!!)) }
            }))
    }
}
