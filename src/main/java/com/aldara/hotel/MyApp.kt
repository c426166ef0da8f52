/*
 * Holds the app-wide state for Bluetooth LE lock and card-sender work and the list of open
 * activities, reached through the static instance set in onCreate. globalConnect decides whether a
 * requested MAC is already linked, can be relinked through globalLock, or needs a fresh start
 * through checkBle. The startScanBle and reStartScanBle scans find the device, store it in
 * globalLock and deviceMap, then call connectBle. The command methods turn Item lists into hex
 * frames with ProtocalUtils, write them through BleManager and report every outcome as a Notify on
 * EventBus rather than by return value. connectVersion and connectAttempt are shared across these
 * calls so that late scan results and pending connects can be discarded.
 */
package com.aldara.hotel

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.Toast

import androidx.multidex.MultiDex

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.aldara.hotel.activities.LoginActivity
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.GlobalLockBean
import com.aldara.hotel.bean.Item
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.ScanAllBleDeviceBean
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.ProtocalUtils
import com.aldara.hotel.utils.Util

import java.util.Date
import java.util.LinkedList

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

import org.greenrobot.eventbus.EventBus

/**
 * Application subclass; the companion accessors below only work once onCreate has stored the
 * instance.
 */
class MyApp : Application() {
    companion object {
        /**
         * Set in onCreate; appResources dereferences it with !!, so reading it before onCreate
         * throws a NullPointerException.
         */
        var instance: MyApp? = null
        val appContext: Context? get() = instance
        val appResources: Resources get() = instance!!.resources

    }
     /**
      * Generation counter for connect requests, raised by each globalConnect that passes its early
      * return. Scans capture it and connectBle drops requests whose captured value is lower. For
      * example, a scan started at 3 is overtaken by a new globalConnect that raises it to 4, so
      * when that scan's device is found, connectBle(..., 3) returns without connecting.
      */
     var connectVersion = 0
    var globalLock: GlobalLockBean? = null
    /**
     * True only after onConnectSuccess runs with no pending disconnect request; failure and
     * disconnect callbacks clear it.
     */
    var isRealConnect =false
     var isScan = false
    /**
     * Time in milliseconds of the last dealInfo call that was let through, used for its 300 ms
     * throttle.
     */
    var optTime:Long =0
    var localBle:BleDevice?=null
    /**
     * Last MAC passed to globalConnect; a repeat request for this MAC while a scan is running is
     * ignored.
     */
    var connectMac =""
    /**
     * Comma-separated name prefixes that macStartCheck accepts; devices whose advertised name
     * matches none of them are ignored by the lock scans.
     */
    val macStartStr ="YZH,SFW"
    /**
     * The three link states stored in connectStatus.
     */
    val CONNECTING =11
    val CONNECTSUCCESS =12
    val DISCONNECT =13
    /**
     * The three request states stored in connectAttempt; ATTEMPTDISCONNECT makes a connect that
     * succeeds later drop its link instead of reporting success.
     */
    val ATTEMPTNULL =21
    val ATTEMPTCONNECT =22
    val ATTEMPTDISCONNECT =23
    var connectStatus =DISCONNECT
    var connectAttempt =ATTEMPTNULL
    @JvmField
    var deviceMap =HashMap<String,BleDevice>()
    var count1 = 1



    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads the companion accessors.
        instance = this
        initAutoSize()
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded from onCreate onward.
        MultiDex.install(base)
    }
    private fun initAutoSize() {
        // AutoSize scales layouts from the screen width, adapts both dp and sp, and also enables
        // millimetre subunits.
        AutoSizeConfig.getInstance()
            .setBaseOnWidth(true).unitsManager.setSupportDP(true).isSupportSP = true
        AutoSizeConfig.getInstance().unitsManager.setSupportSubunits(Subunits.MM)
    }
    var activities: LinkedList<Activity> = LinkedList<Activity>()
    /**
     * Activities are appended in registration order; index 0 is the first registered and is used
     * by finishAllActivityAndReLogin.
     */
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }
    /**
     * Calls finish on every registered activity; any exception thrown during the walk is printed
     * and swallowed, leaving the remaining activities unfinished.
     */
    fun finishAllActivity() {
        try {
            var itr = activities.iterator()
            while (itr.hasNext()) {
                var i = itr.next()
                if(i != null)
                    i.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Starts LoginActivity from the first registered activity before finishing them all, so the
     * login screen is launched while a host activity still exists. That activity is cast to
     * BaseActivity, and the cast throws if it is another type. The toast tells the user that the
     * login has expired.
     */
    fun finishAllActivityAndReLogin() {
        if(!activities.isEmpty()){
            var act =activities.get(0) as BaseActivity
            act.goPage(LoginActivity::class.java)
            Toast.makeText(this,"登录失效",Toast.LENGTH_LONG).show()
        }
        try {
            var itr = activities.iterator()
            while (itr.hasNext()) {
                var i = itr.next()
                if(i != null)
                    i.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    val activityCollection: ArrayList<BaseActivity> = ArrayList()

   /**
    * Marks a connect attempt, then reports Bluetooth support to the caller named by className.
    * Without BLE hardware it posts BLE_UNSPPORTS and stops. Otherwise it asks the adapter to turn
    * on if it is off and posts BLE_SPPORT at once, without waiting for the adapter to finish
    * enabling.
    */
   fun checkBle(className:String){
       connectAttempt =ATTEMPTCONNECT
       if (!BleManager.getInstance().isSupportBle) {
           EventBus.getDefault().post(Notify(className,Constants.BLE_UNSPPORTS))
           return

       } else {
           if (!BleManager.getInstance().isBlueEnable) BleManager.getInstance().enableBluetooth()
           EventBus.getDefault().post(Notify(className,Constants.BLE_SPPORT))
       }

   }
    fun closeBle(){
        BleManager.getInstance().disableBluetooth()
    }
    /**
     * Sets the disconnect flag first, so a connect still pending drops its link when it succeeds.
     * With no globalLock, only the flag changes. Otherwise it disconnects the stored device and
     * then every device BleManager holds.
     */
    fun disConnectBle(){
        connectAttempt =ATTEMPTDISCONNECT
        if(globalLock!=null) {
            disConnectBle(globalLock!!.bledevice!!)
            BleManager.getInstance().disconnectAllDevice()
        }
    }
    fun disConnectBle(ble: BleDevice){
        connectAttempt =ATTEMPTDISCONNECT
        BleManager.getInstance().disconnect(ble)
    }
    fun isConnectBle(ble: BleDevice):Boolean{
        return BleManager.getInstance().isConnected(ble)
    }

    /**
     * Returns true when macStartStr is empty, otherwise when the name begins with any
     * comma-separated prefix. For example, "YZH-01" matches "YZH" and returns true, while "ABC"
     * matches neither prefix and returns false.
     */
    fun macStartCheck(macName:String):Boolean{
           if(Util.isEmpty(macStartStr))return true
           macStartStr.split(",").forEach{
               if(macName.startsWith(it))
                   return true
           }
            return false
    }
    /**
     * Only cancels while a scan is in progress.
     */
    fun cancelScanBle(){
        if(BleManager.getInstance().scanSate==BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan()
    }

    /**
     * Runs an unfiltered scan that stops after 10 seconds and posts one BLE_SCAN_SUCCESS per
     * matching device as it is seen. initScanRule replaces any rule set earlier, such as the MAC
     * filter from startScanBle.
     */
    fun scanAllBle() {
        val config = BleScanRuleConfig.Builder()
            .setAutoConnect(false)             // 连接时的autoConnect参数
            .setScanTimeOut(10000)              // 扫描超时时间
            .build()
        BleManager.getInstance().initScanRule(config)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>?) {

                LogUtil.i("device","onScanFinished" + scanResultList)
                // Failure is reported only when the whole scan found nothing; devices already
                // reported through onScanning are not affected.
                if (scanResultList == null || scanResultList.size<=0)
                    EventBus.getDefault().post(Notify(Constants.BLE_SCAN_FAIL))

            }

            override fun onScanStarted(success: Boolean) {

                LogUtil.i("device","onScanStarted=" + success)
            }

            override fun onScanning(bleDevice: BleDevice) {

                if(bleDevice.name!=null&&macStartCheck(bleDevice.name)) {

                    // The MAC is taken from the hex form of the advertising record, characters 18
                    // to 29 (12 characters), and formatted by Util.getMacString. The hex string
                    // must be at least 30 characters long, or substring throws.
                    var macBytes = ByteTool.parseByte2HexStr(bleDevice.scanRecord)!!.substring(18, 30)

                    LogUtil.i("api", bleDevice.name + "  mac =  " + Util.getMacString(macBytes))

                    var scanAllBleDeviceBean =ScanAllBleDeviceBean(bleDevice, Util.getMacString(macBytes))
                    EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS,scanAllBleDeviceBean))
                }
            }
        })
    }

    /**
     * Same 10-second scan as scanAllBle, but it only reports devices whose advertised name is
     * exactly "CardSender".
     */
    fun scanAllCardSender() {
        val config = BleScanRuleConfig.Builder()
            .setAutoConnect(false)             // 连接时的autoConnect参数
            .setScanTimeOut(10000)              // 扫描超时时间
            .build()
        BleManager.getInstance().initScanRule(config)

        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>?) {

                LogUtil.i("device","onScanFinished" + scanResultList)
                if (scanResultList == null || scanResultList.size<=0)
                    EventBus.getDefault().post(Notify(Constants.BLE_SCAN_FAIL))

            }

            override fun onScanStarted(success: Boolean) {
                LogUtil.i("device","onScanStarted=" + success)
            }

            override fun onScanning(bleDevice: BleDevice) {
                // Exact name match here, unlike the prefix check used for locks.
                if(bleDevice.name!=null&&bleDevice.name=="CardSender") {
                    var macBytes = ByteTool.parseByte2HexStr(bleDevice.scanRecord)!!.substring(18, 30)
                    LogUtil.i("api", bleDevice.name + "  mac =  " + Util.getMacString(macBytes))
                    var scanAllBleDeviceBean = ScanAllBleDeviceBean(bleDevice, Util.getMacString(macBytes))
                    EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS, scanAllBleDeviceBean))
                }
            }
        })
    }

    /**
     * Returns true only if BleManager already reports a link under the MAC or its reversed form;
     * every other path returns false and the outcome arrives later as events. For example,
     * "AA:BB:CC:DD:EE:FF" is also checked as "FF:EE:DD:CC:BB:AA". If globalLock matches either
     * form, its stale GATT is closed and the device is reconnected under the new version.
     * Otherwise the old GATT is closed, all links are dropped and checkBle starts over.
     */
    fun globalConnect(mac:String,className:String):Boolean{
        // A repeat request for the same MAC while a scan runs returns before connectVersion
        // changes, so the running scan keeps its version and can still connect.
        if(connectMac==mac&& isBleScaning()){
           return false
        }
        connectMac =mac
        connectAttempt =ATTEMPTCONNECT
        // Raising the version here makes any scan or connect started earlier stale for connectBle.
        connectVersion+=1
        if(BleManager.getInstance().isConnected(mac)||BleManager.getInstance().isConnected(reverseMac(mac))){
            LogUtil.i("api","connect true======")
            return true
        }
        if(globalLock!=null&&(mac==globalLock!!.mac_id||reverseMac(mac)==globalLock!!.mac_id)){
            LogUtil.i("api","connect ready======")
            BleManager.getInstance().getBluetoothGatt(globalLock!!.bledevice)?.close()
            connectBle(globalLock!!.bledevice,className,connectVersion)
            return false
        }
        if(globalLock!=null){
            BleManager.getInstance().getBluetoothGatt(globalLock!!.bledevice)?.close()
        }
        LogUtil.i("api","connect false======")
        BleManager.getInstance().disconnectAllDevice()
        // Blocks the calling thread for 300 ms between dropping all links and checkBle.
        Thread.sleep(300)
        checkBle(className)

        return false
    }

    fun isBleScaning():Boolean{
       return BleManager.getInstance().scanSate==BleScanState.STATE_SCANNING
    }



    /**
     * Reverses the order of the colon-separated groups, not the characters inside them. For
     * example, "11:22:33" becomes "33:22:11". A string without colons comes back unchanged,
     * because "ABC" becomes "ABC:" and the last character is then cut off.
     */
    fun reverseMac(mac:String):String{
        var bytes =mac.split(":")
        var str = StringBuffer()

        bytes.reversed().forEach{
            str.append(it)
            str.append(":")
        }
        var tempMac= str.toString()
        return tempMac.substring(0,tempMac.length-1)
    }

    /**
     * Scans for one MAC for up to 10 seconds and connects to the first matching device. An empty
     * MAC posts BLE_SCAN_FAIL to className at once. If the scan ends with no result, it retries
     * once with the reversed MAC through reStartScanBle, which does not retry again, so at most
     * two scans run per call.
     */
    fun startScanBle(mac:String,className:String){
        connectStatus =CONNECTING
        if(Util.isEmpty(mac))
        {
            EventBus.getDefault().post(Notify(className,Constants.BLE_SCAN_FAIL))
            return
        }
        // Per-scan flag captured by both callbacks below, so a device reported by onScanning and
        // again in the final result list is handled only once.
        var noty = false
        // Captured now, so a globalConnect that runs while this scan is active makes the connect
        // below stale.
        val scanVersion = connectVersion
        LogUtil.i("device","noty = " +noty)
        val config = BleScanRuleConfig.Builder()
            .setAutoConnect(false)              // 连接时的autoConnect参数
            .setDeviceMac(mac)
            .setScanTimeOut(10000)              // 扫描超时时间
            .build()
        LogUtil.i("device","noty = " +noty)
        BleManager.getInstance().initScanRule(config)


        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>?) {

                LogUtil.i("device","onScanFinished" + scanResultList + "mac = " + mac)

                // A non-empty list whose first device fails the name check, or that arrives after
                // onScanning has already handled a device, posts nothing.
                if(scanResultList!=null&&scanResultList.size>0){
                    if(scanResultList!=null&&scanResultList.size>0&& scanResultList[0].name!=null&&macStartCheck(scanResultList[0].name)) {
                                 if(!noty){
                                     noty=true
                                     if (!BleManager.getInstance().isConnected(scanResultList[0])) {
                                         BleManager.getInstance().cancelScan()
                                         EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS, scanResultList[0]))
                                         // Keyed by the MAC this scan used, which may be the
                                         // reversed form; globalConnect compares both forms for
                                         // this reason.
                                         globalLock = GlobalLockBean(mac, scanResultList[0])
                                         deviceMap[mac]=scanResultList[0]
                                         if (!isConnectBle(globalLock!!.bledevice))
                                             connectBle(globalLock!!.bledevice, className, scanVersion)
                                     }
                                 }else{
                                     LogUtil.i("device","onScaning connect1 = false1")
                                 }
                    }

                }else{
                    // The retry scan uses the reversed group order.
                    reStartScanBle(reverseMac(mac),className)
                }
            }

            override fun onScanStarted(success: Boolean) {
                LogUtil.i("device","onScanStarted=" + success)
            }

            override fun onScanning(bleDevice: BleDevice?) {
                LogUtil.i("device","noty1 = " +noty)
                if(bleDevice!=null&&bleDevice.name!=null&&macStartCheck(bleDevice.name)) {
                    LogUtil.i("device","noty1 = " +noty)
                        if(!noty){
                            noty=true
                            // cancelScan runs before the connect, so the connect does not start
                            // while this scan is still active.
                            if (!BleManager.getInstance().isConnected(bleDevice)) {
                                BleManager.getInstance().cancelScan()
                                globalLock = GlobalLockBean(mac, bleDevice)
                                deviceMap[mac]=bleDevice
                                if (!isConnectBle(globalLock!!.bledevice)) {
                                    LogUtil.i("device","onScaning connect2 = true")
                                    connectBle(globalLock!!.bledevice, className, scanVersion)
                                }
                                LogUtil.i("device","onScaning connect = false")
                                EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS, bleDevice))

                            }else{
                                LogUtil.i("device","onScaning connect = true")
                            }
                        }else{
                            LogUtil.i("device","onScaning connect2 = false")
                    }

                }
            }
        })
    }

    /**
     * Second-stage scan called by startScanBle with the reversed MAC; it behaves like startScanBle
     * except that an empty result posts BLE_SCAN_FAIL to className and ends the chain. It captures
     * connectVersion when the retry starts, not the value the first scan started with.
     */
    fun reStartScanBle(mac:String,className:String){
        connectStatus =CONNECTING
        if(Util.isEmpty(mac))
        {
            EventBus.getDefault().post(Notify(className,Constants.BLE_SCAN_FAIL))
            return
        }
        var noty = false
        val scanVersion = connectVersion
        LogUtil.i("device","noty = " +noty)
        val config = BleScanRuleConfig.Builder()
            .setAutoConnect(false)              // 连接时的autoConnect参数
            .setDeviceMac(mac)
            .setScanTimeOut(10000)              // 扫描超时时间
            .build()
        LogUtil.i("device","noty = " +noty)
        BleManager.getInstance().initScanRule(config)


        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>?) {

                LogUtil.i("device","onScanFinished" + scanResultList + "mac = " + mac)

                // Same handling as in startScanBle; only the no-result branch differs.
                if(scanResultList!=null&&scanResultList.size>0){
                    if(scanResultList!=null&&scanResultList.size>0&& scanResultList[0].name!=null&&macStartCheck(scanResultList[0].name)) {
                        LogUtil.i("device","onScaning connect1 = false0")
                        LogUtil.i("device","noty = " +noty)
                        if(!noty){
                            LogUtil.i("device","onScaning connect1 = true0")
                            noty=true
                            if (!BleManager.getInstance().isConnected(scanResultList[0])) {
                                BleManager.getInstance().cancelScan()
                                EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS, scanResultList[0]))
                                globalLock = GlobalLockBean(mac, scanResultList[0])
                                deviceMap[mac]=scanResultList[0]
                                LogUtil.i("device","onScaning connect1 = false")
                                if (!isConnectBle(globalLock!!.bledevice)) {
                                    LogUtil.i("device","onScaning connect1 = true")
                                    connectBle(globalLock!!.bledevice, className, scanVersion)
                                }
                            }
                        }else{
                            LogUtil.i("device","onScaning connect1 = false1")
                        }
                    }

                }else{
                    EventBus.getDefault().post(Notify(className,Constants.BLE_SCAN_FAIL))
                }
            }

            override fun onScanStarted(success: Boolean) {
                LogUtil.i("device","onScanStarted=" + success)
            }

            override fun onScanning(bleDevice: BleDevice?) {
                LogUtil.i("device","noty1 = " +noty)
                if(bleDevice!=null&&bleDevice.name!=null&&macStartCheck(bleDevice.name)) {
                    LogUtil.i("device","noty1 = " +noty)
                    if(!noty){
                        noty=true
                        if (!BleManager.getInstance().isConnected(bleDevice)) {
                            BleManager.getInstance().cancelScan()
                            globalLock = GlobalLockBean(mac, bleDevice)
                            deviceMap[mac]=bleDevice
                            if (!isConnectBle(globalLock!!.bledevice)) {
                                LogUtil.i("device","onScaning connect2 = true")
                                connectBle(globalLock!!.bledevice, className, scanVersion)
                            }
                            LogUtil.i("device","onScaning connect = false")
                            EventBus.getDefault().post(Notify(Constants.BLE_SCAN_SUCCESS, bleDevice))

                        }else{
                            LogUtil.i("device","onScaning connect = true")
                        }
                    }else{
                        LogUtil.i("device","onScaning connect2 = false")
                    }

                }
            }
        })
    }

    /**
     * Discards the request when version is lower than connectVersion; for example, version 2
     * against a current 3 returns with no event. Results are posted to className:
     * BLE_CONNECT_FAIL, BLE_CONNECT_SUC or BLE_CONNECT_DISCON.
     */
    fun connectBle(ble: BleDevice,className: String,version:Int){
        if(version<connectVersion)return
        connectAttempt =ATTEMPTCONNECT
        BleManager.getInstance().connect(ble, object : BleGattCallback() {
            override fun onStartConnect() {
                LogUtil.i("blue_tooth_device","onStartConnect=  "+className)
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                localBle =null
                connectStatus =DISCONNECT
                isRealConnect = false
                LogUtil.i("blue_tooth_device","onConnectFail=" + exception!!.description)
                EventBus.getDefault().post(Notify(className, Constants.BLE_CONNECT_FAIL))
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                // Set before the disconnect check, so connectStatus reads CONNECTSUCCESS even when
                // the new link is about to be dropped.
                connectStatus =CONNECTSUCCESS
                // When a disconnect was requested while this connect was pending, the new link is
                // dropped and BLE_CONNECT_SUC is not posted.
                if(connectAttempt==ATTEMPTDISCONNECT){
                    BleManager.getInstance().disconnect(ble)
                    return
                }
                isRealConnect = true
                LogUtil.i("blue_tooth_device","onConnectSuccess=" + bleDevice+"class = "+className)
                EventBus.getDefault().post(Notify(className, Constants.BLE_CONNECT_SUC))
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                localBle =null
                connectStatus =DISCONNECT
                isRealConnect = false
                LogUtil.i("blue_tooth_device","onDisConnected=" + isActiveDisConnected)
                // Losing this link also drops every other device BleManager holds.
                BleManager.getInstance().disconnectAllDevice()
                EventBus.getDefault().post(Notify(className, Constants.BLE_CONNECT_DISCON))

            }
        })
    }


    /**
     * Wraps one item (key "06", length 18) in frame "0B" through ProtocalUtils.objectParse16array,
     * joins the returned pieces in order into one hex string, converts it to bytes and writes them
     * to UUID_WRITE on UUID_SERVICE. The outcome arrives as BLE_OPEN_SUCCESS with the callback's
     * current and total values, or as BLE_OPEN_FAIL. An exception while building the frame is
     * caught and no event is posted.
     */
    fun openLock(ble: BleDevice,paramater:String) {

        try {

            var list =ArrayList<Item>()
            var item =Item("06",paramater,18)
            list.add(item)

            var responseData = ProtocalUtils.objectParse16array("0B",list)
            var hexFrame = ""
            responseData.forEach{
              hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        LogUtil.i("device","onWriteFailure=开锁成失败" + exception)
                        EventBus.getDefault().post(Notify(Constants.BLE_OPEN_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_OPEN_SUCCESS,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }


    /**
     * Same build-and-write steps as openLock, but item key and frame id are both "22"; the outcome
     * is posted as BLE_ADD_PSWD_SUC or BLE_ADD_PSWD_FAIL.
     */
    fun addPassword(ble: BleDevice,parameter:String) {

        LogUtil.i("blue_tooth","onAddPassword~~")

        try {

            var list =ArrayList<Item>()
            var item =Item("22",parameter,18)
            list.add(item)

            var responseData = ProtocalUtils.objectParse16array("22",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        LogUtil.i("blue_tooth","onWriteFailure=添加失败" + exception)
                        EventBus.getDefault().post(Notify(Constants.BLE_ADD_PSWD_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_ADD_PSWD_SUC,current,total))
                        LogUtil.i("blue_tooth","onWriteFailure=添加成功")
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
            LogUtil.i("blue_tooth","exception =e")
        }
    }

    /**
     * Uses the same frame id "0B" as openLock and differs only by item key "05"; the outcome is
     * posted as BLE_RESET_SUC or BLE_RESET_FAIL.
     */
    fun reset(ble: BleDevice,paramater:String) {

        try {

            var list =ArrayList<Item>()
            var item =Item("05",paramater,18)
            list.add(item)

            var responseData = ProtocalUtils.objectParse16array("0B",list)
            var hexFrame = ""
             responseData.forEach{
                 hexFrame+=it
             }

            BleManager.getInstance().write(
                 ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                  object : BleWriteCallback() {
                      override fun onWriteFailure(exception: BleException?) {

                          LogUtil.i("device","onWriteFailure=重置失败" + exception)
                          EventBus.getDefault().post(Notify(Constants.BLE_RESET_FAIL))
                      }
                      override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                          EventBus.getDefault().post(Notify(Constants.BLE_RESET_SUC,current,total))
                      }

                  })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Item key "03" in frame "0A"; the outcome is posted as BLE_PSWD_SUC or BLE_PSWD_FAIL.
     */
    fun updatePswd(ble: BleDevice,paramater:String) {

        try {

            var list =ArrayList<Item>()
            var item =Item("03",paramater,18)
            list.add(item)

            var responseData = ProtocalUtils.objectParse16array("0A",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {

                        LogUtil.i("device","onWriteFailure=重置失败" + exception)
                        EventBus.getDefault().post(Notify(Constants.BLE_PSWD_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_PSWD_SUC,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The caller's resetTime string is placed as-is under item key "0A" in frame "0d"; the outcome
     * is posted as BLE_RESETTIME_SUC or BLE_RESETTIME_FAIL.
     */
    fun resetTime(ble: BleDevice,resetTime:String) {

        try {

            var list =ArrayList<Item>()
            var item =Item("0A",resetTime,18)
            list.add(item)

            var responseData = ProtocalUtils.objectParse16array("0d",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_RESETTIME_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_RESETTIME_SUC,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Sends two items in frame "09": the current time in whole seconds as unpadded lowercase hex,
     * and a fixed second item. For example, 4096 seconds gives "1000". The outcome is posted as
     * BLE_ADD_ADMIN_SUC or BLE_ADD_ADMIN_FAIL.
     */
    fun addAdministor(ble: BleDevice) {

        try {

            var list =ArrayList<Item>()
            var time =(Date().time/1000).toString(16)
            var item =Item("04",time,6)
            var item1 =Item("09","00000000000000000000000000000000",18)

            list.add(item)
            list.add(item1)

            var responseData = ProtocalUtils.objectParse16array("09",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_ADD_ADMIN_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                        EventBus.getDefault().post(Notify(Constants.BLE_ADD_ADMIN_SUC,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Subscribes to UUID_NOTIFY on UUID_SERVICE; each change posts the raw bytes as
     * BLE_NOTIFY_DATA. These events carry no className, unlike the connect events. Null data
     * throws at the !!.
     */
    fun notifyData(ble: BleDevice){
            BleManager.getInstance().notify(ble,Constants.UUID_SERVICE,
                Constants.UUID_NOTIFY,object: BleNotifyCallback() {
                    override fun onCharacteristicChanged(data: ByteArray?) {
                        LogUtil.i("api","onCharacteristicChanged")
                        EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_DATA, data!!))
                    }

                    override fun onNotifySuccess() {
                        LogUtil.i("api","onNotifySuccess")
                        EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_SUC))
                    }

                    override fun onNotifyFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_FAIL))
                        LogUtil.i("api","onNotifyFailure = " + exception)
                    }
                })
    }

    /**
     * Same subscription as notifyData but on the card-sender service and characteristic, posting
     * the same event codes, so subscribers cannot tell the two sources apart by code.
     */
    fun notifyCardSenderData(ble: BleDevice){
        BleManager.getInstance().notify(ble,Constants.UUID_CARD_SENDER_SERVICE,
            Constants.UUID_CARD_SENDER_OPT,object: BleNotifyCallback() {
                override fun onCharacteristicChanged(data: ByteArray?) {
                    LogUtil.i("api","onCharacteristicChanged")
                    EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_DATA, data!!))
                }

                override fun onNotifySuccess() {
                    LogUtil.i("api","onNotifySuccess")
                    EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_SUC))
                }

                override fun onNotifyFailure(exception: BleException?) {
                    EventBus.getDefault().post(Notify(Constants.BLE_NOTIFY_FAIL))
                    LogUtil.i("api","onNotifyFailure = " + exception)
                }
            })
    }

    /**
     * Tries the MAC as given and then reversed; each form sends only if BleManager reports it
     * connected and deviceMap holds it. A MAC whose groups read the same both ways, such as
     * "AA:BB:AA", passes both checks, but the second send falls inside dealInfo's 300 ms window
     * and is dropped.
     */
    fun dealInfoWithMac(mac:String,info: ArrayList<LockInfo>?){
        if( BleManager.getInstance().isConnected(mac)){
           if(deviceMap.containsKey(mac))
               deviceMap.get(mac)?.let { dealInfo(it,info) }
        }
        var mac =reverseMac(mac)
        if( BleManager.getInstance().isConnected(mac)){
            if(deviceMap.containsKey(mac))
                deviceMap.get(mac)?.let { dealInfo(it,info) }
        }
    }

    /**
     * Calls less than 300 ms after the last accepted one return silently. For example, with
     * optTime 1000 a call at 1250 gives 250 and is dropped, while a call at 1300 proceeds and sets
     * optTime to 1300. optTime is updated before the frame is built, so a call that then fails
     * still uses up the window.
     */
    fun dealInfo(ble: BleDevice,info: ArrayList<LockInfo>?) {
        LogUtil.i("api","-----sendsend ------")
        var sendTime =System.currentTimeMillis()
        if((sendTime- optTime)<300)
            return
        optTime = sendTime
        try {
            var list =ArrayList<Item>()
            // A null info list or a non-numeric length field l throws here; the exception is
            // caught below, so nothing is written and no event is posted.
            info!!.forEach{
                list.add(Item(it.k,it.v, Integer.parseInt(it.l)))
            }

            var responseData = ProtocalUtils.objectParse16array("0A",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        LogUtil.i("device","onWriteFailure=开锁失败" + exception)
                        EventBus.getDefault().post(Notify(Constants.BLE_OPEN_FAIL))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(Constants.BLE_OPEN_SUCCESS,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Like dealInfo without the throttle: the same frame "0A" built from LockInfo items, but the
     * caller supplies the success and fail event codes. The frame is logged in hex before the
     * write.
     */
    fun writeIntoDevice(ble: BleDevice,info :ArrayList<LockInfo>?,success:Int,fail:Int){
        LogUtil.i("api","write-----------------------")
        try {
            var list =ArrayList<Item>()
            info!!.forEach{
                list.add(Item(it.k,it.v, Integer.parseInt(it.l)))
            }

            var responseData = ProtocalUtils.objectParse16array("0A",list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }
            var frameBytes =ByteTool.hexStringToBytes(hexFrame)
            LogUtil.i("api","json === "+ ByteTool.bytesToHex(frameBytes!!))
            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                frameBytes,
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(fail))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(success,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Same as writeIntoDevice except that the caller also chooses the frame id passed to
     * objectParse16array.
     */
    fun writeIntoDeviceWithId(ble: BleDevice,info :ArrayList<LockInfo>?,success:Int,fail:Int,id:String){

        try {
            var list =ArrayList<Item>()
            info!!.forEach{
                list.add(Item(it.k,it.v, Integer.parseInt(it.l)))
            }

            var responseData = ProtocalUtils.objectParse16array(id,list)
            var hexFrame = ""
            responseData.forEach{
                hexFrame+=it
            }

            BleManager.getInstance().write(
                ble,
                Constants.UUID_SERVICE,
                Constants.UUID_WRITE,
                ByteTool.hexStringToBytes(hexFrame),
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(fail))
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(success,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
        }
    }
    //    写入卡发器数据
    fun writeHexStringIntoCardSender( ble: BleDevice,className:String,readyStr :String,success:Int,fail:Int){
        // readyStr is already a complete hex frame and is written as-is to the card-sender
        // characteristic. When the device is not connected, connectAndWrite connects first and
        // calls back into this method, which then finds the link up and writes.
        LogUtil.i("api_device","write-----------------------"+false)
       if(!isConnectBle(ble)){
           connectAndWrite(ble,className,readyStr,success,fail)
           return
       }
        try {
            var frameBytes =ByteTool.hexStringToBytes(readyStr)
            LogUtil.i("api_device","json === "+ ByteTool.bytesToHex(frameBytes!!))
            BleManager.getInstance().write(
                ble,
                Constants.UUID_CARD_SENDER_SERVICE,
                Constants.UUID_CARD_SENDER_OPT,
                frameBytes,
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        EventBus.getDefault().post(Notify(fail))
                        Log.i("device","fail:---> "+exception)
                    }
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        EventBus.getDefault().post(Notify(success,current,total))
                    }

                })

        } catch (e: Exception) {
            e.stackTrace
            LogUtil.i("api","ee === "+ e)
        }

    }

    /**
     * Connects without a connectVersion check and, on success, re-enters
     * writeHexStringIntoCardSender to send readyStr. If a disconnect was requested meanwhile, the
     * link is dropped and neither the write nor any success or fail event follows. A failed
     * connect posts BLE_CONNECT_FAIL to className rather than the caller's fail code.
     */
    fun connectAndWrite(ble: BleDevice,className: String,readyStr :String,success:Int,fail:Int) {
        connectAttempt =ATTEMPTCONNECT
        BleManager.getInstance().connect(ble, object : BleGattCallback() {
            override fun onStartConnect() {
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                localBle =null
                connectStatus =DISCONNECT
                isRealConnect = false
                EventBus.getDefault().post(Notify(className, Constants.BLE_CONNECT_FAIL))
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                connectStatus =CONNECTSUCCESS
                if(connectAttempt==ATTEMPTDISCONNECT){
                    BleManager.getInstance().disconnect(ble)
                    return
                }
                isRealConnect = true
                writeHexStringIntoCardSender( ble,className,readyStr,success,fail)

            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                localBle =null
                connectStatus =DISCONNECT
                isRealConnect = false
                LogUtil.i("blue_tooth_device","onDisConnected=" + isActiveDisConnected)
                BleManager.getInstance().disconnectAllDevice()
                EventBus.getDefault().post(Notify(className, Constants.BLE_CONNECT_DISCON))

            }


        })

    }


    /**
     * This overload has an empty body, so a call with only a device and className does nothing.
     */
    fun connectBle(ble: BleDevice,className: String){
    }
}
