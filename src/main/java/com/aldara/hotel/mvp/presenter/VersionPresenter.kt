/*
 * Runs three encrypted requests for a device given by macId: two version lookups and a callback
 * that reports a firmware version. Each method serializes its JSON body and DES-CBC encodes it
 * with the key from UserPreference. It calls the matching VersionModel method, then decodes the
 * hex reply with the same key and parses it into a BaseBean. Replies reach the view according to
 * statusCode and errno, and every disposable goes through addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.LockVersionBean
import com.aldara.hotel.bean.json.UpdateVersionJson
import com.aldara.hotel.bean.json.VersionCallbackJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.VersionModel
import com.aldara.hotel.mvp.view.VersionView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class VersionPresenter : BasePresenter<VersionView.View>(), VersionView.Presenter {


    val model: VersionModel by lazy {
        VersionModel()
    }

    override fun update(uid: Int, macId: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = GsonUtils.toJson(UpdateVersionJson(uid, macId))
        // The !! throws a NullPointerException if getString returns null, so nothing is encoded or
        // sent without a key string.
        val json = DesCbcUtil.encode(key!!, data)

        val disposable = model.update(uid, json).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    // lastLogin is called when the decoded text lacks statusCode, but parsing
                    // still continues below, so a show call may follow for the same reply.
                    if (!result.contains("statusCode")) {
                        lastLogin()
                    }
                    val obj = GsonUtils.fromJson<BaseBean<LockVersionBean>>(result, object : TypeToken<BaseBean<LockVersionBean>?>() {}.type
                    )
                    // Only a statusCode of 200 lets errno choose the outcome; any other value
                    // shows the fixed server error text. Example: statusCode 200 with errno
                    // 1000010 calls showEnd(), while statusCode 500 shows the server error
                    // whatever errno holds.
                    if (obj.statusCode == 200) {
                        when (obj.errno) {
                            StatusCode.API_SUCCESS -> showVersion(obj.data)
                            // errno 1000010 has its own branch here, calling showEnd() instead of
                            // passing errmsg to showError.
                            1000010 -> showEnd()
                            else -> showError(obj.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    // When Util.isEmpty reports the decoded text empty, nothing is parsed and only
                    // lastLogin runs before logging.
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                // Only the throwable's cause reaches the view; an error with a null cause calls no
                // view method.
                it.cause?.let {
                    showError(it.throwException())
                }
            }
        }
        )
        addSubscription(disposable)
    }


    /**
     * Same steps as update, but the body is sent through VersionModel.update2; the reply is
     * handled identically, including the 1000010 branch.
     */
    override fun update2(uid: Int, macId: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = GsonUtils.toJson(UpdateVersionJson(uid, macId))
        val json = DesCbcUtil.encode(key!!, data)

        val disposable = model.update2(uid, json).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    if (!result.contains("statusCode")) {
                        lastLogin()
                    }
                    val obj = GsonUtils.fromJson<BaseBean<LockVersionBean>>(result, object : TypeToken<BaseBean<LockVersionBean>?>() {}.type
                    )
                    if (obj.statusCode == 200) {
                        when (obj.errno) {
                            StatusCode.API_SUCCESS -> showVersion(obj.data)
                            1000010 -> showEnd()
                            else -> showError(obj.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                it.cause?.let {
                    showError(it.throwException())
                }
            }
        }
        )
        addSubscription(disposable)
    }


    override fun callback(uid: Int, mac_id: String, firmware_version: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = GsonUtils.toJson(VersionCallbackJson(uid, mac_id, firmware_version))
        val json = DesCbcUtil.encode(key!!, data)
        // Logs the plain request body before encoding, built a second time from the same three
        // arguments.
        LogUtil.i("api", "json ==== " + GsonUtils.toJson(VersionCallbackJson(uid, mac_id, firmware_version)))

        val disposable = model.callback(uid, json).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    if (!result.contains("statusCode")) {
                        lastLogin()
                    }
                    // The String data payload is never read; success only calls showSuccess with
                    // an empty string.
                    val obj = GsonUtils.fromJson<BaseBean<String>>(result, object : TypeToken<BaseBean<String>?>() {}.type
                    )
                    if (obj.statusCode == 200) {
                        when (obj.errno) {
                            StatusCode.API_SUCCESS -> {
                                showSuccess("")
                            }
                            else -> showError(obj.errmsg)
                        }
                    } else {
                        showError("服务器出错！")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                it.cause?.let {
                    showError(it.throwException())
                }
            }
        }
        )
        addSubscription(disposable)
    }
}
