/*
 * Keeps the objects whose @Invocable methods can be called by name. It builds one Function per
 * method when an object is added and looks the name up when invoke is called. Each Function gets
 * the Handler that the shared InvokingThreadResolver returns for its annotation's thread. dispose
 * passes disposal on to every added object that is Disposable.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;

import org.json.JSONArray;

/**
 * 関数ストアクラス
 */
public class FunctionStore implements Disposable {

    public static final String TAG = "ExternalService.v1";

    private final InvokingThreadResolver mResolver;

    /**
     * Every object passed to add, kept for find and dispose; as a HashSet, its iteration order is
     * not defined.
     */
    private final HashSet<Object> mFunctionHolderSet = new HashSet<>();

    /**
     * Maps function names to Functions; names are unique because add rejects duplicates.
     */
    private final HashMap<String, Function> mFunctionMap = new HashMap<>();

    public FunctionStore(Context context, InvokingThreadResolver threadResolver) {
        mResolver = threadResolver;
    }

    public void dispose() {

        for (Object instance : mFunctionHolderSet) {
            if (instance instanceof Disposable) {
                ((Disposable) instance).dispose();
            }
        }

    }

    /**
     * Returns the first added object that is an instance of clazz, in set iteration order, or null
     * when none matches.
     */
    public <T> T find(Class<T> clazz) {
        for (Object instance : mFunctionHolderSet) {
            if (clazz.isInstance(instance)) {
                return clazz.cast(instance);
            }
        }
        return null;
    }

    public FunctionStore add(Object[] instances) {
        return add(instances, null);
    }

    public FunctionStore add(Object[] instances, String namePrefix) {
        for (Object instance: instances) { add(instance, namePrefix); }
        return this;
    }

    public FunctionStore add(Object instance) {
        return add(instance, null);
    }

    public FunctionStore add(Object instance, String namePrefix) {
        Class<?> clazz = instance.getClass();

        mFunctionHolderSet.add(instance);
        for (Method method : clazz.getMethods()) {
            Invocable invocable = method.getAnnotation(Invocable.class);
            if (invocable == null) { continue; }
            
            Handler handler = mResolver.getInvokingThreadHandler(invocable.thread());
            Function func = new Function(handler, instance, method, namePrefix);
            if (mFunctionMap.containsKey(func.getFunctionName())) {
                throw new AssertionError("Duplicated function name '" + func.getFunctionName() + "'");
            }
            mFunctionMap.put(func.getFunctionName(), func);

            Log.d(TAG, "FunctionStore : add function '" + func.getFunctionName() + "'");
        }

        return this;
    }

    /**
     * Throws RuntimeException for an unknown name; otherwise returns the JSON text produced by the
     * Function.
     */
    public String invoke(String functionName, JSONArray paramJSONArray) throws Exception {

        Function f = null;
        if (mFunctionMap.containsKey(functionName)) { f = mFunctionMap.get(functionName); }
        if (f == null) { throw new RuntimeException("function '" + functionName + "' is not defined."); }

        return f.invoke(paramJSONArray);

    }

}
