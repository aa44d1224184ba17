/*
 * Runs MainService end to end as a client would, inside Robolectric. It first sets device state
 * from system properties, then creates the service and binds to it. It calls hello with a callback
 * that prints every posted event, runs each entry of the calls property in order and prints its
 * result. Finally it unbinds and destroys the service. Battery level and queued barcodes are set
 * before the service is created.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;

import java.nio.charset.StandardCharsets;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalService;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalServiceClientCallback;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloRequest;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloResult;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.InvokeResult;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * クライアントアプリの例。Robolectric をホストとして MainService をバインドし、hello のあと
 * -Dcalls の関数（「名前 JSON配列」を ; で区切る）を順に呼び出して、結果とイベントを表示します。<br>
 * -Dscan（「ラベル種別:テキスト」を ; で区切る）はスキャナの前に置くバーコード、
 * -Dbattery は端末が通知するバッテリー残量[%]です。呼び出し名 sleep は指定の msec だけ待ちます。
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the service's own logs, to the console next to
        // the printed results.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();

        String battery = System.getProperty("battery", "");
        if (!battery.isEmpty()) {
            // Sent sticky, so the intent stays available to anything that reads battery state
            // after this point. A value that is not an int makes parseInt throw before the service
            // exists.
            context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(battery)));
        }
        for (String scan : System.getProperty("scan", "").split(";")) {
            if (scan.isBlank()) { continue; }
            // Splits on the first colon only, so "QRCODE:a:b" queues the text "a:b". The label
            // must be an exact LabelType constant name or valueOf throws, and an entry with no
            // colon fails on labelAndText[1].
            String[] labelAndText = scan.trim().split(":", 2);
            Scanner.queueBarcode(ScanDataCollection.LabelType.valueOf(labelAndText[0]),
                    labelAndText[1].getBytes(StandardCharsets.UTF_8));
        }

        Intent intent = new Intent(context, MainService.class);
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, intent).create();
        // onBind is called directly, so no real binding takes place; asInterface gives the
        // IExternalService view of the returned binder.
        IExternalService service = IExternalService.Stub.asInterface(controller.get().onBind(intent));

        HelloResult helloResult = new HelloResult();
        // Asks for protocol range 1..1 with null hello parameters. The callback prints events,
        // such as those from a continuous scan, between call results.
        service.hello(new IExternalServiceClientCallback.Stub() {
            @Override
            public void postEvent(EventInfo eventInfo) {
                System.out.println("event " + eventInfo.eventName + " " + eventInfo.eventParamJSON);
            }
        }, new HelloRequest(context, 1, 1, null), helloResult);
        System.out.println("hello " + helloResult.serviceName + " protocol version " + helloResult.usingProtocolVersion);

        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) { continue; }
            // Everything from the first '[' on is passed unchanged as the JSON parameter text.
            // "setLED[3, 500, 700, false]" gives the name setLED and those four values, while a
            // bare "getVersion" gets "[]".
            int bracket = call.indexOf('[');
            String name = (bracket < 0 ? call : call.substring(0, bracket)).trim();
            String params = bracket < 0 ? "[]" : call.substring(bracket).trim();
            if (name.equals("sleep")) {
                // "sleep[500]" waits 500 ms without calling the service. A bare "sleep" gets "[]",
                // so getLong(0) throws and the run stops.
                Thread.sleep(new JSONArray(params).getLong(0));
                continue;
            }
            try {
                InvokeResult result = service.invoke(name, params);
                // A function's own failure arrives in the result as a class name and message. The
                // catch covers invoke itself throwing, for example on malformed JSON, and the loop
                // goes on to the next call.
                System.out.println(name + " " + params + " -> " + (result.exceptionClassName == null
                        ? result.resultJSON : result.exceptionClassName + ": " + result.exceptionMessage));
            } catch (RuntimeException e) {
                System.out.println(name + " " + params + " -> " + e);
            }
        }

        controller.get().onUnbind(intent);
        controller.destroy();
    }
}
