/*
 * Drives MainActivity, SignActivity and the contact provider under Robolectric, using the app,
 * session and idleUntil that Backend supplies. Most tests start Main through startMain and change
 * stored contacts or messages through ContactDao. They then wait with idleUntil for the screen to
 * catch up with the provider's change notices. Finally they check what was started through
 * nextActivity or the application's service queue. Birth times come from bornIn, relative to
 * today, so the birthday order holds on any day the suite runs.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.db.ContactDao;
import com.brivirel.db.MyProvider;
import com.m3.xingzuo.adapter.AgeAdapter;
import com.m3.xingzuo.adapter.ProgressAdapter;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.ChartActivity;
import com.m3.xingzuo.ui.ContactsActivity;
import com.m3.xingzuo.ui.LoginActivity;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.MsgActivity;
import com.m3.xingzuo.ui.SignActivity;
import com.m3.xingzuo.view.HorizontalListView;
import com.m3.xingzuo.view.tag.TagView;
import com.m3.xingzuo.zodiac.ZodiacData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (home), 10 (sign screen) and 15 (MyProvider through ContactDao). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Backend {
    /**
     * Runs setup and then visible so the lists lay out real child views; the checks that read
     * getChildAt and getTop depend on that layout.
     */
    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().visible().get();
    }

    /** A birth time whose next birthday is the given number of days away, 20 years back. */
    static long bornIn(int days) {
        // Shifts by days before going back 20 years, so the month and day are the ones that many
        // days ahead of today. For example, bornIn(3) gives a noon time twenty years ago whose
        // birthday falls three days from now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.YEAR, -20);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call moves one step along
     * the order in which activities were started. When nothing was started, the null intent fails
     * on getComponent.
     */
    Intent nextActivity(Class<?> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void friendsTabListsUserFirstThenFriendsByBirthday() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list_friends);
        AgeAdapter friends = (AgeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The default of true makes the check fail both when the extra is missing and when it is
        // true, so Main must have started a service with is_force set to false.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_force", true));
        // no stored friends: the user, then the four samples
        assertSame(session.getUser(), friends.getItems().get(0));
        // The user sits at index 0, so the loop starts at i = 2 and compares only the friend pairs
        // (1,2), (2,3) and (3,4): friends must be sorted by daysToBirthday, not counting the user.
        assertEquals(5, friends.getItems().size());
        for (int i = 2; i < 5; i++) {
            assertTrue(friends.getItems().get(i - 1).daysToBirthday <= friends.getItems().get(i).daysToBirthday);
        }
        // stored friends replace the samples (the provider tells the screen); a shared birthday keeps both
        ContactDao.insertLocalContact(app, "丙", 1001, 0, null, bornIn(30), false);
        ContactDao.insertLocalContact(app, "甲", 1001, 1, null, bornIn(3), false);
        ContactDao.insertLocalContact(app, "乙", 1001, 0, null, bornIn(3), false);
        idleUntil(() -> friends.getItems().size() == 4);
        List<User> f = friends.getItems();
        // The two friends sharing a birthday may come in either order, so they are compared as a
        // set; only the thirty-day friend has a fixed position.
        assertEquals(Set.of("甲", "乙"), Set.of(f.get(1).getName(), f.get(2).getName()));
        assertEquals("丙", f.get(3).getName());
        // The second child row must show three days left, the shortest count among the stored
        // friends.
        assertEquals("还有3天", ((TextView) list.getChildAt(1).findViewById(R.id.txt_days)).getText().toString());

        // a tap opens the friend's chart
        shadowOf(list).performItemClick(3);
        Intent chart = nextActivity(ChartActivity.class);
        assertEquals(friends.getItems().get(3).userType, chart.getBundleExtra("data").getInt("id"));
        assertFalse(Robolectric.buildActivity(ChartActivity.class, chart).setup().get().isFinishing());
        // a deleted friend leaves the list
        ContactDao.deleteContact(app, friends.getItems().get(3).userType);
        idleUntil(() -> friends.getItems().size() == 3);
    }

    @Test
    public void signsTabShowsSharesTopThreeColouredAndOpensSign() throws Exception {
        // The colours are copied before Main runs, so the later loop can show that the signs tab
        // left each shared Constellation's color untouched.
        List<String> wheelColours = new ArrayList<String>();
        for (Constellation c : ZodiacData.getSigns()) wheelColours.add(c.color);
        MainActivity main = startMain();
        main.findViewById(R.id.tab_sign).performClick();
        ListView list = main.findViewById(R.id.list_sign);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The looper runs the work posted by the tab switch before the friends list is checked as
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.list_friends).getVisibility());
        ProgressAdapter signs = (ProgressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the four samples are born under four signs: 25% each
        int shared = 0, coloured = 0, grey = 0;
        for (Constellation c : signs.getItems()) {
            if (c.score == 0.25f) shared++;
            if ("CCCCCC".equals(c.barColor)) grey++;
            else if (List.of("FD5B92", "74d7fb", "e1fe87").contains(c.barColor)) coloured++;
        }
        assertEquals(4, shared);
        assertEquals(3, coloured);
        assertEquals(9, grey);
        // the chart wheel keeps each sign's own colour
        for (int i = 0; i < 12; i++) assertEquals(wheelColours.get(i), ZodiacData.getSigns().get(i).color);

        // The list has a spacer above the signs, so list position 5 is sign index 4.
        shadowOf(list).performItemClick(5);
        assertEquals(4, nextActivity(SignActivity.class).getIntExtra("sign_index", -1));
    }

    // Every sign fits a tall screen, between a spacer above and one below.
    @Test
    @Config(qualifiers = "h1600dp")
    public void signsTabOnATallScreen() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list_sign);
        // Fourteen children means twelve signs plus the two spacers are all laid out at once, and
        // a top of 0 on the first child shows the list is not scrolled.
        assertEquals(14, list.getChildCount());
        assertEquals(0, list.getChildAt(0).getTop());
    }

    // The provider tells observers of every contact it stores, a phone contact without a city too.
    @Test
    public void providerNotifiesEachContactInsert() throws Exception {
        // A one-element array lets the anonymous observer set a flag that the idleUntil lambda can
        // read. Registering with notifyForDescendants true counts changes on any uri below
        // contactsUri.
        boolean[] told = {false};
        app.getContentResolver().registerContentObserver(MyProvider.contactsUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        // Only the account id and display name are set, so insertContact must succeed and notify
        // even with no city.
        User phone = new User();
        phone.setAccountId("13800138000");
        phone.setDisplayName("甲");
        assertTrue(ContactDao.insertContact(app, phone));
        idleUntil(() -> told[0]);
    }

    @Test
    public void unreadBarCountsUnreadMessagesAndOpensThem() throws Exception {
        MainActivity main = startMain();
        View bar = main.findViewById(R.id.bar_unread);
        TextView text = main.findViewById(R.id.txt_unread);
        // With no messages the bar is hidden. One link message and one local message then make the
        // count 2.
        assertEquals(View.GONE, bar.getVisibility());
        ContactDao.insertMessage(app, AppMessage.createLinkMessage("活动", "内容", null, "http://api.backend.example/"));
        ContactDao.insertMessage(app, AppMessage.createLocalMessage("13800138000", "今天是甲的生日", "送上你的生日祝福吧"));
        idleUntil(() -> "2条新消息".equals(text.getText().toString()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // getMessages index 0 is marked read, which must bring the count down to 1 without a
        // restart.
        ContactDao.markMessageRead(app, ContactDao.getMessages(app).get(0));
        idleUntil(() -> "1条新消息".equals(text.getText().toString()));
        bar.performClick();
        nextActivity(MsgActivity.class);
        // Hiding all messages leaves none unread, so the bar must disappear again.
        ContactDao.hideAllMessages(app);
        idleUntil(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void backTwiceExits() throws Exception {
        // The first press only shows the exit toast.
        MainActivity main = startMain();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press must come within five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Sends a down and an up event, so a handler bound to either key action sees a full press.
     */
    static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void reloginBroadcastReopensLogin() throws Exception {
        startMain();
        // The relogin broadcast makes Main start a new Main with is_relogin set to true, and
        // starting that Main must then open Login.
        app.sendBroadcast(new Intent("com.m3.relogin"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = nextActivity(MainActivity.class);
        assertTrue(home.getBooleanExtra("is_relogin", false));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        nextActivity(LoginActivity.class);
    }

    @Test
    public void footerOpensLoginOrContacts() throws Exception {
        // Signed out, the footer offers login or sign-up and opens Login.
        View footer = footer(startMain());
        assertEquals("登录/注册", ((TextView) footer.findViewById(R.id.txt_msg)).getText().toString());
        footer.performClick();
        nextActivity(LoginActivity.class);

        // Any non-empty token makes the stored user count as signed in. A freshly started Main
        // then changes the footer to add friend, which opens the contacts.
        User user = session.getUser();
        user.setToken("t");
        session.setUser(user);
        footer = footer(startMain());
        assertEquals("添加好友", ((TextView) footer.findViewById(R.id.txt_msg)).getText().toString());
        footer.performClick();
        nextActivity(ContactsActivity.class);
    }

    /**
     * The footer is the adapter's last position. Passing null as convertView builds a fresh view
     * with its own click listener, without depending on what the list laid out.
     */
    static View footer(MainActivity main) {
        ListView list = main.findViewById(R.id.list_friends);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void signScreenShowsTextsFriendsAndServerTags() throws Exception {
        // Index 4 is used both as the intent extra and to look up the expected name and bestMatch
        // text.
        int leo = 4;
        Constellation sign = ZodiacData.getSigns().get(leo);
        SignActivity screen = Robolectric.buildActivity(SignActivity.class,
                new Intent(app, SignActivity.class).putExtra("sign_index", leo)).setup().visible().get();
        assertEquals(sign.name, ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(sign.bestMatch, ((TextView) screen.findViewById(R.id.txt_fate_grade)).getText().toString());
        TagView tags = screen.findViewById(R.id.tv_tag);
        // The tags arrive asynchronously from the server, so the test waits until there are four
        // before reading the first one.
        idleUntil(() -> tags.getChildCount() == 4);
        assertEquals("自信", ((TextView) tags.getChildAt(0)).getText().toString());
        // no friend born under it: the add-friend button, which opens the contacts
        HorizontalListView friends = screen.findViewById(R.id.list_same_sign);
        View add = screen.findViewById(R.id.btn_add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, friends.getVisibility());
        add.performClick();
        nextActivity(ContactsActivity.class);
        // a friend born on 1 August is added: the list shows it
        Calendar aug = Calendar.getInstance();
        // The test expects a 1 August birth to fall under the sign at index 4. Storing it must
        // show the horizontal list, hide the add button and, once laid out, produce exactly one
        // child.
        aug.set(1995, Calendar.AUGUST, 1, 12, 0);
        ContactDao.insertLocalContact(app, "狮子", 1001, 1, null, aug.getTimeInMillis(), false);
        idleUntil(() -> friends.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("狮子", ((User) friends.getAdapter().getItem(0)).getName());
        idleUntil(() -> friends.getChildCount() == 1);
    }
}
