// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback (the library is not served by any
// registry): scan events, delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Once per newly seen device that passes the scan rule. */
    public abstract void onScanning(BleDevice bleDevice);

    /** At the scan timeout or cancelScan, with every device reported by onScanning. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
