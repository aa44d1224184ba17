/*
 * Drives an EMDK barcode scanner: initDevice picks the default device from the BarcodeManager and
 * enables it with a fixed set of decoders. After that, either a blocking single read
 * (startScanBarcode) or a background loop (startScanBarcodeContinuous) collects labels. The
 * scanner's onData callback writes the latest raw bytes and label type into shared volatile
 * fields. The polling loops watch those fields and turn them into (type code, bytes) pairs through
 * convertAimToBarcodeType, and continuous reads go on to the registered listener. Decoder,
 * notification and option settings each read the scanner config, change it and write it back. The
 * inner LogClass reads a settings file and, when enabled, writes timestamped log files and prunes
 * old ones; initDevice must run before scanning or configuring, since those use m_scanner without
 * a null check.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerConfig.DecoderParams.BaseDecoder;
import com.symbol.emdk.barcode.ScannerConfig.DecoderParams.Code128;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.galmemex.biz.util.poweruptool.R;

/**
 * Registered with the scanner as data and status listener; only the data callback has a body,
 * while the connection and status callbacks do nothing.
 */
public class BizBarcodeManager implements BarcodeManager.ScannerConnectionListener, Scanner.StatusListener, Scanner.DataListener
{
	/**
	 * Callback through which onBarcodeData hands each continuous-mode read to the caller as a pair
	 * of (code from convertAimToBarcodeType, raw bytes).
	 */
	public interface BizBarcodeManagerListener
	{
		void onData(Pair<Integer, byte[]> barcode);
	}

	public interface OnScanListener extends EventListener
	{
		void onFinished();
	}

	/**
	 * Poll step in milliseconds for both scan loops; the single-read timeout advances in steps of
	 * this size, so a timeout of 250 runs three sleeps (totals 100, 200, 300) before it ends.
	 */
	private final int INTERVAL_SCAN = 100;
	private BarcodeManager m_barcodeManager = null;
	private Scanner m_scanner = null;
	/**
	 * Filled by enumerateScannerDevices; m_scannerIndex picks the entry that initScanner opens.
	 */
	private List<ScannerInfo> m_deviceList = null;
	private int m_scannerIndex = 0;
	/**
	 * Replaced, not cleared, at the start of each scan, and getLastReadData returns this very
	 * list.
	 */
	private ArrayList<Pair<Integer, byte[]>> m_data;
	private BizBarcodeManagerListener m_listener = null;
	Context m_ctx;
	/**
	 * Elapsed milliseconds of the single-read wait; onData jumps it to m_timeoutMs so the wait
	 * ends. It is volatile so writes from onData are seen by the polling loop.
	 */
	private volatile int m_totaltime;
	/**
	 * Set to 1 by the continuous thread; only that value lets a continuous read reach the
	 * listener.
	 */
	private int m_scantype;
	/**
	 * Last raw bytes and label type written by onData; the type holds the "-1" marker until a
	 * label arrives.
	 */
	private volatile byte[] m_rawout;
	private volatile String m_outtype;
	/**
	 * Set by onData to end the continuous wait; static, so every instance of this class shares it.
	 */
	private static volatile boolean m_getdata;
	private int m_timeoutMs;
	/**
	 * Pause between continuous cycles in units of 100 ms, and 0 selects repeat suppression (see
	 * the continuous loop).
	 */
	private int m_sameInterval;
	/**
	 * Stop flag for the continuous thread, set by stopScanBarcode; static, so a stop on any
	 * instance affects all of them.
	 */
	private static volatile boolean m_scanend;
	/**
	 * Bytes of the last read delivered in repeat-suppression mode, compared against each new read.
	 */
	private byte[] m_oldrawData;
	private final String UPC_A_PREAMBLE = "decoder_upca_preamble";
	/**
	 * The list index is the option value used by setScannerOption and getScannerOption: 0 NONE, 1
	 * SYS_CHAR, 2 COUNTRY_AND_SYS_CHAR. Reordering these entries changes what stored values mean.
	 */
	private final List<ScannerConfig.Preamble> m_upcaPreamble = new ArrayList<ScannerConfig.Preamble>()
	{{
		add( ScannerConfig.Preamble.NONE );
		add( ScannerConfig.Preamble.SYS_CHAR );
		add( ScannerConfig.Preamble.COUNTRY_AND_SYS_CHAR );
	}};

	public BizBarcodeManager(Context i_ctx)
	{
		m_ctx = i_ctx;
		// The list starts empty, so getLastReadData before any scan returns an empty list, not
		// null.
		if(m_data == null)
		{
			m_data =  new ArrayList<Pair<Integer, byte[]>>();
		}
		m_deviceList = new ArrayList<ScannerInfo>();
		// Logging starts here; WriteLog calls made before this point, or after LogClose, do
		// nothing.
		LogOpen(i_ctx);
	}

	public void setBizBarcodeManagerListener(BizBarcodeManagerListener i_listener)
	{
		m_listener = i_listener;
	}

	/**
	 * Only drops references, leaving hasScanner false; disabling and releasing the device is done
	 * by finalizeBarcodeManager.
	 */
	public void dispose()
	{
		m_barcodeManager = null;
		m_scanner = null;
		m_deviceList = null;
	}

	public boolean hasScanner()
	{
		return m_scanner != null;
	}

	/**
	 * Opens the device at m_scannerIndex if none is held, registers this object for data and
	 * status, enables it and applies the decoder set. On an enable failure it returns early, so
	 * the buzzer and vibrator setup below is skipped.
	 */
	private void initScanner()
	{
		WriteLogV("DeviceControl" , "initScanner in");
		try
		{
			// Forgets the previously delivered read, so repeat suppression restarts from this
			// init.
			m_oldrawData = "".getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (!hasScanner())
		{
			if (m_barcodeManager != null)
			{
				// getDevice may give null, which is logged; every step below then skips the
				// scanner.
				m_scanner = m_barcodeManager.getDevice(m_deviceList.get(m_scannerIndex));
				WriteLogD("DeviceControl", " - m_scanner="+((m_scanner == null) ? "null" : "OK"));
			}
		}

		if ( hasScanner() )
		{
			m_scanner.addDataListener(this);
			m_scanner.addStatusListener(this);
			try {
				m_scanner.enable();
			} catch (ScannerException e) {
				// On an enable failure the device object is released with its listeners, and the
				// scanner reference is dropped.
				WriteLogE("DeviceControl", " - scanner not enabled "+e.getLocalizedMessage()+"/"+e.getResult().getDescription());
				try
				{
					m_scanner.release();
				}
				catch(Exception ex)
				{
				}
				m_scanner = null;
				return;
			}
			WriteLogD("DeviceControl", " - scanner OK");

			try
			{
				// Turns on these nine decoders; all others keep the device's current settings. A
				// config failure is ignored, leaving the scanner enabled without these changes.
				ScannerConfig config = m_scanner.getConfig();
				config.decoderParams.ean8.enabled = true;
				config.decoderParams.ean13.enabled = true;
				config.decoderParams.code39.enabled = true;
				config.decoderParams.code128.enabled = true;
				config.decoderParams.msi.enabled = true;
				config.decoderParams.japanesePostal.enabled = true;
				config.decoderParams.code93.enabled = true;
				config.decoderParams.hanXin.enabled = true;
				config.decoderParams.microPDF.enabled = true;
				config.readerParams.readerSpecific.imagerSpecific.beamTimer = 60000;
				m_scanner.setConfig(config);
			}
			catch(ScannerException e)
			{
			}
		}
		// Feedback is switched on by default; both setters return at once when no scanner is held.
		setNotificationBuzzer(true);
		setNotificationVibrator(true);
		WriteLogV("DeviceControl", "initScanner out");
	}

	/**
	 * Returns false only when the manager lists no supported device. It returns true even when no
	 * scanner could be obtained or enabled, and also for a null manager, so callers check
	 * hasScanner.
	 */
	public boolean initDevice(final BarcodeManager i_barcodeManager)
	{
		WriteLogV("DeviceControl", "initDevice in");
		m_barcodeManager = i_barcodeManager;
		boolean ret = enumerateScannerDevices();
		if ( !ret )
		{
			return false;
		}
		initScanner();
		WriteLogV("DeviceControl", "initDevice out");
		return true;
	}
	
	/**
	 * Starts one soft-trigger read and blocks the calling thread until onData or the timeout. A
	 * timeout of 0 or less never enters the wait loop, so the method returns right after read()
	 * with no result. The result is left in m_data for getLastReadData.
	 */
	public void startScanBarcode(BarcodeManager i_barcodeManager, int i_timeoutMs) {
		WriteLogV("DeviceControl", "startScanBarcode in");
		m_data =  new ArrayList<Pair<Integer, byte[]>>();
		m_totaltime = 0;
		m_timeoutMs = i_timeoutMs;
		m_outtype = "-1";
		m_rawout = "".getBytes();
		// SOFT_ONCE makes this a single read, unlike the SOFT_ALWAYS trigger of the continuous
		// loop.
		m_scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
		try {
			// A read error is only logged; the loop below still waits out the full timeout.
			m_scanner.read();
		} catch (ScannerException e) {
			WriteLogE("DeviceControl", " - scanner read error "+e.getLocalizedMessage()+"/"+e.getResult().getDescription());
		}

		while (m_totaltime < m_timeoutMs)
		{
			try {
				Thread.sleep(INTERVAL_SCAN);
			} catch (InterruptedException e) {
			}
			if (m_timeoutMs > 0)
			{
				m_totaltime += INTERVAL_SCAN;
				// Also reached after onData, which sets the total to the timeout; the next step
				// pushes it past, so cancelRead runs even when data came.
				if (m_totaltime >= m_timeoutMs)
				{
					try {
						m_scanner.cancelRead();
					} catch (ScannerException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (m_barcodeManager != null )
		{
			// The marker still being "-1" means onData delivered no label, so nothing is added and
			// the list stays empty.
			if (m_outtype != "-1")
			{
				int type = convertAimToBarcodeType(m_outtype);
				Pair<Integer, byte[]> data = new Pair<>(type, m_rawout);
				m_data.add(data);
			}
		}
		WriteLogV("DeviceControl", "startScanBarcode out");
	}
	
	/**
	 * Returns at once; a background thread repeats read cycles until stopScanBarcode.
	 * i_sameInterval above 0 delivers every read and then pauses i_sameInterval*100 ms. A value of
	 * 0 delivers only reads that differ from the last delivered one, and a negative value passes
	 * neither branch, so no read reaches the listener.
	 */
	public void startScanBarcodeContinuous(BarcodeManager i_barcodeManager, int i_sameInterval)
	{
		WriteLogV("DeviceControl", "startScanBarcodeContinuous in");
		m_sameInterval = i_sameInterval;
		// Cleared before the thread starts, so a stopScanBarcode that comes at once still ends it.
		m_scanend = false;
		new Thread(new Runnable()
			{
				@Override
				public void run() {
					m_scantype = 1;
					while(m_scanend == false)
					{
						// Per-cycle reset: m_data gets a fresh list, so getLastReadData holds at
						// most the current cycle's read.
						m_data =  new ArrayList<Pair<Integer, byte[]>>();
						m_totaltime = 0;
						m_outtype = "-1";
						m_rawout = "".getBytes();
						m_getdata = false;
						// SOFT_ALWAYS keeps the beam on for the read instead of a single shot.
						m_scanner.triggerType = Scanner.TriggerType.SOFT_ALWAYS;
						WriteLogV("DeviceControl", " - scanner read");
						int waitTime = 0;
						try {
							// A failed read waits 10 ms and retries; the outer condition still
							// sees a stop request.
							m_scanner.read();
						} catch (ScannerException e) {
							WriteLogE("DeviceControl", " - scanner read error " + e.getLocalizedMessage() + "/" + e.getResult().getDescription());
							try
							{
								Thread.sleep(10);
							}
							catch (InterruptedException e1)
							{
							}
							continue;
						}

						// Waits in 100 ms steps until onData sets m_getdata or a stop is
						// requested.
						while (m_getdata == false) {
							try {
								Thread.sleep(INTERVAL_SCAN);
								waitTime += INTERVAL_SCAN;
							} catch (InterruptedException e) {
							}
							//３０秒を超えてデータがない場合は読取をやり直す。
							if (waitTime > 30 * 1000) {
								// Cancel and re-arm; waitTime is reset only when the new read
								// succeeds, so a failing read is retried at every poll once 30 s
								// have passed.
								try {
									m_scanner.cancelRead();
								} catch (ScannerException e) {
								}
								try {
									m_scanner.read();
									waitTime = 0;
								} catch (ScannerException e) {
								}
							}
							// A stop cancels the pending read and leaves the wait; any label
							// already stored is still handled below.
							if (m_scanend) {
								m_getdata = true;
								try {
									m_scanner.cancelRead();
								} catch (ScannerException e) {
								}
								break;
							}
						}

						if (m_barcodeManager != null) {
							if (m_outtype != "-1") {
								int type = convertAimToBarcodeType(m_outtype);
								Pair<Integer, byte[]> data = new Pair<>(type, m_rawout);
								m_data.add(data);
								if (m_scantype == 1)
								{
									// Compared against the last read delivered in the 0 mode, byte
									// for byte.
									boolean result = Arrays.equals(m_oldrawData, m_rawout);
									if(m_sameInterval > 0)
									{
										//0より大きい（０は除く）の場合は常にデータを返却する。
										onBarcodeData(data);
									}
									else if(m_sameInterval == 0 && !result)
									{
										//０の場合で直前に読取ったデータと異なる場合のみデータを返却する。
										onBarcodeData(data);
										// Only the 0 mode remembers what it delivered. For
										// example, reads A, A, B, A deliver A, B, A.
										m_oldrawData = m_rawout;
									}
								}
							}
						}
						// The pause runs after every cycle, read or not; for example, 5 gives 500
						// ms.
						if((m_sameInterval*100)>0)
						{
							//１以上の場合は指定時間停止する。
							try {
								Thread.sleep(m_sameInterval*100);
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}
		).start();
		WriteLogV("DeviceControl", "startScanBarcodeContinuous out");
	}
	
	/**
	 * In continuous mode this runs on the scanning thread, so the listener is called off the
	 * caller's thread; with no listener the read is dropped.
	 */
	public void onBarcodeData(Pair<Integer, byte[]> value)
	{
		WriteLogV("DeviceControl" , "onBarcodeData in");
		if (m_listener != null)
		{
			m_listener.onData(value);
		}
		WriteLogV("DeviceControl", "onBarcodeData out");
	}

	/**
	 * Returns the live list, which the next scan replaces; a reference held from earlier keeps the
	 * old results.
	 */
	public ArrayList<Pair<Integer, byte[]>> getLastReadData() {
		return m_data;
	}
	
	/**
	 * Only raises the flag; the continuous thread sees it at its next 100 ms poll or after its
	 * pause, and a blocking single read is not affected.
	 */
	public void stopScanBarcode() {
		WriteLogV("DeviceControl" , "stopScanBarcode in");
		m_scanend = true;
		WriteLogV("DeviceControl", "stopScanBarcode out");
	}
	
	/**
	 * バーコード(バーコードタイプ)の有効/無効を設定する
	 */
	public void setBarcodeEnabled(int barcodeType, boolean enable){
		// Goes to the Android log only, not to the file log.
		Log.d("setBarcodeEnabled", "start");
		try{
			// The type code selects decoders from getDecoderParams. Codes 10, 11 and 23 share the
			// one Code128 decoder, so only that type's sub-flag changes; for other codes every
			// decoder in the list is switched, for example 17 switches both QR and MicroQR.
			ScannerConfig config = m_scanner.getConfig();
			HashMap<Integer, List<BaseDecoder>> map = getDecoderParams(config);

			if(map.containsKey(barcodeType)){
				List<BaseDecoder> list = map.get(barcodeType);

				for(BaseDecoder decoder : list){
					if(decoder instanceof Code128){
						// Code128はCode128とGS1-128は兼用されているため
						// 有効/無効設定は下記プロパティで設定

						Code128 code128 = (Code128)decoder;

						switch(barcodeType){
							case 11: // CODE128
								code128.enablePlain = enable;
								break;
							case 23: // EAN128
								code128.enableEan128 = enable;
								break;
							case 10: // ISBT128
								code128.enableIsbt128 = enable;
								break;
						}
					}else{
						decoder.enabled = enable;
					}
				}
			}else{
				// An unmapped type code throws here, and the handler below rethrows it with the
				// same message.
				throw new RuntimeException(this.mLogClass.mCtx.getString(R.string.ERR002));
			}

			// The config is written back only after every decoder in the list has been changed.
			m_scanner.setConfig(config);
		}
		catch(Exception ex){
			// Any failure, including having no scanner, is logged and rethrown as a
			// RuntimeException that carries the original message.
			WriteLogE("setBarcodeEnable", this.mLogClass.mCtx.getString(R.string.ERR001_1));
			throw new RuntimeException(ex.getMessage());
		}
		Log.d("setBarcodeEnabled", "end");
	}
	
	/**
	 * バーコード(バーコードタイプ)の有効/無効を取得する
	 */
	public boolean isBarcodeEnabled(int barcodeType){
		// For Code128 codes it returns the sub-flag of the shared decoder. For other codes it
		// returns false if any decoder in the list is off, so 18 reads false when only the limited
		// DataBar variant is off; otherwise it returns true.
		Log.d("isBarcodeEnabled", "start");

		try{
			ScannerConfig config = m_scanner.getConfig();
			HashMap<Integer, List<BaseDecoder>> map = getDecoderParams(config);

			if(map.containsKey(barcodeType)){
				List<BaseDecoder> list = map.get(barcodeType);
				for(BaseDecoder decoder : list){
					if(decoder instanceof Code128){
						// Code128はCode128とGS1-128は兼用されているため
						// 有効/無効設定は下記プロパティで設定
						Code128 code128 = (Code128)decoder;

						switch(barcodeType){
							case 11: // CODE128
								return code128.enablePlain;
							case 23: // EAN128
								return code128.enableEan128;
							case 10: // ISBT128
								return code128.enableIsbt128;
						}
					}else{
						//１つでも無効なら無効と判定
						if(!decoder.enabled){
							return false;
						}
					}
				}
			}else{
				throw new RuntimeException(this.mLogClass.mCtx.getString(R.string.ERR002));
			}

		}catch(Exception ex){
			ex.printStackTrace();
			WriteLogE("isBarcodeEnable", this.mLogClass.mCtx.getString(R.string.ERR001_2));
			throw new RuntimeException(ex.getMessage());
		}
		// Reached only when no decoder made an earlier return.
		Log.d("isBarcodeEnabled", "end");
		return true;
	}
	
	/**
	 * スキャナ設定と、バーコードタイプのマッピングを行う
	 * スキャナ設定で個別の有効/無効設定が必要な場合、リストでまとめて返す
	 * 
	 * スキャナ設定がnullの場合RuntimeExceptionをthrowする
	 */
	private HashMap<Integer, List<BaseDecoder>> getDecoderParams(final ScannerConfig config){

		// A null config throws at once, before any map is built.
		if(config == null){
			throw new RuntimeException();
		}

		// Builds a new map on each call, holding the config's own decoder objects. Edits made
		// through the lists change the config and take effect when that config is passed to
		// setConfig. The keys are the codes from convertAimToBarcodeType, so codes 7, 8, 15, 19,
		// 20 and 28 have no entry and callers reject them.
		HashMap<Integer, List<BaseDecoder>> map = new HashMap<Integer, List<BaseDecoder>>(){{
			put(1, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.ean13);
			}});
			put(2, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.ean8);
			}});
			put(3, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.upce0);
				add(config.decoderParams.upce1);
			}});
			put(4, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.upca);
			}});
			put(5, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.aztec);
			}});
			put(6, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.japanesePostal);
			}});
			put(9, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.i2of5);
			}});
			// Codes 10, 11 and 23 all map to the same Code128 decoder; callers tell them apart
			// through its sub-flags.
			put(10, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.code128);
			}});
			put(11, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.code128);
			}});
			put(12, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.code93);
			}});
			put(13, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.code39);
			}});
			put(14, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.codaBar);
			}});
			put(16, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.msi);
			}});
			put(17, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.qrCode);
				add(config.decoderParams.microQR);
			}});
			put(18, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.gs1Databar);
				add(config.decoderParams.gs1DatabarLim);
				add(config.decoderParams.gs1DatabarExp);
			}});
			put(21, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.compositeAB);
				add(config.decoderParams.compositeC);
			}});
			put(22, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.hanXin);
			}});
			put(23, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.code128);
			}});
			put(24, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.maxiCode);
			}});
			put(25, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.pdf417);
			}});
			put(26, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.dataMatrix);
			}});
			put(27, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.microPDF);
			}});
			put(29, new ArrayList<BaseDecoder>(){{
				add(config.decoderParams.d2of5);
			}});

		}};

		return map;
	}

	/**
	 * バーコードマネージャを破棄する
	 */
	public boolean finalizeBarcodeManager()
	{
		// Disables, then releases, ignoring failures of each, and always returns true. The log is
		// closed afterwards, so later WriteLog calls do nothing.
		WriteLogV("DeviceControl", "finalizeBarcodeManager in");
		boolean ret = true;
		if (m_scanner != null)
		{
			try
			{
				m_scanner.disable();
			}
			catch(Exception ex)
			{
			}
			try
			{
				m_scanner.release();
			}
			catch(Exception ex)
			{
			}
			m_scanner = null;
		}
		WriteLogV("DeviceControl", "finalizeBarcodeManager out");
		LogClose();
		return ret;
	}

	public static int convertAimToBarcodeType(String i_type)
	{
		// Maps the label type name that onData stores, from String.valueOf(getLabelType()), to the
		// numeric codes used by getDecoderParams. Several names share a code, for example
		// "MICROQR" and "QRCODE" both give 17. An unknown name gives -1, and a null argument
		// throws at the first equals call.
		if (i_type.equals("EAN13"))
		{
			return 1;
		}
		else if (i_type.equals("EAN8"))
		{
			return 2;
		}
		else if (i_type.equals("UPCE") || i_type.equals("UPCE0") || i_type.equals("UPCE1"))
		{
			return 3;
		}
		else if (i_type.equals("UPCA"))
		{
			return 4;
		}
		else if (i_type.equals("AZTEC"))
		{
			return 5;
		}
		else if (i_type.equals("JAPPOSTAL"))
		{
			return 6;
		}
		else if (i_type.equals("I2OF5"))
		{
			return 9;
		}
		else if (i_type.equals("ISBT128"))
		{
			return 10;
		}
		else if (i_type.equals("CODE128"))
		{
			return 11;
		}
		else if (i_type.equals("CODE93"))
		{
			return 12;
		}
		else if (i_type.equals("CODE39"))
		{
			return 13;
		}
		else if (i_type.equals("CODABAR"))
		{
			return 14;
		}
		else if (i_type.equals("MSI"))
		{
			return 16;
		}
		else if (i_type.equals("QRCODE") || i_type.equals("MICROQR"))
		{
			return 17;
		}
		else if (i_type.equals("GS1_DATABAR") || i_type.equals("GS1_DATABAR_LIM") || i_type.equals("GS1_DATABAR_EXP"))
		{
			return 18;
		}
		else if (i_type.equals("COMPOSITE_AB") || i_type.equals("COMPOSITE_C") )
		{
			return 21;
		}
		else if (i_type.equals("HANXIN"))
		{
			return 22;
		}
		else if (i_type.equals("EAN128"))
		{
			return 23;
		}
		else if (i_type.equals("MAXICODE") )
		{
			return 24;
		}
		else if (i_type.equals("PDF417") )
		{
			return 25;
		}
		else if (i_type.equals("DATAMATRIX") )
		{
			return 26;
		}
		else if (i_type.equals("MICROPDF") )
		{
			return 27;
		}
		else if (i_type.equals("D2OF5") )
		{
			return 29;
		}

		return -1;
	}

	@Override
	public void onData(ScanDataCollection scanDataCollection)
	{
		WriteLogV("DeviceControl", "onData in");
		// Both wait flags are set before the result is checked, so a failed or empty collection
		// also ends the waits, leaving the type at "-1". With several ScanData entries, the last
		// one wins.
		m_totaltime = m_timeoutMs;
		m_getdata = true;
		if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS))
		{
			for (ScanDataCollection.ScanData data : scanDataCollection.getScanData())
			{
				m_rawout = data.getRawData();
				m_outtype = String.valueOf(data.getLabelType());
			}
		}
		WriteLogV("DeviceControl", "onData out");
	}

	/**
	 * Connection changes are not acted on; the device stays the one picked at initDevice.
	 */
	@Override
	public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState)
	{

	}

	@Override
	public void onStatus(StatusData statusData)
	{

	}

	/**
	 * With a null manager it returns true and leaves the list unchanged. Otherwise the last entry
	 * flagged as default sets m_scannerIndex; with none flagged, the index keeps its previous
	 * value (0 at first).
	 */
	private boolean enumerateScannerDevices()
	{
		WriteLogV("DeviceControl", "enumerateScannerDevices in");
		if (m_barcodeManager != null)
		{
			List<String> friendlyNameList = new ArrayList<>();
			int deviceIndex = 0;

			m_deviceList = m_barcodeManager.getSupportedDevicesInfo();
			if ((m_deviceList == null) || (m_deviceList.size() == 0))
			{
				return false;
			}
			Iterator<ScannerInfo> it = m_deviceList.iterator();
			ScannerInfo scnInfo;
			while (it.hasNext())
			{
				scnInfo = it.next();
				// The collected friendly names stay local to this method.
				friendlyNameList.add(scnInfo.getFriendlyName());
				if (scnInfo.isDefaultScanner())
				{
					m_scannerIndex = deviceIndex;
				}
				++deviceIndex;
			}
		}
		WriteLogV("DeviceControl", "enumerateScannerDevices out");
		return true;
	}

	public void setNotificationBuzzer(boolean i_buzzer)
	{
		WriteLogV("DeviceControl", "setNotificationBuzzer in");
		// With no scanner the call does nothing, and config errors are ignored.
		if (m_scanner == null) return;

		try
		{
			ScannerConfig config = m_scanner.getConfig();
			if( !i_buzzer)
			{
				// The empty URI is the off state that getNotificationBuzzer recognises.
				config.scanParams.decodeAudioFeedbackUri = "";
			}
			else
			{
				config.scanParams.decodeAudioFeedbackUri= "system/media/audio/notifications/decode-short.wav";
			}
			m_scanner.setConfig(config);
		}
		catch (ScannerException e)
		{
		}
		WriteLogV("DeviceControl", "setNotificationBuzzer out");
	}

	public boolean getNotificationBuzzer()
	{
		WriteLogV("DeviceControl", "getNotificationBuzzer in");
		// Reports on when no scanner is held, unlike getNotificationVibrator, which reports off.
		if (m_scanner == null) return true;
		int result = -1;
		try
		{
			ScannerConfig config = m_scanner.getConfig();
			// The empty URI written by setNotificationBuzzer(false), or one that holds "null",
			// reads as off.
			String uri = config.scanParams.decodeAudioFeedbackUri;
			result = uri.isEmpty() ? 0 : uri.indexOf("null");
		}
		catch (ScannerException e)
		{
		}
		// result stays -1 when the URI is non-empty without "null", or when getConfig fails, and
		// both cases report on. For example, the sound path set by setNotificationBuzzer(true)
		// gives -1, so the buzzer reads as on.
		if (result >= 0)
		{
			WriteLogV("DeviceControl", "getNotificationBuzzer out");
			return false;
		}
		WriteLogV("DeviceControl", "getNotificationBuzzer out");
		return true;
	}

	public void setNotificationVibrator(boolean i_vibrator)
	{
		WriteLogV("DeviceControl", "setNotificationVibrator in");
		if (m_scanner == null) return;

		try
		{
			ScannerConfig config = m_scanner.getConfig();
			if (i_vibrator)
			{
				config.scanParams.decodeHapticFeedback = true;
			}
			else
			{
				config.scanParams.decodeHapticFeedback = false;
			}
			m_scanner.setConfig(config);
		}
		catch (ScannerException e)
		{
		}
		WriteLogV("DeviceControl", "setNotificationVibrator out");
	}

	public boolean getNotificationVibrator()
	{
		WriteLogV("DeviceControl", "getNotificationVibrator in");
		// Reports off when no scanner is held or the config cannot be read.
		if (m_scanner == null) return false;
		boolean vibratorEnabled = false;
		try
		{
			ScannerConfig config = m_scanner.getConfig();
			vibratorEnabled = config.scanParams.decodeHapticFeedback;
		}
		catch (ScannerException e)
		{
		}
		WriteLogV("DeviceControl", "getNotificationVibrator out");
		return vibratorEnabled;
	}

	/**
	 * スキャナの各種設定を行う
	 * @param option Zebra独自バーコード種別/設定パラメータ
	 * @param value  設定値
	 */
	public void setScannerOption( String option, int value )
	{
		// Accepts four option names, ignoring case; any other name throws. The Code39 flags treat
		// 0 as false and any other value as true. The picklist takes 0 to 2, and its out-of-range
		// error is not a ScannerException, so it propagates as is. The preamble value indexes
		// m_upcaPreamble, and an index outside 0 to 2, negative included, becomes the argument
		// error.
		WriteLogV( "DeviceControl", "setScannerOption in : "+ option +"=" + value);
		if ("decoder_code39_report_check_digit".equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				config.decoderParams.code39.reportCheckDigit = !(value == 0);
				m_scanner.setConfig(config);
			}
			catch ( ScannerException e ) {
				throw new RuntimeException("処理に失敗しました");
			}
		}
		else if ("decoder_code39_verify_check_digit".equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				config.decoderParams.code39.verifyCheckDigit = !(value == 0);
				m_scanner.setConfig(config);
			}
			catch ( ScannerException e ) {
				throw new RuntimeException("処理に失敗しました");
			}
		}
		else if ("picklist".equalsIgnoreCase(option)) {
			try {
				final ScannerConfig.PicklistEx[] picklist =
					{
						 ScannerConfig.PicklistEx.DISABLED
						,ScannerConfig.PicklistEx.HARDWARE
						,ScannerConfig.PicklistEx.SOFTWARE
					};
				// The value is also the index into picklist above, so the range check guards that
				// array access.
				if ( 0<=value && value<=2 ) {
					ScannerConfig config = m_scanner.getConfig();
					config.readerParams.readerSpecific.imagerSpecific.picklistEx = picklist[value];
					m_scanner.setConfig(config);
				}
				else {
					throw new RuntimeException("引数が不正です");
				}
			}
			catch ( ScannerException e ) {
				throw new RuntimeException("処理に失敗しました");
			}
		}
		else if (UPC_A_PREAMBLE.equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				config.decoderParams.upca.preamble = m_upcaPreamble.get(value);
				m_scanner.setConfig(config);
			}
			catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				throw new RuntimeException("引数が不正です");
			}
			catch ( Exception e ) {
				e.printStackTrace();
				throw new RuntimeException("処理に失敗しました");
			}
		}
		else {
			throw new RuntimeException("引数が不正です");
		}
		WriteLogV("DeviceControl", "setScannerOption out");
	}

	/**
	 * スキャナの各種設定状態を取得する
	 * @param option バーコード種別/設定パラメータ
	 * 
	 * @return 設定値
	 */
	public int getScannerOption( String option )
	{
		WriteLogV("DeviceControl", "getScannerOption in");
		// Stays -1 when getConfig fails for the first three options. For the preamble, -1 comes
		// from indexOf when the device holds a preamble outside m_upcaPreamble.
		int result = -1;
		if ("decoder_code39_report_check_digit".equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				result = config.decoderParams.code39.reportCheckDigit ? 1 : 0;
			}
			catch (ScannerException e) {
			}
		}
		else if ("decoder_code39_verify_check_digit".equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				result = config.decoderParams.code39.verifyCheckDigit ? 1 : 0;
			}
			catch (ScannerException e) {
			}
		}
		else if ("picklist".equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				// Values map back in the same 0 to 2 order that setScannerOption uses.
				switch (config.readerParams.readerSpecific.imagerSpecific.picklistEx) {
					case DISABLED : result = 0; break;
					case HARDWARE : result = 1; break;
					case SOFTWARE : result = 2; break;
				}
			}
			catch ( ScannerException e ) {
			}
		}
		else if (UPC_A_PREAMBLE.equalsIgnoreCase(option)) {
			try {
				ScannerConfig config = m_scanner.getConfig();
				result = m_upcaPreamble.indexOf(config.decoderParams.upca.preamble);
			}
			catch ( Exception e ) {
				e.printStackTrace();
				throw new RuntimeException("処理に失敗しました");
			}
		}
		else {
			throw new RuntimeException("引数が不正です");
		}
		return result;
	}

	//======================================
	// ログ出力関連
	//======================================

	LogClass mLogClass = null;

	/**
	 * Holds the settings read from the settings file and the open log writer; the outer class
	 * creates one instance per LogOpen and drops it on LogClose.
	 */
	class LogClass
	{
		class LogFileFilter implements FilenameFilter
		{
			@Override
			public boolean accept(File file, String s)
			{
				// ファイル名の仕様は、log_[0-9]{8}_[0-9]{6}_[0-9]{1,3}.logとする。
				// 例) log_yyyyMMdd_HHmmss_SSS.log
				boolean result = false;
				// A name must match the pattern and also be a regular file to count as a log file
				// for pruning.
				if (s.matches("log_[0-9]{8}_[0-9]{6}_[0-9]{1,3}.log"))
				{
					File f = new File( file.getAbsolutePath() + "/" +  s );
					result = f.isFile();
				}
				return result;
			}
		}

		/**
		 * Each key is matched at the very start of a line, and the rest of the line is parsed
		 * without trimming. "LogFileCountMax:5" sets 5, while "LogFileCountMax: 5" fails to parse
		 * and keeps the default.
		 */
		private final static String KEY_MAX_LOGFILE_COUNT = "LogFileCountMax:";
		private final static int MAX_LOGFILE_COUNT_DEFAULT = 20;
		private final static String KEY_SDK_LOGLEVEL = "SdkLogLevel:";
		private final static int SDK_LOGLEVEL_DEFAULT = 2;
		private final static String KEY_SDK_LOGOUTPUT = "SdkLogOutput:";
		private final static int SDK_LOGOUTPUT_DEFAULT = 1;
		private final static String KEY_ENABLE_DEVICE_CONTROL_EXTENSION_LOG = "DeviceControlExtensionLog:";
		private final static boolean ENABLE_DEVICE_CONTROL_EXTENSION_LOG_DEFAULT = false;
		private final static String LOG_SETTINGS_FILE_NAME = "/DeviceControlExtensionZebra.ini";

		boolean enableExtensionLog = ENABLE_DEVICE_CONTROL_EXTENSION_LOG_DEFAULT;
		int maxLogFileCount = MAX_LOGFILE_COUNT_DEFAULT;
		int sdkLogLevel = SDK_LOGLEVEL_DEFAULT;
		int sdkLogOutput = SDK_LOGOUTPUT_DEFAULT;

		private LogFileFilter mLogFileFilter = new LogFileFilter();
		private FileWriter mLogWriter;

		Context mCtx;

		public LogClass(final Context i_Ctx)
		{
			mCtx = i_Ctx;
			Init();
		}

		/**
		 * Resets to the defaults first, so a missing file or missing keys leave the defaults in
		 * place. Each line is tested against the keys in turn, and the first match consumes it.
		 */
		private void Init()
		{
			String log_setting_path = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + LOG_SETTINGS_FILE_NAME;
			File settings_file = new File( log_setting_path );

			Reset();

			if (!settings_file.exists() ) return;

			try (BufferedReader br = new BufferedReader(new FileReader(log_setting_path)) ) {
				String readstr;
				while ((readstr = br.readLine()) != null) {

					int KeyPosition =  readstr.indexOf(KEY_ENABLE_DEVICE_CONTROL_EXTENSION_LOG);
					if (KeyPosition == 0) {
						int value = Integer.MIN_VALUE;
						String data = readstr.substring(KEY_ENABLE_DEVICE_CONTROL_EXTENSION_LOG.length());
						try {
							// A number turns the log on when it is non-zero; a non-number turns it
							// on only for "true" in any case and otherwise leaves the setting
							// unchanged.
							value = Integer.parseInt(data);
							enableExtensionLog = (value != 0);
						} catch (NumberFormatException e) {
							if (data.compareToIgnoreCase("true") == 0) {
								enableExtensionLog = true;
							}
						}
						continue;
					}

					KeyPosition =  readstr.indexOf(KEY_MAX_LOGFILE_COUNT);
					if (KeyPosition == 0 ) {
						try {
							// No range check here; a count below the number of files kept for a
							// new log is clamped to 0 in DeleteLogFile.
							maxLogFileCount = Integer.parseInt(readstr.substring(KEY_MAX_LOGFILE_COUNT.length()));
						}
						catch ( NumberFormatException e ) {
						}
						continue;
					}

					KeyPosition =  readstr.indexOf(KEY_SDK_LOGLEVEL);
					if (KeyPosition == 0 ) {
						try {
							sdkLogLevel = Integer.parseInt(readstr.substring(KEY_SDK_LOGLEVEL.length()));
							// Clamped to 0 through 3, so 7 becomes 3; the output setting below is
							// clamped to 0 through 2.
							if( sdkLogLevel < 0 ) {
								sdkLogLevel = 0;
							}
							else if ( 3 < sdkLogLevel ) {
								sdkLogLevel = 3;
							}
						}
						catch ( NumberFormatException e ) {
						}
						continue;
					}

					KeyPosition =  readstr.indexOf(KEY_SDK_LOGOUTPUT);
					if (KeyPosition == 0 ) {
						try {
							sdkLogOutput = Integer.parseInt(readstr.substring(KEY_SDK_LOGOUTPUT.length()));
							if( sdkLogOutput < 0 ) {
								sdkLogOutput = 0;
							}
							else if ( 2 < sdkLogOutput ) {
								sdkLogOutput = 2;
							}
						}
						catch ( NumberFormatException e ) {
						}
						continue;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 設定ファイルが存在しないときは、DeviceControlExtensionのログ出力機能を無効にします。
		private void Reset()
		{
			enableExtensionLog	= ENABLE_DEVICE_CONTROL_EXTENSION_LOG_DEFAULT;
			maxLogFileCount	= MAX_LOGFILE_COUNT_DEFAULT;
			sdkLogLevel		= SDK_LOGLEVEL_DEFAULT;
			sdkLogOutput		= SDK_LOGOUTPUT_DEFAULT;
		}

		private void DeleteLogFile()
		{
			String log_path = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/logs";
			// When logging is on, one slot is kept free for the file LogOpen is about to create.
			// With the default 20 and logging on, 19 old files remain.
			int ext_log_count = (enableExtensionLog)? 1 : 0;
			File logDir = new File(log_path);
			if (!logDir.exists()) return;
			String[] log_file = logDir.list(mLogFileFilter);
			int maxFileCount = (maxLogFileCount - ext_log_count) < 0 ? 0 : (maxLogFileCount - ext_log_count);
			// Nothing is deleted while the count is within the limit.
			if (log_file.length <= (maxFileCount)) return;

			ArrayList<String> sortedLogFile = new ArrayList<String>();
			for (String logFile : log_file)
			{
				sortedLogFile.add(logFile);
			}
			// Sorts oldest first by the timestamp in the name; substring(4, ...) drops "log_" and
			// the extension. A name that fails to parse compares as equal.
			Collections.sort(sortedLogFile, (s1, s2) -> {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
				Date d1, d2;
				try {
					d1 = sdf.parse(s1.substring( 4 , s1.indexOf('.')));
					d2 = sdf.parse(s2.substring( 4 , s2.indexOf('.')));
				} catch (ParseException e) {
					e.printStackTrace();
					return 0;
				}
				return Long.compare(d1.getTime(), d2.getTime());
			});

			// Deletes the oldest surplus; for example, 25 files with a limit of 19 delete the
			// first 6.
			for (int i = 0; i < (sortedLogFile.size() - maxFileCount); i++)
			{
				File f = new File(log_path + "/" + sortedLogFile.get(i));
				f.delete();
			}
		}
		
		/**
		 * Closes any open file and prunes old logs before the enabled check, so pruning also runs
		 * when logging is off.
		 */
		public void LogOpen()
		{
			LogClose();
			DeleteLogFile();


			if (!enableExtensionLog) return;

			String workfolder = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
									+ "/logs";
			File dirFile = new File(workfolder);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			else {
				String basefolder = workfolder;
				int i = 1;
				// If "logs" exists but is not a directory, it tries "logs_1", "logs_2" and so on,
				// until it reaches a name that is a directory or does not exist.
				while(dirFile.exists() && !dirFile.isDirectory()) {
					workfolder = basefolder + "_" + i;
					dirFile = new File(workfolder);
					i++;
				}
				if (!dirFile.exists()) {
					dirFile.mkdir();	// 同名のファイルが存在しないからディレクトリ作成
				}
			}

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
			StringBuilder sb = new StringBuilder();
			sb.append(workfolder)
					.append("/")
					.append("log_")
					.append(sdf.format(date))
					.append(".log");
			try
			{
				// If opening fails, the writer stays null and LogWrite does nothing.
				mLogWriter = new FileWriter(sb.toString());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		public void LogClose()
		{
			if (mLogWriter == null) return;
			try
			{
				mLogWriter.flush();
				mLogWriter.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			mLogWriter = null;
		}
		
		public void LogWrite(String i_msgType, String i_TAG,String i_msg)
		{
			if (mLogWriter == null) return;
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
			StringBuilder sb = new StringBuilder();
			long tid = -1;
			Thread t = Thread.currentThread();
			if (t != null) tid = t.getId();
			// Each line reads as type, timestamp, "TID:" with the thread id, tag and message. The
			// flush after each write keeps the file current if the process ends.
			sb.append(i_msgType)
					.append(" ")
					.append(sdf.format(date))
					.append(" TID:")
					.append(tid)
					.append(": ")
					.append(i_TAG)
					.append(": ")
					.append(i_msg)
					.append("\n");
			try
			{
				mLogWriter.write(sb.toString());
				mLogWriter.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		int sdkLogLevel(){ return sdkLogLevel; }
		int sdkLogOutput(){ return sdkLogOutput; }
	}

	//======================================
	// ログ出力関連
	//======================================

	synchronized private void LogOpen(Context i_Ctx)
	{
		// Closes the current log before replacing it, so only one writer is open at a time.
		LogClose();
		mLogClass = new LogClass(i_Ctx);
		mLogClass.LogOpen();
	}

	synchronized private void LogClose()
	{
		if (mLogClass == null) return;
		mLogClass.LogClose();
		mLogClass = null;
	}

	synchronized void WriteLogW(String TAG, String msg)
	{
		// Every WriteLog method is synchronized on this object, so lines from the scanning thread
		// and the caller never interleave in the writer.
		if (mLogClass != null) mLogClass.LogWrite("W", TAG, msg);
	}
	
	synchronized void WriteLogD(String TAG, String msg)
	{
		if (mLogClass != null) mLogClass.LogWrite("D", TAG, msg);
	}
	
	synchronized void WriteLogE(String TAG, String msg)
	{
		if (mLogClass != null) mLogClass.LogWrite("E", TAG, msg);
	}
	
	synchronized void WriteLogF(String TAG, String msg)
	{
		if (mLogClass != null) mLogClass.LogWrite("F", TAG, msg);
	}

	synchronized void WriteLogI(String TAG, String msg)
	{
		if (mLogClass != null) mLogClass.LogWrite("I", TAG, msg);
	}

	synchronized void WriteLogV(String TAG, String msg)
	{
		// Verbose messages also always go to the Android log with a fixed tag, whatever the
		// settings; the other levels write only to the file.
		Log.i("zebras","[MSG]"+msg);
		if (mLogClass != null) mLogClass.LogWrite("V", TAG, msg);
	}
}
