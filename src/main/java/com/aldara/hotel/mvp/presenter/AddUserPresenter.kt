/*
 * Sends an encrypted add-user request through AddUserModel and reports the outcome to the view.
 * The presenter serializes an AddUserJson and encrypts it with a stored key. The hex reply is
 * decrypted with that same key and parsed into a BaseBean of String, and its statusCode and errno
 * choose between showSuccess, showError and lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AddUserJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddUserModel
import com.aldara.hotel.mvp.view.AddUserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddUserPresenter : BasePresenter<AddUserView.View>(), AddUserView.Presenter {
    val model by lazy {
        AddUserModel()
    }

    /**
     * 添加用户
     */
    override fun addUser(uid: Int, mobile: String, start_time: String, end_time: String, is_face: Int, lock_id: Int) {
        checkViewAttached()
        // Unlike the PIN and bill presenters, this reads UserPreference.KEY rather than DES_KEY,
        // and the reply is decrypted with the same value.
        val key = UserPreference.getString(UserPreference.KEY, "")
        val encodeData = DesCbcUtil.encode(key!!, GsonUtils.toJson(AddUserJson(uid, mobile, start_time, end_time, is_face, lock_id)))

        addSubscription(model.addUser(uid, encodeData).subscribe({
            result ->
            mRootVIew?.apply {
                // The hex reply is turned into bytes first, so a reply that is not valid hex never
                // reaches decryption as text.
                var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(result))
                LogUtil.i("api", "+++++++$data")

                if (!Util.isEmpty(data)) {
                    // A decrypted body without the text statusCode triggers lastLogin, yet it is
                    // still parsed and handled below.
                    if (!data.contains("statusCode")) {
                        lastLogin()
                    }
                    val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                            data,
                            object : TypeToken<BaseBean<String>>() {}.type
                    )
                    if (baseBean.statusCode == 200) {
                        if (baseBean.statusCode == 200) {
                            if (baseBean.errno == StatusCode.API_SUCCESS) {
                                // On success, the data string from the reply is handed to the view
                                // unchanged.
                                showSuccess(baseBean.data)

                            } else {
                                showError(baseBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        showError("服务器出错！")
                    }

                } else {
                    // An empty decrypted body is treated as a lost session rather than as an error
                    // message.
                    lastLogin()
                }
                LogUtil.i("api", "$data")
            }
        }, { t ->
            mRootVIew?.apply {
                if (t.cause != null) {
                    // Errors that have no cause produce no view callback.
                    showError(t.cause!!.throwException())

                }
            }
        }))

    }
}
