// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig (the library is not served by any
// registry): how long BleManager scans, which MAC it keeps, and the autoConnect flag of a connect.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private boolean autoConnect;
    private long scanTimeOut = 10000;
    private String deviceMac;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
