/*
 * Adds a home-screen launcher shortcut for a given activity class, once per install. A flag in the
 * shortcut preferences records that the work is done. Before broadcasting the legacy
 * install-shortcut intent, it asks the default launcher's favorites provider whether a shortcut
 * with the app name already exists. When the launcher cannot be found or queried, the shortcut is
 * taken to exist and only the flag is set.
 */
package com.m3.xingzuo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.m3.xingzuo.R;

public class ShortcutHelper {
	/**
	 * Returns an empty string when no home activity resolves, or when the resolver answers with
	 * the platform's own package, as happens when no single launcher is the default.
	 */
	private static String getHomePackageName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				intent, 0);
		if (resolveInfo == null || resolveInfo.activityInfo == null) {
			return "";
		}
		if (resolveInfo.activityInfo.packageName.equals("android")) {
			return "";
		}
		return resolveInfo.activityInfo.packageName;
	}

	public static void createShortcut(Context context, Class cls) {
		SharedPreferences sp = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		if (!sp.getBoolean("is_install", false)) {
			// The app name is the title looked up in the launcher's favorites.
			if (!shortcutExists(context, context.getString(R.string.app_name))) {
				try {
					Intent shortcut = new Intent(
							"com.android.launcher.action.INSTALL_SHORTCUT");
					// Asks the launcher not to add a second shortcut with the same name.
					shortcut.putExtra("duplicate", false);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
							context.getString(R.string.app_name));
					Parcelable icon = Intent.ShortcutIconResource.fromContext(
							context, R.drawable.b_logo_nofity);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							icon);
					Intent inner = new Intent(context, cls);
					inner.setAction(Intent.ACTION_MAIN);
					inner.addCategory(Intent.CATEGORY_LAUNCHER);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, inner);
					context.sendBroadcast(shortcut);
					// The flag is set only after the broadcast is sent; if anything before it
					// throws, the flag stays false and the next call tries again.
					sp.edit().putBoolean("is_install", true).commit();
					Toast.makeText(context, "创建了桌面快捷方式", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The shortcut is present, or the launcher could not be checked; the flag is
				// recorded so the lookup is not repeated.
				sp.edit().putBoolean("is_install", true).commit();
			}
		}
	}

	private static boolean shortcutExists(Context context, String title) {
		// Starts as true, so an empty launcher package skips the query and reports the shortcut as
		// present.
		boolean result = true;
		String AUTHORITY = getHomePackageName(context);
		if (!TextUtils.isEmpty(AUTHORITY)) {
			try {
				Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
						+ ".settings/favorites?notify=true");
				Cursor c = context.getContentResolver().query(CONTENT_URI,
						null, "title=?", new String[] { title }, null);
				// A null cursor counts as no shortcut.
				result = (null != c && c.getCount() > 0);
				if (c != null) c.close();
			} catch (Exception ex) {
				// if the launcher cannot be queried, the shortcut is assumed to exist
			}
		}
		return result;
	}
}
