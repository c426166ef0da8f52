// Stand-in for FastBle's com.clj.fastble.data.BleScanState (the library is not served by any
// registry): whether BleManager is scanning.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
