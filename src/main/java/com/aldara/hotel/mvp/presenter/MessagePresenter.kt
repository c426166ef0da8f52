/*
 * Runs the message screen's three server calls: sending a message, fetching a page of messages and
 * deleting one. Each method reads the stored DES key, turns a request object into JSON, encrypts
 * it and passes uid plus ciphertext to MessageModel. The hex reply is decrypted with the same key,
 * parsed into a BaseBean and routed to the view. checkViewAttached runs before any request is
 * built. Every subscription is handed to addSubscription. Callbacks read mRootVIew again and do
 * nothing when it is null.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.MessageBean
import com.aldara.hotel.bean.json.FaceListJson
import com.aldara.hotel.bean.json.MessageDeleteJson
import com.aldara.hotel.bean.json.MessageJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.MessageModel
import com.aldara.hotel.mvp.view.MessageView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class MessagePresenter: BasePresenter<MessageView.View>(), MessageView.Presenter {
    /**
     * Created lazily on first use; one MessageModel instance serves all three methods.
     */
    val model by lazy { MessageModel() }

    override fun sendMessage(uid: Int, lock_id: Int, content: String) {
        checkViewAttached()
        // The key is read once into a local, so request encryption and reply decryption use the
        // same value even if the stored key changes mid-request.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(MessageJson(uid, lock_id, content))
        // The non-null assertion throws before any request is made if getString returns null.
        val des = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.sendMessage(uid, des)
                .subscribe({ result ->
                    val view = mRootVIew
                    if (view != null) {
                        // The server answers with a hex string: it becomes bytes first, then is
                        // decrypted with the key captured above.
                        val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            // Decoded text without a "statusCode" field triggers lastLogin, but
                            // parsing and the status checks below still run afterwards.
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            val bean: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String?>?>() {}.type)
                            // There are two levels of check. For example, statusCode 200 with
                            // errno equal to API_SUCCESS shows data. statusCode 200 with any other
                            // errno shows the server's errmsg. Any statusCode other than 200, such
                            // as 500, shows the fixed server-error text whatever errno holds.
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
                            // An empty decrypted reply is treated as a lost session, not as an
                            // error message.
                            view.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { throwable ->
                    val view = mRootVIew
                    // Only the cause reaches throwException, so a throwable whose cause is null
                    // produces no feedback on screen.
                    val error = throwable.cause
                    if (view != null && error != null) {
                        view.showError(throwException(error))
                    }
                })
        // The returned Disposable is kept by the base presenter through addSubscription.
        addSubscription(disposable)
    }

    override fun getMessageList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // Paging uses FaceListJson, which carries uid, page and pageSize.
        val json = GsonUtils.toJson(FaceListJson(uid, page, pageSize))
        val des = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.getMessageList(uid, des)
                .subscribe({ result ->
                    val view = mRootVIew
                    if (view != null) {
                        val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            // The whole BaseList wrapper goes to showMessageList, not just its
                            // inner item list.
                            val bean: BaseBean<BaseList<MessageBean>> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<BaseList<MessageBean>?>?>() {}.type)
                            if (bean.statusCode == 200) {
                                if (bean.errno == StatusCode.API_SUCCESS) {
                                    view.showMessageList(bean.data)
                                } else {
                                    view.showError(bean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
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

    override fun deleteMessage(uid: Int, message_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The delete request carries only uid and the message id. Success shows whatever string
        // the server returns in data.
        val json = GsonUtils.toJson(MessageDeleteJson(uid, message_id))
        val des = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.deleteMessage(uid, des)
                .subscribe({ result ->
                    val view = mRootVIew
                    if (view != null) {
                        val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            val bean: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String?>?>() {}.type)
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
                            view.lastLogin()
                        }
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
