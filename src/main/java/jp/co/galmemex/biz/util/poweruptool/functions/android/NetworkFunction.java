/*
 * Reports whether the device's active network connection is a mobile one, asking
 * ConnectivityManager afresh on each call. Only the given context is kept, so dispose has nothing
 * to release.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

public class NetworkFunction implements Disposable {

    /** コンテキスト */
    private final Context mContext;


    public NetworkFunction(Context context) {
        this.mContext = context;
    }

    /**
     * モバイルネットワークの状態を取得します。
     *
     * @return モバイルネットワーク状態<br>
     *           true：モバイルネットワークオン
     *           false:モバイルネットワークオフ
     */
    @Invocable
    public boolean getMobileNetworkStatus() {

        ConnectivityManager cm = mContext.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, since info is then null. It also returns
        // false when the active network is of another type such as Wi-Fi, so true means traffic
        // currently goes over mobile data.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public void dispose() {
        // nop
    }
}
