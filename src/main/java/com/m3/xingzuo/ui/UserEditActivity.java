/*
 * Edits or creates a contact with a name, birth time, birth city, sex and avatar, then saves it
 * through ContactDao. onCreate reads an optional userid and refresh flag, loads that contact,
 * fills the form and wires the clicks. The birth time lives as a Long tag on birthText; the popup
 * date picker reads it for its start values and the save step reads it back. The picker offers
 * solar and lunar wheels, and wheel listeners rebuild the day wheel (and, in lunar mode, the month
 * wheel) whenever year or month changes, because month lengths and leap months depend on them.
 * City and avatar come back through onActivityResult with request codes 1 and 2.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.User;
import com.brivirel.db.AstroDataDao;
import com.brivirel.db.ContactDao;
import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.view.IconView;
import com.m3.xingzuo.wheelview.AbstractWheelAdapter;
import com.m3.xingzuo.wheelview.NumericWheelAdapter;
import com.m3.xingzuo.wheelview.OnWheelChangedListener;
import com.m3.xingzuo.wheelview.WheelDataHelper;
import com.m3.xingzuo.wheelview.WheelItem;
import com.m3.xingzuo.wheelview.WheelItemAdapter;
import com.m3.xingzuo.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {
	private View avatarView;
	private IconView avatarImage;
	private ImageView backButton;
	private ImageView saveButton;
	EditText nameEdit;
	TextView birthText;
	private TextView cityText;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	/**
	 * The contact being edited. It is loaded in onCreate when a userid is given, otherwise created
	 * empty by fillUserInfo, and it is changed in memory by the result handlers and the save
	 * checks.
	 */
	private User user;
	/**
	 * Kept as a string so it can go into the bundle and is parsed to an int only to load the
	 * contact. A null or empty value means a new contact.
	 */
	private String userId = null;
	private AppSession appContext;
	private AstroDataDao cityDao;
	/**
	 * Target file for the cropped avatar, named after the creation time in seconds inside the app
	 * directory.
	 */
	private File avatarFile;
	/**
	 * When set, a successful insert also makes the new contact the session's current user.
	 */
	private boolean refreshUser;

	/**
	 * Rebuilds all five wheels for a solar date and selects the given values. Wheel indexes are
	 * offsets from each range's start: year 2000 selects index 99 and month 8 selects index 7,
	 * while hour and minute start at 0 and are selected directly. The day wheel's length comes
	 * from getDaysInMonth, so the day must fit the given month.
	 */
	final void setDatePickerValues(int year, int m, int d, int h, int min,
			boolean scroll) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1901, 2098);
		adapter.setLabel("年");
		yearWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		adapter.setLabel("月");
		monthWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 1, getDaysInMonth(year, m), "%02d");
		adapter.setLabel("日");
		dayWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		adapter.setLabel("时");
		hourWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		adapter.setLabel("分");
		minuteWheel.setViewAdapter(adapter);

		yearWheel.selectItem(year - 1901, scroll);
		monthWheel.selectItem(m - 1, scroll);
		dayWheel.selectItem(d - 1, scroll);
		hourWheel.selectItem(h, scroll);
		minuteWheel.selectItem(min, scroll);
	}

	/**
	 * Lunar month names for months 1 to 12, where index i is month i + 1. initLeapMonthWheel also
	 * uses them, with a prefix, for the leap month's label.
	 */
	private static final String[] CHINESE_MONTHS = new String[] { "正月", "二月",
			"三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };

	/**
	 * Inserts the leap month right after its regular month. For leapMonth 4 the list has 13
	 * entries: ..., 四月, 闰四月, 五月, .... A leapMonth of 0 never matches an index, giving the plain
	 * 12. A leap month's item has the negative month. Returns leapMonth so callers can shift the
	 * selection.
	 */
	private int initLeapMonthWheel(int y) {
		int leapMonth = LunarCalendar.getLeapMonth(y);
		AppLog.log("leapMonth = " + leapMonth);
		List<WheelItem> monthList = new ArrayList<WheelItem>();
		for (int i = 0; i < CHINESE_MONTHS.length; ++i) {
			monthList.add(new WheelItem(i + 1, CHINESE_MONTHS[i]));
			if (leapMonth - 1 == i) {
				monthList.add(new WheelItem(-(i + 1), "闰" + CHINESE_MONTHS[i]));
			}
		}
		WheelItemAdapter adapter = new WheelItemAdapter(this, monthList);
		adapter.setLabel("");
		monthWheel.setViewAdapter(adapter);
		return leapMonth;
	}

	/**
	 * Lunar counterpart of setDatePickerValues. The month wheel comes from initLeapMonthWheel and
	 * the day wheel from WheelDataHelper, which gets the month negated when isLeap is set, the
	 * same sign rule the month items use.
	 */
	final void setLunarDatePickerValues(int y, int m, int d, int h, int min,
			boolean isLeap, boolean scroll) {
		AppLog.log("Year =" + y + ", m = " + m + ", d=" + d + ", h=" + h
				+ ", min = " + min);
		AbstractWheelAdapter adapter = new NumericWheelAdapter(this, 1901, 2098);
		adapter.setLabel("年");
		yearWheel.setViewAdapter(adapter);

		int leapMonth = initLeapMonthWheel(y);

		List<WheelItem> dayList = WheelDataHelper.getDayItems(y, isLeap ? -m : m, true);
		adapter = new WheelItemAdapter(this, dayList);
		adapter.setLabel("");
		dayWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		adapter.setLabel("点");
		hourWheel.setViewAdapter(adapter);

		adapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		adapter.setLabel("分");
		minuteWheel.setViewAdapter(adapter);

		yearWheel.selectItem(y - 1901, scroll);
		// With leap month 4, the list holds 正月 to 四月 at indexes 0 to 3, 闰四月 at 4 and 五月 at 5. So a
		// leap 4 and a plain 5 both select index m, while a plain 4 selects 3, the usual m - 1.
		if (leapMonth > 0 && (m > leapMonth || (m == leapMonth && isLeap))) {
			// 闰月及其之后的月份需要挪一个位置
			monthWheel.selectItem(m, scroll);
		} else {
			monthWheel.selectItem(m - 1, scroll);
		}
		dayWheel.selectItem(d - 1, scroll);
		hourWheel.selectItem(h, scroll);
		minuteWheel.selectItem(min, scroll);
	}

	/**
	 * Days in a solar month, counting years divisible by 4 as leap years. Across the wheel's range
	 * of 1901 to 2098 the only century year is 2000, which is itself a leap year, so this agrees
	 * with the Gregorian rule there. A month outside 1 to 12 gets 30.
	 */
	private int getDaysInMonth(int year, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			boolean leap = false;
			switch (year % 4) {
			case 0:
				leap = true;
				break;
			default:
				leap = false;
				break;
			}
			if (leap) {
				return 29;
			} else {
				return 28;
			}
		default:
			return 30;
		}
	}

	/**
	 * Picker wheels. They stay null until showDatePicker inflates the popup, so the picker setters
	 * need showDatePicker to have run first.
	 */
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;

	/**
	 * Inflates a fresh popup on every call and wires the calendar options and the confirm and
	 * cancel buttons. It then fills the wheels for the stored birth time before showing the popup
	 * at the bottom of rootView.
	 */
	private void showDatePicker(long defaultTime) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.selectbirth, null);

		lunarOption = view.findViewById(R.id.id_calendar_type_lunar);
		solarOption = view.findViewById(R.id.id_calendar_type_solar);
		confirmView = view.findViewById(R.id.id_picker_confirm);
		cancelView = view.findViewById(R.id.id_picker_cancel);
		yearWheel = (WheelView) view.findViewById(R.id.id_picker_year);
		monthWheel = (WheelView) view.findViewById(R.id.id_picker_month);
		dayWheel = (WheelView) view.findViewById(R.id.id_picker_day);
		hourWheel = (WheelView) view.findViewById(R.id.id_picker_hour);
		minuteWheel = (WheelView) view.findViewById(R.id.id_picker_minute);

		lunarOption.setOnClickListener(pickerClickListener);
		solarOption.setOnClickListener(pickerClickListener);
		confirmView.setOnClickListener(new PickerConfirmListener(this));
		cancelView.setOnClickListener(new PickerCancelListener(this));

		// Every wheel wraps around. Only year and month get wheelListener, because only they
		// change the day wheel or the month list.
		yearWheel.setCyclic(true);
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);
		yearWheel.addWheelListener(wheelListener);
		monthWheel.addWheelListener(wheelListener);
		yearWheel.setVisibleItems(7);
		monthWheel.setVisibleItems(7);
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);

		pickerWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pickerWindow.setAnimationStyle(R.style.anim_picker);
		pickerWindow.setBackgroundDrawable(new BitmapDrawable());
		pickerWindow.setOutsideTouchable(true);
		pickerWindow.setFocusable(true);
		// The option views' selected state is set from lunarMode before the wheels are filled;
		// isLunar later reads that state back.
		setCalendarType(lunarMode);
		Calendar cal = Calendar.getInstance();
		// Without a stored birth time, the solar wheels start at year 2000, month 8, day 8, at
		// 12:00.
		int year = 2000, month = 8, day = 8, hour = 12, minute = 0;
		if (birthText.getTag() != null) {
			long birth = (Long) birthText.getTag();
			cal.setTimeInMillis(birth);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
		}
		// The lunar path converts the date held by cal: the stored birth date when there is one,
		// otherwise the current date. Hour and minute still come from the values above.
		if (lunarMode) {
			int[] lunarDate = LunarCalendar.solarToLunar(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			// Element 3 of the converted date is 1 for a leap month.
			isLeap = lunarDate[3] == 1;
			setLunarDatePickerValues(lunarDate[0], lunarDate[1], lunarDate[2], hour,
					minute, isLeap, false);
		} else {
			setDatePickerValues(year, month, day, hour, minute, false);
		}
		pickerWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Calendar mode of the contact. fillUserInfo sets it from a stored mode of 1, and save writes
	 * it back as 1 or 0; it chooses which set of wheels the picker fills.
	 */
	boolean lunarMode;
	boolean isLeap;
	View lunarOption;
	private View solarOption;
	private View confirmView;
	private View cancelView;
	PopupWindow pickerWindow;
	private View rootView;

	final void setCalendarType(boolean lunar) {
		if (lunar) {
			lunarOption.setSelected(true);
			solarOption.setSelected(false);
		} else {
			lunarOption.setSelected(false);
			solarOption.setSelected(true);
		}
	}

	/**
	 * Reads the leap state from the label of the selected month item. This relies on
	 * initLeapMonthWheel giving that prefix only to the leap month.
	 */
	final boolean isLeapMonthSelected() {
		// 闰月只出现在月份列表里
		AbstractWheelAdapter adapter = monthWheel.getViewAdapter();
		int index = monthWheel.getCurrentItem();
		String markString = (String) adapter.getItemText(index);
		return markString != null && markString.startsWith("闰");
	}

	final boolean isLunar() {
		return lunarOption.isSelected();
	}

	/**
	 * Keeps the wheels consistent once a scroll stops. In lunar mode, a new year rebuilds the
	 * month list because the leap month can move, and a new month rebuilds the day list from the
	 * selected item's value. In solar mode, either change rebuilds the day wheel from
	 * getDaysInMonth; February gives 28 days in 2001 and 29 in 2000.
	 */
	final class DatePickerChangeListener implements OnWheelChangedListener {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int index = wheel.getCurrentItem();
			if (lunarMode) {
				AbstractWheelAdapter adapter = yearWheel
						.getViewAdapter();
				if (wheel == yearWheel) {
					// The year is parsed from the item text, so the year adapter's text must be
					// the plain number.
					int y = Integer.valueOf(adapter.getItemText(index).toString());
					initLeapMonthWheel(y);
				} else if (wheel == monthWheel) {
					AbstractWheelAdapter yearAdapter = yearWheel
							.getViewAdapter();
					int year = Integer.valueOf(yearAdapter.getItemText(yearWheel
							.getCurrentItem()).toString());
					// The month item's value is the month, negative for the leap month.
					int m = ((WheelItemAdapter) monthWheel.getViewAdapter()).getWheelItem(index).value;
					List<WheelItem> dayList = WheelDataHelper.getDayItems(year, m, true);
					WheelItemAdapter dayAdapter = new WheelItemAdapter(
							UserEditActivity.this, dayList);
					dayAdapter.setLabel("");
					dayWheel.setViewAdapter(dayAdapter);
				}
				// The lunar branch returns here so the solar rebuild below never replaces the
				// lunar day list.
				return;
			}
			AbstractWheelAdapter adapter = yearWheel.getViewAdapter();
			if (wheel == monthWheel) {
				int year = Integer.valueOf(adapter.getItemText(yearWheel.getCurrentItem()).toString());
				// The solar month index is zero-based, so index 1 is February.
				int month = index + 1;
				adapter = new NumericWheelAdapter(UserEditActivity.this, 1,
						getDaysInMonth(year, month), "%02d");
				adapter.setLabel("日");
				dayWheel.setViewAdapter(adapter);
			} else if (wheel == yearWheel) {
				int year = Integer.valueOf(adapter.getItemText(index).toString());
				int month = monthWheel.getCurrentItem() + 1;
				adapter = new NumericWheelAdapter(UserEditActivity.this, 1,
						getDaysInMonth(year, month), "%02d");
				adapter.setLabel("日");
				dayWheel.setViewAdapter(adapter);
			}
		}
	}

	private View.OnClickListener pickerClickListener = new DateTypeClickListener(
			this);
	OnWheelChangedListener wheelListener = new DatePickerChangeListener();

	private void setClickListeners() {
		birthText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	/**
	 * A null user means a new contact: an empty User is created and only the default avatar is
	 * shown. Otherwise every field is filled from the stored contact, and the birth time becomes
	 * the birthText tag that the picker and the save step read.
	 */
	private void fillUserInfo() {
		if (user == null) {
			user = new User();
			avatarImage.loadIcon(R.drawable.avatar, null);
		} else {
			avatarImage.loadIcon(R.drawable.panda, user.getIcon());
			nameEdit.setText(user.getName());
			// Puts the cursor after the existing name.
			nameEdit.setSelection(user.getName().length());
			birthText.setTag(user.getBirthTime());
			lunarMode = user.getCalendarMode() == 1;
			birthText.setText(user.getDateText());
			cityText.setText(cityDao.buildCityName(
					user.getCityId()));
			// Any value other than 1 checks the female button.
			if (user.getCalendarType() == 1) {
				maleRadio.setChecked(true);
				femaleRadio.setChecked(false);
			} else {
				maleRadio.setChecked(false);
				femaleRadio.setChecked(true);
			}
		}
	}

	private void findViews() {
		cityText = (TextView) findViewById(R.id.id_user_edit_birth_city);
		birthText = (TextView) findViewById(R.id.id_user_edit_birth);
		avatarView = findViewById(R.id.id_user_edit_avatar_view);
		nameEdit = (EditText) findViewById(R.id.id_user_edit_name);
		saveButton = (ImageView) findViewById(R.id.id_main_user_save);
		backButton = (ImageView) findViewById(R.id.id_main_user_back);
		avatarImage = (IconView) findViewById(R.id.id_user_edit_avatar);
		maleRadio = (RadioButton) findViewById(R.id.id_user_sex_male);
		femaleRadio = (RadioButton) findViewById(R.id.id_user_sex_female);
		rootView = findViewById(R.id.id_user_edit_root);
	}

	/**
	 * Removes any earlier file at avatarFile, then asks a content picker for a square crop saved
	 * as PNG at that file's URI. The reply arrives with request code 2.
	 */
	private void pickAvatar() {
		if (avatarFile.exists()) {
			avatarFile.delete();
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");
		intent.setType("image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(avatarFile));
		intent.putExtra("outputFormat", "PNG");
		startActivityForResult(Intent.createChooser(intent, "选择头像"), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 1 is the birth place picker; city_id falls back to 1001 when the extra is
			// absent.
			if (requestCode == 1) {
				int cityId = data.getIntExtra("city_id", 1001);
				user.setCityId(cityId);
				String name = cityDao.buildCityName(cityId);
				cityText.setText(name);
			} else if (requestCode == 2) {
				// The path of the crop output becomes the contact's icon, and the file is decoded
				// for the round preview.
				user.icon = avatarFile.toString();
				avatarImage.setCircleBitmap(BitmapFactory.decodeFile(avatarFile.toString()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == birthText) {
			long default_time = System.currentTimeMillis();
			if (birthText.getTag() != null) {
				long time = (Long) birthText.getTag();
				default_time = time;
			}
			showDatePicker(default_time);
		} else if (v == avatarView) {
			pickAvatar();
		} else if (v == cityText) {
			// Opens the city search screen with type 4; its result arrives as request code 1.
			startActivityForResult(new Intent(getApplicationContext(),
					InputActivity.class).putExtra("type", 4), 1);
		} else if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			// Checks run in the order name, birth time, city. The first failure shows a toast and
			// stops, though the trimmed name has already been set on user if a later check fails.
			String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				NavUtil.showToast(getApplicationContext(), getString(R.string.name_required));
				return;
			}
			user.setName(name);
			Object data = birthText.getTag();
			if (data == null) {
				NavUtil.showToast(getApplicationContext(), getString(R.string.birth_required));
				return;
			}
			user.setBirthTime((Long) data);
			String cityName = cityText.getText().toString().trim();
			if (TextUtils.isEmpty(cityName)) {
				NavUtil.showToast(getApplicationContext(), getString(R.string.city_required));
				return;
			}
			// Sex is stored as 0 for female and 1 for male, as in the contacts table, matching
			// fillUserInfo.
			if (femaleRadio.isChecked()) {
				user.setCalendarType(0);
			} else {
				user.setCalendarType(1);
			}
			// The saved calendar mode follows the lunarMode flag, which is also passed to
			// ContactDao on both paths.
			user.setCalendarMode(lunarMode ? 1 : 0);
			// A userId means an existing contact is updated; otherwise a new one is inserted.
			// Either success returns RESULT_OK and closes the screen, while a failure only shows a
			// toast and keeps the form open.
			if (!TextUtils.isEmpty(userId)) {
				boolean b = ContactDao.updateContactById(getApplicationContext(), user.userType, user.getName(), user.getCityId(), user.getCalendarType(), user.icon, user.getBirthTime(), lunarMode);
				if (b) {
					setResult(RESULT_OK);
					finish();
					// The toast uses the application context, so it still shows after finish.
					NavUtil.showToast(getApplicationContext(), "编辑用户成功!");
				} else {
					NavUtil.showToast(getApplicationContext(), "编辑用户失败!");
				}
			} else {
				boolean b = ContactDao.insertLocalContact(getApplicationContext(), user.getName(), user.getCityId(), user.getCalendarType(), user.icon, user.getBirthTime(), lunarMode);
				if (b) {
					// Only the insert path updates the session user.
					if (refreshUser) {
						AppSession ctx = session;
						ctx.setUser(user);
					}
					setResult(RESULT_OK);
					finish();
					NavUtil.showToast(getApplicationContext(), "保存用户成功!");
				} else {
					NavUtil.showToast(getApplicationContext(), "保存用户失败!");
				}
			}
		}
	}

	/**
	 * The layout carries its own header with its own back button.
	 */
	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		appContext = session;
		cityDao = appContext.getDatabase();
		avatarFile = new File(appContext.getAppDir(),
				AppUtil.currentTimeSeconds() + ".PNG");
		Intent intent = getIntent();
		// Saved state wins over the intent, mirroring onSaveInstanceState. A missing extra leaves
		// userId null and refreshUser false.
		if (savedInstanceState != null) {
			userId = savedInstanceState.getString("userid");
			refreshUser = savedInstanceState.getBoolean("is_refresh_user", false);
		} else if (intent != null) {
			userId = intent.getStringExtra("userid");
			refreshUser = intent.getBooleanExtra("is_refresh_user", false);
		}
		if (!TextUtils.isEmpty(userId)) {
			// userId must be a numeric string, or parseInt throws.
			user = ContactDao.getContactById(getApplicationContext(), Integer.parseInt(userId));
			// finish() does not end onCreate, so the views are still set up below and fillUserInfo
			// takes its new-contact branch.
			if (user == null) {
				NavUtil.showToast(getApplicationContext(), "该用户不存在!");
				setResult(RESULT_OK);
				finish();
			}
		}
		findViews();
		fillUserInfo();
		setClickListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only values that are set get written; on restore, absent keys read back as null and
		// false.
		if (!TextUtils.isEmpty(userId)) {
			outState.putString("userid", userId);
		}
		if (refreshUser) {
			outState.putBoolean("is_refresh_user", true);
		}
	}
}
