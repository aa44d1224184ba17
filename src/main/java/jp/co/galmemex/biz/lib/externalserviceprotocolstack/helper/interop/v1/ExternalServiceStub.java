/*
 * Serves one side of the IExternalService binder interface. A client first calls hello to agree on
 * a protocol version and register a callback, then calls invoke to run named functions, and the
 * service pushes events back through postEvent. The Builder is the only way to get an instance.
 * Its build() starts the main and sub worker HandlerThreads, creates a resolver that maps each
 * InvokingThread value to a Handler, and gives that resolver to a new FunctionStore, so build()
 * must run before any other method. Function calls, the handshake listener and disposal of the
 * store are each passed to Caller.call with a handler chosen by that resolver.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalService;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalServiceClientCallback;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.InvokingThread;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Caller;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloRequest;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloResult;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.InvokeResult;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ExternalService Stub
 *
 */
public final class ExternalServiceStub extends IExternalService.Stub implements Disposable {

    public static final String TAG = "ExternalService.v1";

    /**
     * Together with SUPPORTED_PROTOCOL_VERSION_MAX this bounds the versions hello can agree on;
     * with both at 1, version 1 is the only one that can be chosen.
     */
    public static final int SUPPORTED_PROTOCOL_VERSION_MIN = 1;

    public static final int SUPPORTED_PROTOCOL_VERSION_MAX = 1;

    private final Context mContext;

    /**
     * Returned to clients as HelloResult.serviceName; the Builder may replace this default.
     */
    private String mServiceName = "ExternalService";

    private OnHandshakingListener mOnHandshakingListener;

    /**
     * Picks the handler that runs the handshake listener in hello and the function store's
     * disposal in dispose; it stays Worker unless the two-argument setOnHandshakingListener sets
     * another value.
     */
    private InvokingThread mOnHandshakingListenerThread = InvokingThread.Worker;

    /**
     * Null until hello stores the client's callback, and null again after dispose; postEvent
     * reports false while it is null.
     */
    private IExternalServiceClientCallback mClientCallback;

    private HandlerThread mMainWorkerHandlerThread;

    private HandlerThread mSubWorkerHandlerThread;

    /**
     * Set only in build(); resolves InvokingThread values to the handlers of the main looper and
     * the two worker threads.
     */
    private InvokingThreadResolver mThreadResolver;

    private FunctionStore mFunctionStore;

    /**
     * Zero means no version is agreed: before hello, after a hello whose ranges do not overlap,
     * and after dispose.
     */
    private int mUsingProtocolVersion = 0;

    /**
     * Starts empty and is replaced only when a hello request carries non-empty extra JSON.
     */
    private JSONArray mHelloParams = new JSONArray();


    private ExternalServiceStub(Context context) {
        mContext = context;
    }

    /**
     * Shuts down in a fixed order. The function store is disposed first, through the listener's
     * handler, while the worker threads are still running and can process that call. Then both
     * worker threads are told to quit, and the agreed version and client callback are cleared.
     */
    public void dispose() {
        Log.i(TAG, String.format("disposing"));

        try {
            Caller.call(mThreadResolver.getInvokingThreadHandler(mOnHandshakingListenerThread), () -> {
                Log.d(TAG, String.format("disposing - functionStore"));
                mFunctionStore.dispose();
                return null;
            });
        }
        catch (Exception e) {
            // A failure while disposing the store is only logged, so thread shutdown still goes
            // ahead.
            Log.e(TAG, "disposing failed(functionStore)", e);
        }

        // quitSafely lets messages already due in each queue finish before the looper stops.
        mSubWorkerHandlerThread.quitSafely();
        mMainWorkerHandlerThread.quitSafely();
        mUsingProtocolVersion = 0;

        mClientCallback = null;

        Log.d(TAG, String.format("Stub : disposing OK"));
    }

    public Context getContext() { return mContext; }

    public FunctionStore getFunctionStore() { return mFunctionStore; }

    public Looper getWorkerThreadLooper() {
        return mMainWorkerHandlerThread.getLooper();
    }

    public Looper getSubWorkerThreadLooper() {
        return mSubWorkerHandlerThread.getLooper();
    }

    public int getUsingProtocolVersion() {
        return mUsingProtocolVersion;
    }

    public JSONArray getHelloParams() {
        return mHelloParams;
    }

    /**
     * Sends an event to the client registered by hello and returns true; it returns false when no
     * client is registered or the remote call throws RemoteException.
     */
    public boolean postEvent(EventInfo eventInfo) {
        // The field is read once into a local so that a dispose clearing it between the null check
        // and the call cannot cause a NullPointerException.
        IExternalServiceClientCallback clientCallback = mClientCallback;
        if (clientCallback == null) return false;

        boolean result = true;
        try { clientCallback.postEvent(eventInfo); }
        catch (RemoteException e) {
            Log.i(TAG, "postEvent is failed : " + e.toString());
            result = false;
        }
        return result;
    }

    @Override
    public void hello(IExternalServiceClientCallback clientCallback, HelloRequest request, HelloResult result) throws RemoteException {
        Log.i(TAG, "ClientHello : Received from " + request.clientName);
        Log.d(TAG, String.format("- min=%d, max=%d", request.minClientProtocolVersion, request.maxClientProtocolVersion));

        // The agreed version is the highest one inside both ranges. Example: a client offering 1
        // to 3 gives min = max(1, 1) = 1 and max = min(1, 3) = 1, so version 1 is used. A client
        // offering 2 to 3 gives min 2 and max 1, so the result is 0, meaning no match.
        int min = Math.max(SUPPORTED_PROTOCOL_VERSION_MIN, request.minClientProtocolVersion);
        int max = Math.min(SUPPORTED_PROTOCOL_VERSION_MAX, request.maxClientProtocolVersion);
        int usingProtocolVersion = min <= max ? max : 0;
        Log.d(TAG, String.format("- using protocol version=%d", usingProtocolVersion));

        result.serviceName = mServiceName;
        result.minServiceProtocolVersion = SUPPORTED_PROTOCOL_VERSION_MIN;
        result.maxServiceProtocolVersion = SUPPORTED_PROTOCOL_VERSION_MAX;
        result.usingProtocolVersion = usingProtocolVersion;

        // The version and callback are stored before the extra JSON is parsed, so they stay set
        // even if parsing throws below.
        mUsingProtocolVersion = usingProtocolVersion;
        mClientCallback = clientCallback;

        if (request.extraJSON != null && !request.extraJSON.isEmpty()) {
            try {
                mHelloParams = new JSONArray(request.extraJSON);
            } catch (JSONException e) {
                throw new RuntimeException("invalid hello request parameter JSON format.");
            }
        }

        // Any failure of the listener, including one reported through Caller.call, is logged and
        // sent back to the client as a RemoteException.
        if (mOnHandshakingListener != null) {
            try {
                Caller.call(mThreadResolver.getInvokingThreadHandler(mOnHandshakingListenerThread), () -> {
                    Log.d(TAG, String.format("- onHandshaking"));
                    mOnHandshakingListener.onHandshaking();
                    return null;
                });

            } catch (Exception e) {
                Log.e(TAG, "- onHandshaking call failed", e);
                throw new RemoteException("onHandshaking call failed.");
            }
        }

    }

    @Override
    public InvokeResult invoke(String functionName, String paramsJSON) {

        if (functionName == null) {
            throw new RuntimeException("invalid function name.");
        }
        Log.i(TAG, "invoke : " + functionName);
        Log.d(TAG, paramsJSON);

        JSONArray params;
        try {
            params = new JSONArray(paramsJSON);
        }
        catch (JSONException e) {
            throw new RuntimeException("invalid parameter JSON format.");
        }

        InvokeResult result;
        if (mFunctionStore != null) {
            try {
                String resultJSON = mFunctionStore.invoke(functionName, params);
                Log.d(TAG, "- invoke OK");
                result = new InvokeResult(resultJSON);
            }
            catch (ExecutionException e) {
                Log.e(TAG, "- invoke failed", e);
                result = new InvokeResult(e.getCause());
            }
            catch (Exception e) {
                Log.e(TAG, "- invoke failed", e);
                result = new InvokeResult(e);
            }
        }
        else {
            Log.e(TAG, "- invoke failed : function is not defined");
            result = new InvokeResult(new RuntimeException("function '" + functionName + "' is not defined."));
        }
        return result;
    }


    /**
     * Builder of {@link ExternalServiceStub}
     *
     */
    public static final class Builder {

        private ExternalServiceStub instance;

        public Builder(Context context) {
            instance = new ExternalServiceStub(context);
        }

        /**
         * set service name for {@link HelloResult}.serviceName
         *
         * @param serviceName  service name for {@link HelloResult}.serviceName
         * @return this instance
         */
        public Builder setServiceName(String serviceName) {
            instance.mServiceName = serviceName;
            return this;
        }

        /**
         * set data
         *
         * @param listener  listener for {@link ExternalServiceStub#hello(IExternalServiceClientCallback, HelloRequest, HelloResult)}'s handshake
         * @return this instance
         */
        public Builder setOnHandshakingListener(OnHandshakingListener listener) {
            instance.mOnHandshakingListener = listener;
            return this;
        }

        /**
         * set data
         *
         * @param listener         listener for {@link OnHandshakingListener#onHandshaking()}
         * @param invokingThread  execution thread for {@link OnHandshakingListener}
         * @return this instance
         */
        public Builder setOnHandshakingListener(OnHandshakingListener listener, InvokingThread invokingThread) {
            instance.mOnHandshakingListener = listener;
            instance.mOnHandshakingListenerThread = invokingThread;
            return this;
        }

        /**
         * build instance.
         *
         * @return {@link ExternalServiceStub} instance
         */
        public ExternalServiceStub build() {

            instance.mMainWorkerHandlerThread = new HandlerThread("FunctionStore : main worker thread");
            // Each thread is started before getLooper reads its looper below; getLooper returns
            // null for a thread that has not been started.
            instance.mMainWorkerHandlerThread.start();
            instance.mSubWorkerHandlerThread = new HandlerThread("FunctionStore : sub worker thread");
            instance.mSubWorkerHandlerThread.start();

            final Handler mainThreadHandler = new Handler(instance.mContext.getMainLooper());
            final Handler workerThreadHandler = new Handler(instance.mMainWorkerHandlerThread.getLooper());
            final Handler subWorkerThreadHandler = new Handler(instance.mSubWorkerHandlerThread.getLooper());
            // The handlers are created once here and captured by the lambda, so every lookup of
            // the same InvokingThread returns the same Handler. Any value other than the three
            // listed throws IllegalArgumentException.
            instance.mThreadResolver = thread -> {
                switch (thread) {
                    case Main:   { return mainThreadHandler; }
                    case Worker: { return workerThreadHandler; }
                    case SubWorker: {return subWorkerThreadHandler;}
                    default:    { throw new IllegalArgumentException("不正なデフォルトスレッド指定です"); }
                }
            };

            instance.mFunctionStore = new FunctionStore(instance.mContext, instance.mThreadResolver);

            return instance;
        }

    }

}
