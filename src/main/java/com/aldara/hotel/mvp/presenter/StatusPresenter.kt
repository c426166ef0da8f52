/*
 * Fetches a user's expiring and low-power device lists and pushes them to a StatusView. Each call
 * serializes a DeviceListJson2 request with Gson, DES-CBC encrypts it with the key stored under
 * UserPreference.DES_KEY, and hands the uid and ciphertext to StatusModel. The returned stream is
 * registered through addSubscription. The reply arrives as hex text, is decrypted with the same
 * key, and is parsed into a BaseBean wrapping a DeviceHolder. Both methods handle the reply the
 * same way and report through the same view callbacks.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceHolder
import com.aldara.hotel.bean.json.DeviceListJson2
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.StatusModel
import com.aldara.hotel.mvp.view.StatusView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class StatusPresenter : BasePresenter<StatusView.View>(), StatusView.Presenter {
    val model: StatusModel by lazy { StatusModel() }

    override fun getExpireList(uid: Int, page: Int, pageSize: Int, room_category_id: String, factorySn: Int) {
        // The key is read again on every call, so a key saved after construction is used by the
        // next request; that same key must also decrypt the reply.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        var str = GsonUtils.toJson(DeviceListJson2(uid, page, pageSize, room_category_id,factorySn))
        val encrypted = DesCbcUtil.encode(key!!, str)
        LogUtil.i("api","+++++++"+GsonUtils.toJson(DeviceListJson2(uid, page, pageSize, room_category_id,factorySn)))
        // The view is checked before the request starts, but the callbacks still null-check
        // mRootVIew because the reply can arrive after the view is gone.
        checkViewAttached()
        addSubscription(model.getExpireList(uid, encrypted)
            .subscribe({
                // If mRootVIew is null when the reply lands, the reply is dropped without being
                // decrypted.
                mRootVIew?.apply {
                    // The response is hex-encoded DES ciphertext
                    val json = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api","it ====== "+it)
                    LogUtil.i("api","+++++++"+json)
                    // An empty decryption result goes to lastLogin() instead of being parsed. A
                    // non-empty text without "statusCode" also calls lastLogin(), but the method
                    // then continues into parsing.
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) {
                            lastLogin()
                        }
                        var bean = GsonUtils.fromJson(json, object : TypeToken<BaseBean<DeviceHolder<BaseList<Device>>>>() {}.type) as BaseBean<DeviceHolder<BaseList<Device>>>
                        // Success needs two checks: statusCode 200 and errno equal to
                        // StatusCode.API_SUCCESS. For example, statusCode 200 with another errno
                        // shows the server's errmsg, while any other statusCode, such as 500,
                        // shows the fixed server-error message whatever errno holds.
                        if (bean.statusCode == 200){
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showDeviceList(bean.data.lockList)
                                showGroupList(bean.data.category_list)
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
                // An error reaches the view only when the throwable has a cause, which is passed
                // through throwException; a throwable with no cause shows nothing.
                mRootVIew?.apply { if (it.cause != null) showError(throwException(it.cause!!)) }
            }))
    }

    /**
     * Uses the same request and reply path as getExpireList and differs only in calling
     * model.getLowPowerList. Results arrive through the same showDeviceList and showGroupList
     * callbacks.
     */
    override fun getLowPowerList(uid: Int, page: Int, pageSize: Int, room_category_id: String, factorySn: Int) {
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        var str = GsonUtils.toJson(DeviceListJson2(uid, page, pageSize, room_category_id,factorySn))
        val encrypted = DesCbcUtil.encode(key!!, str)
        LogUtil.i("api","+++++++"+GsonUtils.toJson(DeviceListJson2(uid, page, pageSize, room_category_id,factorySn)))
        checkViewAttached()
        addSubscription(model.getLowPowerList(uid, encrypted)
            .subscribe({
                mRootVIew?.apply {
                    val json = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api","it ====== "+it)
                    LogUtil.i("api","+++++++"+json)
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) {
                            lastLogin()
                        }
                        var bean = GsonUtils.fromJson(json, object : TypeToken<BaseBean<DeviceHolder<BaseList<Device>>>>() {}.type) as BaseBean<DeviceHolder<BaseList<Device>>>
                        if (bean.statusCode == 200){
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showDeviceList(bean.data.lockList)
                                showGroupList(bean.data.category_list)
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
                mRootVIew?.apply { if (it.cause != null) showError(throwException(it.cause!!)) }
            }))
    }

}
