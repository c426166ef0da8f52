/*
 * Fetches app update information from APPModel and turns the raw string reply into a call on the
 * attached view. The success callback first makes sure a view is still attached. It then parses
 * the reply as BaseBean<APPBean> and chooses appUpdate, showError or lastLogin based on the
 * reply's content. The error callback reports only failures that carry a cause. The disposable is
 * handed to addSubscription so the base presenter keeps track of it.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.APPBean
import com.aldara.hotel.mvp.model.APPModel
import com.aldara.hotel.mvp.view.APPView
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class APPPresenter : BasePresenter<APPView.View>(), APPView.Presenter {
    private val model by lazy { APPModel() }
    override fun update() {
        val disposable = model.update().subscribe(
                {
                    // The mutable view reference is copied into a local so the null check holds
                    // for the rest of the callback; if the view went away before the reply
                    // arrived, the reply is dropped unprocessed.
                    val mRootVIew = mRootVIew
                    if (null != mRootVIew) {
                        LogUtil.i("api", it)
                        if (!Util.isEmpty(it)) {
                            // A response without a status code means the session has expired
                            if (!it.contains("statusCode")) {
                                mRootVIew.lastLogin()
                            }

                            val baseBean = GsonUtils.fromJson(it, object : TypeToken<BaseBean<APPBean>>() {

                            }.type) as BaseBean<APPBean>
                            // Success needs two checks: the envelope's statusCode must be 200 and
                            // errno must equal StatusCode.API_SUCCESS; only then is the data
                            // passed to appUpdate, otherwise errmsg is shown.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew.appUpdate(baseBean.data)
                                } else {
                                    mRootVIew.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew.showError("服务器出错！")
                            }
                        } else {
                            // An empty reply is treated the same way as an expired session.
                            mRootVIew.lastLogin()
                        }
                    }
                },
                {
                    val mRootVIew = mRootVIew
                    // A failure whose cause is null reaches no view method at all.
                    if (null != mRootVIew && it.cause != null) {
                        mRootVIew.showError(throwException(it.cause!!))
                    }
                }
        )
        addSubscription(disposable)
    }
}
