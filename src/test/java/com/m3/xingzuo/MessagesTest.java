/*
 * Checks message storage and display, push handling, HtmlActivity, WishActivity and Notifier under
 * Robolectric, with native graphics so the saved wish card encodes and decodes as a real bitmap.
 * Messages enter through ContactDao or PushAgent.deliver and are stored in the provider's msgs
 * table. Open screens follow that table without a restart. Rows are read by building adapter views
 * afresh through rowText and dotShown. The class takes only the static idleUntil from Backend and
 * gets its application from RuntimeEnvironment.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.db.ContactDao;
import com.brivirel.db.MyProvider;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.HtmlActivity;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.MsgActivity;
import com.m3.xingzuo.ui.WishActivity;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.Notifier;
import com.umeng.message.PushAgent;
import com.umeng.message.a.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 11, 12, 13 and the notifications: messages, push, HTML page, birthday wish. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    /**
     * Set before every test, so each one uses the application of its own run.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets title and text and, only when a url is given, a map with url and txt keys, so a push
     * with a null url carries no map at all.
     */
    private static a_2 push(String title, String text, String url, String txt) {
        a_2 msg = new a_2();
        msg.g = title;
        msg.h = text;
        if (url != null) {
            msg.u = new HashMap<String, String>();
            msg.u.put("url", url);
            msg.u.put("txt", txt);
        }
        return msg;
    }

    /** A stored phone contact, as the birthday reminder finds it by number. */
    private User storeContact(String num, String name) {
        // Only the number and display name are set; the birthday message finds the contact by that
        // number.
        User u = new User();
        u.setAccountId(num);
        u.setDisplayName(name);
        assertTrue(ContactDao.insertContact(app, u));
        return u;
    }

    /**
     * A fresh row built with a null convertView reflects the adapter's current data, even when the
     * list has not laid out again.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean dotShown(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.view_unread).getVisibility() == View.VISIBLE;
    }

    // Job 12: a push is stored as a link message; a tap on its notification opens Messages,
    // a dismissal opens nothing.
    @Test
    public void pushIsStoredAsLinkMessageAndItsTapOpensMessages() throws Exception {
        // Started with no messages; the list must be empty before the push.
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        ListView list = findList(msgs);
        assertEquals(0, list.getAdapter().getCount());

        a_2 msg = push("星座周报", "本周运势已更新", "http://www.example.com/week.html", "周报");
        PushAgent.getInstance(app).deliver(msg);
        // The stored row must be type 2 and unread, with all four push fields copied.
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MyProvider.msgsUri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndex("type")));
            assertEquals("星座周报", c.getString(c.getColumnIndex("title")));
            assertEquals("本周运势已更新", c.getString(c.getColumnIndex("sub_title")));
            assertEquals("http://www.example.com/week.html", c.getString(c.getColumnIndex("url")));
            assertEquals("周报", c.getString(c.getColumnIndex("txt")));
            assertEquals(0, c.getInt(c.getColumnIndex("is_read")));
        }
        // the open Messages screen follows the table
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("星座周报", rowText(list, 0, R.id.txt_title));

        // Set to false, the click starts nothing; set to true, the click opens Messages.
        msg.x = false;
        PushAgent.getInstance(app).click(msg);
        assertNull(shadowOf(app).getNextStartedActivity());
        msg.x = true;
        PushAgent.getInstance(app).click(msg);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), open.getComponent().getClassName());
        // a tapped update push runs the update check instead
        msg.d = "autoupdate";
        PushAgent.getInstance(app).click(msg);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Walks the window's view tree depth first. A later ListView overwrites an earlier one, and
     * the result is null if none is found.
     */
    private static ListView findList(MsgActivity activity) {
        ListView[] found = new ListView[1];
        findList(activity.getWindow().getDecorView(), found);
        return found[0];
    }

    private static void findList(View view, ListView[] found) {
        if (view instanceof ListView) found[0] = (ListView) view;
        else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) findList(g.getChildAt(i), found);
        }
    }

    // Job 11: Main's unread bar opens Messages, newest first with unread marks; a tap marks one
    // read and opens its page or wish; "清空" hides all after confirmation; the bar follows.
    @Test
    public void messagesListMarkReadOpenAndClear() throws Exception {
        // The contact is stored first, so that tapping the birthday message can build the wish.
        storeContact("13800000001", "小明");
        assertTrue(ContactDao.insertMessage(app,
                AppMessage.createLocalMessage("13800000001", "今天是小明的生日", "送上你的生日祝福吧")));
        // The 5 ms gap gives the push a later time, so a newest-first list puts it at position 0.
        Thread.sleep(5);
        PushAgent.getInstance(app).deliver(push("星座周报", "本周运势已更新", "http://www.example.com/week.html", "周报"));

        // Started after both messages exist, so the count of 2 must be there from creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.bar_unread);
        TextView unread = main.findViewById(R.id.txt_unread);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2条新消息", unread.getText().toString());
        bar.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class, next).setup().get();
        ListView list = findList(msgs);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("星座周报", rowText(list, 0, R.id.txt_title));
        assertEquals("本周运势已更新", rowText(list, 0, R.id.txt_body));
        assertEquals("今天是小明的生日", rowText(list, 1, R.id.txt_title));
        // Both rows start unread. getLatestMessages is keyed by the contact's number.
        assertTrue(dotShown(list, 0) && dotShown(list, 1));
        assertTrue(ContactDao.getMessages(app).get(1).unread);
        assertTrue(ContactDao.getLatestMessages(app).get("13800000001").unread);

        // Tapping the push opens its url in HtmlActivity. After the looper runs, only that row's
        // dot clears and Main's bar drops to 1.
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(msgs).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.com/week.html", page.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dotShown(list, 0));
        assertFalse(ContactDao.getMessages(app).get(0).unread);
        assertTrue(dotShown(list, 1));
        assertEquals("1条新消息", unread.getText().toString());

        // The birthday row opens WishActivity with the contact's name in the user bundle. With
        // nothing unread left, Main's bar hides.
        shadowOf(list).performItemClick(1);
        Intent wish = shadowOf(msgs).getNextStartedActivity();
        assertEquals(WishActivity.class.getName(), wish.getComponent().getClassName());
        assertEquals("小明", wish.getBundleExtra("user").getString("name"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());

        // The negative button keeps both rows. The positive button hides them all, hides the
        // subtitle itself and leaves no unread count.
        msgs.subtitleText.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        msgs.subtitleText.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, msgs.subtitleText.getVisibility());
        assertEquals(0, ContactDao.getUnreadCount(app));
    }

    // A birthday message whose contact is gone opens nothing but is still marked read.
    @Test
    public void birthdayMessageWithoutContactOpensNothing() throws Exception {
        // The number matches no stored contact.
        ContactDao.insertMessage(app, AppMessage.createLocalMessage("13900000009", "明天是小红的生日", "送上你的生日祝福吧"));
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        ListView list = findList(msgs);
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(msgs).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dotShown(list, 0));
    }

    // HtmlActivity: loads the url, shows the page title, hides the bar when loaded; links load
    // in place and back steps through them.
    @Test
    public void htmlPageShowsTitleAndHidesProgress() {
        // The url extra must be loaded as soon as setup finishes.
        Intent intent = new Intent(app, HtmlActivity.class).putExtra("url", "http://www.example.com/week.html");
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        WebView web = html.findViewById(R.id.content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.example.com/week.html", shadow.getLastLoadedUrl());
        View progress = html.findViewById(R.id.progress);
        // Progress of 40 keeps the bar visible and 100 hides it. The title received in between
        // goes into titleText.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "本周星座运势");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("本周星座运势", html.titleText.getText().toString());

        // Returning true means the screen loaded the link itself, which shows as the last loaded
        // url.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/aries.html"));
        assertEquals("http://www.example.com/aries.html", shadow.getLastLoadedUrl());
        // When the view can go back, the back key is used for one goBack and onKeyDown reports it
        // handled.
        shadow.setCanGoBack(true);
        assertTrue(html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    // Job 13: the card shows the friend's name and the user's signature; send saves it as an
    // image in the app folder and offers it to share.
    @Test
    public void wishCardIsSavedAndShared() throws Exception {
        User friend = storeContact("13800000002", "小红");
        // userToBundle gets null as its first argument; the friend's name must open the blessing
        // text.
        Intent intent = new Intent(app, WishActivity.class).putExtra("user", AppActions.userToBundle(null, friend));
        WishActivity wish = Robolectric.buildActivity(WishActivity.class, intent).setup().visible().get();
        // The signature field holds two dashes followed by the session user's name.
        String signature = "--" + AppSession.getInstance().getUser().getName();
        assertTrue(((EditText) wish.findViewById(R.id.wish_blessing)).getText().toString().startsWith("小红\n"));
        assertEquals(signature, ((EditText) wish.findViewById(R.id.wish_signature)).getText().toString());

        // The looper runs so the card is laid out before its size is compared with the image.
        shadowOf(Looper.getMainLooper()).idle();
        View card = wish.findViewById(R.id.bao_wrap);
        // what Android turns on at start for target SDK 24 and up
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        wish.findViewById(R.id.wish_send).performClick();
        // Saving finishes later, so the test waits for the chooser without taking it from the
        // queue.
        Backend.idleUntil(() -> shadowOf(wish).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(wish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose stream uri path must be a file directly
        // inside the app folder. The decoded image must be exactly the card's size.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(AppSession.getInstance().getAppDir(), file.getParentFile());
        Bitmap image;
        try (FileInputStream in = new FileInputStream(file)) {
            image = BitmapFactory.decodeStream(in);
        }
        assertEquals(card.getWidth(), image.getWidth());
        assertEquals(card.getHeight(), image.getHeight());
    }

    // Notifications: a birthday reminder opens Messages, a friend notice opens Main.
    @Test
    public void notificationsOpenMessagesOrMain() {
        // The birthday reminder is posted under id 2, the value passed in, and the main notice is
        // read back under id 1.
        Notifier.showMessageNotification(app, 2, "今天是小明的生日");
        Notifier.showMainNotification(app, "小明也在用星座不求人");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each content intent's saved intent names the screen it opens: Messages for the birthday
        // reminder, Main for the friend notice.
        Notification birthday = shadowOf(nm).getNotification(2);
        assertEquals("今天是小明的生日", birthday.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MsgActivity.class.getName(),
                shadowOf(birthday.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification friend = shadowOf(nm).getNotification(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(friend.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("小明也在用星座不求人", friend.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
