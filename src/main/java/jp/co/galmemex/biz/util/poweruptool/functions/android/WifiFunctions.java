/*
 * Reads and toggles the Wi-Fi radio through a WifiManager fetched once in the constructor. The
 * status, signal-level and enable calls all go through that instance, and dispose holds nothing to
 * release.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

public class WifiFunctions implements Disposable {

    /** WiFi管理クラス */
    private final WifiManager mWifiManager;

    /** コンテキスト */
    private final Context mContext;


    public WifiFunctions(Context context) {

        this.mContext = context;

        // WiFi管理クラスを取得
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void dispose() {
        // nop
    }

    /**
     * 無線LANのステータスを取得します。<br>
     *
     * @return WLANステータス<i>（接続状態や無線方式などは未サポート）</i>
     *         true：ON状態
     *         false：OFF状態
     */
    @Invocable
    public boolean getWLANStatus() {

        // Only the fully enabled state counts as on. The enabling, disabling, disabled and unknown
        // states all return false.
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }

        return false;
    }

    /**
     * 現在つながっているWi-Fiの強度を取得します。<br>
     *
     * @return Wi-Fiレベル（0～4）
     */
    @Invocable
    public int getWLANLevel() {

        WifiInfo info = mWifiManager.getConnectionInfo();

        int rssi = info.getRssi();
        // The RSSI of the current connection is mapped onto 5 buckets, so the result always lies
        // between 0 and 4.
        int level = WifiManager.calculateSignalLevel(rssi, 5);

        return level;
    }

    /**
     * 無線LANのステータスを設定します。<br>
     *
     * @param isEnabled 変更させる値(true=Enable、false=Disable)
     */
    @Invocable
    public void setEnabledWLAN(boolean isEnabled) {
        // The flag is passed straight to setWifiEnabled, and the boolean that call returns is not
        // used.
        if (isEnabled) {
            mWifiManager.setWifiEnabled(true);
        } else {
            mWifiManager.setWifiEnabled(false);
        }
    }

}
