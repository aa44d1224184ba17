/*
 * Tests each job of MainService the way a client would. @Before creates the service, takes the
 * binder from onBind as an ExternalServiceStub, and calls hello with a callback that queues every
 * posted event; @After calls onUnbind. Calls go through the stub's invoke with a function name and
 * JSON parameter text. The invoke helper fails the test on any reported exception, while
 * invokeFailure requires one. Tests that unbind on their own set mStub to null so that @After does
 * not unbind a second time.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;

import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalServiceClientCallback;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.ExternalServiceStub;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloRequest;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloResult;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.InvokeResult;
import jp.co.galmemex.biz.util.poweruptool.R;
import jp.co.galmemex.biz.util.poweruptool.functions.android.WifiFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * 各ジョブを、バインドした MainService に hello し、名前と JSON 引数で呼び出して確かめます。
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private final Intent mIntent = new Intent(mContext, MainService.class);

    /**
     * A blocking queue, so tests can wait with a timeout for events that arrive after the
     * triggering call has returned.
     */
    private final LinkedBlockingQueue<EventInfo> mEvents = new LinkedBlockingQueue<>();

    private MainService mService;

    private ExternalServiceStub mStub;

    private HelloResult mHelloResult;

    @Before
    public void bind() throws Exception {
        mService = Robolectric.buildService(MainService.class, mIntent).create().get();
        // The cast depends on onBind returning the ExternalServiceStub itself. That gives tests
        // the function store and postEvent directly.
        mStub = (ExternalServiceStub) mService.onBind(mIntent);
        mHelloResult = new HelloResult();
        // The client offers the range 1..3; helloAgreesVersionRegistersFunctionsAndKeepsCallback
        // expects version 1 to be agreed.
        mStub.hello(new IExternalServiceClientCallback.Stub() {
            @Override
            public void postEvent(EventInfo eventInfo) {
                mEvents.add(eventInfo);
            }
        }, new HelloRequest(mContext, 1, 3, null), mHelloResult);
    }

    @After
    public void unbind() {
        // A null mStub means the test has already unbound.
        if (mStub != null) {
            mService.onUnbind(mIntent);
        }
    }

    /**
     * Gives a fresh MainService on the same application context. Tests use it to see what is
     * restored on unbind or read from files when the service starts.
     */
    private void rebind() throws Exception {
        unbind();
        bind();
    }

    /** 関数を呼び出し、成功したときの結果 JSON を返します。 */
    private String invoke(String name, String params) {
        InvokeResult result = mStub.invoke(name, params);
        // The exception's toString is used as the assertion message, so a failing call shows its
        // whole exception.
        assertNull(result.exceptionToString, result.exceptionClassName);
        return result.resultJSON;
    }

    /** 失敗するはずの関数を呼び出し、その例外を "クラス名: メッセージ" で返します。 */
    private String invokeFailure(String name, String params) {
        InvokeResult result = mStub.invoke(name, params);
        assertNotNull(name + " should fail", result.exceptionClassName);
        return result.exceptionClassName + ": " + result.exceptionMessage;
    }

    @Test
    public void helloAgreesVersionRegistersFunctionsAndKeepsCallback() throws Exception {
        // Both WifiFunctions and the service itself are registered, and find returns the same
        // service instance.
        assertEquals(1, mHelloResult.usingProtocolVersion);
        assertEquals(MainService.class.getName(), mHelloResult.serviceName);
        assertNotNull(mStub.getFunctionStore().find(WifiFunctions.class));
        assertEquals(mService, mStub.getFunctionStore().find(MainService.class));

        assertTrue(mStub.postEvent(new EventInfo("Ping", "{}")));
        assertEquals("Ping", mEvents.poll(1, TimeUnit.SECONDS).eventName);

        // After unbinding, the stub reports version 0 and postEvent returns false, so no more
        // events are delivered.
        unbind();
        assertEquals(0, mStub.getUsingProtocolVersion());
        assertFalse(mStub.postEvent(new EventInfo("Ping")));
        // バインド時の EMDKManager 要求がエラーにならない
        assertTrue(ShadowLog.getLogsForTag("zebras").stream().noneMatch(l -> l.msg.startsWith("EMDK error")));
        // The "zebras" tag must also contain the finalizeBarcodeManager line logged during
        // teardown on unbind.
        assertTrue(ShadowLog.getLogsForTag("zebras").stream().anyMatch(l -> l.msg.contains("finalizeBarcodeManager out")));
        mStub = null;
    }

    @Test
    public void getVersionGivesManifestVersionName() {
        // The version name comes back as a quoted JSON string.
        assertEquals("\"1.3.0_r25071001_EMDKv11\"", invoke("getVersion", "[]"));
    }

    @Test
    public void wlanStatusFollowsSetEnabledAndLevelHasFiveSteps() {
        // Each setEnabledWLAN value is read straight back through getWLANStatus.
        invoke("setEnabledWLAN", "[false]");
        assertEquals("false", invoke("getWLANStatus", "[]"));
        invoke("setEnabledWLAN", "[true]");
        assertEquals("true", invoke("getWLANStatus", "[]"));

        // Robolectric の calculateSignalLevel は RSSI ではなくこの割合から 5 段階のレベルを出す
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals("2", invoke("getWLANLevel", "[]"));
    }

    @Test
    public void buzzerVolumeAndTones() {
        AudioManager am = mService.getSystemService(AudioManager.class);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // 150 is above 100: the alarm stream ends at its maximum and getBuzzerVolume reports 100.
        // 50 maps to max * 50 / 100 with integer division, so a maximum of 7 would give 3.
        invoke("setBuzzerVolume", "[150]");
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals("100", invoke("getBuzzerVolume", "[]"));
        invoke("setBuzzerVolume", "[50]");
        assertEquals(max * 50 / 100, am.getStreamVolume(AudioManager.STREAM_ALARM));

        // The first argument becomes the played tone type and the second its duration in
        // milliseconds.
        invoke("playBuzzer", "[24, 300]");
        ShadowToneGenerator.Tone tone = ShadowToneGenerator.getPlayedTones().get(0);
        assertEquals(24, tone.type());
        assertEquals(300, tone.duration().toMillis());
        invoke("stopBuzzer", "[]");
    }

    @Test
    public void vibrationStartsAndStops() {
        Vibrator vibrator = mService.getSystemService(Vibrator.class);
        // 250 starts a vibration of 250 ms, and stopVibration ends it.
        invoke("startVibration", "[250]");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        invoke("stopVibration", "[]");
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void batteryLevelComesFromBatteryBroadcast() {
        // getBatteryLevel reports EXTRA_LEVEL 37 from the sticky battery intent as 37.
        mContext.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37));
        assertEquals("37", invoke("getBatteryLevel", "[]"));
    }

    @Test
    public void mobileNetworkStatusIsTrueOnlyForActiveMobileNetwork() {
        ConnectivityManager cm = mService.getSystemService(ConnectivityManager.class);
        // Both networks are active and connected; only the type differs. TYPE_MOBILE gives true
        // and TYPE_WIFI gives false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("true", invoke("getMobileNetworkStatus", "[]"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("false", invoke("getMobileNetworkStatus", "[]"));
    }

    @Test
    public void inputModeIsUnsupported() {
        // Both input mode functions report UnsupportedOperationException inside the result rather
        // than throwing.
        assertTrue(invokeFailure("setInputMode", "[1]").startsWith(UnsupportedOperationException.class.getName()));
        assertTrue(invokeFailure("getInputMode", "[]").startsWith(UnsupportedOperationException.class.getName()));
    }

    @Test
    public void setLEDPostsNotificationWithLightColor() throws Exception {
        // The notification may appear after invoke returns, so the loop polls for id 0 for up to
        // 50 × 20 ms, which is one second. Color code 3 gives Color.RED, and the third argument
        // 700 becomes ledOffMS.
        invoke("setLED", "[3, 500, 700, false]");
        NotificationManager nm = mService.getSystemService(NotificationManager.class);
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(0) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(Color.RED, shadowOf(nm).getNotification(0).ledARGB);
        assertEquals(700, shadowOf(nm).getNotification(0).ledOffMS);

        // 次の呼び出しは前のウェイクロックを放し、unbind で最後のロックとループスレッドが止まる
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        invoke("setLED", "[2, 500, 700, false]");
        assertFalse(first.isHeld());
        unbind();
        mStub = null;
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Cancelling and then waiting 2.5 s checks that nothing posts notification 0 again once
        // the loop is stopped.
        nm.cancelAll();
        Thread.sleep(2500);
        assertNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void startScanBarcodeReturnsQueuedBarcodeOrEmptyAfterTimeout() throws Exception {
        // A barcode queued before the call is returned by startScanBarcode with a 3000 ms timeout
        // as an array of objects. EAN13 reports type "1", and data is the scanned text.
        Scanner.queueBarcode(ScanDataCollection.LabelType.EAN13, "4901234567894".getBytes(StandardCharsets.UTF_8));
        JSONObject barcode = new JSONArray(invoke("startScanBarcode", "[3000]")).getJSONObject(0);
        assertEquals("1", barcode.getString("type"));
        assertEquals("4901234567894", barcode.getString("data"));
        assertEquals("NDkwMTIzNDU2Nzg5NA==", barcode.getString("rawdata").trim());

        // With nothing queued, a 300 ms call waits out its whole timeout and returns an empty
        // array.
        long start = System.currentTimeMillis();
        assertEquals("[]", invoke("startScanBarcode", "[300]"));
        assertTrue(System.currentTimeMillis() - start >= 300);
    }

    @Test
    public void continuousScanPostsReadBarcodeEventsUntilStopped() throws Exception {
        // Continuous scanning posts one ReadBarcode event per queued barcode, in queue order;
        // QRCODE reports type "17".
        invoke("startScanBarcodeContinuous", "[1]");
        Scanner.queueBarcode(ScanDataCollection.LabelType.QRCODE, "first".getBytes(StandardCharsets.UTF_8));
        Scanner.queueBarcode(ScanDataCollection.LabelType.CODE128, "second".getBytes(StandardCharsets.UTF_8));
        EventInfo first = mEvents.poll(5, TimeUnit.SECONDS);
        EventInfo second = mEvents.poll(5, TimeUnit.SECONDS);
        assertEquals("ReadBarcode", first.eventName);
        assertEquals("17", new JSONObject(first.eventParamJSON).getString("type"));
        assertEquals("second", new JSONObject(second.eventParamJSON).getString("data"));

        // After stopScanBarcode and a 500 ms pause, a newly queued barcode must raise no event
        // within 500 ms.
        invoke("stopScanBarcode", "[]");
        Thread.sleep(500);
        Scanner.queueBarcode(ScanDataCollection.LabelType.EAN8, "late".getBytes(StandardCharsets.UTF_8));
        assertNull(mEvents.poll(500, TimeUnit.MILLISECONDS));
        // 置いたままのバーコードは次の読み取りで渡る
        assertTrue(invoke("startScanBarcode", "[1000]").contains("late"));
    }

    @Test
    public void barcodeEnabledPerTypeAndUnsupportedType() {
        // Type 13 reads back as disabled after false and as enabled after true.
        invoke("setBarcodeEnabled", "[13, false]");
        assertEquals("false", invoke("isBarcodeEnabled", "[13]"));
        invoke("setBarcodeEnabled", "[13, true]");
        assertEquals("true", invoke("isBarcodeEnabled", "[13]"));

        // Code128 は種別ごとのフラグだけが変わる
        invoke("setBarcodeEnabled", "[23, false]");
        assertEquals("false", invoke("isBarcodeEnabled", "[23]"));
        assertEquals("true", invoke("isBarcodeEnabled", "[11]"));

        // Type 7 is refused by both the setter and the getter with a RuntimeException whose
        // message is the ERR002 string resource.
        assertEquals(RuntimeException.class.getName() + ": " + mContext.getString(R.string.ERR002),
                invokeFailure("setBarcodeEnabled", "[7, true]"));
        assertEquals(RuntimeException.class.getName() + ": " + mContext.getString(R.string.ERR002),
                invokeFailure("isBarcodeEnabled", "[7]"));
    }

    @Test
    public void notificationBuzzerAndVibratorReadBackWhatWasSet() {
        // Buzzer and vibrator flags for notification 1 each read back as the last value set.
        invoke("setNotificationBuzzer", "[1, false]");
        assertEquals("false", invoke("getNotificationBuzzer", "[1]"));
        invoke("setNotificationBuzzer", "[1, true]");
        assertEquals("true", invoke("getNotificationBuzzer", "[1]"));

        invoke("setNotificationVibrator", "[1, false]");
        assertEquals("false", invoke("getNotificationVibrator", "[1]"));
        invoke("setNotificationVibrator", "[1, true]");
        assertEquals("true", invoke("getNotificationVibrator", "[1]"));
    }

    @Test
    public void userDefineKeyReadsBackAndIsRestoredOnUnbind() throws Exception {
        // Key index 131 accepts code 50, so the setter returns true and the getter reads back 50.
        assertEquals("true", invoke("setUserDefineKey", "[131, 50]"));
        assertEquals("50", invoke("getUserDefineKey", "[131]"));

        // Once restorer 1 is enabled, later key changes are undone on unbind. After rebind, 131 is
        // back at 50, its value before the restorer was switched on, and 132 is back at 0.
        invoke("setAutoRestorer", "[1, true]");
        invoke("setUserDefineKey", "[131, 60]");
        invoke("setUserDefineKey", "[132, 61]");
        assertEquals("60", invoke("getUserDefineKey", "[131]"));
        rebind();
        assertEquals("50", invoke("getUserDefineKey", "[131]"));
        assertEquals("0", invoke("getUserDefineKey", "[132]"));

        // Restorer id 2 fails with the invalid-argument message.
        assertTrue(invokeFailure("setAutoRestorer", "[2, true]").endsWith("引数が不正です"));
    }

    @Test
    public void userDefineKeyRefusesUnknownKeyIndexAndKeyCode() {
        // Index 999 and code 63 on index 133 are refused with false, not an exception. The
        // untouched index 133 then reads 0, and the unknown index 999 reads -1.
        assertEquals("false", invoke("setUserDefineKey", "[999, 50]"));
        assertEquals("false", invoke("setUserDefineKey", "[133, 63]"));
        assertEquals("0", invoke("getUserDefineKey", "[133]"));
        assertEquals("-1", invoke("getUserDefineKey", "[999]"));
    }

    @Test
    public void scannerOptionsReadBackAndUnknownOptionIsRefused() {
        // Option names are matched regardless of case: the upper-case name sets the same option
        // the lower-case getter reads.
        invoke("setScannerOption", "[\"decoder_code39_report_check_digit\", 1]");
        assertEquals("1", invoke("getScannerOption", "[\"decoder_code39_report_check_digit\"]"));
        invoke("setScannerOption", "[\"DECODER_CODE39_VERIFY_CHECK_DIGIT\", 1]");
        assertEquals("1", invoke("getScannerOption", "[\"decoder_code39_verify_check_digit\"]"));
        invoke("setScannerOption", "[\"picklist\", 2]");
        assertEquals("2", invoke("getScannerOption", "[\"picklist\"]"));
        invoke("setScannerOption", "[\"decoder_upca_preamble\", 2]");
        assertEquals("2", invoke("getScannerOption", "[\"decoder_upca_preamble\"]"));

        // picklist and decoder_upca_preamble accept 2 but refuse 3, and an unknown option name
        // fails for both set and get.
        assertTrue(invokeFailure("setScannerOption", "[\"picklist\", 3]").endsWith("引数が不正です"));
        assertTrue(invokeFailure("setScannerOption", "[\"decoder_upca_preamble\", 3]").endsWith("引数が不正です"));
        assertTrue(invokeFailure("setScannerOption", "[\"unknown\", 1]").endsWith("引数が不正です"));
        assertTrue(invokeFailure("getScannerOption", "[\"unknown\"]").endsWith("引数が不正です"));
    }

    @Test
    public void systemRebootSendsPowerMgrResetProfile() {
        // systemReboot is checked through the EMDK.ProfileManager log, which must contain
        // ResetAction=4.
        invoke("systemReboot", "[]");
        assertTrue(ShadowLog.getLogsForTag("EMDK.ProfileManager").stream().anyMatch(l -> l.msg.contains("ResetAction=4")));
    }

    @Test
    public void extensionLogIsWrittenUnderLogsAndFileCountIsCapped() throws Exception {
        File documents = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File logs = new File(documents, "logs");
        assertFalse(logs.exists());

        // The ini file turns extension logging on and caps the file count at 3; four older log
        // files are created beforehand.
        try (FileWriter ini = new FileWriter(new File(documents, "DeviceControlExtensionZebra.ini"))) {
            ini.write("DeviceControlExtensionLog:1\nLogFileCountMax:3\n");
        }
        assertTrue(logs.mkdirs());
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(logs, "log_2020010" + i + "_000000_000.log").createNewFile());
        }
        // rebind makes a new service read the ini. After one call there are five files against a
        // cap of 3, so the two oldest are deleted. The sorted list starts at the third old file
        // and ends with the new log, which holds the EMDKManager line.
        rebind();
        invoke("isBarcodeEnabled", "[1]");

        String[] names = logs.list();
        java.util.Arrays.sort(names);
        assertEquals(3, names.length);
        assertEquals("log_20200103_000000_000.log", names[0]);
        assertTrue(new String(Files.readAllBytes(new File(logs, names[2]).toPath()), StandardCharsets.UTF_8)
                .contains("EMDKManager initialized."));
    }
}
