/*
 * Supplies clock preview pages to a ViewPager, rendering each clock's bitmap off the UI thread and
 * caching it by clock id. getView decides which feature badges and pro mark each clock shows, then
 * either reuses a cached bitmap or applies the chosen time zone or places and starts LoadImages,
 * which shows a prototype image until genClock returns. The location, time zone and dual place
 * setters store the choice, clear the cache and call notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, every page is then rebuilt and rendered again.
 */
package com.mivavan.clockwiget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivavan.clockwiget.App;
import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomTypoClockInfo;
import com.mivavan.clockwiget.model.DigitalClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.MixClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.TypographyClockInfo;
import com.mivavan.clockwiget.model.UTimeZone;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ClockAdapter extends PagerAdapter {

	private ArrayList<ClockInfo> mData = new ArrayList<ClockInfo>();
	private Context mContext;
	private View.OnClickListener mListener;
	private UTimeZone mChosenTz;
	private Place mDualPlace1;
	private Place mDualPlace2;

	/**
	 * Keyed by clock id; each entry also records whether the bitmap was rendered without a usable
	 * place.
	 */
	private HashMap<Integer, ImagePack> mImageCache = new HashMap<Integer, ImagePack>();

	private float mScale = 1f;

	public ClockAdapter(Context context, ArrayList<ClockInfo> list, View.OnClickListener listener, float scale) {
		// If both arguments are null, the empty list from the field stays in place and getCount
		// returns 0.
		if (context != null || list != null) {
			this.mContext = context;
			this.mData = list;
		}
		this.mListener = listener;
		this.mScale = scale;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged, which is how new settings reach visible pages.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Always passes null, so each page gets a freshly inflated view.
		View view = getView(position, null);
		container.addView(view);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public View getView(int position, View view) {
		ViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.clock_item, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) view.findViewById(R.id.ivClock);
			holder.mImageView.setOnClickListener(mListener);
			holder.mDesBattery = (ImageView) view.findViewById(R.id.ivDesBattery);
			holder.mDesColor = (ImageView) view.findViewById(R.id.ivDesColor);
			holder.mDesWeather = (ImageView) view.findViewById(R.id.ivDesWeather);
			holder.mProMark = (ImageView) view.findViewById(R.id.ivProMark);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ClockInfo info = mData.get(position);

		// The pro mark shows only when App.isProVersion is false and the clock's isProVersion is
		// true.
		if (App.isProVersion(mContext) || !info.isProVersion()) {
			holder.mProMark.setVisibility(View.GONE);
		} else {
			holder.mProMark.setVisibility(View.VISIBLE);
		}

		// The checks run in order and the first matching type decides the badges; DIGITAL_HTC is
		// the only listed clock that hides the battery badge while showing weather.
		if (info instanceof CustomAnalogClockInfo) {
			holder.mDesColor.setVisibility(View.VISIBLE);
			holder.mDesBattery.setVisibility(View.GONE);
			holder.mDesWeather.setVisibility(View.GONE);
		} else if (info instanceof CustomTypoClockInfo) {
			holder.mDesColor.setVisibility(View.VISIBLE);
			holder.mDesBattery.setVisibility(View.VISIBLE);
			holder.mDesWeather.setVisibility(View.VISIBLE);
		} else if (info instanceof DigitalClockInfo || info instanceof TypographyClockInfo || info instanceof MixClockInfo || info instanceof DualClockInfo) {
			holder.mDesColor.setVisibility(View.GONE);
			if (info.getClockId() == Shared.ClockId.DIGITAL_HTC) {
				holder.mDesBattery.setVisibility(View.GONE);
			} else {
				holder.mDesBattery.setVisibility(View.VISIBLE);
			}
			holder.mDesWeather.setVisibility(View.VISIBLE);
		} else {
			holder.mDesColor.setVisibility(View.GONE);
			holder.mDesBattery.setVisibility(View.GONE);
			holder.mDesWeather.setVisibility(View.GONE);
		}

		// A cached bitmap is reused unless it was flagged for re-creation and a current place now
		// exists, e.g. a clock first drawn with no place is drawn again once getCurPlace returns a
		// place.
		if (mImageCache.containsKey(info.getClockId()) && (!mImageCache.get(info.getClockId()).mNeedReCreate || AppCache.getInstance(mContext).getCurPlace() == null)) {
			holder.mImageView.setImageBitmap(mImageCache.get(info.getClockId()).mBitmap);
		} else {
			// apply the chosen time zone or places before generating the image
			if (Util.isUsingTimeZone(info)) {
				info.setTimeZone(mChosenTz);
			} else if (info instanceof DualClockInfo){
				((DualClockInfo)info).getClockInfo1().setPlace(mDualPlace1);
				((DualClockInfo)info).getClockInfo2().setPlace(mDualPlace2);
			} else {
				// mChosenPlace is null until setLocation has been called.
				info.setPlace(mChosenPlace);
			}
			// Rendering is asynchronous; the result goes to this holder's image view.
			new LoadImages(holder, info).execute();
		}

		// The click listener set on this image view receives it, with the clock info as its tag.
		holder.mImageView.setTag(info);
		view.setTag(holder);
		return view;
	}

	public void onDestroy() {
		// Cached bitmaps are dropped and rendered again the next time their pages are built.
		mImageCache.clear();
	}

	public void onLowMemory() {
		mImageCache.clear();
	}

	private class ViewHolder {
		public ImageView mDesColor;
		public ImageView mDesBattery;
		public ImageView mDesWeather;
		public ImageView mImageView;
		public ImageView mProMark;
	}

	/**
	 * Shows the clock's prototype image, renders the real bitmap in the background, and caches and
	 * shows only a non-null result.
	 */
	private class LoadImages extends AsyncTask<Void, Void, Bitmap> {

		private ClockInfo mInfo;
		private ViewHolder mHolder;

		public LoadImages(ViewHolder holder, ClockInfo info) {
			this.mHolder = holder;
			this.mInfo = info;
		}

		@Override
		protected void onPreExecute() {
			mHolder.mImageView.setImageResource(mInfo.getPrototypeId());
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				ImagePack pack = new ImagePack();
				pack.mBitmap = result;
				// The flag is worked out after rendering, so it reflects the place state at the
				// time the bitmap was made.
				pack.mNeedReCreate = needReCreate(mInfo);
				mImageCache.put(mInfo.getClockId(), pack);
				mHolder.mImageView.setImageBitmap(result);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The scale is set on the shared ClockInfo itself before genClock runs.
			mInfo.setSizeFactor(mScale);
			return mInfo.genClock(mContext, false);
		}
	}

	/**
	 * Replaces the item at pos rather than inserting, so pos must be an existing index; only the
	 * new clock's cache entry is dropped.
	 */
	public void add(int pos, ClockInfo info) {
		mData.remove(pos);
		mData.add(pos, info);
		mImageCache.remove(info.getClockId());
		notifyDataSetChanged();
	}
	
	public void reset(){
		mImageCache.clear();
		notifyDataSetChanged();
	}

	public ClockInfo getClockInfo(int pos) {
		return mData.get(pos);
	}

	private Place mChosenPlace;

	public void setLocation(Place p) {
		mChosenPlace = p;
		// The first dual place is seeded with this place only while neither dual place has been
		// set.
		if (mDualPlace1 == null && mDualPlace2 == null) {
			mDualPlace1 = p;
		}
		mImageCache.clear();
		notifyDataSetChanged();
	}

	public void setTimeZone(UTimeZone tz) {
		mChosenTz = tz;
		mImageCache.clear();
		notifyDataSetChanged();
	}

	public void setDualLocations(Place p1, Place p2) {
		mDualPlace1 = p1;
		mDualPlace2 = p2;
		mImageCache.clear();
		notifyDataSetChanged();
	}

	public Place getChosenPlace() {
		return mChosenPlace;
	}

	/**
	 * True only for place-based clocks drawn with a missing place while there is no current place
	 * with a non-empty WOEID; clocks that use a time zone always give false.
	 */
	private boolean needReCreate(ClockInfo info) {
		boolean need = false;

		if (!Util.isUsingTimeZone(info)) {
			if (info instanceof DualClockInfo) {
				DualClockInfo dinfo = (DualClockInfo) info;
				need = (dinfo.getClockInfo1().getPlace() == null || dinfo.getClockInfo2().getPlace() == null) && (AppCache.getInstance(mContext).getCurPlace() == null || TextUtils.isEmpty(AppCache.getInstance(mContext).getCurPlace().getWOEID()));
			} else {
				need = info.getPlace() == null && (AppCache.getInstance(mContext).getCurPlace() == null || TextUtils.isEmpty(AppCache.getInstance(mContext).getCurPlace().getWOEID()));
			}
		}

		return need;
	}

	/**
	 * A cached bitmap together with the flag that asks for it to be drawn again once a place is
	 * known.
	 */
	private class ImagePack {
		public Bitmap mBitmap;
		public boolean mNeedReCreate;
	}
}
