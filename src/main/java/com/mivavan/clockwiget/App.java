package com.mivavan.clockwiget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mivavan.clockwiget.utils.LicenseUtil;

import org.dalritro.ad.AdUtil;

/**
 * Asks the licence checker for this install's status on start and keeps its answer; pro clocks
 * are open only while that answer is valid.
 */
public class App extends Application implements LicenseUtil.LicenseStatusCallBack {

	@Override
	public void onCreate() {
		super.onCreate();
		LicenseUtil.register(this, this);
		LicenseUtil.sendLicenseCheckingRequest(this);
	}

	@Override
	public void onLicenseAccepted() {
		LicenseUtil.setLicenseStatus(this, R.string.PREF_KEY_LICENSE_STATUS, LicenseUtil.LICENSE_STATUS_VALID);
	}

	@Override
	public void onLicenseRejected() {
		LicenseUtil.setLicenseStatus(this, R.string.PREF_KEY_LICENSE_STATUS, LicenseUtil.LICENSE_STATUS_NO);
	}

	public static boolean isProVersion(Context context) {
		return LicenseUtil.getLastLicenseStatus(context, R.string.PREF_KEY_LICENSE_STATUS) == LicenseUtil.LICENSE_STATUS_VALID;
	}

	public static void setupAds(Activity activity) {
		AdUtil.setup(activity, R.id.ad_container);
	}
}
