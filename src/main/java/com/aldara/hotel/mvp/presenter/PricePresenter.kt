/*
 * Asks the server for the price of a room stay and hands the result to the view as a string.
 * countRoomPrice packs lock id, uid and the start and end times into a PriceJson, which is encoded
 * with the stored key and sent through PriceModel. The hex reply is decoded with that key and
 * parsed into a BaseBean of String. Success needs statusCode 200 and errno equal to API_SUCCESS.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.PriceJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PriceModel
import com.aldara.hotel.mvp.view.PriceView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class PricePresenter : BasePresenter<PriceView.View>(), PriceView.Presenter {
    val model by lazy {
        PriceModel()
    }

    override fun countRoomPrice(lock_id: Int, uid: Int, startTime: String, endTime: String) {
        // Called before anything is encoded or sent, so the view-attachment check comes ahead of
        // the request.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(PriceJson(lock_id,uid, startTime, endTime))
        val encode = DesCbcUtil.encode(desKey!!, json)
        // lock_id and the times travel only inside the encoded body, and uid is also passed to the
        // model on its own.
        addSubscription(model.countRoomPrice(uid, encode)
                .subscribe({ s ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(
                                desKey,
                                ByteTool.hexStringToBytes(s)
                        )

                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) mRootVIew?.lastLogin()
                            val fromJson: BaseBean<String> = GsonUtils.fromJson(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                            )
                            if (fromJson.statusCode == 200) {
                                if (fromJson.errno == StatusCode.API_SUCCESS) {
                                    it.showPrice(fromJson.data )//计算成功 返回房间金额
                                }else{
                                    it.showError(fromJson.errmsg )//计算金额失败 返回错误信息
                                }
                            }else it.showError("服务器出错！")
                        } else {
                            // An empty decoded reply is handled as a lost login rather than an
                            // error message.
                            mRootVIew?.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { t ->
                    mRootVIew?.let {
                        // Only a failure that has a cause reaches showError. If t.cause is null,
                        // return@let ends the lambda without showing anything.
                        val cause: Throwable = t.cause ?: return@let
                        it.showError(throwException(cause))
                    }
                })
        )
    }

}
