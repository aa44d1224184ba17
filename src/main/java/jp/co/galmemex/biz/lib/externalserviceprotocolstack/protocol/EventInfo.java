/*
 * Parcelable carrier for an event's name, target and JSON parameter string, all three written and
 * read as strings.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo implements Parcelable {
    public String eventName;
    /**
     * No constructor sets eventTarget, so it stays null unless assigned before writing;
     * Parcel.writeString accepts null.
     */
    public String eventTarget;
    public String eventParamJSON;

    public EventInfo(String eventName) {
        this.eventName = eventName;
    }

    public EventInfo(String eventName, String eventParamJSON) {
        this.eventName = eventName;
        this.eventParamJSON = eventParamJSON;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads fields in exactly this order, so both must change together.
        out.writeString(eventName);
        out.writeString(eventTarget);
        out.writeString(eventParamJSON);
    }

    protected EventInfo(Parcel in) {
        eventName = in.readString();
        eventTarget = in.readString();
        eventParamJSON = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
