/*
 * Profile form screen for name, gender, birthday, birth city and avatar. Its behavior is set by
 * the integer mode read from the "data" bundle. Row taps start input screens or dialogs, and their
 * results come back through onActivityResult into the fields and text views. The avatar is picked
 * with a crop intent and shrunk by compressAvatar. Submitting registers an account, inserts a
 * local contact or sends a friend's details to the server, and server replies arrive as event-bus
 * callbacks. In mode 4 an existing user is shown, and leaving checks for unsaved edits, either
 * saving them or asking whether to submit.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.app.BaseActivity;
import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.network.DetailResponse;
import com.m3.xingzuo.network.ItemResponse;
import com.m3.xingzuo.network.StatusResponse;
import com.m3.xingzuo.network.TokenResponse;
import com.m3.xingzuo.network.UserInfoResponse;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.view.IconView;
import com.m3.xingzuo.view.LoadingDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity {
	private View nameRow;
	private View genderRow;
	private View birthdayRow;
	private View cityRow;

	private IconView avatarView;
	private TextView nameView;
	private TextView genderView;
	private TextView birthdayView;
	private TextView cityView;
	private Button submitButton;
	private TextView friendNameView;
	private CheckBox inviteCheckBox;

	private String mobile;
	private String userId;
	private String password;
	private String sendCode;
	private String friendName;

	/**
	 * isLunar, cityId and birthTime hold the form's current values; in mode 4 they start from the
	 * shown user, and onActivityResult changes them.
	 */
	private boolean isLunar;
	private int cityId;
	private long birthTime;
	/**
	 * Target of the cropped avatar; compressAvatar replaces it with a new downscaled PNG, and its
	 * path is kept across recreation under "avatar_file".
	 */
	private File avatarFile;

	/**
	 * Read from the "type" key: 1 registration, 2 local contact, 3 friend info, 4 existing user;
	 * submit treats every value other than 2 and 3 as registration.
	 */
	private int mode;
	/**
	 * Holds either the intent's "data" bundle or a copy of the saved state; onSaveInstanceState
	 * writes it back so the mode and its keys survive recreation.
	 */
	private Bundle dataBundle;
	/**
	 * Set only in mode 4; checkUnsavedChanges compares the form against it.
	 */
	User user;
	ProgressDialog progressDialog;
	ProgressDialog waitDialog;
	/**
	 * loginDialog stays up across the register and my-info requests; submitDialog covers the
	 * friend-info request.
	 */
	private ProgressDialog loginDialog;
	private ProgressDialog submitDialog;

	/**
	 * Downscales the picked image into a new PNG under the app directory and returns the decoded
	 * bitmap. Sizes are read first without decoding pixels, then the sample size doubles until
	 * both sides fit within 300: for 1200x800, scale 2 gives 600x400, still too big, and scale 4
	 * gives 300x200, which fits. The picked file is deleted in either case; an unreadable image
	 * clears avatarFile and throws, which onActivityResult catches.
	 */
	private Bitmap compressAvatar(File f) {
		int outHeight;
		int outWidth;
		BitmapFactory.Options originalOptions = new BitmapFactory.Options();
		originalOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.toString(), originalOptions);
		outHeight = originalOptions.outHeight;
		outWidth = originalOptions.outWidth;
		int scale = 1;
		while (outHeight / scale > 300 || outWidth / scale > 300) {
			scale *= 2;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = false;
		o.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(f.toString(), o);
		// 删除原文件
		f.delete();
		if (bitmap == null) {
			// nothing readable was picked: no avatar file to submit
			avatarFile = null;
			throw new IllegalStateException("unreadable image " + f);
		}
		// 创建新文件名
		avatarFile = new File(session.getAppDir(), AppUtil.currentTimeSeconds() + ".PNG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(avatarFile);
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Shows a dropdown under the view with a delete option bound to the given symbol; the
	 * background drawable lets the focusable popup close on an outside touch.
	 */
	void showOptionPopup(View view, final int symbol) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_option, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		View deleteView = contentView.findViewById(R.id.option_delete);
		deleteView.setOnClickListener(new DeleteContactClickListener(this, symbol));
		popupWindow.showAsDropDown(view, 0, 0);
	}

	void showAvatarPopup(View view) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_user_info, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		View homeScreenView = contentView.findViewById(R.id.user_to_home_screen);
		View msgView = contentView.findViewById(R.id.user_to_msg);
		View inviteView = contentView.findViewById(R.id.user_invite_others);
		// Logged-out users get no invite or home-screen option; the message option stays visible.
		if (!session.isLoggedIn()) {
			inviteView.setVisibility(View.GONE);
			homeScreenView.setVisibility(View.GONE);
		}
		homeScreenView.setOnClickListener(new UserInfoSaveClickListener(this, popupWindow));
		msgView.setOnClickListener(new UserInfoMsgClickListener(this, popupWindow));
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * Returns whether the caller may leave now. Each form value that differs from the user's
	 * stored one replaces it, and unchanged values keep the stored ones. With no difference it
	 * writes nothing and returns true.
	 */
	private boolean checkUnsavedChanges() {
		boolean backHome = true;
		if (user == null) {
			return true;
		}
		String icon = user.icon;
		boolean modified = false;
		if (avatarFile != null && avatarFile.exists()) {
			modified = true;
			icon = avatarFile.toString();
		}
		String name = user.getName();
		if (!nameView.getText().toString().trim().equals(name)) {
			modified = true;
			name = nameView.getText().toString().trim();
		}
		int index = user.getCityId();
		if (cityId != user.getCityId()) {
			modified = true;
			index = cityId;
		}
		int degree = user.getCalendarType();
		int gender = genderView.getText().toString().trim().equals("女") ? 0 : 1;
		if (gender != user.getCalendarType()) {
			modified = true;
			degree = gender;
		}
		long timestamp = user.getBirthTime();
		if (birthTime != user.getBirthTime()) {
			modified = true;
			timestamp = birthTime;
		}
		boolean retrograde = user.getCalendarMode() == 1;
		if (isLunar != (user.getCalendarMode() == 1)) {
			modified = true;
			retrograde = isLunar;
		}
		// selectedIndex 1 writes the edits straight to the local contact and reports RESULT_OK on
		// success. 2 or 3 asks whether to submit and returns false, so the screen stays until a
		// dialog button is chosen. Other values leave the edits unsaved.
		if (modified) {
			if (user.selectedIndex == 1) {
				boolean updated = ContactDao.updateContactById(getApplicationContext(), user.userType, name, index, degree, icon, timestamp, retrograde);
				if (updated) {
					setResult(RESULT_OK);
				}
			} else if (user.selectedIndex == 2 || user.selectedIndex == 3) {
				String msg = "您编辑过本人资料，是否提交";
				// The prompt differs when userType is 0, the case the DetailResponse handler
				// treats as the session's own user.
				if (user.userType != 0) {
					msg = "您已编辑过用户信息，是否提交";
				}
				new AlertDialog.Builder(this).setMessage(msg).setNegativeButton("不提交", new UserInfoFinishClickListener(this))
						.setPositiveButton("提交", new UserInfoSendDialogListener(this, name, degree, timestamp, retrograde, index, icon)).create().show();
				backHome = false;
			}
		}
		return backHome;
	}

	/**
	 * Requests a square crop written as PNG into avatarFile, so avatarFile must be set before the
	 * call; the result returns with request code 7.
	 */
	private void pickAvatar() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra("crop", "true");
		intent.setType("image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(avatarFile));
		intent.putExtra("outputFormat", "PNG");
		startActivityForResult(Intent.createChooser(intent, "选择头像"), 7);
	}

	@Override
	protected void onContentAttached(View rootView) {
		nameRow = rootView.findViewById(R.id.item_name);
		genderRow = rootView.findViewById(R.id.item_gender);
		birthdayRow = rootView.findViewById(R.id.item_birthday);
		cityRow = rootView.findViewById(R.id.item_city);
		avatarView = (IconView) rootView.findViewById(R.id.user_avatar);
		nameView = (TextView) rootView.findViewById(R.id.item_name_value);
		genderView = (TextView) rootView.findViewById(R.id.item_gender_value);
		birthdayView = (TextView) rootView.findViewById(R.id.item_birthday_value);
		cityView = (TextView) rootView.findViewById(R.id.item_city_value);
		submitButton = (Button) rootView.findViewById(R.id.user_submit);
		friendNameView = (TextView) rootView.findViewById(R.id.friend_name);
		inviteCheckBox = (CheckBox) rootView.findViewById(R.id.invite_check);

		setClickListeners(avatarView, nameRow, genderRow, birthdayRow, cityRow, submitButton);
	}

	public void setGender(String gender) {
		genderView.setText(gender);
	}

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public void goBack() {
		// Only mode 4 checks for unsaved edits; when checkUnsavedChanges opens the submit dialog,
		// going back waits for that dialog.
		if (mode != 4) {
			super.goBack();
		} else {
			if (checkUnsavedChanges()) {
				super.goBack();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled results change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 7) {
				try {
					// A failed decode throws from compressAvatar and leaves the previous avatar
					// shown.
					Bitmap bitmap = compressAvatar(avatarFile);
					avatarView.setCircleBitmap(bitmap);
				} catch (Exception e) {
					// keep the current avatar if the picked image cannot be read
				}
			} else {
				TextView target = null;
				// The returned text goes to the row chosen by request code; an unknown code leaves
				// target null and nothing is shown.
				String value = AppActions.getInfo(data);
				switch (requestCode) {
					case 4:
						target = cityView;
						// Without a city_id extra the id falls back to 1001.
						cityId = data.getIntExtra("city_id", 1001);
						break;
					case 5:
						// A missing time gives 0, which submit then rejects as an empty birthday.
						birthTime = data.getLongExtra("time", 0);
						isLunar = data.getBooleanExtra("is_nongli", false);
						target = birthdayView;
						break;
					case 3:
						target = nameView;
						break;
				}
				if (target != null) {
					target.setText(value);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == avatarView) {
			// The crop output needs a target file, so one is named from the current time in
			// seconds if none exists yet.
			if (avatarFile == null) {
				avatarFile = new File(session.getAppDir(), AppUtil.currentTimeSeconds() + ".PNG");
			}
			pickAvatar();
		} else if (view == nameRow) {
			AppActions.startInputWithInfo(this, 3, nameView.getText().toString());
		} else if (view == genderRow) {
			AppActions.showGenderDialog(this, genderView.getText().toString());
		} else if (view == birthdayRow) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_nongli", isLunar);
			bundle.putLong("time", birthTime);
			AppActions.startInputWithData(this, 5, bundle);
		} else if (view == cityRow) {
			AppActions.startInputWithInfo(this, 4, cityId + "");
		} else if (view == submitButton) {
			String name = nameView.getText().toString().trim();
			String gender = genderView.getText().toString();
			// Checks run in this order and stop at the first failure; the name is not required in
			// mode 3, where the name row is hidden and the friend's name is sent instead.
			if (TextUtils.isEmpty(name) && mode != 3) {
				NavUtil.showToast(getApplicationContext(), "姓名不能为空!");
			} else if (TextUtils.isEmpty(gender)) {
				NavUtil.showToast(getApplicationContext(), "姓别不能为空!");
			} else if (birthTime == 0) {
				NavUtil.showToast(getApplicationContext(), "出生日期不能为空!");
			} else if (cityId <= 0) {
				NavUtil.showToast(getApplicationContext(), "出生地不能为空!");
			} else {
				String icon = "";
				if (avatarFile != null && avatarFile.exists()) {
					icon = avatarFile.toString();
				}
				int degree = "女".endsWith(gender) ? 0 : 1;
				if (mode == 3) {
					ProgressDialog dialog = new ProgressDialog(this);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					User user = session.getUser();
					submitDialog = LoadingDialogs.createLoadingDialog(this);
					submitDialog.show();
					// The birthday is sent as birthTime divided by 1000, as a string (1000000
					// becomes "1000"); the ItemResponse carries the submitted values so the
					// success handler can store them locally.
					ApiClient.updateFriendInfo(getApplicationContext(), user.getAccountId(), user.getToken(), mobile, friendName, degree, birthTime / 1000 + "", isLunar, cityId,
							icon, inviteCheckBox.isChecked(), new ItemResponse(mobile, friendName, cityId, degree, icon, birthTime, isLunar));
				} else if (mode == 2) {
					boolean added = ContactDao.insertLocalContact(getApplicationContext(), name, cityId, degree, icon, birthTime, isLunar);
					if (added) {
						NavUtil.showToast(getApplicationContext(), "添加成功");
						finish();
					} else {
						NavUtil.showToast(getApplicationContext(), "添加失败！");
					}
				} else {
					// Registration answers with a TokenResponse, which chains the my-info request,
					// so the same loading dialog covers both.
					loginDialog = LoadingDialogs.createLoadingDialog(this);
					ApiClient.register(getApplicationContext(), name, degree, birthTime / 1000 + "", isLunar, cityId, mobile, password, icon, userId, sendCode,
							new TokenResponse());
					loginDialog.show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_info);

		// A recreated instance rebuilds dataBundle from the saved state, which onSaveInstanceState
		// filled with the original bundle plus avatar_file.
		if (savedInstanceState != null) {
			dataBundle = new Bundle();
			dataBundle.putAll(savedInstanceState);
			if (savedInstanceState.containsKey("avatar_file")) {
				avatarFile = new File(savedInstanceState.getString("avatar_file"));
			}
		} else {
			dataBundle = getIntent().getBundleExtra("data");
		}
		// The view fields used from here on are assigned in onContentAttached, which must have run
		// by this point.
		mode = dataBundle.getInt("type");
		avatarView.loadIcon(R.drawable.panda, null);
		if (mode == 1) {
			mobile = dataBundle.getString("mobile");
			password = dataBundle.getString("pwd");
			userId = dataBundle.getString("id");
			sendCode = dataBundle.getString("sendcode");
		} else if (mode == 3) {
			mobile = dataBundle.getString("mobile");
			friendName = dataBundle.getString("f_name");
			nameRow.setVisibility(View.GONE);
			friendNameView.setVisibility(View.VISIBLE);
			inviteCheckBox.setVisibility(View.VISIBLE);
			friendNameView.setText(friendName);
			inviteCheckBox.setText(String.format("邀请%s加入星座不求人", friendName));
			if (!session.isLoggedIn()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				// The dialog cannot be dismissed without a choice, and both buttons close this
				// screen.
				builder.setMessage("登录后才能推荐！").setPositiveButton("登录", new UserInfoLoginListener(this)).setNegativeButton("取消", new UserInfoCancelListener(this));
				builder.create().show();
			}
		} else if (mode == 4) {
			// The form fields start from the shown user's values, so an untouched form counts as
			// unchanged in checkUnsavedChanges.
			user = AppActions.bundleToUser(session, dataBundle);
			cityId = user.getCityId();
			birthTime = user.getBirthTime();
			isLunar = user.getCalendarMode() == 1;
			submitButton.setVisibility(View.GONE);
			nameView.setText(user.getName());
			avatarView.loadIcon(R.drawable.panda, user.getIcon());
			genderView.setText(user.getCalendarType() == 0 ? "女" : "男");
			if (user.getCalendarMode() == 1) {
				birthdayView.setText(user.lunarBirth.toString());
			} else {
				birthdayView.setText(user.solarBirth.toString());
			}
			cityView.setText(user.cityName);
			// selectedIndex picks the bottom bar's action; -1 and -2 also remove the row and
			// avatar listeners, which makes the form read-only.
			if (user.selectedIndex == 1) {
				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.setOnClickListener(new UserInfoFieldClickListener(this));
				bottomBar.setText("更多");
			} else if (user.selectedIndex == 3) {
				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.setOnClickListener(new UserInfoBackClickListener(this));
				bottomBar.setText("更多");
			} else if (user.selectedIndex == -2 || user.selectedIndex == -1) {
				bottomBar.setVisibility(View.GONE);
				avatarView.setOnClickListener(null);
				nameRow.setOnClickListener(null);
				genderRow.setOnClickListener(null);
				birthdayRow.setOnClickListener(null);
				cityRow.setOnClickListener(null);
			} else if (user.selectedIndex == 2) {
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	public void onEventMainThread(StatusResponse event) {
		progressDialog.dismiss();
		progressDialog = null;
		// Code 1 is success: the session user is reloaded, this screen finishes and the main
		// screen opens.
		if (event.code == 1) {
			NavUtil.showToast(getApplicationContext(), event.getMessage());
			session.reloadUser();
			finish();
			AppActions.openMain(this);
		} else {
			event.showError(this, true);
		}
	}

	public void onEventMainThread(UserInfoResponse event) {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		if (event.code == 1) {
			NavUtil.showToast(getApplicationContext(), "登录成功");
			AppActions.refreshContactsAndGoHome(this);
		} else {
			event.showError(this, true);
		}
	}

	public void onEventMainThread(TokenResponse event) {
		// Success keeps loginDialog open with a new message and fetches the profile with the new
		// token, which continues in the UserInfoResponse handler.
		if (event.code == 1) {
			loginDialog.setMessage("登录中");
			ApiClient.getMyInfo(getApplicationContext(), mobile, event.token, new UserInfoResponse(session, event.token));
		} else {
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			event.showError(this, true);
		}
	}

	public void onEventMainThread(ItemResponse event) {
		if (submitDialog != null) {
			submitDialog.dismiss();
			submitDialog = null;
		}
		if (event.code == 1) {
			NavUtil.showToast(getApplicationContext(), "提交成功！");
			boolean added = ContactDao.updateContactByNum(getApplicationContext(), event.title, event.text, event.index, event.degree, event.symbol, event.timestamp,
					event.retrograde);
			// If no local contact with that number was updated, syncContact is asked for the
			// mobile number instead.
			if (!added) {
				getMyApp().syncContact(mobile);
			}
			finish();
		} else {
			event.showError(this, true);
		}
	}

	public void onEventMainThread(DetailResponse event) {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		AppLog.logRaw("event.type = " + event.code);
		if (event.code == 1) {
			// userType 0 updates the session's own user; other types update the contact whose id
			// is event.type.
			if (user.userType == 0) {
				User user = session.getUser();
				user.setName(event.title);
				user.setDisplayName(event.title);
				user.setBirthTime(event.timestamp);
				user.setCityId(event.x);
				user.setIcon(event.url.contains("://") ? event.url : "file://" + event.url);
				user.setCalendarType(event.y);
				user.setCalendarMode(event.enabled ? 1 : 0);
				session.setUser(user);
			} else {
				ContactDao.updateContactById(getApplicationContext(), event.type, event.title, event.x, event.y, event.url, event.timestamp, event.enabled);
			}
			NavUtil.showToast(getApplicationContext(), "提交成功！");
			setResult(RESULT_OK);
			finish();
		} else {
			event.showError(this, true);
		}
	}

	/**
	 * Checks the back key and consumes it while the submit dialog is shown. With a null user
	 * checkUnsavedChanges returns true, so the key falls through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!checkUnsavedChanges()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copying dataBundle first keeps "type" and the mode's keys, which onCreate reads back
		// from the saved state.
		outState.putAll(dataBundle);
		if (avatarFile != null) {
			outState.putString("avatar_file", avatarFile.getPath());
		}
		super.onSaveInstanceState(outState);
	}
}
