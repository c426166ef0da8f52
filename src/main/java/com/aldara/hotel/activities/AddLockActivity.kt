/*
 * Lets the user bind a Bluetooth door lock, found by scanning nearby or picked from locks they
 * already manage, to the room passed in the launching intent. Startup asks for runtime permissions
 * and then has MyApp check Bluetooth. Bluetooth results come back as Notify events on EventBus,
 * which fill the scan list and move the connect-and-write steps forward. Tapping a scanned lock
 * starts one of two server flows, chosen by byte 8 of its scan record. Presenter callbacks either
 * connect and write the returned LockInfo records to the lock, or finish the activity once binding
 * succeeds.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.adapters.AddLockAdapter
import com.aldara.hotel.adapters.AddLockAdapter2
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.GlobalLockBean
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.bean.ScanAllBleDeviceBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.AddLoackPresenter
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.UpdateDeviceInfoPresenter
import com.aldara.hotel.mvp.view.AddLoackView
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.UpdateDeviceInfoView
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.MarvelUtils
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_addlock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements four presenter view interfaces, so presenter results arrive as the overrides below;
 * each presenter is created lazily and attached in initView.
 */
class AddLockActivity : BaseActivity(), AddLoackView.View, CategoryView.View, DeviceListView.View, UpdateDeviceInfoView.View {
    /**
     * Set only by a BLE_SPPORT event; while false, showNoAdminView does not start a scan.
     */
    var isSupport = false;
    var adapter: AddLockAdapter? = null
    var adapter2: AddLockAdapter2? = null
    val presenter: AddLoackPresenter by lazy {
        AddLoackPresenter()
    }
    val presenter1: CategoryPresenter by lazy {
        CategoryPresenter()
    }
    val presenter2: DeviceListPresenter by lazy {
        DeviceListPresenter()
    }
    val presenter3: UpdateDeviceInfoPresenter by lazy {
        UpdateDeviceInfoPresenter()
    }
    /**
     * Raw power reading of the tapped lock, later sent as quantity / 100 with two decimals.
     */
    var quantity = 0 //电池电量
    /**
     * Scanned locks shown by AddLockAdapter; entries are unique by Bluetooth name, and the list is
     * cleared on pull-to-refresh.
     */
    var deviceList: MutableList<ScanAllBleDeviceBean> = ArrayList()
    /**
     * Devices from the server list whose is_admin equals 1, shown by AddLockAdapter2.
     */
    var deviceList2: MutableList<Device> = ArrayList()
    /**
     * Lock picked from the scan list; used to connect, to write data and to disconnect in
     * onDestroy.
     */
    var connetBle: BleDevice? = null
    var macid = ""
    var bluetooth: String? = ""
    var lockType = ""
    var bigLockType = 0
    val df = DecimalFormat("0.00")
    var chooseIndex = -1
    var addLock = false
    /**
     * Records that dealInfo receives and BLE_CONNECT_SUC writes to the lock; dealInfo replaces the
     * contents each time.
     */
    var infos: ArrayList<LockInfo>? = ArrayList<LockInfo>()
    var version: Int? = 0
    /**
     * Chooses what BLE_CONNECT_SUC writes: 0 sends the admin data with ADMIN result codes, any
     * other value sends the password data with PSWD result codes.
     */
    var connectType = 0  //连接蓝牙还是连接添加密码
    var uid = 0
    var manager_id = -1 //管理员的id
    var roomId: Int? = 0
    var page = 1
    var name: String? = ""
    val pageSize = 100
    var result = ""
    var id = 0
    var pid = 0
    var resultCount = 0

    /**
     * Reads the room id, room name and the id and pid values that addAdmin forwards; missing ints
     * default to 0.
     */
    override fun initIntentData(intent: Intent) {
        roomId = intent.getIntExtra("rid", 0)
        name = intent.getStringExtra("name")
        id = intent.getIntExtra("id", 0)
        pid = intent.getIntExtra("pid", 0)
        LogUtil.i("api", "id === " + id + " ------ " + pid)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addlock
    }

    /**
     * Order matters: presenters and the EventBus subscription must be in place before the
     * permission check, because it can start Bluetooth work whose events land in acceptEvent.
     */
    override fun initView() {
        extendView(findViewById(R.id.naviView))
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        EventBus.getDefault().register(this)
        tv_title.text = "绑定设备"
        showNoAdminView()
        iv_back.setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        //下拉刷新的头布局
        smartRefreshAdd.setRefreshHeader(MyClassicsHeader(this))
        smartRefreshAdd.setPrimaryColorsId(R.color.white)
        smartRefreshAdd.setEnableLoadMore(false)
        smartRefreshAdd.setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Pull-to-refresh restarts discovery: stop any running scan, empty the list so stale locks
        // vanish, wait 300 ms on the UI thread, then scan again; the refresh indicator closes
        // after 1000 ms.
        smartRefreshAdd.setOnRefreshListener { refreshlayout ->
            if (BleManager.getInstance().isBlueEnable) {
                if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) {
                    BleManager.getInstance().cancelScan()
                }
                deviceList.clear()
                notifyAdapter()
                Thread.sleep(300)
                MyApp.instance!!.scanAllBle()
                refreshlayout.finishRefresh(1000)
            } else {
                // With Bluetooth off, no scan is started; checkBle is asked to handle it for this
                // screen.
                MyApp.instance!!.checkBle(localClassName);
            }
        }
        //判断是否打开蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            getP2()
        }else{
            getP()
        }
    }

    /**
     * 显示扫描到的蓝牙门锁列表
     */
    fun showNoAdminView() {
        // Scanning starts here only once BLE support has been reported; until the first result
        // creates the adapter, the list stays invisible.
        if (isSupport) {
            MyApp.instance!!.scanAllBle()
        }
        if (adapter != null) {
            recyclerView.adapter = adapter
            adapter!!.notifyDataSetChanged()
        } else {
            recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * 显示已是管理员的门锁列表
     */
    fun showAdminView() {
        // Stops scanning first; the server list is fetched only when nothing is cached yet,
        // otherwise the cached adapter is shown again.
        MyApp.instance!!.cancelScanBle();
        if (deviceList2.isEmpty() || adapter2 == null) {
            presenter2.getDeviceList(uid, page, pageSize, "", 2)
        } else {
            recyclerView.visibility = View.VISIBLE
            recyclerView.adapter = adapter2
            adapter2!!.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptEvent(notify: Notify) {
        LogUtil.i("api_device", "notify ==== " + GsonUtils.toJson(notify))
        //事件来自其他界面时直接忽略
        if (!Util.isEmpty(notify.className) && notify.className != localClassName) {
            LogUtil.i("api", "数据来自上一个界面 , className = "+notify.className);
            return
        }
        when (notify.type) {
            Constants.BLE_SPPORT -> {
                isSupport = true
                MyApp.instance!!.scanAllBle()
            }
            Constants.BLE_SCAN_FAIL, Constants.BLE_UNSPPORTS -> {
            }
            Constants.BLE_CONNECT_SUC -> {
                Log.i("device", "22222")
                // Stores the connected lock in MyApp under its mac id so later writes can reach it
                // through globalLock.
                MyApp.instance!!.globalLock = GlobalLockBean(macid, connetBle!!)
                if (connectType == 0) {
                    MyApp.instance!!.writeIntoDevice(connetBle!!, infos!!, Constants.BLE_ADD_ADMIN_SUC, Constants.BLE_ADD_ADMIN_FAIL)
                } else {
                    // The password path waits 200 ms on the UI thread before writing through the
                    // stored globalLock device.
                    Thread.sleep(200)
                    MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos!!, Constants.BLE_ADD_PSWD_SUC, Constants.BLE_ADD_PSWD_FAIL)
                }
            }
            // Any connect, disconnect, admin-write or notify failure only closes the progress
            // dialog; the user can tap again.
            Constants.BLE_CONNECT_FAIL, Constants.BLE_CONNECT_DISCON, Constants.BLE_ADD_ADMIN_FAIL, Constants.BLE_NOTIFY_FAIL -> {
                cancelProgressDialog()
            }
            Constants.BLE_ADD_ADMIN_SUC -> {
                // Writes report progress in steps; nothing happens until the last step, e.g.
                // currentPro 3 of totalPro 3, then notifications start and the server is told the
                // admin was added.
                if (notify.currentPro == notify.totalPro) {
                    MyApp.instance!!.notifyData(connetBle!!)
                    presenter.addSuccess(uid, macid, 1);
                }
            }
            Constants.BLE_NOTIFY_DATA -> {
            }
            Constants.BLE_SCAN_SUCCESS -> {
                if (notify.ble != null) {
                    val scanRecord = notify.ble!!.ble!!.scanRecord
                    val sta = scanRecord[8]
                    smartRefreshAdd.visibility = View.VISIBLE
                    // Locks are deduplicated by Bluetooth name, not by mac; a second device
                    // advertising an already listed name is never added.
                    if (deviceList.size > 0) {
                        var isHas = false
                        for (i in deviceList.indices) {
                            if (notify.ble!!.ble!!.name == deviceList[i].ble!!.name) {

                                isHas = true
                            }
                        }
                        if (!isHas) {
                            deviceList.add(notify.ble!!)
                            notifyAdapter()
                        }
                    } else {
                        deviceList.add(notify.ble!!)
                        notifyAdapter()
                    }
                }
            }
        }
    }

    /**
     *  刷新扫描到的蓝牙设备列表
     */
    fun notifyAdapter() {
        // The adapter is created once around deviceList itself, so later adds and clears only need
        // notifyDataSetChanged.
        recyclerView.visibility = View.VISIBLE
        if (adapter == null) {
            adapter = AddLockAdapter(this, deviceList)
            recyclerView.adapter = adapter
            adapter!!.setOnItemClickListener(object : AddLockAdapter.OnItemClickLisenter {
                // The click handler reads deviceList at tap time, so pos matches the current list
                // contents.
                override fun setOnItemClickLisenter(view: View, pos: Int) {
                    chooseIndex = pos
                    val scannedDevice = deviceList[pos]
                    val bleDevice = scannedDevice.ble
                    val scanRecord = bleDevice!!.scanRecord
                    // Parses the scan record into power, type, big type and version; the numeric
                    // fields are stored as Int for the server calls.
                    val device = MarvelUtils().getDevice(scanRecord, bleDevice.name, bleDevice.mac)
                    val sta = scanRecord[8]
                    connetBle = deviceList[pos].ble
                    macid = deviceList[pos].mac_id!!
                    bluetooth = connetBle!!.name
                    quantity = device.devicePower.toInt()
                    lockType = device.deviceType
                    bigLockType = device.deviceBigType.toInt()
                    version = device.deviceVersion.toInt()
                    // Byte 8 of the scan record picks the flow: any value other than 1 registers
                    // the user as admin, and 1 asks the server which admin the lock already has.
                    if (sta.toInt() != 1) {
                        chooseMac = deviceList[pos].mac_id!!
                        hintDialog(pos)
                    } else {
                        val device1 = MarvelUtils().getDevice(scanRecord, bleDevice.name, bleDevice.mac)
                        lockType = device1.deviceType
                        showProgressDialog("")
                        // Blocks repeat getAdmin requests until showAdmin or showError sets
                        // isClickAble back to true; the progress dialog is still shown on a repeat
                        // tap.
                        if (isClickAble) {
                            isClickAble = false
                            presenter.getAdmin(uid, scannedDevice.mac_id!!, scannedDevice.ble!!.name)//查询绑定的管理员
                        }
                        return
                    }

                }
            })
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Mac id of the lock being registered as admin; setSuccess and showSuccess reuse it.
     */
    var chooseMac: String = "";
    var isClickAble = true

    /**
     * 添加为门锁管理员
     */
    fun hintDialog(pos: Int) {
        showProgressDialog("123")
        LogUtil.i("api", "bluetooth = " + bluetooth + " quantity = " + quantity + " lockType = " + lockType + " bigLockType = " + bigLockType + " version = " + version);
        presenter.addAdmin(uid, macid, bluetooth!!, df.format(quantity.toFloat() / 100.0f), lockType, bigLockType, version!!, 1, id, pid)
        MyApp.instance!!.cancelScanBle()

    }

    /**
     * A lock is disconnected and scanning stopped only if one was tapped; the EventBus
     * unregistration must come before super so no event reaches a destroyed activity.
     */
    override fun onDestroy() {
        if (connetBle != null) {
            MyApp.instance!!.disConnectBle(connetBle!!)
            MyApp.instance!!.cancelScanBle()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * An empty phone means the lock has no other admin, so binding counts as done and the screen
     * closes; otherwise the owner's number is shown.
     */
    override fun showAdmin(phone: String?, manager_id: Int) {
        isClickAble = true;
        cancelProgressDialog()
        if (Util.isEmpty(phone)) {
            val toast = Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT)
            toast.show()
            cancelProgressDialog()
            finish()
        } else {
            showHaveAdminDialog(phone!!)
        }
    }

    /**
     * The phone number is the first phone.length characters of the message, so both spans cover
     * range 0 to phone.length and leave the rest plain.
     */
    fun showHaveAdminDialog(phone: String) {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_have_admin, null)
        val cancle = view.findViewById<TextView>(R.id.cancle)
        val makePhone = view.findViewById<TextView>(R.id.makePhone)
        //设置高亮的字体
        val s = "" + phone + "已是该门锁的管理员，您可以联系对方将门锁恢复出厂设置再添加"
        val builder = SpannableStringBuilder(s)
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        //设置文字颜色
        val span = ForegroundColorSpan(Color.BLUE)
        //设置要高亮的字体
        builder.setSpan(span, 0, phone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        makePhone.movementMethod = LinkMovementMethod.getInstance()
        //拨打电话
        val span1: ClickableSpan = object : ClickableSpan() {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call and
            // needs no call permission.
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:$phone")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                dialog.dismiss()
            }
        }
        //将需要设置Clickable的字体通过ClickableSpan（）设置
        builder.setSpan(span1, 0, phone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置要设置Clickable的字体
        makePhone.text = builder
        cancle.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     *  密码信息
     */
    override fun dealInfo(info: List<LockInfo>) {
        connectType = 0;
        infos!!.clear()
        infos!!.addAll(info)
        MyApp.instance!!.connectBle(connetBle!!, localClassName, Int.MAX_VALUE)
        Log.i("device", "1111")
    }

    /**
     * The last step of the scan flow: after all write steps succeed and presenter.addSuccess
     * reports back, the screen closes.
     */
    override fun addSuccess() {
        val toast = Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT)
        toast.show()
        cancelProgressDialog()
        finish()
    }

    override fun setPassword(list: List<LockInfo>) {

    }

    /**
     *  获取可用管理员列表
     */
    override fun showDeviceList(list: BaseList<Device>) {
        // current_page at or past last_page means this is the last page; on page 1, data means "no
        // more data" and an empty list turns load-more off.
        if (list.current_page >= list.last_page) {
            LogUtil.i("api", "1");
            if (page == 1) {
                LogUtil.i("api", "2");
                if (list.data.isEmpty().not()) {
                    LogUtil.i("api", "3");
                    smartRefreshAdd.setNoMoreData(true)
                } else {
                    LogUtil.i("api", "4");
                    smartRefreshAdd.setEnableLoadMore(false)
                }
            } else {
                LogUtil.i("api", "5");
                smartRefreshAdd.setNoMoreData(true)
            }
        } else {
            LogUtil.i("api", "6");
            smartRefreshAdd.setEnableLoadMore(true)
        }


        for (i in list.data.indices) {
            if (list.data[i].is_admin == 1) {
                deviceList2.add(list.data[i])
            }
        }
        if (deviceList2.isEmpty().not()) {
            recyclerView.visibility = View.VISIBLE
        }
        // The adapter is built once; tapping a device binds its lock_id to the room with an empty
        // mac string.
        if (adapter2 == null) {
            adapter2 = AddLockAdapter2(this, deviceList2);
            adapter2!!.setOnItemClickListener(object : AddLockAdapter2.OnItemClickLisenter {
                override fun setOnItemClickLisenter(view: View, pos: Int) {
                    val lockId = deviceList2[pos].lock_id
                    showProgressDialog("")
                    presenter1.roomBindLock(uid, roomId!!, lockId, "")// 房间绑定门锁
                }

            })
            recyclerView.adapter = adapter2
        } else {
            adapter2!!.notifyDataSetChanged()
        }
    }

    /**
     * Binds the room by mac instead of lock id, passing 0 for the id and chooseMac for the mac.
     */
    override fun setSuccess() {
        presenter1.roomBindLock(uid, roomId!!, 0, chooseMac)
    }

    override fun deleteSuccess(data: String) {

    }

    /**
     * Unblocks the scan-list click guard and clears the progress dialog, so a failed request can
     * be retried by tapping again.
     */
    override fun showError(msg: String) {
        super.showError(msg)
        isClickAble = true
        cancelProgressDialog()
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun deleteSuccess() {}
    override fun showCategoryList(list: List<Category>) {}
    override fun showRoomList(list: BaseList<RoomBean>) {}
    override fun showGroupList(groupList: List<Category>) {}
    override fun showRoom(room: RoomBean) {}
    override fun refreshUserInfo(info: UserInfo) {}
    /**
     * After a success message, saves chooseMac's lock data under the room name from the intent;
     * name must be non-null here.
     */
    override fun showSuccess(msg: String) {
        presenter3.setLockDta(uid, chooseMac, name!!, "", "", "", "", 0)
    }

    /**
     * If the permissions are granted, location services must also be on before checkBle runs;
     * otherwise a LOC2 flag of 1 only shows a toast, and any other value explains the need and
     * then requests them with code 222.
     */
    fun getP2() {
        if (AndPermission.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
            if (checkGPSIsOpen()) {
                MyApp.instance!!.checkBle(localClassName);
            } else {
                showAskLocationDialog();
            }
        } else {
            if (UserPreference.getInt(UserPreference.LOC2, 0) == 1) {
                Toast.makeText(this, "定位权限获取失败，蓝牙操作可能会失败", Toast.LENGTH_SHORT).show();
            } else {
                showLocDialog(object : BaseActivity.PermissonGetter {
                    override fun onGet() {
                        AndPermission.with(this@AddLockActivity)
                                .requestCode(222)
                                .callback(this@AddLockActivity)
                                .permission(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                                .start();
                    }
                });
            }
        }
    }
    /**
     * Same flow as getP2 for fine location; the LOC flag that gates the explanation dialog is set
     * by the denial callback.
     */
    fun getP() {
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (checkGPSIsOpen()) {
                MyApp.instance!!.checkBle(localClassName);
            } else {
                showAskLocationDialog();
            }
        } else {
            if (UserPreference.getInt(UserPreference.LOC, 0) == 1) {
                Toast.makeText(this, "定位权限获取失败，蓝牙操作可能会失败", Toast.LENGTH_SHORT).show();
            } else {
                showLocDialog(object : BaseActivity.PermissonGetter {
                    override fun onGet() {
                        AndPermission.with(this@AddLockActivity)
                                .requestCode(222)
                                .callback(this@AddLockActivity)
                                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                .start();
                    }
                });
            }
        }
    }

    /**
     * 权限返回回调
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String>) {
        if (checkGPSIsOpen()) {
            MyApp.instance!!.checkBle(localClassName);
        } else {
            showAskLocationDialog();
        }
    }
    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String>) {
        LogUtil.i("api", "11111111111111");
        UserPreference.putInt(UserPreference.LOC, 1);
    }
}
