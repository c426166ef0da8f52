/*
 * Runs the staff-management requests behind the staff screens and reports each result to the
 * attached view. Every method follows the same path. It serializes a request object to JSON,
 * encrypts it with the stored DES key and passes it to StaffModel, then subscribes. Each response
 * string is turned from hex into bytes, decrypted back to JSON, parsed into a BaseBean and routed
 * to a view callback. The only shared state is the lazily built model and the key, which is read
 * once when the presenter is constructed, so a key stored later is not picked up. Results reach
 * the view only while mRootVIew is non-null.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.RoomHolder
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.bean.json.AddStaffJson
import com.aldara.hotel.bean.json.AddStaffManageJson
import com.aldara.hotel.bean.json.DeleteStaffJson
import com.aldara.hotel.bean.json.StaffListBean
import com.aldara.hotel.bean.json.StaffManageJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.StaffModel
import com.aldara.hotel.mvp.view.StaffView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Implements StaffView.Presenter and relies on BasePresenter for mRootVIew, addSubscription and
 * throwException, none of which are declared here.
 */
class StaffPresenter :BasePresenter<StaffView.View>(),StaffView.Presenter{

    /**
     * Built on the first request rather than at construction, and then reused by every method.
     */
    val model by lazy {
        StaffModel()
    }

    // DES key used to encrypt requests and decrypt the hex-encoded responses
    val key=UserPreference.getString(UserPreference.DES_KEY, "")

    /**
     * StaffListBean takes pageSize before page, the reverse of this method's parameter order, so
     * keep the arguments in that order when editing. The key is dereferenced with !!, so a null
     * key throws before any request is made.
     */
    override fun staffList(uid: Int, pageSize: Int, page: Int) {
        addSubscription(
            model.staffList(uid,DesCbcUtil.encode(key!!,GsonUtils.toJson(StaffListBean(uid,pageSize, page))))
                .subscribe({ response ->
                    mRootVIew?.run {
                        // Reverses the request encoding: the hex text becomes bytes, and those
                        // bytes are decrypted with the same key that encrypted the request.
                        val json=DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        // An empty decrypted body is treated as a lost session and sent to
                        // lastLogin instead of being parsed.
                        if (Util.isEmpty(json)){
                            lastLogin()
                        }else{
                            // A body without the "statusCode" text is also routed to lastLogin.
                            if(!json.contains("statusCode"))
                                lastLogin()

                            val staffListResult = GsonUtils.fromJson<BaseBean<BaseList<StaffBean>>>(
                                json,
                                object : TypeToken<BaseBean<BaseList<StaffBean>>>() {

                                }.type
                            )
                            // There are two levels of checks. If statusCode is 200 and errno is
                            // API_SUCCESS, the page reaches showStaffList. If statusCode is 200
                            // with any other errno, the server's errmsg is shown. Any statusCode
                            // other than 200, for example 500, shows the generic server-error text
                            // whatever errno holds.
                            if (staffListResult.statusCode==200){
                                if (staffListResult.errno==StatusCode.API_SUCCESS){
                                    showStaffList(staffListResult.data)
                                }else{
                                    showError(staffListResult.errmsg)
                                }
                            }else{
                                showError("服务器出错！")
                            }
                        }
                        // This sits inside mRootVIew?.run, so nothing is logged when the view has
                        // already detached.
                        LogUtil.i("api",json)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        // Only failures that carry a cause reach the view, as text built by
                        // throwException. A throwable without a cause produces no view call at
                        // all.
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }
                })
        )
    }

    /**
     * Follows the same decrypt-and-check path as staffList. The data field is parsed as a plain
     * String and never read.
     */
    override fun addStaff(uid: Int, mobile: String) {
        addSubscription(
            model.addStaff(uid,DesCbcUtil.encode(key!!,GsonUtils.toJson(AddStaffJson(uid,mobile))))
                .subscribe({ response ->
                    mRootVIew?.run {
                        val json=DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (Util.isEmpty(json)){
                            lastLogin()
                        }else{
                            if(!json.contains("statusCode"))
                                lastLogin()
                            val addStaffResult = GsonUtils.fromJson<BaseBean<String>>(
                                json,
                                object : TypeToken<BaseBean<String>>() {

                                }.type
                            )
                            if (addStaffResult.statusCode==200){
                                if (addStaffResult.errno==StatusCode.API_SUCCESS){
                                    // Success is reported with an empty message, so any wording is
                                    // left to the view.
                                    showSuccess("")
                                }else{
                                    showError(addStaffResult.errmsg)
                                }
                            }else{
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api",json)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }
                })
        )
    }

    /**
     * The request carries both the caller's uid and the staff_id to remove. The response data is
     * ignored.
     */
    override fun deleteStaff(uid: Int, staff_id: Int) {
        addSubscription(
            model.deleteStaff(uid,DesCbcUtil.encode(key!!,GsonUtils.toJson(DeleteStaffJson(uid,staff_id))))
                .subscribe({ response ->
                    mRootVIew?.run {
                        val json=DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (Util.isEmpty(json)){
                            lastLogin()
                        }else{
                            if(!json.contains("statusCode"))
                                lastLogin()
                            val deleteStaffResult = GsonUtils.fromJson<BaseBean<String>>(
                                json,
                                object : TypeToken<BaseBean<String>>() {

                                }.type
                            )
                            if (deleteStaffResult.statusCode==200){
                                if (deleteStaffResult.errno==StatusCode.API_SUCCESS){
                                    // onDelete receives no arguments, so the view must already
                                    // know which entry to remove.
                                    onDelete()
                                }else{
                                    showError(deleteStaffResult.errmsg)
                                }
                            }else{
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api",json)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }
                })
        )
    }

    /**
     * StaffManageJson takes page before pageSize, which matches this signature, unlike
     * StaffListBean. The response bundles the room categories and a page of devices in one
     * RoomHolder.
     */
    override fun staffManageRoomList1(uid: Int,staff_id:Int, staff_uid: Int, room_category_id: String,searchData:String, page: Int,
                                      pageSize: Int) {
        addSubscription(
            model.staffManageRoomList1(uid,DesCbcUtil.encode(key!!,GsonUtils.toJson(StaffManageJson(uid,staff_id,staff_uid,room_category_id,searchData,page, pageSize))))
                .subscribe({ response ->
                    mRootVIew?.run {
                        val json=DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (Util.isEmpty(json)){
                            lastLogin()
                        }else{
                            if(!json.contains("statusCode"))
                                lastLogin()
                            // The decrypted body is logged here and again after the status checks,
                            // so each response shows up twice in the log.
                            LogUtil.i("api",json)
                            val StaffManageResult = GsonUtils.fromJson<BaseBean<RoomHolder<BaseList<Device>>>>(
                                json, object : TypeToken<BaseBean<RoomHolder<BaseList<Device>>>>() {

                                }.type
                            )
                            if (StaffManageResult.statusCode==200){
                                if (StaffManageResult.errno==StatusCode.API_SUCCESS){
                                    // One response feeds two view callbacks in this order: the
                                    // category list first, then the device page.
                                    showGroupList(StaffManageResult.data.category_list)
                                    showDeviceList(StaffManageResult.data.list)
                                }else{
                                    showError(StaffManageResult.errmsg)
                                }
                            }else{
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api",json)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }
                })
        )
    }

    /**
     * isAll and size are never sent to the server. They are only passed through to onRoomChange
     * after a successful reply. lock_id and cancelManage are strings sent exactly as the caller
     * supplies them.
     */
    override fun addStaffManageLock(uid: Int, staff_id: Int,staff_uid: Int, lock_id: String,cancelManage: String,isAll:Boolean,size:Int) {
        // Serializes the request a second time only for logging, and writes the unencrypted JSON
        // to the log before encryption.
        LogUtil.i("api","json === "+GsonUtils.toJson(AddStaffManageJson(uid,staff_id,staff_uid,lock_id,cancelManage)));
        addSubscription(
            model.addStaffManageLock(uid,DesCbcUtil.encode(key!!,GsonUtils.toJson(AddStaffManageJson(uid,staff_id,staff_uid,lock_id,cancelManage))))
                .subscribe({ response ->
                    mRootVIew?.run {
                        val json=DesCbcUtil.decode(key, ByteTool.hexStringToBytes(response))
                        if (Util.isEmpty(json)){
                            lastLogin()
                        }else{
                            if(!json.contains("statusCode"))
                                lastLogin()
                            val addAddStaffManageResult = GsonUtils.fromJson<BaseBean<String>>(
                                json,
                                object : TypeToken<BaseBean<String>>() {

                                }.type
                            )
                            // Logs the decrypted body before the status checks, in addition to the
                            // log call that follows them.
                            LogUtil.i("api","da========"+json);
                            if (addAddStaffManageResult.statusCode==200){
                                if (addAddStaffManageResult.errno==StatusCode.API_SUCCESS){
                                    // Reached only when both checks pass, so the view sees the
                                    // isAll and size it originally passed in only after the server
                                    // has accepted the change.
                                    onRoomChange(isAll,size)
                                }else{
                                    showError(addAddStaffManageResult.errmsg)
                                }
                            }else{
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api",json)
                    }
                }, { throwable ->
                    mRootVIew?.run {
                        if (throwable.cause != null)
                            showError(throwException(throwable.cause!!))
                    }
                })
        )
    }

}
