/*
 * Group (room category) management for one user: each public method serialises a request object to
 * JSON, encrypts it with DesCbcUtil under the DES key stored in UserPreference, and sends it
 * through MakeGroupModel. Each reply is a hex string that is turned back into bytes, decrypted
 * with the same key and parsed by Gson into a BaseBean. The outcome goes to the view: success
 * needs both statusCode equal to HTTP 200 and errno equal to StatusCode.API_SUCCESS; anything else
 * ends in showError, and empty decrypted text ends in lastLogin. Every request needs an attached
 * view, and each subscription is handed to BasePresenter through addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.json.AddGroupJson
import com.aldara.hotel.bean.json.DelCategoryJson
import com.aldara.hotel.bean.json.MyInfoJson
import com.aldara.hotel.bean.json.OrderGroupJson
import com.aldara.hotel.bean.json.SetGroupJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.MakeGroupModel
import com.aldara.hotel.mvp.view.MakeGroupView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

import java.net.HttpURLConnection

class MakeGroupPresenter : BasePresenter<MakeGroupView.View>(), MakeGroupView.Presenter {
    /**
     * Created on the first request and then reused by every method of this presenter.
     */
    val model: MakeGroupModel by lazy { MakeGroupModel() }
    override fun addGroup(uid: Int, room_category_id: Int, name: String) {
        // Runs before any key lookup or encryption, so a request is never built while no view is
        // attached.
        checkViewAttached()
        // The key is read again on every call; the same value encrypts the request and later
        // decrypts its reply inside the callback.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(AddGroupJson(uid, room_category_id, name))
        // Only the JSON body is encrypted; uid is also passed to the model as a separate argument.
        val encode = DesCbcUtil.encode(key!!, json)
        val subscribe = model.addGroup(uid, encode).subscribe({ result ->
            mRootVIew?.let {
                val baseBean: BaseBean<String>
                // responses arrive as hex-encoded DES ciphertext
                val s = ByteTool.hexStringToBytes(result)
                val decode = DesCbcUtil.decode(key!!, s)
                if (!Util.isEmpty(decode)) {
                    // Text without the substring "statusCode" triggers lastLogin, but parsing
                    // still continues below, so the view can get another callback after it.
                    if (!decode.contains("statusCode")) {
                        it.lastLogin()
                    }
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // a BaseBean<String> rather than a raw map.
                    baseBean = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                    // The check has two levels: the statusCode inside the payload comes first,
                    // then the application-level errno.
                    if (baseBean.statusCode == HttpURLConnection.HTTP_OK) {
                        // In addGroup only a failure reaches the view; a result of API_SUCCESS
                        // triggers no callback here.
                        if (baseBean.errno != StatusCode.API_SUCCESS) {
                            it.showError(baseBean.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                } else {
                    // Decrypted text that is empty is treated like the missing-statusCode case and
                    // sends the view to lastLogin.
                    it.lastLogin()
                }
                // The decrypted text is logged after routing, in every case, including the empty
                // one.
                LogUtil.i("api", decode)
            }
        }, { error ->
            mRootVIew?.run {
                // Only errors that carry a non-null cause reach the view, formatted by
                // throwException; an error without a cause produces no message.
                error.cause?.let { showError(throwException(it)) }
            }
        })
        // Registering the subscription lets BasePresenter manage its lifetime together with the
        // view.
        addSubscription(subscribe)
    }

    override fun getGroupList(uid: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(MyInfoJson(uid))
        val encode = DesCbcUtil.encode(key!!, json)
        val subscribe = model.getGroupList(uid, encode).subscribe({ result ->
            mRootVIew?.let {
                // The payload is parsed as a list of Category, so data is handed to showGroup
                // without any further conversion.
                val baseBean: BaseBean<List<Category>>
                val s = ByteTool.hexStringToBytes(result)
                val decode = DesCbcUtil.decode(key!!, s)
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode")) {
                        it.lastLogin()
                    }
                    baseBean = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<List<Category>>>() {}.type)
                    if (baseBean.statusCode == HttpURLConnection.HTTP_OK) {
                        // Unlike addGroup, the success branch here forwards the parsed list to the
                        // view.
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            it.showGroup(baseBean.data)
                        } else {
                            it.showError(baseBean.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                } else {
                    it.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { error ->
            mRootVIew?.run {
                error.cause?.let { showError(throwException(it)) }
            }
        })
        addSubscription(subscribe)
    }

    /**
     * position is not sent to the server; it is only passed back to the view after success, so the
     * view knows which row to update.
     */
    override fun setGroup(uid: Int, manage_id: Int, room_category_id: Int, position: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // SetGroupJson receives room_category_id as text; for example, 12 becomes "12" in the
        // request.
        val json = GsonUtils.toJson(SetGroupJson(uid, manage_id, room_category_id.toString()))
        val encode = DesCbcUtil.encode(key!!, json)
        val subscribe = model.setGroup(uid, encode).subscribe({ result ->
            mRootVIew?.let {
                val baseBean: BaseBean<String>
                val s = ByteTool.hexStringToBytes(result)
                val decode = DesCbcUtil.decode(key!!, s)
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode")) {
                        it.lastLogin()
                    }
                    baseBean = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                    if (baseBean.statusCode == HttpURLConnection.HTTP_OK) {
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            it.showSuccess(baseBean.data)
                            // callbackGroupName runs only after showSuccess, and only when errno
                            // equals API_SUCCESS.
                            it.callbackGroupName(position)
                        } else {
                            it.showError(baseBean.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                } else {
                    it.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { error ->
            mRootVIew?.run {
                error.cause?.let { showError(throwException(it)) }
            }
        })
        addSubscription(subscribe)
    }

    override fun deleteGroup(uid: Int, room_category_id: Int, position: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // Only uid and room_category_id go into the request; position does not reach the server.
        val json = GsonUtils.toJson(DelCategoryJson(uid, room_category_id))
        val encode = DesCbcUtil.encode(key!!, json)
        val subscribe = model.deleteGroup(uid, encode).subscribe({ result ->
            mRootVIew?.let {
                val baseBean: BaseBean<String>
                val s = ByteTool.hexStringToBytes(result)
                val decode = DesCbcUtil.decode(key!!, s)
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode")) {
                        it.lastLogin()
                    }
                    baseBean = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                    if (baseBean.statusCode == HttpURLConnection.HTTP_OK) {
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            it.showSuccess(baseBean.data)
                            // deleteSuccess follows the server message, so the view shows the text
                            // before it updates itself.
                            it.deleteSuccess()
                        } else {
                            it.showError(baseBean.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                } else {
                    it.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { error ->
            mRootVIew?.run {
                error.cause?.let { showError(throwException(it)) }
            }
        })
        addSubscription(subscribe)
    }

    /**
     * CategoryInfo is placed into OrderGroupJson as given; this presenter does not build or check
     * its format.
     */
    override fun setOrder(uid: Int, manage_id: Int, CategoryInfo: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(OrderGroupJson(uid, manage_id, CategoryInfo))
        val encode = DesCbcUtil.encode(key!!, json)
        // The model method used for this call is orderGroup, even though the presenter method is
        // called setOrder.
        val subscribe = model.orderGroup(uid, encode).subscribe({ result ->
            mRootVIew?.let {
                val baseBean: BaseBean<String>
                val s = ByteTool.hexStringToBytes(result)
                val decode = DesCbcUtil.decode(key!!, s)
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode")) {
                        it.lastLogin()
                    }
                    baseBean = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                    if (baseBean.statusCode == HttpURLConnection.HTTP_OK) {
                        if (baseBean.errno == StatusCode.API_SUCCESS) {
                            // On success only the server message is shown; no other view callback
                            // follows a reorder.
                            it.showSuccess(baseBean.data)
                        } else {
                            it.showError(baseBean.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                } else {
                    it.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { error ->
            mRootVIew?.run {
                // This uses the same cause-only error handling as the other four requests.
                error.cause?.let { showError(throwException(it)) }
            }
        })
        addSubscription(subscribe)
    }
}
