/*
 * Wraps the shared FastBle BleManager singleton for the lock. It checks and toggles the Bluetooth
 * adapter, scans, connects and disconnects, and decodes a scan record into DeviceData. Each scan
 * method builds a rule with a 10-second timeout and installs it with initScanRule before scanning.
 * It then forwards each library callback to the matching MvLockCallBack method. The rule is stored
 * on the singleton, so the method that ran last decides which filter is used. getDevice works only
 * on a hex string of the record and needs no BLE state.
 */
package com.aldara.hotel.utils

import android.bluetooth.BluetoothGatt
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanAndConnectCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.TimeoutException
import com.clj.fastble.scan.BleScanRuleConfig
import com.aldara.hotel.bean.DeviceData
import com.aldara.hotel.interfaces.MvLockCallBack
import java.math.BigInteger

/**
 *
 * 门锁蓝牙工具
 */
class MarvelUtils {

    /**
     * Set to false by checkBle when BLE is unsupported; nothing here sets it back to true.
     */
    private var ifSupportBle = true
    private var ble_do_type = 1


    /**
     * 检查蓝牙设备状态
     */
    fun checkBle():Boolean {
        //检查蓝牙设备
        if (! BleManager.getInstance().isSupportBle()) {
            ifSupportBle = false
            return false
        }
        return true

    }
    /**
     * 使能蓝牙
     */
    fun enableBlue() {
        // Only asks for the adapter to be turned on when it is off, so repeated calls do nothing
        // while Bluetooth is already enabled.
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth()
        }
    }
    /**
     * 关闭蓝牙设配
     */
    fun closeBle() {
        // Turns the whole Bluetooth adapter off, which ends every link, not just the lock
        // connection; disConnectBle drops a single device.
        BleManager.getInstance().disableBluetooth()
    }
    //断开连接
    fun disConnectBle(ble:BleDevice) {

        BleManager.getInstance().disconnect(ble);
    }
    //取消扫描
    fun cancelScanBle() {

        BleManager.getInstance().cancelScan();
    }
    /**
     * 判断设备是否连接
     * @param mac 蓝牙mac地址
     */
    fun  isConnected(mac:String):Boolean {
       return BleManager.getInstance().isConnected(mac)
    }

    fun  isConnected( ble:BleDevice):Boolean {
        return BleManager.getInstance().isConnected(ble)
    }


    //扫描所有附近的设配
    fun scanAllBle(mvScanBlesCallBack: MvLockCallBack.ScanBleCallBack) {
        //初始化扫描实例
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setAutoConnect(false)
            .setScanTimeOut((10 * 1000).toLong()) // 扫描超时时间
            .build()

        // This rule has no MAC filter, so it replaces any device filter left by
        // startScanAndConnect or startScanBle, and every advertiser in range is reported.
        BleManager.getInstance().initScanRule(scanRuleConfig)

        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>) {
                mvScanBlesCallBack.onScanFinished(scanResultList)
            }

            override fun onScanStarted(success: Boolean) {
                mvScanBlesCallBack.onScanStarted(success)
            }

            override fun onScanning(bleDevice: BleDevice) {
                mvScanBlesCallBack.onScanning(bleDevice)
            }
        })
    }
    //扫描并连接指定的设配
    fun  startScanAndConnect(mac:String,mvScanBleCallBack: MvLockCallBack.ScanAndConnectBleCallBack){

        // The MAC filter makes scanAndConnect look only for this lock, within the same 10-second
        // limit.
        val  scanRuleConfig =  BleScanRuleConfig.Builder()
            .setAutoConnect(false)
            .setDeviceMac(mac)
            .setScanTimeOut((10 * 1000).toLong())
            .build()

        BleManager.getInstance().initScanRule(scanRuleConfig)
        // Each library callback goes straight to the same-named method on mvScanBleCallBack; the
        // only exception is a null onScanFinished result.
        BleManager.getInstance().scanAndConnect(object: BleScanAndConnectCallback(){

            override fun onScanStarted(success: Boolean) {
                mvScanBleCallBack.onScanStarted(success)
            }

            override fun onScanning(bleDevice: BleDevice) {
                mvScanBleCallBack.onScanning(bleDevice)
            }

            override fun onStartConnect() {
                mvScanBleCallBack.onStartConnect()
            }

            override fun onScanFinished(scanResult: BleDevice?) {

                // A null result, meaning the device was not found within the timeout, is reported
                // to the caller as a connect failure.
                if (scanResult!=null) {
                    mvScanBleCallBack.onScanFinished(scanResult)
                } else {
                    mvScanBleCallBack.onConnectFail(null, TimeoutException())
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                mvScanBleCallBack.onDisConnected(isActiveDisConnected,device,gatt,status)
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                mvScanBleCallBack.onConnectSuccess(bleDevice,gatt,status)
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {

                mvScanBleCallBack.onConnectFail(bleDevice,exception)
            }

        })

    }
    //只有扫描设配
    fun  startScanBle(mac:String,mvScanBleCallBack: MvLockCallBack.ScanBleCallBack){

        // Uses the same filter and timeout as startScanAndConnect, but calls scan, so a found
        // device is only reported and no connection is made.
        val  scanRuleConfig =  BleScanRuleConfig.Builder()
            .setAutoConnect(false)
            .setDeviceMac(mac)
            .setScanTimeOut((10 * 1000).toLong())
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scan(object :BleScanCallback(){
            // Here the list may be null and is passed on as it is, while the override in
            // scanAllBle declares a non-null list.
            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                mvScanBleCallBack.onScanFinished(scanResultList)
            }

            override fun onScanning(bleDevice: BleDevice?) {
                mvScanBleCallBack.onScanning(bleDevice)
            }

            override fun onScanStarted(success: Boolean) {
                mvScanBleCallBack.onScanStarted(success)
            }

        })

    }

    //连接设配
    fun  connectBle(macString:String,connectBleCallBack: MvLockCallBack.ConnectCallBack){


        // Connects by MAC without scanning first, so no scan rule is needed; results arrive only
        // through these four callbacks.
        BleManager.getInstance().connect(macString, object : BleGattCallback() {
            override fun onStartConnect() {
                connectBleCallBack.onStartConnect()
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                connectBleCallBack.onConnectFail(bleDevice,exception)
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                connectBleCallBack.onConnectSuccess(bleDevice,gatt,status)

            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                connectBleCallBack.onDisConnected(isActiveDisConnected,device,gatt,status)
            }
        })
    }

   //组装设备bean
    fun getDevice(bs:ByteArray,deviceName:String,deviceMac:String):DeviceData{

        var scanString = ByteTool.bytesToHex(bs)
        // The 12 bytes after the marker are read, so the record must hold the marker followed by
        // at least 24 hex characters or substring throws.
        var headerIndex = scanString.indexOf("534c")+4
        // Layout of realData by character: 0-2 power, 2-4 hasManager, 16-18 deviceType, 18-20
        // status, 20-22 version and 22-24 bigType; characters 4-16 are never read.
        var realData = scanString.substring(headerIndex,headerIndex+24)

        var  powerHex = realData.substring(0 ,2)
        // The numbers are read from hex, e.g. "1f" gives 31.
        var power:BigInteger = java.math.BigInteger(powerHex, 16)


        // Parsed as a number and stored as its decimal string, e.g. "0a" becomes "10".
        var hasManager = realData.substring(2,4).toInt(16)

        // Kept as the raw two-char string here, while ProtocalUtils.getDevice converts the same
        // byte to a number.
        var deviceType = realData.substring(16,18)

        var status = realData.substring(18,20).toInt(16)

        var version = realData.substring(20,22).toInt(16)

        //管理员权限  0-3 之外的值默认改为 1
        var bigType = realData.substring(22,24).toInt(16)
        // Any other byte becomes 1, e.g. "05" gives 1, while ProtocalUtils.getDevice gives an
        // empty string for the same byte.
        if (bigType==3||bigType==2||bigType==1||bigType==0){
            bigType =  bigType

        }else{
            bigType=1
        }

        // Argument order differs from read order: version goes before status in the
        // constructor.
        return  DeviceData(deviceName,deviceMac,power.toString(),hasManager.toString(),deviceType,bigType.toString(),version.toString(),status.toString())

    }
    fun isEmpty(s: String?):Boolean {
        // A string of only spaces, such as " ", counts as not empty.
        return null == s || "" == s
    }

}
