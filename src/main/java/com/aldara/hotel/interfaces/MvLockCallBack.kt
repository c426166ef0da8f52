/*
 * Groups the listener interfaces used for Bluetooth lock work: scanning, connecting,
 * notifications, writes, reads and plain string results. Devices and errors use FastBle library
 * types. The nested types only declare events and hold no state.
 */
package com.aldara.hotel.interfaces

import android.bluetooth.BluetoothGatt

import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

interface MvLockCallBack {

    /**
     * Combines the scan events of ScanBleCallBack and the connect events of ConnectCallBack in one
     * listener. Here onScanFinished receives a single BleDevice rather than a list.
     */
    interface ScanAndConnectBleCallBack{
        fun onScanStarted(success: Boolean)
        fun onScanning(bleDevice: BleDevice)
        fun onScanFinished(scanResultList: BleDevice)
        fun onStartConnect()
        fun onConnectFail(bleDevice: BleDevice?, exception: BleException?)
        fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int)
        fun onDisConnected(
            isActiveDisConnected: Boolean,
            device: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int
        )
    }

    /**扫描蓝牙回调**/
    interface ScanBleCallBack {
        /**
         * 是否扫描成功
         */
        fun onScanStarted(success: Boolean)

        /**
         * 扫描中
         */
        fun onScanning(bleDevice: BleDevice?)

        /**
         * 扫描完成把符合条件的
         */
        fun onScanFinished(scanResultList: List<BleDevice>?)
    }
    //蓝牙通道读数据回调
    interface NotifyDataCallBack {
        /**
         * Delivers the raw bytes of each characteristic change.
         */
        fun onCharacteristicChanged(data: ByteArray)
        fun onNotifySuccess()
        fun onNotifyFailure(exception: BleException?)
    }
    //蓝牙通道写回调
    interface HandlerCallBack {
        /**
         * 讯息写入个数
         * @param current 第几个讯息
         * @param total 总共几个讯息
         * @param justWrite 已经发送的讯息
         */
        fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?)
        /**
         * The exception may be null, so handlers must not assume a cause.
         */
        fun onWriteFailure(exception: BleException?)
    }
    //蓝牙设置回调
    interface ConnectCallBack {
        fun onStartConnect()
        fun onConnectFail(bleDevice: BleDevice?, exception: BleException?)
        fun onConnectSuccess(
            bleDevice: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int
        )

        fun onDisConnected(
            isActiveDisConnected: Boolean, device: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int
        )

    }
    /**
     * Reports both success and failure as a plain String, so parsing is left to the caller.
     */
    interface MvResultCallBack {
        fun onSuccess(result: String)
        fun onFail(result: String)
    }

    //蓝牙读数据回调
    interface ReadDataCallBack {
        fun onReadSuccess(data: ByteArray)
        /**
         * Unlike the other failure callbacks, this exception is non-null.
         */
        fun onReadFailure(exception: BleException)
    }

}
