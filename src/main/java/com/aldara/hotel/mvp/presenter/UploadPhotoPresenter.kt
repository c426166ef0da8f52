/*
 * Sends photo-related requests for a user and routes each decrypted reply to the attached view.
 * Each of the three methods builds a request object, serialises it with Gson, encrypts it with the
 * DES key stored in UserPreference, passes the ciphertext with the uid to the lazily created
 * UploadPhotoModel and subscribes to the result. The success handler hex-decodes the reply,
 * decrypts it with the same key, parses it as BaseBean<String> and picks a view callback from
 * statusCode and errno. The failure handler forwards the throwable's cause through throwException.
 * Every subscription goes to addSubscription, and checkViewAttached runs first, so a view must be
 * attached before any call.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AuthJson
import com.aldara.hotel.bean.json.PhotoJson
import com.aldara.hotel.bean.json.UploadPhotoJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UploadPhotoModel
import com.aldara.hotel.mvp.view.UploadPhotoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.FileUtils
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer

class UploadPhotoPresenter : BasePresenter<UploadPhotoView.View>(),
    UploadPhotoView.Presenter {
    /**
     * Created on first use, so a presenter that never sends a request never builds the model; all
     * three methods share this one instance.
     */
    val model: UploadPhotoModel by lazy { UploadPhotoModel() }
    override fun uploadPhoto(uid: Int, imgUr: String) {
        // Runs before any work, so no request is built or sent without an attached view.
        checkViewAttached()
        // This val is captured by the reply closures below, so the reply is always decrypted with
        // the same key that encrypted the request, even if the preference changes in between.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // Request body is DES-CBC encrypted; the response comes back as hex-encoded ciphertext
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(PhotoJson(uid, imgUr)))

        // The model receives both the plain uid and the encrypted body; the returned stream emits
        // the hex string that is decoded below.
        val subscription = model.uploadPhoto(uid, json)
            .subscribe(
                Consumer {
                    run {
                        // The view may be detached by the time the reply arrives; in that case the
                        // reply is dropped and no callback runs.
                        if (mRootVIew != null) {
                            // The hex text becomes bytes before decryption; for example, the text
                            // 4A0F becomes the two bytes 0x4A and 0x0F.
                            var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                            // An empty decrypted body skips parsing and goes to the else branch,
                            // which calls lastLogin.
                            if (!Util.isEmpty(data)) {
                                LogUtil.i("api", "data = $data")
                                if (!data.contains("statusCode")) {
                                    mRootVIew!!.lastLogin()
                                }
                                // The anonymous TypeToken subclass keeps the generic type
                                // BaseBean<String> at runtime, which Gson needs in order to fill
                                // data as a String.
                                val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                    data,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                                // There are two levels of result: statusCode must be exactly 200,
                                // and errno must equal StatusCode.API_SUCCESS. For example,
                                // statusCode 200 with any other errno shows errmsg, while
                                // statusCode 500 shows the fixed server-error text whatever errno
                                // holds.
                                if (baseBean.statusCode == 200) {
                                    if (baseBean.errno == StatusCode.API_SUCCESS) {
                                        mRootVIew!!.upSuccess()
                                    } else {
                                        mRootVIew!!.showError(baseBean.errmsg)
                                    }
                                } else {
                                    mRootVIew!!.showError("服务器错误")
                                }
                            } else {
                                mRootVIew!!.lastLogin()
                            }
                        }
                    }
                }, Consumer {
                    run {
                        // An error with no cause is ignored, so only wrapped failures reach the
                        // view; the labelled return leaves only this Consumer lambda.
                        if (mRootVIew == null || it.cause == null) return@Consumer
                        mRootVIew!!.showError(throwException(it.cause!!))
                    }
                })
        // Registering the subscription hands its lifetime to the base presenter, along with those
        // of the other two methods.
        addSubscription(subscription)
    }

    /**
     * Follows the same request and reply path as uploadPhoto, but sends an AuthJson body and calls
     * authSuccess on success.
     */
    override fun getAuthInfo(uid: Int, face_img_url: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(AuthJson(uid, face_img_url)))

        val subscription = model.getAuthInfo(uid, json)
            .subscribe(
                Consumer {
                    run {
                        if (mRootVIew != null) {
                            var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(data)) {
                                LogUtil.i("api", "data = $data")
                                if (!data.contains("statusCode")) {
                                    mRootVIew!!.lastLogin()
                                }
                                val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                    data,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                                if (baseBean.statusCode == 200) {
                                    if (baseBean.errno == StatusCode.API_SUCCESS) {
                                        mRootVIew!!.authSuccess()
                                    } else {
                                        mRootVIew!!.showError(baseBean.errmsg)
                                    }
                                } else {
                                    mRootVIew!!.showError("服务器错误")
                                }
                            } else {
                                mRootVIew!!.lastLogin()
                            }
                        }
                    }
                }, Consumer {
                    run {
                        if (mRootVIew == null || it.cause == null) return@Consumer
                        mRootVIew!!.showError(throwException(it.cause!!))
                    }
                })
        addSubscription(subscription)
    }

    /**
     * Uses the same encrypted request and reply handling, but the UploadPhotoJson body carries the
     * image itself. On success, baseBean.data goes to showPhotoPath, so the server's data field is
     * the only value the view receives.
     */
    override fun uploadBase64(uid: Int, faceImg: String) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(UploadPhotoJson(uid, faceImg)))
        FileUtils.writeTxtToFile(
            json,
            "json.txt"
        )
        val subscription = model.uploadBase64(uid, json)
            .subscribe(
                Consumer {
                    run {
                        if (mRootVIew != null) {
                            var data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                            if (!Util.isEmpty(data)) {
                                LogUtil.i("api", "data = $data")
                                if (!data.contains("statusCode")) {
                                    mRootVIew!!.lastLogin()
                                }
                                val baseBean = GsonUtils.fromJson<BaseBean<String>>(
                                    data,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                                if (baseBean.statusCode == 200) {
                                    if (baseBean.errno == StatusCode.API_SUCCESS) {
                                        mRootVIew!!.showPhotoPath(baseBean.data)
                                    } else {
                                        mRootVIew!!.showError(baseBean.errmsg)
                                    }
                                } else {
                                    mRootVIew!!.showError("服务器错误")
                                }
                            } else {
                                mRootVIew!!.lastLogin()
                            }
                        }
                    }
                }, Consumer {
                    run {
                        if (mRootVIew == null || it.cause == null) return@Consumer
                        mRootVIew!!.showError(throwException(it.cause!!))
                    }
                })
        addSubscription(subscription)
    }

}
