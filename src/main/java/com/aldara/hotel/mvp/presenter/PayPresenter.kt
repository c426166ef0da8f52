/*
 * Runs three payment requests (trial experience, membership purchase and balance recharge) and
 * turns each reply into either a payment object or an error on the attached view. Each method
 * follows the same path: serialize a request bean to JSON, encode it with DesCbcUtil using the key
 * stored in UserPreference, send it through the lazily built PayModel, then decode the hex reply
 * with that same key and parse it with Gson. A reply is accepted only when both statusCode is 200
 * and errno equals StatusCode.API_SUCCESS. An empty decoded reply is treated as a lost login.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.PayBean
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.bean.json.BuyMemberJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.RechargeJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PayModel
import com.aldara.hotel.mvp.view.PayView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class PayPresenter : BasePresenter<PayView.View>(), PayView.Presenter {
    /**
     * Built on first access, so a presenter that never sends a request never creates a PayModel.
     */
    val model by lazy {
        PayModel()
    }

    override fun experience(uid: Int) {
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(OnlyUidJson(uid))
        // UserPreference.getString returns a nullable String, and the !! throws a
        // NullPointerException if it is null. The same desKey is captured by the callback below to
        // decode the reply.
        val encode = DesCbcUtil.encode(desKey!!, json)
        LogUtil.i("api", "json = " + GsonUtils.toJson(OnlyUidJson(uid)))
        // The Observable is handed to addSubscription from BasePresenter. The success lambda
        // receives the raw reply string, and the error lambda receives the failure.
        addSubscription(model.experience(uid, encode)
                .subscribe({ s ->

                    mRootVIew?.let {
                        // The reply arrives as a hex string, so it is turned into bytes first and
                        // then decoded with the key that encoded the request.
                        val json = DesCbcUtil.decode(
                                desKey,
                                ByteTool.hexStringToBytes(s)
                        )
                        if (!Util.isEmpty(json)) {
                            // A reply without a statusCode field calls lastLogin, but execution
                            // still falls through to the Gson parse and status checks below.
                            if (!json.contains("statusCode")) mRootVIew?.lastLogin()//被挤下线
                            // The anonymous TypeToken subclass keeps the generic argument
                            // WXPayBean at runtime, which Gson needs to fill data with the right
                            // type.
                            val fromJson: BaseBean<WXPayBean> = GsonUtils.fromJson(
                                    json,
                                    object : TypeToken<BaseBean<WXPayBean>>() {}.type
                            )
                            // The outer check is on statusCode and the inner one is on errno. Any
                            // statusCode other than 200 shows the fixed server-error text,
                            // whatever errno holds.
                            if (fromJson.statusCode == 200) {
                                if (fromJson.errno == StatusCode.API_SUCCESS) {
                                    it.showPay(fromJson.data)
                                } else {
                                    it.showError(fromJson.errmsg)
                                }
                            } else it.showError("服务器出错！")
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { t ->
                    mRootVIew?.let {
                        // If the failure wraps another throwable, that cause is passed to
                        // throwException. Otherwise the throwable itself is used.
                        val cause: Throwable = t.cause ?: t
                        it.showError(throwException(cause))
                    }
                })
        )
    }
    /**
     * Only uid goes to the model as a plain argument, and price and member travel inside the
     * encoded body.
     */
    override fun buyMember(uid: Int, price: Int, member: Int) {//购买会员
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(BuyMemberJson(uid, price, member))
        val encode = DesCbcUtil.encode(desKey!!, json)
        LogUtil.i("api", "json = " + GsonUtils.toJson(BuyMemberJson( uid,price,member)))
        addSubscription(model.buyMember( uid,encode)
                .subscribe({ s ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(
                                desKey,
                                ByteTool.hexStringToBytes(s)
                        )
                        Log.i("api", json)
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) mRootVIew?.lastLogin()//被挤下线
                            // Unlike the other two calls, the data here is parsed as a PayBean
                            // rather than a WXPayBean.
                            val fromJson: BaseBean<PayBean> = GsonUtils.fromJson(
                                    json,
                                    object : TypeToken<BaseBean<PayBean>>() {}.type
                            )
                            if (fromJson.statusCode == 200) {
                                if (fromJson.errno == StatusCode.API_SUCCESS) {
                                    // The PayBean is wrapped in a WXPayBean with price in the
                                    // first and third arguments, so the view gets the same showPay
                                    // type as the other calls. For example, price 100 gives
                                    // WXPayBean(100, data, 100).
                                    it.showPay(WXPayBean(price,fromJson.data,price))
                                } else {
                                    it.showError(fromJson.errmsg)
                                }
                            } else it.showError("服务器出错！")
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { t ->
                    mRootVIew?.let {
                        val cause: Throwable = t.cause ?: t
                        it.showError(throwException(cause))
                    }
                })
        )
    }

    /**
     * The money amount is passed through as a String into RechargeJson and is not parsed or
     * checked here.
     */
    override fun recharge(uid: Int, money: String) {//充值余额
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(RechargeJson(uid, money))
        val encode = DesCbcUtil.encode(desKey!!, json)
        LogUtil.i("api", "json = " + GsonUtils.toJson(RechargeJson(uid,money)))
        addSubscription(model.recharge(uid, encode)
                .subscribe({ s ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(
                                desKey,
                                ByteTool.hexStringToBytes(s)
                        )

                        Log.i("api", json)
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) mRootVIew?.lastLogin()//被挤下线
                            val fromJson: BaseBean<WXPayBean> = GsonUtils.fromJson(
                                    json,
                                    object : TypeToken<BaseBean<WXPayBean>>() {}.type
                            )
                            if (fromJson.statusCode == 200) {
                                if (fromJson.errno == StatusCode.API_SUCCESS) {
                                    // The data from a successful recharge goes to showPay, the
                                    // same view callback as experience.
                                    it.showPay(fromJson.data)
                                } else {
                                    it.showError(fromJson.errmsg)
                                }
                            } else it.showError("服务器出错！")
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { t ->
                    mRootVIew?.let {
                        val cause: Throwable = t.cause ?: t
                        it.showError(throwException(cause))
                    }
                })
        )
    }

}
