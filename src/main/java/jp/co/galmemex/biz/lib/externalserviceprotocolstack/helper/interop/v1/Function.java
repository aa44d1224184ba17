/*
 * Wraps one @Invocable method so it can be called by name with a JSON array of arguments, with its
 * result returned as JSON text. The constructor works out the function name, the allowed argument
 * counts and the default values given by Optional annotations. invoke converts each JSON item to
 * its parameter's type with cast and fills missing trailing arguments from the defaults. It then
 * runs the method through Caller.call with the handler given at construction and turns the return
 * value into JSON text. Only boolean, int, double and String parameters are converted, and only
 * void, boolean, int, double, String and JSONArray return types are accepted.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import android.os.Handler;

import android.util.Pair;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalBoolean;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalInt;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalNumber;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalString;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalValueAnnotation;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Caller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 関数クラス
 */
public class Function {

    private final Handler mHandler;

    private final Object mTarget;

    private final Method mMethod;

    private final String mName;

    /**
     * Number of leading arguments a call must supply. It is one more than the index of the last
     * parameter without an Optional annotation, or 0 if every parameter has one.
     */
    private final int mMinParamCount;

    private final int mMaxParamCount;

    private final Class[] mParamTypes;

    /**
     * Default value for each parameter position, null for required ones; used for positions beyond
     * the supplied arguments.
     */
    private final Object[] mDefaultParams;

    public Function(Handler handler, Object target, Method method) {
        this(handler, target, method, null);
    }

    public Function(Handler handler, Object target, Method method, String namePrefix) {
        mHandler = handler;
        mTarget = target;
        mMethod = method;

        // 関数名の確定
        Invocable methodAnnotation = method.getAnnotation(Invocable.class);
        if (methodAnnotation == null) {
            throw new AssertionError("Function must have @Invocable annotation.");
        }

        // The name is the prefix followed by the annotation's value, or by the Java method name
        // when that value is empty. Example: prefix "calc." with a method add whose annotation has
        // no value gives "calc.add".
        String functionName = (namePrefix == null) ? "" : namePrefix;
        functionName += methodAnnotation.value().isEmpty() ? method.getName() : methodAnnotation.value();
        mName = functionName;

        // デフォルト値を有効にする仕様のため、連続しない OptionalXxxxx アノテーション は無効とする
        mParamTypes = method.getParameterTypes();
        Annotation[][] paramAnnotations = method.getParameterAnnotations();

        Object[] defaultParams = new Object[paramAnnotations.length];
        int optionalParamAppeared = 0;
        int minParamCount = 0;
        // Example: for (String s, @OptionalInt int n) the loop sets minParamCount to 1 at index 0
        // and records n's default at index 1, so one or two arguments are accepted. For (int a,
        // @OptionalInt int b, int c), index 2 is a required parameter after an optional one, so
        // the constructor throws.
        for (int i = 0; i < paramAnnotations.length; i++) {

            Pair<Class, Object> defaultValue = optionalAnnotationToValue(paramAnnotations[i]);
            if (defaultValue == null) {
                if (optionalParamAppeared != 0) {
                    throw new AssertionError(method.getName() + ".param" + (i+1) + " : can not be optional.");
                }
                minParamCount = (i+1);  // required param sequential order.
            } else {
                // A default is accepted only if its class can be assigned to the parameter type.
                // OptionalInt yields int.class, so it fits an int parameter but not a double or
                // long one.
                if (!mParamTypes[i].isAssignableFrom(defaultValue.first)) {
                    throw new AssertionError(method.getName() + ".param" + (i+1) + " : incompatible default value type.");
                }
                defaultParams[i] = defaultValue.second;
                optionalParamAppeared = 1;
            }

        }
        mDefaultParams = defaultParams;
        mMinParamCount = minParamCount;
        mMaxParamCount = paramAnnotations.length;

    }

    public String getFunctionName() { return mName; }

    /**
     * Arguments are converted on the calling thread before the method is handed to the handler, so
     * a count or type error is thrown without the method running.
     */
    public String invoke(JSONArray paramJSONArray) throws Exception {

        final Object[] methodParam = createArguments(paramJSONArray);

        Callable<Object> c = () -> {

            // Method.invoke wraps any exception thrown by the target method in
            // InvocationTargetException.
            return mMethod.invoke(mTarget, methodParam);

        };
        Object value = Caller.call(mHandler, c);

        // The result is formatted from the declared return type, and an unsupported type throws
        // only after the method has already run. Examples: true becomes true, the int 3 becomes 3,
        // the string a"b becomes "a\"b" with quotes, and void becomes an empty string.
        Class<?> returnType = mMethod.getReturnType();
        String json;
        if (returnType == void.class) {
            json = "";
        } else if (returnType == boolean.class) {
            json = (boolean) value ? "true" : "false";
        } else if (returnType == int.class) {
            json = JSONObject.numberToString((Integer) value);
        } else if (returnType == double.class) {
            json = JSONObject.numberToString((Double) value);
        } else if (returnType == String.class) {
            json = JSONObject.quote((String) value);
        } else if (returnType == JSONArray.class) {
            json = ((JSONArray) value).toString();
        } else {
            throw new RuntimeException("return type '" + returnType.toString() + "' of function '" + mName + "' is unsupported.");
        }
        return json;
    }

    private static Pair<Class, Object> optionalAnnotationToValue(Annotation[] paramAnnotations) {
        Annotation optionalAnnotation = null;
        for (Annotation annotation : paramAnnotations) {
            OptionalValueAnnotation marker = annotation.annotationType().getAnnotation(OptionalValueAnnotation.class);
            if (marker != null) {
                if (optionalAnnotation != null) {
                    throw new AssertionError("duplicated optional value annotation.");
                }
                optionalAnnotation = annotation;
            }
        }
        if (optionalAnnotation == null) {
            return null;
        }

        if (optionalAnnotation instanceof OptionalBoolean) {
            return new Pair<>(boolean.class, ((OptionalBoolean) optionalAnnotation).value());
        } else if (optionalAnnotation instanceof OptionalInt) {
            return new Pair<>(int.class, ((OptionalInt) optionalAnnotation).value());
        } else if (optionalAnnotation instanceof OptionalNumber) {
            return new Pair<>(double.class, ((OptionalNumber) optionalAnnotation).value());
        } else if (optionalAnnotation instanceof OptionalString) {
            return new Pair<>(String.class, ((OptionalString) optionalAnnotation).value());
        } else {
            return null;
        }
    }

    /**
     * Rejects argument counts outside mMinParamCount to mMaxParamCount and returns an array of
     * exactly mMaxParamCount entries. Example: with min 1, max 2 and defaults {null, 5}, ["x"]
     * yields {"x", 5}, [] throws for too few, and ["x", 1, 2] throws for too many.
     */
    private Object[] createArguments(JSONArray paramJSONArray) {

        if (paramJSONArray.length() < mMinParamCount) {
            throw new IllegalArgumentException("too few arguments(args=" + paramJSONArray.length() + ", min=" + mMinParamCount + ").");
        }
        if (paramJSONArray.length() > mMaxParamCount) {
            throw new IllegalArgumentException("too many arguments(args=" + paramJSONArray.length() + ", max="+ mMaxParamCount + ").");
        }

        Object[] result = new Object[mMaxParamCount];
        for (int i = 0; i < result.length; i++) {
            if (i < paramJSONArray.length()) {

                Object item;
                try { item = paramJSONArray.get(i); }
                catch (JSONException e) {
                    throw new RuntimeException("invalid param" + (i+1), e);
                }
                result[i] = cast(mParamTypes[i], item, i);

            } else {
                result[i] = mDefaultParams[i];
            }
        }

        return result;
    }

    /**
     * Converts one JSON item to a parameter type using Java's narrowing casts. For an int
     * parameter, 2.9 becomes 2, true becomes 1, and the text "12" is parsed to 12. For a boolean
     * parameter, any non-zero number is true, and text is true only when it equals "true" ignoring
     * case. A String parameter takes the item's toString, so a number or JSON object becomes its
     * text.
     */
    private Object cast(Class<?> paramType, Object fromParam, int index) {

        if (paramType == boolean.class) {
            if (fromParam == null) { return false; }     // JSONObject.NULL ではなく java の null
            else {
                Class<?> fromClazz = fromParam.getClass();
                if (fromClazz == boolean.class || fromClazz == Boolean.class) { return ((Boolean) fromParam).booleanValue(); }
                else if (fromClazz == char.class || fromClazz == Character.class) { return ((Character) fromParam).charValue() == '\0' ? false : true; }
                else if (fromClazz == byte.class || fromClazz == Byte.class) { return ((Byte) fromParam).byteValue() == 0 ? false : true; }
                else if (fromClazz == short.class || fromClazz == Short.class) { return ((Short) fromParam).shortValue() == 0 ? false : true; }
                else if (fromClazz == int.class || fromClazz == Integer.class) { return ((Integer) fromParam).intValue() == 0 ? false : true; }
                else if (fromClazz == long.class || fromClazz == Long.class) { return ((Long) fromParam).longValue() == 0 ? false : true; }
                else if (fromClazz == float.class || fromClazz == Float.class) { return ((Float) fromParam).floatValue() == 0f ? false : true; }
                else if (fromClazz == double.class || fromClazz == Double.class) { return ((Double) fromParam).doubleValue() == 0.0 ? false : true; }
                else if (fromClazz == String.class) {
                    return Boolean.valueOf((String) fromParam);
                }
            }
        } else if (paramType == int.class) {
            if (fromParam == null) { return 0; }     // JSONObject.NULL ではなく java の null
            else {
                Class<?> fromClazz = fromParam.getClass();
                if (fromClazz == boolean.class || fromClazz == Boolean.class) { return ((Boolean) fromParam).booleanValue() ? 1 : 0; }
                else if (fromClazz == char.class || fromClazz == Character.class) { return (int) ((Character) fromParam).charValue(); }
                else if (fromClazz == byte.class || fromClazz == Byte.class) { return (int) ((Byte) fromParam).byteValue(); }
                else if (fromClazz == short.class || fromClazz == Short.class) { return (int) ((Short) fromParam).shortValue(); }
                else if (fromClazz == int.class || fromClazz == Integer.class) { return ((Integer) fromParam).intValue(); }
                else if (fromClazz == long.class || fromClazz == Long.class) { return (int) ((Long) fromParam).longValue(); }
                else if (fromClazz == float.class || fromClazz == Float.class) { return (int) ((Float) fromParam).floatValue(); }
                else if (fromClazz == double.class || fromClazz == Double.class) { return (int) ((Double) fromParam).doubleValue(); }
                else if (fromClazz == String.class) {
                    try {
                        return Integer.parseInt((String) fromParam);
                    } catch (NumberFormatException e) {
                        // unparsable text is reported as a ClassCastException below
                    }
                }
            }
        } else if (paramType == double.class) {
            if (fromParam == null) { return 0; }     // JSONObject.NULL ではなく java の null
            else {
                Class<?> fromClazz = fromParam.getClass();
                if (fromClazz == boolean.class || fromClazz == Boolean.class) { return ((Boolean) fromParam).booleanValue() ? 1.0 : 0.0; }
                else if (fromClazz == char.class || fromClazz == Character.class) { return (double) ((Character) fromParam).charValue(); }
                else if (fromClazz == byte.class || fromClazz == Byte.class) { return (double) ((Byte) fromParam).byteValue(); }
                else if (fromClazz == short.class || fromClazz == Short.class) { return (double) ((Short) fromParam).shortValue(); }
                else if (fromClazz == int.class || fromClazz == Integer.class) { return (double) ((Integer) fromParam).intValue(); }
                else if (fromClazz == long.class || fromClazz == Long.class) { return (double) ((Long) fromParam).longValue(); }
                else if (fromClazz == float.class || fromClazz == Float.class) { return (double) ((Float) fromParam).floatValue(); }
                else if (fromClazz == double.class || fromClazz == Double.class) { return ((Double) fromParam).doubleValue(); }
                else if (fromClazz == String.class) {
                    try {
                        return Double.parseDouble((String) fromParam);
                    } catch (NumberFormatException e) {
                        // unparsable text is reported as a ClassCastException below
                    }
                }
            }
        } else if (paramType == String.class) {
            if (fromParam == null) { return null; }      // JSONObject.NULL ではなく java の null
            else { return fromParam.toString(); }
        }

        // Reached when no branch returned a value: the parameter type is outside the four handled
        // ones, no branch matches the item's class, or the text failed to parse.
        StringBuilder sb = new StringBuilder()
                .append("invalid '").append(mName).append(".param").append(index+1).append("'")
                .append(" : cannot cast from '").append(fromParam.getClass()).append("' to '").append(paramType).append("'");
        throw new ClassCastException(sb.toString());

    }
}
