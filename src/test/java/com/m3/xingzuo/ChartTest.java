/*
 * Drives the chart screens through their UI under Robolectric. A contact is written to the local
 * database and opened from the home screen's friend list. The test then clicks tabs, the popup
 * menu, the wheel and the profile icon, reading the line chart's data and the intents that were
 * started. trend checks every scale the same way: point count and the "now" label against the
 * TimeScale. The detail test compares each tip popup with the row read directly from the app's
 * database asset.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.TimeScale;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.ChartActivity;
import com.m3.xingzuo.ui.ChartDetailActivity;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.UserInfoActivity;
import com.m3.xingzuo.util.AppActions;


import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.f.c_2;
import lecho.lib.hellocharts.f.f;
import lecho.lib.hellocharts.f.g;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the fortune trend, the natal chart and its details. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** Opens a stored contact's chart from the home screen's friend list, as a user does. */
    private static ChartActivity openContactChart(long birthMillis) {
        // insertLocalContact returns whether the row was stored; the chart below depends on it.
        assertTrue(ContactDao.insertLocalContact(RuntimeEnvironment.getApplication(), "小明", 1001, 1, null, birthMillis, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView friends = main.findViewById(R.id.list_friends);
        // Position 1, not 0, holds the stored contact.
        friends.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the list started, so it reads the same extras a
        // real launch would; visible() attaches it so that clicks and drawing work.
        return Robolectric.buildActivity(ChartActivity.class, intent).setup().visible().get();
    }

    private static List<Float> trend(ChartActivity chart, TimeScale scale) {
        f data = ((LineChartView) chart.findViewById(R.id.chartContainer)).getChartData();
        List<Float> ys = new ArrayList<Float>();
        // ys takes the y of every point of the first entry of m(), and the labels come from
        // a().values.
        for (g p : data.m().get(0).b()) ys.add(p.y);
        List<c_2> labels = data.a().values;
        // One point per step: for example, the year scale ends at age 120, so offset plus range
        // points.
        assertEquals(scale.getStartOffset() + scale.getRange(), ys.size());
        assertEquals(ys.size(), labels.size());
        // The point at index getStartOffset must carry the scale's "now" label.
        assertEquals(scale.getNowLabel(), labels.get(scale.getStartOffset()).label);
        return ys;
    }

    @Test
    public void eclipseChartAndTrends() throws Exception {
        // Total solar eclipse of 1999-08-11, greatest at 11:03 UT: Sun and Moon together at 18°21' Leo.
        // At Beijing (116°25'E 39°56'N) the sidereal time is 125.22° + 116.42°, so the ascendant,
        // atan2(cos RAMC, -(sin RAMC cos ε + tan φ sin ε)), is 314.96°: 24°58' Aquarius.
        ChartActivity chart = openContactChart(934369380000L);
        assertEquals("太阳狮子 上升水瓶 月亮狮子",
                ((TextView) chart.findViewById(R.id.userInfo)).getText().toString());

        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        TimeScale[] scales = {TimeScale.HOUR, TimeScale.DAY, TimeScale.MONTH, TimeScale.YEAR};
        for (int i = 0; i < 4; i++) {
            // Each tab switches the chart to the matching scale, which trend then checks.
            chart.findViewById(tabs[i]).performClick();
            trend(chart, scales[i]);
        }
        // The year trend starts in the year of birth, nominal age 1.
        f data = ((LineChartView) chart.findViewById(R.id.chartContainer)).getChartData();
        assertEquals("1999", data.a().values.get(0).label);
        // Kept so the trend drawn after the menu choice can be compared with it.
        List<Float> before = trend(chart, TimeScale.YEAR);

        chart.findViewById(R.id.moreBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.elv);
        assertEquals(10, grid.getAdapter().getCount());
        // Picking item 1 closes the popup, retitles the screen and redraws the year trend with
        // other values.
        grid.performItemClick(null, 1, 1);
        assertTrue(!popup.isShowing());
        assertEquals("小明的桃花运", ((TextView) chart.findViewById(R.id.title2)).getText().toString());
        // The year scale stays selected after the menu choice, so trend checks against YEAR again.
        assertNotEquals(before, trend(chart, TimeScale.YEAR));

        chart.findViewById(R.id.chartBtn).performClick();
        View wheel = chart.findViewById(R.id.chartView);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // Drawing into a 480×400 bitmap makes the wheel's drawing code run; an exception there
        // fails the test.
        wheel.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        wheel.performClick();
        Intent detail = shadowOf(chart).getNextStartedActivity();
        assertEquals(ChartDetailActivity.class.getName(), detail.getComponent().getClassName());

        chart.findViewById(R.id.userIcon).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(UserInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(10, edit.requestCode);
        // The edit screen is opened with type 4 in its data bundle, under request code 10, which
        // the result below is delivered back to.
        assertEquals(4, edit.intent.getBundleExtra("data").getInt("type"));
        // The profile is saved with a new birth time a day after the March equinox (2000-03-20 07:35 UT).
        int id = ContactDao.getBirthdayContacts(RuntimeEnvironment.getApplication(), null).get(0).userType;
        // The row is changed before RESULT_OK is delivered, so the screen reloads the new birth
        // time; in the other order it would show the old chart.
        ContactDao.updateContactById(RuntimeEnvironment.getApplication(), id, "小明", 1001, 1, null, 953624100000L, false);
        shadowOf(chart).receiveResult(edit.intent, Activity.RESULT_OK, null);
        String info = ((TextView) chart.findViewById(R.id.userInfo)).getText().toString();
        // The text is passed as the message, so a failure shows which sun sign was given.
        assertTrue(info, info.startsWith("太阳白羊"));
    }

    @Test
    public void chartOfAContactNoLongerStoredCloses() {
        Bundle data = new Bundle();
        // No stored contact has id 999, so the screen finishes during setup instead of showing a
        // chart.
        data.putInt("id", 999);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("data", data);
        assertTrue(Robolectric.buildActivity(ChartActivity.class, intent).setup().get().isFinishing());
    }

    private static String cell(GridView grid, int position) {
        // A null convertView makes the adapter build a new cell for that position.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(R.id.txt_planet)).getText().toString();
    }

    @Test
    public void detailTipsComeFromAstroDatabase() {
        User user = User.createDefault();
        user.setBirthTime(934369380000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartDetailActivity.class)
                .putExtra("user", AppActions.userToBundle(null, user));
        ChartDetailActivity detail = Robolectric.buildActivity(ChartDetailActivity.class, intent).setup().visible().get();
        GridView grid = detail.findViewById(R.id.neibaxiushen);
        // Uranus (7), at opposition to the Sun in August 1999, moves backwards.
        assertEquals("I 天王星(逆)", cell(grid, 7));
        // Grid positions follow the planet numbers, with the Sun at 0.
        assertEquals("Q 太阳", cell(grid, 0));

        // First rows: house 1 on the Aquarius ascendant, the eclipse's Sun-Moon conjunction, the Sun in Leo.
        AdapterView<?>[] rows = {detail.findViewById(R.id.planetList), detail.findViewById(R.id.neibashouru), grid};
        // Signs are numbered from 1 in these tables, so Leo is 5 and Aquarius 11, and planets 0
        // and 1 are the Sun and the Moon.
        String[] queries = {"SELECT data FROM house WHERE house = 1 AND sign = 11",
                "SELECT data FROM aspect WHERE aspect = 0 AND planet1 = 0 AND planet2 = 1",
                "SELECT data FROM planet WHERE planet = 0 AND sign = 5"};
        // Opened read-only, from a path relative to the working directory.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("target/assets/files/app.db", null, SQLiteDatabase.OPEN_READONLY);
        for (int i = 0; i < rows.length; i++) {
            rows[i].performItemClick(rows[i].getChildAt(0), 0, 0);
            PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            String text = ((TextView) tip.getContentView().findViewById(R.id.tipText)).getText().toString();
            Cursor c = db.rawQuery(queries[i], null);
            assertTrue(c.moveToFirst());
            // Only the end is compared, so text that the tip puts before the database text is
            // allowed.
            assertTrue(text, text.endsWith(c.getString(0)));
            c.close();
            // Dismissed before the next row is clicked, so only one tip is showing at a time.
            tip.dismiss();
        }
        db.close();

        // The MC has no text in the database.
        int mc = grid.getAdapter().getCount() - 3;
        grid.performItemClick(null, mc, mc);
        // When the database has no text, a toast appears instead of a tip popup.
        assertEquals("木找到~", ShadowToast.getTextOfLatestToast());
    }
}
