/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.EMDKResults). It is not Zebra's code:
 * only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk;

/**
 * プロファイル処理の結果（スタンドイン）
 */
public class EMDKResults {

    /**
     * Has no statusCode, unlike the EMDK's EMDKResults.
     */
    private final String mStatusString;

    EMDKResults(String statusString) {
        mStatusString = statusString;
    }

    /**
     * 結果の XML ドキュメントを返します。
     */
    public String getStatusString() {
        return mStatusString;
    }
}
