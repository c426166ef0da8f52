/*
 * Sends face-record requests to the server and routes the replies to a FaceView.View. Each public
 * method follows the same path. It builds a request object, turns it into JSON with GsonUtils, and
 * encodes that JSON with DesCbcUtil using the key stored under DES_KEY. It passes the result to
 * the matching FaceModel call and subscribes. The reply arrives as a hex string that is decoded
 * with the same key, parsed into a BaseBean, and mapped to showSuccess, showFaceList, showError or
 * lastLogin on the view. Calls share no state except the lazily built model and the base-class
 * subscription list, so they can be issued in any order.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.FaceBean
import com.aldara.hotel.bean.json.DeleteFaceJson
import com.aldara.hotel.bean.json.EmFaceJson
import com.aldara.hotel.bean.json.FaceListJson
import com.aldara.hotel.bean.json.LockFaceListJson
import com.aldara.hotel.bean.json.UpdateFaceNoteJson
import com.aldara.hotel.bean.json.UpdateLockFaceNoteJson
import com.aldara.hotel.bean.json.UploadFaceJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.FaceModel
import com.aldara.hotel.mvp.view.FaceView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Every override is independent. Each one reads the key afresh, so a key changed between calls is
 * picked up by the next request, and the reply to each call is decoded with the key captured when
 * that call started.
 */
class FacePresenter : BasePresenter<FaceView.View>(), FaceView.Presenter {
    /**
     * Built on first use and then reused by every request method of this presenter.
     */
    val model: FaceModel by lazy { FaceModel() }

    /**
     * Adds a face image with a note for the user. The view receives the server's data string
     * through showSuccess.
     */
    override fun uploadFace(uid: Int, faceImg: String, note: String) {
        // Runs the base-class attachment check before the key is read or any request is built.
        checkViewAttached()
        // The same local key is captured by the success lambda below, so the request and its reply
        // always use one key value.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val bean = UploadFaceJson(uid, faceImg, note)
        val json = GsonUtils.toJson(bean)

        // The `!!` throws right here if getString returns null, before any request is made.
        val encJson = DesCbcUtil.encode(desKey!!, json)
        // The subscription's two callbacks only touch the view through mRootVIew?.let, so a reply
        // arriving after the view is gone is dropped silently.
        val disposable = model.uploadFace(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        // An empty decoded reply is handled as a lost session and routed to
                        // lastLogin in the else branch.
                        if (!Util.isEmpty(str)!!) {
                            // Text without "statusCode" triggers lastLogin, but parsing still
                            // continues below. One reply can therefore cause both lastLogin and a
                            // later showSuccess or showError.
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The anonymous TypeToken subclass keeps the generic argument at
                            // runtime, so Gson builds BaseBean<String> rather than a raw map.
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            // There are two levels of checks. For example, statusCode 200 with
                            // errno equal to API_SUCCESS gives showSuccess(data). Statuscode 200
                            // with any other errno shows the server's errmsg. Any other
                            // statusCode, such as 500, shows the fixed text below whatever errno
                            // holds.
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                // This fixed message is shown for every non-200 statusCode, and
                                // errmsg is ignored in that case.
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        // The decoded text is logged a second time, after the view callback has
                        // run.
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        // Only the cause is passed to throwException. An error whose cause is null
                        // produces no view callback at all.
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        // Hands the disposable to the base class, which tracks it with this presenter's other
        // subscriptions.
        addSubscription(disposable)
    }

    /**
     * Changes the note on an existing face. It uses the same encode, send, decode and dispatch
     * path as uploadFace, with UpdateFaceNoteJson as the payload.
     */
    override fun updateFaceNote(uid: Int, face_id: Int, note: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // The uid is sent twice: inside the encoded JSON, and as a separate argument to the model.
        val bean = UpdateFaceNoteJson(uid, face_id, note)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        // The reply handling matches uploadFace, and success likewise ends in showSuccess with the
        // data string.
        val disposable = model.updateFaceNote(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Requests one page of faces. The reply carries a BaseList<FaceBean>, which is passed to
     * showFaceList instead of showSuccess.
     */
    override fun faceList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // page and pageSize are copied into the payload as given. No range check is done here, so
        // a zero or negative page reaches the server unchanged.
        val bean = FaceListJson(uid, page, pageSize)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.faceList(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The nested TypeToken lets Gson build each list element as a FaceBean
                            // instead of a generic map.
                            val userInfoBean: BaseBean<BaseList<FaceBean>> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<BaseList<FaceBean>>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    // The whole BaseList goes to the view, including any paging
                                    // fields it has. Showing it or appending it is left to the
                                    // view.
                                    it.showFaceList(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                // Non-200 replies get the same fixed message as in the other
                                // calls, and the list view receives no data for them.
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Sends one request that ties a face to a lock for a time window. isLocal is passed through as
     * an Int flag without interpretation here.
     */
    override fun emFace(uid: Int, lock_id: Int, isLocal: Int, face_id: Int, note: String, start_time: String, end_time: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // start_time and end_time are sent as plain strings. Their format is not checked, so the
        // caller must supply whatever the server expects.
        val bean = EmFaceJson(uid, lock_id, isLocal, face_id, note, start_time, end_time)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        // The reply is parsed as BaseBean<String>, so success ends in showSuccess like the note
        // updates.
        val disposable = model.emFace(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Works like faceList but also sends lock_id. Both end in showFaceList, so a view that uses
     * both calls cannot tell from the callback which request a list answers.
     */
    override fun lockFaceList(uid: Int, lock_id: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // The payload carries lock_id together with the paging pair, in the order of
        // LockFaceListJson's constructor.
        val bean = LockFaceListJson(uid, lock_id, page, pageSize)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.lockFaceList(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // The list reply is parsed with the same nested type as faceList, so
                            // both endpoints must return the same shape.
                            val userInfoBean: BaseBean<BaseList<FaceBean>> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<BaseList<FaceBean>>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showFaceList(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Same flow as updateFaceNote but built from UpdateLockFaceNoteJson and sent through
     * model.updateLockFaceNote.
     */
    override fun updateLockFaceNote(uid: Int, face_id: Int, note: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // face_id here selects a face in lock context. The argument list is the same as
        // updateFaceNote, so callers must choose the right method.
        val bean = UpdateLockFaceNoteJson(uid, face_id, note)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        val disposable = model.updateLockFaceNote(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Takes a whole FaceBean instead of separate ids, and every field of that bean is serialized
     * into the request.
     */
    override fun deleteEmFace(uid: Int, bean: FaceBean) {
        checkViewAttached()
        // This overwrites uid on the caller's own object before serialization, so the caller sees
        // the new uid after the call returns.
        bean.uid = uid
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        // No request class is used. The JSON has exactly the fields FaceBean serializes, including
        // any the server does not need.
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        // Dispatch is the same as the other String calls, and success reaches the view as
        // showSuccess.
        val disposable = model.deleteEmFace(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Removes a face by id. The request holds only the uid and the id, wrapped in DeleteFaceJson.
     */
    override fun deleteFace(uid: Int, id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val bean = DeleteFaceJson(uid, id)
        val json = GsonUtils.toJson(bean)

        val encJson = DesCbcUtil.encode(desKey!!, json)
        // The reply is parsed as BaseBean<String>. A missing statusCode marker or an empty reply
        // leads to lastLogin, as elsewhere.
        val disposable = model.deleteFace(uid, encJson)
                .subscribe({ response ->
                    mRootVIew?.let { it ->
                        //                        完成时执行
                        val str = response.let { DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(it)) }
                        LogUtil.i("api", "+++++++${str}")
                        if (!Util.isEmpty(str)!!) {
                            if (!str.contains("statusCode")) {
                                it.lastLogin()
                            }
                            val userInfoBean: BaseBean<String> = GsonUtils.fromJson(str, object : TypeToken<BaseBean<String>>() {}.type)
                            if (userInfoBean.statusCode == 200) {
                                if (userInfoBean.errno == StatusCode.API_SUCCESS) {
                                    it.showSuccess(userInfoBean.data)
                                } else {
                                    it.showError(userInfoBean.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", str)
                    }
                }
                        , { error ->
                    //                    error 时执行
                    mRootVIew?.let {
                        if (error.cause != null) {
                            // An error is reported only when a cause is present, which matches
                            // every other method here.
                            it.showError(throwException(error.cause!!))
                        }
                    }
                })

        // This is the last request method, and its disposable joins the same base-class list as
        // the others.
        addSubscription(disposable)
    }
}
