/*
 * Sends three DES-encrypted lock requests to the server and turns each decrypted reply into a call
 * on the attached view. The three requests fetch the open parameters, ask for a lock opening and
 * report an opening result. Each method serializes a request object to JSON with Gson, encrypts it
 * with the stored DES key and passes uid and ciphertext to the model. The reply comes back as a
 * hex string, which is converted to bytes, decrypted with the same key and parsed into a BaseBean
 * before being routed to the view. A view must be attached before any of these methods is called.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Paramer
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.NewOpenLockJson
import com.aldara.hotel.bean.json.OpenLockJson
import com.aldara.hotel.bean.json.OpenNotifyJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.GetOpenParamerModel
import com.aldara.hotel.mvp.view.GetOpenParamerView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

import io.reactivex.functions.Consumer

class GetOpenParamerPresenter : BasePresenter<GetOpenParamerView.View>(), GetOpenParamerView.Presenter {


    /**
     * Created on the first request, so one model instance serves all three calls.
     */
    val model: GetOpenParamerModel by lazy { GetOpenParamerModel() }

    override fun getOpenParamer(uid: Int, mac_id: String) {
        // Fails early when no view is attached, before any encryption or network work starts.
        checkViewAttached()
        //加密请求参数
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = GsonUtils.toJson(OpenLockJson(uid, mac_id))
        // The key is read fresh on every call, and this same value later decrypts the reply, so
        // request and response always use one key.
        json = DesCbcUtil.encode(desKey!!, json)

        val mSubscription = model.getOpenLock(uid, json)
                .subscribe(object : Consumer<String> {
                    override fun accept(result: String) {
                        // The view may detach before the reply arrives; in that case the result is
                        // dropped without parsing.
                        val view = mRootVIew ?: return
                        //解密服务器返回的数据
                        val s = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        // An empty decrypted reply is treated as lost authorization and sends the
                        // user to login instead of showing an error.
                        if (!Util.isEmpty(s)) {
                            // A reply lacking the text "statusCode" also triggers lastLogin, and
                            // the code then still goes on to parse it below.
                            if (!s.contains("statusCode")) {
                                //无权限跳转页面
                                view.lastLogin()
                            }
                            // The anonymous TypeToken subclass keeps the Paramer type argument, so
                            // Gson can build the nested generic BaseBean<Paramer>.
                            val baseBean = GsonUtils.fromJson<BaseBean<Paramer>>(s, object : TypeToken<BaseBean<Paramer>>() {}.type)
                            // Two checks are applied: transport status first, then the API errno.
                            // For example, statusCode 200 with an errno other than API_SUCCESS
                            // shows the server's errmsg, while any other statusCode shows the
                            // fixed message.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    //成功时执行方法
                                    view.showParamer(baseBean.data.encryptData)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                //失败时执行方法
                                view.showError("服务器出错！")
                            }
                        } else {
                            //无权限跳转页面
                            view.lastLogin()
                        }
                        // Logs the decrypted text after the view has been notified, for every
                        // reply that reached this consumer.
                        LogUtil.i("api", s)
                    }
                }) { throwable ->
                    val view = mRootVIew ?: return@subscribe
                    // Only errors that carry a cause reach the view; throwException turns that
                    // cause into the shown message.
                    if (throwable.cause != null) {
                        view.showError(throwException(throwable.cause!!))
                    }
                }

        // Handing the subscription to the base presenter lets it own the request's lifetime
        // together with the other calls.
        addSubscription(mSubscription)
    }

    /**
     * The opening result and quantity are sent to the server; on success the view gets back the
     * same resultt it passed in, not server data.
     */
    override fun openNotify(uid: Int, mac_id: String, historyId: Int, resultt: Int, quantity: String) {
        checkViewAttached()
        //加密请求参数
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = GsonUtils.toJson(OpenNotifyJson(uid, mac_id, historyId, resultt, quantity))
        json = DesCbcUtil.encode(desKey!!, json)

        val mSubscription = model.openNotify(uid, json)
                .subscribe(object : Consumer<String> {
                    override fun accept(result: String) {
                        val view = mRootVIew ?: return
                        //解密服务器返回的数据
                        val s = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(s)) {
                            if (!s.contains("statusCode")) {
                                //无权限跳转页面
                                view.lastLogin()
                            }
                            // The data is typed as String because only the status fields are read
                            // from this reply.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(s, object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    //成功时执行方法
                                    view.showResult(resultt)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                //失败时执行方法
                                view.showError("服务器出错！")
                            }
                        } else {
                            //无权限跳转页面
                            view.lastLogin()
                        }
                        LogUtil.i("api", s)
                    }
                }) { throwable ->
                    val view = mRootVIew ?: return@subscribe
                    if (throwable.cause != null) {
                        view.showError(throwException(throwable.cause!!))
                    }
                }

        addSubscription(mSubscription)
    }

    /**
     * Asks the server for lock data. The success reply carries the bytes to send to the lock and a
     * history id for this opening.
     */
    override fun openLock(uid: Int, mac_id: String, manager_id: Int, has_manage: Int) {
        checkViewAttached()
        //加密请求参数
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = GsonUtils.toJson(NewOpenLockJson(uid, mac_id, manager_id, has_manage))
        json = DesCbcUtil.encode(desKey!!, json)

        val mSubscription = model.openLock(uid, json)
                .subscribe(object : Consumer<String> {
                    override fun accept(result: String) {
                        val view = mRootVIew ?: return
                        //解密服务器返回的数据
                        val s = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(s)) {
                            if (!s.contains("statusCode")) {
                                //无权限跳转页面
                                view.lastLogin()
                            }
                            // The doubly nested generic BaseBean<BaseData<LockInfo>> needs its own
                            // TypeToken, so Gson fills in LockInfo's fields.
                            val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(s, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    //成功时执行方法
                                    view.lockOpen(baseBean.data.sendLockData, baseBean.data.historyId, mac_id)
                                } else {
                                    // mac_id in the success call above comes from this method's
                                    // own argument, not from the reply.
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                //失败时执行方法
                                view.showError("服务器出错！")
                            }
                        } else {
                            //无权限跳转页面
                            view.lastLogin()
                        }
                        LogUtil.i("api", s)
                    }
                }) { throwable ->
                    val view = mRootVIew ?: return@subscribe
                    if (throwable.cause != null) {
                        view.showError(throwException(throwable.cause!!))
                    }
                }

        // Registered like the other two calls, so this request is owned by the base presenter as
        // well.
        addSubscription(mSubscription)
    }

}
