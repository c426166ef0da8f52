/*
 * Fetches one page of bill orders and passes the decrypted result to the view. The presenter
 * encrypts an OrderJson with the stored DES key and subscribes to BillModel.orderList. It decrypts
 * the hex reply with the same key and parses it into a BaseBean of BillBean. A successful parse
 * reaches showOrderList, and other outcomes reach showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.BillBean
import com.aldara.hotel.bean.json.OrderJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.BillModel
import com.aldara.hotel.mvp.view.BillView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class BillPresenter : BasePresenter<BillView.View>(), BillView.Presenter {
    val model by lazy {
        BillModel()
    }
    /**
     * Read once when the presenter is built, then reused for every page request and its reply.
     */
    val key = UserPreference.getString(UserPreference.DES_KEY, "")
    override fun orderList(uid: Int, page: Int, pageSize: Int) {
        // Page and pageSize travel only inside the encrypted OrderJson, while uid is also passed
        // separately to the model.
        val encodeData = DesCbcUtil.encode(key!!, GsonUtils.toJson(OrderJson(uid, page, pageSize)))
        addSubscription(model.orderList(uid, encodeData).subscribe({
            result ->
            mRootVIew?.apply {
                var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(result))
                if (!Util.isEmpty(data)) {
                    // A body lacking the text statusCode calls lastLogin, and the parse below
                    // still runs.
                    if (!data.contains("statusCode")) {
                        lastLogin()
                    }
                    val baseBean = GsonUtils.fromJson<BaseBean<BillBean>>(
                            data,
                            object : TypeToken<BaseBean<BillBean>>() {}.type
                    )
                    if (baseBean.statusCode == 200) {
                        if (baseBean.statusCode == 200) {
                            if (baseBean.errno == StatusCode.API_SUCCESS) {
                                // Only a statusCode of 200 together with errno equal to
                                // API_SUCCESS delivers the parsed BillBean page to the view.
                                showOrderList(baseBean.data)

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
                    // An empty decrypted reply is routed to lastLogin instead of showError.
                    lastLogin()
                }
                LogUtil.i("api", "$data")
            }
        }, { t ->
            mRootVIew?.apply {
                if (t.cause != null) {
                    // Failures are shown only when they carry a cause, which throwException
                    // converts for showError.
                    showError(t.cause!!.throwException())

                }
            }
        }))

    }
}
