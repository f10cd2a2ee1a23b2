/*
 * Persists the signed-in user and the installed database version in SharedPreferences: user fields
 * go in the user file and the version goes in config. saveUser and loadUser share keys, with the
 * icon under img and the phone under data. loadUser returns User.createDefault() unless both an
 * account id and a token are stored, so after clearUser the next load yields the default user.
 */
package com.m3.xingzuo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.m3.xingzuo.model.User;

public class UserStore {
	public static User loadUser(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("user", 0);
		String name = sp.getString("name", "");
		String accountId = sp.getString("num", "");
		String phone = sp.getString("data", "");
		String token = sp.getString("token", "");

		long birth = sp.getLong("birth", 0);
		String icon = sp.getString("img", "");

		// These defaults apply only to fields never saved: calendar type 1 and city 1001.
		int sex = sp.getInt("sex", 1);
		int cityId = sp.getInt("city_id", 1001);

		User user;
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(token)) {
			user = User.createDefault();
		} else {
			user = new User();
			user.setName(name);
			user.setDisplayName(name);
			user.setAccountId(accountId);
			user.phone = phone;
			user.setToken(token);
			user.setBirthTime(birth);
			user.setCityId(cityId);
			user.setIcon(icon);
			user.setCalendarType(sex);
			// Every stored user loads with selectedIndex 3, because saveUser does not persist it.
			user.selectedIndex = 3;
		}
		return user;
	}

	public static void saveDbVersion(Context context, int version) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		sp.edit().putInt("db_version", version).commit();
	}

	public static void saveUser(Context ctx, User u) {
		SharedPreferences sp = ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
		sp.edit().putString("name", u.getName()).putString("num", u.getAccountId()).putString("token", u.getToken())
				.putLong("birth", u.getBirthTime()).putString("img", u.getIcon()).putInt("sex", u.getCalendarType())
				.putString("data", u.phone).putInt("city_id", u.getCityId()).commit();
	}

	public static void clearUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	public static int getDbVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns 0 when no copy has been recorded, so any bundled version of 1 or more makes
		// AssetCopier copy the database.
		int preVersion = sp.getInt("db_version", 0);
		return preVersion;
	}
}
