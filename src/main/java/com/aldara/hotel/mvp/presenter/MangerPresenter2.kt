/*
 * Asks the server, through ManagerModel2, for a user's manager contact and for the user info tied
 * to a lock id, then reports the outcome to a ManagerView2.View. Both methods take the same path:
 * build a request object, serialize it with GsonUtils, encode it with DesCbcUtil under the DES_KEY
 * read from UserPreference, and subscribe to the model call. The reply is hex-decoded and then
 * decoded with that same key, which the success lambda captures, before it is parsed into a
 * BaseBean. Each subscription goes to addSubscription, and every view callback runs through
 * mRootVIew, so nothing is shown when no view is attached.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.ParentHolder
import com.aldara.hotel.bean.ParentStatus
import com.aldara.hotel.bean.json.GetManagerJson
import com.aldara.hotel.bean.json.GetUserInfoByLockIdJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ManagerModel2
import com.aldara.hotel.mvp.view.ManagerView2
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util

class MangerPresenter2 : BasePresenter<ManagerView2.View>(), ManagerView2.Presenter {

    /**
     * Created on first use and kept for the life of the presenter, so both requests share one
     * ManagerModel2.
     */
    val model: ManagerModel2 by lazy { ManagerModel2() }

    override fun getManager(uid: Int, checkUid: String) {
        // Called first, so the base presenter's view check runs before the key is read and a
        // request is built.
        checkViewAttached()
        //获取des key
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        //将des加密
        var json = DesCbcUtil.encode(des_key!!, GsonUtils.toJson(GetManagerJson(uid, checkUid)))
        Log.i("api", "json == " + GsonUtils.toJson(GetManagerJson(uid, checkUid)))

        // The model gets the raw uid plus the encoded payload, and the key read above is reused
        // later to decode the reply.
        val disposable = model.getManager(uid, json)
            .subscribe({
                // The reply is handled only while a view is attached; when mRootVIew is null the
                // result is dropped without being decoded.
                mRootVIew?.let { rootVIew ->
                    //将返回的字符串转化为字节数组然后解码
                    val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(it))

                    Log.i("api", "+++++++" + decode)

                    // An empty decoded body is treated as a lost session and goes to lastLogin
                    // instead of being parsed.
                    if (!Util.isEmpty(decode)) {
                        // A non-empty body that lacks a statusCode field also calls lastLogin, but
                        // control still falls through to the parsing below.
                        if (!decode.contains("statusCode")) {
                            rootVIew.lastLogin()
                        }

                        //将json转化为对象
                        val baseBean = GsonUtils.fromJson<BaseBean<ParentHolder>>(
                            decode, object : com.google.gson.reflect.TypeToken<BaseBean<ParentHolder>>() {}.type
                        )
                        // Only statusCode 200 goes on to the errno check; any other status shows
                        // the fixed server-error text.
                        if (baseBean.statusCode == 200) {
                            when (baseBean.errno) {
                                StatusCode.API_SUCCESS -> {
                                    // A parentUid of 0 means no manager is set, so the mobile
                                    // number is shown only for a non-zero id; for example,
                                    // parentUid 0 gives the not-found message.
                                    if (baseBean.data.parentUid != 0) {
                                        rootVIew.showManager(baseBean.data.parentInfo.mobile)
                                    } else {
                                        rootVIew.showError("客服经理不存在")
                                    }
                                }
                                else -> {
                                    rootVIew.showError(baseBean.errmsg)
                                }
                            }
                        } else {
                            rootVIew.showError("服务器出错！")
                        }
                    } else {
                        rootVIew.lastLogin()
                    }
                    LogUtil.i("api", decode)
                }

            }, { t ->
                mRootVIew?.let { rootVIew ->
                    if (t.cause != null) {
                        // An error is shown only when the throwable has a cause, and
                        // throwException turns that cause into the message text; a throwable whose
                        // cause is null is dropped without any view call.
                        rootVIew.showError(throwException(t.cause!!))
                    }
                }
            })
        // Registered with the base presenter so this subscription is tracked along with the
        // others.
        addSubscription(disposable)

    }

    /**
     * Follows the same request and reply path as getManager, but sends GetUserInfoByLockIdJson and
     * expects ParentStatus as the data.
     */
    override fun getUserInfoByLockId(uid: Int, lock_id: Int) {
        checkViewAttached()
        //获取des key
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        //将des加密
        var json = DesCbcUtil.encode(des_key!!, GsonUtils.toJson(GetUserInfoByLockIdJson(uid, lock_id)))
        Log.i("api", "json == " + GsonUtils.toJson(GetUserInfoByLockIdJson(uid, lock_id)))

        val disposable = model.getUserInfoByLockId(uid, json)
            .subscribe({
                mRootVIew?.let { rootVIew ->
                    //将返回的字符串转化为字节数组然后解码
                    val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(it))

                    Log.i("api", "+++++++" + decode)

                    if (!Util.isEmpty(decode)) {
                        if (!decode.contains("statusCode")) {
                            rootVIew.lastLogin()
                        }

                        //将json转化为对象
                        val baseBean =
                            GsonUtils.fromJson<BaseBean<ParentStatus>>(
                                decode,
                                object : com.google.gson.reflect.TypeToken<BaseBean<ParentStatus?>?>() {}.type
                            )

                        if (baseBean.statusCode == 200) {
                            when (baseBean.errno) {
                                StatusCode.API_SUCCESS -> {
                                    // On success the whole ParentStatus goes to the view, and none
                                    // of its fields are checked here.
                                    rootVIew.showStatue(baseBean.data)
                                }
                                else -> {
                                    rootVIew.showError(baseBean.errmsg)
                                }
                            }
                        } else {
                            rootVIew.showError("服务器出错！")
                        }
                    } else {
                        rootVIew.lastLogin()
                    }
                    LogUtil.i("api", decode)
                }

            }, { t ->
                mRootVIew?.let { rootVIew ->
                    if (t.cause != null) {
                        rootVIew.showError(throwException(t.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }

}
