/*
 * Parcelable record holding the caller's package name, a minimum and maximum protocol version and
 * an extra JSON string.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class HelloRequest implements Parcelable {
    public String clientName;
    public int minClientProtocolVersion;
    public int maxClientProtocolVersion;
    public String extraJSON;

    public HelloRequest(Context context, int minClientProtocolVersion, int maxClientProtocolVersion, String extraJSON) {
        // The client name is always the supplied Context's package name, never a caller-chosen
        // string.
        this.clientName = context.getPackageName();
        // The min and max values are stored as given; no ordering between them is enforced here.
        this.minClientProtocolVersion = minClientProtocolVersion;
        this.maxClientProtocolVersion = maxClientProtocolVersion;
        this.extraJSON = extraJSON;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is string, int, int, string; the Parcel constructor must read in the same
        // sequence, or the later fields are misread.
        out.writeString(clientName);
        out.writeInt(minClientProtocolVersion);
        out.writeInt(maxClientProtocolVersion);
        out.writeString(extraJSON);
    }

    protected HelloRequest(Parcel in) {
        clientName = in.readString();
        minClientProtocolVersion = in.readInt();
        maxClientProtocolVersion = in.readInt();
        extraJSON = in.readString();
    }

    /**
     * Used by Android to rebuild a HelloRequest from a Parcel.
     */
    public static final Creator<HelloRequest> CREATOR = new Creator<HelloRequest>() {
        @Override
        public HelloRequest createFromParcel(Parcel in) {
            return new HelloRequest(in);
        }

        @Override
        public HelloRequest[] newArray(int size) {
            return new HelloRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
