/*
 * Sends three lock-related requests (open-lock history, the open log, and a log sync) and routes
 * each decoded reply to the view. Each request serialises a JSON body and encrypts it with the DES
 * key from user preferences. The model sends it along with the uid, and the hex reply is decoded
 * with the same captured key. The result is parsed into a BaseBean, and only statusCode 200 with
 * errno API_SUCCESS reaches a success callback; other outcomes go to showError or lastLogin.
 * checkViewAttached runs before every request, subscriptions are handed to addSubscription, and
 * callbacks do nothing if the view has become null.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.LockSettingJson
import com.aldara.hotel.bean.json.OpenLockHistoryJson
import com.aldara.hotel.bean.json.SyncLogJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.OpenLockListModel
import com.aldara.hotel.mvp.view.OpenLockListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class OpenLockListPresenter : BasePresenter<OpenLockListView.View>(), OpenLockListView.Presenter {
    /**
     * Created on first use, so the model exists only once a request is made.
     */
    val model: OpenLockListModel by lazy { OpenLockListModel() }

    override fun getOpenLockList(uid: Int, lock_id: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        // Defaults to an empty string, and the !! on the next line throws NullPointerException if
        // getString still returns null.
        val deskey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The key is read once into a local, so the reply is decoded with the same value even if
        // the stored key changes meanwhile.
        val desinfo = DesCbcUtil.encode(deskey!!, GsonUtils.toJson(OpenLockHistoryJson(uid, lock_id, page, pageSize)))
        val addRoomSubscription = model!!.openLockHistory(uid, desinfo)
                .subscribe({
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        // The reply is a hex string and must become bytes before DES decoding.
                        val desresult = DesCbcUtil.decode(deskey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", desresult)
                        if (!Util.isEmpty(desresult)) {
                            // A decoded reply without the text "statusCode" calls lastLogin, and
                            // parsing still carries on below.
                            if (!desresult.contains("statusCode")) {
                                mRootVIew.lastLogin()
                            }
                            // The anonymous TypeToken keeps the full generic type, so Gson builds
                            // the nested BaseList of OpenLockHistory items.
                            var baseBean: BaseBean<BaseList<OpenLockHistory>> = GsonUtils.fromJson(desresult, object : TypeToken<BaseBean<BaseList<OpenLockHistory>>>() {}.type)
                            // The check has two levels: the transport-level statusCode must be
                            // 200, then errno must equal API_SUCCESS.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew.showOpenLockList(baseBean.data)
                                } else {
                                    mRootVIew.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew.showError("服务器出错！")
                            }
                        } else {
                            // An empty decode result is treated the same as a reply without
                            // "statusCode".
                            mRootVIew.lastLogin()
                        }
                    }
                }, {
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        // Failures with no cause reach the view as nothing at all; only the cause
                        // is turned into a message by throwException.
                        if (it.cause != null) {
                            mRootVIew.showError(throwException(it!!.cause!!))
                        }
                    }
                })
        // Hands the subscription to BasePresenter, which keeps track of it.
        addSubscription(addRoomSubscription)
    }

    /**
     * Uses the same flow, but the request carries the lock's mac_id and the reply is a single
     * LockInfo.
     */
    override fun getOpenLog(uid: Int, mac_id: String) {
        checkViewAttached()
        val deskey = UserPreference.getString(UserPreference.DES_KEY, "")
        val desinfo = DesCbcUtil.encode(deskey!!, GsonUtils.toJson(LockSettingJson(uid, mac_id)))
        val addRoomSubscription = model!!.getOpenLog(uid, desinfo)
                .subscribe({
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        val desresult = DesCbcUtil.decode(deskey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", desresult)
                        if (!Util.isEmpty(desresult)) {
                            if (!desresult.contains("statusCode")) {
                                mRootVIew.lastLogin()
                            }
                            var baseBean: BaseBean<BaseData<LockInfo>> = GsonUtils.fromJson(desresult, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // The fixed code 1 goes to the view with the lock data to
                                    // send.
                                    mRootVIew.getInfo(1,baseBean.data.sendLockData)
                                } else {
                                    mRootVIew.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew.lastLogin()
                        }
                    }
                }, {
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        if (it.cause != null) {
                            mRootVIew.showError(throwException(it!!.cause!!))
                        }
                    }
                })
        addSubscription(addRoomSubscription)
    }

    /**
     * Uploads syncData for the lock and reports the lock data through getInfo with code 1 or 2.
     */
    override fun syncOpenLog(uid: Int, mac_id: String, syncData: String) {
        checkViewAttached()
        val deskey = UserPreference.getString(UserPreference.DES_KEY, "")
        val desinfo = DesCbcUtil.encode(deskey!!, GsonUtils.toJson(SyncLogJson(uid, mac_id, syncData)))
        val addRoomSubscription = model!!.syncOpenLog(uid, desinfo)
                .subscribe({
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        val desresult = DesCbcUtil.decode(deskey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", desresult)
                        if (!Util.isEmpty(desresult)) {
                            if (!desresult.contains("statusCode")) {
                                mRootVIew.lastLogin()
                            }
                            var baseBean: BaseBean<BaseData<LockInfo>> = GsonUtils.fromJson(desresult, object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // Picks the code by searching the whole decoded text for
                                    // "true"; for example, any field holding true gives 1,
                                    // otherwise 2.
                                    if(desresult.contains(true.toString())){
                                        mRootVIew.getInfo(1,baseBean.data.sendLockData)
                                    }else{
                                        mRootVIew.getInfo(2,baseBean.data.sendLockData)
                                    }
                                } else {
                                    mRootVIew.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew.lastLogin()
                        }
                    }
                }, {
                    val mRootVIew = this.mRootVIew
                    if (mRootVIew != null) {
                        if (it.cause != null) {
                            mRootVIew.showError(throwException(it!!.cause!!))
                        }
                    }
                })
        addSubscription(addRoomSubscription)
    }
}
