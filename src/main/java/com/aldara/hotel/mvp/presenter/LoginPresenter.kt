/*
 * Runs password login. It builds LoginJson from mobile and pswd, encodes it with the fixed
 * Constants.LOGIN_DECODE_KEY and sends it through LoginModel. The hex reply is turned into bytes,
 * decoded with that same key and parsed into BaseBean<UserInfo>. A statusCode of 200 with errno
 * API_SUCCESS passes the UserInfo to showUserInfo, and any other result goes to showError.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.Constants
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.LoginJson
import com.aldara.hotel.mvp.model.LoginModel
import com.aldara.hotel.mvp.view.LoginView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable

class LoginPresenter :  LoginView.PswdLoginPresenter,BasePresenter<LoginView.PswdLoginView>(){

    val model by lazy {
        LoginModel()
    }

    override fun pswdLogin(mobile: String, pswd: String) {
        checkViewAttached()

        val json = GsonUtils.toJson(LoginJson(mobile, pswd))
        // The key comes from Constants, not UserPreference, so this request does not depend on a
        // stored DES_KEY.
        val bodyString: String = DesCbcUtil.encode(Constants.LOGIN_DECODE_KEY, json!!)
        val subscription: Disposable = model!!.pswdLogin(bodyString)
            .subscribe({ s ->
                if (null != mRootVIew) {
                    val response: String =
                        DesCbcUtil.decode(Constants.LOGIN_DECODE_KEY, ByteTool.hexStringToBytes(s))
                    Log.i("api",response)
                    // Unlike the lock-setting calls, the decoded reply is not checked for
                    // emptiness and goes straight to Gson.
                    val base: BaseBean<UserInfo> = GsonUtils.fromJson(
                        response, object : TypeToken<BaseBean<UserInfo>>() {}.type
                    )
                    if (base.statusCode == 200) {
                        if (base.errno == StatusCode.API_SUCCESS) {
                            mRootVIew!!.showUserInfo(base.data)
                        } else {
                            mRootVIew!!.showError(base.errmsg)
                        }
                    } else {
                        mRootVIew!!.showError("服务器出错！")
                    }
                }
            }) { throwable ->
                if (null != mRootVIew) {
                    // As with the lock-setting calls, the view hears of a failure only when the
                    // throwable has a cause.
                    if (null!=throwable.cause)
                        mRootVIew!!.showError(throwException(throwable.cause!!))

                }
            }
        addSubscription(subscription)

    }

}
