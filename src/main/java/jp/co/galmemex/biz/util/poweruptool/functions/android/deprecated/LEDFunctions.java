package jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;
import jp.co.galmemex.biz.util.poweruptool.R;

/**
 * LED制御系を操作する機能を提供します。<br>
 *
 * @deprecated
 */
@Deprecated
public class LEDFunctions implements Disposable {

    /** 通知ID */
    private final int NOTIFY_ID = 0;

    /** パワーマネージャ */
    private PowerManager.WakeLock mWakeLock;

    /**
     * スリープ時も動作を止めないためのロック。<br>
     */
    private final String WAKE_LOCK = "jp::co::opst::bizht::lib::MyWakeLock";

    /**
     * 通知マネージャ
     */
    private final NotificationManager mNotificationManager;

    /** 通知ライト用ループスレッド*/
    private volatile boolean mLoopTh = false;

    /**
     * ライト発行スレッド<br>
     */
    private Thread mThread;

    /** 通知内容 */
    private Notification mNotification;

    /** コンテキスト */
    private final Context mContext;


    public LEDFunctions(Context context) {
        this.mContext = context;


        // システムサービスから通知を管理クラスを取得する
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void dispose() {
        // ループスレッドを止め、ウェイクロックを放す
        mLoopTh = false;
        if (mThread != null) {
            mThread.interrupt();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * LEDライトを点灯させます。<br>
     *
     * <p>
     * 使用可能な色を選択する。
     * ledColor 0=OFF、1=BLUE、2=GREEN、3=RED<br>
     *
     * @param ledColor ledの色
     * @param onTime   ON時間[msec]
     * @param offTime  OFF時間[msec]
     * @param ck       未使用
     */
    @Invocable
    public void setLED(int ledColor, int onTime, int offTime, boolean ck) {

        // The loop thread and wake lock of an earlier call are stopped and released first.
        dispose();
        mNotification = null;

        // スリープ中も処理を継続させるためにウェイクロックを取得する
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A new partial wake lock is created and acquired on every call, keeping the CPU running
        // so the loop thread can keep posting until the next call or dispose releases it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK);

        mWakeLock.acquire();

        // 通知を構築する
        Notification.Builder builder = new Notification.Builder(mContext.getApplicationContext());

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setVibrate(new long[]{0});

        // Both branches build the same notification, so ck has no effect on the result.
        if (ck) {
            if (ledColor == 0) {
                // Color 0 uses a fully transparent color. Values other than 0-3 leave the lights
                // unset, and the notification is still posted.
                builder.setLights(Color.argb(0, 0, 0, 0), onTime, offTime);
            } else if (ledColor == 1) {
                builder.setLights(Color.BLUE, onTime, offTime);
            } else if (ledColor == 2) {
                builder.setLights(Color.GREEN, onTime, offTime);
            } else if (ledColor == 3) {
                builder.setLights(Color.RED, onTime, offTime);
            }
            mNotification = builder.build();

        } else {
            if (ledColor == 0) {
                builder.setLights(Color.argb(0, 0, 0, 0), onTime, offTime);
            } else if (ledColor == 1) {
                builder.setLights(Color.BLUE, onTime, offTime);
            } else if (ledColor == 2) {
                builder.setLights(Color.GREEN, onTime, offTime);
            } else if (ledColor == 3) {
                builder.setLights(Color.RED, onTime, offTime);
            }
            mNotification = builder.build();
        }

        // 2秒毎にループする。スレッドは自分の通知だけを使う
        final Notification notification = mNotification;
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (notification == null) {
                        mLoopTh = false;
                        return;
                    }

                    // Reposts every 2 seconds under the same ID, which replaces the notification
                    // instead of stacking copies. The loop runs until a later call or dispose
                    // interrupts it.
                    while (mLoopTh) {
                        // 通知する
                        mNotificationManager.notify(NOTIFY_ID, notification);
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                }

            }
        });

        // The flag must be true before start, or the thread's loop would exit at once.
        mLoopTh = true;
        mThread.start();

    }
}
