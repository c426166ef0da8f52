/*
 * Presenter for the two bind requests, each sending an encrypted JSON body through BindModel and
 * reporting the outcome to the attached BindView. The five-field overload builds a BindJson,
 * encrypts it with the shared Constants.LOGIN_DECODE_KEY, and on success passes the returned
 * UserInfo to showUserInfo. The uid overload builds a Bind2Json, encrypts it with the per-user
 * DES_KEY from UserPreference, and on success calls bindSuccess. In both, the hex reply is turned
 * into bytes and decoded with the same key that encoded the request, then read as a BaseBean.
 * Every response path and error is reported through the view.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.Bind2Json
import com.aldara.hotel.bean.json.BindJson
import com.aldara.hotel.base.Constants
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.BindModel
import com.aldara.hotel.mvp.view.BindView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class BindPresenter: BasePresenter<BindView.View>(), BindView.Presenter {

    /**
     * Lazily created on the first call that uses it, and then shared by both overloads.
     */
    val model by lazy { BindModel() }

    override fun bindWx(mobile: String, nickname: String, code: String, avatar: String, unionid: String) {
        // Requires an attached view before any request is built.
        checkViewAttached()
        // Uses the shared constant key instead of the stored per-user key, so the reply below must
        // be decoded with that same constant.
        val json = DesCbcUtil.encode(Constants.LOGIN_DECODE_KEY, GsonUtils.toJson(BindJson(mobile,nickname,code,avatar,unionid)))

        LogUtil.i("api","json ===== ${GsonUtils.toJson(BindJson(mobile,nickname,code,avatar,unionid))}")
        // Network call and parsing both happen inside this subscription; the request is only sent
        // once subscribe runs.
        val disposable = model.bind(json)
                .subscribe({
                    // The view is read again here because the reply arrives later and the view may
                    // have been detached, in which case the reply is ignored.
                    val view = mRootVIew
                    if(view != null){
                        val decrypt = DesCbcUtil.decode(Constants.LOGIN_DECODE_KEY, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api",decrypt)
                        val bean = GsonUtils.fromJson<BaseBean<UserInfo>>(decrypt,object : TypeToken<BaseBean<UserInfo>>(){}.type)
                        // Success needs both checks: statusCode must equal 200 and then errno must
                        // equal API_SUCCESS; any other statusCode gets one fixed message, while an
                        // errno failure shows the server's errmsg.
                        if(bean.statusCode == 200){
                            if(bean.errno == StatusCode.API_SUCCESS){
                                view.showUserInfo(bean.data)
                            }else {
                                view.showError(bean.errmsg)
                            }
                        }else{
                            view.showError("服务器出错！")
                        }

                    }
                },{
                    val view = mRootVIew
                    // Only errors that carry a cause reach the view; an error whose cause is null
                    // produces no message.
                    val throwable = it.cause
                    if(view != null && throwable != null) {
                        view.showError(throwException(throwable))
                    }
                })
        // Hands the disposable to BasePresenter so the request is tracked with the presenter's
        // other subscriptions.
        addSubscription(disposable)

    }

    override fun bindWx(uid: Int, code: String) {
        checkViewAttached()
        // The same stored key both encodes the request and decodes the reply, so both steps depend
        // on that one preference value.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(Bind2Json(uid, code)))

        LogUtil.i("api","json ==== ${GsonUtils.toJson(Bind2Json(uid, code))}")

        val disposable = model.bind2(uid,json)
                .subscribe({
                    val view = mRootVIew
                    if(view != null){
                        val decrypt = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        //判断解密后的信息是否存在 如果不存在说明token已经过期
                        if(!Util.isEmpty(decrypt)){
                            // Non-empty text without a statusCode field also calls lastLogin, and
                            // the text is still parsed by the following lines.
                            if(!decrypt.contains("statusCode")){
                                view.lastLogin()
                            }

                            // The data payload is read as a String and never used; success only
                            // triggers bindSuccess.
                            val bean = GsonUtils.fromJson<BaseBean<String>>(decrypt,object : TypeToken<BaseBean<String>>(){}.type)
                            if(bean.statusCode == 200){
                                if(bean.errno == StatusCode.API_SUCCESS){

                                    view.bindSuccess()
                                }else {
                                    view.showError(bean.errmsg)
                                }
                            }else{
                                view.showError("服务器出错！")
                            }

                        }else{
                            view.lastLogin()
                        }

                        LogUtil.i("api", decrypt)
                    }
                },{
                    val view = mRootVIew
                    val throwable = it.cause
                    if(view != null && throwable != null) {
                        view.showError(throwException(throwable))
                    }
                })
        addSubscription(disposable)
    }
}
