/*
 * Exposes deprecated input-mode entry points that hold no state. Every call to the getter or the
 * setter throws UnsupportedOperationException, and dispose has nothing to release.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

/**
 * 入力系の操作を行う機能を提供します。<br>
 *
 * @deprecated
 */
@Deprecated
public class InputModeFunctions implements Disposable {

    @Invocable
    public void setInputMode(int deviceId) {

        throw new UnsupportedOperationException("setInputModeメソッドは実装されていません。");
    }

    @Invocable
    public int getInputMode() {
        throw new UnsupportedOperationException("getInputModeメソッドは実装されていません。");
    }

    @Override
    public void dispose() {
        // nop
    }

}
