/*
 * Runs the network calls of the lock-adding screen for an AddLoackView.View, and each call ends in
 * exactly one view callback. Every method checks that a view is attached, builds a request, hands
 * it to AddLoackModel and registers the resulting stream with addSubscription. addLock, addAdmin
 * and addSuccess serialize a JSON request object with GsonUtils, DES-encode it with the key stored
 * under UserPreference.DES_KEY, then decode the hex reply with that same key before parsing it as
 * BaseBean. getAdmin instead passes its raw arguments and parses the reply directly as BaseBean2.
 * The callback is a success method, showError, or lastLogin when the reply is empty.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BaseBean2
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.LockAdmin
import com.aldara.hotel.bean.json.AddAdminJson
import com.aldara.hotel.bean.json.AddLockManageJson
import com.aldara.hotel.bean.json.AddSuccessJson
import com.aldara.hotel.bean.json.GetAdminJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddLoackModel
import com.aldara.hotel.mvp.view.AddLoackView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddLoackPresenter() : BasePresenter<AddLoackView.View>(), AddLoackView.Presenter {

    /**
     * Built lazily on first use and kept for the presenter's lifetime, so all four calls share one
     * model instance.
     */
    val model: AddLoackModel by lazy { AddLoackModel() }

    override fun addLock(
        uid: Int,
        mac_id: String,
        bluetooth: String,
        note: String,
        quantity: String,
        open_id: String,
        key: String,
        lockType: Int
    ) {
        // Runs before any preference read or request, so the attach check happens before any work
        // is done.
        checkViewAttached()
        // Read once per call: the same value encodes this request and decodes its reply, so both
        // directions of one call always use a single key.
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data =
            DesCbcUtil.encode(
                des_key!!, GsonUtils.toJson(
                    AddLockManageJson(
                        uid,
                        mac_id,
                        bluetooth,
                        note,
                        quantity,
                        open_id,
                        key,
                        lockType
                    )
                )
            )
        // The stream is registered with the base presenter. Both callbacks go through
        // mRootVIew?.run, so a reply that arrives after the view is gone shows nothing.
        addSubscription(
            model.addLock(
                uid, data
            )
                .subscribe({ str ->
                    mRootVIew?.run {
                        // The response body is hex-encoded DES ciphertext
                        val da: String =
                            DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(str))
                        LogUtil.i("api", "+++++++$da")

                        // An empty decoded reply is not parsed; it is treated as a lost session
                        // and sends the user to lastLogin.
                        if (!Util.isEmpty(da)) {
                            // The anonymous TypeToken subclass keeps the generic argument at
                            // runtime, so Gson can build BaseBean<String> and not a raw BaseBean.
                            val type = object : TypeToken<BaseBean<String>>() {
                            }.type
                            val bean = GsonUtils.fromJson<BaseBean<String>>(da, type)
                            // Success needs two checks in order: statusCode must be 200, then
                            // errno must equal StatusCode.API_SUCCESS. For example, statusCode 200
                            // with another errno shows the server's errmsg, and statusCode 500
                            // shows the fixed error message whatever errno holds.
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    showSuccess(bean.data)
                                } else {
                                    showError(bean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }

                        LogUtil.i("api", da)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        // A message is shown only when the throwable has a cause; a throwable
                        // without one ends the call with no view callback.
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }

                }))
    }

    /**
     * Follows the same encode, send, decode and check pipeline as addLock. On success the reply's
     * data is a list of LockInfo, and the whole list goes to dealInfo instead of showSuccess.
     */
    override fun addAdmin(
        uid: Int,
        mac_id: String,
        bluetooth: String,
        quantity: String,
        lockType: String,
        bigLockType: Int,
        version: Int,
        isTest: Int,
        room_category_id: Int,
        parent_room_category_id: Int
    ) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DesCbcUtil.encode(
            des_key!!, GsonUtils.toJson(
                AddAdminJson(
                    uid,
                    mac_id,
                    bluetooth,
                    quantity,
                    lockType,
                    bigLockType,
                    version,
                    isTest,
                    room_category_id,
                    parent_room_category_id
                )
            )
        )
        addSubscription(
            model.addAdmin(
                uid, data
            )
                .subscribe({ str ->
                    mRootVIew?.run {
                        // The response body is hex-encoded DES ciphertext
                        val da: String =
                            DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(str))
                        LogUtil.i("api", "+++++++$da")
                        if (!Util.isEmpty(da)) {
                            // The full parameterized type lets Gson fill data with LockInfo
                            // objects instead of untyped maps.
                            val type = object : TypeToken<BaseBean<List<LockInfo>>>() {
                            }.type
                            val bean = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(da, type)
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    dealInfo(bean.data)
                                } else {
                                    showError(bean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }

                        LogUtil.i("api", da)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }

                }))
    }

    /**
     * Sends only uid, mac_id and bind_type, and reports the server's string data through
     * showSuccess on success.
     */
    override fun addSuccess(uid: Int, mac_id: String, bind_type: Int) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DesCbcUtil.encode(
            des_key!!, GsonUtils.toJson(
                AddSuccessJson(
                    uid,
                    mac_id,
                    bind_type
                )
            )
        )
        addSubscription(
            model.addSuccess(
                uid, data
            )
                .subscribe({ str ->
                    mRootVIew?.run {
                        // The response body is hex-encoded DES ciphertext
                        val da: String =
                            DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(str))
                        LogUtil.i("api", "+++++++$da")
                        if (!Util.isEmpty(da)) {
                            // A reply that lacks the text "statusCode" triggers lastLogin, but
                            // parsing still goes on below with the same text, so one reply can
                            // reach lastLogin and then another callback.
                            if (!da.contains("statusCode")) lastLogin()
                            val type = object : TypeToken<BaseBean<String>>() {
                            }.type
                            val bean = GsonUtils.fromJson<BaseBean<String>>(da, type)
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    showSuccess(bean.data)
                                } else {
                                    showError(bean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }

                        LogUtil.i("api", da)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }

                }))
    }

    /**
     * The GetAdminJson built here is only serialized for the log. The model receives uid, mac_id
     * and bluetooth directly, nothing is DES-encoded, and the reply is read as plain text.
     */
    override fun getAdmin(uid: Int, mac_id: String, bluetooth: String) {
        checkViewAttached()
        LogUtil.i("api","data === "+ GsonUtils.toJson(
            GetAdminJson(
                bluetooth,
                mac_id
            )
        ))
        addSubscription(
            model.getAdmin(
                uid,mac_id,bluetooth
            )
                .subscribe({ str ->
                    mRootVIew?.run {
                        LogUtil.i("api", "+++++++$str")
                        if (!Util.isEmpty(str)) {
                            // The same substring test as in addSuccess, here for "code". lastLogin
                            // is called and execution continues into parsing.
                            if (!str.contains("code")) lastLogin()
                            val type = object : TypeToken<BaseBean2<LockAdmin>>() {
                            }.type
                            val bean = GsonUtils.fromJson<BaseBean2<LockAdmin>>(str, type)
                            // BaseBean2 signals success with code == 0 rather than statusCode and
                            // errno. On success the mobile and manage_id of lockInfo are passed to
                            // showAdmin; any other code shows msg.
                            if (bean.code == 0) {
                                showAdmin(bean.lockInfo!!.mobile,
                                    bean.lockInfo!!.manage_id)
                            } else {
                                showError(bean.msg)
                            }
                        } else {
                            lastLogin()
                        }

                        LogUtil.i("api", "da = $str")
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }

                }))
    }
}
