/*
 * Tests FunctionStore through its own invoke, which takes an already parsed JSONArray and returns
 * the result as JSON text. Objects whose methods carry Invocable are registered with add,
 * optionally under a name prefix. The tests cover loose argument conversion, trailing default
 * parameters, how return values are rendered, and how names are resolved. The thread lambda maps
 * every thread kind to a Handler on the main looper.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalBoolean;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalInt;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalNumber;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.OptionalString;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Function の引数変換・省略可能な引数・戻り値と、FunctionStore の名前の扱い
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionStoreTest {

    /**
     * Test targets. unsupported shows that a long return type is accepted by add and rejected only
     * when called.
     */
    public static class Functions {
        @Invocable
        public String convert(int i, double d, boolean b, String s) {
            return i + "|" + d + "|" + b + "|" + s;
        }

        @Invocable("withDefaults")
        public String optional(int a, @OptionalInt(5) int b, @OptionalBoolean(true) boolean c,
                               @OptionalNumber(0.5) double d, @OptionalString("z") String e) {
            return a + "," + b + "," + c + "," + d + "," + e;
        }

        @Invocable
        public void nothing() {
        }

        @Invocable
        public String nullText() {
            return null;
        }

        @Invocable
        public JSONArray array() {
            return new JSONArray().put(1).put("a");
        }

        @Invocable
        public long unsupported() {
            return 1L;
        }
    }

    /**
     * A required parameter after an optional one is refused by add with AssertionError.
     */
    public static class RequiredAfterOptional {
        @Invocable
        public void f(@OptionalInt(1) int a, int b) {
        }
    }

    public static class IncompatibleDefault {
        @Invocable
        public void f(@OptionalString("x") int a) {
        }
    }

    private final FunctionStore mStore = new FunctionStore(RuntimeEnvironment.getApplication(),
            thread -> new Handler(Looper.getMainLooper()));

    private final Functions mFunctions = new Functions();

    /**
     * Parses params before the store sees them, so malformed JSON fails here with JSONException.
     */
    private String invoke(String name, String params) throws Exception {
        return mStore.invoke(name, new JSONArray(params));
    }

    @Test
    public void argumentsAreConvertedLoosely() throws Exception {
        mStore.add(mFunctions);
        // Traced: 2.9 truncates to int 2, the string "1.5" parses to 1.5, 1 becomes true, and 7
        // becomes the string "7". A String result comes back quoted as JSON text.
        assertEquals("\"2|1.5|true|7\"", invoke("convert", "[2.9, \"1.5\", 1, 7]"));
        // The string "12" parses as an int, true becomes 1.0, and "yes" becomes false instead of
        // failing.
        assertEquals("\"12|1.0|false|false\"", invoke("convert", "[\"12\", true, \"yes\", false]"));
        // "x" cannot become an int. The message names the first parameter convert.param1, so
        // parameters are numbered from 1.
        ClassCastException e = assertThrows(ClassCastException.class, () -> invoke("convert", "[\"x\", 1, 1, 1]"));
        assertTrue(e.getMessage().startsWith("invalid 'convert.param1'"));
    }

    @Test
    public void optionalTrailingParametersTakeTheirDefaults() throws Exception {
        mStore.add(mFunctions);
        // With [1], b to e are omitted and each takes its annotation default; supplying all five
        // values overrides every default.
        assertEquals("\"1,5,true,0.5,z\"", invoke("withDefaults", "[1]"));
        assertEquals("\"1,2,false,1.5,y\"", invoke("withDefaults", "[1, 2, false, 1.5, \"y\"]"));
        // [] omits the required a, and six values are more than the five parameters; both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> invoke("withDefaults", "[]"));
        assertThrows(IllegalArgumentException.class, () -> invoke("withDefaults", "[1, 2, true, 1, \"y\", 6]"));

        assertThrows(AssertionError.class, () -> mStore.add(new RequiredAfterOptional()));
        assertThrows(AssertionError.class, () -> mStore.add(new IncompatibleDefault()));
    }

    @Test
    public void returnValuesBecomeJsonText() throws Exception {
        mStore.add(mFunctions);
        // A void function yields an empty string, a null String yields an empty JSON string, and a
        // JSONArray is returned as its own JSON text.
        assertEquals("", invoke("nothing", "[]"));
        assertEquals("\"\"", invoke("nullText", "[]"));
        assertEquals("[1,\"a\"]", invoke("array", "[]"));
        assertThrows(RuntimeException.class, () -> invoke("unsupported", "[]"));
    }

    @Test
    public void namesAreUniqueAndUnknownNamesAreRefused() throws Exception {
        // Under the prefix "a." the function is reachable only as a.nothing, and find returns the
        // registered instance by its class. The bare name is then undefined, and a second
        // Functions under the same prefix collides with AssertionError.
        mStore.add(mFunctions, "a.");
        assertEquals("", invoke("a.nothing", "[]"));
        assertSame(mFunctions, mStore.find(Functions.class));

        RuntimeException e = assertThrows(RuntimeException.class, () -> invoke("nothing", "[]"));
        assertEquals("function 'nothing' is not defined.", e.getMessage());
        assertThrows(AssertionError.class, () -> mStore.add(new Functions(), "a."));
    }
}
