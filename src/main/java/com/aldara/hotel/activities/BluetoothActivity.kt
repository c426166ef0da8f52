/*
 * Shows the user's locks in a paged three-column grid with category tabs above it, and opens a
 * tapped lock over Bluetooth through the connection held by MyApp. A tap connects, then asks
 * GetOpenParamerPresenter for open parameters, and lockOpen passes them to the lock. Bluetooth
 * outcomes come back as EventBus Notify events to acceptEvent, which reports open results with
 * openNotify. It also drives a manager sync that writes one sendLockData entry per success event,
 * and it collects notify chunks into the open log that is uploaded. The tapped device's fields
 * (chooseMac, chooseId, chooseId2, historyId) carry one open attempt across these asynchronous
 * callbacks.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.clj.fastble.BleManager
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.adapters.DeviceAdapter
import com.aldara.hotel.adapters.DeviceGroupAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.GetOpenParamerPresenter
import com.aldara.hotel.mvp.presenter.OpenLockListPresenter
import com.aldara.hotel.mvp.presenter.SyncPresenter
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.GetOpenParamerView
import com.aldara.hotel.mvp.view.OpenLockListView
import com.aldara.hotel.mvp.view.SyncView
import com.aldara.hotel.services.VoicePlayService
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.ProtocalUtils
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_bluetooth.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BluetoothActivity : BaseActivity(), DeviceListView.View,
    GetOpenParamerView.View, OpenLockListView.View, SyncView.View {
    val presenter by lazy { DeviceListPresenter() }
    var adapter: DeviceAdapter? = null
    private val presenter2 by lazy { GetOpenParamerPresenter() }
    private val presenter4 by lazy { OpenLockListPresenter() }
    private val presenter3 by lazy { SyncPresenter() }
    /**
     * MAC of the tapped device with "FALSE" replaced by "00". It is used for connecting, for
     * openNotify and for the open-log requests.
     */
    var chooseMac: String = ""
    /**
     * manage_id of the tapped device, kept so a deferred openLock after BLE_CONNECT_SUC can send
     * it.
     */
    var chooseId = 0
    /**
     * lock_id of the tapped device, sent as a string to syncManager and syncNotify.
     */
    var chooseId2 = 0
    var choosePosition: Int = 0
    /**
     * -1 means no open record exists for this attempt, so failure and success events skip
     * openNotify; it is reset on each tap and set by lockOpen.
     */
    var historyId = -1
    /**
     * Queue of every sendLockData entry from sync; order holds the 1-based position of the entry
     * last written.
     */
    var overLengthList: ArrayList<LockInfo> = ArrayList<LockInfo>()
    /**
     * List written to the lock: one sync entry in the manager-sync path, or the whole list from
     * getInfo.
     */
    var info: ArrayList<LockInfo> = ArrayList<LockInfo>()
    var order: Int = 0
    /**
     * Two decimal places, so scanRecord[7] = 85 is formatted by lockOpen as "0.85".
     */
    val df = DecimalFormat("0.00")
    /**
     * Value sent with openNotify; set in lockOpen from the scan record.
     */
    var quantity: String = ""
    /**
     * Hex length of the first notify chunk; a later shorter chunk marks the end of the stream in
     * BLE_NOTIFY_DATA.
     */
    var dataLength = 0
    val paraList = ArrayList<LockInfo>()
    /**
     * Hex text built from notify chunks until the stream ends; BLE_NOTIFY_SUC resets it.
     */
    var result: String = ""
    /**
     * Set to 1 once the manager-sync queue is done; in this class it is otherwise only logged.
     */
    var isAdminSync = 0
    var uid: Int? = 0
    var page = 1
    /**
     * Each request asks for 45 devices; page grows by one on load-more and returns to 1 on refresh
     * or a group change.
     */
    var pageSize = 45
    /**
     * Category filter sent with every device request; a group tap replaces it, and refresh and
     * load-more keep it.
     */
    var room_category_id: String = ""
    var deviceList = mutableListOf<Device>()
    var groupList = mutableListOf<Category>()
    var gAdapter: DeviceGroupAdapter? = null
    var type: Int = 0

    override fun getLayoutId() = R.layout.activity_bluetooth

    override fun initIntentData(intent: Intent) {}

    /**
     * All four presenters are attached and EventBus is registered before the first page is
     * requested, so early responses and events have a receiver.
     */
    override fun initView() {
        var naviView = findViewById<View>(R.id.naviView)
        extendView(naviView)
        findViewById<TextView>(R.id.tv_title).text =
            "手机开锁"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        presenter.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        presenter4.attachView(this)
        EventBus.getDefault().register(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 0)
        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)
        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(
            MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale)
        )
        // showDeviceList appends, so the list must be cleared and page reset before the page-1
        // request, or rows would repeat.
        smartRefresh.setOnRefreshListener {
            page = 1
            deviceList.clear()
            presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 0)
            // The header closes after 1000 ms whether or not the response has arrived.
            it.finishRefresh(1000)
        }

        smartRefresh.setOnLoadMoreListener {
            ++page
            presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 0)
            it.finishLoadMore()
        }
    }

    /**
     * Sets the footer state from the paging info, then appends the rows. For example, current_page
     * 2 and last_page 2 on page 2 shows "no more data". An empty page 1 that is also the last page
     * disables load-more completely. If current_page is below last_page, load-more is enabled
     * again.
     */
    override fun showDeviceList(list: BaseList<Device>) {
        if (list.current_page >= list.last_page) {
            LogUtil.i("api","1")
            if (page == 1) {
                LogUtil.i("api","2")
                if (list.data.isNotEmpty()) {
                    LogUtil.i("api","3")
                    //正常显示“没有更多数据”
                    smartRefresh.setNoMoreData(true)
                } else {
                    LogUtil.i("api","4")
                    //直接隐藏掉上拉加载的状态
                    smartRefresh.setEnableLoadMore(false)
                }
            } else { //显示“没有更多数据”
                LogUtil.i("api","5")
                smartRefresh.setNoMoreData(true)
            }
        } else {
            LogUtil.i("api","6")
            smartRefresh.setEnableLoadMore(true)
        }
        deviceList.addAll(list.data)
        // The adapter and tap listener are built on the first response only; later pages just
        // notify the same adapter over the shared deviceList.
        if (adapter == null) {
            adapter = DeviceAdapter(this, deviceList)
            adapter!!.setListener(object : DeviceAdapter.DeviceChooseListener {
                override fun onChoose(mac_id: String, manage_id: Int, lock_id: Int, position: Int) {
                    chooseMac = mac_id.replace("FALSE", "00")
                    chooseId = manage_id
                    chooseId2 = lock_id
                    choosePosition = position
                    // Clearing historyId keeps a connect or scan failure before lockOpen from
                    // reporting against the previous attempt.
                    historyId = -1
                    showProgressDialog("")
                    // If globalConnect returns true, the open request goes out at once. Otherwise
                    // isOpenClicked defers it until BLE_CONNECT_SUC arrives.
                    if (MyApp.instance!!.globalConnect(chooseMac, localClassName)) {
                        presenter2.openLock(
                            uid!!,
                            mac_id,
                            manage_id,
                            MyApp.instance!!.globalLock!!.bledevice.scanRecord[8].toInt()
                        )
                    } else {
                        isOpenClicked = true
                    }
                }
            })
            recyclerView.adapter = (adapter)
            recyclerView.layoutManager = GridLayoutManager(
                this,
                3, RecyclerView.VERTICAL, false
            )
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the tab contents; the adapter and its listener are created only on the first call.
     */
    override fun showGroupList(list: List<Category>) {
        groupList.clear()
        groupList.addAll(list)
        if (gAdapter == null) {
            gAdapter = DeviceGroupAdapter(this, groupList)
            gAdapter!!.setListener(object : DeviceGroupAdapter.LabelListener {
                override fun onTouch(position: Int) {
                    // Switching groups restarts paging from page 1 with that group's category,
                    // which refresh and load-more then reuse.
                    deviceList.clear()
                    page = 1
                    room_category_id = "${groupList[position].room_category_id}"
                    presenter.getDeviceList(
                        uid!!, page, pageSize,
                        room_category_id, 0
                    )
                }
            })
            groupRecyclerView.adapter = gAdapter
            groupRecyclerView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
        }
    }

    override fun showOpenLockList(openLockList: BaseList<OpenLockHistory>) {}

    override fun sync() {
        TODO("Not yet implemented")
    }

    override fun sync(updateData: BaseData<LockInfo>) {
        LogUtil.i("api","----is_update2 == "+updateData.is_update+",is ==== "+ isAdminSync
            +"   size ==== "+updateData.sendLockData.size)
        // When is_update is 1, only the first entry is written here, with order set to 1; each
        // BLE_SYNC_MANAGER_SUC event writes the next one. Any other value goes straight to
        // fetching the open log.
        if (updateData.is_update==1) {
            overLengthList.clear()
            order = 1
            overLengthList.addAll(updateData.sendLockData)
            info.clear()
            info.add(updateData.sendLockData.get(0))
            if (MyApp.instance!!.globalConnect(chooseMac, localClassName)) {
                if (!info.isEmpty()) {
                    Thread.sleep(300)
                    MyApp.instance!!.writeIntoDevice(
                        MyApp.instance!!.globalLock!!.bledevice, info,
                        Constants.BLE_SYNC_MANAGER_SUC, Constants.BLE_SYNC_MANAGER_FAIL
                    )
                }
            }
        } else {
            getOpenLog()
        }
    }

    override fun update(updateData: BaseData<LockInfo>) {}

    override fun deleteSuccess(data: String) {}

    override fun notifySuccess() {
        TODO("Not yet implemented")
    }

    override fun refreshUserInfo(info: UserInfo) {}

    /**
     * Marks the tapped cell with the result and then starts the manager sync for that lock_id,
     * which leads on to sync(updateData).
     */
    override fun showResult(result: Int) {
        adapter!!.setStatus(choosePosition, result)
        presenter3.syncManager(uid!!, chooseId2.toString())
    }

    /**
     * isContinue 2 only closes the progress dialog. Any other value writes the list to the
     * connected lock with the request-data event codes, after calling notifyData on the device.
     */
    override fun getInfo(isContinue: Int, list: List<LockInfo>) {
        info.clear()
        if (isContinue != 2) {
            info.addAll(list)
            if (!info.isEmpty()) {
                if (MyApp.instance!!.globalConnect(chooseMac, localClassName)) {
                    if (!info.isEmpty()) {
                        MyApp.instance!!.notifyData(
                            MyApp.instance!!.globalLock!!.bledevice
                        )
                        Thread.sleep(100)
                        MyApp.instance!!.writeIntoDevice(
                            MyApp.instance!!.globalLock!!.bledevice, info,
                            Constants.BLE_REQUEST_DATA_SUC, Constants.BLE_REQUEST_DATA_FAIL
                        )
                    }
                }
            }
        } else {
            cancelProgressDialog()
        }
    }

    /**
     * Stores historyId so later Notify events can report this open. It then sends the parameters
     * only when Bluetooth is enabled, globalConnect succeeds, the list is non-empty and
     * isRealConnect is true.
     */
    override fun lockOpen(
        list: List<LockInfo>,

        historyId: Int,
        mac_id: String
    ) {
        paraList.clear()
        paraList.addAll(list)
        if (BleManager.getInstance().isBlueEnable) {
            this@BluetoothActivity.historyId = historyId
            if (MyApp.instance!!.globalConnect(chooseMac, localClassName)) {
                if (!paraList.isEmpty()) {
                    if (!MyApp.instance!!.isRealConnect) {
                        LogUtil.i("device", "框架错误")
                        return
                    }
                    Thread.sleep(300)
                    //这里是计算百分比
                    val qued = MyApp.instance!!.globalLock!!.bledevice.scanRecord[7]
                    quantity = df.format(qued / 100f)
                    LogUtil.i("device", "qued = $qued quantity = $quantity")
                    // The parameters go to MyApp keyed by the server's mac_id; paraList is emptied
                    // right after.
                    MyApp.instance!!.dealInfoWithMac(mac_id, paraList)
                    paraList.clear()
                }
            }
        }
    }

    override fun showParamer(parame: String) {}

    /**
     * Set when a tap found no ready connection; BLE_CONNECT_SUC clears it and sends the deferred
     * openLock.
     */
    var isOpenClicked = false


    /**
     * Unregistered on pause and registered again on resume.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // initView registers before the first onResume, and EventBus rejects a second registration
        // of the same subscriber, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Runs on the main thread. An event whose className names another screen is ignored, while an
     * event with an empty className is handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptEvent(notify: Notify) {
        if (!Util.isEmpty(notify.className)) {
            val className = notify.className
            if (className != localClassName) {
                LogUtil.i("api","数据来自上一个界面 , className = $className")
                return
            }
        }
        when (notify.type) {
            Constants.BLE_SPPORT -> {
                //蓝牙可用后就开始扫描
                MyApp.instance!!.startScanBle(chooseMac, localClassName)
            }
            Constants.BLE_UNSPPORTS -> {
                cancelProgressDialog()
                val toast = Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT)
                toast.show()
            }
            Constants.BLE_SCAN_FAIL -> {
                cancelProgressDialog()
                BleManager.getInstance().disconnectAllDevice()
                // Reports a failed open with an empty quantity, since a scan failure can occur
                // before lockOpen sets it.
                if (historyId != -1) {
                    presenter2.openNotify(uid!!, chooseMac, historyId, 0, "")
                }
            }
            Constants.BLE_SCAN_SUCCESS -> {
            }
            Constants.BLE_CONNECT_SUC -> {
                if (isOpenClicked) {
                    isOpenClicked = false
                    presenter2.openLock(
                        uid!!,
                        chooseMac,
                        chooseId,
                        MyApp.instance!!.globalLock!!.bledevice.scanRecord[8].toInt()
                    )
                }
            }
            Constants.BLE_CONNECT_FAIL -> {
                cancelProgressDialog()
                if (historyId != -1) {
                    presenter2.openNotify(uid!!, chooseMac, historyId, 0, quantity)
                }
            }
            Constants.BLE_CONNECT_DISCON -> {
            }
            Constants.BLE_OPEN_SUCCESS -> {
                // Acts only on the last packet of a multi-packet write, when currentPro equals
                // totalPro.
                if (notify.currentPro == notify.totalPro) {
                    if (
                        UserPreference.getInt(UserPreference.VOICE, 0) == 1
                    ) startService(Intent(this, VoicePlayService::class.java))
                    if (historyId != -1) {
                        presenter2.openNotify(uid!!, chooseMac, historyId, 1, quantity)
                    }
                }
            }
            Constants.BLE_OPEN_FAIL -> {
                cancelProgressDialog()
                if (historyId != -1) {
                    presenter2.openNotify(uid!!, chooseMac, historyId, 0, quantity)
                }
            }
            Constants.BLE_REQUEST_DATA_SUC -> {
                if (notify.currentPro == notify.totalPro) {
                }
            }
            Constants.BLE_REQUEST_DATA_FAIL -> {
                cancelProgressDialog()
            }
            Constants.BLE_NOTIFY_FAIL -> {
                cancelProgressDialog()
            }
            Constants.BLE_UPDATE_ADMIN_PAS_SUC -> {
                LogUtil.i("api","----------suc1-----------")
            }
            Constants.BLE_UPDATE_ADMIN_PAS_FAIL -> {
                LogUtil.i("api","----------fail1-----------")
            }
            // Walks the sync queue. With 3 entries: sync writes #1 (order 1); the next event gives
            // order 2 and writes #2; the one after gives order 3 and writes #3. The final event
            // sees order equal to size 3, calls syncNotify, then raises order to 4, sets
            // isAdminSync and fetches the open log.
            Constants.BLE_SYNC_MANAGER_SUC -> {
                LogUtil.i("api","----------suc2----------")
                if (notify.currentPro == notify.totalPro) {
                    if (order==overLengthList.size){
                        LogUtil.i("api","o ====== "+order+" size ====== "+overLengthList.size)
                        presenter3.syncNotify(uid!!, chooseId2.toString())
                    }
                    if (overLengthList.size > 0) {
                        if (order < overLengthList.size) {
                            ++order
                            info.clear()
                            info.add(overLengthList.get(order - 1))
                            Thread.sleep(1000)
                            MyApp.instance!!.writeIntoDevice(
                                MyApp.instance!!.globalLock!!.bledevice, info,
                                Constants.BLE_SYNC_MANAGER_SUC, Constants.BLE_SYNC_MANAGER_FAIL
                            )
                        } else {
                            ++order
                            isAdminSync = 1
                            getOpenLog()
                        }
                    } else {
                        ++order
                        isAdminSync = 1
                        getOpenLog()
                    }
                }
            }
            Constants.BLE_SYNC_MANAGER_FAIL -> {
                cancelProgressDialog()
                LogUtil.i("api","----------fail2-----------")
            }
            // The first chunk always goes to the else branch, because dataLength starts at 0, and
            // it fixes the chunk length. Chunks at least that long are only appended. The first
            // shorter chunk is appended, and then the whole hex string is parsed. For example, 40,
            // 40 and 16 hex chars end after the third chunk, and each mapStr value is uploaded
            // through syncOpenLog.
            Constants.BLE_NOTIFY_DATA -> {
                //数据在这里
                val byteData = notify.byteData
                var chunkHex = ByteTool.bytesToHex(byteData!!)
                LogUtil.i("api","ble = $chunkHex ${chunkHex.length}  $dataLength")
                if (chunkHex.length < dataLength) {
                    result += ByteTool.bytesToHex(byteData)
                    val bleData = ProtocalUtils.parse16ToObject(result)
                    LogUtil.i("api", "value = $result")
                    val map = bleData.mapStr!!
                    val iterator = map.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        LogUtil.i("api", "value = " + entry.value)

                        presenter4.syncOpenLog(uid!!, chooseMac, entry.value)
                    }
                } else {
                    dataLength = chunkHex.length
                    result += ByteTool.bytesToHex(byteData)
                }
            }
            // Resets the buffer so the next notify stream starts empty and its first chunk sets a
            // new dataLength.
            Constants.BLE_NOTIFY_SUC -> {
                result = ""
                dataLength = 0
            }
            else -> {
            }
        }
    }

    /**
     * Requests the open log for the chosen MAC; reached after the manager sync ends or when sync
     * reports no update.
     */
    fun getOpenLog() {
        presenter4.getOpenLog(uid!!, chooseMac)
    }

    override fun showSuccess(msg: String) {}
}
