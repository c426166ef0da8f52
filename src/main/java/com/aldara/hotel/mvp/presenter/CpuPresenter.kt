/*
 * Sends CPU-card and lock requests for a user and reports each result to the attached
 * CpuView.View. Every method follows one path: build a request bean, serialize it with Gson, and
 * DES-CBC encrypt it with the key read from UserPreference.DES_KEY. It is then sent through the
 * lazily created CpuModel, and the reply is hex-decoded, decrypted with that same captured key,
 * and parsed into a BaseBean whose data type differs per call. checkViewAttached runs before any
 * work, each subscription goes to addSubscription, and the methods share no state besides the
 * model.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.CodeHolder
import com.aldara.hotel.bean.CpuCardBean
import com.aldara.hotel.bean.json.AddCupCardJson
import com.aldara.hotel.bean.json.DeleteCardJson
import com.aldara.hotel.bean.json.GetCodeJosn
import com.aldara.hotel.bean.json.GetCpuCardList
import com.aldara.hotel.bean.json.GetCupDataJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CpuModel
import com.aldara.hotel.mvp.view.CpuView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class CpuPresenter : BasePresenter<CpuView.View>(), CpuView.Presenter {
    /**
     * Created on first access, so the first request of any method builds it and every later call
     * reuses that instance.
     */
    val model: CpuModel by lazy {
        CpuModel()
    }

    /**
     * Sends macIds as given, without splitting or checking it, and on success passes the
     * List<String> payload to showLockAesKeys.
     */
    override fun getCpuData(uid: Int, macIds: String) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        // The key is held in a local, so the reply handler decrypts with the same value used for
        // the request even if the preference changes before the response arrives.
        val desKey = UserPreference.getString(key, "")!!
        val bean = GetCupDataJson(uid, macIds)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.getCpuData(uid, encryptInfo)
                .subscribe({
                    // If the view has gone by the time the reply arrives, nothing is decoded or
                    // shown.
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decryptInfo)) {
                            // A decrypted reply that lacks the statusCode text calls lastLogin,
                            // and the code still goes on to parse it.
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The anonymous TypeToken subclass records BaseBean<List<String>> at
                            // runtime, which erasure would otherwise hide from Gson.
                            val mType = object : TypeToken<BaseBean<List<String>>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<List<String>>>(decryptInfo, mType)
                            // Two gates decide the outcome. statusCode 404 shows the fixed message
                            // regardless of errno, while statusCode 200 with errno other than
                            // StatusCode.API_SUCCESS shows the server's errmsg.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showLockAesKeys(baseBean.data)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            // An empty decryption result goes to lastLogin instead of showError.
                            view.lastLogin()
                        }
                    }
                }, {
                    // Only errors carrying a cause reach the view, and throwException is given
                    // that cause rather than the throwable itself, so an error without one shows
                    // nothing.
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Registers a card. All six arguments go into AddCupCardJson, and on success the server's
     * String data is shown through showSuccess.
     */
    override fun addCpuCard(uid: Int, card_num: String, lockNum: Int, time: String, is_check: Int, nickname: String) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        val desKey = UserPreference.getString(key, "")!!
        val bean = AddCupCardJson(uid, card_num, lockNum, time, is_check, nickname)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.addCpuCard(uid, encryptInfo)
                .subscribe({
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        // The decrypted plaintext is logged here and again after handling, so each
                        // reply appears twice in the api log.
                        LogUtil.i("api", "+++++++$decryptInfo")
                        if (!Util.isEmpty(decryptInfo)) {
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // Here the payload is a plain String, so the same BaseBean wrapper is
                            // parsed with String as its data type.
                            val mType = object : TypeToken<BaseBean<String>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(decryptInfo, mType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showSuccess(baseBean.data)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api", decryptInfo)
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Pages through the user's cards. page and pageSize travel only inside the encrypted body, and
     * a successful reply hands a BaseList<CpuCardBean> to showCardList.
     */
    override fun getCardList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        val desKey = UserPreference.getString(key, "")!!
        val bean = GetCpuCardList(uid, page, pageSize)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.getCardList(uid, encryptInfo)
                .subscribe({
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++$decryptInfo")
                        if (!Util.isEmpty(decryptInfo)) {
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            val mType = object : TypeToken<BaseBean<BaseList<CpuCardBean>>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<BaseList<CpuCardBean>>>(decryptInfo, mType)
                            // For example, statusCode 200 with errno equal to
                            // StatusCode.API_SUCCESS shows the list, while the same statusCode
                            // with another errno shows errmsg instead.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showCardList(baseBean.data)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api", decryptInfo)
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Removes the card with the given id for uid and, like addCpuCard, reports success through
     * showSuccess with the String data.
     */
    override fun deleteCard(uid: Int, id: Int) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        val desKey = UserPreference.getString(key, "")!!
        val bean = DeleteCardJson(uid, id)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.deleteCard(uid, encryptInfo)
                .subscribe({
                    // The deletion reply is checked in the same order as the others: empty text
                    // first, then statusCode, then errno.
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++$decryptInfo")
                        if (!Util.isEmpty(decryptInfo)) {
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            val mType = object : TypeToken<BaseBean<String>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(decryptInfo, mType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showSuccess(baseBean.data)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api", decryptInfo)
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Requests a code for the given time and is_check flag. Instead of passing data whole, it
     * splits CodeHolder into cpu_encryption_num and time for showCode.
     */
    override fun getCode(uid: Int, time: String, is_check: Int) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        val desKey = UserPreference.getString(key, "")!!
        val bean = GetCodeJosn(uid, time, is_check)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.getCode(uid, encryptInfo)
                .subscribe({
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        // getCode has no logging, so an empty or malformed reply leaves no api log
                        // entry before lastLogin or parsing.
                        if (!Util.isEmpty(decryptInfo)) {
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            val mType = object : TypeToken<BaseBean<CodeHolder>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<CodeHolder>>(decryptInfo, mType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showCode(baseBean.data.cpu_encryption_num, baseBean.data.time)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }

}
