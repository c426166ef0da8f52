/*
 * Sends fingerprint requests for a manager screen and reports the results to
 * ManagerFingerprintView. Each method turns a request object into JSON and encrypts it with
 * DesCbcUtil under the stored DES key. It then passes the result, together with the plain uid, to
 * ManagerFingerprintModel. The reply comes back as hex text, which is turned into bytes, decrypted
 * with the same key and parsed by Gson into a BaseBean. A request reaches its success callback
 * only when statusCode is 200 and errno equals StatusCode.API_SUCCESS. Every subscription is
 * handed to addSubscription, and results reach the view only while mRootVIew is non-null.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.FingerPrintInfo
import com.aldara.hotel.bean.json.DeleteFingerprintJson
import com.aldara.hotel.bean.json.FingerCallbackJson
import com.aldara.hotel.bean.json.PriceListJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ManagerFingerprintModel
import com.aldara.hotel.mvp.view.ManagerFingerprintView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class ManagerFingerprintPresenter: BasePresenter<ManagerFingerprintView.View>(), ManagerFingerprintView.Presenter {
    /**
     * Created lazily, so the model is built on the first request rather than with the presenter.
     */
    val model by lazy { ManagerFingerprintModel() }

    /**
     * Read once when the presenter is constructed. getFingerprintList and deleteFingerprint both
     * use this value, and their !! throws if getString returned null.
     */
    val key = UserPreference.getString(UserPreference.DES_KEY, "")

    override fun getFingerprintList(uid: Int, manage_id: Int, page: Int, pageSize: Int) {
        // The attachment check runs before the request is built, encrypted or sent.
        checkViewAttached()
        // The list query packs uid, manage_id, page and pageSize into a PriceListJson and encrypts
        // the whole JSON text. uid is also passed unencrypted to the model.
        val parma = DesCbcUtil.encode(key!!, GsonUtils.toJson(PriceListJson((uid), manage_id, page, pageSize)))
        // Both lambdas do nothing while mRootVIew is null. The error lambda reports a throwable
        // only if it has a cause, which it passes through throwException.
        val subscribe = model.getFingerprintList(uid, parma)
                .subscribe({
                    mRootVIew?.let { view ->
                        var decode = DesCbcUtil.decode(key!!, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            // A non-empty reply with no statusCode field calls lastLogin, and
                            // parsing still goes on afterwards.
                            if (!decode.contains("statusCode"))
                                view.lastLogin()
                            LogUtil.i("api", decode)
                            // The anonymous TypeToken keeps the nested generic type at runtime so
                            // Gson can build the FingerPrintInfo elements inside BaseList.
                            var baseData: BaseBean<BaseList<FingerPrintInfo>> =
                                    GsonUtils.fromJson(decode, object : TypeToken<BaseBean<BaseList<FingerPrintInfo>>>() {}.type)
                            // There are two levels of checks. For example, statusCode 200 with
                            // errno equal to API_SUCCESS shows the list, statusCode 200 with
                            // another errno shows errmsg, and any other statusCode shows a fixed
                            // error text.
                            if (baseData.statusCode == 200) {
                                if (baseData.errno == StatusCode.API_SUCCESS) {
                                    view.showFingerprintList(baseData.data)
                                } else {
                                    view.showError(baseData.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            // An empty decoded reply is also routed to lastLogin.
                            view.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, { e ->
                    mRootVIew?.let { view ->
                        e.cause?.let { exception ->
                            view.showError(throwException(exception))
                        }
                    }
                })
        addSubscription(subscribe)
    }

    override fun deleteFingerprint(uid: Int, fingerprint_id: Int) {
        checkViewAttached()
        // The delete request carries uid and fingerprint_id in a DeleteFingerprintJson, encrypted
        // the same way as the list query.
        val parma = DesCbcUtil.encode(key!!, GsonUtils.toJson(DeleteFingerprintJson((uid), fingerprint_id)))
        val subscribe = model.deleteFingerprint(uid, parma).subscribe({
            mRootVIew?.let { view ->
                var decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode"))
                        view.lastLogin()
                    var baseData:BaseBean<BaseData<LockInfo>> =
                            GsonUtils.fromJson(decode, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                    if (baseData.statusCode == 200) {
                        if (baseData.errno == StatusCode.API_SUCCESS) {
                            // On success the view gets sendLockData and fingerprint_id from the
                            // reply's LockInfo, not the fingerprint_id argument.
                            view.deleteFingerprint(baseData.data.sendLockData, baseData.data.fingerprint_id)
                        } else {
                            view.showError(baseData.errmsg)
                        }
                    } else {
                        view.showError("服务器出错！")
                    }
                } else {
                    view.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { e ->
            mRootVIew?.let { view ->
                e.cause?.let {
                    view.showError(throwException(it))
                }

            }
        })
        addSubscription(subscribe)
    }

    override fun removeFingerCallBack(uid: Int, fingerprint_id: String, action: String, step: Int) {
        checkViewAttached()
        // This local shadows the key field, so this call uses whatever DES key is stored at the
        // moment it runs.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val parma = DesCbcUtil.encode(key!!,
                GsonUtils.toJson(FingerCallbackJson(uid, fingerprint_id, action, step)))
        val subscribe = model.fingerprintCallback(uid, parma).subscribe({
            mRootVIew?.let { view ->
                var decode = DesCbcUtil.decode(key!!, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode"))
                        view.lastLogin()
                    // Only statusCode and errno decide the outcome here; the String data field is
                    // never read.
                    var baseData: BaseBean<String> =
                            GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                    if (baseData.statusCode == 200) {
                        if (baseData.errno == StatusCode.API_SUCCESS) {
                            view.deleteSuccess()
                        } else {
                            view.showError(baseData.errmsg)
                        }
                    } else {
                        view.showError("服务器出错！")
                    }
                } else {
                    view.lastLogin()
                }
                LogUtil.i("api", decode)
            }
        }, { e ->
            mRootVIew?.let { view ->
                e.cause?.let {
                    view.showError(throwException(it))
                }

            }
        })
        addSubscription(subscribe)
    }
}
