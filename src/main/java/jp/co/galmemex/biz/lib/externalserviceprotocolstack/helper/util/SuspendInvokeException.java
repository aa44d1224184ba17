/*
 * Unchecked exception holding a Future of the next Callable to run; Caller.call catches it, and
 * getCallable blocks until that Future completes.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class SuspendInvokeException extends RuntimeException {
    private final Future<Callable<Object>> mFuture;

    public SuspendInvokeException(Future<Callable<Object>> future) {
        mFuture = future;
    }

    public Callable<Object> getCallable() throws Exception {
        return mFuture.get();
    }

}
