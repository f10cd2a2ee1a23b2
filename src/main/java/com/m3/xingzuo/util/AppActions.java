/*
 * Static helpers that pack a User into a Bundle and rebuild it, launch the input, main and
 * contacts-service components with the extras they read, and handle an expired session.
 * userToBundle and bundleToUser share one set of keys, so a key changed in one must change in the
 * other. The input launchers pass the type both as an extra and as the request code.
 * showGenderDialog wires a two-option dialog to GenderClickListener.
 */
package com.m3.xingzuo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.ContactsService;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.InputActivity;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.UserInfoActivity;

public class AppActions {

	public static int getIntentType(Intent intent) {
		// Returns 0 when the intent carries no type extra.
		return intent.getIntExtra("type", 0);
	}

	/**
	 * Fills the given bundle, or a new one when args is null. The keys differ from the field
	 * names: sex holds the calendar type, id holds userType, u_type holds selectedIndex and data
	 * holds phone.
	 */
	public static Bundle userToBundle(Bundle args, User user) {
		if (args == null) {
			args = new Bundle();
		}

		args.putInt("id", user.userType);
		args.putString("num", user.getAccountId());
		args.putString("token", user.getToken());
		args.putString("name", user.getDisplayName());
		args.putString("icon", user.getIcon());
		args.putInt("sex", user.getCalendarType());
		args.putLong("birth", user.getBirthTime());
		args.putInt("birth_type", user.getCalendarMode());
		args.putInt("city_id", user.getCityId());
		args.putInt("u_type", user.selectedIndex);
		args.putString("data", user.phone);
		return args;
	}

	/**
	 * Reverses userToBundle key for key; missing int and long keys read as 0 and missing strings
	 * as null. The stored name fills both name and display name. Location and chart are refreshed
	 * only after every field has been set.
	 */
	public static User bundleToUser(AppSession session, Bundle data) {
		String num = data.getString("num");
		String token = data.getString("token");
		String name = data.getString("name");
		String icon = data.getString("icon");
		int sex = data.getInt("sex");
		long birth = data.getLong("birth");
		int birthType = data.getInt("birth_type");
		int cityId = data.getInt("city_id");
		int userType = data.getInt("id");
		int selectedIndex = data.getInt("u_type");
		String phone = data.getString("data");

		User u = new User();
		u.setAccountId(num);
		u.setToken(token);
		u.setDisplayName(name);
		u.setName(name);
		u.setIcon(icon);
		u.setCalendarType(sex);
		u.setBirthTime(birth);
		u.setCalendarMode(birthType);
		u.setCityId(cityId);
		u.userType = userType;
		u.selectedIndex = selectedIndex;
		u.phone = phone;
		u.updateLocation(session.getDatabase());
		u.refreshChart();
		return u;
	}

	/**
	 * Forces a contacts refresh before returning to the main screen.
	 */
	public static void refreshContactsAndGoHome(Activity a) {
		startContactsService(a.getApplicationContext(), true);
		openMain(a);
	}

	public static void startInput(Activity a, int type) {
		// An empty info string means no info extra is added.
		startInputWithInfo(a, type, "");
	}

	public static void startInputWithData(Activity a, int type, Bundle data) {
		Intent intent = new Intent(a.getApplicationContext(), InputActivity.class);
		intent.putExtra("type", type);
		if (data != null) {
			intent.putExtra("data", data);
		}
		// The type doubles as the request code, so the result callback can tell which input
		// returned.
		a.startActivityForResult(intent, type);
	}

	public static void startInputWithInfo(Activity a, int type, String info) {
		Intent i = new Intent(a.getApplicationContext(), InputActivity.class);
		i.putExtra("type", type);
		if (!TextUtils.isEmpty(info)) {
			i.putExtra("info", info);
		}
		a.startActivityForResult(i, type);
	}

	/**
	 * Warns that the login has expired, reloads the session user, then broadcasts com.m3.relogin
	 * through the application context.
	 */
	public static void logout(Context context) {
		Toast.makeText(context.getApplicationContext(), "已过期，请重新登录", Toast.LENGTH_LONG).show();
		AppSession.getInstance().reloadUser();

		Intent i = new Intent();
		i.setAction("com.m3.relogin");
		context.getApplicationContext().sendBroadcast(i);
	}

	/**
	 * The update extra is always true; forced only sets is_force.
	 */
	public static void startContactsService(Context context, boolean forced) {
		Intent ss = new Intent(context, ContactsService.class);
		ss.putExtra("update", true);
		ss.putExtra("is_force", forced);
		context.startService(ss);
	}

	public static void putInfo(Intent intent, String info) {
		intent.putExtra("info", info);
	}

	public static void showGenderDialog(final UserInfoActivity pf, final String gender) {
		View layout = pf.getLayoutInflater().inflate(R.layout.b_pick_gender, null);
		View options1 = layout.findViewById(R.id.gender_male_option);
		View options2 = layout.findViewById(R.id.gender_female_option);

		final ImageView mIcon1 = (ImageView) layout.findViewById(R.id.gender_male_selected);
		final ImageView mIcon2 = (ImageView) layout.findViewById(R.id.gender_female_selected);
		// Ticks the female option for 女 and the male option for 男; any other value, null included,
		// leaves both unticked.
		if ("女".equals(gender)) {
			mIcon2.setImageResource(R.drawable.b_gender_selected);
			mIcon1.setImageBitmap(null);
		} else if ("男".equals(gender)) {
			mIcon1.setImageResource(R.drawable.b_gender_selected);
			mIcon2.setImageBitmap(null);
		} else {
			mIcon1.setImageBitmap(null);
			mIcon2.setImageBitmap(null);
		}

		final AlertDialog dialog = new AlertDialog.Builder(pf).setView(layout).create();
		// One listener serves both options and tells them apart by comparing the clicked view with
		// options1.
		GenderClickListener listener = new GenderClickListener(options1, mIcon1, mIcon2, pf, dialog);
		options1.setOnClickListener(listener);
		options2.setOnClickListener(listener);

		dialog.show();
	}

	public static String getInfo(Intent intent) {
		return intent.getStringExtra("info");
	}

	public static void openMain(Activity a) {
		Intent i = new Intent(a.getApplicationContext(), MainActivity.class);
		// CLEAR_TOP closes the activities above an existing MainActivity instead of stacking
		// another one on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a.startActivity(i);
	}
}
