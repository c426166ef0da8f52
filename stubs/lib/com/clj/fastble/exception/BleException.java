// Stand-in for FastBle's com.clj.fastble.exception.BleException (the library is not served by any
// registry): the reason a scan, connect, write or notify failed.
package com.clj.fastble.exception;

public class BleException {
    public static final int ERROR_NOT_CONNECTED = 100;
    public static final int ERROR_NOT_FOUND = 101;
    public static final int ERROR_REFUSED = 102;
    public static final int ERROR_TIMEOUT = 103;
    public static final int ERROR_GATT = 104;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
