/*
 * Drives the room-category and room screens. Each public method builds a request object from its
 * arguments, serializes it to JSON with GsonUtils, encodes it with DesCbcUtil under the key read
 * from UserPreference, and passes the result with the plain uid to the matching CategoryModel
 * call. The returned stream is registered through addSubscription. Its success handler turns the
 * hex reply into bytes, decodes it with the same key and parses it into a BaseBean typed for that
 * call, then reports to the view. Results reach the view only through mRootVIew, so nothing is
 * delivered if it is null when the reply arrives.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.bean.json.AddRoomCategoryJson
import com.aldara.hotel.bean.json.AddRoomJson
import com.aldara.hotel.bean.json.BindCategoryJson
import com.aldara.hotel.bean.json.DelCategoryJson
import com.aldara.hotel.bean.json.DeleteRoomJson
import com.aldara.hotel.bean.json.GetRoomByMacJson
import com.aldara.hotel.bean.json.PageListJson
import com.aldara.hotel.bean.json.RoomBindLockJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.CategoryModel
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * checkViewAttached and addSubscription are called unqualified, so they come from BasePresenter.
 * Every request method repeats the same sequence: check, encode, request, decode, two-level status
 * check, then a view callback.
 */
class CategoryPresenter : BasePresenter<CategoryView.View>(), CategoryView.Presenter {
    /**
     * Built on first access and reused afterwards, so every request in this presenter goes through
     * one CategoryModel instance; Kotlin's lazy is synchronized by default.
     */
    val model: CategoryModel by lazy {
        CategoryModel()
    }

    /**
     * Sends uid, room_category_id, name and parent_id through model.addRoomCategory. A reply with
     * statusCode 200 and errno API_SUCCESS calls addSuccess; any other errno shows the server's
     * errmsg.
     */
    override fun addRoomCategory(uid: Int, room_category_id: Int, name: String, parent_id: Int) {
        // Comes before the key is read or any JSON is built, so its check runs ahead of all
        // request work.
        checkViewAttached()
        // Falls back to an empty string when nothing is stored under DES_KEY. The same dsKey value
        // encodes the request and is captured by the success handler to decode the reply, so both
        // sides use the key read at call time.
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = AddRoomCategoryJson(uid, room_category_id, name, parent_id)
        val json = GsonUtils.toJson(data)
        // Only this encoded string, not the raw JSON, is handed to the model, together with the
        // uid in plain form.
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.addRoomCategory(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        // The reply arrives as a hex string and is turned into bytes before
                        // decode. For example, "0a1b" becomes the two bytes 0x0a and 0x1b.
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            // A non-empty reply that lacks the statusCode key calls lastLogin, and
                            // parsing still continues below.
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // The anonymous TypeToken keeps the generic argument at runtime, so
                            // Gson builds a BaseBean<String> instead of a raw map.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            // The status is checked at two levels. statusCode 200 with a different
                            // errno shows errmsg. Any other statusCode, for example 500, shows the
                            // fixed message whatever errno holds.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    addSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            // An empty decoded reply goes straight to lastLogin without any
                            // parsing.
                            lastLogin()
                        }
                        // Runs on every path, including the empty one, so the decoded text is
                        // logged a second time after handling.
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        // Only failures that carry a cause reach the view, through throwException.
                        // A throwable whose cause is null produces no message at all.
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Pages through model.parentCategoryList. For example, uid 7, page 1, pageSize 20 becomes
     * PageListJson(7, 1, 20) before encoding.
     */
    override fun parentCategoryList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = PageListJson(uid, page, pageSize)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.parentCategoryList(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // Parsed as a typed List<Category>, so showCategoryList receives
                            // Category objects directly.
                            val baseBean = GsonUtils.fromJson<BaseBean<List<Category>>>(result,
                                    object : TypeToken<BaseBean<List<Category>>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // categoryList feeds the same showCategoryList callback, so
                                    // the view cannot tell from the callback which of the two
                                    // requests filled it.
                                    showCategoryList(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Sends the same PageListJson payload as parentCategoryList but goes through
     * model.categoryList. Its success also ends in showCategoryList.
     */
    override fun categoryList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = PageListJson(uid, page, pageSize)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.categoryList(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson<BaseBean<List<Category>>>(result,
                                    object : TypeToken<BaseBean<List<Category>>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    showCategoryList(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                // Every method uses this same fixed text for a non-200 statusCode,
                                // so the message does not say which request failed.
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Sends only uid and room_category_id. A success calls deleteSuccess, the same callback
     * deleteRoom uses.
     */
    override fun delCategory(uid: Int, room_category_id: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DelCategoryJson(uid, room_category_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.delCategory(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // Only statusCode, errno and errmsg are read from this reply; the
                            // String in data is parsed but never passed on.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    deleteSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Sends room_id with room_category_id. A success reports through addSuccess, which
     * addRoomCategory, addRoom and roomBindLock share, so that callback alone does not identify
     * the finished action.
     */
    override fun bindCategory(uid: Int, room_category_id: Int, room_id: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = BindCategoryJson(uid, room_category_id, room_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.bindCategory(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    addSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Passes all seven arguments into AddRoomJson in the order given. Several of them are Int, so
     * swapping room_id with room_category_id, or start_time with end_time, still compiles and
     * silently sends the wrong fields.
     */
    override fun addRoom(uid: Int, room_name: String, room_id: Int, room_category_id: Int, start_time: Int, end_time: Int, lock_id: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = AddRoomJson(uid, room_name, room_id, room_category_id, start_time, end_time, lock_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.addRoom(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // As in the other write calls, the reply is read only for its status
                            // fields, and success ends in addSuccess.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    addSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Sends uid and room_id through model.deleteRoom. Success calls deleteSuccess, which
     * delCategory also uses.
     */
    override fun deleteRoom(uid: Int, room_id: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = DeleteRoomJson(uid, room_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.deleteRoom(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // Uses the same String-typed BaseBean as the other write calls,
                            // because only the status fields decide the outcome.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    deleteSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Sends room_id, lock_id and the string mac_id together in one encoded RoomBindLockJson.
     * Success is reported through the shared addSuccess callback.
     */
    override fun roomBindLock(uid: Int, room_id: Int, lock_id: Int, mac_id: String) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = RoomBindLockJson(uid, room_id, lock_id, mac_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.roomBindLock(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // Handled identically to addRoom, so the view receives the same
                            // callback whether a room was added or a lock was bound.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(result,
                                    object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    addSuccess()
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Reuses PageListJson like the category lists but expects data shaped as BaseList<RoomBean>,
     * which is passed to showRoomList on success.
     */
    override fun roomList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = PageListJson(uid, page, pageSize)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.roomList(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                LogUtil.i("api", "laste1111")
                                lastLogin()
                                LogUtil.i("api", "laste22222")

                            }
                            // The token declares BaseList as nullable. Gson ignores Kotlin
                            // nullability, so data holds whatever the reply provided, including
                            // nothing.
                            val baseBean = GsonUtils.fromJson<BaseBean<BaseList<RoomBean>>>(result,
                                    object : TypeToken<BaseBean<BaseList<RoomBean>?>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // The whole BaseList wrapper is handed over, not just the
                                    // items, so the view receives it exactly as parsed.
                                    showRoomList(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Looks up one room by mac_id through model.getRoomByMac. On success, data is passed to
     * showRoom as Gson filled it.
     */
    override fun getRoomByMac(uid: Int, mac_id: String) {
        checkViewAttached()
        val dsKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val data = GetRoomByMacJson(uid, mac_id)
        val json = GsonUtils.toJson(data)
        val encrypted: String = DesCbcUtil.encode(dsKey!!, json)
        addSubscription(model.getRoomByMac(uid, encrypted)
                .subscribe({
                    mRootVIew?.run {
                        val result = DesCbcUtil.decode(dsKey, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", "+++++++" + result)
                        if (!Util.isEmpty(result)) {
                            if (!result!!.contains("statusCode")) {
                                lastLogin()
                            }
                            // Parsed as a single RoomBean rather than a list, unlike roomList,
                            // because this call returns at most one room.
                            val baseBean = GsonUtils.fromJson<BaseBean<RoomBean>>(result,
                                    object : TypeToken<BaseBean<RoomBean?>>() {}.type)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    showRoom(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    // Failures here follow the same rule as every other method: no message is
                    // shown unless the throwable has a cause.
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }
}
