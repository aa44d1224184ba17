/*
 * Reads the battery charge level from the sticky battery-changed broadcast each time it is asked.
 * Only the context is kept, and dispose has nothing to release.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

/**
 * デバイスの電源に関する操作を行う機能を提供します。<br>
 */
public class PowerFunctions implements Disposable {

    /** コンテキスト */
    private final Context mContext;


    public PowerFunctions(Context context) {
        this.mContext = context;
    }

    /**
     * 端末の残バッテリー容量[%]を取得します。
     *
     * @return 0-100：残バッテリー容量[%]
     */
    @Invocable
    public int getBatteryLevel() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // broadcast, so no unregister call has to follow.
        Intent batteryStatus = mContext.registerReceiver(null, iFilter);
        // The level extra is returned as read, and -1 is returned when the broadcast carries no
        // level extra.
        int level =batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return level;
    }

    @Override
    public void dispose() {
        // nop
    }

}
