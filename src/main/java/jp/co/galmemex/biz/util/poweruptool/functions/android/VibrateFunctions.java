/*
 * Starts and cancels device vibration through the Vibrator system service, fetched once in the
 * constructor. Both start and stop act on that same instance, and dispose releases nothing.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.os.Vibrator;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

/**
 * 電動系の操作を行う機能を提供します。<br>
 */
public class VibrateFunctions implements Disposable {

    /** バイブレーター */
    private final Vibrator mVibrator;

    /** コンテキスト */
    private final Context mContext;

    public VibrateFunctions(Context context) {
        this.mContext = context;

        // バイブレーションを取得
        mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * 端末を振動させる。<br>
     *
     * @param time 振動させる時間[msec]
     */
    @Invocable
    public void startVibration(int time) {
        // Zero and negative times are both turned into 0 before being passed on, so no negative
        // duration reaches the vibrator.
        if(time <= 0) {
            time = 0;
        }

        mVibrator.vibrate(time);
    }

    /**
     * 端末の振動を停止します。<br>
     */
    @Invocable
    public void stopVibration() {
        mVibrator.cancel();
    }


    @Override
    public void dispose() {
        // nop
    }

}
