/*
 * Runs InputActivity as a picker the way its callers use it: a row on the caller is clicked, the
 * real InputActivity is built from the intent started for result, a lambda drives its wheels or
 * text, confirm is clicked, and a finished picker's result is fed back to the caller. Screens
 * opened through open are kept in opened and destroyed after every test. Wheel turns advance the
 * main looper two seconds of fake time so cascading wheels settle before asserting. ProfileTest
 * reuses these static helpers and closeAll.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.m3.xingzuo.ui.InputActivity;
import com.m3.xingzuo.ui.LoginActivity;
import com.m3.xingzuo.ui.UserInfoActivity;
import com.m3.xingzuo.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the pickers (InputActivity), each opened from its caller's row and handing its result
 * back to it (the name picker runs in ProfileTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /** Screens on the event bus, which outlives the test: left open they answer later tests' logins. */
    static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void close() {
        closeAll();
    }

    /**
     * Only controllers not yet destroyed go through pause, stop and destroy; the list is then
     * cleared so the next test starts empty. Pickers built inside pick are never added here.
     */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume before it is recorded.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Clicks the caller's row, runs the picker it opens through drive, confirms and returns the result. */
    static InputActivity pick(Activity caller, int row, Consumer<InputActivity> drive) {
        caller.findViewById(row).performClick();
        // This pops the intent the row click started, so each pick consumes its own; if the row
        // started nothing it is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, started.intent).setup().get();
        drive.accept(input);
        input.findViewById(R.id.confirm).performClick();
        // A refused entry leaves the picker open and nothing is delivered, so the caller keeps its
        // old value; wrongPhoneIsRefused relies on this, and the returned picker lets tests check
        // its state or result intent.
        if (input.isFinishing()) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        }
        return input;
    }

    static UserInfoActivity openProfile(Bundle data) {
        // Options travel as a Bundle under the "data" extra; its "type" picks the form's mode, 2
        // in newContactForm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("data", data);
        return open(UserInfoActivity.class, intent);
    }

    static UserInfoActivity newContactForm() {
        Bundle data = new Bundle();
        data.putInt("type", 2);
        return openProfile(data);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the wheel to the item as a user's scroll does, and lets it settle. */
    static void turn(Activity a, int wheel, int item) {
        ((WheelView) a.findViewById(wheel)).selectItem(item, true);
        // With animation on, the wheel scrolls rather than jumping; two seconds of fake time let
        // the scroll end and the wheels that depend on it update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String item(Activity a, int wheel) {
        WheelView w = a.findViewById(wheel);
        // Reads the label at the current item, so it shows where the wheel actually settled, not
        // what was asked for.
        return w.getViewAdapter().getItemText(w.getCurrentItem()).toString();
    }

    @Test
    public void cityWheelsCascadeAsEachStops() {
        UserInfoActivity form = newContactForm();
        pick(form, R.id.item_city, in -> {
            // no city yet: the default 1001
            assertEquals("北京市", item(in, R.id.p));
            assertEquals("东城区", item(in, R.id.d));
            assertEquals("北京市东城区", text(in, R.id.input));
            // Index 4 on p gives 河北省 and resets c and d to their first entries, 石家庄市 and 长安区.
            turn(in, R.id.p, 4);
            assertEquals("河北省", item(in, R.id.p));
            assertEquals("石家庄市", item(in, R.id.c));
            assertEquals("长安区", item(in, R.id.d));
            assertEquals("河北省石家庄市长安区", text(in, R.id.input));
            // Index 2 on c is 保定市, and d resets to 竞秀区; index 2 on d then gives 涿州市.
            turn(in, R.id.c, 2);
            assertEquals("竞秀区", item(in, R.id.d));
            turn(in, R.id.d, 2);
            assertEquals("河北省保定市涿州市", text(in, R.id.input));
        });
        assertEquals("河北省保定市涿州市", text(form, R.id.item_city_value));
        // the id went back too: the picker reopens on it
        pick(form, R.id.item_city, in -> {
            // The reopened picker starts from the id it returned, not from the default 1001.
            assertEquals("保定市", item(in, R.id.c));
            assertEquals("涿州市", item(in, R.id.d));
            // a province with another city list: the city wheel goes back to its first entry
            turn(in, R.id.p, 6);
            assertEquals("杭州市", item(in, R.id.c));
            assertEquals("上城区", item(in, R.id.d));
        });
        assertEquals("浙江省杭州市上城区", text(form, R.id.item_city_value));
    }

    @Test
    public void lunarLeapMonthRoundTrip() {
        UserInfoActivity form = newContactForm();
        pick(form, R.id.item_birthday, in -> {
            // With no birthday yet, the picker starts at 1990-01-01 00:00, solar.
            assertEquals("1990年01月01日00时00分", text(in, R.id.input));
            // The year counts from 1901, and month and day are 0-based, so 5 and 9 mean 10 June.
            turn(in, R.id.year, 2020 - 1901);
            turn(in, R.id.month, 5);
            turn(in, R.id.day, 9);
            turn(in, R.id.minute, 30);
            assertEquals("2020年06月10日00时30分", text(in, R.id.input));
            // 2020-06-10 is lunar 闰四月十九
            in.findViewById(R.id.button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("闰四月", item(in, R.id.month));
            // button1 goes back to solar and shows the same instant, so the switch loses nothing;
            // button then returns to lunar before the hour is set.
            in.findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("2020年06月10日00时30分", text(in, R.id.input));
            in.findViewById(R.id.button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            turn(in, R.id.hour, 8);
            // The lunar label drops the minute and shows the year's cyclic name, the leap month,
            // the day, and the hour with its 时 name.
            assertEquals("2020庚子年闰四月十九08点辰时", text(in, R.id.input));
        });
        assertEquals("2020庚子年闰四月十九08点辰时", text(form, R.id.item_birthday_value));
        Calendar expected = Calendar.getInstance();
        expected.clear();
        // The expected minute is 0: the 30 minutes set in solar mode do not reach the returned
        // time once the picker is lunar.
        expected.set(2020, Calendar.JUNE, 10, 8, 0);
        // reopened, the picker shows the leap month and returns the same time
        InputActivity again = pick(form, R.id.item_birthday, in -> {
            // A selected button shows that the picker reopened in lunar mode.
            assertTrue(in.findViewById(R.id.button).isSelected());
            assertEquals("闰四月", item(in, R.id.month));
            // a year without a leap month lists twelve months, 2023 lists 闰二月 after 二月
            turn(in, R.id.year, 2023 - 1901);
            assertEquals(13, ((WheelView) in.findViewById(R.id.month)).getViewAdapter().getItemsCount());
            // Back to 2020 so that confirm returns the time chosen before.
            turn(in, R.id.year, 2020 - 1901);
        });
        Intent result = shadowOf(again).getResultIntent();
        // The result carries the instant under "time" and the lunar flag under "is_nongli".
        assertEquals(expected.getTimeInMillis(), result.getLongExtra("time", 0));
        assertTrue(result.getBooleanExtra("is_nongli", false));
    }

    @Test
    public void wrongPhoneIsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        // Too short, wrong first digit and a letter: each keeps the picker open with the same
        // toast.
        for (String wrong : new String[] {"1380013800", "23800138000", "1380013800a"}) {
            InputActivity input = pick(login, R.id.input_phone, in -> ((EditText) in.findViewById(R.id.input)).setText(wrong));
            assertFalse(input.isFinishing());
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // A valid number closes the picker and appears on the login row.
        pick(login, R.id.input_phone, in -> ((EditText) in.findViewById(R.id.input)).setText("13800138000"));
        assertEquals("13800138000", text(login, R.id.input_phone_text));
    }
}
