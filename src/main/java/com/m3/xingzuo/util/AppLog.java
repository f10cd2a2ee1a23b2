/*
 * Debug logging gated by the enabled flag, which is off by default; both methods format the
 * message and write it at error level under one tag.
 */
package com.m3.xingzuo.util;

import android.util.Log;

public class AppLog {
	public static boolean enabled = false;
	private static String tag = "xing";

	public static void log(String msg) {
		if (enabled)
			Log.e(tag, LogFormatter.format(msg));
	}

	public static void logRaw(String msg) {
		if (enabled)
			Log.e(tag, LogFormatter.format(msg));
	}
}
