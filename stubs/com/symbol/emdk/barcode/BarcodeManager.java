/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.BarcodeManager). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

import java.util.Collections;
import java.util.List;

/**
 * スキャナを列挙して渡すマネージャ（スタンドイン）。既定のスキャナを 1 台持ちます。
 */
public class BarcodeManager {

    /**
     * No connection change is ever reported; the EMDK's addConnectionListener is absent here.
     */
    public enum ConnectionState { CONNECTED, DISCONNECTED }

    /**
     * スキャナの接続状態の変化を受け取るリスナ
     */
    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    private final ScannerInfo mDefaultScannerInfo = new ScannerInfo("Default scanner (stand-in)", true);

    private final Scanner mDefaultScanner = new Scanner();

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return Collections.singletonList(mDefaultScannerInfo);
    }

    /**
     * 列挙したスキャナ情報に対応するスキャナを返します（知らない情報には null）。
     */
    public Scanner getDevice(ScannerInfo scannerInfo) {
        return scannerInfo == mDefaultScannerInfo ? mDefaultScanner : null;
    }
}
