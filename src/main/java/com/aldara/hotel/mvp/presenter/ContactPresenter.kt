/*
 * Requests one page of a user's contacts and reports the outcome to the attached ContactView.View.
 * A GetConJson bean is serialized with Gson, DES-CBC encrypted with the key stored under
 * UserPreference.DES_KEY, and sent through ContactModel. The hex reply is then decrypted with that
 * same key and parsed into a generic BaseBean before the view is told.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.ContactBean
import com.aldara.hotel.bean.json.GetConJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ContactModel
import com.aldara.hotel.mvp.view.ContactView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class ContactPresenter : BasePresenter<ContactView.View>(), ContactView.Presenter {
    val model: ContactModel by lazy {
        ContactModel()
    }

    override fun getUserList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val key = UserPreference.DES_KEY
        val desKey = UserPreference.getString(key, "")!!
        val bean = GetConJson(uid, page, pageSize)
        val json = GsonUtils.toJson(bean)
        val encryptInfo = DesCbcUtil.encode(desKey, json)
        val disposable = model.getContactList(uid, encryptInfo)
                .subscribe({
                    // Replies that arrive with no view attached are dropped. Otherwise the hex
                    // text is turned into bytes and decrypted before any check.
                    mRootVIew?.let { view ->
                        val decryptInfo = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++$decryptInfo")
                        if (!Util.isEmpty(decryptInfo)) {
                            // A reply without the statusCode text calls lastLogin, and parsing
                            // still continues below.
                            if (!decryptInfo.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The anonymous TypeToken keeps the nested generic type that erasure
                            // would lose, so Gson builds ContactBean items.
                            val mType = object : TypeToken<BaseBean<BaseList<ContactBean>>>() {}.type
                            val npResult = GsonUtils.fromJson<BaseBean<BaseList<ContactBean>>>(decryptInfo, mType)
                            // statusCode 500 shows the fixed message whatever errno holds;
                            // statusCode 200 with a failing errno shows the server's errmsg.
                            if (npResult.statusCode == 200) {
                                if (npResult.errno == StatusCode.API_SUCCESS) {
                                    view.showList(npResult.data)
                                } else {
                                    view.showError(npResult.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api", decryptInfo)
                    }
                }, {
                    // Only a failure with a cause is reported, and throwException gets that cause,
                    // not the outer throwable.
                    mRootVIew?.let { view ->
                        it.cause?.let {
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(disposable)
    }
}
