/*
 * Keeps the last known license status as an integer preference and talks to a separate license
 * checker through broadcasts. sendLicenseCheckingRequest broadcasts the check action. register
 * installs a receiver for the accept and reject actions and forwards each one to a callback. All
 * action strings come from resources, so the sender and the receiver must resolve the same values.
 * The caller owns the returned receiver.
 */
package com.mivavan.clockwiget.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivavan.clockwiget.R;
import com.mivavan.common.pref.MCIntegerPreference;

public class LicenseUtil {

	/**
	 * NAN is the value read when nothing is stored yet, so a status that was never checked is not
	 * mistaken for a rejection.
	 */
	public static int LICENSE_STATUS_NAN= 0;
	public static int LICENSE_STATUS_VALID= 1;
	public static int LICENSE_STATUS_NO= 2;
	
	public static int getLastLicenseStatus(Context context, int prefId) {
		MCIntegerPreference status = new MCIntegerPreference(context, prefId);
		return status.getValue(LICENSE_STATUS_NAN);
	}

	public static void setLicenseStatus(Context context, int prefId, int value) {
		MCIntegerPreference status = new MCIntegerPreference(context, prefId);
		status.setValue(value);
	}
	
	public static boolean isInvalidLicenseStatus(Context context, int pref){
		// Only an explicit NO counts as invalid; NAN and VALID both return false.
		return getLastLicenseStatus(context, pref)==LICENSE_STATUS_NO;
	}
	
	public static void sendLicenseCheckingRequest(Context ctx){
		Intent intent = new Intent(ctx.getString(R.string.action_check_license));
		ctx.sendBroadcast(intent);
	}
	
	public interface LicenseStatusCallBack{
		void onLicenseAccepted();
		void onLicenseRejected();
	}
	
	/**
	 * The receiver is returned so that the caller can pass it to unregisterReceiver when done, for
	 * example in onDestroy.
	 */
	public static BroadcastReceiver register(Context context, LicenseStatusCallBack callback){
		ResultReceiver receiver = new ResultReceiver(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getString(R.string.action_reject_license));
		filter.addAction(context.getString(R.string.action_accept_license));
		context.registerReceiver(receiver, filter);
		return receiver;
	}
	
	
	public static class ResultReceiver extends BroadcastReceiver{
		
		private LicenseStatusCallBack mCallBack;
		public ResultReceiver(LicenseStatusCallBack callback){
			this.mCallBack = callback;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null action, or any action other than the two registered ones, is ignored. Without
			// a handler argument, registerReceiver runs onReceive on the main thread, so the
			// callbacks run there too.
			String action = intent.getAction();
			if(action!=null){
				if(action.equals(context.getString(R.string.action_reject_license))){
					mCallBack.onLicenseRejected();
				} else if(action.equals(context.getString(R.string.action_accept_license))){
					mCallBack.onLicenseAccepted();
				}
			}
		}
	}
}
