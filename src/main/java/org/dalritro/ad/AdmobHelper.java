/*
 * Implements the ad interface with empty setup and destroy, while hasAds returns true.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdmobHelper implements AdmobHelperInf {
	@Override
	public void onDestroy() {
	}

	@Override
	public void setup(Activity context, ViewGroup container, String id, boolean isRequestAd) {
	}

	@Override
	public boolean hasAds() {
		return true;
	}
}
