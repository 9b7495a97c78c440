/*
 * Declares the calls through which an ad helper is set up in a view container, asked whether it
 * has ads, and released.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What AdUtil needs of an ad helper loaded by name.
 */
public interface AdmobHelperInf {
	void onDestroy();

	void setup(Activity context, ViewGroup container, String id, boolean isRequestAd);

	boolean hasAds();
}
