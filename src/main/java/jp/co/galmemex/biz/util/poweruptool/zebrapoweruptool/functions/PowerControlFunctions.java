/*
 * Keeps the EMDKManager passed to onEMDKManagerOpened and uses it in systemReboot to apply a
 * PowerMgr profile through ProfileManager. systemReboot depends on that callback having already
 * run. dispose does nothing, and systemShutdown is invocable but has an empty body.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.ProfileManager;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.util.EMDKManagerOpenedListener;

public class PowerControlFunctions implements Disposable, EMDKManagerOpenedListener {
    /**
     * Stays null until onEMDKManagerOpened stores the manager.
     */
    private EMDKManager m_emdkManager = null;
    private final Context mContext;

    public PowerControlFunctions(final Context context) {
        mContext = context;
    }

    @Override
    public void dispose() {}

    @Override
    public void onEMDKManagerOpened(EMDKManager emdkManager) {
    	m_emdkManager = emdkManager;
    }
    @Invocable
    public void systemShutdown() {
    }

    public void systemReboot() {

		// A ProfileManager is fetched from the stored manager on each call.
		ProfileManager profileManager =  (ProfileManager) m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);
		String[] modifyData = new String[1];

		// Apply a PowerMgr profile with a reset action
		String profileName = "zebrapoweruptool";
		// The ProfileName in the XML matches profileName, which is the name given to
		// processProfile.
		String strData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><characteristic type=\"Profile\"><parm name=\"ProfileName\" value=\"zebrapoweruptool\"/><characteristic type=\"PowerMgr\" version=\"0.1\"><parm name=\"ResetAction\" value=\"4\"/></characteristic></characteristic>";
		modifyData[0] = strData;
		// The SET flag applies the single XML document under the profile name.
		profileManager.processProfile(profileName, ProfileManager.PROFILE_FLAG.SET, modifyData);

    }
}
