/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.Scanner). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * スキャナ（スタンドイン）。<br>
 * スキャナの前にあるバーコードは {@link #queueBarcode(ScanDataCollection.LabelType, byte[])} で置きます。
 * read() は次のバーコードを、端末のコールバックと同じく別スレッドからデータリスナに渡し、
 * バーコードがなければ置かれるか cancelRead() されるまで待ちます。
 */
public class Scanner {

    public enum TriggerType { SOFT_ONCE, SOFT_ALWAYS }

    /**
     * 読み取ったデータを受け取るリスナ
     */
    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    /**
     * スキャナの状態を受け取るリスナ
     */
    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    /** スキャナの前にあるバーコード */
    private static final ArrayDeque<ScanDataCollection.ScanData> sBarcodes = new ArrayDeque<>();

    /** 読み取り待ちのスキャナ */
    private static Scanner sPendingReader;

    public TriggerType triggerType;

    private final List<DataListener> mDataListeners = new CopyOnWriteArrayList<>();

    private ScannerConfig mConfig = new ScannerConfig();

    private boolean mEnabled;

    /**
     * スキャナの前にバーコードを置きます（スタンドインだけのメンバ）。
     */
    public static synchronized void queueBarcode(ScanDataCollection.LabelType labelType, byte[] data) {
        sBarcodes.add(new ScanDataCollection.ScanData(labelType, data));
        deliver();
    }

    private static synchronized void deliver() {
        if (sPendingReader == null || sBarcodes.isEmpty()) {
            return;
        }
        final Scanner reader = sPendingReader;
        final ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, sBarcodes.poll());
        sPendingReader = null;
        new Thread(() -> {
            for (DataListener listener : reader.mDataListeners) {
                listener.onData(collection);
            }
        }).start();
    }

    public void addDataListener(DataListener listener) {
        mDataListeners.add(listener);
    }

    /**
     * The listener is dropped, so no StatusData ever arrives, unlike the EMDK, whose scanner
     * reports states such as IDLE, WAITING and SCANNING to its status listeners.
     */
    public void addStatusListener(StatusListener listener) {
        // 状態は通知しない
    }

    public void enable() throws ScannerException {
        mEnabled = true;
    }

    public void disable() throws ScannerException {
        cancelRead();
        mEnabled = false;
    }

    public void release() {
        mDataListeners.clear();
        mEnabled = false;
    }

    public void read() throws ScannerException {
        if (!mEnabled) {
            throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
        }
        synchronized (Scanner.class) {
            sPendingReader = this;
            deliver();
        }
    }

    public void cancelRead() throws ScannerException {
        synchronized (Scanner.class) {
            if (sPendingReader == this) {
                sPendingReader = null;
            }
        }
    }

    public ScannerConfig getConfig() throws ScannerException {
        return mConfig;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        mConfig = config;
    }
}
