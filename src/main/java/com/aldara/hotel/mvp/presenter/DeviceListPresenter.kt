/*
 * Drives the device-list screen: it loads paged device lists (filtered by room category or by
 * search text), access-control lists and user info, and it deletes devices. Every method follows
 * the same path. It builds a request object, serializes it to JSON, encrypts it with the DES key
 * from UserPreference and sends it through the lazily created DeviceListModel with the plain uid.
 * Then it decrypts the hex reply with the same key and parses it into a BaseBean of the expected
 * type. The view receives either a data callback, showError or lastLogin. Each subscription is
 * passed to addSubscription, and callbacks are dropped when mRootVIew is null at reply time.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceHolder
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.DeleteDeviceJson
import com.aldara.hotel.bean.json.DeviceListJson
import com.aldara.hotel.bean.json.DeviceListJson2
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.PageListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.DeviceListModel
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class DeviceListPresenter : BasePresenter<DeviceListView.View>(), DeviceListView.Presenter {

    val model by lazy {
        DeviceListModel()
    }

    /**
     * Requests one page of devices for a room category and fills both the device list and the
     * category list on the view from a single reply.
     */
    override fun getDeviceList(
        uid: Int,
        page: Int,
        pageSize: Int,
        room_category_id: String,
        factorySn: Int
    ) {
        // The key is captured by the callback below, so decryption uses the same key value as
        // encryption even if the preference changes meanwhile.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = DeviceListJson2(uid, page, pageSize, room_category_id,0)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        LogUtil.i("api", "+++++++${GsonUtils.toJson(DeviceListJson2(uid, page, pageSize, room_category_id, factorySn))}")
        // Here the view check runs after the payload is built, so a detached view still costs the
        // encryption work before the check.
        checkViewAttached()
        val disposed = model.getDeviceList(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    // The reply body is a hex string: it is turned into bytes first, then
                    // decrypted to JSON text.
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "it ====== $it")
                    LogUtil.i("api", "+++++++$decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        // A missing statusCode sends the user to lastLogin, yet the text is still
                        // parsed and handled below.
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        // The reply nests the data: BaseBean.data is a DeviceHolder whose lockList
                        // holds the devices and whose category_list holds the groups.
                        val baseData = GsonUtils.fromJson<BaseBean<DeviceHolder<BaseList<Device>>>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<DeviceHolder<BaseList<Device>>>>() {}.type
                        )
                        // Two levels of success: HTTP-style statusCode 200 first, then the API's
                        // own errno. For example, statusCode 200 with a failing errno shows
                        // errmsg, and statusCode 500 shows the fixed server-error message.
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                // The device list is shown before the group list.
                                showDeviceList(baseData.data.lockList)
                                showGroupList(baseData.data.category_list)
                            } else {
                                showError(baseData.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        // An empty decrypted reply is treated like an expired session.
                        lastLogin()
                    }
                    LogUtil.i("api", decodeData)
                }
            }, {
                // Only errors that carry a cause reach the view, converted to text by
                // throwException.
                mRootVIew?.apply {
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        // Registering the disposable with BasePresenter ties the request's lifetime to the
        // presenter.
        addSubscription(disposed)
    }

    /**
     * Uses the same model call and reply shape as getDeviceList, but the payload is a
     * DeviceListJson carrying free-text searchData instead of a category id.
     */
    override fun getDeviceList2(
        uid: Int,
        page: Int,
        pageSize: Int,
        searchData: String
    ) {
        // The view check runs before any key lookup or encryption.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = DeviceListJson(uid, page, pageSize, searchData)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        val disposed = model.getDeviceList(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        val baseData = GsonUtils.fromJson<BaseBean<DeviceHolder<BaseList<Device>>>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<DeviceHolder<BaseList<Device>>>>() {}.type
                        )
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                showDeviceList(baseData.data.lockList)
                                showGroupList(baseData.data.category_list)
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
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposed)
    }

    /**
     * Loads a page of access-control devices; this reply has no holder, so data is the device list
     * itself and showGroupList is never called.
     */
    override fun getAccessControlList(
        uid: Int,
        page: Int,
        pageSize: Int
    ) {
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = PageListJson(uid, page, pageSize)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        checkViewAttached()
        val disposed = model.getAccessControlList(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        // The parse type differs from the device-list methods: BaseBean.data is
                        // directly a BaseList<Device>.
                        val baseData = GsonUtils.fromJson<BaseBean<BaseList<Device>>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<BaseList<Device>>>() {}.type
                        )
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                showDeviceList(baseData.data)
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
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposed)
    }

    /**
     * Deletes one lock for a manage_id and passes the server's string data to deleteSuccess.
     */
    override fun deleteDevice(uid: Int, lock_id: Int, manage_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = DeleteDeviceJson(uid, lock_id, manage_id)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        // The same request object is rebuilt only for logging; the encrypted copy above is what
        // gets sent.
        LogUtil.i("api", "data = ${GsonUtils.toJson(DeleteDeviceJson(uid, lock_id, manage_id))}")
        val disposed = model.deleteDevice(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        // Delete replies carry a plain string as data.
                        val baseData = GsonUtils.fromJson<BaseBean<String>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<String>>() {}.type
                        )
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                deleteSuccess(baseData.data)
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
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        addSubscription(disposed)
    }

    /**
     * Fetches the current user's profile with a request that carries only the uid, and hands the
     * parsed UserInfo to refreshUserInfo.
     */
    override fun userInfo(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val dataJson = OnlyUidJson(uid)
        val enData = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(dataJson))
        val disposed = model.userInfo(uid, enData)
            .subscribe({
                mRootVIew?.apply {
                    // Decryption again uses the key captured at call time.
                    val decodeData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$decodeData")
                    if (!Util.isEmpty(decodeData)) {
                        if (!decodeData.contains("statusCode")) {
                            lastLogin()
                        }
                        val baseData = GsonUtils.fromJson<BaseBean<UserInfo>>(
                            decodeData,
                            object :
                                TypeToken<BaseBean<UserInfo>>() {}.type
                        )
                        if (baseData.statusCode == 200) {
                            if (baseData.errno == StatusCode.API_SUCCESS) {
                                refreshUserInfo(baseData.data)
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
                    if (it.cause != null)
                        showError(throwException(it.cause!!))
                }
            })
        // Without this registration the request would not be tracked with the presenter's other
        // subscriptions.
        addSubscription(disposed)
    }
}
