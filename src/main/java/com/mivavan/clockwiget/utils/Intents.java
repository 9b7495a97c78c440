/*
 * Wraps Android Intent launching for the rest of the app. Each start helper builds an Intent, adds
 * FLAG_ACTIVITY_NEW_TASK where the caller may hold only a plain Context, and catches any
 * Throwable, so a missing handler or a bad argument is logged instead of crashing the caller. Only
 * the two startActivity overloads report whether the start succeeded. launchOrIntroduceApp
 * combines existApp and launchApp, and it falls back to a dialog whose positive button reuses
 * startMarketAppActivity. No state is kept between calls.
 */
package com.mivavan.clockwiget.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;

import java.util.List;

public class Intents {

	/**
	 * Returns true only when startActivity returned without throwing. No NEW_TASK flag is added,
	 * so a non-Activity context can make the platform throw, and this is caught and reported as
	 * false.
	 */
	public static boolean startActivity(Context context, Class clazz) {
		boolean success = false;
		try {
			Intent i = new Intent(context, clazz);
			context.startActivity(i);
			success = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return success;
	}

	/**
	 * Takes an Activity because startActivityForResult exists only there. The result comes back to
	 * that activity's onActivityResult carrying requestCode.
	 */
	public static boolean startActivity(Activity context, Class clazz,
			int requestCode) {
		boolean success = false;
		try {
			Intent i = new Intent(context, clazz);
			context.startActivityForResult(i, requestCode);
			success = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return success;
	}

	public static void startEmailIntent(Context context, String emailAddress,
			String subject, String content) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("plain/text");
			// EXTRA_EMAIL expects a String array of recipients, so the single address is wrapped
			// in a one-element array.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, content);
			// NEW_TASK lets this work from a service, receiver or widget context as well as from
			// an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void startMarketAppActivity(Context context,
			String packageName) {
		try {
			// getString with an argument formats the resource pattern by String.format rules,
			// inserting packageName into the pattern's placeholder.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context
					.getString(R.string.common_market_app_pattern, packageName)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openUrl(Context context, String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openUrl(Context context, int resId) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context
					.getString(resId)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void startMarketDevActivity(Context context,
			String author) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context
					.getString(R.string.common_market_dev_pattern, author)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Unlike the other helpers, a failure here is dropped without logging.
			context.startActivity(i);
		} catch (Throwable t) {
		}

	}

	/**
	 * get Launch Intent
	 * 
	 * @param packageName
	 *            packageName
	 * @param activityName
	 *            activityName
	 */
	public static Intent getLaunchIntent(String packageName,
			String activityName) {
		// Only builds the intent and leaves starting it to the caller. The explicit ComponentName
		// skips intent resolution, so a wrong package or activity name surfaces when the caller
		// starts the intent, not here.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, activityName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void startMarketAppActivityForResult(Activity activity,
			String pkg, int REQUEST_ID) {
		try {
			// No NEW_TASK flag here, because a result can only be delivered back to an activity
			// started in the caller's task.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity
					.getString(R.string.common_market_app_pattern, pkg)));
			activity.startActivityForResult(i, REQUEST_ID);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Tries the standard app-details settings screen first, with a "package:" URI. If starting it
	 * throws, it retries an explicit settings component that takes the package name in a "pkg"
	 * extra. Errors from the second attempt are only logged.
	 */
	public static void showPackageDetail(Context activity, String pkgName) {
		boolean ok = false;
		try {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri data = Uri.parse("package:" + pkgName);
			intent.setData(data);
			activity.startActivity(intent);
			ok = true;
		} catch (Throwable t) {
			ok = false;
			t.printStackTrace();
		}
		if (!ok) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("pkg", pkgName);
				activity.startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Check is there any application than can accept the intent.
	 * 
	 * @param action
	 *            Example: Intent.ACTION_VIEW
	 */
	public static boolean isIntentAvailable(Context context, String action,
			String mimetype, String scheme) {
		final PackageManager packageManager = context.getPackageManager();
		// Builds a probe intent and only asks which activities could handle it; nothing is
		// started.
		final Intent intent = new Intent(action);
		Uri fakerUri = null;
		if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimetype)) {
			fakerUri = Uri.parse(scheme + "://hyper/faker");
			intent.setDataAndType(fakerUri, mimetype);
		} else if (!TextUtils.isEmpty(scheme)) {
			fakerUri = Uri.parse(scheme + "://hyper/faker");
			intent.setData(fakerUri);
		} else if (!TextUtils.isEmpty(mimetype)) {
			intent.setType(mimetype);
		}
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which implicit
		// startActivity calls require.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void launchOrIntroduceApp(final Activity activity,
			int title, int content, int... pkgs) {
		// Each pkgs entry is a string resource id holding a package name. The ids are tried in
		// order: the first installed package that launches wins, and a failed launch moves on to
		// the next id.
		if (pkgs == null || pkgs.length == 0) {
			return;
		}
		for (int pkgId : pkgs) {
			final String packageName = activity.getString(pkgId);
			if (Intents.existApp(activity, packageName)) {
				try {
					Intents.launchApp(activity, packageName);
					return;
				} catch (Throwable t) {
				}
			}
		}
		// Reached only when no listed package was installed and launchable. The Download button
		// opens the store page for the first id only.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(content).setTitle(title)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intents.startMarketAppActivity(activity,
								activity.getString(pkgs[0]));
						dialog.dismiss();
					}
				});
		AlertDialog mDialog = builder.create();
		mDialog.show();
	}


	/**
	 * Callers must handle the failure cases; launchOrIntroduceApp catches every Throwable and
	 * moves on to the next package.
	 */
	public static void launchApp(Context context, String packageName)
			throws PackageManager.NameNotFoundException, ActivityNotFoundException {
		final PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}

	public static boolean existApp(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			// Flags 0 asks for no optional metadata, because only existence matters here. An
			// unknown package throws NameNotFoundException, which maps to false.
			ApplicationInfo appinfo = packageManager.getApplicationInfo(
					packageName, 0);
			if (appinfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}

}
