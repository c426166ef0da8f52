/*
 * Runs three manager requests through ManagerModel: listing passes, deleting a pass and looking up
 * a customer manager. Each method reads the DES key from UserPreference at call time and encrypts
 * a small JSON request with it. It then decrypts the hex reply with the same key before Gson
 * parses it into a BaseBean. The success callback runs only when statusCode is 200 and errno
 * equals StatusCode.API_SUCCESS; otherwise the view gets errmsg or a fixed error text. Results
 * reach the view only while mRootVIew is non-null, and every subscription goes to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.ParentHolder
import com.aldara.hotel.bean.PassBean
import com.aldara.hotel.bean.json.DeletePassJson
import com.aldara.hotel.bean.json.GetManagerJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ManagerModel
import com.aldara.hotel.mvp.view.ManagerView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class ManagerPresenter: BasePresenter<ManagerView.View>(), ManagerView.Presenter {
    /**
     * Built lazily on the first request.
     */
    val model by lazy { ManagerModel() }

    override fun getPassList(uid: Int) {
        checkViewAttached()
        // The key is fetched on every call rather than cached, and the !! on the next line throws
        // if getString returned null.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var parma = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(OnlyUidJson(uid)))
        // The error lambda reports only throwables that have a cause, converting that cause with
        // throwException.
        val subscribe = model.getPass(uid, parma).subscribe({
            mRootVIew?.let { view ->
                var decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                LogUtil.i("api", "-----$decode")
                // A reply with no statusCode field calls lastLogin, and the method still goes on
                // to parse it.
                if (!decode.contains("statusCode"))
                    view.lastLogin()
                // The data here is a plain List<PassBean>, not the paged BaseList wrapper used for
                // fingerprints.
                var baseData: BaseBean<List<PassBean>> =
                        GsonUtils.fromJson(decode, object : TypeToken<BaseBean<List<PassBean>>>() {}.type)
                if (baseData.statusCode == 200) {
                    if (baseData.errno == StatusCode.API_SUCCESS) {
                        view.showPass(baseData.data)
                    } else {
                        view.showError(baseData.errmsg)
                    }
                } else {
                    view.showError("服务器出错！")
                }
            }
        }, {
            mRootVIew?.let { m ->
                it.cause?.let {
                    m.showError(throwException(it))
                }

            }
        })
        addSubscription(subscribe)
    }

    override fun deletePass(uid: Int, manager_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // DeletePassJson identifies the pass by manager_id, which is sent together with uid.
        var parma = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(DeletePassJson(uid, manager_id)))
        val subscribe = model.deletePass(uid, parma).subscribe({
            mRootVIew?.let { view ->
                var decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                LogUtil.i("api", "-----$decode")
                if (!decode.contains("statusCode"))
                    view.lastLogin()
                // Only statusCode and errno are checked; the String data is never read.
                var baseData: BaseBean<String> =
                        GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                if (baseData.statusCode == 200) {
                    if (baseData.errno == StatusCode.API_SUCCESS) {
                        view.showSuccess("msg")
                    } else {
                        view.showError(baseData.errmsg)
                    }
                } else {
                    view.showError("服务器出错！")
                }
            }
        }, {
            mRootVIew?.let { m ->
                it.cause?.let {
                    m.showError(throwException(it))
                }

            }
        })
        addSubscription(subscribe)
    }

    override fun getManager(uid: Int, checkUid: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var parma = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(GetManagerJson(uid, checkUid)))
        // Builds the unencrypted request JSON a second time, from the same arguments, only to log
        // it.
        Log.i("api", "json == "+GsonUtils.toJson(GetManagerJson(uid, checkUid)))
        val subscribe = model.getManager(uid, parma).subscribe({
            mRootVIew?.let { view ->
                var decode = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                Log.i("api", "+++++++$decode")
                // An empty decoded reply skips all view callbacks, so neither lastLogin nor
                // showError is called.
                if (!Util.isEmpty(decode)) {
                    if (!decode.contains("statusCode"))
                        view.lastLogin()
                    var baseData: BaseBean<ParentHolder> =
                            GsonUtils.fromJson(decode, object : TypeToken<BaseBean<ParentHolder>>() {}.type)
                    if (baseData.statusCode == 200) {
                        if (baseData.errno == StatusCode.API_SUCCESS) {
                            // A parentUid of 0 is treated as no manager, and the view gets a fixed
                            // error text. parentInfo.mobile is read only when parentUid is
                            // non-zero, such as 57.
                            if(baseData.data.parentUid != 0)
                                view.showManager(baseData.data.parentInfo.mobile)
                            else
                                view.showError("客户经理不存在")
                        } else {
                            view.showError(baseData.errmsg)
                        }
                    } else {
                        view.showError("服务器出错！")
                    }
                }

                Log.i("api", decode)
            }
        }, {
            mRootVIew?.let { m ->
                it.cause?.let {
                    m.showError(throwException(it))
                }

            }
        })
        // The subscription is kept alongside this presenter's others through addSubscription.
        addSubscription(subscribe)
    }
}
