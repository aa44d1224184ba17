/*
 * Plays beep tones on the alarm stream and reads or sets that stream's volume as a percentage. One
 * ToneGenerator, created in the constructor at volume 100, is shared by every play and stop call
 * and is freed in dispose. playBuzzer and stopBuzzer must therefore not be called after dispose.
 * The volume getter and setter fetch AudioManager on each call and never touch the generator.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

/**
 * ビープ系の操作を行う機能を提供します。<br>
 */
public class SoundFunctions implements Disposable {

    /** 音鳴らし */
    private final ToneGenerator mBuzzer;

    /** コンテキスト */
    private final Context mContext;


    public SoundFunctions(Context context) {
        this.mContext = context;

        // 100%音量で音を鳴らすインスタンスを生成する
        mBuzzer = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
    }

    @Override
    public void dispose() {
        mBuzzer.release();
    }

    /**
     * ビープ音の音量を取得します。<br>
     *
     * @return ビープ音の音量[%]
     */
    @Invocable
    public int getBuzzerVolume() {

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int now = am.getStreamVolume(AudioManager.STREAM_ALARM);

        // Float division keeps the fraction until the final cast truncates it. With the alarm
        // stream at 5 of 7 steps, 5/7*100 = 71.4, which is returned as 71.
        return (int) ((float) now / max * 100);
    }

    /**
     * ビープ音の量を調節します。<br>
     *
     * @param volume ビープの音量[%]
     */
    @Invocable
    public void setBuzzerVolume(int volume) {

        // Out-of-range percentages are clamped into 0..100, so a request of 150 sets the stream to
        // its maximum step and -20 sets it to 0.
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Integer math rounds down to a whole volume step: 50% of a 7-step stream gives 7*50/100 =
        // 3. FLAG_PLAY_SOUND asks the system to play a sound for the change.
        int vol = max * volume / 100;
        am.setStreamVolume(AudioManager.STREAM_ALARM, vol, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * ビープ音を鳴らします。<br>
     *
     * @param tone ビープ音のトーンの種類
     *          {@linkplain ToneGenerator#TONE_PROP_BEEP ToneGenerator#TONE_PROP_BEEP}:
     *             ピッ、処理終了時や注意の喚起に使われます。
     *          {@linkplain ToneGenerator#TONE_PROP_NACK ToneGenerator#TONE_PROP_NACK}:
     *             ピピ、ブッ、処理中に何らかの問題が起きて入力エラーがあることがわかります（入力/ディスパッチ/出力のエラー）。 間違った入力を促すときにも使われます。
     *          {@linkplain ToneGenerator#TONE_PROP_PROMPT ToneGenerator#TONE_PROP_PROMPT}:
     *             ピー、処理中に表示されます。例えば、読み取りキーが押されていることを通知するときなど。
     *          {@linkplain ToneGenerator#TONE_CDMA_ALERT_AUTOREDIAL_LITE ToneGenerator#TONE_CDMA_ALERT_AUTOREDIAL_LITE}:
     *             デジタル簡易アラート用。比較的短いサンプルを再生します。
     * @param duration 停止までの時間[msec]（負の値の場合は停止しない）
     */
    @Invocable
    public void playBuzzer(int tone, int duration) {

        // Any tone still playing is stopped before the tone check. A call with a negative tone
        // therefore acts as a plain stop.
        stopBuzzer();

        if (tone < 0) {
            return;
        }

        if (duration < 0) {
            // Every negative duration is normalised to -1, which ToneGenerator treats as playing
            // until stopTone is called.
            duration = -1;
        }

        // ビープ音を鳴らす（無限鳴らす）
        // 音量は、マックス音量で鳴らすインスタンスを呼び出します。
        mBuzzer.startTone(tone, duration);
    }

    /**
     * ビープ音を停止します。<br>
     */
    @Invocable
    public void stopBuzzer() {
        mBuzzer.stopTone();
    }

}
