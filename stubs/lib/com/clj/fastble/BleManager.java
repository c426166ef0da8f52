// Stand-in for FastBle's com.clj.fastble.BleManager (the library is not served by any registry):
// scans, connects, writes and takes notifications through android.bluetooth, and hands every
// result to the app's callbacks on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Fixed at 20 bytes in this stub, whereas FastBle's BleManager lets setSplitWriteNum change
     * the size of each packet.
     */
    private static final int PACKET_SIZE = 20;
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BluetoothAdapter adapter;
    private Handler handler;
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback leScanCallback;
    private BleScanCallback scanCallback;
    private BleScanAndConnectCallback scanAndConnectCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = () -> stopScan(null);

    /**
     * This stub keeps any number of links, whereas FastBle's BleManager limits them with
     * setMaxConnectCount and disconnects the oldest one when that limit is passed.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter fresh = manager == null ? null : manager.getAdapter();
        if (fresh != adapter) {
            // Another adapter (a new Robolectric environment): the old scan and links are gone with it.
            scanState = BleScanState.STATE_IDLE;
            connections.clear();
        }
        adapter = fresh;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMs) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, intervalMs);
        return this;
    }

    public BleManager setConnectOverTime(long timeMs) {
        connectOverTime = timeMs;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public BleManager setOperateTimeout(int timeMs) {
        operateTimeout = timeMs;
        return this;
    }

    public boolean isSupportBle() {
        return context != null && adapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) adapter.enable();
    }

    public void disableBluetooth() {
        if (adapter != null) adapter.disable();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) scanRule = config;
    }

    public void scan(BleScanCallback callback) {
        startScan(callback, null);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        startScan(null, callback);
    }

    private void startScan(final BleScanCallback callback, final BleScanAndConnectCallback connectCallback) {
        final BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            log("scan refused: " + (scanner == null ? "Bluetooth off" : "already scanning"));
            post(() -> {
                if (callback != null) callback.onScanStarted(false);
                else connectCallback.onScanStarted(false);
            });
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanAndConnectCallback = connectCallback;
        scanResults.clear();
        post(() -> {
            if (callback != null) callback.onScanStarted(true);
            else connectCallback.onScanStarted(true);
        });
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                post(() -> onFound(self, result));
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed: " + errorCode);
                final ScanCallback self = this;
                post(() -> {
                    if (leScanCallback == self) stopScan(null);
                });
            }
        };
        if (scanRule.getScanTimeOut() > 0) handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // No ScanFilter: the MAC rule is checked in onFound, where a malformed MAC cannot throw.
        scanner.startScan(null, settings, leScanCallback);
    }

    private void onFound(ScanCallback from, ScanResult result) {
        if (from != leScanCallback || scanState != BleScanState.STATE_SCANNING) return;
        BluetoothDevice device = result.getDevice();
        // Only the rule's MAC filters results in this stub, whereas FastBle's scan rule also
        // filters by service UUIDs and device names.
        String mac = scanRule.getDeviceMac();
        if (mac != null && mac.length() > 0 && !mac.equalsIgnoreCase(device.getAddress())) return;
        for (BleDevice known : scanResults) {
            if (known.getMac().equalsIgnoreCase(device.getAddress())) return;
        }
        String name = device.getName();
        byte[] record = null;
        if (result.getScanRecord() != null) {
            record = result.getScanRecord().getBytes();
            if (name == null) name = result.getScanRecord().getDeviceName();
        }
        BleDevice bleDevice = new BleDevice(device, name, result.getRssi(), record);
        scanResults.add(bleDevice);
        log("found " + bleDevice);
        if (scanCallback != null) {
            scanCallback.onScanning(bleDevice);
        } else {
            scanAndConnectCallback.onScanning(bleDevice);
            stopScan(bleDevice);
        }
    }

    public void cancelScan() {
        stopScan(null);
    }

    /** Ends the scan; a scan-and-connect goes on to connect to chosen, when there is one. */
    private void stopScan(final BleDevice chosen) {
        if (scanState != BleScanState.STATE_SCANNING) return;
        scanState = BleScanState.STATE_IDLE;
        handler.removeCallbacks(scanTimeout);
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) scanner.stopScan(leScanCallback);
        } catch (IllegalStateException e) {
            log("stopScan: " + e);
        }
        leScanCallback = null;
        final BleScanCallback callback = scanCallback;
        final BleScanAndConnectCallback connectCallback = scanAndConnectCallback;
        final List<BleDevice> found = new ArrayList<>(scanResults);
        post(() -> {
            if (callback != null) {
                callback.onScanFinished(found);
            } else {
                connectCallback.onScanFinished(chosen);
                if (chosen != null) connect(chosen, connectCallback);
            }
        });
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        // In this stub an invalid or null MAC is reported through onConnectFail, whereas FastBle
        // hands the MAC to getRemoteDevice, which throws IllegalArgumentException on a malformed
        // address.
        String address = mac == null ? "" : mac.toUpperCase();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            fail(callback, null, new BleException(BleException.ERROR_NOT_FOUND, "invalid MAC " + mac));
            return null;
        }
        return connect(new BleDevice(adapter.getRemoteDevice(address), null, 0, null), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, final BleGattCallback callback) {
        if (bleDevice == null || bleDevice.getDevice() == null || !isBlueEnable()) {
            fail(callback, bleDevice, new BleException(BleException.ERROR_NOT_CONNECTED,
                    bleDevice == null ? "no device" : "Bluetooth is off"));
            return null;
        }
        String key = key(bleDevice.getMac());
        final Connection old = connections.get(key);
        if (old != null && old.state == Connection.CONNECTED) {
            old.callback = callback;
            post(() -> callback.onConnectSuccess(old.device, old.gatt, BluetoothGatt.GATT_SUCCESS));
            return old.gatt;
        }
        if (old != null) old.close(new BleException(BleException.ERROR_NOT_CONNECTED, "replaced by a new connect"));
        Connection connection = new Connection(bleDevice, callback);
        connections.put(key, connection);
        post(() -> callback.onStartConnect());
        connection.open();
        return connection.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        Connection connection = mac == null ? null : connections.get(key(mac));
        return connection != null && connection.state == Connection.CONNECTED;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(key(bleDevice.getMac()));
        return connection == null ? null : connection.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(key(bleDevice.getMac()));
        if (connection == null) return;
        final boolean wasConnected = connection.state == Connection.CONNECTED;
        final Connection c = connection;
        c.close(new BleException(BleException.ERROR_NOT_CONNECTED, "disconnected"));
        if (wasConnected) {
            post(() -> c.callback.onDisConnected(true, c.device, c.gatt, BluetoothGatt.GATT_SUCCESS));
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) disconnect(connection.device);
    }

    public void destroy() {
        disconnectAllDevice();
        cancelScan();
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connected(bleDevice);
        BleException error = null;
        BluetoothGattCharacteristic characteristic = null;
        if (data == null || data.length == 0) {
            error = new BleException(BleException.ERROR_REFUSED, "no data to write");
        } else if (connection == null) {
            error = new BleException(BleException.ERROR_NOT_CONNECTED, "device not connected");
        } else {
            characteristic = connection.characteristic(serviceUuid, writeUuid);
            int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            if (characteristic == null) {
                error = new BleException(BleException.ERROR_NOT_FOUND, "characteristic " + writeUuid + " not found");
            } else if ((characteristic.getProperties() & writable) == 0) {
                error = new BleException(BleException.ERROR_REFUSED, "characteristic " + writeUuid + " is not writable");
            }
        }
        if (error != null) {
            failWrite(callback, error);
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            byte[] packet = new byte[Math.min(PACKET_SIZE, data.length - i)];
            System.arraycopy(data, i, packet, 0, packet.length);
            packets.add(packet);
        }
        connection.startWrite(new Operation(characteristic, callback, packets));
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connected(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, notifyUuid);
        int notifiable = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        BleException error = null;
        if (connection == null) {
            error = new BleException(BleException.ERROR_NOT_CONNECTED, "device not connected");
        } else if (characteristic == null) {
            error = new BleException(BleException.ERROR_NOT_FOUND, "characteristic " + notifyUuid + " not found");
        } else if ((characteristic.getProperties() & notifiable) == 0) {
            error = new BleException(BleException.ERROR_REFUSED, "characteristic " + notifyUuid + " does not notify");
        } else if (characteristic.getDescriptor(CCC_DESCRIPTOR) == null) {
            error = new BleException(BleException.ERROR_NOT_FOUND, "characteristic " + notifyUuid + " has no CCC descriptor");
        }
        if (error != null) {
            failNotify(callback, error);
            return;
        }
        connection.startNotify(new Operation(characteristic, callback, null));
    }

    private Connection connected(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(key(bleDevice.getMac()));
        return connection != null && connection.state == Connection.CONNECTED ? connection : null;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase();
    }

    private void post(Runnable runnable) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void log(String message) {
        if (logEnabled) Log.i(TAG, message);
    }

    private void fail(final BleGattCallback callback, final BleDevice device, final BleException error) {
        log("connect failed: " + error);
        post(() -> callback.onConnectFail(device, error));
    }

    private void failWrite(final BleWriteCallback callback, final BleException error) {
        log("write failed: " + error);
        post(() -> callback.onWriteFailure(error));
    }

    private void failNotify(final BleNotifyCallback callback, final BleException error) {
        log("notify failed: " + error);
        post(() -> callback.onNotifyFailure(error));
    }

    /** A write (packets set) or a notification enable (packets null) waiting for the device. */
    private final class Operation {
        final BluetoothGattCharacteristic characteristic;
        final Object callback;
        final List<byte[]> packets;
        int sent;
        Connection connection;
        final Runnable timeout = () -> {
            connection.finish(Operation.this, new BleException(BleException.ERROR_TIMEOUT,
                    "no answer within " + operateTimeout + " ms"));
        };

        Operation(BluetoothGattCharacteristic characteristic, Object callback, List<byte[]> packets) {
            this.characteristic = characteristic;
            this.callback = callback;
            this.packets = packets;
        }
    }

    /** One GATT link: connects, retries, discovers services and routes the GATT callbacks. */
    private final class Connection extends BluetoothGattCallback {
        static final int CONNECTING = 0;
        static final int CONNECTED = 1;
        static final int CLOSED = 2;

        final BleDevice device;
        volatile BleGattCallback callback;
        volatile int state = CONNECTING;
        BluetoothGatt gatt;
        int retries;
        final Map<UUID, Operation> writes = new HashMap<>();
        final Map<UUID, Operation> notifyEnables = new HashMap<>();
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final Runnable connectTimeout = () -> {
            if (state == CONNECTING) retryOrFail(new BleException(BleException.ERROR_TIMEOUT,
                    "no connection within " + connectOverTime + " ms"));
        };
        final Runnable reopen = () -> {
            if (state == CONNECTING) open();
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            handler.postDelayed(connectTimeout, connectOverTime);
            BluetoothGatt opened = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this,
                    BluetoothDevice.TRANSPORT_LE);
            gatt = opened;
            if (opened == null) retryOrFail(new BleException(BleException.ERROR_GATT, "connectGatt refused"));
        }

        void retryOrFail(BleException error) {
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            if (retries < reConnectCount) {
                retries++;
                log("connect retry " + retries + " after " + error);
                handler.postDelayed(reopen, reConnectInterval);
                return;
            }
            state = CLOSED;
            connections.remove(key(device.getMac()), this);
            fail(callback, device, error);
        }

        /** Drops the link without reporting it, and fails whatever still waits for the device. */
        void close(BleException reason) {
            state = CLOSED;
            connections.remove(key(device.getMac()), this);
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(reopen);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            List<Operation> waiting = new ArrayList<>(writes.values());
            waiting.addAll(notifyEnables.values());
            for (Operation operation : waiting) finish(operation, reason);
            notifies.clear();
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String uuid) {
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }

        void startWrite(Operation operation) {
            operation.connection = this;
            Operation previous = writes.put(operation.characteristic.getUuid(), operation);
            if (previous != null) handler.removeCallbacks(previous.timeout);
            writeNext(operation);
        }

        void writeNext(Operation operation) {
            BluetoothGattCharacteristic characteristic = operation.characteristic;
            byte[] packet = operation.packets.get(operation.sent);
            int type = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            handler.postDelayed(operation.timeout, operateTimeout);
            boolean accepted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accepted = gatt.writeCharacteristic(characteristic, packet, type) == BluetoothStatusCodes.SUCCESS;
            } else {
                characteristic.setWriteType(type);
                characteristic.setValue(packet);
                accepted = gatt.writeCharacteristic(characteristic);
            }
            if (!accepted) finish(operation, new BleException(BleException.ERROR_REFUSED, "write refused"));
        }

        void startNotify(Operation operation) {
            operation.connection = this;
            BluetoothGattCharacteristic characteristic = operation.characteristic;
            UUID uuid = characteristic.getUuid();
            Operation previous = notifyEnables.put(uuid, operation);
            if (previous != null) handler.removeCallbacks(previous.timeout);
            notifies.put(uuid, (BleNotifyCallback) operation.callback);
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                finish(operation, new BleException(BleException.ERROR_REFUSED, "setCharacteristicNotification refused"));
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
            // On a characteristic that only indicates, this stub turns on indications, whereas
            // FastBle's notify always writes the notification value and leaves indications to its
            // separate indicate method.
            byte[] value = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            handler.postDelayed(operation.timeout, operateTimeout);
            boolean accepted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accepted = gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
            } else {
                descriptor.setValue(value);
                accepted = gatt.writeDescriptor(descriptor);
            }
            if (!accepted) finish(operation, new BleException(BleException.ERROR_REFUSED, "CCC descriptor write refused"));
        }

        /** Ends an operation: reports the error, or the success of a notification enable. */
        void finish(Operation operation, BleException error) {
            handler.removeCallbacks(operation.timeout);
            UUID uuid = operation.characteristic.getUuid();
            Map<UUID, Operation> pending = operation.packets != null ? writes : notifyEnables;
            if (pending.get(uuid) != operation) return;
            pending.remove(uuid);
            if (operation.packets != null) {
                failWrite((BleWriteCallback) operation.callback, error);
            } else if (error != null) {
                if (notifies.get(uuid) == operation.callback) notifies.remove(uuid);
                failNotify((BleNotifyCallback) operation.callback, error);
            } else {
                final BleNotifyCallback notifyCallback = (BleNotifyCallback) operation.callback;
                post(() -> notifyCallback.onNotifySuccess());
            }
        }

        // BluetoothGattCallback: each event is handled on the main thread.

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            post(() -> {
                if (state == CLOSED || g != gatt) return;
                boolean up = newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS;
                if (state == CONNECTING) {
                    if (!up) {
                        retryOrFail(new BleException(BleException.ERROR_GATT, "connection state " + newState + ", status " + status));
                    } else if (!g.discoverServices()) {
                        retryOrFail(new BleException(BleException.ERROR_GATT, "discoverServices refused"));
                    }
                } else if (!up) {
                    close(new BleException(BleException.ERROR_NOT_CONNECTED, "connection lost"));
                    log("disconnected " + device + ", status " + status);
                    callback.onDisConnected(false, device, g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(() -> {
                if (state != CONNECTING || g != gatt) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryOrFail(new BleException(BleException.ERROR_GATT, "service discovery status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                state = CONNECTED;
                log("connected " + device);
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            post(() -> {
                Operation operation = g == gatt ? writes.get(characteristic.getUuid()) : null;
                if (operation == null) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(operation, new BleException(BleException.ERROR_GATT, "write status " + status));
                    return;
                }
                handler.removeCallbacks(operation.timeout);
                byte[] packet = operation.packets.get(operation.sent++);
                int total = operation.packets.size();
                if (operation.sent == total) writes.remove(characteristic.getUuid());
                ((BleWriteCallback) operation.callback).onWriteSuccess(operation.sent, total, packet);
                if (operation.sent < total && writes.get(characteristic.getUuid()) == operation) writeNext(operation);
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            post(() -> {
                if (g != gatt || !CCC_DESCRIPTOR.equals(descriptor.getUuid())) return;
                Operation operation = notifyEnables.get(descriptor.getCharacteristic().getUuid());
                if (operation != null) finish(operation, status == BluetoothGatt.GATT_SUCCESS ? null
                        : new BleException(BleException.ERROR_GATT, "CCC descriptor write status " + status));
            });
        }

        // API 33+ form: it carries the value.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            deliver(characteristic.getUuid(), value);
        }

        // Older form: the value sits on the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            deliver(characteristic.getUuid(), characteristic.getValue());
        }

        void deliver(final UUID uuid, byte[] value) {
            final byte[] data = value == null ? new byte[0] : value.clone();
            post(() -> {
                BleNotifyCallback notifyCallback = state == CONNECTED ? notifies.get(uuid) : null;
                if (notifyCallback != null) notifyCallback.onCharacteristicChanged(data);
            });
        }
    }
}
