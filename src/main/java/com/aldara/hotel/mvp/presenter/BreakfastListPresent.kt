/*
 * Requests one page of the breakfast list for a user and passes it to the BreakfastListView. The
 * uid, page and pageSize go into a PageListJson, which is encrypted with the per-user DES_KEY from
 * UserPreference and sent through BreakfastListModel. The hex reply is decoded with the same key.
 * Empty text or a reply without statusCode sends the view to lastLogin. Otherwise the text is
 * parsed as a BaseBean wrapping a BaseList of BreakfastInfo, and the list is shown only when
 * statusCode is 200 and errno equals API_SUCCESS.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.BreakfastInfo
import com.aldara.hotel.bean.json.PageListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.BreakfastListModel
import com.aldara.hotel.mvp.view.BreakfastListView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/*
 * 用于获取早餐的列表
 */
class BreakfastListPresent : BasePresenter<BreakfastListView.View>(), BreakfastListView.Presenter {



    /**
     * Created on the first list request.
     */
    val model by lazy { BreakfastListModel() }

    override fun getBreakfastList(uid: Int, page: Int, pageSize: Int) {
        // Requires an attached view before the request is built.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The uid is sent in plain form as a model argument and also inside the encrypted body.
        val json = DesCbcUtil.encode(desKey!!,GsonUtils.toJson(PageListJson(uid, page, pageSize)))
        val disposable = model.getBreakfastList(uid,json)
                .subscribe({
                    // Reread after the reply arrives; if the view has been detached, the reply is
                    // dropped.
                    val view = mRootVIew
                    if(view != null){
                        val decrypt = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))

                        //判断解密后的信息是否存在 如果不存在说明token已经过期
                        if(!Util.isEmpty(decrypt)){
                            // Decoded text that lacks a statusCode field also calls lastLogin, and
                            // the text is still parsed below.
                            if(!decrypt.contains("statusCode")){
                                view.lastLogin()
                            }

                            // The TypeToken keeps the nested generic type, so data holds a
                            // BaseList of BreakfastInfo.
                            val bean = GsonUtils.fromJson<BaseBean<BaseList<BreakfastInfo>>>(decrypt,object : TypeToken<BaseBean<BaseList<BreakfastInfo>>>(){}.type)
                            if(bean.statusCode == 200){
                                if(bean.errno == StatusCode.API_SUCCESS){
                                    view.showBreakfast(bean.data)
                                }else {
                                    view.showError(bean.errmsg)
                                }
                            }else{
                                view.showError("服务器出错！")
                            }
                        }else{
                            view.lastLogin()
                        }
                        LogUtil.i("api", decrypt)
                    }
                },{
                    val view = mRootVIew
                    // Errors without a cause are not reported to the view.
                    val throwable = it.cause
                    if(view != null && throwable != null) {
                        view.showError(throwException(throwable))
                    }
                })
        // Registers the request with BasePresenter alongside its other subscriptions.
        addSubscription(disposable)

    }


}
