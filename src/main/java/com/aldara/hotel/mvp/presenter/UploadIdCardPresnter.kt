/*
 * Presenter for the identity-card screen: each public method builds a request object, serializes
 * it to JSON with GsonUtils, encrypts it with the DES key kept in UserPreference, and passes it to
 * UploadIdCardModel together with the uid. The reply string is converted from hex, decrypted with
 * the same key, parsed into a BaseBean of the expected payload type, and routed to one callback on
 * the attached view. Every method repeats this shape and registers its subscription through
 * addSubscription. The key is read on each call, so a key changed in preferences applies to the
 * next request.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.IdCardInfo
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.UserInfo1
import com.aldara.hotel.bean.json.AddUserIdCardJson
import com.aldara.hotel.bean.json.AuthInfoJson
import com.aldara.hotel.bean.json.IdCardJson
import com.aldara.hotel.bean.json.MyInfoJson
import com.aldara.hotel.bean.json.UploadAvatar
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UploadIdCardModel
import com.aldara.hotel.mvp.view.UploadIdCardView
import com.aldara.hotel.utils.Base64Util
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

import io.reactivex.functions.Consumer

import java.io.File

class UploadIdCardPresnter : BasePresenter<UploadIdCardView.View>(),
    UploadIdCardView.Presenter {

    /**
     * Built on first access, so the presenter can be created without constructing the model; all
     * six requests then share the one instance.
     */
    val model: UploadIdCardModel by lazy { UploadIdCardModel() }

    /**
     * Loads the user's profile as BaseBean<UserInfo> and delivers it to showMyInfo. Unlike most of
     * the other methods, the statusCode text check here runs only after the decrypted reply is
     * known to be non-empty.
     */
    override fun getMyInfo(uid: Int) {
        // Called first in every method, ahead of key lookup, encryption and the request.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The !! throws before any request is sent if the stored key comes back null; the same
        // desKey is captured by the closure below, so the reply is decrypted with the key that
        // encrypted the request.
        val encrypted = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(MyInfoJson(uid)))
        val subscription = model.getMyInfo(uid, encrypted).subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                // The view may be gone by the time the reply arrives; when mRootVIew is null the
                // reply is dropped without being decoded.
                mRootVIew?.let {
                    // The body arrives as hex text, so it is turned into bytes before decryption.
                    val result = DesCbcUtil.decode(
                        desKey,
                        ByteTool.hexStringToBytes(t)
                    )
                    if (!Util.isEmpty(result)) {
                        // A decrypted reply that lacks the statusCode field name leads to
                        // lastLogin on the view; parsing still continues afterwards.
                        if (!result.contains("statusCode")) {
                            it.lastLogin()
                        }
                        // The anonymous TypeToken subclass keeps the generic argument UserInfo at
                        // runtime, so Gson can build the nested data field with the right type.
                        val bean: BaseBean<UserInfo> =
                            GsonUtils.fromJson(result, object : TypeToken<BaseBean<UserInfo>>() {}.type)
                        // Two-level check: statusCode 200 with errno equal to
                        // StatusCode.API_SUCCESS shows the data; 200 with any other errno shows
                        // the server's errmsg; any other statusCode, for example 500, shows the
                        // fixed server-error text.
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                it.showMyInfo(bean.data)
                            } else {
                                it.showError(bean.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        // An empty decrypted reply is handled the same way as a missing
                        // statusCode.
                        it.lastLogin()
                    }
                    LogUtil.i("api", result)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mRootVIew?.let {
                    // Only the cause is turned into a message by throwException, so a Throwable
                    // with no cause ends without any view call.
                    if (t.cause != null) {
                        it.showError(throwException(t.cause!!))
                    }
                }
            }
        })
        // Handed to the base presenter's addSubscription so it is tracked with the other requests.
        addSubscription(subscription)
    }

    /**
     * Sends the file at the given path along with the encrypted uid payload and reports the
     * returned IdCardInfo through uploadSuccess.
     */
    override fun uploadAvatar(uid: Int, file: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypted = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(UploadAvatar(uid)))
        val subscription =
            model.uploadAvatar(uid, encrypted, File(file)).subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    mRootVIew?.let {
                        val result = DesCbcUtil.decode(
                            desKey,
                            ByteTool.hexStringToBytes(t)
                        )
                        // In this and the remaining methods except addIdCard, the statusCode text
                        // check precedes the emptiness check.
                        if (!result.contains("statusCode")) {
                            it.lastLogin()
                        }
                        Log.i("api", result)
                        if (!Util.isEmpty(result)) {
                            val bean: BaseBean<IdCardInfo> =
                                GsonUtils.fromJson(result, object : TypeToken<BaseBean<IdCardInfo>>() {}.type)
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    it.uploadSuccess(bean.data)
                                } else {
                                    it.showError(bean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        Log.i("api", result)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    mRootVIew?.let {
                        if (t.cause != null) {
                            it.showError(throwException(t.cause!!))
                        }
                    }
                }
            })
        addSubscription(subscription)
    }

    /**
     * Fetches stored identity details for uid using the uid-only AuthInfoJson payload and the
     * model's authInfo call, and passes the UserInfo1 data to showIdCardInfo.
     */
    override fun getIdCardInfo(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypted = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(AuthInfoJson(uid)))
        val subscription = model.authInfo(uid, encrypted).subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                mRootVIew?.let {
                    val result = DesCbcUtil.decode(
                        desKey,
                        ByteTool.hexStringToBytes(t)
                    )
                    if (!result.contains("statusCode")) {
                        it.lastLogin()
                    }
                    if (!Util.isEmpty(result)) {
                        // The reply is parsed as UserInfo1, a different type from the UserInfo
                        // that getMyInfo expects.
                        val bean: BaseBean<UserInfo1> =
                            GsonUtils.fromJson(result, object : TypeToken<BaseBean<UserInfo1>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                it.showIdCardInfo(bean.data)
                            } else {
                                it.showError(bean.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        it.lastLogin()
                    }
                    Log.i("api", result)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mRootVIew?.let {
                    if (t.cause != null) {
                        it.showError(throwException(t.cause!!))
                    }
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Submits identity fields together with idCardImg as a string, and forwards the server's
     * string data to showSuccess.
     */
    override fun addUserIdInfo(
        uid: Int,
        name: String,
        sex: String,
        nation: String,
        birthday: String,
        address: String,
        idNo: String,
        idCardImg: String
    ) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // All eight fields go into one AddUserIdCardJson, so the whole form is encrypted as a
        // single JSON text.
        val encrypted = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                AddUserIdCardJson(
                    uid,
                    name,
                    sex,
                    nation,
                    birthday,
                    address,
                    idNo,
                    idCardImg
                )
            )
        )
        // The uid is passed to the model both in plain form and inside the encrypted payload.
        val subscription = model.addUserIdInfo(uid, encrypted).subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                mRootVIew?.let {
                    val result = DesCbcUtil.decode(
                        desKey,
                        ByteTool.hexStringToBytes(t)
                    )
                    if (!result.contains("statusCode")) {
                        it.lastLogin()
                    }
                    // Same routing as getMyInfo, but a successful reply here is read as
                    // BaseBean<String>.
                    if (!Util.isEmpty(result)) {
                        val bean: BaseBean<String> =
                            GsonUtils.fromJson(result, object : TypeToken<BaseBean<String>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                it.showSuccess(bean.data)
                            } else {
                                it.showError(bean.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        it.lastLogin()
                    }
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mRootVIew?.let {
                    if (t.cause != null) {
                        it.showError(throwException(t.cause!!))
                    }
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Takes the card image as raw bytes plus a phone number; the bytes are Base64-encoded so they
     * can sit inside the JSON text before encryption.
     */
    override fun addIdCard(
        uid: Int,
        phoneNumber: String,
        idCardImg: ByteArray,
        name: String,
        sex: String,
        nation: String,
        birthday: String,
        address: String,
        idNo: String
    ) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The Base64 image string is part of the payload, so the encrypted request grows with the
        // image size.
        val encrypted = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                IdCardJson(
                    uid,
                    phoneNumber,
                    Base64Util.encode(idCardImg),
                    name,
                    sex,
                    nation,
                    birthday,
                    address,
                    idNo
                )
            )
        )
        // Only the uid is logged, not the request JSON.
        LogUtil.i(
            "api", "json ======= addIdCard uid=" + uid
        )
        val subscription = model.addIdCard(uid, encrypted).subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                mRootVIew?.let {
                    val result = DesCbcUtil.decode(
                        desKey,
                        ByteTool.hexStringToBytes(t)
                    )
                    // This method checks for an empty reply first, then for the statusCode text.
                    if (!Util.isEmpty(result)) {
                        if (!result.contains("statusCode")) {
                            it.lastLogin()
                        }
                        val bean: BaseBean<String> =
                            GsonUtils.fromJson(result, object : TypeToken<BaseBean<String>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                // Success passes an empty string rather than bean.data, so the
                                // view gets no server payload from this call.
                                it.showSuccess("")
                            } else {
                                it.showError(bean.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        // An empty decrypted reply sends the view to lastLogin instead of
                        // reporting an error.
                        it.lastLogin()
                    }

                    LogUtil.i("api", result)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                mRootVIew?.let {
                    if (t.cause != null) {
                        it.showError(throwException(t.cause!!))
                    }
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Removes the stored identity card for uid; the payload is the same uid-only AuthInfoJson that
     * getIdCardInfo sends, and the model's deleteId call chooses the request.
     */
    override fun deleteCard(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypted = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(AuthInfoJson(uid)))
        val subscription = model.deleteId(uid, encrypted).subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                mRootVIew?.let {
                    val result = DesCbcUtil.decode(
                        desKey,
                        ByteTool.hexStringToBytes(t)
                    )
                    if (!result.contains("statusCode")) {
                        it.lastLogin()
                    }
                    if (!Util.isEmpty(result)) {
                        val bean: BaseBean<String> =
                            GsonUtils.fromJson(result, object : TypeToken<BaseBean<String>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                // deleteSuccess takes no argument, so the data parsed as a String
                                // is not passed on.
                                it.deleteSuccess()
                            } else {
                                it.showError(bean.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    } else {
                        it.lastLogin()
                    }
                    Log.i("api", result)
                }
            }
        }, object : Consumer<Throwable> {
            // Same handling as the other methods: with a cause present, the message from
            // throwException goes to showError.
            override fun accept(t: Throwable) {
                mRootVIew?.let {
                    if (t.cause != null) {
                        it.showError(throwException(t.cause!!))
                    }
                }
            }
        })
        // Registered like the other requests so this delete is tracked along with them.
        addSubscription(subscription)
    }

}
