// Stand-in for a Bluetooth LE peripheral near the phone (the base of BleLockStandIn and
// CardSenderStandIn), joined to the app through Robolectric's Bluetooth shadows: it advertises to
// the phone's LE scanner, accepts the app's GATT link (the device's connection hook), reads every
// packet the app writes, and sends notifications back through the app's GATT callback.
package standin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

abstract class BleStandIn(context: Context, val mac: String, val name: String, service: String, write: String, notify: String) {
    val adapter: BluetoothAdapter = adapter(context)
    val device = adapter.getRemoteDevice(mac)!!
    private val gattService = BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val notifyChar = BluetoothGattCharacteristic(uuid(notify), BluetoothGattCharacteristic.PROPERTY_NOTIFY or
        (if (write == notify) BluetoothGattCharacteristic.PROPERTY_WRITE else 0), BluetoothGattCharacteristic.PERMISSION_READ)
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private val main = Handler(Looper.getMainLooper())

    /** Whether the app has turned notifications on over the present link. */
    var notifying = false
        private set
    /** True: the device refuses the app's writes (the GATT write fails). */
    var refusesWrites = false
        set(v) { field = v; gatt?.let { shadowOf(it).setWriteCharacteristicResult(if (v) BluetoothGatt.GATT_FAILURE else 0) } }

    init {
        notifyChar.addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
        gattService.addCharacteristic(notifyChar)
        if (write != notify) gattService.addCharacteristic(BluetoothGattCharacteristic(uuid(write),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
    }

    /** The advertising data (the raw scan record) as it stands now. */
    protected abstract fun record(): ByteArray
    /** One packet written by the app, in order. */
    protected abstract fun received(packet: ByteArray)
    /** The app turned notifications on. */
    protected open fun notificationsOn() {}

    /** Advertises the present record: the app's scans find it, the running ones at once. */
    fun advertise() {
        val scanner = shadowOf(adapter.bluetoothLeScanner ?: error("Bluetooth is off"))
        // The scan result always carries an RSSI of -55 and a timestamp of 0, whereas a real radio
        // reports the measured signal strength and time of each sighting.
        val result = ScanResult(device, ScanRecord.parseFromBytes(record()), -55, 0L)
        ReflectionHelpers.getField<MutableSet<ScanResult>>(scanner, "scanResults").removeIf { it.device == device }
        scanner.addScanResult(result)
        // Running scans hear of the device once per call here, while a real device keeps
        // advertising at intervals on its own.
        scanner.scanCallbacks.forEach { it.onScanResult(1, result) }
    }

    /** Sends one notification, as the radio does: after what the app has been handed already. */
    protected fun notify(value: ByteArray) {
        val g = gatt ?: return
        val a = app ?: return
        main.post { a.onCharacteristicChanged(g, notifyChar, value) }
    }

    private fun attach(g: BluetoothGatt) {
        val sg = shadowOf(g)
        val a = sg.gattCallback
        gatt = g; app = a; notifying = false
        sg.addDiscoverableService(gattService)
        sg.allowCharacteristicNotification(notifyChar)
        sg.setWriteCharacteristicResult(if (refusesWrites) BluetoothGatt.GATT_FAILURE else 0)
        // The shadow keeps only the last bytes written: this callback sees each packet on its way.
        sg.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = a.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = a.onServicesDiscovered(g, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val packet = c.value.clone()
                a.onCharacteristicWrite(g, c, status)
                if (status == BluetoothGatt.GATT_SUCCESS) received(packet)
            }
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                a.onDescriptorWrite(g, d, status)
                notifying = d.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                if (notifying) main.post { notificationsOn() }
            }
        })
        sg.notifyConnection(mac)
    }

    companion object {
        val CCC: UUID = uuid("2902")
        fun uuid(short: String): UUID = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
        fun adapter(context: Context): BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        /** The phone's side: LE support, the user's grant of Bluetooth and location, location and Bluetooth on. */
        fun phone(context: Context) {
            val app = context.applicationContext as Application
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            adapter(app).enable()
        }
    }
}
