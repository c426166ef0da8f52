/*
 * Sends lock-setting requests for a user to a server through SetModel and hands the replies to the
 * attached SetView. Every request takes the same path: a request object is turned into JSON by
 * GsonUtils, encrypted with DesCbcUtil using the key stored under UserPreference.DES_KEY, and
 * passed to the matching model method. Every reply except the one in uploadLockData is a hex
 * string. It is turned back into bytes, decrypted with the same key and parsed into a BaseBean
 * wrapper. The view gets data only when statusCode is 200 and errno equals StatusCode.API_SUCCESS.
 * Other outcomes end in showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.LockInfoJson
import com.aldara.hotel.bean.json.PassagewayJson
import com.aldara.hotel.bean.json.SetCallBackJson
import com.aldara.hotel.bean.json.SetLoraJson
import com.aldara.hotel.bean.json.UpLoadLockDataJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.SetModel
import com.aldara.hotel.mvp.view.SetView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Each public method starts one independent request. The results reach the view only through
 * callbacks, so calls can overlap, and replies may arrive in any order.
 */
class SetPresenter : BasePresenter<SetView.View>(), SetView.Presenter {
    /**
     * Created on first use and shared by every request this presenter makes.
     */
    val model by lazy { SetModel() }

    /**
     * Fetches the record for uid and manage_id. A success delivers a single Device through
     * showSet, while the other setting calls deliver a list or a string.
     */
    override fun lockInfo(uid: Int, manage_id: Int) {
        // Comes before the key is read or a request is built, so no work is done until
        // BasePresenter's attachment check has run.
        checkViewAttached()
        // The key is read once and captured by the reply handler, so the reply is decrypted with
        // the same key that encrypted the request, even if the stored preference changes while the
        // request is in flight.
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = LockInfoJson(uid, manage_id)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        // uid travels next to the encrypted body as well as inside it.
        val subscribe = model.lockInfo(uid, encodeParam)
            .subscribe({
                // If the view has gone by the time the reply arrives, the reply is dropped without
                // being decrypted or logged.
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        // Any non-empty body that lacks the substring statusCode triggers
                        // lastLogin. The parse below still runs afterwards, so the same reply can
                        // also lead to showError.
                        if (!json.contains("statusCode")) view.lastLogin()
                        // The anonymous TypeToken subclass keeps the generic argument Device at
                        // runtime, so Gson fills data as a Device and not as an untyped map.
                        val b = GsonUtils.fromJson<BaseBean<Device>>(json, object : TypeToken<BaseBean<Device>>() {}.type)
                        // There are two levels of checks. A reply with statusCode 200 and a
                        // failing errno shows the server's errmsg. A reply with any other
                        // statusCode, such as 500, shows the fixed message no matter what errno
                        // holds.
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                view.showSet(b.data)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        // An empty decrypted body goes straight to lastLogin, and no error message
                        // is shown.
                        view.lastLogin()
                    }
                    // The decrypted body is logged a second time, after the view has been updated.
                    LogUtil.i("api", json)
                }
            }, {
                // Only the throwable's cause is translated by throwException. A failure whose
                // cause is null makes no call on the view at all.
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        // The subscription is handed to BasePresenter, which keeps it with the presenter's other
        // subscriptions.
        addSubscription(subscribe)
    }

    /**
     * Sends the same PassagewayJson shape as the toggle calls below, but with the value fixed at
     * 0. The returned lock list goes to showDta.
     */
    override fun lockSet(uid: Int, mac_id: String) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = PassagewayJson(uid, mac_id, 0)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.lockSet(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        // The data is expected to be a list of LockInfo. The TypeToken keeps the
                        // element type, so each entry is built as a LockInfo.
                        val b = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(json, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // This call passes the tag 5 and the value 0. Each list-returning
                                // method passes its own tag so the view can tell which request the
                                // list answers.
                                view.showDta(b.data, 5,0)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Unlike the other calls, the reply here is never decrypted, hex-decoded or parsed into a
     * BaseBean.
     */
    override fun uploadLockData(uid: Int, mac_id: String, lock_id: Int, syncData: String) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = UpLoadLockDataJson(uid, mac_id, lock_id, syncData)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.uploadLockData(uid, encodeParam).subscribe({
            mRootVIew?.let { view ->
                if (it != "{\"code\":0,\"msg\":\"ok!\"}") return@subscribe
                // The success message is always the empty string.
                view.showSuccess("")
            }
        }, {
            mRootVIew?.let { view ->
                it.cause?.let {
                    view.showError(throwException(it))
                }
            }
        })
        addSubscription(subscribe)
    }

    /**
     * Sends the requested value through model.passageway. On success it calls showDta with tag 1
     * and the same value that was sent, so the view gets back the value it asked for with the
     * list.
     */
    override fun passageway(uid: Int, mac_id: String, value: Int) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = PassagewayJson(uid, mac_id, value)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.passageway(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        val b = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(json, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Tag 1 identifies this request among the showDta callers. The
                                // value is the caller's argument, not one read from the reply.
                                view.showDta(b.data,1,value)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Has the same flow as passageway but goes through model.doubleAuth. A successful list reaches
     * showDta with tag 2 and the sent value.
     */
    override fun doubleAuth(uid: Int, mac_id: String, value: Int) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = PassagewayJson(uid, mac_id, value)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.doubleAuth(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        val b = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(json, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Tag 2 sets this reply apart from the other showDta callers.
                                view.showDta(b.data,2,value)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Has the same flow as passageway but goes through model.preventOpen. A successful list
     * reaches showDta with tag 3 and the sent value.
     */
    override fun preventOpen(uid: Int, mac_id: String, value: Int) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = PassagewayJson(uid, mac_id, value)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.preventOpen(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        val b = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(json, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Tag 3 sets this reply apart from the other showDta callers.
                                view.showDta(b.data,3,value)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Has the same flow as passageway but goes through model.cardEncryption. A successful list
     * reaches showDta with tag 4 and the sent value.
     */
    override fun cardEncryption(uid: Int, mac_id: String, value: Int) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = PassagewayJson(uid, mac_id, value)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.cardEncryption(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        val b = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(json, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Tag 4 sets this reply apart from the other showDta callers.
                                view.showDta(b.data,4,value)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Reports a setting outcome to the server. SetCallBackJson carries setType, result and value
     * next to uid and mac_id, and the reply is parsed with String data.
     */
    override fun setCallBack(uid: Int, mac_id: String, setType: Int, result: Int, value: Int) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = SetCallBackJson(uid, mac_id, setType, result,value)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.setCallBack(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        // The data field is parsed as a String but never read on this path.
                        val b = GsonUtils.fromJson<BaseBean<String>>(json, object : TypeToken<BaseBean<String>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Success is signalled by callback with no arguments. Whatever the
                                // server returned in data does not reach the view.
                                view.callback()
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * Sends lock_id and lora_id in a SetLoraJson through model.setLora. The reply is parsed with
     * String data.
     */
    override fun setLora(uid: Int, lock_id: Int, lora_id: String) {
        checkViewAttached()
        val k = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val lockInfo = SetLoraJson(uid, lock_id, lora_id)
        val params = GsonUtils.toJson(lockInfo)
        val encodeParam = DesCbcUtil.encode(k, params)
        val subscribe = model.setLora(uid, encodeParam)
            .subscribe({
                mRootVIew?.let { view ->
                    var json = DesCbcUtil.decode(k, ByteTool.hexStringToBytes(it))
                    LogUtil.i("api", "+++++++$json")
                    if (!Util.isEmpty(json)) {
                        if (!json.contains("statusCode")) view.lastLogin()
                        val b = GsonUtils.fromJson<BaseBean<String>>(json, object : TypeToken<BaseBean<String>>() {}.type)
                        if (b.statusCode == 200) {
                            if (b.errno == StatusCode.API_SUCCESS) {
                                // Unlike the other calls, the server's data string itself is
                                // passed to showSuccess. A null data field is passed along
                                // unchanged.
                                view.showSuccess(b.data)
                            } else {
                                view.showError(b.errmsg)
                            }
                        } else {
                            view.showError("服务器出错！")
                        }

                    } else {
                        view.lastLogin()
                    }
                    // Here too the body is logged again after the view has been updated, and on
                    // every branch, including the empty-body branch.
                    LogUtil.i("api", json)
                }
            }, {
                mRootVIew?.let { view ->
                    it.cause?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscribe)
    }
}
