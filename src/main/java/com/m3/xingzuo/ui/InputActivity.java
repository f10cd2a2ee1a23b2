/*
 * A single-field input screen whose integer input type picks its mode: phone number (1 and 6),
 * password (2), name (3), a province/city/district wheel picker (4), or a solar or lunar birth
 * date-time wheel picker (5). onCreate reads the type, the caller's text and any stored time from
 * the saved state or the intent. configureInputType then sets the title and field behaviour and,
 * for the picker modes, inflates wheels into the container. Wheel listeners call back into
 * loadWheelItems, showCityName and the date methods, which keep the text field in step. On
 * confirm, the result intent carries the trimmed text plus the chosen city id or the birth time
 * and a lunar flag.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.City;
import com.m3.xingzuo.model.LunarDateTime;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.wheelview.ArrayWheelAdapter;
import com.m3.xingzuo.wheelview.NumericWheelAdapter;
import com.m3.xingzuo.wheelview.OnWheelChangedListener;
import com.m3.xingzuo.wheelview.WheelDataHelper;
import com.m3.xingzuo.wheelview.WheelItem;
import com.m3.xingzuo.wheelview.WheelItemAdapter;
import com.m3.xingzuo.wheelview.WheelView;

import java.util.Calendar;
import java.util.List;

public class InputActivity extends BaseActivity {

    Button confirmButton;

    private int inputType;
    /**
     * Says whether timeMillis was stored as a lunar date; initDateDefaults uses it to choose how
     * to decode that time.
     */
    private boolean isNongli;

    private ViewGroup container;
    private TextView titleView;
    private EditText inputView;

    View solarButton, lunarButton;
    WheelView provinceWheel, cityWheel, districtWheel;
    WheelView yearWheel, monthWheel, dayWheel, minuteWheel;
    private WheelView hourWheel;

    /**
     * Caller's current text. Modes 1, 3 and 6 use it to pre-fill the field, and mode 4 parses it
     * as an area id. onCreate replaces a missing value with an empty string so
     * setSelection(info.length()) has a value.
     */
    private String info;
    /**
     * Previously chosen birth time in epoch milliseconds. A value of 0 means none, and the picker
     * then starts at 1990-01-01 00:00 solar.
     */
    private long timeMillis;
    /**
     * Last area id passed to showCityName; it is returned as city_id when mode 4 is confirmed.
     */
    private int cityId;

    /**
     * A single listener instance shared by all five date wheels in showDatePicker.
     */
    OnWheelChangedListener wheelListener = new InputWheelScrollListener(this);

    /**
     * getParentIds gives the id chain for the starting area: index 0 is the province, 1 the city
     * and 2 the district. Each lower wheel is filled with the children of the id above it, and
     * each wheel is then scrolled to the entry whose id matches. If no entry matches, that wheel
     * keeps its default item.
     */
    private void setupCityPicker(int city) {
        View root = getLayoutInflater().inflate(R.layout.wheel_city, null);
        provinceWheel = (WheelView) root.findViewById(R.id.p);
        cityWheel = (WheelView) root.findViewById(R.id.c);
        districtWheel = (WheelView) root.findViewById(R.id.d);

        int[] recommended = session.getDatabase().getParentIds(city);
        AppLog.logRaw("p = " + recommended[0] + ", city = " + recommended[1] + ", "
                + recommended[2]);

        List<City> provinces = session.getDatabase().getProvinces();
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(getApplicationContext(),
                provinces);
        provinceWheel.setViewAdapter(adapter);

        List<City> cities = session.getDatabase().getCitiesByParent(recommended[0]);
        adapter = new ArrayWheelAdapter(getApplicationContext(), cities);
        cityWheel.setViewAdapter(adapter);

        List<City> districts = session.getDatabase().getCitiesByParent(recommended[1]);
        adapter = new ArrayWheelAdapter(getApplicationContext(), districts);
        districtWheel.setViewAdapter(adapter);

        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).id == recommended[0]) {
                provinceWheel.setCurrentItem(i);
                break;
            }
        }

        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).id == (recommended[1])) {
                cityWheel.setCurrentItem(i);
                break;
            }
        }

        for (int i = 0; i < districts.size(); i++) {
            if (districts.get(i).id == (recommended[2])) {
                districtWheel.setCurrentItem(i);
                break;
            }
        }

        // The listener is added only after the setCurrentItem calls above, so the initial
        // positioning never reaches it.
        final InputWheelChangedListener listener = new InputWheelChangedListener(this);
        provinceWheel.addWheelListener(listener);
        cityWheel.addWheelListener(listener);
        districtWheel.addWheelListener(listener);

        container.addView(root);
        // Before any scrolling, the field shows the starting district's full name and cityId holds
        // its id.
        showCityName(recommended[2]);
    }

    void initSolarDates(int y, int m, int d, int h, int min, boolean extraAnimate) {
        populateDateWheels(false, y, m, d, h, min, extraAnimate);
    }

    /**
     * Lunar mode has no minute wheel, so minute is passed as 0. initDateDefaults passes a leap
     * month as a negative number; for example, leap month 4 arrives as -4.
     */
    void initLunarDates(int y, int m, int d, int h, boolean extraAnimate) {
        populateDateWheels(true, y, m, d, h, 0, extraAnimate);
    }

    /**
     * Refills a wheel with the children of the given parent id, selects the first entry, then
     * cascades downward. Called on cityWheel with a province id, it fills the cities, recurses on
     * districtWheel with the first city's id, and finally shows the first district's name. An
     * empty list stops the cascade, so lower wheels and the shown name keep their old content.
     */
    void loadWheelItems(WheelView view, int value) {
        List<City> list = session.getDatabase().getCitiesByParent(value);
        AppLog.log("size  = " + list.size());
        view.setViewAdapter(new ArrayWheelAdapter(getApplicationContext(), list));
        view.selectItem(0, true);
        if (list.isEmpty())
            return;
        City city = list.get(0);
        if (view == cityWheel) {
            loadWheelItems(districtWheel, city.id);
        } else if (view == districtWheel) {
            showCityName(city.id);
        }
    }

    /**
     * Rebuilds every date wheel for one calendar and selects the given values. The month list is
     * built from y and the day list from y and m, so the lists match the chosen year and month.
     * The calendar buttons are updated first because updateDateText reads isLunarSelected to
     * decide whether to append minutes.
     */
    private void populateDateWheels(boolean nongli, int y, int m, int d, int h, int min,
            boolean extraAnimate) {
        AppLog.logRaw("month == " + m);
        updateWheelLayout(nongli);
        lunarButton.setSelected(nongli);
        solarButton.setSelected(!nongli);

        List<WheelItem> years = WheelDataHelper.getYears(nongli);
        WheelItemAdapter adapter = new WheelItemAdapter(this, years);
        yearWheel.setViewAdapter(adapter);

        List<WheelItem> months = WheelDataHelper.getMonthItems(y, nongli);
        adapter = new WheelItemAdapter(this, months);
        monthWheel.setViewAdapter(adapter);

        List<WheelItem> days = WheelDataHelper.getDayItems(y, m, nongli);
        adapter = new WheelItemAdapter(this, days);
        dayWheel.setViewAdapter(adapter);

        List<WheelItem> hours = WheelDataHelper.getHours(nongli);
        adapter = new WheelItemAdapter(this, hours);
        hourWheel.setViewAdapter(adapter);

        // Only solar mode refreshes the minute adapter. In lunar mode the minute wheel is hidden
        // by updateWheelLayout and keeps whatever adapter it had.
        if (!nongli) {
            NumericWheelAdapter nAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
            nAdapter.setLabel("分");
            minuteWheel.setViewAdapter(nAdapter);
            minuteWheel.selectItem(min, extraAnimate);
        }

        // Selections are made only after every adapter is set, so each index refers to the new
        // lists.
        yearWheel.selectItem(WheelDataHelper.indexOfYear(years, y), extraAnimate);
        monthWheel.selectItem(WheelDataHelper.indexOfMonth(months, m), extraAnimate);
        dayWheel.selectItem(WheelDataHelper.indexOfDay(days, d), extraAnimate);
        hourWheel.selectItem(WheelDataHelper.indexOfHour(h), extraAnimate);
        updateDateText();
    }

    /**
     * Records the id that is returned on confirm and shows the name the database builds for it.
     * setupCityPicker and loadWheelItems call it with district ids.
     */
    void showCityName(int city) {
        cityId = city;
        String name = session.getDatabase().buildCityName(city);
        inputView.setText(name);
    }

    /**
     * Lunar mode hides the minute column and gives the year column a weight of 1.3 instead of 1.
     */
    private void updateWheelLayout(boolean nongli) {
        if (nongli) {
            minuteWheel.setVisibility(View.GONE);
        } else {
            minuteWheel.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) yearWheel.getLayoutParams();
        if (nongli) {
            lp.weight = 1.3f;
        } else {
            lp.weight = 1f;
        }
        // Setting the params again makes the layout pick up the changed weight.
        yearWheel.setLayoutParams(lp);
    }

    /**
     * Sets the title, keyboard type and any picker for the current mode. The password mode starts
     * empty. The picker modes set TYPE_NULL so the soft keyboard does not type into the field,
     * which the wheels fill instead. Any other type leaves the title empty and the field at its
     * defaults.
     */
    private void configureInputType() {
        String title = "";
        switch (inputType) {
            case 1:
            case 6: {
                title = "请输入你的手机号";
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputView.setText(info);
                inputView.setSelection(info.length());
                break;
            }
            case 2: {
                title = "请输入你的密码";
                inputView.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            }
            case 3: {
                title = "请输入你的姓名";
                inputView.setText(info);
                inputView.setSelection(info.length());
                break;
            }
            case 4: {
                title = "请选择你的出生位置";
                inputView.setInputType(InputType.TYPE_NULL);
                // Text that does not parse leaves 0, and any value up to 1000 falls back to 1001.
                // For example, "" gives 0 and then 1001, "320" gives 1001, and "1502" stays 1502.
                int recommend = 0;
                try {
                    recommend = Integer.parseInt(info);
                } catch (Exception e) {}
                if (recommend <= 1000) {
                    recommend = 1001; // 未指定有效城市时使用默认城市
                }
                setupCityPicker(recommend);
                break;
            }
            case 5: {
                title = "请输入你的出生时间";
                inputView.setInputType(InputType.TYPE_NULL);
                showDatePicker();
                break;
            }
            default:
                break;
        }
        titleView.setText(title);
    }

    /**
     * The views must be found before initDateDefaults fills them. The wheel listener is added only
     * after that fill, so the initial population does not reach InputWheelScrollListener.
     */
    private void showDatePicker() {
        View wheelDateView = getLayoutInflater().inflate(R.layout.wheel_year_month_day_hour_min,
                null);
        lunarButton = wheelDateView.findViewById(R.id.button);
        solarButton = wheelDateView.findViewById(R.id.button1);
        yearWheel = (WheelView) wheelDateView.findViewById(R.id.year);
        monthWheel = (WheelView) wheelDateView.findViewById(R.id.month);
        dayWheel = (WheelView) wheelDateView.findViewById(R.id.day);
        hourWheel = (WheelView) wheelDateView.findViewById(R.id.hour);
        minuteWheel = (WheelView) wheelDateView.findViewById(R.id.minute);

        initDateDefaults();

        View.OnClickListener dateListener = new InputWheelClickListener(this);
        yearWheel.addWheelListener(wheelListener);
        monthWheel.addWheelListener(wheelListener);
        dayWheel.addWheelListener(wheelListener);
        hourWheel.addWheelListener(wheelListener);
        minuteWheel.addWheelListener(wheelListener);
        // One click listener serves both calendar buttons.
        lunarButton.setOnClickListener(dateListener);
        solarButton.setOnClickListener(dateListener);
        container.addView(wheelDateView);
    }

    /**
     * With no stored time, the wheels start at 1 January 1990 00:00 solar. A stored lunar time is
     * decoded with LunarDateTime.fromMillis, and a leap month is passed as a negative month. A
     * stored solar time goes through User.setBirthTime and is read back from its solarBirth
     * fields.
     */
    private void initDateDefaults() {
        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        if (timeMillis == 0) {
            populateDateWheels(false, 1990, 1, 1, 0, 0, false);
        } else {
            User user = new User();
            if (isNongli) {
                LunarDateTime tmp = LunarDateTime.fromMillis(timeMillis);
                initLunarDates(tmp.year, tmp.leap ? -tmp.month : tmp.month, tmp.day, tmp.hour, false);
            } else {
                user.setBirthTime(timeMillis);
                LunarDateTime tmp = user.solarBirth;
                initSolarDates(tmp.year, tmp.month, tmp.day, tmp.hour, tmp.minute, false);
            }
        }
    }

    /**
     * The lunar button's selected state is the only record of which calendar the wheels show;
     * populateDateWheels sets it.
     */
    final boolean isLunarSelected() {
        return lunarButton.isSelected();
    }

    /**
     * Joins the labels of the selected year, month, day and hour, skipping any item the adapter
     * returns as null. In solar mode it then appends the minute as two digits plus 分. The minute
     * wheel's index equals the minute because its adapter runs from 0 to 59, so index 5 gives
     * "05分".
     */
    final void updateDateText() {
        WheelItem syear = ((WheelItemAdapter) yearWheel.getViewAdapter()).getWheelItem(yearWheel
                .getCurrentItem());
        WheelItem smonth = ((WheelItemAdapter) monthWheel.getViewAdapter()).getWheelItem(monthWheel
                .getCurrentItem());
        WheelItem sday = ((WheelItemAdapter) dayWheel.getViewAdapter()).getWheelItem(dayWheel
                .getCurrentItem());
        WheelItem shour = ((WheelItemAdapter) hourWheel.getViewAdapter()).getWheelItem(hourWheel
                .getCurrentItem());

        StringBuffer buffer = new StringBuffer();
        if (syear != null) {
            buffer.append(syear.label);
        }
        if (smonth != null) {
            buffer.append(smonth.label);
        }
        if (sday != null) {
            buffer.append(sday.label);
        }
        if (shour != null) {
            buffer.append(shour.label);
        }
        if (!isLunarSelected()) {
            buffer.append(String.format("%02d", minuteWheel.getCurrentItem())).append("分");
        }
        inputView.setText(buffer.toString());
    }

    /**
     * Only looks up the views. Mode-specific setup waits for configureInputType in onCreate, which
     * needs inputType to be read first.
     */
    @Override
    protected void onContentAttached(View contentView) {
        super.onContentAttached(contentView);
        container = (ViewGroup) contentView.findViewById(R.id.container);
        titleView = (TextView) contentView.findViewById(R.id.title);
        inputView = (EditText) contentView.findViewById(R.id.input);
        confirmButton = (Button) contentView.findViewById(R.id.confirm);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        setClickListeners(confirmButton);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == confirmButton) {
            String input = inputView.getText().toString().trim();
            // A phone number must be non-empty, start with 1, be exactly 11 characters long and
            // parse as a long. "12345678901" passes, "22345678901" fails the prefix check, and
            // "1234567890a" fails parsing. Any failure shows a toast and leaves the screen open.
            if (inputType == 1 || inputType == 6) {
                boolean isWrong = true;
                try {
                    if (!TextUtils.isEmpty(input) && input.startsWith("1") && input.length() == 11) {
                        isWrong = false;
                    }
                    // This runs even after the prefix check has failed; it only has to throw on
                    // non-digit text, which forces isWrong back to true.
                    Long.parseLong(input);
                } catch (Exception e) {
                    isWrong = true;
                }
                if (isWrong) {
                    NavUtil.showToast(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
            }
            Intent intent = new Intent();
            // The chosen values are turned into epoch milliseconds in the device's default time
            // zone. Seconds and milliseconds are zeroed, and the other fields come from the
            // wheels.
            if (5 == inputType) {
                WheelItem syear = ((WheelItemAdapter) yearWheel.getViewAdapter())
                        .getWheelItem(yearWheel.getCurrentItem());
                WheelItem smonth = ((WheelItemAdapter) monthWheel.getViewAdapter()).getWheelItem(monthWheel
                        .getCurrentItem());
                WheelItem sday = ((WheelItemAdapter) dayWheel.getViewAdapter()).getWheelItem(dayWheel
                        .getCurrentItem());
                WheelItem shour = ((WheelItemAdapter) hourWheel.getViewAdapter()).getWheelItem(hourWheel
                        .getCurrentItem());
                int y = syear.value;
                int m = WheelDataHelper.getMonthValue(smonth);
                int d = sday.value;
                int h = shour.value;
                Calendar cal = Calendar.getInstance();
                // A lunar selection is first converted to a solar date, using the leap flag from
                // the month item, and its minute is 0. The chosen hour is kept in both modes.
                if (!isLunarSelected()) {
                    cal.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
                } else {
                    int[] solar = LunarCalendar.lunarToSolar(y, m, d,
                            WheelDataHelper.getLeapFlag(smonth));
                    y = solar[0];
                    m = solar[1];
                    d = solar[2];
                    cal.set(Calendar.MINUTE, 0);
                }

                cal.set(Calendar.YEAR, y);
                // Calendar months are 0-based, so wheel month 3 becomes 2.
                cal.set(Calendar.MONTH, m - 1);
                cal.set(Calendar.DAY_OF_MONTH, d);
                cal.set(Calendar.HOUR_OF_DAY, h);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                intent.putExtra("time", cal.getTimeInMillis());
                // Both branches store a solar instant; is_nongli only tells the caller which
                // calendar was used to enter it.
                intent.putExtra("is_nongli", isLunarSelected());
            } else if (4 == inputType) {
                intent.putExtra("city_id", cityId);
            }
            // The field text is returned in every mode, so in the picker modes the caller also
            // receives the displayed label.
            AppActions.putInfo(intent, input);
            AppUtil.hideKeyboard(getApplicationContext(), inputView);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Saved state is read ahead of the intent so a recreated screen keeps its mode and values. On
     * the intent path, the time and lunar flag come from a nested "data" bundle.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_input);
        if (paramBundle != null) {
            inputType = paramBundle.getInt("input_type");
            info = paramBundle.getString("info");
            timeMillis = paramBundle.getLong("time");
            isNongli = paramBundle.getBoolean("is_nongli");
        } else {
            Intent intent = getIntent();
            inputType = AppActions.getIntentType(intent);
            info = intent.getStringExtra("info");
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                timeMillis = bundle.getLong("time");
                isNongli = bundle.getBoolean("is_nongli");
            }
            if (info == null) {
                info = "";
            }
        }
        // This must run after setContentView, so the views exist, and after the fields above are
        // read.
        configureInputType();
        inputView.setOnEditorActionListener(new InputEditorActionListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the starting inputs that onCreate reads back when the screen is recreated; the
        // wheel positions are not among them.
        super.onSaveInstanceState(outState);
        outState.putInt("input_type", inputType);
        outState.putString("info", info);
        outState.putBoolean("is_nongli", isNongli);
        outState.putLong("time", timeMillis);
    }
}
