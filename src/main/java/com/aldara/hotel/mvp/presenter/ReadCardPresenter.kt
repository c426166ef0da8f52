/*
 * Sends encrypted room, check-out and card requests for a card-reading screen and turns the
 * encrypted replies into view callbacks. Each method reads the stored DES key and serialises a
 * request object to JSON. It encrypts that JSON with DesCbcUtil and passes the uid and ciphertext
 * to ReadCardModel. The reply arrives as a hex string, which is converted to bytes, decrypted with
 * the same key and parsed into a BaseBean. Its statusCode and errno decide between the success
 * callback, errmsg, a fixed server-error message, and lastLogin when decryption yields nothing.
 * checkViewAttached runs before any work, and addSubscription hands every subscription to
 * BasePresenter.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.ReadCardJson
import com.aldara.hotel.bean.json.RoomCheckOutJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ReadCardModel
import com.aldara.hotel.mvp.view.ReadCardView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class ReadCardPresenter : BasePresenter<ReadCardView.View>(), ReadCardView.Presenter {
    /**
     * Built lazily on first use, then shared by all four requests of this presenter.
     */
    val model: ReadCardModel by lazy {
        ReadCardModel()
    }

    override fun getRoomInfo(uid: Int, card_num: String) {
        checkViewAttached()
        // The key is read fresh on every call and captured by the reply lambda, so the reply is
        // always decrypted with the key that encrypted its request; des!! throws before anything
        // is sent if the preference yields null.
        var des = UserPreference.getString(UserPreference.DES_KEY, "")
        val encode = DesCbcUtil.encode(des!!, GsonUtils.toJson(ReadCardJson(uid, card_num)))
        addSubscription(
            model.getRoomInfo(uid, encode)
                .subscribe(
                    {
                        mRootVIew?.apply {
                            // The model emits the encrypted body as hex text, so it must become
                            // bytes before DesCbcUtil can decrypt it.
                            val decode = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(decode)) {
                                // A decrypted body without a "statusCode" key triggers lastLogin,
                                // but parsing and the status checks below still run afterwards.
                                if (!decode.contains("statusCode")){
                                    mRootVIew?.lastLogin()
                                }
                                // The anonymous TypeToken subclass keeps the generic
                                // List<UserInfo> type at runtime; without it Gson could not build
                                // UserInfo elements.
                                val fromJson = GsonUtils.fromJson<BaseBean<List<UserInfo>>>(
                                    decode,
                                    object : TypeToken<BaseBean<List<UserInfo>>>() {}.type
                                )
                                // The transport status is checked before errno, so a reply with
                                // statusCode 500 shows the fixed server-error text even if its
                                // errno equals API_SUCCESS.
                                if (fromJson.statusCode == 200){
                                    if (fromJson.errno == StatusCode.API_SUCCESS) {
                                        mRootVIew?.showInfo(fromJson.data)
                                    } else {
                                        mRootVIew?.showError(fromJson.errmsg)
                                    }
                                }else{
                                    mRootVIew?.showError("服务器出错！")
                                }
                            } else {
                                // An empty decryption result is handled as a lost session, not as
                                // an error message.
                                mRootVIew?.lastLogin()
                            }
                            // Logging happens after the view callbacks, so it records the
                            // decrypted text whichever branch ran.
                            LogUtil.i("api", decode)
                        }
                    },
                    { t -> mRootVIew?.apply { t.cause?.let { showError(throwException(it)) } } }
                )
        )
    }

    override fun roomCheckOut(uid: Int, mac_id: String, manage_id: String) {
        checkViewAttached()
        // Same key handling as getRoomInfo: read once, forced non-null, and reused to decrypt the
        // reply.
        var des = UserPreference.getString(UserPreference.DES_KEY, "")
        val encode = DesCbcUtil.encode(
            des!!, GsonUtils.toJson(
                RoomCheckOutJson(
                    uid,
                    mac_id,
                    manage_id
                )
            )
        )
        addSubscription(
            model.roomCheckOut(uid, encode)
                .subscribe(
                    {
                        mRootVIew?.apply {
                            val decode = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(decode)) {
                                if (!decode.contains("statusCode")){
                                    mRootVIew?.lastLogin()
                                }
                                // The payload is typed as String only so the envelope parses; its
                                // data field is never read.
                                val fromJson = GsonUtils.fromJson<BaseBean<String>>(
                                    decode,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                                if (fromJson.statusCode == 200) {
                                    // Only failure is reported here; a successful check-out
                                    // produces no view callback at all.
                                    if (fromJson.errno != StatusCode.API_SUCCESS) {
                                        mRootVIew?.showError(fromJson.errmsg)
                                    }
                                } else {
                                    mRootVIew?.showError("服务器出错！")
                                }
                            } else {
                                mRootVIew?.lastLogin()
                            }
                            LogUtil.i("api", decode)
                        }
                    },
                    { t -> mRootVIew?.apply { t.cause?.let { showError(throwException(it)) } } }
                )
        )
    }

    override fun quitCardDecode(uid: Int) {
        checkViewAttached()
        val des = UserPreference.getString(UserPreference.DES_KEY, "")
        // The request body carries only the uid, wrapped in OnlyUidJson.
        val encode = DesCbcUtil.encode(des!!, GsonUtils.toJson(OnlyUidJson(uid)))
        addSubscription(
            model.quitCardDecode(uid, encode)
                .subscribe(
                    {
                        mRootVIew?.apply {
                            val decode = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(decode)) {
                                if (!decode.contains("statusCode")){
                                    mRootVIew?.lastLogin()
                                }
                                // The reply data is parsed as an NfcBean, which is what the view
                                // writes on success.
                                var fromJson = GsonUtils.fromJson<BaseBean<NfcBean>>(
                                    decode,
                                    object : TypeToken<BaseBean<NfcBean>>() {}.type
                                )
                                if (fromJson.statusCode == 200) {
                                    if (fromJson.errno == StatusCode.API_SUCCESS) {
                                        // On success the parsed NfcBean goes to write; a failing
                                        // errno shows errmsg instead.
                                        mRootVIew?.write(fromJson.data)
                                    } else {
                                        mRootVIew?.showError(fromJson.errmsg)
                                    }
                                } else {
                                    mRootVIew?.showError("服务器出错！")
                                }
                            } else {
                                mRootVIew?.lastLogin()
                            }
                            LogUtil.i("api", decode)
                        }
                    },
                    { t -> mRootVIew?.apply { t.cause?.let { showError(throwException(it)) } } }
                )
        )
    }

    /**
     * Sends the same ReadCardJson body as getRoomInfo but through the model's quitSyntony request.
     */
    override fun quitCardDecodeSyntony(uid: Int, card_num: String) {
        checkViewAttached()
        var des = UserPreference.getString(UserPreference.DES_KEY, "")
        val encode = DesCbcUtil.encode(des!!, GsonUtils.toJson(ReadCardJson(uid, card_num)))
        addSubscription(
            model.quitSyntony(uid, encode)
                .subscribe(
                    {
                        mRootVIew?.apply {
                            val decode = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(decode)){
                                if (!decode.contains("statusCode")){
                                    mRootVIew?.lastLogin()
                                }
                                // String? is used because this reply's data may be null and is
                                // ignored anyway.
                                var fromJson = GsonUtils.fromJson<BaseBean<String?>>(decode, object : TypeToken<BaseBean<String?>>() {}.type)
                                if (fromJson.statusCode == 200) {
                                    if (fromJson.errno == StatusCode.API_SUCCESS) {
                                        // Success is signalled with an empty message; nothing from
                                        // the reply body reaches the view.
                                        mRootVIew?.showSuccess("")
                                    } else {
                                        mRootVIew?.showError(fromJson.errmsg)
                                    }
                                } else {
                                    mRootVIew?.showError("服务器出错！")
                                }
                            }else{
                                mRootVIew?.lastLogin()
                            }
                            LogUtil.i("api", decode)
                        }
                    }
                    ,{
                            // Only throwables that carry a cause reach showError, with the message
                            // built by throwException from that cause.
                            t ->
                        mRootVIew?.apply{t.cause?.let{showError(throwException(it))}}
                    }
                )
        )
    }

}
