/*
 * Parcelable record of a service name, a minimum and maximum protocol version, a chosen version
 * and an int field named extraJSON, set through its public fields or by readFromParcel.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class HelloResult implements Parcelable {

    public String serviceName;
    public int minServiceProtocolVersion;
    public int maxServiceProtocolVersion;
    /**
     * usingProtocolVersion starts at 0; the no-argument constructor leaves the other fields null
     * or 0.
     */
    public int usingProtocolVersion = 0;
    public int extraJSON;

    public HelloResult() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serviceName);
        out.writeInt(minServiceProtocolVersion);
        out.writeInt(maxServiceProtocolVersion);
        out.writeInt(usingProtocolVersion);
        out.writeInt(extraJSON);
    }

    protected HelloResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled; it reads in the order writeToParcel writes,
     * a string then four ints.
     */
    public void readFromParcel(Parcel in) {
        serviceName = in.readString();
        minServiceProtocolVersion = in.readInt();
        maxServiceProtocolVersion = in.readInt();
        usingProtocolVersion = in.readInt();
        extraJSON = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelloResult> CREATOR = new Creator<HelloResult>() {
        @Override
        public HelloResult createFromParcel(Parcel in) {
            return new HelloResult(in);
        }

        @Override
        public HelloResult[] newArray(int size) {
            return new HelloResult[size];
        }
    };

}
