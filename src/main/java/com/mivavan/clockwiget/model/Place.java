/*
 * Holds a place that a search found or that is kept as the current place, and passes it between
 * components as a Parcelable. The centroid supplies coordinates for lookups by position. Through
 * getCentroidString it also gives a second identity to places that have no WOEID. Each of the
 * three Admin parts is optional and may be null. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.mivavan.clockwiget.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A city or area: its WOEID, name, country, offset from GMT in hours, up to three administrative
 * parts and its centroid (x longitude, y latitude).
 */
public class Place implements Parcelable {

	/**
	 * One administrative part as a plain type and name pair. Its fields are public, and
	 * writeToParcel reads them directly.
	 */
	public static class Admin {
		public String mType;
		public String mName;

		public Admin(String type, String name) {
			mType = type;
			mName = name;
		}
	}

	/** Empty for a place known only by its name and centroid, as the database keeps it. */
	private String mWOEID = "";
	private String mName;
	private String mCountry;
	private float mTimeOffset;
	private PointF mCentroid;
	private Admin mAdmin1;
	private Admin mAdmin2;
	private Admin mAdmin3;

	public Place() {
	}

	public String getWOEID() {
		return mWOEID;
	}

	public void setWOEID(String woeid) {
		mWOEID = woeid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public float getTimeOffset() {
		return mTimeOffset;
	}

	public void setTimeOffset(float timeOffset) {
		mTimeOffset = timeOffset;
	}

	public PointF getCentroid() {
		return mCentroid;
	}

	public void setCentroid(PointF centroid) {
		mCentroid = centroid;
	}

	public void setCentroid(float longitude, float latitude) {
		mCentroid = new PointF(longitude, latitude);
	}

	/**
	 * "latitude;longitude" with two decimals, as WEATHER_INFO's location column keeps it; empty
	 * with no centroid.
	 */
	public String getCentroidString() {
		if (mCentroid == null) {
			return "";
		}
		// Locale.US keeps the decimal point a dot whatever the device language, and latitude (y)
		// comes first. For example, x 2.3522 and y 48.8566 give "48.86;2.35".
		return String.format(Locale.US, "%.2f;%.2f", mCentroid.y, mCentroid.x);
	}

	public Admin getAdmin1() {
		return mAdmin1;
	}

	public void setAdmin1(String type, String name) {
		mAdmin1 = new Admin(type, name);
	}

	public Admin getAdmin2() {
		return mAdmin2;
	}

	public void setAdmin2(String type, String name) {
		mAdmin2 = new Admin(type, name);
	}

	public Admin getAdmin3() {
		return mAdmin3;
	}

	public void setAdmin3(String type, String name) {
		mAdmin3 = new Admin(type, name);
	}

	@Override
	public String toString() {
		// For example, name "Oslo", country "Norway" and WOEID "7" give "Oslo, Norway (7)".
		return mName + ", " + mCountry + " (" + mWOEID + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mWOEID);
		dest.writeString(mName);
		dest.writeString(mCountry);
		dest.writeFloat(mTimeOffset);
		dest.writeParcelable(mCentroid, flags);
		// Each Admin is written as a flag int, 1 if present and 0 if absent. Its type and name
		// follow only when it is present, and the constructor below reads the flag first to learn
		// whether two strings follow.
		for (Admin admin : new Admin[] { mAdmin1, mAdmin2, mAdmin3 }) {
			dest.writeInt(admin == null ? 0 : 1);
			if (admin != null) {
				dest.writeString(admin.mType);
				dest.writeString(admin.mName);
			}
		}
	}

	protected Place(Parcel in) {
		mWOEID = in.readString();
		mName = in.readString();
		mCountry = in.readString();
		mTimeOffset = in.readFloat();
		// PointF's class loader lets readParcelable rebuild the centroid, and a null centroid
		// written above comes back as null.
		mCentroid = in.readParcelable(PointF.class.getClassLoader());
		mAdmin1 = in.readInt() == 1 ? new Admin(in.readString(), in.readString()) : null;
		mAdmin2 = in.readInt() == 1 ? new Admin(in.readString(), in.readString()) : null;
		mAdmin3 = in.readInt() == 1 ? new Admin(in.readString(), in.readString()) : null;
	}

	public static Creator<Place> CREATOR = new Creator<Place>() {
		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}

		@Override
		public Place createFromParcel(Parcel source) {
			return new Place(source);
		}
	};
}
