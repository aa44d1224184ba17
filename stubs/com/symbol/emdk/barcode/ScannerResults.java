/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.ScannerResults). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

/**
 * スキャナ操作の結果（スタンドイン）
 */
public enum ScannerResults {
    /**
     * Only two of the EMDK's many results are defined.
     */
    SUCCESS("Success"),
    SCANNER_NOT_ENABLED("The scanner is not enabled.");

    private final String mDescription;

    ScannerResults(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
