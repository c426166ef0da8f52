/*
 * Fetches the list of room price settings for a user and shows it on the view. getPriceSetList
 * encodes an OnlyUidJson with the stored key and sends it through PriceSetListModel. It then
 * decodes the hex reply with the same key and parses it into a BaseBean holding a List of
 * RoomInfoBean. The list reaches showList only when statusCode is 200 and errno equals
 * API_SUCCESS, and otherwise the errmsg or a fixed server-error text is shown.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.RoomInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PriceSetListModel
import com.aldara.hotel.mvp.view.PriceSetListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class PriceSetListPresenter : BasePresenter<PriceSetListView.View>(), PriceSetListView.Presenter {
    val model by lazy { PriceSetListModel() }
    override fun getPriceSetList(uid: Int) {
        // Runs before the key is read or the request is built.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(OnlyUidJson(uid))
        val encode = DesCbcUtil.encode(desKey!!, json)
        addSubscription(model.getPriceSetList(uid, encode)
                .subscribe({ s ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(
                                desKey,
                                ByteTool.hexStringToBytes(s)
                        )
                        // The decoded reply is logged here, before it is checked for emptiness.
                        LogUtil.i("api", json)
                        if (!Util.isEmpty(json)) {
                            if (!json .contains("statusCode")) mRootVIew?.lastLogin()
                            // A TypeToken is needed because a plain List class would lose the
                            // RoomInfoBean element type, and Gson would then build untyped
                            // elements.
                            val fromJson: BaseBean<List<RoomInfoBean>> = GsonUtils.fromJson(
                                    json,
                                    object : TypeToken<BaseBean<List<RoomInfoBean>>>() {}.type
                            )
                            if (fromJson.statusCode == 200) {
                                if (fromJson.errno == StatusCode.API_SUCCESS) {
                                    // fromJson.data is passed to showList as parsed, with no
                                    // filtering or sorting here.
                                    it.showList(fromJson.data)
                                } else {
                                    it.showError(fromJson.errmsg)
                                }
                            } else it.showError("服务器出错！")
                        } else {
                            mRootVIew?.lastLogin()
                        }
                    }
                }, { t ->
                    mRootVIew?.let {
                        // A failure without a cause leaves the lambda through return@let, so only
                        // wrapped failures reach throwException and showError.
                        val cause: Throwable = t.cause ?: return@let
                        it.showError(throwException(cause))
                    }
                }))
    }
}
