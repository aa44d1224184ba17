/*
 * Returns the running app's own version name from the package manager. Only the given context is
 * kept, and dispose has nothing to release.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

/**
 * アプリのバージョン情報を取得する機能を提供します。<br>
 */
public class VersionInfoFunctions implements Disposable {

    /** コンテキスト */
    private final Context mContext;

    public VersionInfoFunctions(Context context) {
        this.mContext = context;
    }

    @Override
    public void dispose() {
        // nop
    }

    @Invocable
    public String getVersion() {
        PackageManager packageManager = mContext.getPackageManager();

        // This fallback is returned when the package lookup throws NameNotFoundException, which is
        // caught and ignored.
        String versionName = "(unknown)";
        try {
            // Flags of 0 request only basic package info, and the versionName field is returned as
            // stored.
            versionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }
        return versionName;
    }
}
