/*
 * Runs a Callable on the thread of a Handler's Looper and hands its result back to the calling
 * thread. _call invokes it directly when already on that thread; otherwise it posts a FutureTask
 * and blocks until the task has run. call repeats _call with a replacement Callable each time a
 * SuspendInvokeException escapes.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Caller {
    public static Object call(Handler handler, Callable<Object> callable) throws Exception {
        while (true) {
            try {
                return _call(handler, callable);
            } catch (SuspendInvokeException e) {
                callable = e.getCallable();
            }
        }
    }

    public static Object _call(Handler handler, Callable<Object> callable) throws Exception {
        if (handler.getLooper() == Looper.myLooper()) {
            //同じスレッドなのでそのまま呼ぶ。
            return callable.call();

        } else {
            try {
                FutureTask<Object> futureTask = new FutureTask<>(callable);
                handler.post(futureTask);
                return futureTask.get();

            } catch (ExecutionException e) {
                // Failures from the posted task arrive wrapped in ExecutionException. An
                // InvocationTargetException is unwrapped to its Exception cause, and other
                // Exception causes once, so a SuspendInvokeException reaches call. Non-Exception
                // causes stay wrapped.
                if (e.getCause() instanceof InvocationTargetException
                        && ((InvocationTargetException) e.getCause()).getCause() instanceof Exception) {
                    throw (Exception) e.getCause().getCause();

                } else if (e.getCause() instanceof Exception) {
                    throw (Exception) e.getCause();

                } else {
                    throw e;
                }
            }
        }
    }
}
