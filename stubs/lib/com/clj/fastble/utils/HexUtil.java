// Stand-in for FastBle's com.clj.fastble.utils.HexUtil (the library is not served by any registry):
// only the hex-digit helper the app calls.
package com.clj.fastble.utils;

public class HexUtil {
    /** Value of one upper-case hex digit, -1 for any other character. */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
