/*
 * Fetches hotel information for a uid through MemberModel and tells a MemberView.View whether the
 * user is a member and at what level. The request is a serialized OnlyUidJson encoded with
 * DesCbcUtil under the DES_KEY from UserPreference, and the hex reply is decoded with the same
 * key. A substring test on the decoded text picks one of two parses: a BaseBean<String> for the
 * non-member case or a BaseBean<HotelInfoBean> for a member. The subscription is registered
 * through addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.HotelInfoBean
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.MemberModel
import com.aldara.hotel.mvp.view.MemberView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util

class MemberPresenter : BasePresenter<MemberView.View>(), MemberView.Presenter {

    /**
     * Built lazily on the first hotelInfo call and reused afterwards.
     */
    val model: MemberModel by lazy { MemberModel() }

    /**
     * No view check runs before sending; the view is looked up only when the reply arrives,
     * through mRootVIew.
     */
    override fun hotelInfo(uid: Int) {
        //获取des key
        val des_key = UserPreference.getString(UserPreference.DES_KEY, "")
        //将des加密
        var json = DesCbcUtil.encode(des_key!!, GsonUtils.toJson(OnlyUidJson(uid)))

        val disposable = model.hotelInfo(uid, json)
            .subscribe({
                mRootVIew?.let { rootVIew ->
                    //将返回的字符串转化为字节数组然后解码
                    val decode = DesCbcUtil.decode(des_key, ByteTool.hexStringToBytes(it))

                    // An empty decoded body goes straight to lastLogin, and neither parse is
                    // attempted.
                    if (!Util.isEmpty(decode)) {
                        // A non-empty body without statusCode still triggers lastLogin, and one of
                        // the parses below runs anyway.
                        if (!decode.contains("statusCode")) {
                            rootVIew.lastLogin()
                        }
                        // The branch is chosen by whether the text contains "uid" anywhere, as a
                        // key or inside a value. For example, a reply carrying only a message
                        // string and no uid goes to showNotMember, while one with a uid field is
                        // read as HotelInfoBean.
                        if (!decode.contains("uid")) {
                            //将json转化为对象
                            val baseBean =
                                GsonUtils.fromJson<BaseBean<String>>(
                                    decode,
                                    object : com.google.gson.reflect.TypeToken<BaseBean<String?>?>() {}.type
                                )
                            if (baseBean.statusCode == 200) {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        // The server's data string is passed as-is to
                                        // showNotMember.
                                        rootVIew.showNotMember(baseBean.data)
                                    }
                                    else -> {
                                        rootVIew.showError(baseBean.errmsg)
                                    }
                                }
                            } else {
                                rootVIew.showError("服务器出错！")
                            }
                        } else {
                            //将json转化为对象
                            val baseBean =
                                GsonUtils.fromJson<BaseBean<HotelInfoBean>>(
                                    decode,
                                    object : com.google.gson.reflect.TypeToken<BaseBean<HotelInfoBean>>() {}.type
                                )
                            if (baseBean.statusCode == 200) {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        // Only the member field of HotelInfoBean reaches the view.
                                        rootVIew.memberLevel(baseBean.data.member)
                                    }
                                    else -> {
                                        rootVIew.showError(baseBean.errmsg)
                                    }
                                }
                            } else {
                                rootVIew.showError("服务器出错！")
                            }
                        }
                    } else {
                        rootVIew.lastLogin()
                    }
                    LogUtil.i("api", decode)
                }

            }, { t ->
                mRootVIew?.let { rootVIew ->
                    if (t.cause != null) {
                        // As with the success path, nothing is shown when no view is attached or
                        // when the throwable has no cause.
                        rootVIew.showError(throwException(t.cause!!))
                    }
                }
            })
        addSubscription(disposable)
    }

}
