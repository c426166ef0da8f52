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

        var sk = UserPreference.getString(UserPreference.DES_KEY,"");

        val s = DesCbcUtil.encode(sk!!, GsonUtils.toJson(BaseErrorJson(uid,content)));

        val subscription = model.upload(uid, s)
            .subscribe(
                { btjResponse  ->
                    if (mRootVIew != null) {
                        val decode = DesCbcUtil.decode(sk, ByteTool.hexStringToBytes(btjResponse));

                        LogUtil.i("api",decode);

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
