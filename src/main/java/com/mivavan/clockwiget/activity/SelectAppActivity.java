/*
 * Lets the user pick an app and returns the chosen entry's package and class name to the caller.
 * onCreate starts a background task that gathers every installed app with a launch intent, sorts
 * them by label and prepends fixed entries. Back on the UI thread the list is bound, then
 * LoadAppIcon fills in icons one by one and refreshes the adapter after each. mData is shared by
 * both tasks and the adapter. A tap returns RESULT_OK with the row's names and finishes the
 * activity.
 */
package com.mivavan.clockwiget.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mivavan.clockwiget.App;
import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.adapter.ArrayAdapter;
import com.mivavan.clockwiget.utils.LocaleUtil;
import com.mivavan.clockwiget.utils.Shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectAppActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private PackageManager mPm;

	private ArrayList<AppInfo> mData;
	private AppAdapter mAdapter;
	private boolean mNeedWeatherSite;
	private Drawable mDefaultIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress feature has to be requested before the content is set; it starts hidden and
		// the loader task shows it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_select_app);
		setProgressBarIndeterminateVisibility(false);
		App.setupAds(this);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra counts as true; with no intent at all the flag keeps its false
			// default.
			mNeedWeatherSite = intent.getBooleanExtra(Shared.NEED_WEATHER, true);
		}

		// Rows show this icon until LoadAppIcon has filled in the real one.
		mDefaultIcon = getPackageManager().getDefaultActivityIcon();

		mPm = getPackageManager();
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				setProgressBarIndeterminateVisibility(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; onPostExecute reads mData only after this returns.
				mData = loadLaunchableApps();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mAdapter = new AppAdapter(SelectAppActivity.this, mData);
				mListView.setAdapter(mAdapter);
				// Icons load after the list is shown, so names appear first.
				new LoadAppIcon(mData).execute();
			}

		}.execute();
	}

	/**
	 * Skips packages without a launch intent, sorts the rest by label, then inserts fixed rows on
	 * top, e.g. with the weather flag the list starts do nothing, editor, weather site, then the
	 * apps.
	 */
	private ArrayList<AppInfo> loadLaunchableApps() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		List<ApplicationInfo> ainfos = mPm.getInstalledApplications(0);
		if (ainfos != null) {
			Intent intent;
			AppInfo app;
			ComponentName cn;
			for (ApplicationInfo ainfo : ainfos) {
				intent = mPm.getLaunchIntentForPackage(ainfo.packageName);
				if (intent != null) {
					app = new AppInfo();
					app.mLaunchIntent = intent;
					cn = intent.getComponent();
					// With no component the names stay null, and LoadAppIcon gives such a row the
					// launcher icon.
					if (cn != null) {
						app.mClassName = cn.getClassName();
						app.mPackageName = cn.getPackageName();
					}
					app.mName = ainfo.loadLabel(mPm);
					app.mInfo = ainfo;

					apps.add(app);
				}
			}
		}
		// Sorting happens before the fixed rows are inserted, so they stay first whatever their
		// labels.
		Collections.sort(apps, new AppInfoComparator());

		AppInfo info = new AppInfo();
		info.mName = getString(R.string.do_nothing);
		info.mClassName = getString(R.string.do_nothing);
		info.mPackageName = getString(R.string.do_nothing);
		// This row uses the same string for name, class and package; LoadAppIcon recognises it by
		// package name.
		apps.add(0, info);

		info = new AppInfo();
		info.mName = getString(R.string.clock_widget_editor);
		// Empty names mark the editor row; the caller receives empty strings and LoadAppIcon gives
		// it the launcher icon.
		info.mClassName = "";
		info.mPackageName = "";
		apps.add(1, info);

		if (mNeedWeatherSite) {
			info = new AppInfo();
			info.mName = getString(R.string.weather_site);
			info.mClassName = getString(R.string.weather_site);
			info.mPackageName = getString(R.string.weather_site);
			apps.add(2, info);
		}
		return apps;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against an invalid position before reading the adapter.
		if (position != AdapterView.INVALID_POSITION) {
			AppInfo appInfo = mAdapter.getItem(position);
			if (appInfo != null) {
				Intent data = new Intent();
				data.putExtra(Shared.PACKAGE_NAME, appInfo.mPackageName);
				data.putExtra(Shared.ACTIVITY_NAME, appInfo.mClassName);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	class ViewHolder {
		ImageView mIconView;
		TextView mNameView;
	}

	/**
	 * Rows show the entry's label and its icon, or the default icon while it is still unloaded.
	 */
	class AppAdapter extends ArrayAdapter<AppInfo> {

		public AppAdapter(Context context, ArrayList<AppInfo> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// convertView supplied by ListView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_select_app, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.mIconView = (ImageView) convertView.findViewById(R.id.image_icon);
				holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setTag(holder);

			AppInfo app = getItem(position);
			if (app != null) {
				// mIcon may still be null here because icons are assigned by LoadAppIcon after the
				// list is bound.
				holder.mIconView.setImageDrawable(app.mIcon == null ? mDefaultIcon : app.mIcon);
				holder.mNameView.setText(app.mName);
			}
			return convertView;
		}
	}

	/**
	 * One row of the list; mInfo is null for the fixed rows, and mIcon is filled in later.
	 */
	class AppInfo {
		CharSequence mName;
		Drawable mIcon;
		Intent mLaunchIntent;
		String mClassName;
		String mPackageName;

		ApplicationInfo mInfo;
	}

	class LoadAppIcon extends AsyncTask<Void, Void, Void> {
		private ArrayList<AppInfo> mApps;

		public LoadAppIcon(ArrayList<AppInfo> apps) {
			mApps = apps;
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (AppInfo app : mApps) {
				// Empty class names get the launcher icon, the weather row its own icon, real apps
				// their loaded icon, and the do nothing row a transparent image.
				if (!TextUtils.isEmpty(app.mClassName)) {
					if (app.mName.equals(getString(R.string.weather_site))) {
						app.mIcon = getResources().getDrawable(R.drawable.ic_weather_partly_cloud_no_edit);
					} else if (!app.mPackageName.equals(getString(R.string.do_nothing))) {
						app.mIcon = app.mInfo.loadIcon(mPm);
					} else {
						app.mIcon = getResources().getDrawable(R.drawable.trans_small);
					}
				} else {
					app.mIcon = getResources().getDrawable(R.drawable.ic_launcher);
				}
				// One progress update per entry, so each icon appears as soon as it is loaded.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The spinner is hidden only once every icon has been assigned.
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Orders rows by label, ignoring case, e.g. "alpha" before "Beta"; a null entry or label is
	 * placed after the other row.
	 */
	class AppInfoComparator implements Comparator<AppInfo> {

		@Override
		public int compare(AppInfo lhs, AppInfo rhs) {
			if (lhs == null || lhs.mName == null) {
				return 1;
			}
			if (rhs == null || rhs.mName == null) {
				return -1;
			}
			return lhs.mName.toString().compareToIgnoreCase(rhs.mName.toString());
		}

	}
}
