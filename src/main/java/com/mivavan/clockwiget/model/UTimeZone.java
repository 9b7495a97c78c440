/*
 * Holds one time zone entry as an id, a display name and an offset in hours kept as a float, and
 * turns that offset into a "GMT+hh:mm" label for display. Instances pass between Android
 * components through Parcelable, so writeToParcel and the Parcel constructor have to write and
 * read the fields in the same order.
 */
package com.mivavan.clockwiget.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UTimeZone implements Parcelable {

    private String mId;
    private String mDisplayName;
    private float mOffset;

    public UTimeZone() {
    }

    public UTimeZone(String id, String displayName, float offset) {
        this.mId = id;
        this.mDisplayName = displayName;
        this.mOffset = offset;
    }


    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public float getOffset() {
        return mOffset;
    }

    public void setOffset(float offset) {
        mOffset = offset;
    }

    /**
     * Splits the fractional hour offset into whole hours and minutes and pads each to two digits.
     * For example, -5.5 gives sign "-", h = 5 and minutes = (int)(0.5 * 60) = 30, so the label is
     * "GMT-05:30". Minutes are truncated, not rounded.
     */
    public String getFullGMT() {
        StringBuilder builder = new StringBuilder();
        builder.append("GMT");
        if (mOffset < 0) builder.append("-");
        else builder.append("+");
        float f = Math.abs(mOffset);
        int h = (int) f;
        builder.append(h > 9 ? h + "" : "0" + h).append(":");
        int minutes = (int) ((f - h) * 60);
        builder.append(minutes > 9 ? minutes + "" : "0" + minutes);
        return builder.toString();
    }

    @Override
    public String toString() {
        return getDisplayName() + "(" + getFullGMT() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here (id, display name, offset) must match the read order in the protected
        // Parcel constructor below. Otherwise the fields come back shifted.
        parcel.writeString(getId());
        parcel.writeString(getDisplayName());
        parcel.writeFloat(getOffset());
    }

    protected UTimeZone(Parcel parcel) {
        setId(parcel.readString());
        setDisplayName(parcel.readString());
        setOffset(parcel.readFloat());
    }

    public static Creator<UTimeZone> CREATOR = new Creator<UTimeZone>() {
        @Override
        public UTimeZone[] newArray(int size) {
            return new UTimeZone[size];
        }

        @Override
        public UTimeZone createFromParcel(Parcel source) {
            return new UTimeZone(source);
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two zones are equal only when the other id is non-empty and equals this id, and the two
        // offsets are exactly equal as floats. The display name is not compared, and a zone with
        // an empty id is never equal to anything.
        if (o != null && o instanceof UTimeZone) {
            UTimeZone other = (UTimeZone) o;
            if (!TextUtils.isEmpty(other.getId()) && other.getId().equals(getId())
                    && other.getOffset() == getOffset()) {
                return true;
            }
        }
        return false;
    }
}
