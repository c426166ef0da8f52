/*
 * Sends the admin-transfer request and the user search for that screen, using the same pipeline as
 * the other presenters. A JSON request body is encrypted with the stored DES key. The hex reply is
 * decrypted with that key, parsed into a BaseBean and routed to the view by statusCode and errno.
 * Neither method calls checkViewAttached, so the request is always sent, and only the callbacks
 * check whether mRootVIew is still set.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.LockUserBean
import com.aldara.hotel.bean.json.MoveAdminJson
import com.aldara.hotel.bean.json.SearchUser1Json
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.MoveAdminModel
import com.aldara.hotel.mvp.view.MoveAdminView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class MoveAdminPresenter: BasePresenter<MoveAdminView.View>(), MoveAdminView.Presenter {
    /**
     * Created lazily on first use and shared by both methods.
     */
    val model by lazy { MoveAdminModel() }

    /**
     * mobile, adminPassWord and mac_id are placed in one MoveAdminJson, and the whole JSON string
     * is encrypted before it leaves this method.
     */
    override fun moveAdmin(uid: Int, mobile: String, adminPassWord: String, mac_id: String) {
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(MoveAdminJson(uid, mobile, adminPassWord, mac_id))
        // The non-null assertion throws before the request starts if no key can be read.
        val des = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.moveAdmin(uid, des)
                .subscribe({ result ->
                    val view = mRootVIew
                    if (view != null) {
                        // The hex reply is converted to bytes and decrypted with the same key
                        // captured for the request.
                        val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(decode)) {
                            // A reply missing "statusCode" calls lastLogin, and the parse and
                            // checks below still follow.
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            val bean: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String?>?>() {}.type)
                            // statusCode 200 with errno API_SUCCESS shows data, 200 with any other
                            // errno shows errmsg, and any other statusCode shows the fixed
                            // server-error text.
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    view.showSuccess(bean.data)
                                } else {
                                    view.showError(bean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            // An empty decrypted reply is handled as a lost session.
                            view.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { throwable ->
                    val view = mRootVIew
                    // Nothing is shown when the view is gone or the throwable has no cause.
                    val error = throwable.cause
                    if (view != null && error != null) {
                        view.showError(throwException(error))
                    }
                })
        addSubscription(disposable)
    }

    /**
     * searchUid is sent as a string next to mobile, with page and pageSize for paging.
     */
    override fun searchUser(uid: Int, mobile: String, searchUid: String, page: Int, pageSize: Int) {
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(SearchUser1Json(uid, mobile, searchUid, page, pageSize))
        val des = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.searchUser(uid, des)
                .subscribe({ result ->
                    val view = mRootVIew
                    if (view != null) {
                        val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            // bean.data is a BaseList, and only its inner data list is passed on
                            // to showSearchResult, not the wrapper itself.
                            val bean: BaseBean<BaseList<LockUserBean>> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<BaseList<LockUserBean>?>?>() {}.type)
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    view.showSearchResult(bean.data.data)
                                } else {
                                    view.showError(bean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        // The decrypted text is logged after the view has been updated.
                        LogUtil.i("api", decode)
                    }
                }, { throwable ->
                    val view = mRootVIew
                    val error = throwable.cause
                    if (view != null && error != null) {
                        view.showError(throwException(error))
                    }
                })
        addSubscription(disposable)
    }
}
