// Stand-in for FastBle's com.clj.fastble.exception.TimeoutException (the library is not served by
// any registry): a scan or connect that ran out of time.
package com.clj.fastble.exception;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(ERROR_TIMEOUT, "timed out");
    }
}
