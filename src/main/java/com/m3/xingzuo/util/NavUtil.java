/*
 * Starts activities with optional string extras and shows short toasts. Both build on the
 * application context.
 */
package com.m3.xingzuo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Map;

/**
 * 跳转
 */
public class NavUtil {

	public static void start(Activity context, Class<?> zClass) {
		startWithExtras(context, zClass, null);
	}

	public static void startWithExtras(Activity context, Class<?> zClass, Map<String, String> extras) {
		// The Intent is built from the application context but started through the activity, so
		// the new screen opens from this activity.
		Intent intent = new Intent(context.getApplicationContext(), zClass);
		// A null or empty map adds no extras; each entry becomes a String extra.
		if (extras != null && !extras.isEmpty()) {
			for(String key : extras.keySet()) {
				intent.putExtra(key, extras.get(key));
			}
		}
		context.startActivity(intent);
	}
	
	public static void showToast(Context context, String message) {
		// Uses the application context so the toast does not hold on to the caller.
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
}
