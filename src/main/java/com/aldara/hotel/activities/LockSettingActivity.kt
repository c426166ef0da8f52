/*
 * Shows one lock's settings, toggles them on the server, and pushes the results to the physical
 * lock over Bluetooth through the shared connection held by MyApp. A user action calls a
 * presenter, whose view callbacks (syncTime, resetLock, showDta) store the payload in resetTime or
 * infos and set connectType. They then write at once if globalConnect returns true; otherwise the
 * write waits for Bluetooth events. Those events arrive as Notify objects in acceptEvent, which
 * scans, connects, writes according to connectType and reports outcomes back through the
 * presenters. acceptEvent only receives events while this activity is registered on EventBus,
 * which updateLockTime, resetLock and showDta each make sure of.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.clj.fastble.BleManager
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.AbandonLockPresenter
import com.aldara.hotel.mvp.presenter.LockSettingPresenter
import com.aldara.hotel.mvp.presenter.SetPresenter
import com.aldara.hotel.mvp.presenter.UpdateDeviceInfoPresenter
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.view.AbandonLockView
import com.aldara.hotel.mvp.view.LockSettingView
import com.aldara.hotel.mvp.view.SetView
import com.aldara.hotel.mvp.view.UpdateDeviceInfoView
import com.aldara.hotel.mvp.view.UploadFileView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.ProtocalUtils
import com.aldara.hotel.utils.Util

import kotlinx.android.synthetic.main.activity_lock_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements five presenter view contracts, so every presenter below reports back to this one
 * activity.
 */
class LockSettingActivity : BaseActivity(), LockSettingView.View, UpdateDeviceInfoView.View, UploadFileView.View, AbandonLockView.View, SetView.View {
    private var mac_id: String? = null
    private var bluetooth: String? = null
    var paramater: String? = null
    /**
     * Chooses what the BLE_CONNECT_SUC branch of acceptEvent writes once a connection is made: 0
     * reset payload, 1 admin password payload, 2 time sync, 3 settings payload.
     */
    var connectType = 0

    val presenter: LockSettingPresenter by lazy {
        LockSettingPresenter()
    }

    val presenter1: UpdateDeviceInfoPresenter by lazy {
        UpdateDeviceInfoPresenter()
    }

    val presenter2: AbandonLockPresenter by lazy {
        AbandonLockPresenter()
    }

    val presenter4: SetPresenter by lazy {
        SetPresenter()
    }
    var version: String? = ""
    var pwd: String? = ""
    /**
     * Reads the launch extras; a missing is_admin becomes 0, and missing manage_id or lock_id
     * become -1.
     */
    override fun initIntentData(intent: Intent) {
        mac_id = intent.getStringExtra("mac_id")
        pwd = intent.getStringExtra("pwd")
        is_admin = intent.getIntExtra("is_admin", 0)
        version = intent.getStringExtra("version")
        bluetooth = intent.getStringExtra("bluetooth")
        LogUtil.i("api", "bluetooth = $bluetooth mac_id = $mac_id")
        manage_id = intent.getIntExtra("manage_id", -1)
        lock_id = intent.getIntExtra("lock_id", -1)
        lora_id = intent.getStringExtra("lora")
        if (!Util.isEmpty(lora_id)) {
            tv_lora.text = lora_id
        }
        // mac_id keeps the server form for presenter calls, while mac is the Bluetooth form used
        // to scan and connect.
        mac = mac_id!!.replace("FALSE", "00")
        // COS 设备的 MAC 地址按字节倒序
        if (bluetooth!!.contains("COS")) {
            // Example: "AA:BB:CC" is rebuilt as "CC:BB:AA:", and the substring below drops the
            // trailing colon to give "CC:BB:AA".
            val mac_array = mac.split(":")
            val buffer = StringBuffer()
            for (j in mac_array.size - 1 downTo 0) {
                buffer.append(mac_array[j])
                buffer.append(":")
            }
            var mac_reverse = buffer.toString()
            mac_reverse = mac_reverse.substring(0, mac_reverse.length - 1)
            mac = mac_reverse
        }
    }

    /**
     * Filled by initIntentData before initView runs; passed to globalConnect and startScanBle.
     */
    var mac = ""
    /**
     * Attaches all five presenters before the first request, so their callbacks find an attached
     * view. It then loads the lock info and the current settings.
     */
    override fun initView() {
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        presenter4.attachView(this)
        extendView(naviView)
        presenter4.lockInfo(uid!!, manage_id!!)
        showProgressDialog("")
        presenter4.lockSet(uid!!, mac_id!!)
        // Only is_admin 1 shows the four admin rows, while any nonzero value shows the lora row;
        // for example, 2 shows lora alone.
        if (is_admin == 1) {
            fl_move_admin.visibility = View.VISIBLE
            fl_update_version.visibility = View.VISIBLE
            fl_resetLock.visibility = View.VISIBLE
            fl_abandon_lock.visibility = View.VISIBLE
        }
        if (is_admin != 0) {
            fl_lora.visibility = View.VISIBLE
            fl_lora.setOnClickListener {
                var intent = Intent(this, LoraActivity::class.java)
                intent.putExtra("id", lock_id!!)
                intent.putExtra("lora", tv_lora.text.toString())
                // Request code 111 is the one onActivityResult checks before reading the returned
                // lora value.
                startActivityForResult(intent, 111)
            }

        }
        fl_update_lock_time!!.visibility = View.VISIBLE
        tv_tittle!!.text = "门锁设置"
        rl_back!!.setOnClickListener { finish() }
        fl_move_admin!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("mac_id", mac_id)
            goPage(MoveLockAdminActivity::class.java, bundle)
        }
        fl_abandon_lock!!.setOnClickListener {
            showAbandonDialog()
        }
        fl_update_version!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("version", version!!)
            bundle.putString("mac", mac_id)
            bundle.putString("bluetooth", bluetooth)
            goPage(UpdateLockVersionActivity::class.java, bundle)
        }
        fl_update_lock_time!!.setOnClickListener {
            updateLockTime()
        }
        fl_resetLock!!.setOnClickListener {
            resetLock()
        }
        // s1 holds the last known state, so a change that showSet makes in code finds s1 already
        // equal and sends no request; only a user toggle reaches the presenter.
        sw1!!.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (s1 == isChecked) return@setOnCheckedChangeListener
            s1 = isChecked
            showProgressDialog("")
            presenter4.passageway(uid!!, mac_id!!, if (isChecked) 1 else 0)
        })
        sw2!!.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (s2 == isChecked) return@setOnCheckedChangeListener
            s2 = isChecked
            showProgressDialog("")
            presenter4.preventOpen(uid!!, mac_id!!, if (isChecked) 1 else 0)
        })
        sw4!!.setOnCheckedChangeListener({ buttonView, isChecked ->
            if (s4 == isChecked) return@setOnCheckedChangeListener
            s4 = isChecked
            showProgressDialog("")
            presenter4.cardEncryption(uid!!, mac_id!!, if (isChecked) 1 else 0)
        })
    }

    /**
     * Starts at -1 until initIntentData runs, where a missing extra gives 0.
     */
    private var is_admin = -1
    private var uid: Int? = 0
    private var manage_id: Int? = -1
    private var lock_id: Int? = -1
    var lora_id: String? = ""
    /**
     * Confirming dismisses the dialog and asks the server to abandon lock_id; abandonSuccess then
     * disconnects Bluetooth and returns to MainActivity.
     */
    fun showAbandonDialog() {
        val dialog = Dialog(this, R.style.TransparentDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_aban, null)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.setOnClickListener { dialog.dismiss() }
        tv_confirm.setOnClickListener {
            dialog.dismiss()
            showProgressDialog("")
            presenter2.abandonLock2(uid!!, lock_id!!)
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Requests a time payload from the server only when uid is nonzero and mac_id is not empty;
     * the Bluetooth part continues in syncTime.
     */
    fun updateLockTime() {
        if (uid == null || uid != 0) {
            if (!Util.isEmpty(mac_id)) {
                presenter.syncTime(uid!!, mac_id!!)
                showProgressDialog(getString(R.string.sync_time))
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
            }
        }
    }

    /**
     * Registers for Bluetooth events before asking the server for the reset payload, so events
     * raised by the write that follows reach acceptEvent.
     */
    fun resetLock() {
        if (uid == null || uid != 0) {
            if (!Util.isEmpty(mac_id)) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
                presenter.resetLock(uid!!, mac_id!!)
                showProgressDialog(getString(R.string.reset_lock))
            }
        }
    }

    /**
     * 重置时间
     */
    override fun syncTime(info: LockInfo) {
        // clickAble goes false here and returns to true only when a Bluetooth end event (fail,
        // disconnect or a write result) is handled, so a second sync is ignored in the meantime.
        if (clickAble) {
            clickAble = false
            connectType = 2
            // Kept in a field so the connectType 2 branch can send it once a connection arrives
            // later.
            resetTime = info.v
            if (MyApp.instance!!.globalConnect(mac, localClassName) && !Util.isEmpty(resetTime)) {
                LogUtil.i("api", "11111")
                MyApp.instance!!.resetTime(MyApp.instance!!.globalLock!!.bledevice, resetTime!!)
            }
        }
    }

    /**
     * 重置开关密码
     */
    private val infos = ArrayList<LockInfo>()
    /**
     * The payload is copied into infos. A non-empty infos also makes acceptEvent handle events
     * tagged with another screen's class name.
     */
    override fun resetLock(list: List<LockInfo>) {
        if (clickAble) {
            connectType = 0
            infos.clear()
            infos.addAll(list)
            if (MyApp.instance!!.globalConnect(mac, localClassName)) {
                if (infos.isNotEmpty()) {
                    MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos, Constants.BLE_RESET_SUC, Constants.BLE_RESET_FAIL)
                }
            }
        }
    }

    var resetTime: String? = null
    override fun resetSucceed() {
        cancelProgressDialog()
        Thread.sleep(300L)
        goPage(MainActivity::class.java)
    }

    override fun abandonSuccess() {
        cancelProgressDialog()
        MyApp.instance!!.disConnectBle()
        goPage(MainActivity::class.java)
    }

    var s1 = false
    var s2 = false
    var s3 = false
    var s4 = false
    /**
     * Each flag is assigned before its switch is set, so the switch listeners see no change and
     * send nothing.
     */
    override fun showSet(device: Device) {
        s1 = device.passageway == 1
        sw1.isChecked = s1
        s2 = device.prevent_open == 1
        sw2.isChecked = s2
        s3 = device.double_auth == 1

        // 卡加密设置
        s4 = device.card_encryption == 1
        sw4.isChecked = s4
    }

    /**
     * Saved from showDta so the write outcome can be reported with the same type and value; type 5
     * is instead read back from the lock.
     */
    var setType = -1
    var openValue = -1
    /**
     * Used for settings changes from the switches; stores the payload and type before writing,
     * because the result handlers need both.
     */
    override fun showDta(data: List<LockInfo>, type: Int, opentype: Int) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setType = type
        openValue = opentype
        connectType = 3
        infos.clear()
        infos.addAll(data)
        if (MyApp.instance!!.globalConnect(mac, localClassName)) {
            if (infos.isNotEmpty()) {
                MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos, Constants.BLE_SET_SUC, Constants.BLE_SET_FAIL)
            }
        }
    }

    override fun callback() {
        cancelProgressDialog()
    }

    /**
     * Closes the progress dialog besides showing the message, so a failed request does not leave
     * the screen blocked.
     */
    override fun showError(msg: String) {
        super.showError(msg)
        cancelProgressDialog()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // Type 5 refreshes the device info instead of waiting. For other types, the dialog
        // closes after 2 s.
        if (setType == 5) {
            cancelProgressDialog()
            // 需要更新设备信息
            presenter4.lockInfo(uid!!, manage_id!!)
        } else {
            window.decorView.postDelayed({ cancelProgressDialog() }, 2000)
        }
    }

    val presenter3: UploadFilePresenter by lazy {
        UploadFilePresenter()
    }

    override fun setSuccess() {
    }

    /**
     * 上传路径
     */
    var images: List<String> = ArrayList()

    override fun doWhitImageUrl(path: String, order: Int) {
    }

    var clickAble = true

    /**
     * Runs on the main thread, so it may touch views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptEvent(notify: Notify) {
        // An event tagged with another class name is dropped only when no payload is pending here;
        // with a pending payload it is processed as usual.
        if (!Util.isEmpty(notify.className) && notify.className != localClassName) {
            if (infos.isEmpty()) {
                cancelProgressDialog()
                LogUtil.i("api", "数据来自上一个界面 , className = " + notify.className)
                return
            }
        }
        when (notify.type) {
            // Bluetooth is available, so a scan for mac starts; success or failure comes back as
            // BLE_SCAN_SUCCESS or BLE_SCAN_FAIL.
            Constants.BLE_SPPORT -> MyApp.instance!!.startScanBle(mac, localClassName)
            Constants.BLE_UNSPPORTS -> {
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_SCAN_FAIL -> {
                Toast.makeText(this, "未发现设备，请在设备附近重试", Toast.LENGTH_SHORT).show()
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_SCAN_SUCCESS -> {
                // Stops the scan before connecting to the found device; the result comes back as
                // BLE_CONNECT_SUC or BLE_CONNECT_FAIL.
                MyApp.instance!!.cancelScanBle()
                coonecting = true
                MyApp.instance!!.connectBle(notify.device!!, localClassName)
            }
            Constants.BLE_CONNECT_SUC -> {
                coonecting = false
                // The write sent depends on the callback that started the operation. Each case
                // reuses infos or resetTime stored earlier, and an empty payload sends nothing.
                when (connectType) {
                    0 ->  //重置
                        if (infos.isNotEmpty()) {
                            MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos, Constants.BLE_RESET_SUC, Constants.BLE_RESET_FAIL)
                        }
                    2 -> //时间同步
                        if (!Util.isEmpty(resetTime)) {
                            MyApp.instance!!.resetTime(MyApp.instance!!.globalLock!!.bledevice, resetTime!!)
                        }
                    3 -> //设置
                        if (infos.isNotEmpty()) {
                            MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos, Constants.BLE_SET_SUC, Constants.BLE_SET_FAIL)
                        }
                    1 ->  //新增管理员密码
                        if (infos.isNotEmpty()) {
                            MyApp.instance!!.writeIntoDevice(MyApp.instance!!.globalLock!!.bledevice, infos, Constants.BLE_ADD_PSWD_SUC, Constants.BLE_ADD_PSWD_FAIL)
                            showProgressDialog("连接成功，开始设置管理员密码,请不要离开当前页面")
                        }
                }
            }
            Constants.BLE_CONNECT_FAIL -> {
                coonecting = false
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_CONNECT_DISCON -> {
                coonecting = false
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_RESET_SUC -> {
                coonecting = false
                clickAble = true
                // Multi-packet writes report progress on every packet, and only the last one,
                // where currentPro equals totalPro (for example 3 of 3), reports the reset to the
                // server.
                if (notify.currentPro == notify.totalPro) {
                    presenter.resetCallback(uid!!, mac_id!!)
                    // Disconnects only while the adapter is enabled.
                    if (BleManager.getInstance().isBlueEnable) {
                        MyApp.instance!!.disConnectBle()
                    }
                }
                paramater = null
            }
            Constants.BLE_RESET_FAIL -> {
                coonecting = false
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_SET_SUC -> {
                coonecting = false
                clickAble = true
                if (notify.currentPro == notify.totalPro) {
                    LogUtil.i("api", "st === $setType v === $openValue")
                    // For type 5 the lock is asked to send its data back, and the packets arrive
                    // as BLE_NOTIFY_DATA. Other types report success (1) to the server with the
                    // saved type and value.
                    if (setType == 5) {
                        MyApp.instance!!.notifyData(MyApp.instance!!.globalLock!!.bledevice)
                    } else {
                        presenter4.setCallBack(uid!!, mac_id!!, setType, 1, openValue)
                    }
                }
                paramater = null
            }
            Constants.BLE_SET_FAIL -> {
                coonecting = false
                clickAble = true
                // Type 5 just closes the dialog; other types report failure (0) with the saved
                // type and value.
                if (setType == 5) {
                    cancelProgressDialog()
                } else {
                    presenter4.setCallBack(uid!!, mac_id!!, setType, 0, openValue)
                }
            }
            Constants.BLE_RESETTIME_SUC -> {
                coonecting = false
                clickAble = true
                resetTime = null
                cancelProgressDialog()
            }
            Constants.BLE_RESETTIME_FAIL -> {
                coonecting = false
                clickAble = true
                cancelProgressDialog()
            }
            Constants.BLE_NOTIFY_DATA -> {
                // Each packet's hex is appended to result. On the third packet the joined string
                // of packets one, two and three is parsed, and each parsed value is uploaded
                // separately.
                val byteData = notify.byteData!!
                var str = ByteTool.bytesToHex(byteData)
                packetCount++
                LogUtil.i("api", "ble = $str ${str.length} ")
                if (packetCount == 3) {
                    // Marks a parsed set, which stops BLE_NOTIFY_SUC from retrying.
                    isDataShow = true
                    result += ByteTool.bytesToHex(byteData)
                    var map = ProtocalUtils.parse16ToObject(result)
                    LogUtil.i("api", "ble = $map")
                    val mapStr = map.mapStr!!
                    for (entry in mapStr) {
                        LogUtil.i("api", "value = ${entry.value}")
                        presenter4.uploadLockData(uid!!, mac_id!!, lock_id!!, entry.value!!)
                    }
                } else {
                    result += ByteTool.bytesToHex(byteData)
                }
            }
            Constants.BLE_NOTIFY_SUC -> {
                // Clears the buffer for the next set. Without a parsed set, the first two failures
                // re-request the settings and the third shows the failure toast.
                result = ""
                packetCount = 0
                if (!isDataShow) {
                    retryCount++
                    if (retryCount >= 3) {
                        cancelProgressDialog()
                        Toast.makeText(this, "门锁状态上传失败", Toast.LENGTH_SHORT).show()
                    } else {
                        presenter4.lockSet(uid!!, mac_id!!)
                    }
                }
            }
        }
    }

    var isCoonect = false
    var coonecting = false
    /**
     * Releases the EventBus subscription so Bluetooth events stop reaching the finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A non-empty password is sent to the server with version and "1". An empty one only shows a
     * toast, and the dialog closes in both cases.
     */
    fun showEditDialog() {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_notice, null)
        val fl = view.findViewById<FrameLayout>(R.id.fl_cancel)
        val flsure = view.findViewById<FrameLayout>(R.id.fl_sure)
        val tvtitle = view.findViewById<TextView>(R.id.tv_title)
        tvtitle.text = "请输入管理员密码"
        val et_name = view.findViewById<EditText>(R.id.et_name)
        et_name.visibility = View.VISIBLE
        fl.setOnClickListener { dialog.dismiss() }
        flsure.setOnClickListener {
            val password = et_name.text.toString()
            if (!Util.isEmpty(password)) {
                presenter1.setPassWord(uid!!, mac_id!!, version!!, "1", password)
            } else {
                Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Only a RESULT_OK reply to request 111 updates the lora label, from the returned "lora"
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                var id = data!!.getStringExtra("lora")
                tv_lora.text = id
            }
        }
    }

    /**
     * Packet reassembly state for BLE_NOTIFY_DATA: packetCount counts packets in the current set,
     * result holds their joined hex, retryCount counts sets that failed to parse, and isDataShow
     * records that one set was parsed.
     */
    var packetCount = 0
    var result: String = ""
    var retryCount = 0
    var isDataShow = false
    override fun getLayoutId(): Int {
        return R.layout.activity_lock_setting
    }

    override fun setPassword(list: List<LockInfo>) {
    }
}
