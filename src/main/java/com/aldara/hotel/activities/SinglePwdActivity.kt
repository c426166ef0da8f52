/*
 * Shows a paged three-column grid of lock devices with a horizontal row of room-category tabs, and
 * acts on a tapped lock according to `type`. In mode 0 a tap fetches a limited password for the
 * lock. In any other mode a tap loads the lock's device info and opens `LockSettingActivity` with
 * it. `initView` attaches three presenters and requests page 1 for an empty category.
 * `showDeviceList` appends each result to `deviceList`, sets the refresh layout's load-more state
 * and builds the adapter once. The tap handler stores `chooseMac`, `chooseId2` and
 * `choosePosition`, and the later callbacks `showPswd` and `showDeviceInfo` read them, so they
 * depend on a prior tap.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.DeviceAdapter2
import com.aldara.hotel.adapters.DeviceGroupAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceInfo
import com.aldara.hotel.bean.LimitPswd
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.DeviceInfoPresenter
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.LimitPswdPresenter
import com.aldara.hotel.mvp.view.DeviceInfoView
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.LimitPswdView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SinglePwdActivity: BaseActivity(), DeviceListView.View, LimitPswdView.View, DeviceInfoView.View {
    /**
     * Mode from the intent: 0 means viewing passwords (title and tap action), any other value
     * means lock management.
     */
    var type=0
    /**
     * 几层
     */
    var room_category_id: String = ""
    val presenter: DeviceListPresenter by lazy { DeviceListPresenter() }
    private val presenter2: LimitPswdPresenter by lazy {
        LimitPswdPresenter() }
    private val presenter3: DeviceInfoPresenter by lazy { DeviceInfoPresenter()}
    var uid: Int? = 0
    /**
     * Sent with every device request; reset to 1 whenever a category tab is touched.
     */
    var page = 1
    var pageSize = 45
    var adapter: DeviceAdapter2? = null
    var gAdapter: DeviceGroupAdapter? = null
    //选中的设备id
    var chooseId = 0
    /**
     * lock_id of the most recently tapped device.
     */
    var chooseId2 = 0
    //mac
    var chooseMac=""
    /**
     * Adapter position of the last tap; `showPswd` writes the password into this cell.
     */
    var choosePosition=0
    /**
     * List handed to `DeviceAdapter2`; it is appended in place per page and cleared on a category
     * change.
     */
    var deviceList: MutableList<Device> = ArrayList()
    var groupList: MutableList<Category> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_single_pwd
    }

    override fun initIntentData(intent: Intent) {
        // Defaults to 0, so launching without the extra gives password mode.
        type=intent.getIntExtra("type",0)
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        findViewById<TextView>(R.id.tv_title).text= if (type==0) "看房密码" else "门锁管理"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        presenter.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)

        // Initial request: page 1 with the still-empty category id.
        presenter.getDeviceList(
                uid!!,
                page,
                pageSize,
                room_category_id,
                0
        )
    }



    override fun showPswdHistoryList(pswdList: BaseList<LimitPswd>) {

    }

    override fun showDeviceList(list: BaseList<Device>) {
        // Load-more decision. With current_page 1, last_page 1 and data present, no-more-data is
        // set; with the same pages but empty data, load-more is disabled; with current_page 1,
        // last_page 3, load-more is enabled.
        if ((list.current_page!! >= list.last_page!!)) {
            LogUtil.i("api", "1")
            if (page == 1) {
                LogUtil.i("api", "2")
                if (list.data.isNotEmpty()) {
                    LogUtil.i("api", "3")
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
                } else {
                    LogUtil.i("api", "4")
                    //第一页请求返回没有数据时(current_page=1,last_page=1),关闭上拉加载
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
                }
            } else {
                LogUtil.i("api", "5")
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
            }
        } else {
            LogUtil.i("api", "6")
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        }
        // Appended rather than replaced so that pages accumulate until a category change clears
        // the list.
        deviceList.addAll(list.data)
        // Adapter and tap listener are created on the first result only; later results just
        // refresh the existing adapter.
        if (adapter == null) {
            adapter = DeviceAdapter2(this, deviceList)
            adapter!!.setListener(object : DeviceAdapter2.DeviceChooseListener {
                override fun onChoose(mac_id: String, lock_id: Int, position: Int,manage_id:Int) {
                    // Any "FALSE" inside the MAC is turned into "00", e.g. "AB:FALSE" becomes
                    // "AB:00".
                    chooseMac=mac_id.replace("FALSE","00")
                    chooseId2 = lock_id
                    choosePosition=position
                    if (type==0){
                        // Closed again in `showPswd` once the password arrives.
                        showProgressDialog("")
                        presenter2.getLimitePswd( uid!!, lock_id, 3, "", "", "")
                    }else{
                        presenter3.getDeviceInfo( uid!!,manage_id)
                    }
                }
            })
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // Three columns, scrolling vertically.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }

    }

    override fun refreshUserInfo(info: UserInfo) {

    }

    override fun showSuccess(msg: String) {
    }

    override fun showGroupList(groupList: List<Category>) {
        //先复制层级列表
        this.groupList.clear()
        // Copied into the field because the group adapter is given `this.groupList`.
        this.groupList.addAll(groupList)
        // Adapter and listener are built on the first call only; the listener's `groupList` is
        // that first call's parameter, not the field.
        if (gAdapter == null) {
            gAdapter = DeviceGroupAdapter(this,  this.groupList)
            gAdapter!!.setListener(object : DeviceGroupAdapter.LabelListener {
                override fun onTouch(position: Int) {
                    // Drops the previous category's devices so the new request starts from an
                    // empty list at page 1.
                    deviceList.clear()
                    page = 1
                    presenter.getDeviceList( uid!!, page, pageSize,  groupList[position].room_category_id.toString(),0)
                }
            })
            findViewById<RecyclerView>(R.id.groupRecyclerView).adapter = gAdapter
            findViewById<RecyclerView>(R.id.groupRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun showPswd(pswd: String) {
        // Puts the password into the tapped cell, then dismisses the dialog opened at the tap.
        adapter!!.setStatus(choosePosition,pswd)
        cancelProgressDialog()
    }

    override fun deleteSuccess(data: String) {

    }

    override fun deletePassword(list: List<LockInfo>) {

    }

    override fun showDeviceInfo(deviceInfo: DeviceInfo) {
        // Packs the tapped MAC and the fetched lock details into extras for `LockSettingActivity`.
        val bundle = Bundle()
        bundle.putString("mac_id", chooseMac)
        bundle.putString("pwd", deviceInfo.password)
        bundle.putInt("is_admin",deviceInfo.is_admin)
        bundle.putString("bluetooth",deviceInfo.bluetooth)
        // The "note" key is put only when `Util.isEmpty` reports the note non-empty, so the next
        // screen may find it absent.
        if (!Util.isEmpty(deviceInfo.note)){
            bundle.putString("note", deviceInfo.note)
        }
        bundle.putString("notice",deviceInfo.notice)
        bundle.putString("img",deviceInfo.img)
        bundle.putString("mobile",deviceInfo.mobile)
        bundle.putInt("manage_id",deviceInfo.manage_id)
        bundle.putString("cover",deviceInfo.cover)
        bundle.putString("desc",deviceInfo.room_desc)
        bundle.putString("version",deviceInfo.firmware_version)
        bundle.putInt("lock_id",deviceInfo.lock_id)
        bundle.putString("lora",deviceInfo.lora_id)
        goPage(LockSettingActivity::class.java,bundle)
    }
}
