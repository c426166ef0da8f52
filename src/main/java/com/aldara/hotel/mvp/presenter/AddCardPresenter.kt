/*
 * Handles the card-adding and card-notify requests for the view and passes each server reply back
 * to it. Every method serialises a request object to JSON and encrypts it with DesCbcUtil, using
 * the key stored under UserPreference.DES_KEY. It sends the result through AddCardModel together
 * with the plain uid. The reply is a hex string: it is turned into bytes, decrypted with the same
 * key, parsed into a BaseBean and sent to one of the view callbacks. Each method first runs
 * checkViewAttached and registers its subscription with addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AddCardJson
import com.aldara.hotel.bean.json.AddCardOneJson
import com.aldara.hotel.bean.json.CardNotifyJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddCardModel
import com.aldara.hotel.mvp.view.AddCardView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddCardPresenter : BasePresenter<AddCardView.View>(), AddCardView.Presenter {

    /**
     * Built on first use, then shared by all four requests.
     */
    val model by lazy {
        AddCardModel()
    }

    override fun addCardStepOne(
            uid: Int,
            mac_id: String,
            manage_id: Int,
            start_time: Int,//开始时间
            end_time: Int//结束时间
    ) {
        checkViewAttached()
        // The key is read once per call and captured by the reply handler, so the request and its
        // reply always use the same key; the !! throws if getString returns null.
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")!!
        // Arguments follow the AddCardOneJson constructor order, with manage_id before the two
        // times.
        val json = GsonUtils.toJson(AddCardOneJson(uid, mac_id, manage_id, start_time, end_time))
        //加密数据
        val json_data = DesCbcUtil.encode(des_key, json)
        val mSubscribe = model.addCardStepOne(uid, json_data)
                .subscribe({ response ->
                    mRootVIew?.let {
                        // The reply is hex text, so it is converted to bytes before DES-CBC
                        // decryption.
                        val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            // A non-empty decrypted body that lacks the text statusCode triggers
                            // lastLogin. Parsing below still runs on that same body.
                            if (!decode.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The anonymous TypeToken subclass keeps the full generic type
                            // BaseBean<List<LockInfo>> at runtime, which Gson needs to build the
                            // list elements as LockInfo.
                            val entity = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(decode, object : TypeToken<BaseBean<List<LockInfo>>>() {}.type)
                            // There are two levels of checks. If statusCode is 200 and errno
                            // equals API_SUCCESS, the list goes to addOne. If statusCode is 200
                            // and errno differs, the server's errmsg is shown. Any other
                            // statusCode, such as 500, shows the fixed message instead.
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) {
                                    it.addOne(entity.data)
                                } else {
                                    it.showError(entity.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            // An empty decrypted body is treated the same way as a missing
                            // statusCode: the view is sent to lastLogin.
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { e ->
                    mRootVIew?.let {
                        // Only throwables with a cause are reported; throwException turns that
                        // cause into the text that is shown.
                        if (null != e.cause)
                            it.showError(throwException(e.cause!!))
                    }
                })
        // The subscription is kept with BasePresenter together with the other requests'
        // subscriptions.
        addSubscription(mSubscribe)
    }

    /**
     * This second step adds card_num to the step-one fields. Note that end_time comes before
     * start_time in these parameters.
     */
    override fun addCardStepTwo(
            uid: Int,
            mac_id: String,
            card_num: String,
            manage_id: Int,
            i: Int,
            end_time: Int,//结束时间
            start_time: Int //开始时间
    ) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")!!
        // AddCardJson takes end_time before start_time, matching this method's parameter order
        // rather than step one's order.
        val json = GsonUtils.toJson(AddCardJson(uid, mac_id, card_num, manage_id, i, end_time, start_time))
        //加密数据
        val json_data = DesCbcUtil.encode(des_key, json)
        // The request is serialised a second time here only to log the plain JSON.
        LogUtil.i("api", "json_data = ${GsonUtils.toJson(AddCardJson(uid, mac_id, card_num, manage_id, i, end_time, start_time))} ")
        val mSubscribe = model.addCardStepTwo(uid, json_data)
                .subscribe({ response ->

                    mRootVIew?.let {
                        val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The data here is a single BaseData<LockInfo> object, not a list,
                            // which carries sendLockData and card_id.
                            val entity = GsonUtils.fromJson< BaseBean<BaseData<LockInfo>>>(decode, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) {
                                    // A success passes both values to addTwo, the same callback
                                    // that addCardStepTwo2 uses.
                                    it.addTwo(entity.data.sendLockData, entity.data.card_id)
                                } else {
                                    it.showError(entity.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (null != e.cause)
                            it.showError(throwException(e.cause!!))
                    }
                })
        addSubscription(mSubscribe)
    }

    /**
     * The payload, decryption and parsing are the same as in addCardStepTwo; only the model call,
     * addCardStepTwo2, differs. Both end in addTwo, so the view cannot tell which call replied.
     */
    override fun addCardStepTwo2(
            uid: Int,
            mac_id: String,
            card_num: String,
            manage_id: Int,
            i: Int,
            end_time: Int,//结束时间
            start_time: Int //开始时间
    ) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = GsonUtils.toJson(AddCardJson(uid, mac_id, card_num, manage_id, i, end_time, start_time))
        //加密数据
        val json_data = DesCbcUtil.encode(des_key, json)
        LogUtil.i("api", "json_data = ${GsonUtils.toJson(AddCardJson(uid, mac_id, card_num, manage_id, i, end_time, start_time))} ")
        // This is the only line that differs from addCardStepTwo: the request goes through
        // model.addCardStepTwo2.
        val mSubscribe = model.addCardStepTwo2(uid, json_data)
                .subscribe({ response ->

                    mRootVIew?.let {
                        val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val entity = GsonUtils.fromJson< BaseBean<BaseData<LockInfo>>>(decode, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) {
                                    it.addTwo(entity.data.sendLockData, entity.data.card_id)
                                } else {
                                    it.showError(entity.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (null != e.cause)
                            it.showError(throwException(e.cause!!))
                    }
                })
        addSubscription(mSubscribe)
    }

    /**
     * Sends uid, card_id and action as a CardNotifyJson through model.notifyCard.
     */
    override fun deleteCallback(uid: Int, card_id: Int, action: String) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = GsonUtils.toJson(CardNotifyJson(uid, card_id, action))
        //加密数据
        val json_data = DesCbcUtil.encode(des_key, json)
        val mSubscribe = model.notifyCard(uid, json_data)
                .subscribe({ response ->

                    mRootVIew?.let {
                        val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++$decode")
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The reply data is parsed as a plain String.
                            val entity = GsonUtils.fromJson<BaseBean<String>>(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) {
                                    // On success, the data string goes straight to showSuccess.
                                    it.showSuccess(entity.data)
                                } else {
                                    it.showError(entity.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (null != e.cause)
                            it.showError(throwException(e.cause!!))
                    }
                })
        // Registered with the base presenter like the other three requests.
        addSubscription(mSubscribe)
    }
}
