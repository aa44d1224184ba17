/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.EMDKManager). It is not Zebra's code:
 * only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk;

import android.content.Context;

import com.symbol.emdk.barcode.BarcodeManager;

/**
 * EMDK の各機能のマネージャを渡すクラス（スタンドイン）
 */
public class EMDKManager {

    public enum FEATURE_TYPE { PROFILE, BARCODE }

    /**
     * EMDKManager の生成と終了を受け取るリスナ
     */
    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private ProfileManager mProfileManager = new ProfileManager();

    private BarcodeManager mBarcodeManager = new BarcodeManager();

    /**
     * マネージャを生成し、呼び出したスレッドでリスナの onOpened に渡します。
     */
    public static void getEMDKManager(Context context, EMDKListener listener) {
        // The context is ignored, onOpened runs at once, and nothing is returned, unlike the
        // EMDK's EMDKResults.
        listener.onOpened(new EMDKManager());
    }

    /**
     * PROFILE では ProfileManager を、BARCODE では BarcodeManager を返します（解放後は null）。
     */
    public Object getInstance(FEATURE_TYPE featureType) {
        // Every feature but PROFILE gives the BarcodeManager here.
        return featureType == FEATURE_TYPE.PROFILE ? mProfileManager : mBarcodeManager;
    }

    public void release(FEATURE_TYPE featureType) {
        if (featureType == FEATURE_TYPE.PROFILE) {
            mProfileManager = null;
        } else {
            mBarcodeManager = null;
        }
    }

    public void release() {
        mProfileManager = null;
        mBarcodeManager = null;
    }
}
