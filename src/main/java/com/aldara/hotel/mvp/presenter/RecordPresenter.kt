/*
 * Deletes one history record on the server and tells the record screen which row to drop. It uses
 * the same encrypt, send, decrypt and parse cycle as the other presenters. deleteHistory encrypts
 * a DeleteHistoryJson with the stored DES key, RecordModel sends it, and the hex reply is
 * decrypted and parsed into a BaseBean. The caller's list position never goes to the server; the
 * reply lambda holds on to it for the success callback.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.DeleteHistoryJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.RecordModel
import com.aldara.hotel.mvp.view.RecordView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class RecordPresenter : BasePresenter<RecordView.View>(), RecordView.Presenter {
    val model by lazy {
        RecordModel()
    }

    /**
     * position is only an index into the caller's list and is returned unchanged on success.
     */
    override fun deleteHistory(uid: Int, history_id: String, position: Int) {
        checkViewAttached()
        // The key is captured here and reused to decrypt the reply; des!! throws if the preference
        // yields null.
        var des = UserPreference.getString(UserPreference.DES_KEY, "")
        val encode = DesCbcUtil.encode(
            des!!, GsonUtils.toJson(
                DeleteHistoryJson(
                    uid,
                    history_id
                )
            )
        )
        addSubscription(
            model.deleteHistory(uid, encode)
                .subscribe(
                    {
                        mRootVIew?.apply {
                            val decode = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(it))
                            // Unlike the other presenters, this one logs the decrypted text before
                            // any check, so empty replies are logged too.
                            LogUtil.i("api", decode)
                            if (!Util.isEmpty(decode)) {
                                if (!decode.contains("statusCode")){
                                    mRootVIew?.lastLogin()
                                }
                                // Only the envelope fields matter here; the data field is declared
                                // nullable and never read.
                                var fromJson = GsonUtils.fromJson<BaseBean<String?>>(
                                    decode,
                                    object : TypeToken<BaseBean<String?>>() {}.type
                                )
                                // A 200 status with errno equal to API_SUCCESS calls deleteSuccess
                                // with the original index, so a delete started for row 3 calls
                                // deleteSuccess(3).
                                if (fromJson.statusCode == 200) {
                                    if (fromJson.errno == StatusCode.API_SUCCESS) {
                                        mRootVIew?.deleteSuccess(position)
                                    } else {
                                        mRootVIew?.showError(fromJson.errmsg)
                                    }
                                } else {
                                    mRootVIew?.showError("服务器出错！")
                                }
                            }else{
                                // An empty decryption result routes to lastLogin rather than
                                // showError.
                                mRootVIew?.lastLogin()
                            }
                        }
                    },
                    { t ->
                        mRootVIew?.apply {
                            // Errors without a cause never reach showError.
                            t.cause?.let { showError(throwException(it)) }
                        }
                    }
                )
        )
    }
}
