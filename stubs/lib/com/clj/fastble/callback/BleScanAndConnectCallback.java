// Stand-in for FastBle's com.clj.fastble.callback.BleScanAndConnectCallback (the library is not
// served by any registry): a scan that connects to the first device passing the scan rule.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The device that will be connected, or null when none was found before the timeout. */
    public abstract void onScanFinished(BleDevice scanResult);
}
