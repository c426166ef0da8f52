/*
 * Lists the users of a lock page by page and removes a user from it, through an encrypted API
 * keyed by the value stored under KEY. Each method encrypts a JSON body built from its arguments
 * and sends it with uid through UserListModel. The reply is then hex-decoded and decrypted with
 * the same key. An empty reply calls lastLogin, a non-200 statusCode shows a fixed server-error
 * message, and a non-success errno shows errmsg. Success goes to showUserList or showSuccess.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.RemoveUserJson
import com.aldara.hotel.bean.json.UserListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UserListModel
import com.aldara.hotel.mvp.view.UserListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * 用户列表
 */
class UserListPresenter : BasePresenter<UserListView.View>(), UserListView.Presenter {
    /**
     * Created lazily and shared by the list and remove requests.
     */
    val model by lazy { UserListModel() }
    /**
     * Requests one page of lock_id's users. page and pageSize are passed through unchanged in the
     * encrypted body.
     */
    override fun getUserList(uid: Int, lock_id: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.KEY, "")
        // The !! on the key throws if preferences return null; the same key later decrypts the
        // reply.
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(UserListJson(uid, lock_id, page, pageSize)))
        val disposable = model.getUserList(uid, data)
            .subscribe({ response ->
                mRootVIew?.apply {
                    val responseDecode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(responseDecode)) {
                        // A reply lacking a statusCode field calls lastLogin, and parsing still
                        // proceeds.
                        if (!responseDecode.contains("statusCode")) {
                            lastLogin()
                        }
                        // The payload is parsed as a BaseList of UserInfo, which is passed whole
                        // to showUserList.
                        val bean = GsonUtils.fromJson<BaseBean<BaseList<UserInfo>>>(responseDecode,
                            object : TypeToken<BaseBean<BaseList<UserInfo>>>() {}.type)
                        // For example, statusCode 200 with errno API_SUCCESS shows the page. 200
                        // with another errno shows errmsg, and a 500 shows the fixed message.
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showUserList(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    // Logged through LogUtil after whichever branch ran, including the empty case.
                    LogUtil.i("api", responseDecode)
                }
            }, { throwable ->
                mRootVIew?.apply {
                    // An error reaches the view only when the throwable has a cause.
                    if (throwable.cause != null) {
                        showError(throwException(throwable.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Removes deleteUid from lock_id on behalf of uid under manage_id. The list on screen is not
     * refreshed here.
     */
    override fun removeUser(uid: Int, lock_id: Int, deleteUid: Int, manage_id: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.KEY, "")
        val data = DesCbcUtil.encode(key!!, GsonUtils.toJson(RemoveUserJson(uid, lock_id, deleteUid, manage_id)))
        val disposable = model.removeUser(uid, data)
            .subscribe({ response ->
                mRootVIew?.apply {
                    val responseDecode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(responseDecode)) {
                        if (!responseDecode.contains("statusCode")) {
                            lastLogin()
                        }
                        // The data field is read as a string and shown unchanged through
                        // showSuccess.
                        val bean = GsonUtils.fromJson<BaseBean<String>>(responseDecode,
                            object : TypeToken<BaseBean<String>>() {}.type)
                        if (bean.statusCode == 200) {
                            if (bean.errno == StatusCode.API_SUCCESS) {
                                showSuccess(bean.data)
                            } else {
                                showError(bean.errmsg)
                            }
                        } else {
                            // Any statusCode other than 200 gets the same fixed message, whatever
                            // the body says.
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", responseDecode)
                }
            }, { throwable ->
                mRootVIew?.apply {
                    if (throwable.cause != null) {
                        showError(throwException(throwable.cause!!))
                    }
                }
            })
        // Hands the subscription to the base presenter, as every request here does.
        addSubscription(disposable)
    }
}
