/*
 * Parcelable outcome of a call, holding either a JSON result string or a description of a
 * Throwable. A null exceptionClassName marks success. writeToParcel and readFromParcel use a
 * leading 1 or 0 flag and transfer only the matching fields.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.PrintWriter;
import java.io.StringWriter;

public class InvokeResult implements Parcelable {
    public String resultJSON = "";
    public String exceptionClassName = null;
    public String exceptionMessage = null;
    public String exceptionToString = null;
    public String exceptionStackTrace = null;

    public InvokeResult(String resultJSON) {
        this.resultJSON = resultJSON;
    }

    /**
     * This form sets exceptionClassName from getClass().getName(), which is never null, so such a
     * result always serialises as a failure; resultJSON keeps its "" default.
     */
    public InvokeResult(Throwable t) {
        this.exceptionClassName = t.getClass().getName();
        this.exceptionMessage = t.getMessage();
        this.exceptionToString = t.toString();

        // printStackTrace into a StringWriter captures the full trace, causes included, as one
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        this.exceptionStackTrace = sw.toString();
    }

    public void readFromParcel(Parcel in) {
        // Only the flagged branch's fields are overwritten, so reading into a used instance leaves
        // the other branch's earlier values.
        boolean isSuccess = in.readInt() != 0;
        if (isSuccess) {
            resultJSON = in.readString();
        } else {
            exceptionClassName = in.readString();
            exceptionMessage = in.readString();
            exceptionToString = in.readString();
            exceptionStackTrace = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        boolean isSuccess = exceptionClassName == null;
        out.writeInt(isSuccess ? 1 : 0);
        if (isSuccess) {
            out.writeString(resultJSON);
        } else {
            out.writeString(exceptionClassName);
            out.writeString(exceptionMessage);
            out.writeString(exceptionToString);
            out.writeString(exceptionStackTrace);
        }
    }

    protected InvokeResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvokeResult> CREATOR = new Creator<InvokeResult>() {
        @Override
        public InvokeResult createFromParcel(Parcel in) {
            return new InvokeResult(in);
        }

        @Override
        public InvokeResult[] newArray(int size) {
            return new InvokeResult[size];
        }
    };
}
