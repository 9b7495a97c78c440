/*
 * Formats only when arguments are given, so a message with a literal % and no arguments is logged
 * unchanged.
 */
package com.mivavan.clockwiget.utils;

import android.util.Log;

/**
 * Short logging calls under one tag.
 */
public class L {
	private static final String TAG = "clockwiget";

	public static void e(String format, Object... args) {
		Log.e(TAG, args.length == 0 ? format : String.format(format, args));
	}
}
