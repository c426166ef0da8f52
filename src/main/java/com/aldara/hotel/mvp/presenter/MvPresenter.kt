/*
 * Runs five encrypted request/response exchanges for an attached MvView.View. Each method reads
 * the DES key from UserPreference, serializes a small request object with Gson, encrypts it with
 * DesCbcUtil and hands uid plus ciphertext to Mvmodel. The reply, a hex string, is turned back
 * into bytes, decrypted with the same key and parsed into a BaseBean of the type that call
 * expects. It is then routed to one view callback on success, to showError on failure, or to
 * lastLogin when the text is empty. Results reach the view only while mRootVIew is non-null at the
 * moment the reply arrives.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceHolder
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.ManageCardBean
import com.aldara.hotel.bean.json.ManageRoomCardJson
import com.aldara.hotel.bean.json.ManageRoomJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.PageJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.Mvmodel
import com.aldara.hotel.mvp.view.MvView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Holds no per-request state beyond the lazily built model. The key is reread from UserPreference
 * on every call, so a changed key applies to the next request.
 */
class MvPresenter : BasePresenter<MvView.View>(), MvView.Presenter {
    /**
     * Created on the first request and then reused by every call from this presenter.
     */
    val model: Mvmodel by lazy { Mvmodel() }
    /**
     * Requests one page of cards. uid, page and pageSize are passed unchanged inside PageJson, and
     * the paging rules belong to the server.
     */
    override fun getCardList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        // The same key encrypts the request and decrypts the reply. The !! below throws if
        // getString returns null.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(PageJson(uid, page, pageSize))
        // The ciphertext travels to Mvmodel next to the plain uid, so uid appears both in clear
        // and inside the encrypted body.
        val encrypted = DesCbcUtil.encode(desKey!!, json)

        addSubscription(model.getCardList(uid, encrypted).subscribe({ it ->
            mRootVIew?.apply {
                // responses arrive as hex-encoded DES ciphertext
                val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                LogUtil.i("api", "+++++++" + result)
                // Empty decrypted text goes straight to lastLogin. Non-empty text is parsed and
                // then sorted by statusCode first and errno second.
                when {
                    !Util.isEmpty(result) -> {
                        // Text lacking the statusCode key triggers lastLogin, and the parse below
                        // still runs on that text.
                        if (!result.contains("statusCode")) {
                            lastLogin()
                        }
                        // The anonymous TypeToken subclass keeps the full nested generic type at
                        // runtime, which Gson needs to build ManageCardBean items rather than
                        // plain maps.
                        val baseBean = GsonUtils.fromJson(
                            result,
                            object :
                                TypeToken<BaseBean<BaseList<ManageCardBean>>>() {}.type
                        ) as BaseBean<BaseList<ManageCardBean>>
                        // statusCode 200 with errno equal to StatusCode.API_SUCCESS shows the
                        // list. A 200 with any other errno shows the server's errmsg. Any other
                        // statusCode, for example 500, shows a fixed server-error message.
                        when (baseBean.statusCode) {
                            200 ->
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> showCardList(baseBean.data)
                                    else -> showError(baseBean.errmsg)
                                }
                            else -> {
                                showError("服务器出错！")
                            }
                        }
                    }
                    else -> {
                        lastLogin()
                    }
                }
                // Logs the decrypted text a second time, after whichever branch ran.
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.apply {
                // Only throwables that carry a cause are reported, with throwException turning
                // that cause into the message. An error with no cause leaves the view unchanged.
                it.cause?.let { showError(throwException(it)) }
            }
        }))
    }

    /**
     * Follows the same flow as getCardList, with room_category_id added to the encrypted body. One
     * reply feeds two view callbacks.
     */
    override fun getManageRoom(uid: Int, page: Int, pageSize: Int, room_category_id: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(ManageRoomJson(uid, page, pageSize, room_category_id))
        val encrypted = DesCbcUtil.encode(desKey!!, json)

        addSubscription(model.getManageRoom(uid, encrypted)
            .subscribe({ it ->
                mRootVIew?.apply {
                    // The hex reply becomes bytes two characters at a time, so "0A1F" yields 0x0A
                    // and 0x1F, before DES-CBC decryption.
                    val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++" + result)
                    when {
                        !Util.isEmpty(result) -> {
                            if (!result.contains("statusCode")) {
                                lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson(
                                result,
                                object :
                                    TypeToken<BaseBean<DeviceHolder<BaseList<Device>>>>() {}.type
                            ) as BaseBean<DeviceHolder<BaseList<Device>>>
                            when (baseBean.statusCode) {
                                200 ->
                                    when (baseBean.errno) {
                                        StatusCode.API_SUCCESS -> {
                                            // A DeviceHolder payload carries both lockList and
                                            // category_list. A successful reply therefore updates
                                            // the device list first and the group list second.
                                            showDeviceList(baseBean.data.lockList)
                                            showGroupList(baseBean.data.category_list)
                                        }
                                        else -> showError(baseBean.errmsg)
                                    }
                                else -> {
                                    showError("服务器出错！")
                                }
                            }
                        }
                        else -> {
                            lastLogin()
                        }
                    }
                    LogUtil.i("api", result)
                }
            }, {
                mRootVIew?.apply {
                    it.cause?.let { showError(throwException(it)) }
                }
            })
        )
    }

    /**
     * Sends end_time, card_num and lock_ids as strings inside ManageRoomCardJson. On success the
     * payload is a list of NfcBean, which goes to showNfcDatas.
     */
    override fun addManageRoomCard(
        uid: Int,
        end_time: String,
        card_num: String,
        lock_ids: String
    ) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json =
            GsonUtils.toJson(ManageRoomCardJson(uid, end_time, card_num, lock_ids))
        val encrypted = DesCbcUtil.encode(desKey!!, json)
        // Logs the request JSON before encryption, serialized again from the same four arguments.
        LogUtil.i(
            "api",
            "json === " + GsonUtils.toJson(ManageRoomCardJson(uid, end_time, card_num, lock_ids))
        )

        addSubscription(model.addManageRoomCard(uid, encrypted).subscribe({ it ->
            mRootVIew?.apply {
                val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                LogUtil.i("api", "+++++++" + result)
                when {
                    !Util.isEmpty(result) -> {
                        if (!result.contains("statusCode")) {
                            lastLogin()
                        }
                        // Here data is a plain List, not wrapped in BaseList as in the paged
                        // calls, so the TypeToken must match that shape or Gson will fail to map
                        // it.
                        val baseBean = GsonUtils.fromJson(
                            result,
                            object : TypeToken<BaseBean<List<NfcBean>>>() {}.type
                        ) as BaseBean<List<NfcBean>>
                        when (baseBean.statusCode) {
                            200 ->
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS ->
                                        showNfcDatas(baseBean.data)
                                    else -> showError(baseBean.errmsg)
                                }
                            else -> showError("服务器出错！")
                        }
                    }
                    else -> lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.apply {
                // Uses the same cause-only error reporting as the other calls.
                it.cause?.let { showError(throwException(it)) }
            }
        }))
    }

    /**
     * The body holds only uid, via OnlyUidJson. On success the EncryptBean goes to the view's
     * encrypt callback.
     */
    override fun getEncryptInfo(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(OnlyUidJson(uid))
        val encrypted = DesCbcUtil.encode(desKey!!, json)

        addSubscription(model.getEncryptInfo(uid, encrypted)
            .subscribe({ it ->
                mRootVIew?.apply {
                    val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++" + result)
                    when {
                        !Util.isEmpty(result) -> {
                            if (!result.contains("statusCode")) {
                                lastLogin()
                            }
                            // The EncryptBean type must match the server's data object. A mismatch
                            // leaves fields at their defaults or fails inside fromJson.
                            val baseBean = GsonUtils.fromJson(
                                result,
                                object :
                                    TypeToken<BaseBean<EncryptBean>>() {}.type
                            ) as BaseBean<EncryptBean>
                            when (baseBean.statusCode) {
                                200 ->
                                    when (baseBean.errno) {
                                        StatusCode.API_SUCCESS -> encrypt(baseBean.data)
                                        else -> showError(baseBean.errmsg)
                                    }
                                else -> {
                                    showError("服务器出错！")
                                }
                            }
                        }
                        else -> {
                            lastLogin()
                        }
                    }
                    LogUtil.i("api", result)
                }
            }, {
                mRootVIew?.apply {
                    it.cause?.let { showError(throwException(it)) }
                }
            })
        )
    }

    /**
     * Mirrors getEncryptInfo: the same OnlyUidJson body, the same EncryptBean parsing and the same
     * encrypt callback on success. It differs only in which Mvmodel method is called.
     */
    override fun getDecodeInfo(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(OnlyUidJson(uid))
        val encrypted = DesCbcUtil.encode(desKey!!, json)

        addSubscription(model.getDecodeInfo(uid, encrypted)
            .subscribe({ it ->
                mRootVIew?.apply {
                    val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++" + result)
                    when {
                        !Util.isEmpty(result) -> {
                            if (!result.contains("statusCode")) {
                                lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson(
                                result,
                                object :
                                    TypeToken<BaseBean<EncryptBean>>() {}.type
                            ) as BaseBean<EncryptBean>
                            // Follows the same routing as the other calls: 200 plus API_SUCCESS
                            // calls encrypt, 200 plus another errno shows errmsg, and anything
                            // else shows the fixed server-error message.
                            when (baseBean.statusCode) {
                                200 ->
                                    when (baseBean.errno) {
                                        StatusCode.API_SUCCESS -> encrypt(baseBean.data)
                                        else -> showError(baseBean.errmsg)
                                    }
                                else -> {
                                    showError("服务器出错！")
                                }
                            }
                        }
                        else -> {
                            lastLogin()
                        }
                    }
                    // Logged after dispatch, so this entry appears even when lastLogin or
                    // showError ran.
                    LogUtil.i("api", result)
                }
            }, {
                mRootVIew?.apply {
                    // A throwable without a cause produces no message here either.
                    it.cause?.let { showError(throwException(it)) }
                }
            })
        )
    }
}
