/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.ScannerInfo). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

/**
 * スキャナの情報（スタンドイン）
 */
public class ScannerInfo {

    private final String mFriendlyName;

    private final boolean mDefaultScanner;

    ScannerInfo(String friendlyName, boolean defaultScanner) {
        mFriendlyName = friendlyName;
        mDefaultScanner = defaultScanner;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public boolean isDefaultScanner() {
        return mDefaultScanner;
    }
}
