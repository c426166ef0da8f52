/*
 * Drives the password-management screen with four requests that all follow the same path. Each
 * builds a request object, serializes it to JSON, encrypts it with the DES key stored in
 * UserPreference, and hands the uid plus that token to GetPwdListModel. The reply is a hex string:
 * it is turned into bytes, decrypted with the same key and parsed into a BaseBean. The BaseBean's
 * statusCode and errno then decide which view callback runs. checkViewAttached must pass before
 * any request is built, and every subscription goes through addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.PassWordBean
import com.aldara.hotel.bean.json.GetPwdListJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.ReAddPasswordJson
import com.aldara.hotel.bean.json.UpPinInfoJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.GetPwdListModel
import com.aldara.hotel.mvp.view.GetPwdListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.google.gson.reflect.TypeToken

class GetPwdListPresenter : BasePresenter<GetPwdListView.View>(), GetPwdListView.Presenter {

    /**
     * Created on first use, so a presenter that never issues a request never builds the model.
     */
    val model by lazy { GetPwdListModel() }

    override fun getPwdList(uid: Int, mac_id: String, page: Int, pageSize: Int) {
        checkViewAttached()
        // The key read here both encrypts the request and, captured by the callback, decrypts the
        // reply, so a change to DES_KEY between send and reply is not picked up.
        val des_key = UserPreference.getString(UserPreference.DES_KEY,"")
        val data = GetPwdListJson(uid,mac_id,page,pageSize)
        val json = GsonUtils.toJson(data)
        // The encrypted JSON travels as the token, while uid is also passed to the model as a
        // plain argument.
        val token = DesCbcUtil.encode(des_key!!,json)

        // The decrypt-and-dispatch work runs inside mRootVIew?.apply, so if the view is null when
        // the reply arrives nothing is decrypted or shown.
        addSubscription(
                model.getPwdList(uid,token).subscribe(
                        {response ->
                            mRootVIew?.apply {
                                // The reply is treated as hex text: it is converted to bytes first
                                // and only then decrypted into the JSON string parsed below.
                                val data = DesCbcUtil.decode(des_key!!, ByteTool.hexStringToBytes(response))
                                LogUtil.i("api","data = $data")
                                // A response without a status code means the session is no longer valid
                                val hasStatusCode = data.contains("statusCode")
                                // lastLogin is called but execution continues, so the same string
                                // is still parsed and its status checked below.
                                if(!hasStatusCode){
                                    lastLogin()
                                }
                                // An anonymous TypeToken subclass keeps the nested generic type,
                                // so Gson can build BaseList<PassWordBean> rather than untyped
                                // maps.
                                val baseData:BaseBean<BaseList<PassWordBean>> = GsonUtils.fromJson(data,object :TypeToken<BaseBean<BaseList<PassWordBean>>>(){}.type)
                                // Success has two levels: statusCode 200 on the envelope, then
                                // errno equal to API_SUCCESS. A 200 with any other errno shows the
                                // server's errmsg, and any other statusCode shows a fixed
                                // server-error message.
                                if(baseData.statusCode==200){
                                    if(baseData.errno== StatusCode.API_SUCCESS){
                                        showPwdList(baseData.data)
                                    }else{
                                        showError(baseData.errmsg)
                                    }
                                }else{
                                    showError("服务器出错！")
                                }
                            }
                        }
                        , { t: Throwable ->
                            val cause = t.cause
                            // Only throwables that carry a cause reach the view, translated by
                            // throwException; one with a null cause produces no callback at all.
                            if (cause != null) mRootVIew?.showError(throwException(cause))
                        }
                )
        )
    }

    /**
     * Re-sends a stored password: the reply's lock data is passed to the view through addPassword.
     */
    override fun reAddPassword(uid: Int, mac_id: String, password_id: Int) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY,"")
        val data = ReAddPasswordJson(uid,mac_id,password_id)
        val json = GsonUtils.toJson(data)
        val token = DesCbcUtil.encode(des_key!!,json)

        addSubscription(
                model.reAddPassword(uid,token).subscribe(
                        {response ->
                            mRootVIew?.apply {
                                val data = DesCbcUtil.decode(des_key,ByteTool.hexStringToBytes(response))
                                LogUtil.i("api","data = $data")
                                val hasStatusCode = data.contains("statusCode")
                                if(!hasStatusCode){
                                    lastLogin()
                                }
                                var baseData:BaseBean<BaseData<LockInfo>> = GsonUtils.fromJson(data,object : TypeToken<BaseBean<BaseData<LockInfo>>>(){}.type)
                                if(baseData.statusCode==200){
                                    if(baseData.errno== StatusCode.API_SUCCESS){
                                        // Only the first entry of sendLockData is read, so a
                                        // successful reply is expected to hold at least one entry.
                                        // Its v value and the returned password_id go to the view.
                                        var opData:LockInfo = baseData.data.sendLockData[0]
                                        addPassword(opData.v,id = baseData.data.password_id)
                                    }else{
                                        showError(baseData.errmsg)
                                    }
                                }else{
                                    showError("服务器出错！")
                                }
                            }
                        }
                        , { t: Throwable ->
                            val cause = t.cause
                            if (cause != null) mRootVIew?.showError(throwException(cause))
                        }
                )
        )
    }

    /**
     * Uses the same ReAddPasswordJson body as reAddPassword; only the model call and the success
     * callback differ.
     */
    override fun deletePassword(uid: Int, mac_id: String, password_id: Int) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY,"")
        val data = ReAddPasswordJson(uid,mac_id,password_id)
        val json = GsonUtils.toJson(data)
        val token = DesCbcUtil.encode(des_key!!,json)

        addSubscription(
                model.deletePassword(uid,token).subscribe(
                        {response ->
                            mRootVIew?.apply {
                                val data = DesCbcUtil.decode(des_key,ByteTool.hexStringToBytes(response))
                                LogUtil.i("api","data = $data")
                                val hasStatusCode = data.contains("statusCode")
                                if(!hasStatusCode){
                                    lastLogin()
                                }
                                val baseData:BaseBean<BaseData<LockInfo>> = GsonUtils.fromJson(data,object : TypeToken<BaseBean<BaseData<LockInfo>>>(){}.type)
                                if(baseData.statusCode==200){
                                    if(baseData.errno== StatusCode.API_SUCCESS){
                                        // Unlike reAddPassword, the whole sendLockData list is
                                        // handed to the view together with the password_id.
                                        deletePasswordFinish(baseData.data.sendLockData,baseData.data.password_id)
                                    }else{
                                        showError(baseData.errmsg)
                                    }
                                }else{
                                    showError("服务器出错！")
                                }
                            }
                        }
                        , { t: Throwable ->
                            val cause = t.cause
                            if (cause != null) mRootVIew?.showError(throwException(cause))
                        }
                )
        )
    }

    /**
     * Sends a new start and end time and a note for one password; the int times are passed through
     * as given, with no range check here.
     */
    override fun updatePassword(uid: Int, start_time: Int, end_time: Int, note: String, password_id: Int) {
        checkViewAttached()
        val des_key = UserPreference.getString(UserPreference.DES_KEY,"")
        val data = UpPinInfoJson(uid,start_time,end_time,note,password_id)
        val json = GsonUtils.toJson(data)

        val token = DesCbcUtil.encode(des_key!!,json)
        // Logs the plaintext request JSON before it is sent encrypted.
        LogUtil.i("api","json == "+GsonUtils.toJson(UpPinInfoJson(uid,start_time,end_time,note,password_id)))

        addSubscription(
                model.updatePassword(uid,token).subscribe(
                        {response ->
                            mRootVIew?.apply {
                                val data = DesCbcUtil.decode(des_key,ByteTool.hexStringToBytes(response))
                                LogUtil.i("api","data = $data")
                                val hasStatusCode = data.contains("statusCode")
                                if(!hasStatusCode){
                                    lastLogin()
                                }
                                // The body is parsed as BaseData<LockInfo>, but on success only
                                // showSuccess with an empty message is called and the parsed data
                                // is not used.
                                val baseData:BaseBean<BaseData<LockInfo>> = GsonUtils.fromJson(data,object : TypeToken<BaseBean<BaseData<LockInfo>>>(){}.type)
                                if(baseData.statusCode==200){
                                    if(baseData.errno== StatusCode.API_SUCCESS){
                                        showSuccess("")
                                    }else{
                                        showError(baseData.errmsg)
                                    }
                                }else{
                                    showError("服务器出错！")
                                }
                            }
                        }
                        , { t: Throwable ->
                            val cause = t.cause
                            if (cause != null) mRootVIew?.showError(throwException(cause))
                        }
                )
        )
    }
}
