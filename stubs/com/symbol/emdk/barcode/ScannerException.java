/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.ScannerException). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

/**
 * スキャナ操作の失敗（スタンドイン）
 */
public class ScannerException extends Exception {

    private final ScannerResults mResult;

    ScannerException(ScannerResults result) {
        super(result.getDescription());
        mResult = result;
    }

    public ScannerResults getResult() {
        return mResult;
    }
}
