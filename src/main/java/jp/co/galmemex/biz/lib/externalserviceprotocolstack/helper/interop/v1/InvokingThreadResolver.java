/*
 * Maps an InvokingThread value to the Handler on which work for that thread runs.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import android.os.Handler;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.InvokingThread;

public interface InvokingThreadResolver {

    Handler getInvokingThreadHandler(InvokingThread thread);

}
