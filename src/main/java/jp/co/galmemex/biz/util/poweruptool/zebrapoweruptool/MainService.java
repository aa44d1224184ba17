/*
 * Exposes scanner and device controls to bound clients through an ExternalServiceStub. onBind
 * builds the function objects and a HardwareController that is given the device functions, and
 * attaches a listener to the controller. Once the stub reports handshaking, both function arrays
 * and the service itself go into the stub's function store, which makes their @Invocable methods
 * callable. Scan results reach callers in two ways: synchronously as a JSON array from
 * startScanBarcode, or pushed as "ReadBarcode" events through the listener. The controller-backed
 * methods rely on onBind having run and onUnbind not yet having cleared mController and mStub.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.ExternalServiceStub;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.OnHandshakingListener;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.util.poweruptool.functions.android.NetworkFunction;
import jp.co.galmemex.biz.util.poweruptool.functions.android.PowerFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.SoundFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.VersionInfoFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.VibrateFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.WifiFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated.InputModeFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated.LEDFunctions;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions.PowerControlFunctions;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions.UserDefineKeyFunctions;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.util.EMDKManagerOpenedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service exposing the functions of ZEBRA_POWERUPTOOL to bound clients.
 */
public class MainService extends Service implements OnHandshakingListener {

	/** Log tag. */
	public static final String TAG = "ZEBRA_POWERUPTOOL";
    /**
     * Held only so that onHandshaking can add these objects to the stub's function store.
     */
    private Disposable[] mCommonFunctions;
    /**
     * These are handed to the HardwareController and also registered in the function store.
     */
    private EMDKManagerOpenedListener[] mDeviceFunctions;
    private ExternalServiceStub mStub;
    private HardwareController mController;
	/**
	 * Becomes true after this service starts a continuous scan and false after stopScanBarcode, so
	 * repeated start calls are ignored until a stop.
	 */
	private AtomicBoolean m_scanExe = new AtomicBoolean(false) ;

    @Override
    public IBinder onBind(final Intent intent) {
        Log.i(TAG, "onBind");

        // Each onBind builds new instances, so a later bind does not reuse objects left over from
        // an earlier one.
        mCommonFunctions = new Disposable[] {
        		new VersionInfoFunctions(this),
        		new WifiFunctions(this),
        		new SoundFunctions(this),
        		new VibrateFunctions(this),
        		new PowerFunctions(this),
        		new InputModeFunctions(),
        		new LEDFunctions(this),
        		new NetworkFunction(this)
        };
        mDeviceFunctions = new EMDKManagerOpenedListener[] {
        		new UserDefineKeyFunctions(this),
        		new PowerControlFunctions(this)
        };

        // The controller has to be assigned before setHardListener runs, because that method
        // dereferences mController.
        mController = new HardwareController(this, mDeviceFunctions);
        setHardListener();

        // The stub is kept in a field because onHandshaking and postDataFromHardwareController
        // both use it.
        return mStub = new ExternalServiceStub.Builder(this)
				.setServiceName(MainService.class.getName())
				.setOnHandshakingListener(this)
				.build();
    }

    @Override
    public void onHandshaking() {
        // Objects are registered in this order: common functions, then device functions, then the
        // service itself, which exposes its own @Invocable methods.
        mStub.getFunctionStore()
        	.add(mCommonFunctions);
        mStub.getFunctionStore()
        	.add(mDeviceFunctions)
        	.add(this);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.i(TAG, "onUnbind");
        if (null != mStub) {
            mStub.dispose();
            mStub = null;
        }
        if (null != mController) {
        	mController.finalizeController();
        	mController = null;
        }
        // Returning false tells the system not to call onRebind.
        return false;
    }

    /****************************************************************
     * Hardware Controller Methods
     ************************************************************** */

    @Invocable
    public JSONArray startScanBarcode(int nTimeout) {
    	// A null list produces an empty JSON array. Each pair becomes an object: type as a decimal
    	// string, data decoded with the platform default charset, and rawdata as Base64 with the
    	// DEFAULT flag. For example, the pair (3, bytes "AB") gives
    	// {"type":"3","data":"AB","rawdata":"QUI=\n"}.
    	ArrayList<Pair<Integer, byte[]>> dataList = mController.startScanBarcode(nTimeout);
	    JSONArray top = new JSONArray();

	    if (dataList != null) {
		    for(int i = 0; i < dataList.size(); i++) {
			    JSONObject obj = new JSONObject();
			    // If a put throws, the partly filled object is still appended, so the array keeps
			    // one entry per pair.
			    try {
			    	obj.put("type", dataList.get(i).first.toString());
					obj.put("data", new String(dataList.get(i).second));
					obj.put("rawdata", Base64.encodeToString(dataList.get(i).second, Base64.DEFAULT));
			    } catch (JSONException e) {
				}
			    top.put(obj);
		    }
	    }
	    return top;

    }

    @Invocable
    public void startScanBarcodeContinuous(int nTimeout) {
		// The check and the set are separate steps, so two concurrent callers can both pass the
		// check before either sets the flag; the controller then starts only one of them.
		if( !m_scanExe.get() ) {
			mController.startScanBarcodeContinuous(nTimeout);
			// The flag is set after the controller call, so it stays false if that call throws.
			m_scanExe.set(true) ;
		}
    }

    @Invocable
    public void stopScanBarcode() {
    	mController.stopScanBarcode();
    	// Clearing the flag allows the next startScanBarcodeContinuous call to reach the
    	// controller.
    	m_scanExe.set(false) ;
    }

    @Invocable
    public void setBarcodeEnabled(int nBarcodeType, boolean bEnable) {
    	mController.setBarcodeEnabled(nBarcodeType, bEnable);
    }

    @Invocable
    public boolean isBarcodeEnabled(int nBarcodeType) {
    	return mController.isBarcodeEnabled(nBarcodeType);
    }

    @Invocable
    public boolean getNotificationBuzzer(int nTiming) {
    	return mController.getNotificationBuzzer(nTiming);
    }

    @Invocable
    public boolean getNotificationVibrator(int nTiming) {
    	return mController.getNotificationVibrator(nTiming);
    }

    @Invocable
    public void setNotificationBuzzer(int nTiming,boolean bEnable) {
    	mController.setNotificationBuzzer(nTiming, bEnable);
    }

    @Invocable
    public void setNotificationVibrator(int nTiming, boolean bEnable) {
    	mController.setNotificationVibrator(nTiming, bEnable);
    }

    @Invocable
    public boolean setUserDefineKey(int keySpec, int nFunc) {
    	return mController.setUserDefineKey(keySpec, nFunc);
    }

    @Invocable
    public int getUserDefineKey(int keySpec) {
    	return mController.getUserDefineKey(keySpec);
    }

    @Invocable
    public void setScannerOption(String strAttribName, int nValue) {
    	mController.setScannerOption(strAttribName, nValue);
    }

    @Invocable
    public int getScannerOption(String strAttribName) {
    	return mController.getScannerOption(strAttribName);
    }

    @Invocable
    public void systemReboot() {
    	mController.systemReboot();
    }

    @Invocable
    public void setAutoRestorer(int nTimer, boolean bAutoHome) {
    	mController.setAutoRestorer(nTimer, bAutoHome);
    }

    public void setHardListener() {
        // The listener forwards each single scan result pushed by the controller.
        HardwareController.HardwareControllerListener myStateListener = new HardwareController.HardwareControllerListener() {
        	@Override
            public void onData(Pair<Integer, byte[]> dataList) {
                postDataFromHardwareController(dataList);
            }
        };
        mController.setHardwareControllerListener(myStateListener);
    }

    public void postDataFromHardwareController(Pair<Integer, byte[]>  dataList)
    {
    	// Builds the same JSON shape that startScanBarcode uses for each element.
    	int nType = dataList.first.intValue();
    	byte[] data = dataList.second;

	   	JSONObject obj = new JSONObject();
	    try {
	    	obj.put("type", String.valueOf(nType));
			obj.put("data", new String(data));
			obj.put("rawdata", Base64.encodeToString(data, Base64.DEFAULT));
	    } catch (JSONException e) {
		}

   	   // The event payload is the object serialized as a string, and posting it needs a live
   	   // mStub.
   	   EventInfo eventinfo = new EventInfo("ReadBarcode", obj.toString());
       mStub.postEvent(eventinfo);

    }
}
