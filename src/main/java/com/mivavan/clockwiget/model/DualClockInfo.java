package com.mivavan.clockwiget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivavan.clockwiget.utils.Shared;

/**
 * Two mix clocks drawn side by side, each at its own place. Clock 1 is the main one; clock 2
 * draws the variant a mix face keeps for the other clock.
 */
public class DualClockInfo extends ClockInfo {
	private MixClockInfo mClock1 = new MixClockInfo();
	private MixClockInfo mClock2 = new MixClockInfo();

	public DualClockInfo() {
	}

	public MixClockInfo getClockInfo1() {
		return mClock1;
	}

	public void setClock1(MixClockInfo clock) {
		mClock1 = clock;
	}

	public MixClockInfo getClockInfo2() {
		return mClock2;
	}

	public void setClock2(MixClockInfo clock) {
		mClock2 = clock;
	}

	/**
	 * The mix face each dual clock is made of.
	 */
	private int getMixClockId() {
		switch (mClockId) {
		case Shared.ClockId.DUAL_CIRCLE:
			return Shared.ClockId.MIX_CIRCLE;
		case Shared.ClockId.DUAL_SIMPLE:
			return Shared.ClockId.MIX_SIMPLE;
		default:
			return Shared.ClockId.MIX_GENDER;
		}
	}

	@Override
	public Bitmap genClock(Context context, boolean onUpdate) {
		mClock1.setClockId(getMixClockId());
		mClock2.setClockId(getMixClockId());
		mClock1.setMainClock(true);
		mClock2.setMainClock(false);
		Bitmap bm1 = mClock1.genClock(context, onUpdate);
		Bitmap bm2 = mClock2.genClock(context, onUpdate);
		if (bm1 == null || bm2 == null) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(bm1.getWidth() + bm2.getWidth(), Math.max(bm1.getHeight(), bm2.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(bm1, 0, (bm.getHeight() - bm1.getHeight()) / 2, null);
		canvas.drawBitmap(bm2, bm1.getWidth(), (bm.getHeight() - bm2.getHeight()) / 2, null);
		return bm;
	}

	@Override
	public ClockInfo clone() {
		DualClockInfo info = new DualClockInfo();
		info.copy(this);
		info.mClock1 = (MixClockInfo) mClock1.clone();
		info.mClock2 = (MixClockInfo) mClock2.clone();
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAppWidgetId);
		dest.writeInt(mClockId);
		dest.writeInt(mPrototypeId);
		dest.writeInt(mIsPro ? 1 : 0);
		dest.writeFloat(mSizeFactor);
		dest.writeString(mPackageName);
		dest.writeString(mActivityName);
		mClock1.writeToParcel(dest, flags);
		mClock2.writeToParcel(dest, flags);
	}

	protected DualClockInfo(Parcel in) {
		mAppWidgetId = in.readInt();
		mClockId = in.readInt();
		mPrototypeId = in.readInt();
		mIsPro = in.readInt() == 1;
		mSizeFactor = in.readFloat();
		mPackageName = in.readString();
		mActivityName = in.readString();
		mClock1 = MixClockInfo.CREATOR.createFromParcel(in);
		mClock2 = MixClockInfo.CREATOR.createFromParcel(in);
	}

	public static Parcelable.Creator<DualClockInfo> CREATOR = new Parcelable.Creator<DualClockInfo>() {
		@Override
		public DualClockInfo[] newArray(int size) {
			return new DualClockInfo[size];
		}

		@Override
		public DualClockInfo createFromParcel(Parcel source) {
			return new DualClockInfo(source);
		}
	};
}
