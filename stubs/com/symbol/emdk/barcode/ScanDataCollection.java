/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.ScanDataCollection). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

import java.util.ArrayList;

/**
 * 1 回の読み取りで得たデータ（スタンドイン）
 */
public class ScanDataCollection {

    public enum LabelType {
        EAN13, EAN8, UPCE, UPCE0, UPCE1, UPCA, AZTEC, JAPPOSTAL, I2OF5, ISBT128, CODE128, CODE93,
        CODE39, CODABAR, MSI, QRCODE, MICROQR, GS1_DATABAR, GS1_DATABAR_LIM, GS1_DATABAR_EXP,
        COMPOSITE_AB, COMPOSITE_C, HANXIN, EAN128, MAXICODE, PDF417, DATAMATRIX, MICROPDF, D2OF5
    }

    /**
     * 読み取った 1 件のバーコード
     */
    public static class ScanData {

        private final LabelType mLabelType;

        private final byte[] mRawData;

        ScanData(LabelType labelType, byte[] rawData) {
            mLabelType = labelType;
            mRawData = rawData;
        }

        public LabelType getLabelType() {
            return mLabelType;
        }

        public byte[] getRawData() {
            return mRawData;
        }
    }

    private final ScannerResults mResult;

    private final ArrayList<ScanData> mScanData = new ArrayList<>();

    /**
     * Always one barcode per read here; the EMDK's collection can hold several.
     */
    ScanDataCollection(ScannerResults result, ScanData scanData) {
        mResult = result;
        mScanData.add(scanData);
    }

    public ScannerResults getResult() {
        return mResult;
    }

    public ArrayList<ScanData> getScanData() {
        return mScanData;
    }
}
