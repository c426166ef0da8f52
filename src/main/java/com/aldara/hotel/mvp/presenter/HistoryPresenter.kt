/*
 * Requests usage statistics for a uid between a start and an end time and shows the result. The
 * request object is serialized, encrypted with the stored DES key and sent through HistoryModel.
 * The hex reply is decrypted with the same key and parsed into BaseBean<StatisticsBean>, whose
 * statusCode and errno choose between showData and showError.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.StatisticsBean
import com.aldara.hotel.bean.json.HistoryJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.HistoryModel
import com.aldara.hotel.mvp.view.HistoryView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class HistoryPresenter : BasePresenter<HistoryView.View>(), HistoryView.Presenter {

    /**
     * Built lazily on the first statistics call.
     */
    val model by lazy { HistoryModel() }

    override fun statistics(uid: Int, startTime: String, endTime: String) {
        checkViewAttached()
        // Captured by the callback, so the reply is decrypted with the same key that encrypted the
        // request.
        val des_key = UserPreference.getString(UserPreference.DES_KEY,"")
        val historyJson = HistoryJson(uid,startTime,endTime)
        val json = GsonUtils.toJson(historyJson)
        val token = DesCbcUtil.encode(des_key!!,json)

        addSubscription(
                model.statistics(uid,token).subscribe(
                        { da ->
                            mRootVIew?.apply {
                                val data = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(da))
                                LogUtil.i("api","da  ===  $data ")
                                // An empty decrypted reply goes straight to lastLogin without
                                // parsing. A non-empty one still triggers lastLogin if it lacks
                                // statusCode, and is parsed either way.
                                if(!Util.isEmpty(data)){
                                    // A response without a status code means the session is no longer valid
                                    val hasStatusCode = data.contains("statusCode")
                                    if(!hasStatusCode){
                                        lastLogin()
                                    }
                                    // The TypeToken keeps the generic argument, so Gson fills a
                                    // StatisticsBean instead of a map.
                                    val baseData: BaseBean<StatisticsBean> = GsonUtils.fromJson(data,object : TypeToken<BaseBean<StatisticsBean>>(){}.type)

                                    // statusCode 200 with errno API_SUCCESS shows the data. A 200
                                    // with another errno shows errmsg, and any other status shows
                                    // a fixed server-error message.
                                    if (baseData.statusCode == 200) {
                                        if (baseData.errno== StatusCode.API_SUCCESS) {
                                            showData(baseData.data)

                                        } else {
                                            showError(baseData.errmsg)
                                        }
                                    } else {
                                        showError("服务器出错！")
                                    }
                                }else{
                                    lastLogin()
                                }
                                // Runs for every reply that reaches the view, empty or not, after
                                // the branches above.
                                LogUtil.i("api",data)
                            }
                        }
                        , { t: Throwable ->
                            val cause = t.cause
                            // A throwable whose cause is null produces no view callback.
                            if (cause != null) mRootVIew?.showError(throwException(cause))
                        }
                )
        )
    }
}
