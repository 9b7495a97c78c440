/*
 * Loads an ad helper by class name through reflection on first use and forwards ad calls to it,
 * holding it in one static field. Every failure, including a missing class, is printed and
 * swallowed. Calls then do nothing, and hasAd returns false when no helper loads.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdUtil {
	private static AdmobHelperInf ad = null;

	public static boolean hasAd() {
		try {
			// Loading is retried on each call while the field is still null.
			if (ad == null) {
				init();
			}
			if (ad != null) {
				return ad.hasAds();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void init() {
		try {
			ad = (AdmobHelperInf) Class.forName("org.dalritro.ad.AdmobHelper").newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setup(Activity context, int containerId) {
		setup(context, (ViewGroup) context.findViewById(containerId), true);
	}

	public static void remove(Activity context, int containerId) {
		View view = context.findViewById(containerId);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static void setup(Activity context, ViewGroup container, boolean isRequestAd) {
		try {
			if (ad == null) {
				init();
			}
			if (ad != null) {
				// The ad unit id is read from a string resource on every setup.
				String id = context.getString(org.dalritro.adinf.R.string.ad_id);
				ad.setup(context, container, id, isRequestAd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {
		try {
			// destroy never loads the helper and leaves the field set afterward.
			if (ad != null) {
				ad.onDestroy();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
