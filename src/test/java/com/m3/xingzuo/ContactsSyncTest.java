/*
 * Tests the contacts screen and ContactsService against the server from Backend. The device phone
 * book is replaced with PhoneBook, an in-memory provider registered under the ContactsContract
 * authority before each test. addPhone writes to it through the content resolver, runService
 * creates the service and delivers one start command, and stored finds a contact in the local
 * database by account id. Each test registers accounts on the server, signs in, lets the service
 * sync, and then waits with idleUntil on database contents or on notifications.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.adapter.ContactAdapter;
import com.m3.xingzuo.app.ContactsService;
import com.m3.xingzuo.app.MyApp;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.model.ContactEntry;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.ContactsActivity;
import com.m3.xingzuo.ui.UserInfoActivity;
import com.m3.xingzuo.util.AppActions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Jobs 8 (contacts screen) and 9 (contact sync and birthday reminders). */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest extends Backend {
    /** The phone book: what ContactLoader reads from ContactsContract's phone table. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows are kept in insertion order; each row's contact_id is its position counted from 1.
         */
        final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns all rows with these four columns, whatever projection, selection
            // or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "photo_id"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Every row gets photo_id 0, so no contact has a photo.
            rows.add(new Object[]{rows.size() + 1, values.get("display_name"), values.get("data1"), 0});
            return Uri.withAppendedPath(uri, "" + rows.size());
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        // A new provider is registered before each test, so phone entries do not carry over from
        // earlier tests.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    void addPhone(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("data1", number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    void runService(Intent intent) throws Exception {
        // Only onCreate and one onStartCommand with startId 1 run; the service is never destroyed.
        Robolectric.buildService(ContactsService.class, intent).create().startCommand(0, 1);
    }

    User stored(String number) {
        // A linear scan that returns null when the number is absent, so callers must allow for
        // null.
        for (User u : ContactDao.getContacts(app, session)) if (number.equals(u.getAccountId())) return u;
        return null;
    }

    static String title(Notification n) {
        // A missing notification gives a null title, so assertEquals can check for its absence.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void contactsScreenListsMobilesByPinyinAndOpensThem() throws Exception {
        // Five entries go in but four are expected below: the 010 landline is left out, and
        // separators and +86 are removed, so "+86 139 0013 9000" becomes 13900139000.
        addPhone("张三", "138-0013-8000");
        addPhone("李四", "+86 139 0013 9000");
        addPhone("Bob", "15000150000");
        addPhone("阿明", "13700137000");
        addPhone("王五", "010-62345678");
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.contactList);
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        // The list is filled by a load that finishes off the main thread, hence the wait.
        idleUntil(() -> adapter.getCount() == 4);
        List<String> names = new ArrayList<String>();
        // avatarUrl holds the cleaned number, as the expected list shows.
        for (ContactEntry e : adapter.getItems()) names.add(e.name + e.avatarUrl);
        // The list is ordered by pinyin: 阿明 (a), Bob, 李四 (li), 张三 (zhang).
        assertEquals(List.of("阿明13700137000", "Bob15000150000", "李四13900139000", "张三13800138000"), names);
        assertTrue(adapter.getItems().get(2).selected);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("data");
        // A phone book entry opens the profile screen with type 3; the subtitle below opens it
        // with type 2.
        assertEquals(3, data.getInt("type"));
        assertEquals("李四", data.getString("f_name"));
        assertEquals("13900139000", data.getString("mobile"));

        screen.subtitleText.performClick();
        assertEquals(2, shadowOf(app).getNextStartedActivity().getBundleExtra("data").getInt("type"));
    }

    @Test
    public void forcedSyncStoresFoundFriendsMarksOthersAndNotifies() throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.set(1992, Calendar.AUGUST, 1, 12, 0);
        // The friend's name holds '=', so it must survive the form encoding in register; the birth
        // time is sent in seconds.
        register("13900139001", "李=四", "pw", birth.getTimeInMillis() / 1000);
        signIn("13900139002", "我");
        // The spaces in this entry must be removed for it to match the registered account.
        addPhone("李四", "139 0013 9001");
        addPhone("张三", "13800138001");
        runService(new Intent(app, ContactsService.class).putExtra("update", true).putExtra("is_force", true));
        // Waits for both results: the number with no account is stored with an update time, and
        // the friend's birth time has arrived.
        idleUntil(() -> stored("13800138001") != null && stored("13800138001").getUpdateTime() > 0
                && stored("13900139001").getBirthTime() != 0);
        User friend = stored("13900139001");
        // The birth time is stored in milliseconds, as the server's seconds times 1000; the
        // division drops the milliseconds that Calendar.getInstance left.
        assertEquals(birth.getTimeInMillis() / 1000 * 1000, friend.getBirthTime());
        assertEquals("李=四", friend.getName());
        // A number with no account on the server is still stored, but with birth time 0.
        assertEquals(0, stored("13800138001").getBirthTime());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 announces the friend who was found, with name and sign; birthday
        // reminders use id 2.
        assertEquals("好友李=四  狮子座", title(shadowOf(nm).getNotification(1)));
    }

    @Test
    public void lookupThatCannotReachTheServerStillAnswers() throws Exception {
        // With the server down the lookup fails, and the callback must still run with a code other
        // than the initial 1.
        server.stop();
        int[] status = {1};
        try {
            ApiClient.fetchMoreUserInfo(app, "13800138000", "t", new String[]{"13900139000"}, (code, desc) -> status[0] = code);
            idleUntil(() -> status[0] != 1);
        } finally {
            // Restarted in finally, so later tests and the @AfterClass stop find a running server.
            server = BackendServer.start(80);
        }
    }

    @Test
    public void syncRemindsBirthdaysOncePerDay() throws Exception {
        Calendar today = Calendar.getInstance();
        // Thirty years back keeps today's day and month, so this contact's birthday is today; one
        // day later gives a birthday tomorrow.
        today.add(Calendar.YEAR, -30);
        ContactDao.insertLocalContact(app, "寿星", 1001, 1, null, today.getTimeInMillis(), false);
        today.add(Calendar.DAY_OF_MONTH, 1);
        ContactDao.insertLocalContact(app, "明星", 1001, 1, null, today.getTimeInMillis(), false);
        Intent run = new Intent(app, ContactsService.class).putExtra("update", true);
        runService(run);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the worker thread notifies after writing both messages
        idleUntil(() -> ContactDao.getMessages(app).size() == 2 && shadowOf(nm).getNotification(2) != null);
        List<String> titles = new ArrayList<String>();
        for (AppMessage m : ContactDao.getMessages(app)) {
            // Both messages are of kind 1, and the url field holds the message title.
            assertEquals(1, m.kind);
            titles.add(m.url);
            // the message leads back to its contact (the wish screen's lookup)
            assertNotEquals(null, ContactDao.getContactByNum(app, m));
        }
        assertTrue(titles.containsAll(List.of("今天是寿星的生日", "明天是明星的生日")));
        assertEquals("2位好友快过生日了", title(shadowOf(nm).getNotification(2)));

        // the next run the same day adds none, even after the messages are cleared
        nm.cancelAll();
        ContactDao.hideAllMessages(app);
        runService(run);
        // No condition can show that nothing was added, so a fixed sleep lets the worker finish
        // before the looper runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(2));
        // Hidden messages do not count as unread, and the second run added none.
        assertEquals(0, ContactDao.getUnreadCount(app));
    }

    @Test
    public void syncOneNumberAndExpiredTokenLogsOut() throws Exception {
        register("13700137003", "阿明", "pw", 700000000);
        signIn("13700137004", "我");
        ((MyApp) app).syncContact("13700137003");
        runService(shadowOf(app).getNextStartedService());
        // The server's 700000000 seconds arrive as 700000000000 milliseconds.
        idleUntil(() -> stored("13700137003") != null && stored("13700137003").getBirthTime() == 700000000000L);

        // a token the server no longer takes: the sync logs out
        server.setTokenLifetime(1000);
        signIn("13700137005", "我");
        server.setTokenLifetime(7 * 24 * 3600 * 1000L);
        Thread.sleep(1100);
        AppActions.startContactsService(app, true);
        runService(shadowOf(app).getNextStartedService());
        // The server rejects the expired token, and the sync logs the session out.
        idleUntil(() -> !session.isLoggedIn());
        assertFalse(session.isLoggedIn());
    }
}
