// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (the library is not served by any
// registry): progress of a write, delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** Once per packet the device acknowledged; current counts from 1 up to total. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
