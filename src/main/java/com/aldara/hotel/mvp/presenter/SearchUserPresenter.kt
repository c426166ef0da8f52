/*
 * Backs the user search screen with two requests that share one pipeline. Each builds a JSON body,
 * DES-encrypts it with the key from UserPreference, sends it through SearchUserModel with the uid,
 * then decrypts the hex reply and parses it. searchUserData passes a paged BaseList of UserBean to
 * showUserList, and deleteManager passes a plain string to showSuccess. Both report failures
 * through showError, send empty or status-less replies to lastLogin, and require an attached view.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserBean
import com.aldara.hotel.bean.json.DeleteManagerJson
import com.aldara.hotel.bean.json.SearchUserJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.SearchUserModel
import com.aldara.hotel.mvp.view.SearchUserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class SearchUserPresenter : BasePresenter<SearchUserView.View>(), SearchUserView.Presenter {
    val model: SearchUserModel by lazy { SearchUserModel() }

    /**
     * page and pageSize are copied into the request as given, and this method checks no bounds on
     * them.
     */
    override fun searchUserData(uid: Int, lock_id: Int, is_admin: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        // One stored key serves both directions: it encrypts the body here and decrypts the reply
        // in the success handler.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        DesCbcUtil.encode(key!!, GsonUtils.toJson(SearchUserJson(uid, lock_id, is_admin, page, pageSize))).apply {
            // Serializes a second, identical SearchUserJson only for this log line. The body
            // actually sent is the encrypted result of encode.
            LogUtil.i("api", "json === " + GsonUtils.toJson(SearchUserJson(uid, lock_id, is_admin, page, pageSize)))
            addSubscription(model.searchUserData(uid, this)
                .subscribe({ response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (!Util.isEmpty(decode)) {
                            // A reply lacking the text statusCode calls lastLogin, and parsing
                            // still continues on the same text.
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            // The nested TypeToken lets Gson rebuild the BaseList wrapper with
                            // UserBean items.
                            GsonUtils.fromJson<BaseBean<BaseList<UserBean>>>(
                                decode,
                                object : TypeToken<BaseBean<BaseList<UserBean>>>() {}.type
                            ).apply {
                                // For example, statusCode 200 with errno equal to API_SUCCESS
                                // passes the BaseList to showUserList. Any other errno shows
                                // errmsg, and any other statusCode shows a fixed message.
                                if (statusCode == 200) {
                                    when (errno) {
                                        StatusCode.API_SUCCESS -> it.showUserList(data)
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        // Only a failure with a non-null cause is shown. Its message comes from
                        // throwException on that cause.
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }


    /**
     * Removes manager manage_id from lock_id. manage_id is a String while the other ids are Ints,
     * matching DeleteManagerJson.
     */
    override fun deleteManager(uid: Int, manage_id: String, lock_id: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        DesCbcUtil.encode(key!!, GsonUtils.toJson(DeleteManagerJson(uid, manage_id, lock_id))).apply {
            addSubscription(model.deleteManager(uid, this)
                .subscribe({response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        // An empty decrypted reply skips parsing and sends the view to lastLogin.
                        if (!Util.isEmpty(decode)) {
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            GsonUtils.fromJson<BaseBean<String>>(
                                decode,
                                object : TypeToken<BaseBean<String>>() {}.type
                            ).apply {
                                if (statusCode == 200) {
                                    when (errno) {
                                        // On success the server's data string goes straight to
                                        // showSuccess. Nothing is removed locally, so the view
                                        // must update its own list.
                                        StatusCode.API_SUCCESS -> it.showSuccess(data)
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        // Without a cause the failure is ignored and the view receives no
                        // callback.
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }
}
