/*
 * Uploads a file for a user. Only uid and dir are serialized to JSON and DES-encrypted; the File
 * itself goes to UploadFileModel unencrypted alongside that payload. The hex reply is decrypted
 * with the same key and parsed as a BaseBean<String>. When statusCode is 200 and errno equals
 * API_SUCCESS, the returned string and the caller's order go to doWhitImageUrl; other outcomes go
 * to showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.UploadFileJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UploadFileModel
import com.aldara.hotel.mvp.view.UploadFileView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

import java.io.File

class UploadFilePresenter :BasePresenter<UploadFileView.View>(),UploadFileView.Presenter {
    val model: UploadFileModel by lazy {
        UploadFileModel()
    }
    /**
     * order is never sent to the server; it is handed back unchanged to doWhitImageUrl with the
     * reply, so the view can tell apart the results of several uploads.
     */
    override fun upload(uid: Int, dir: String, file: File,order:Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(UploadFileJson(uid, dir)))
        val disposable = model.uploadFile(uid,data,file)
            .subscribe({ result ->
                mRootVIew?.let {
                    val info = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                    if (!Util.isEmpty(info)){
                        LogUtil.i("api","data = "+info)
                        // A decrypted reply without "statusCode" calls lastLogin, yet parsing and
                        // the status checks still run afterwards.
                        if (!info.contains("statusCode")){
                            mRootVIew!!.lastLogin()
                        }
                        val userBase = GsonUtils.fromJson<BaseBean<String>>(
                            info,
                            object : TypeToken<BaseBean<String>>() {}.type
                        )
                        LogUtil.i("api","path = "+userBase.data+" orderr = "+order)
                        if (userBase.statusCode == 200) {
                            if (userBase.errno == StatusCode.API_SUCCESS){
                                mRootVIew!!.doWhitImageUrl(userBase.data,order)
                            }else{
                                mRootVIew!!.showError(userBase.errmsg)
                            }
                        }else{
                            mRootVIew!!.showError("服务器错误")
                        }
                    }else{
                        // Reached when decryption yields empty text.
                        mRootVIew!!.lastLogin()
                    }
                }

            },{
                // As in the other presenters, only a throwable with a non-null cause produces an
                // error message.
                mRootVIew?.let { it1 -> it.cause?.let { throwable -> it1.showError(throwException(throwable)) } }
            })

        addSubscription(disposable)
    }
}
