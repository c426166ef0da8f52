/*
 * Sends lock and room details, or a lock password, for a user and reports the outcome to the
 * attached view. Each method serialises its arguments into a JSON bean and DES-encodes it with the
 * stored key to form a token. That token is sent with the uid. Replies arrive as hex text, are
 * decoded with the same key and parsed into a BaseBean. Its statusCode and errno choose between a
 * success callback and showError. Each subscription is handed to the base presenter through
 * addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.DeviceInfoDataJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.bean.json.SetPassWordJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UpdateDeviceInfoModel
import com.aldara.hotel.mvp.view.UpdateDeviceInfoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class UpdateDeviceInfoPresenter : BasePresenter<UpdateDeviceInfoView.View>(), UpdateDeviceInfoView.Presenter {

    val model: UpdateDeviceInfoModel by lazy { UpdateDeviceInfoModel() }

    /**
     * All eight arguments go into the encoded token, and only uid is also passed to the model
     * separately. On success the String data is not used; only setSuccess is called.
     */
    override fun setLockDta(uid: Int, mac_id: String, note: String, image: String, notice: String, room_imgs: String, room_desc: String, is_all: Int) {
        checkViewAttached()
        val mDesKey = (UserPreference.getString(UserPreference.DES_KEY, ""))

        val token = DesCbcUtil.encode(mDesKey!!, GsonUtils.toJson(DeviceInfoDataJson(uid, mac_id, note, image, notice, room_imgs, room_desc, is_all)))
        var disposable = model.setLockData(uid, token
        ).subscribe({ t ->
            run {
                mRootVIew?.let {
                    val dd = DesCbcUtil.decode(mDesKey, ByteTool.hexStringToBytes(t));

                    // No empty-body check comes first here: the decoded text goes straight to the
                    // statusCode test and to parsing.
                    if (!dd.contains("statusCode")) {
                        it.lastLogin()
                    }

                    LogUtil.i("api", "-----" + dd)

                    val type = object : TypeToken<BaseBean<String>>() {}.type

                    val userinfo = GsonUtils.fromJson<BaseBean<String>>(dd, type)

                    // setSuccess needs statusCode 200 and errno equal to StatusCode.API_SUCCESS. A
                    // 200 with another errno shows errmsg, and other codes show a fixed message.
                    if (userinfo.statusCode == 200) {
                        if (userinfo.errno == StatusCode.API_SUCCESS) {
                            it.setSuccess()
                        } else {
                            it.showError(userinfo.errmsg)
                        }
                    } else {
                        it.showError("服务器出错！")
                    }
                }
            }
        }, { e ->
            run {
                mRootVIew?.let {
                    // Errors without a cause leave the view untouched; errors with a cause are
                    // turned into text by throwException.
                    if (null != e.cause) {
                        it.showError(throwException(e.cause!!))
                    }
                }
            }
        })
        addSubscription(disposable)
    }

    override fun setPassWord(uid: Int, mac_id: String, version: String, has_manage: String, password: String) {
        checkViewAttached()
        //获取DES Key
        val mDesKey = (UserPreference.getString(UserPreference.DES_KEY, ""))
        // The desToken!! below throws before any request is made if encode yields null.
        val desToken = DesCbcUtil.encode(mDesKey!!, GsonUtils.toJson(SetPassWordJson(uid, mac_id, version, has_manage, password)))
        //网络请求
        val disposable = model.setPassWord(uid, desToken!!).subscribe({ t ->
            run {
                // run makes the view the receiver, so lastLogin, setPassword and showError below
                // are view calls. If no view is attached, the reply is ignored.
                mRootVIew?.run {
                    val dd = DesCbcUtil.decode(mDesKey, ByteTool.hexStringToBytes(t))
                    if (!Util.isEmpty(dd)) {
                        if (!dd.contains("statusCode")) {
                            lastLogin()
                        }
                        // On success the parsed list of LockInfo is handed whole to the view's
                        // setPassword.
                        val type = object : TypeToken<BaseBean<List<LockInfo>>>() {}.type
                        val baseBean = GsonUtils.fromJson<BaseBean<List<LockInfo>>>(dd, type)
                        if (baseBean.statusCode == 200) {
                            if (baseBean.errno == StatusCode.API_SUCCESS) {
                                setPassword(baseBean.data)
                            } else
                                showError(baseBean.errmsg)
                        } else
                            showError("服务器出错！")
                    } else
                        lastLogin()
                    // This logs every decoded reply, including empty ones that were sent to
                    // lastLogin.
                    LogUtil.i("api", dd)
                }
            }
        }, { e ->
            run {
                mRootVIew?.let {
                    if (null != e.cause) {
                        it.showError(throwException(e.cause!!))
                    }
                }
            }
        })
        addSubscription(disposable)
    }
}
