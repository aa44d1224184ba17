/*
 * Round-trips protocol objects through a Parcel and checks that every written field reads back
 * unchanged.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Parcel に書いたものが読み戻せること
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelableTest {

    /**
     * Rewinds to position 0 after writing, because reading starts at the current data position,
     * which writing has moved to the end.
     */
    private static Parcel written(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void invokeResultReadsBackSuccessAndFailure() {
        // A success result keeps its JSON text and leaves exceptionClassName null.
        InvokeResult success = InvokeResult.CREATOR.createFromParcel(written(new InvokeResult("[1]")));
        assertEquals("[1]", success.resultJSON);
        assertNull(success.exceptionClassName);

        // Built from an exception, the result carries the class name, the message, the toString
        // text and a stack trace that includes this test's frames. resultJSON is the empty string,
        // not null.
        InvokeResult failure = InvokeResult.CREATOR.createFromParcel(written(new InvokeResult(new IllegalStateException("bad"))));
        assertEquals(IllegalStateException.class.getName(), failure.exceptionClassName);
        assertEquals("bad", failure.exceptionMessage);
        assertEquals("java.lang.IllegalStateException: bad", failure.exceptionToString);
        assertTrue(failure.exceptionStackTrace.contains("ParcelableTest"));
        assertEquals("", failure.resultJSON);
    }

    @Test
    public void helloResultIsRefilledByReadFromParcel() {
        HelloResult result = new HelloResult();
        result.serviceName = "Service";
        result.minServiceProtocolVersion = 1;
        result.maxServiceProtocolVersion = 2;
        result.usingProtocolVersion = 2;
        result.extraJSON = 7;

        // readFromParcel refills an existing object in place, the way hello fills a HelloResult
        // that the caller supplies.
        HelloResult read = new HelloResult();
        read.readFromParcel(written(result));
        assertEquals("Service", read.serviceName);
        assertEquals(1, read.minServiceProtocolVersion);
        assertEquals(2, read.maxServiceProtocolVersion);
        assertEquals(2, read.usingProtocolVersion);
        assertEquals(7, read.extraJSON);
    }
}
