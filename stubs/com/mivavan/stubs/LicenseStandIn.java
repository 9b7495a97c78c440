/*
 * Stand-in for the licence checker, which is not part of this project: it answers every licence
 * check with a rejection, so pro clocks stay locked. Registered in the manifest for
 * R.string.action_check_license.
 */
package com.mivavan.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavan.clockwiget.R;

public class LicenseStandIn extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(context.getString(R.string.action_reject_license)));
	}
}
