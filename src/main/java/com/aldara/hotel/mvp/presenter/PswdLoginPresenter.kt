/*
 * Logs in with a mobile number and password. The pair is serialized to JSON and DES-CBC encrypted
 * with the fixed Constants.LOGIN_DECODE_KEY before LoginModel sends it. The hex reply is decrypted
 * with the same key and parsed into a BaseBean of UserInfo. The result then goes to the attached
 * view as user info or an error message, and the subscription is handed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.LoginJson
import com.aldara.hotel.base.Constants
import com.aldara.hotel.mvp.model.LoginModel
import com.aldara.hotel.mvp.view.LoginView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable

class PswdLoginPresenter : BasePresenter<LoginView.PswdLoginView>(), LoginView.PswdLoginPresenter {
    /**
     * Created lazily on the first login call and reused for every later call on this presenter.
     */
    val model by lazy {
        LoginModel()
    }

    override fun pswdLogin(mobile: String, pswd: String) {

        checkViewAttached()

        var json = DesCbcUtil.encode(Constants.LOGIN_DECODE_KEY, GsonUtils.toJson(LoginJson(mobile, pswd)))

        // Each call starts a new request; both callbacks act only while mRootVIew is non-null, so
        // a view that has gone away receives nothing.
        var disposable: Disposable = model.pswdLogin(json)
                .subscribe({ result ->
                    mRootVIew?.let {
                        // Response body arrives as a hex string of DES-encrypted JSON
                        val json = DesCbcUtil.decode(Constants.LOGIN_DECODE_KEY, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", json)
                        val response = GsonUtils.fromJson<BaseBean<UserInfo>>(json, object : TypeToken<BaseBean<UserInfo>>() {}.type)

                        // Success needs two checks: statusCode 200 means the server handled the
                        // call, and errno must also equal API_SUCCESS. For example, statusCode 200
                        // with any other errno shows the server's errmsg, while statusCode 500
                        // shows the fixed server-error text.
                        if (response.statusCode == 200) {
                            if (response.errno == StatusCode.API_SUCCESS) {
                                var data = response.data
                                it.showUserInfo(data)
                            } else {
                                it.showError(response.errmsg)
                            }
                        } else {
                            it.showError("服务器出错！")
                        }
                    }
                }, { error ->
                    mRootVIew?.let {
                        // A failure whose cause is null shows no message at all.
                        if (null != error.cause)
                            it.showError(throwException(error.cause!!))
                    }
                })

        addSubscription(disposable)
    }
}
