/*
 * Drives the user list, the user editor and the sign detail screen under Robolectric, each built
 * straight from its own intent instead of being reached by navigation. Data is seeded through
 * ContactDao and read through the shared session and app, both inherited from Backend. Results
 * between screens are handed over by hand with receiveResult. Lists and wheels that refill off the
 * main thread are waited on with await, which keeps pumping the main looper until a condition
 * holds.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.HtmlActivity;
import com.m3.xingzuo.ui.InputActivity;
import com.m3.xingzuo.ui.SignDetailActivity;
import com.m3.xingzuo.ui.UserEditActivity;
import com.m3.xingzuo.ui.UserListActivity;
import com.m3.xingzuo.view.tag.TagView;
import com.m3.xingzuo.wheelview.WheelView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: the other-version screens, started directly with their own intents.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends Backend {

    /** The session outlives the test: leave the default user for the next class. */
    @After
    public void tearDown() {
        // userListChoosesAddsEditsAndDeletes makes a contact the session's user by clicking its
        // row, so without this reload the next class would start with that contact as current.
        session.reloadUser();
    }

    /**
     * Builds local-time epoch millis with a 1-based month; clear() first drops the current seconds
     * and milliseconds, so time(2001, 5, 23, 12) is exactly 12:00:00.000 on 23 May 2001 and
     * compares equal to stored birth times.
     */
    static long time(int y, int m, int d, int h) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, d, h, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Each round advances the paused main looper 50 ms of fake time, which runs posted callbacks,
     * then sleeps 20 ms of real time so threads other than the main one can run. After at most
     * about ten seconds of wall time the final assert fails without a message if the condition
     * never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView; an EditText passes because it
        // extends TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userListChoosesAddsEditsAndDeletes() throws Exception {
        // Both contacts exist before the activity starts, so its first load sees them; the test
        // never assumes their order and reads item 0 back instead.
        ContactDao.insertLocalContact(app, "小红", 1001, 0, null, time(1990, 3, 1, 8), false);
        ContactDao.insertLocalContact(app, "小明", 1037, 1, null, time(1995, 7, 9, 20), true);
        UserListActivity a = Robolectric.buildActivity(UserListActivity.class).setup().visible().get();
        // The header shows the session's user, not one of the seeded contacts.
        assertEquals("阿不", text(a, R.id.id_user_view_name));
        ListView list = a.findViewById(R.id.id_user_list_view);
        View empty = a.findViewById(R.id.id_user_list_empty_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());

        a.findViewById(R.id.id_user_list_add).performClick();
        // The add intent is kept and replayed later as the editor's RESULT_OK answer.
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), add.getComponent().getClassName());

        User first = (User) list.getAdapter().getItem(0);
        // A long click with a null view; the dialog's item 0 opens the editor with userid set to
        // the string form of userType, and item 1 deletes the contact from the adapter and the
        // database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("" + first.userType, shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
        // After the delete, position 0 is the remaining contact.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(ContactDao.getContactById(app, first.userType));
        // the last one deleted: an empty list and its hint
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // the editor's RESULT_OK reloads the list; with ten stored people add is refused with the hint
        for (int i = 0; i < 10; i++) {
            ContactDao.insertLocalContact(app, "人" + i, 1001, 1, null, time(1980 + i, 1, 2, 3), false);
        }
        // Replays the earlier add intent with RESULT_OK and no data, which is what makes the list
        // pick up the ten rows inserted behind its back.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(10, list.getAdapter().getCount());
        // At ten stored people the click only toasts user_limit_hint; the assertNull shows that no
        // intent was queued.
        a.findViewById(R.id.id_user_list_add).performClick();
        assertEquals(app.getString(R.string.user_limit_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        User chosen = (User) list.getAdapter().getItem(0);
        // A plain click makes that row the session's user, sets RESULT_OK and finishes, so the
        // list acts as a chooser for its caller.
        shadowOf(list).performItemClick(0);
        assertEquals(chosen.getName(), session.getUser().getName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void userEditRequiresFieldsCreatesWithLeapLunarMonthAndEdits() throws Exception {
        // No extras, so a new user; save checks name, then birth, then city, each with its own
        // toast, and stops at the first one missing.
        UserEditActivity a = Robolectric.buildActivity(UserEditActivity.class).setup().visible().get();
        View save = a.findViewById(R.id.id_main_user_save);
        save.performClick();
        assertEquals(app.getString(R.string.name_required), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.id_user_edit_name)).setText("小月");
        save.performClick();
        assertEquals(app.getString(R.string.birth_required), ShadowToast.getTextOfLatestToast());

        // birth: lunar 2001, leap fourth month, first day (= 2001-05-23), at the default 12:00
        TextView birth = a.findViewById(R.id.id_user_edit_birth);
        birth.performClick();
        // The date picker is a PopupWindow, so it is read from the application's shadow, not the
        // activity's.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        View p = picker.getContentView();
        // Lunar is switched on before the year, because the month list depends on both the
        // calendar type and the year.
        p.findViewById(R.id.id_calendar_type_lunar).performClick();
        WheelView year = p.findViewById(R.id.id_picker_year);
        WheelView month = p.findViewById(R.id.id_picker_month);
        WheelView day = p.findViewById(R.id.id_picker_day);
        // Year indexes count from 1901, so index 100 is 2001.
        year.selectItem(2001 - 1901, true);
        // The month list rebuilds asynchronously; 13 items means the leap month is present, and it
        // sits at index 4, right after 四月 at index 3.
        await(() -> month.getViewAdapter().getItemsCount() == 13);
        assertEquals("闰四月", month.getViewAdapter().getItemText(4).toString());
        month.selectItem(4, true);
        // The day list rebuilds for the leap month too, and index 0 must read 初一 before it is
        // chosen.
        await(() -> "初一".equals(String.valueOf(day.getViewAdapter().getItemText(0))));
        day.selectItem(0, false);
        p.findViewById(R.id.id_picker_confirm).performClick();
        assertFalse(picker.isShowing());
        // The tag, not the text, carries the millis that get saved; the text keeps the lunar
        // label.
        assertEquals(time(2001, 5, 23, 12), birth.getTag());
        assertTrue(birth.getText().toString().contains("闰四月"));
        save.performClick();
        assertEquals(app.getString(R.string.city_required), ShadowToast.getTextOfLatestToast());

        // city through the real InputActivity type 4: its third Beijing district
        a.findViewById(R.id.id_user_edit_birth_city).performClick();
        // The city row starts InputActivity with type 4; the real activity is then built from that
        // very intent.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(4, pick.getIntExtra("type", 0));
        InputActivity in = Robolectric.buildActivity(InputActivity.class, pick).setup().get();
        ((WheelView) in.findViewById(R.id.d)).selectItem(2, true);
        // The input text follows the wheel only once it settles, so await is used instead of
        // asserting at once.
        await(() -> "北京市朝阳区".equals(text(in, R.id.input)));
        in.findViewById(R.id.confirm).performClick();
        // The picker's own result code and intent go back unchanged, so the editor reads exactly
        // what InputActivity wrote.
        shadowOf(a).receiveResult(pick, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        assertEquals("北京市朝阳区", text(a, R.id.id_user_edit_birth_city));

        ((RadioButton) a.findViewById(R.id.id_user_sex_female)).performClick();
        save.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // This is the only contact this test creates, and the edit below must keep it that way.
        User saved = ContactDao.getContacts(app, session).get(0);
        assertEquals("小月", saved.getName());
        assertEquals(time(2001, 5, 23, 12), saved.getBirthTime());
        // Mode 1 follows the lunar choice and type 0 the female button; after the edit to male,
        // type becomes 1 while mode stays 1.
        assertEquals(1, saved.getCalendarMode());
        assertEquals(0, saved.getCalendarType());
        // 1003 is the id the picker returned for 北京市朝阳区.
        assertEquals(1003, saved.getCityId());

        // An existing user is opened by userid as the string form of userType, the same form the
        // list screen sends.
        Intent edit = new Intent(app, UserEditActivity.class).putExtra("userid", "" + saved.userType);
        UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class, edit).setup().visible().get();
        assertEquals("小月", text(e, R.id.id_user_edit_name));
        // For an existing user the birth text comes from User.getDateText, not from the picker's
        // label.
        assertEquals(saved.getDateText(), text(e, R.id.id_user_edit_birth));
        assertEquals("北京市朝阳区", text(e, R.id.id_user_edit_birth_city));
        assertTrue(((RadioButton) e.findViewById(R.id.id_user_sex_female)).isChecked());
        ((EditText) e.findViewById(R.id.id_user_edit_name)).setText("小月亮");
        ((RadioButton) e.findViewById(R.id.id_user_sex_male)).performClick();
        e.findViewById(R.id.id_main_user_save).performClick();
        assertTrue(e.isFinishing());
        User edited = ContactDao.getContactById(app, saved.userType);
        assertEquals("小月亮", edited.getName());
        assertEquals(1, edited.getCalendarType());
        assertEquals(1, edited.getCalendarMode());
        assertEquals(time(2001, 5, 23, 12), edited.getBirthTime());
        // Still one contact: saving an opened user updates it and does not insert a copy.
        assertEquals(1, ContactDao.getContacts(app, session).size());
    }

    @Test
    public void signDetailShowsTextsTagsAndDetailList() throws Exception {
        // sign_position 4 indexes session.getConstellations(), the same list the expected values
        // below are read from.
        Intent intent = new Intent(app, SignDetailActivity.class).putExtra("sign_position", 4);
        SignDetailActivity a = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().visible().get();
        Constellation sign = session.getConstellations().get(4);
        assertEquals(sign.name, text(a, R.id.id_sign_detail_name));
        assertEquals(sign.startMonth + "/" + sign.startDay + "-" + sign.endMonth + "/" + sign.endDay,
                text(a, R.id.id_sign_detail_date));
        assertEquals(sign.bestMatch, text(a, R.id.id_sign_detail_perfect_sign));
        ImageView icon = a.findViewById(R.id.id_sign_detail_icon);
        // Compares the resource id the drawable was created from, since drawables cannot be
        // compared directly.
        assertEquals(sign.iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());

        TagView tags = a.findViewById(R.id.id_tag_view);
        ListView list = a.findViewById(R.id.id_sign_detail_relation);
        // Tags and the relation list fill asynchronously; the list must have 12 rows in its
        // adapter and more than one child laid out, so that child 1 can be read below.
        await(() -> tags.getChildCount() > 0 && list.getAdapter().getCount() == 12 && list.getChildCount() > 1);

        String tag = ((TextView) tags.getChildAt(0)).getText().toString();
        tags.getChildAt(0).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is opened as a real URL, and the page must name both the sign and the
        // clicked tag.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(sign.name) && html.contains(tag));
        }

        // Child 1 is read and clicked; its title must begin with this sign's name.
        String title = ((TextView) list.getChildAt(1).findViewById(R.id.id_sign_detail_item_title)).getText().toString();
        assertTrue(title, title.startsWith(sign.name));
        shadowOf(list).performItemClick(1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), row.getComponent().getClassName());
        // Row links are checked only for their fixed prefix, not for the full page.
        assertTrue(row.getStringExtra("url").startsWith("http://api.horoscope.example/"));
    }
}
