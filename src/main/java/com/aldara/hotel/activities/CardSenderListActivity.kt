/*
 * Scans for Bluetooth card senders and lists them; once one is tapped and connected, it reads the
 * device's Wi-Fi name and password, writes new ones, or starts a firmware upgrade. Scan, connect,
 * write and notification results all come back as Notify events on the EventBus. acceptEvent
 * filters these by the activity's class name and handles them according to the current step. Each
 * connection triggers a "WIFI=?" write; when a write completes, notifications are enabled and the
 * reply's hex is collected in result until it can be parsed. Commands are sent only after a device
 * has been chosen, because writeCodeToCardSender needs connectBle.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.adapters.CardSenderAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.ScanAllBleDeviceBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardSenderListActivity : BaseActivity() {

    // Command stage: reading the Wi-Fi settings, writing them, or starting a firmware upgrade
    val STEEP_CHECK = 0
    val STEEP_SET = 1
    val STEEP_UP = 2
    /**
     * Set before each write so the write-complete and reply handlers know which command they are
     * answering; it starts at STEEP_CHECK, the step used by the read that follows a connection.
     */
    var step: Int = STEEP_CHECK


    /**
     * Scan results shown in the list; the adapter holds this same list object, so changes made
     * here appear after notifyAdapter.
     */
    var deviceList: MutableList<ScanAllBleDeviceBean>? = ArrayList()
    /**
     * Device chosen in the list; it is null until a row is tapped, and command writes are skipped
     * while it is null. onStop disconnects it.
     */
    var connectBle: BleDevice? = null
    /**
     * Hex text of the device's reply, grown by each notification.
     */
    var result : String = ""

    override fun initView() {
        var naviView = findViewById<View>(R.id.naviView)
        extendView(naviView)
        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "发卡器配置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // On API 31 and later, scanning uses the Bluetooth scan and connect permissions; older
        // versions need fine location instead.
        if (Build.VERSION.SDK_INT >= 31) {
            getP2()
        } else {
            getP()
        }


        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setRefreshHeader(MyClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener {
                // Pull-to-refresh clears the list, stops the scan and starts a new one.
                deviceList!!.clear()
                MyApp.instance!!.cancelScanBle()
                notifyAdapter()
                startSearch()
                // The refresh spinner is closed right away rather than waiting for scan results.
                it.finishRefresh()
            }


        var tv_start = findViewById<TextView>(R.id.tv_start)
        tv_start.setOnClickListener { view: View? ->
            closeKeyBord(findViewById<EditText>(R.id.ed_name), this)
            closeKeyBord(findViewById<EditText>(R.id.ed_pwd), this)
            val name = findViewById<EditText>(R.id.ed_name).text.toString()
            val pwd = findViewById<EditText>(R.id.ed_pwd).text.toString()
            // Three checks run in turn: both fields are filled, only characters
            // Util.isOnlyLetterNum accepts are used, and neither contains a comma, because the
            // comma separates name from password both in this command and in the reply parsed at
            // STEEP_CHECK. For example, name home and password 1234 are sent as WIFI=home,1234.
            if (Util.isEmpty(name) || Util.isEmpty(pwd)) {
                Toast.makeText(this, "请输入WIFI账号和密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!Util.isOnlyLetterNum(name) || !Util.isOnlyLetterNum(pwd)) {
                Toast.makeText(this, "WIFI账号密码仅支持数字字母以及少量特殊字符", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (name.contains(",") || pwd.contains(",")) {
                Toast.makeText(this, "包含不支持的字符“,”", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            step = STEEP_SET
            writeCodeToCardSender("WIFI=" + name + "," + pwd)
        }


        var iv_up = findViewById<ImageView>(R.id.iv_up)
        iv_up.setOnClickListener {
            // Once this write completes, the device is disconnected rather than waiting for a
            // reply.
            step = STEEP_UP
            writeCodeToCardSender("OTA=!")
        }
    }

    /**
     * Checks permissions, then location services, then starts the search; any missing piece stops
     * the chain. If the LOC2 flag is 1, only a toast is shown; otherwise a dialog asks first, its
     * confirmation requests the permissions, and the result arrives at the request-code 222
     * handlers.
     */
    fun getP2() {
        if (!AndPermission.hasPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        ) {
            if (UserPreference.getInt(UserPreference.LOC2, 0) == 1) {
                Toast.makeText(this, "定位权限获取失败，蓝牙操作可能会失败", Toast.LENGTH_SHORT).show()
                return
            }
            showLocDialog(object : PermissonGetter {
                override fun onGet() {
                    AndPermission.with(this@CardSenderListActivity)
                        .requestCode(222)
                        .callback(this@CardSenderListActivity)
                        .permission(
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ).start()
                }
            })
            return
        }
        // With location services off, the user is asked to turn them on and no search starts here.
        if (!checkGPSIsOpen()) {
            showAskLocationDialog()
            return
        }
        startSearch()
    }

    /**
     * Same chain as getP2 for versions before API 31, using fine location and the LOC flag, which
     * both permission handlers set to 1.
     */
    fun getP() {
        if (!AndPermission.hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            if (UserPreference.getInt(UserPreference.LOC, 0) == 1) {
                Toast.makeText(this, "定位权限获取失败，蓝牙操作可能会失败", Toast.LENGTH_SHORT).show()
                return
            }
            showLocDialog(object : PermissonGetter {
                override fun onGet() {
                    AndPermission.with(this@CardSenderListActivity)
                        .requestCode(222)
                        .callback(this@CardSenderListActivity)
                        .permission(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                        ).start()
                }
            })
            return
        }

        if (!checkGPSIsOpen()) {
            showAskLocationDialog()
            return
        }

        startSearch()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_card_sender_list
    }

    override fun initIntentData(intent: Intent) {
    }

    override fun showSuccess(msg: String) {
    }

    /**
     * Registers for events before calling checkBle, so the support result tagged with this
     * activity's class name is received; a supported result then starts scanAllCardSender in
     * acceptEvent.
     */
    private fun startSearch() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        MyApp.Companion.instance!!.checkBle(localClassName)
    }

    override fun onStart() {
        super.onStart()
        // Registration is checked first because startSearch may already have registered, and
        // EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Leaving the screen also drops the card sender connection.
        connectBle?.let { MyApp.instance!!.disConnectBle(it) }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptEvent(notify: Notify) {
        LogUtil.i("api_device", "notify ==== type = " + notify.type + ", className = " + notify.className)
        // Events tagged with another screen's class name are ignored; untagged events are handled
        // here.
        if (!Util.isEmpty(notify.className) && notify.className != localClassName) {
            LogUtil.i("api", "数据来自上一个界面 , className = " + notify.className)
            return
        }
        if (notify.type == Constants.BLE_SPPORT) {
            MyApp.instance!!.scanAllCardSender()
        } else if (notify.type == Constants.BLE_UNSPPORTS || notify.type == Constants.BLE_SCAN_FAIL) {
        } else if (notify.type == Constants.BLE_CONNECT_FAIL) {
            cancelProgressDialog()
        } else if (notify.type == Constants.BLE_CONNECT_DISCON) {
            cancelProgressDialog()
        } else if (notify.type == Constants.BLE_NOTIFY_FAIL) {
        } else if (notify.type == Constants.BLE_SCAN_SUCCESS) {
            // A device is added only if the list does not already contain it by
            // ScanAllBleDeviceBean equality, and the list is redrawn only when something was
            // added.
            var need = false
            if (notify.ble != null) {
                if (!deviceList!!.isEmpty()) {
                    if (!deviceList!!.contains(notify.ble!!)) {
                        need = true
                        deviceList!!.add(notify.ble!!)
                    }
                } else {
                    need = true
                    deviceList!!.add(notify.ble!!)
                }
                if (need) {
                    notifyAdapter()
                    return
                }
            }
        } else if (notify.type == Constants.BLE_CONNECT_SUC) {
            writeCodeToCardSender("WIFI=?")
        } else if (notify.type == Constants.BLE_REQUEST_DATA_SUC) {
            // Earlier progress events are ignored; the write counts as complete only when
            // currentPro reaches totalPro.
            if (notify!!.currentPro == notify!!.totalPro) {
                if (step == STEEP_CHECK){
                    findViewById<TextView>(R.id.tv_title).text = "配置发卡器"
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).visibility = View.GONE
                }

                // For a read or set, enabling notifications lets the reply arrive as
                // BLE_NOTIFY_DATA; for an upgrade no reply is awaited.
                if (step != STEEP_UP){
                    MyApp.instance!!.notifyCardSenderData(connectBle!!)
                }else{
                    cancelProgressDialog()
                    Toast.makeText(this, "固件升级开始，请等待升级完成", Toast.LENGTH_SHORT).show()
                    MyApp.instance!!.disConnectBle(connectBle!!)
                }


            }
        } else if (notify.type == Constants.BLE_REQUEST_DATA_FAIL) {
            cancelProgressDialog()
        } else if (notify.type == Constants.BLE_NOTIFY_DATA) {
            // Each notification is appended to the buffer, which is cleared when notifications
            // start, so a reply split across several notifications is joined here.
            result += ByteTool.bytesToHex(notify.byteData!!)
            LogUtil.i("device", "result length === " + result.length + "---")

            LogUtil.i("api_device_cardsender", "接收到数据长度：" + result.length)

            // The whole buffer is converted on every notification, so parsing is retried as each
            // piece arrives.
            var msg = ByteTool.hexStringToAsciiString(result)
            LogUtil.i("api_device_cardsender", "转化后长度：" + msg.length)

            if (step == STEEP_CHECK) {
                // Nothing is filled in until a comma has arrived; the first piece goes to the name
                // field and the second to the password field, so a reply of home,1234 fills in
                // home and 1234.
                if (msg.contains(",")) {
                    var msgs = msg.split(",")
                    findViewById<EditText>(R.id.ed_name).setText(msgs[0], TextView.BufferType.EDITABLE)
                    findViewById<EditText>(R.id.ed_pwd).setText(msgs[1], TextView.BufferType.EDITABLE)
                    cancelProgressDialog()
                }
            } else if (step == STEEP_SET) {
                // Only the exact, complete confirmation counts, so a partly received reply keeps
                // the dialog open until the rest arrives.
                if (msg == "WiFi Set OK!") {
                    cancelProgressDialog()
                    Toast.makeText(this,"WIFI配置成功", Toast.LENGTH_SHORT).show();
                    finish()
                }

            }

        } else if (notify.type == Constants.BLE_NOTIFY_SUC) {
            // Notifications are now on, so the buffer starts empty for the new reply.
            result = ""
        }
    }

    private fun writeCodeToCardSender(orderStr: String) {
        // Without a chosen device the call does nothing, not even show the progress dialog.
        if (connectBle == null) return
        showProgressDialog("")
        val stringBuffer = StringBuffer()
        LogUtil.i("api_device_cardsender", "指令长度：" + orderStr.length)
        // Each element returned by ByteTool.asciiToHexString is appended in order to build the hex
        // command; the two logged lengths let the command's length be compared with its hex form.
        for (b in ByteTool.asciiToHexString(orderStr)) {
            stringBuffer.append(b)
        }
        var hexOrder = stringBuffer.toString()
        LogUtil.i("api_device_cardsender", "转化后长度：" + hexOrder.length)
        // The success and failure types passed here come back as the BLE_REQUEST_DATA_SUC and
        // BLE_REQUEST_DATA_FAIL events handled in acceptEvent.
        MyApp.instance!!.writeHexStringIntoCardSender(
            connectBle!!, localClassName, hexOrder,
            Constants.BLE_REQUEST_DATA_SUC, Constants.BLE_REQUEST_DATA_FAIL
        )
    }

    var adapter : CardSenderAdapter? = null

    private fun notifyAdapter() {
        // The adapter and layout manager are set up once, on the first call; later calls only
        // refresh the rows.
        if (adapter == null) {
            adapter = CardSenderAdapter(this, deviceList!!)
            adapter!!.setOnItemClickListener(object : CardSenderAdapter.OnItemClickLisenter {
                override fun setOnItemClickLisenter(view: View, position: Int) {
                    // The tapped row's device becomes connectBle before connecting, so the
                    // following connection success and command writes use it.
                    connectBle = deviceList!![position].ble!!
                    MyApp.instance!!.connectBle(connectBle!!,localClassName,Int.MAX_VALUE)
                }
            })
            findViewById<RecyclerView>(R.id.recycler).setAdapter(adapter)
            findViewById<RecyclerView>(R.id.recycler).setLayoutManager(
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }



    /**
     * Receives the granted result of the request-code 222 permission requests made by getP and
     * getP2, then continues with the same location check and search.
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String>) {
        UserPreference.putInt(UserPreference.LOC, 1)
        if (!checkGPSIsOpen()) {
            showAskLocationDialog()
            return
        }
        startSearch()

    }

    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String>) {
        LogUtil.i("api", "11111111111111")
        // A denial also sets LOC to 1, so getP afterwards shows a toast instead of asking again.
        UserPreference.putInt(UserPreference.LOC, 1)

    }


}
