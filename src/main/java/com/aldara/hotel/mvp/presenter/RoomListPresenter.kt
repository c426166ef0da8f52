/*
 * Loads the rooms for a user within a time window. The uid, startTime and endTime are serialized
 * to JSON, DES-encrypted with the stored key and sent through RoomListModel. The hex reply is
 * decrypted with the same key and parsed as a BaseBean holding a list of RoomInfoBean. It then
 * goes to showRoomList on success, to showError on a server or API error, or to lastLogin when the
 * reply is empty or has no status field. A view must be attached before the call.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.RoomInfoBean
import com.aldara.hotel.bean.json.RoomListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.RoomListModel
import com.aldara.hotel.mvp.view.RoomListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class RoomListPresenter : BasePresenter<RoomListView.View>(), RoomListView.Presenter {

    val model: RoomListModel by lazy { RoomListModel() }

    /**
     * startTime and endTime go into the request body as plain Ints, and this method does not check
     * their order.
     */
    override fun getRoomList(uid: Int, startTime: Int, endTime: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // The key from UserPreference both encrypts this body and decrypts the reply, and a null
        // stored value makes the !! throw before sending.
        DesCbcUtil.encode(key!!, GsonUtils.toJson(RoomListJson(uid, startTime, endTime))).apply {
            addSubscription(model.getRoomList(uid, this)
                .subscribe({response ->
                    mRootVIew?.let {
                        //解密请求结果
                        val decode = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (!Util.isEmpty(decode)) {
                            if(!decode.contains("statusCode"))
                                it.lastLogin()

                            // The TypeToken carries the full generic type, so Gson builds
                            // RoomInfoBean elements rather than untyped maps.
                            GsonUtils.fromJson<BaseBean<List<RoomInfoBean>>>(
                                decode,
                                object : TypeToken<BaseBean<List<RoomInfoBean>>>() {}.type
                            ).apply {
                                // For example, statusCode 200 with errno equal to API_SUCCESS
                                // hands the list to showRoomList. Any other statusCode shows a
                                // fixed message without reading errno.
                                if (statusCode == 200) {
                                    when (errno) {
                                        StatusCode.API_SUCCESS -> it.showRoomList(data)
                                        else -> it.showError(errmsg)
                                    }
                                }else{
                                    it.showError("服务器出错！")
                                }
                            }
                        }else{
                            it.lastLogin()
                        }
                        LogUtil.i("api", decode)
                    }
                }, {e->
                    mRootVIew?.let {
                        // Errors whose cause is null never reach the view.
                        e.cause?.let { th ->
                            it.showError(
                                th.throwException()
                            )
                        }
                    }
                })
            )
        }
    }
}
