/*
 * Drives barcode scanning, key mapping and reboot on EMDK-equipped devices. The constructor sorts
 * the supplied EMDKManagerOpenedListener objects, builds a BizBarcodeManager and asks EMDK for a
 * manager asynchronously. onOpened then stores the profile and barcode managers, hands the manager
 * to each listener, initialises the scanner and sets the opened flag. Most public operations first
 * call waitForEMDKManager, which polls that flag for about 60 seconds and throws if it is never
 * set or no scanner is usable. Scan data flows from BizBarcodeManager through onHardwareData to
 * the registered HardwareControllerListener.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.ProfileManager;
import com.symbol.emdk.barcode.BarcodeManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions.PowerControlFunctions;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions.UserDefineKeyFunctions;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.util.EMDKManagerOpenedListener;

/**
 * 特定のハードウェアに対する操作を行う機能を提供します。<br>
 *
 */
public class HardwareController implements EMDKManager.EMDKListener {

    private final boolean DEBUG_MODE = true;

    /** プロファイル名 */
    static public final String PROFILE_NAME = "zebrapoweruptool";

    /** 複数初期化抑制 */
    private AtomicBoolean mRequireEMDK;

    /** EMDKManager オブジェクト */
    private EMDKManager m_emdkManager;

    /** ハードウェア用リスナー */
    private HardwareControllerListener m_listener = null;
    /**
     * Set while a scan owns the scanner. Both scan methods return null instead of starting while
     * it is set, and stopScanBarcode clears it.
     */
    private AtomicBoolean m_scanFlg = new AtomicBoolean(false);

    /** プロファイルマネージャ オブジェクト */
    private ProfileManager m_profileManager = null;
    /**
     * Barcodeマネージャ
     */
    private BarcodeManager m_barcodeManager = null;
    /**
     * EMDKManager初期化処理終了フラグ
     */
    private AtomicBoolean m_emdkManagerOpened = new AtomicBoolean(false);
    /**
     * 自身が初期化しないと使えないクラスオブジェクト
     */
    private EMDKManagerOpenedListener[] m_emdkNeeded;

    /** キー設定機能クラス */
    private UserDefineKeyFunctions m_keyFunctions = null;
    /** 電源制御機能クラス */
    private PowerControlFunctions m_powerControlFunctions = null;
    /** Barcode読取 */
    private BizBarcodeManager m_bm;

    /**
     * This context is handed both to BizBarcodeManager and to the EMDK manager request.
     */
    private final Context m_ctx;
    /**
     * 内部のみ使用
     */
    private int m_sameInterval;

    /**
     * The context must be non-null or IllegalArgumentException is thrown. emdkNeeded must be
     * non-null because it is iterated without a check. The order of steps matters: m_bm must exist
     * before setBizListener and requireEMDKManager, because both use it.
     */
    public HardwareController(Context context, EMDKManagerOpenedListener[] emdkNeeded)
    {
        mRequireEMDK = new AtomicBoolean(false);
        if(context == null)
        {
            throw new IllegalArgumentException("コンテキストが指定されていません");
        }
        m_ctx = context;
        m_emdkNeeded = emdkNeeded;
        // Each listener is checked against both types. If two listeners share a type, the later
        // one replaces the earlier in the matching field.
        for (EMDKManagerOpenedListener listener : m_emdkNeeded)
        {
            if (listener instanceof UserDefineKeyFunctions)
            {
                // キー設定を取り扱う
                m_keyFunctions = (UserDefineKeyFunctions) listener;
            }

            if (listener instanceof PowerControlFunctions)
            {
                // 電源制御を取り扱う
                m_powerControlFunctions = (PowerControlFunctions) listener;
            }
        }

        m_bm = new BizBarcodeManager(m_ctx);

        // The data listener is attached before the manager is requested, so data can be forwarded
        // as soon as onOpened initialises the device.
        setBizListener();
        // 使うフィールドがそろってから要求する
        requireEMDKManager();
    }

    /**
     * Clears the manager references and disposes the barcode helper, then asks EMDK for a manager,
     * which arrives later through onOpened.
     */
    private void requireEMDKManager()
    {
        // EMDKManagerを取得
        try
        {
            m_profileManager = null;
            m_emdkManager = null;
            m_barcodeManager = null;
            m_bm.dispose();
            // EMDKManagerの取得要求
            mRequireEMDK.set(true);
            EMDKManager.getEMDKManager(m_ctx,
                    this);
        }
        catch (Exception e)
        {
            // Failures are only logged. The opened flag stays false, so a waiter times out and
            // throws.
            Log.i("zebras", "EMDK error - " +  e.getMessage() + " / " );
        }
    }

    public void waitForEMDKManager()
    {
        // A fresh request is issued only when none is pending and the manager is not open. This
        // happens, for example, after an earlier wait failed and reset both flags.
        if (!mRequireEMDK.get() && !m_emdkManagerOpened.get()) {
            new Thread(new Runnable() {
                public void run() {
                    requireEMDKManager();
                }
            }).run();
        }

        // Polls every 100 ms and logs on i = 0, 100, 200 and so on. The break happens once i
        // reaches 600, after 601 sleeps, so the wait is about 60.1 seconds and the last log reads
        // 60000 msec.
        int i = 0;
        while (!m_emdkManagerOpened.get()) {
            try {
                Thread.sleep(100);
            }catch (InterruptedException e){}

            if (i%100 == 0)
            {
                m_bm.WriteLogI("DeviceControl", "Wait for EMDKManager... " + (i * 100) + "[msec]");
            }
            // 60秒 = 600 * 100msec
            if (i++ >= 600) {
                break;
            }
        }
        // The pending flag is cleared on both success and timeout, so a later call can request the
        // manager again.
        mRequireEMDK.set(false);
        if (!m_emdkManagerOpened.get()) {
            m_bm.WriteLogI("DeviceControl", "EMDKManager is null (initialized timeout).");
            // On timeout the caller gets IllegalArgumentException, with the barcode-manager fields
            // left as they were.
            throw new IllegalArgumentException("EMDKの初期化に失敗しました");
        }

        // onOpened marks the manager opened even when no barcode manager was obtained, so this
        // check catches that case as well as a device without a scanner.
        if (m_emdkManager == null || m_barcodeManager == null || !m_bm.hasScanner())
        {
            // スキャナだけが無い場合は、開いたマネージャを開放する
            if (m_emdkManager != null && m_barcodeManager != null) {
                // The manager is released here only when both references are set. When the barcode
                // manager was missing, onOpened has already released it.
                m_emdkManager.release();
            }
            m_emdkManager = null;
            m_barcodeManager = null;
            // Resetting the opened flag makes the next waitForEMDKManager call request a new
            // manager instead of reusing this one.
            m_emdkManagerOpened.set(false);
            m_bm.WriteLogI("DeviceControl", "EMDKManager is null (initialized failure).");
            throw new RuntimeException("EMDKの初期化に失敗しました");
        }

        m_bm.WriteLogI("DeviceControl", "EMDKManager initialized.");
    }

    /**
     * A null listener turns off forwarding, and onHardwareData then drops incoming data.
     */
    public void setHardwareControllerListener(HardwareControllerListener listener)
    {
        m_listener = listener;
    }

    /**
     * 通知用音を鳴らす。<br>
     *
     * @param CheckNum 1固定(読み取り系のみ)。<br>
     * @param Check    読み取り設定の有効/無効(true=有効(鳴らす)、false=無効（鳴らさない）)<br>
     */
    public void setNotificationBuzzer(int CheckNum, boolean Check) {
        // Only CheckNum 1 has any effect. Other values return after the wait without changing
        // anything.
        waitForEMDKManager();

        if (CheckNum == 1) {
            m_bm.setNotificationBuzzer(Check);
        }
    }

    /**
     * 通知用音の設定を確認する。<br>
     *
     * @param CheckNum 1固定(読み取り系のみ)。<br>
     */
    public boolean getNotificationBuzzer(int CheckNum) {
        waitForEMDKManager();

        // Stays false for any CheckNum other than 1.
        boolean Check = false;

        if (CheckNum == 1) {
            Check = m_bm.getNotificationBuzzer();
        }

        return Check;
    }

    /**
     * 通知用バイブレータを動かす。<br>
     *
     * @param CheckNum 1固定(読み取り系のみ)。<br>
     * @param On       バイブレータ設定の有効/無効(true=有効(動かす)、false=無効（動かさない）)<br>
     */
    public void setNotificationVibrator(int CheckNum, boolean On) {
        // As with the buzzer, only CheckNum 1 is applied and other values are silently ignored.
        waitForEMDKManager();

        if (CheckNum == 1) {
            m_bm.setNotificationVibrator(On);
        }
    }

    /**
     * 通知用バイブレータの設定を確認する。<br>
     *
     * @param CheckNum 1固定(読み取り系のみ)。<br>
     */
    public boolean getNotificationVibrator(int CheckNum) {
        waitForEMDKManager();
        // Stays false for any CheckNum other than 1.
        boolean On = false;

        if (CheckNum == 1) {
            On = m_bm.getNotificationVibrator();
        }

        return On;
    }


    /**
     * バーコードを読み取ります。
     *
     * @param timeout タイムアウト時間(0以下の場合、7000msecを自動指定。上限60000msec)
     * <br>
     * @return 読み取り内容リスト<br>
     *           1 = Pair.first 読み取りタイプ
     *           2 = Pair.second 読み取りデータ
     */
    public ArrayList<Pair<Integer, byte[]>> startScanBarcode(int timeout) {

        // Checked before the wait so that a call made during a running scan returns null at once
        // instead of blocking for up to 60 seconds.
        if (m_scanFlg.get())
        {
            return null;
        }

        // 読み取り時間
        if (timeout <= 0) {
            // 7秒
            int TIMEOUT_BARCODE = 7000;
            // Timeouts are clamped into the supported range. For example, 0 becomes 7000 and 90000
            // becomes 60000.
            timeout = TIMEOUT_BARCODE;
        }
        // 読み取り時間
        if (timeout > 60000) {
            // 60秒
            timeout = 60000;
        }
        waitForEMDKManager();
        // バーコード読み取り
        if (!m_scanFlg.compareAndSet(false, true)) {
            return null;
        }
        ArrayList<Pair<Integer, byte[]>> list;
        try {
            m_bm.startScanBarcode(m_barcodeManager, timeout);
            // The result is whatever BizBarcodeManager holds as the last read data once the scan
            // call has returned.
            list = m_bm.getLastReadData();
        } finally {
            // The flag is cleared in finally, so a scan that throws does not block later scans.
            m_scanFlg.set(false);
        }
        return list;
    }

    /**
     * バーコードを連続で読み取ります。<br>
     *
     * @return 読み取り内容リスト<br>
     *           1 = Pair.first 読み取りタイプ
     *           2 = Pair.second 読み取りデータ
     */
    public ArrayList<Pair<Integer, byte[]>> startScanBarcodeContinuous(int sameInterval) {
        if(m_scanFlg.get())
        {
            return null;
        }
        // The interval is clamped into 0..100, so -5 becomes 0 and 250 becomes 100.
        m_sameInterval = sameInterval;

        if (m_sameInterval < 0) {
            m_sameInterval = 0;
        }
        if (m_sameInterval > 100) {
            m_sameInterval = 100;
        }

        waitForEMDKManager();
        // バーコード読み取り
        if (!m_scanFlg.compareAndSet(false, true)) {
            // Unlike the single scan, this method leaves the flag set after returning. Further
            // scans return null until stopScanBarcode clears it.
            return null;
        }
        m_bm.startScanBarcodeContinuous(m_barcodeManager, m_sameInterval);
        return m_bm.getLastReadData();
    }

    /**
     * 設定の自動復元有効無効を設定
     * @param number 設定識別<br>
     *               1:キー設定復元時
     * @param Check 設定の自動復元有効無効<br>
     */
    public void setAutoRestorer(int number, boolean Check)
    {
        // キー設定復元
        if(number == 1)
        {
            // Requires a UserDefineKeyFunctions among the constructor's listeners. This method
            // does not wait for the EMDK manager.
            m_keyFunctions.setRecordUserDefineKey(Check);
        }
        else
        {
            // Any number other than 1 is rejected.
            throw new RuntimeException("引数が不正です");
        }
    }


    /**
     * 終了処理を行います。<br>
     * <p>
     * 終了時に呼び出し、キー設定を元に戻す
     * ※キー設定をした場合のみ
     */
    public void finalizeController() {

        // 最後にキー設定かハードウェアコントロール設定を戻す
        if (m_keyFunctions != null) {
            // Key settings are restored before the barcode manager is finalised and the EMDK
            // manager is released.
            m_keyFunctions.restoreSettings();
        }
        m_bm.finalizeBarcodeManager();

        if (m_emdkManager != null) {
            // The barcode feature is released first, then the whole manager. The reference is
            // nulled so a second finalize skips the release.
            m_emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
            m_emdkManager.release();
            m_emdkManager = null;
        }
    }

    /**
     * バーコードリーダーの読み取りを停止します。<br>
     */
    public void stopScanBarcode() {

        // 読み取りフラグを無効設定
        m_scanFlg.set(false);

        // The flag is cleared before the stop call, so a new scan may begin as soon as this
        // returns.
        m_bm.stopScanBarcode();
    }


    /**
     * 読み取り有効無効を設定します
     *
     * @param label　バーコード種別<br>
     *          0:Code128(固定)<br>
     *          1:Code128(可変)<br>
     *          2:qr code<br>
     *          3:pdf417 code<br>
     *          4:Datamatrix<br>
     *          5:interleaved 2 of 5<br>
     *          6:OCR<br>
     *          7:China Sem<br>
     *          8:Code 39<br>
     *          9:Code 32<br>
     *         10:Code 93<br>
     *         11:Tri-opti<br>
     *         12:Macro pdf<br>
     *         13:MSI<br>
     *         14:post<br>
     *         15:codabar<br>
     *         16:discrete 2 of 5<br>
     *         17:openfont<br>
     *         18:IAta2 of 5<br>
     *         19:JAN8 EAN13(UPC)<br>
     *         20:ISBT128<br>
     *
     * @param Check 読み取り設定の有効/無効(true=有効(読み取り有)、false=無効（読み取り無）)
     */
    public void setBarcodeEnabled(int label, boolean Check) {
        // Waits for the manager, then hands the label and flag unchanged to BizBarcodeManager.
        waitForEMDKManager();
        m_bm.setBarcodeEnabled(label, Check);
    }

    /**
     * バーコードの状態を確認します。
     *
     * @param label　バーコード種別<br>
     *          0:Code128(固定)<br>
     *          1:Code128(可変)<br>
     *          2:qr code<br>
     *          3:pdf417 code<br>
     *          4:Datamatrix<br>
     *          5:interleaved 2 of 5<br>
     *          6:OCR<br>
     *          7:China Sem<br>
     *          8:Code 39<br>
     *          9:Code 32<br>
     *         10:Code 93<br>
     *         11:Tri-opti<br>
     *         12:Macro pdf<br>
     *         13:MSI<br>
     *         14:post<br>
     *         15:codabar<br>
     *         16:discrete 2 of 5<br>
     *         17:openfont<br>
     *         18:IAta2 of 5<br>
     *         19:JAN8 EAN13(UPC)<br>
     *         20:ISBT128<br>
     *
     * @return バーコード読み取り設定の有効/無効(true=有効(読み取り有)、false=無効（読み取り無）)
     */
    public boolean isBarcodeEnabled(int label) {
        waitForEMDKManager();
        // Waits for the manager, then returns BizBarcodeManager's answer for this label.
        return m_bm.isBarcodeEnabled(label);
    }

    /** 受信データのリスナー */
    public void setBizListener() {

        // This adapter forwards every data item from BizBarcodeManager to onHardwareData. Calling
        // the method again installs a new adapter in its place.
        BizBarcodeManager.BizBarcodeManagerListener listener = new BizBarcodeManager.BizBarcodeManagerListener()
        {
            @Override
            public void onData(Pair<Integer, byte[]> data)
            {
                onHardwareData(data);
            }
        };
        m_bm.setBizBarcodeManagerListener(listener);
    }

    /**
     * 受信データのリスナー。<br>
     * <p>
     * 受信アクションがあった場合に呼ばれる。<br>
     *
     * @param data データ<br>
     *             1 = Pair.first 読み取りタイプ
     *             2 = Pair.second 読み取りデータ
     */
    public void onHardwareData(Pair<Integer, byte[]> data) {

        // Data arriving while no listener is set is dropped.
        if (m_listener != null) {
            m_listener.onData(data);
        }
    }

    /**
     * ユーザーキー設定を行う
     * @param keyCode キー番号(identifier) <br>         (
     *                  DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_1  (外面ワイドキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_2  (左面スキャンキー(右手持ち用))
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_3  (右面スキャンキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_4  (ファンクションキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_5  (バックキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_6  (中央ボタン)
     *              )
     * @param keyFunc ファンクション<br>         (
     *                   DataWedgeInterface.PROFILEMGR_KEYPROGRAM_SCAN_FUNCTION    (スキャン)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_INCREASE_VOLUME  (音量Up)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_WAKE_UP_FUNCTION (スリープ解除)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_TOUCH_SCREEN     (タッチパネル)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_REFRESH_SCREEN   (画面更新)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_START_ACTIVITY  (アクティビティ開始)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_DECREASE_VOLUME  (音量Down)
     *               )
     * @return <i>true=成功, false=失敗</i>
     */
    public boolean setUserDefineKey(int keyCode, int keyFunc) {
        waitForEMDKManager();
        // Requires a UserDefineKeyFunctions among the constructor's listeners, and returns its
        // success flag unchanged.
        return m_keyFunctions.setUserDefineKey(keyCode, keyFunc);
    }

    /**
     * ユーザーキー設定を取得する。
     * @param keyCode キー番号(identifier= プロファイルキー名)<br>         (
     *                  DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_1  (外面ワイドキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_2  (左面スキャンキー(右手持ち用))
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_3  (右面スキャンキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_4  (ファンクションキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_5  (バックキー)
     *                | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_KEY_6  (中央ボタン)
     *              )
     *
     * @return ファンクション（keyFunc）<br>                (
     *                   DataWedgeInterface.PROFILEMGR_KEYPROGRAM_SCAN_FUNCTION    (スキャン)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_INCREASE_VOLUME  (音量Up)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_WAKE_UP_FUNCTION (スリープ解除)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_TOUCH_SCREEN     (タッチパネル)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_REFRESH_SCREEN   (画面更新)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_START_ACTIVITY  (アクティビティ開始)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_DECREASE_VOLUME  (音量Down)
     *                 | DataWedgeInterface.PROFILEMGR_KEYPROGRAM_UNDEFINED        (未設定データ)
     *                )
     */
    public int getUserDefineKey(int keyCode) {
        waitForEMDKManager();
        // Requires a UserDefineKeyFunctions among the constructor's listeners, and returns its
        // value unchanged.
        return m_keyFunctions.getUserDefineKey(keyCode);
    }

    /**
     * スキャナのオプションを設定する。
     * @param key オプション名<br>
     * @param value 設定値<br>
     */
    public void setScannerOption(String key, int value)
    {
        waitForEMDKManager();
        // Waits for the manager, then passes the option name and value to BizBarcodeManager.
        m_bm.setScannerOption(key, value);
    }


    /**
     * スキャナのオプションを取得する。
     * @param key オプション名<br>
     * @return value 設定値<br>
     */
    public int getScannerOption(String key) {
        waitForEMDKManager();
        // Waits for the manager, then returns the value BizBarcodeManager reports for this option
        // name.
        return m_bm.getScannerOption(key);
    }

    /**
     * 端末の再起動を行います。
     */
    public void systemReboot()
    {
        waitForEMDKManager();
        // Requires a PowerControlFunctions among the constructor's listeners.
        m_powerControlFunctions.systemReboot();
    }

    // EMDKリスナー
    // 初期化
    public void onOpened(EMDKManager emdkManager)
    {
        // This EMDK callback completes the request made in requireEMDKManager.
        m_emdkManager = emdkManager;
        m_bm.WriteLogI("DeviceControl", "onOpened EMDKManager = " + (emdkManager == null ? "unavailable" : "available"));

        // プロファイルマネージャインスタンス取得
        m_profileManager = (ProfileManager)
                m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);

        // バーコードマネージャインスタンス取得
        m_barcodeManager = (BarcodeManager)
                m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

        // バーコードマネージャが取得できない場合は開放して初期化処理を終了する
        if (m_barcodeManager == null) {
            m_bm.WriteLogI("DeviceControl", "onOpened m_barcodeManager[Sleep] = " + (m_barcodeManager != null ? "available" : "unavailable") );

            // 開放
            m_emdkManager.release(EMDKManager.FEATURE_TYPE.PROFILE);
            m_emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
            m_emdkManager.release();
            // Marking the manager opened even on failure ends the polling in waitForEMDKManager
            // early, and its null check then throws.
            m_emdkManagerOpened.set(true);
            return;
        }

        m_bm.WriteLogI("DeviceControl", "onOpened m_profileManager = " + (m_profileManager == null ? "unavailable" : "available"));
        m_bm.WriteLogI("DeviceControl", "onOpened m_barcodeManager = " + (m_barcodeManager != null ? "available" : "unavailable") );

        // Each listener gets the manager before the scanner is initialised.
        for (EMDKManagerOpenedListener listener : m_emdkNeeded) {
            listener.onEMDKManagerOpened(m_emdkManager);
        }
        m_bm.initDevice(m_barcodeManager);
        // Set last, so a waiter only proceeds once the listeners and scanner are fully set up.
        m_emdkManagerOpened.set(true);
    }

    // クローズ
    public void onClosed()
    {
    }

    /**
     * ハードウェアからの受信を受け取るためのリスナーです。
     */
    public interface HardwareControllerListener {

        /**
         * Receives each data item as a pair of read type and raw bytes.
         */
        public void onData(Pair<Integer, byte[]> data);
    }
}
