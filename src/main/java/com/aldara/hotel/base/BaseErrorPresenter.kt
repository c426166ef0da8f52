/*
 * Sends an error report to the server: the uid and text are wrapped in BaseErrorJson, turned into
 * JSON, encrypted with DesCbcUtil using the key stored in user preferences, and passed to
 * BaseErrorModel.upload along with the uid. On success, while a view is still attached, the reply
 * is decrypted with the same key and logged. The subscription is handed to addSubscription.
 */
package com.aldara.hotel.base

import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil

class BaseErrorPresenter: BasePresenter<BaseErrorView.View>(),BaseErrorView.Presenter {

    val model: BaseErrorModel by lazy { BaseErrorModel() }


    override fun upLoad(uid: Int,content: String) {


        LogUtil.i("api","errrrrrrr ======= >   "+content);

        var desKey = UserPreference.getString(UserPreference.DES_KEY,"");

        val encrypted = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(BaseErrorJson(uid,content)));

        val subscription = model.upload(uid, encrypted)
            .subscribe(
                { response  ->
                    if (mRootVIew != null) {
                        // The reply comes back as a hex string, so it is turned into bytes before
                        // decryption.
                        val decrypted = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response));

                        LogUtil.i("api",decrypted);

                    }
                },
                {
                        e ->
                    if (mRootVIew != null) {
                        val error = e.cause




                    }
                })
        addSubscription(subscription)

    }


}
