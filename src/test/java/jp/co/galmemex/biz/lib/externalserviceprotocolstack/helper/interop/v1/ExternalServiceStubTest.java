/*
 * Checks ExternalServiceStub on its own, without a bound service. It covers hello negotiation when
 * no protocol version is shared, and a handshake listener whose failure fails hello. It also
 * covers the split between exceptions that invoke throws and exceptions reported inside
 * InvokeResult. Each test starts from a stub named "Service", and @After disposes whichever stub
 * the field holds at the end.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalServiceClientCallback;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloRequest;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloResult;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.InvokeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * hello のバージョン合わせと、invoke の引数・例外の扱い
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalServiceStubTest {

    /**
     * A registered function whose IOException has to come back inside the InvokeResult instead of
     * escaping invoke.
     */
    public static class Failing {
        @Invocable
        public void fail() throws IOException {
            throw new IOException("boom");
        }
    }

    private final Context mContext = RuntimeEnvironment.getApplication();

    private final IExternalServiceClientCallback mCallback = new IExternalServiceClientCallback.Stub() {
        @Override
        public void postEvent(EventInfo eventInfo) {
        }
    };

    /**
     * Not final, so failingHandshakeListenerFailsHello can swap in a stub with a listener.
     */
    private ExternalServiceStub mStub = new ExternalServiceStub.Builder(mContext).setServiceName("Service").build();

    @After
    public void dispose() {
        mStub.dispose();
    }

    @Test
    public void helloWithoutCommonVersionUsesZeroButKeepsCallback() throws Exception {
        HelloResult result = new HelloResult();
        // The client range 2..3 lies above the service maximum of 1, so no version is shared and
        // usingProtocolVersion is 0. The callback and the hello params ["p"] are still kept, which
        // is why postEvent returns true.
        mStub.hello(mCallback, new HelloRequest(mContext, 2, 3, "[\"p\"]"), result);
        assertEquals(0, result.usingProtocolVersion);
        assertEquals(1, result.maxServiceProtocolVersion);
        assertEquals("Service", result.serviceName);
        assertEquals("p", mStub.getHelloParams().getString(0));
        assertTrue(mStub.postEvent(new EventInfo("Event")));
    }

    @Test
    public void failingHandshakeListenerFailsHello() {
        // The default stub is disposed by hand because the field is overwritten next and @After
        // only disposes the replacement.
        mStub.dispose();
        mStub = new ExternalServiceStub.Builder(mContext).setOnHandshakingListener(() -> {
            throw new IllegalStateException();
        }).build();
        // An exception from the handshake listener is expected to reach the client as
        // RemoteException.
        assertThrows(RemoteException.class, () -> mStub.hello(mCallback, new HelloRequest(mContext, 1, 1, null), new HelloResult()));
    }

    @Test
    public void invokeThrowsOnlyForNullNameOrBadJson() {
        mStub.getFunctionStore().add(new Failing());
        // A null name, truncated JSON "[1," and a null parameter string are protocol errors thrown
        // out of invoke, unlike failures of the function itself.
        assertThrows(RuntimeException.class, () -> mStub.invoke(null, "[]"));
        assertThrows(RuntimeException.class, () -> mStub.invoke("fail", "[1,"));
        assertThrows(RuntimeException.class, () -> mStub.invoke("fail", null));
    }

    @Test
    public void functionsOwnExceptionIsReportedInResult() {
        mStub.getFunctionStore().add(new Failing());
        InvokeResult result = mStub.invoke("fail", "[]");
        assertEquals(IOException.class.getName(), result.exceptionClassName);
        assertEquals("boom", result.exceptionMessage);

        // An unknown name is not thrown; its message arrives in the result like any function
        // failure.
        result = mStub.invoke("missing", "[]");
        assertEquals("function 'missing' is not defined.", result.exceptionMessage);
    }
}
