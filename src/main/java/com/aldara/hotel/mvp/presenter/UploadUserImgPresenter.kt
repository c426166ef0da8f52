/*
 * Sends face-image uploads and face-comparison requests for a user and reports the decrypted
 * outcome to the attached view. Each method serialises its request object with Gson, encrypts it
 * with the DES key from UserPreference, passes the ciphertext with the uid to the lazily built
 * UploadFaceImgModel and subscribes. Replies are hex-decoded, decrypted with the same key, parsed
 * into BaseBean<String> and sorted by statusCode and errno into showSuccess, showError or
 * lastLogin. All three methods report success through the same showSuccess callback with the data
 * string. Subscriptions go to addSubscription, and checkViewAttached must pass before anything is
 * built.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.FaceContrast2Json
import com.aldara.hotel.bean.json.FaceContrastJson
import com.aldara.hotel.bean.json.UploadUserImg
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UploadFaceImgModel
import com.aldara.hotel.mvp.view.UploadFaceImgView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer

class UploadUserImgPresenter : BasePresenter<UploadFaceImgView.View>(),
    UploadFaceImgView.Presenter {
    /**
     * Shared by the three request methods and created only when the first of them runs.
     */
    val model: UploadFaceImgModel by lazy { UploadFaceImgModel() }

    override fun uploadUserImg(uid: Int, bestImage: String) {
        // Runs before the key is read or the body built, so a call without an attached view sends
        // nothing.
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // Request body is DES-CBC encrypted; the response comes back as hex-encoded ciphertext
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(UploadUserImg(uid, bestImage)))
        // The request object is serialised a second time for this log line, so the logged text is
        // the plaintext JSON from before encryption.
        LogUtil.i("api", "json ====== ${GsonUtils.toJson(UploadUserImg(uid, bestImage))}")
        val obj = model.uploadUserImg(uid, json)
            .subscribe(Consumer {
                run {
                    // A reply that arrives after the view is detached is discarded, and the log
                    // call at the end of this block is skipped as well.
                    if (mRootVIew != null) {
                        // The hex reply text is converted to bytes (for example, 0A1B becomes 0x0A
                        // and 0x1B) and then decrypted with the key captured when the call was
                        // made.
                        var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        // An empty result skips parsing and goes to lastLogin in the else branch.
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew!!.lastLogin()
                            }
                            // The TypeToken keeps the generic BaseBean<String> type, so Gson knows
                            // that data is a String.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                data,
                                object : TypeToken<BaseBean<String>>() {}.type
                            )
                            // statusCode 200 with errno equal to StatusCode.API_SUCCESS is the
                            // only path to showSuccess. statusCode 200 with any other errno shows
                            // the server's errmsg, and any other statusCode shows the fixed error
                            // text.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew!!.showSuccess(baseBean.data)
                                } else {
                                    mRootVIew!!.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew!!.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew!!.lastLogin()
                        }
                        // Logs the decrypted text whichever branch ran, as long as the view was
                        // attached.
                        Log.i("api", data)
                    }
                }
            }, Consumer {
                run {
                    // A throwable with no cause is dropped silently; otherwise throwException
                    // turns the cause into the message that is shown.
                    if (mRootVIew == null || it.cause == null) return@Consumer
                    mRootVIew!!.showError(throwException(it.cause!!))
                }
            })

        // Handing the disposable to the base presenter ties this request's lifetime to it.
        addSubscription(obj)
    }

    /**
     * Uses the same pipeline as uploadUserImg, with a FaceContrastJson body that adds the phone
     * number; success also goes to showSuccess with the data string.
     */
    override fun faceContrast(uid: Int, phoneNumber: String, faceImg: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json =
            DesCbcUtil.encode(
                key!!,
                GsonUtils.toJson(FaceContrastJson(uid, phoneNumber, faceImg))
            )
        LogUtil.i("api", "json ====== ${GsonUtils.toJson(FaceContrastJson(uid, phoneNumber, faceImg))}")
        val obj = model.faceContrast(uid, json)
            .subscribe(Consumer {
                run {
                    if (mRootVIew != null) {
                        var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew!!.lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                data,
                                object : TypeToken<BaseBean<String>>() {}.type
                            )
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew!!.showSuccess(baseBean.data)
                                } else {
                                    mRootVIew!!.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew!!.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew!!.lastLogin()
                        }
                        Log.i("api", data)
                    }
                }
            }, Consumer {
                run {
                    if (mRootVIew == null || it.cause == null) return@Consumer
                    mRootVIew!!.showError(throwException(it.cause!!))
                }
            })
        addSubscription(obj)
    }

    /**
     * Sends the face image, the ID card image and the identity fields passed in, all in one
     * FaceContrast2Json body; the reply is handled exactly as in the other two methods.
     */
    override fun faceContrast2(
        uid: Int,
        faceImg: String,
        idCardImg: String,
        mobile: String,
        userName: String,
        nation: String,
        idNo: String,
        sex: String,
        birthday:String,
        address: String
    ) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // The arguments must follow the FaceContrast2Json constructor order: every field except
        // uid is a String, so a swapped pair would still compile.
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(FaceContrast2Json(uid,faceImg,idCardImg,mobile,userName,
            nation,idNo,sex,birthday,address)))
        val obj = model.faceContrast2(uid, json)
            .subscribe(Consumer {
                run {
                    if (mRootVIew != null) {
                        // The key captured above is reused here, so the reply is always decrypted
                        // with the key that encrypted this request.
                        var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew!!.lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                data,
                                object : TypeToken<BaseBean<String>>() {}.type
                            )
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew!!.showSuccess(baseBean.data)
                                } else {
                                    mRootVIew!!.showError(baseBean.errmsg)
                                }
                            } else {
                                mRootVIew!!.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew!!.lastLogin()
                        }
                        Log.i("api", data)
                    }
                }
            }, Consumer {
                run {
                    // Same error rule as the other methods: only a failure that carries a cause
                    // reaches showError.
                    if (mRootVIew == null || it.cause == null) return@Consumer
                    mRootVIew!!.showError(throwException(it.cause!!))
                }
            })
        addSubscription(obj)
    }
}
