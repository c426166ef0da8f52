/*
 * Drives the card management screen by checking that a view is attached, serializing the arguments
 * to JSON, DES-encrypting them with the stored key and sending them through CardManageModel.
 * Replies arrive as hex text and are decrypted with the same key. Gson then parses each reply into
 * the BaseBean shape that call expects, and statusCode and errno choose one view callback. All
 * four methods share this decode, branch and error path, and each hands its subscription to
 * addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.CardInfo
import com.aldara.hotel.bean.json.CardJson
import com.aldara.hotel.bean.json.CardNotifyJson
import com.aldara.hotel.bean.json.PriceListJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CardManageModel
import com.aldara.hotel.mvp.view.CardManageView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class CardManagePresenter : BasePresenter<CardManageView.View>(), CardManageView.Presenter {

    val model: CardManageModel by lazy { CardManageModel() }

    /**
     * Requests one page of cards for a manager. The paging values travel inside the encrypted
     * PriceListJson, while uid is also passed to the model unencrypted.
     */
    override fun getCardList(uid: Int, manage_id: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        // The key is read on every call, and the same key must decrypt the reply.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(
            PriceListJson(
                uid,
                manage_id,
                page,
                pageSize
            )
        )
        val encodeJson = DesCbcUtil.encode(desKey!!, json)
        // Logs the unencrypted request, rebuilding it from the arguments instead of reusing json.
        LogUtil.i(
            "api",
            "json = " + GsonUtils.toJson(PriceListJson(uid, manage_id, page, pageSize))
        )
        // If mRootVIew is null when a reply arrives, the whole reply is ignored, including its log
        // line.
        val subscription = model.getCardList(uid, encodeJson)
            .subscribe({ response ->
                mRootVIew?.let {
                    // The reply body is hex text, so it is converted to raw bytes before being
                    // decrypted with desKey.
                    val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                    // An empty decryption result is treated as a lost session: the view gets
                    // lastLogin and nothing is parsed.
                    if (!Util.isEmpty(decode)) {
                        // Decrypted text without a statusCode field also triggers lastLogin, but
                        // parsing and the branch below still run.
                        if (!decode.contains("statusCode"))
                            it.lastLogin()
                        // The anonymous TypeToken keeps the nested generic type, so Gson builds
                        // CardInfo items rather than maps.
                        val baseBean = GsonUtils.fromJson<BaseBean<BaseList<CardInfo>>>(
                            decode, object :
                                TypeToken<BaseBean<BaseList<CardInfo>>>() {}.type
                        )

                        // The first else belongs to the inner if. With statusCode 200 and errno
                        // API_SUCCESS the list is shown, and with 200 and any other errno errmsg
                        // is shown. Any other statusCode, say 500, shows the generic server error.
                        if (baseBean.statusCode == 200) if (baseBean.errno == StatusCode.API_SUCCESS)
                            it.showCardList(baseBean.data)
                        else
                            it.showError(baseBean.errmsg)
                        else
                            it.showError("服务器出错！")
                    } else
                        it.lastLogin()
                    LogUtil.i("api", decode)
                }
            }, { e ->
                val ex = e.cause
                // Only the wrapped cause is turned into a message by throwException, so an error
                // without a cause, or a detached view, gives no feedback.
                mRootVIew?.let { view ->
                    ex?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        // The subscription is handed to the base presenter instead of being kept in this class.
        addSubscription(subscription)
    }

    /**
     * Asks the server to sync one card and passes the resulting LockInfo list to the view's
     * syncCard.
     */
    override fun syncCard(uid: Int, card_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(CardJson(uid, card_id))
        val encodeJson = DesCbcUtil.encode(desKey!!, json)
        val subscription = model.syncCard(uid, encodeJson)
            .subscribe({ response ->
                mRootVIew?.let {
                    val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(decode)) {
                        if (!decode.contains("statusCode"))
                            it.lastLogin()
                        val baseBean = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(
                            decode, object :
                                TypeToken<BaseBean<List<LockInfo>>>() {}.type
                        )

                        if (baseBean.statusCode == 200) if (baseBean.errno == StatusCode.API_SUCCESS)
                            it.syncCard(baseBean.data)
                        else
                            it.showError(baseBean.errmsg)
                        else
                            it.showError("服务器出错！")
                    } else
                        it.lastLogin()
                    LogUtil.i("api", decode)
                }
            }, { e ->
                val ex = e.cause
                mRootVIew?.let { view ->
                    ex?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscription)
    }

    /**
     * Deletes a card, and the reply carries the lock data to send along with the card id.
     */
    override fun deleteCard(uid: Int, card_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(CardJson(uid, card_id))
        val encodeJson = DesCbcUtil.encode(desKey!!, json)
        val subscription = model.deleteCard(uid, encodeJson)
            .subscribe({ response ->
                mRootVIew?.let {
                    val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(decode)) {
                        if (!decode.contains("statusCode"))
                            it.lastLogin()
                        val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(
                            decode, object :
                                TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type
                        )

                        if (baseBean.statusCode == 200) if (baseBean.errno == StatusCode.API_SUCCESS)
                            // The view receives sendLockData and card_id from the reply's data,
                            // not the card_id this method was called with.
                            it.deleteCard(
                                baseBean.data.sendLockData,
                                baseBean.data.card_id
                            )
                        else
                            it.showError(baseBean.errmsg)
                        else
                            it.showError("服务器出错！")
                    } else
                        it.lastLogin()
                    LogUtil.i("api", decode)
                }
            }, { e ->
                val ex = e.cause
                mRootVIew?.let { view ->
                    ex?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscription)
    }

    /**
     * Reports an action taken on a card through notifyCard, sending a CardNotifyJson of uid, card
     * id and action.
     */
    override fun deleteCallback(uid: Int, card_id: Int, action: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(CardNotifyJson(uid, card_id, action))
        val encodeJson = DesCbcUtil.encode(desKey!!, json)
        val subscription = model.notifyCard(uid, encodeJson)
            .subscribe({ response ->
                mRootVIew?.let {
                    val decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                    if (!Util.isEmpty(decode)) {
                        if (!decode.contains("statusCode"))
                            it.lastLogin()
                        val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                            decode,
                            object : TypeToken<BaseBean<String>>() {}.type
                        )
                        // On success the reply's data string goes to the view as a success
                        // message.
                        if (baseBean.statusCode == 200) if (baseBean.errno == StatusCode.API_SUCCESS)
                            it.showSuccess(baseBean.data)
                        else
                            it.showError(baseBean.errmsg)
                        else
                            it.showError("服务器出错！")
                    } else
                        it.lastLogin()
                    LogUtil.i("api", decode)
                }
            }, { e ->
                val ex = e.cause
                mRootVIew?.let { view ->
                    ex?.let {
                        view.showError(throwException(it))
                    }
                }
            })
        addSubscription(subscription)
    }

}
