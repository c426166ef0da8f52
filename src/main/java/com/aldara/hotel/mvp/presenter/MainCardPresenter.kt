/*
 * Drives a card-management screen by sending five encrypted requests (add, notify, fetch key, page
 * list and delete) and routing each decrypted reply to the attached view. Every method follows the
 * same path. It builds a JSON payload object and serializes it with Gson. It encrypts that text
 * with the DES key stored in user preferences and passes the uid and ciphertext to the model. It
 * then decodes the hex reply with the same key, parses it into a BaseBean of the expected type and
 * picks a view callback. The view must be attached first, since each call begins with
 * checkViewAttached, and every subscription is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.MainCardBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.MainCardAddJson
import com.aldara.hotel.bean.json.MainCardDeleteJson
import com.aldara.hotel.bean.json.MainCardNotifyJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.PageListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.MainCardModel
import com.aldara.hotel.mvp.view.MainCardView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class MainCardPresenter: BasePresenter<MainCardView.View>(),MainCardView.Presenter {

    /**
     * Created lazily on the first request and then reused by all five calls.
     */
    val model by lazy { MainCardModel() }

    /**
     * Adds a card; on success the view receives the whole NfcBean through showCardData.
     */
    override fun m1Add(uid: Int, card_num: String, card_function: Int, endtime: Int, manage_id: Int, is_check: Int, note: String) {
        checkViewAttached()
        // The key is read once and captured by the callback, so the request and its reply are
        // handled with the same key even if the stored preference changes before the reply
        // arrives.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val gson = GsonUtils.toJson(MainCardAddJson(uid, card_num, card_function, endtime, manage_id, is_check, note))
        // The `!!` makes a null key throw here, before any request is sent.
        val encryptStr = DesCbcUtil.encode(desKey!!, gson)
        val subscription = model.m1Add(uid,encryptStr).subscribe({
            // The view may have detached while the request was in flight; returning here skips
            // decoding for a view that is gone.
            if (mRootVIew == null) return@subscribe
            // The reply body is hex text, so it is turned back into bytes before DES decryption.
            val decodeStr = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
            LogUtil.i("api", "+++++++"+decodeStr)
            // An empty decryption result goes straight to lastLogin, and nothing is parsed.
            if (Util.isEmpty(decodeStr)){
                mRootVIew?.lastLogin()
            }else{
                // A reply without the text "statusCode" also triggers lastLogin, yet the code
                // still goes on to parse it below.
                if(!decodeStr.contains("statusCode"))
                    mRootVIew?.lastLogin()
                val data = GsonUtils.fromJson<BaseBean<NfcBean>>(decodeStr, object : TypeToken<BaseBean<NfcBean>>() {}.type)
                // Success needs two checks to pass. For example, statusCode 200 with an errno
                // other than API_SUCCESS shows the server's errmsg. Any statusCode other than 200
                // shows the fixed server-error message instead.
                if (data.statusCode == 200){
                    if (data.errno == StatusCode.API_SUCCESS){
                        mRootVIew?.showCardData(data.data)
                    }else{
                        mRootVIew?.showError(data.errmsg)
                    }
                }else
                    mRootVIew?.showError("服务器出错！")
            }
            LogUtil.i("api", decodeStr)
        }, {
            // Only errors that carry a cause reach the view, with the text built by
            // throwException; an error whose cause is null is dropped without any message.
            mRootVIew?.let { rootView ->
                it.cause?.let {cause ->
                    rootView.showError(throwException(cause))
                }
            }
        })
        // Registered with the base presenter like every other request in this class.
        addSubscription(subscription)
    }

    /**
     * The payload holds only uid and card number; the reply's data is parsed as a String but never
     * used, and the view just gets notifySuccess.
     */
    override fun m1Notify(uid: Int, card_num: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val gson = GsonUtils.toJson(MainCardNotifyJson(uid, card_num))
        val encryptStr = DesCbcUtil.encode(desKey!!, gson)
        val subscription = model.m1Notify(uid,encryptStr).subscribe({
            if (mRootVIew == null) return@subscribe
            val decodeStr = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
            LogUtil.i("api", "+++++++"+decodeStr)
            if (Util.isEmpty(decodeStr)){
                mRootVIew?.lastLogin()
            }else{
                if(!decodeStr.contains("statusCode"))
                    mRootVIew?.lastLogin()
                val data = GsonUtils.fromJson<BaseBean<String>>(decodeStr, object : TypeToken<BaseBean<String>>() {}.type)
                if (data.statusCode == 200){
                    if (data.errno == StatusCode.API_SUCCESS){
                        mRootVIew?.notifySuccess()
                    }else{
                        mRootVIew?.showError(data.errmsg)
                    }
                }else
                    mRootVIew?.showError("服务器出错！")
            }
            LogUtil.i("api", decodeStr)
        }, {
            mRootVIew?.let { rootView ->
                it.cause?.let {cause ->
                    rootView.showError(throwException(cause))
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Parses the same NfcBean type as m1Add but passes only its key field to showKey.
     */
    override fun getCardKey(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val gson = GsonUtils.toJson(OnlyUidJson(uid))
        val encryptStr = DesCbcUtil.encode(desKey!!, gson)
        val subscription = model.getCardKey(uid,encryptStr).subscribe({
            if (mRootVIew == null) return@subscribe
            val decodeStr = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
            LogUtil.i("api", "+++++++"+decodeStr)
            if (Util.isEmpty(decodeStr)){
                mRootVIew?.lastLogin()
            }else{
                if(!decodeStr.contains("statusCode"))
                    mRootVIew?.lastLogin()
                val data = GsonUtils.fromJson<BaseBean<NfcBean>>(decodeStr, object : TypeToken<BaseBean<NfcBean>>() {}.type)
                if (data.statusCode == 200){
                    if (data.errno == StatusCode.API_SUCCESS){
                        mRootVIew?.showKey(data.data.key)
                    }else{
                        mRootVIew?.showError(data.errmsg)
                    }
                }else
                    mRootVIew?.showError("服务器出错！")
            }
            LogUtil.i("api", decodeStr)
        }, {
            mRootVIew?.let { rootView ->
                it.cause?.let {cause ->
                    rootView.showError(throwException(cause))
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Page and pageSize travel only inside the encrypted payload; the model call itself receives
     * just the uid and the ciphertext.
     */
    override fun m1List(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val gson = GsonUtils.toJson(PageListJson(uid,page,pageSize))
        val encryptStr = DesCbcUtil.encode(desKey!!, gson)
        val subscription = model.m1List(uid,encryptStr).subscribe({
            if (mRootVIew == null) return@subscribe
            val decodeStr = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
            LogUtil.i("api", "+++++++"+decodeStr)
            if (Util.isEmpty(decodeStr)){
                mRootVIew?.lastLogin()
            }else{
                if(!decodeStr.contains("statusCode"))
                    mRootVIew?.lastLogin()
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson can
                // build a BaseList of MainCardBean rather than untyped maps.
                val data = GsonUtils.fromJson<BaseBean<BaseList<MainCardBean>>>(decodeStr, object : TypeToken<BaseBean<BaseList<MainCardBean>>>() {}.type)
                if (data.statusCode == 200){
                    if (data.errno == StatusCode.API_SUCCESS){
                        // The whole BaseList is handed to the view, which decides how to use the
                        // paging it carries.
                        mRootVIew?.showCardList(data.data)
                    }else{
                        mRootVIew?.showError(data.errmsg)
                    }
                }else
                    mRootVIew?.showError("服务器出错！")
            }
            LogUtil.i("api", decodeStr)
        }, {
            mRootVIew?.let { rootView ->
                it.cause?.let {cause ->
                    rootView.showError(throwException(cause))
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Id selects the record to remove; the String data in the reply is ignored, and success is
     * reported only through deleteSuccess.
     */
    override fun m1Delete(uid: Int, id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val gson = GsonUtils.toJson(MainCardDeleteJson(uid, id))
        val encryptStr = DesCbcUtil.encode(desKey!!, gson)
        val subscription = model.m1Delete(uid,encryptStr).subscribe({
            if (mRootVIew == null) return@subscribe
            val decodeStr = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
            LogUtil.i("api", "+++++++"+decodeStr)
            if (Util.isEmpty(decodeStr)){
                mRootVIew?.lastLogin()
            }else{
                if(!decodeStr.contains("statusCode"))
                    mRootVIew?.lastLogin()
                // The parse type matches m1Notify, since both replies carry nothing the view needs
                // beyond status and errmsg.
                val data = GsonUtils.fromJson<BaseBean<String>>(decodeStr, object : TypeToken<BaseBean<String>>() {}.type)
                if (data.statusCode == 200){
                    if (data.errno == StatusCode.API_SUCCESS){
                        mRootVIew?.deleteSuccess()
                    }else{
                        mRootVIew?.showError(data.errmsg)
                    }
                }else
                    mRootVIew?.showError("服务器出错！")
            }
            LogUtil.i("api", decodeStr)
        }, {
            mRootVIew?.let { rootView ->
                it.cause?.let {cause ->
                    rootView.showError(throwException(cause))
                }
            }
        })
        addSubscription(subscription)
    }
}
