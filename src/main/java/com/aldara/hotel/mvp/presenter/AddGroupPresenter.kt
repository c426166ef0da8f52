/*
 * Creates a named group for a room category by sending an encoded AddGroupJson through
 * AddGroupModel and reporting the result to the attached view. The request JSON is encoded with
 * DesCbcUtil using the stored DES_KEY, and the hex reply is decoded with that same key before Gson
 * parses it as BaseBean<String>. A statusCode of 200 with errno API_SUCCESS calls showSuccess with
 * the data; another errno shows errmsg, and another statusCode shows a fixed message. Empty
 * decoded text calls lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AddGroupJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddGroupModel
import com.aldara.hotel.mvp.view.AddGroupView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddGroupPresenter :BasePresenter<AddGroupView.View>(),AddGroupView.Presenter{
    val model by lazy { AddGroupModel() }
    override fun addGroup(uid: Int, room_category_id: Int, name: String) {
        // The view check runs before any key lookup or encoding, so nothing is sent for a detached
        // view.
        checkViewAttached()
        var secretKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val str = GsonUtils.toJson(AddGroupJson(uid,room_category_id,name))
        val params = DesCbcUtil.encode(secretKey!!, str)
        val disposable = model.addGroup(uid,params)
                .subscribe({ response ->
                    //处理数据
                    mRootVIew?.let {
                        // Response is hex text: it becomes bytes first, then is decoded with the
                        // key captured above.
                        val data = DesCbcUtil.decode(secretKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++" + data)
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew?.lastLogin()
                            }
                            val result = GsonUtils.fromJson<BaseBean<String>>(data, object : TypeToken<BaseBean<String>>() {}.type)
                            // statusCode is checked before errno; for example, statusCode 200 with
                            // errno equal to API_SUCCESS reaches showSuccess, and any other
                            // statusCode reports the server-error text without looking at errno.
                            if (result.statusCode == 200) {
                                if (result.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew?.showSuccess(result.data)
                                } else {
                                    mRootVIew?.showError(result.errmsg)
                                }
                            } else {
                                mRootVIew?.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, { e ->
                    //处理错误
                    mRootVIew?.let {
                        // Failures with a null cause produce no view message.
                        if (e.cause != null) {
                            mRootVIew?.showError(throwException(e.cause!!))
                        }
                    }
                })
        // The subscription is handed to the base presenter together with any others it holds.
        addSubscription(disposable)
    }
}
