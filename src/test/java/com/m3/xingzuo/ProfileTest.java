/*
 * Covers UserInfoActivity in the modes chosen by "type" in its data bundle: 2 for a new local
 * contact, 3 for a phone contact with an invitation, and 4 for a user or contact opened from
 * AppActions.userToBundle. Forms are filled through PickerTest's helpers, and closeAll destroys
 * them after each test. Results are checked both in the local store through ContactDao and on the
 * server through Backend's post, with Helper encoding the queries. Edits to an existing profile
 * are saved or submitted when the user leaves with back, sometimes after a confirmation dialog.
 */
package com.m3.xingzuo;

import static com.m3.xingzuo.PickerTest.newContactForm;
import static com.m3.xingzuo.PickerTest.openProfile;
import static com.m3.xingzuo.PickerTest.pick;
import static com.m3.xingzuo.PickerTest.text;
import static com.m3.xingzuo.PickerTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.UserInfoActivity;
import com.m3.xingzuo.util.AppActions;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: profiles (UserInfoActivity modes 2, 3 and 4) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Backend {
    @After
    public void close() {
        PickerTest.closeAll();
    }

    /** What the backend holds on the friend for the logged-in user. */
    String friendInfo(String friend) throws Exception {
        // Builds the getmoreuserinfo body from the session user's account and token plus the
        // friend's account key, encodes it with Helper and decodes the reply, so assertions read
        // plain text.
        User me = session.getUser();
        byte[] reply = post("/getmoreuserinfo", Helper.encodeBody(null, "mobile=" + me.getAccountId() + "&token=" + me.getToken()
                + "&users_mobile=" + Helper.getAccountKey(null, friend)));
        return Helper.decodeBody(null, reply);
    }

    User storedContact(String name) {
        // Matches the name or the display name, since phone contacts are inserted with only a
        // display name; it reloads every contact on each call, so it always sees the current
        // store, and it returns null when none matches.
        for (User u : ContactDao.getContacts(app, session)) {
            if (name.equals(u.getName()) || name.equals(u.getDisplayName())) return u;
        }
        return null;
    }

    static void pickGender(UserInfoActivity form, int option) {
        form.findViewById(R.id.item_gender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // option is a view id inside the dialog, and a click on it must close the dialog.
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Fills gender, birth time (solar 1995-03-04 00:00) and city (石家庄市长安区). */
    static void fillDetails(UserInfoActivity form) {
        pickGender(form, R.id.gender_female_option);
        pick(form, R.id.item_birthday, in -> {
            // Year index 94 is 1995; month 2 and day 3 are 0-based, so 4 March.
            turn(in, R.id.year, 1995 - 1901);
            turn(in, R.id.month, 2);
            turn(in, R.id.day, 3);
        });
        // Index 4 on p gives 河北省 with its first city and district, which the store saves as 1057.
        pick(form, R.id.item_city, in -> turn(in, R.id.p, 4));
    }

    static void pressBack(UserInfoActivity form) {
        // Both down and up are sent, like a real key press.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The image picker crops an 800x600 picture into the file it is given; the screen shrinks it. */
    static void pickAvatar(UserInfoActivity form) throws Exception {
        form.findViewById(R.id.user_avatar).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // The avatar click starts a chooser; the intent wrapped in its EXTRA_INTENT carries the
        // "output" Uri, which is where the picture must be written. The empty result intent means
        // the screen reads that file, not the result data.
        Uri output = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(chooser.intent, UserInfoActivity.RESULT_OK, new Intent());
    }

    /** Leaves with back and submits the edits in the dialog that asks. */
    static void leaveAndSubmit(UserInfoActivity form, String question) throws Exception {
        pressBack(form);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submission ends asynchronously, so the test waits for the form to finish.
        idleUntil(form::isFinishing);
    }

    static UserInfoActivity openExisting(User user) {
        // Mode 4 is added on top of the user's own fields.
        Bundle data = AppActions.userToBundle(null, user);
        data.putInt("type", 4);
        return openProfile(data);
    }

    @Test
    public void addLocalContact() {
        UserInfoActivity form = newContactForm();
        fillDetails(form);
        form.findViewById(R.id.user_submit).performClick();
        // With gender, birth and city filled, only the missing name blocks the submit, and the
        // form stays open.
        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The stored contact is found by an exact match on 小红, so the surrounding spaces are
        // trimmed on save.
        pick(form, R.id.item_name, in -> ((EditText) in.findViewById(R.id.input)).setText(" 小红 "));
        form.findViewById(R.id.user_submit).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        User stored = storedContact("小红");
        assertEquals(1, stored.selectedIndex);
        assertEquals(1057, stored.getCityId());
        assertEquals(0, stored.getCalendarType());
        // solarBirth prints 1995-03-04 00:00 in the picker's own format.
        assertEquals("1995年03月04日00时00分", stored.solarBirth.toString());
    }

    @Test
    public void submitPhoneContactWithInvitation() throws Exception {
        Bundle data = new Bundle();
        data.putInt("type", 3);
        data.putString("f_name", "老王");
        data.putString("mobile", "13900139000");
        // logged out: only login or leaving
        UserInfoActivity form = openProfile(data);
        // Logged out, this mode first shows a dialog whose negative button leaves; idling lets the
        // finish happen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        signIn("13700137000", "阿明");
        User contact = new User();
        contact.setAccountId("13900139000");
        contact.setDisplayName("老王");
        // After sign-in the phone contact must be in the store; the form then shows its display
        // name in the name row and in the invitation line.
        ContactDao.insertContact(app, contact);
        UserInfoActivity submit = openProfile(data);
        assertEquals("老王", text(submit, R.id.friend_name));
        assertEquals("邀请老王加入星座不求人", text(submit, R.id.invite_check));
        fillDetails(submit);
        submit.findViewById(R.id.user_submit).performClick();
        // Submitting goes to the server first, so wait for the form to finish.
        idleUntil(submit::isFinishing);
        User stored = storedContact("老王");
        assertEquals(1057, stored.getCityId());
        assertEquals("1995年03月04日00时00分", stored.solarBirth.toString());
        String info = friendInfo("13900139000");
        // The server must hold the contact with the name and city id the form sent.
        assertTrue(info, info.startsWith("status=1&userinfo=[") && info.contains("\"name\":\"老王\"") && info.contains("\"cityid\":1057"));
    }

    @Test
    public void localContactSavedOnLeavingAndDeleted() throws Exception {
        ContactDao.insertLocalContact(app, "小刚", 1001, 1, "", 631152000000L, false);
        UserInfoActivity form = openExisting(storedContact("小刚"));
        pick(form, R.id.item_name, in -> ((EditText) in.findViewById(R.id.input)).setText("小强"));
        pickAvatar(form);
        // For a local contact, back saves at once with RESULT_OK and asks nothing.
        pressBack(form);
        assertTrue(form.isFinishing());
        assertEquals(UserInfoActivity.RESULT_OK, shadowOf(form).getResultCode());
        User saved = storedContact("小强");
        assertTrue(saved.getIcon(), saved.getIcon().startsWith("file://"));
        assertEquals(200, BitmapFactory.decodeFile(saved.getIcon().substring(7)).getWidth());

        UserInfoActivity again = openExisting(saved);
        // An existing contact shows 更多 on the bottom bar; its popup delete removes the contact and
        // starts MainActivity.
        assertEquals("更多", again.bottomBar.getText().toString());
        again.bottomBar.performClick();
        PopupWindow options = shadowOf(app).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.option_delete).performClick();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(storedContact("小强"));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // A volume key is no back press, and a pick that wrote no picture leaves no avatar to save.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyBackSavesAndAnEmptyPickIsNoAvatar() throws Exception {
        ContactDao.insertLocalContact(app, "小刚", 1001, 1, "", 631152000000L, false);
        UserInfoActivity form = openExisting(storedContact("小刚"));
        form.findViewById(R.id.user_avatar).performClick();
        // RESULT_OK without writing the output file, so there is no picture to use.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, UserInfoActivity.RESULT_OK, new Intent());
        pick(form, R.id.item_name, in -> ((EditText) in.findViewById(R.id.input)).setText("小强"));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // After a volume key the rename is still unsaved.
        assertNull(storedContact("小强"));
        pressBack(form);
        assertTrue(form.isFinishing());
        // The saved contact keeps an empty icon.
        assertTrue(storedContact("小强").getIcon(), TextUtils.isEmpty(storedContact("小强").getIcon()));
    }

    @Test
    public void ownProfileSubmittedOnLeaving() throws Exception {
        signIn("13600136000", "阿明");
        UserInfoActivity own = openExisting(session.getUser());
        assertEquals("阿明", text(own, R.id.item_name_value));
        pickAvatar(own);
        pick(own, R.id.item_birthday, in -> {
            // button switches the birth time to lunar; the test checks it as calendar mode 1.
            in.findViewById(R.id.button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        });
        // Leaving one's own profile asks its own question before submitting.
        leaveAndSubmit(own, "您编辑过本人资料，是否提交");
        User me = session.getUser();
        String icon = me.getIcon();
        // substring(7) leaves an absolute path that must exist on disk.
        assertTrue(icon, icon.startsWith("file:///") && new File(icon.substring(7)).exists());
        assertEquals(1, me.getCalendarMode());
        // getMyinfo is posted unencoded; the reply must carry "yyl":1 and an /img/ path for the
        // uploaded avatar.
        String info = new String(post("/getMyinfo", ("mobile=" + me.getAccountId() + "&token=" + me.getToken()).getBytes()));
        assertTrue(info, info.contains("\"yyl\":1") && info.contains("/img/"));

        // a later edit keeps the avatar
        own = openExisting(session.getUser());
        // A new edit without a new picture; the gender change shows as calendar type 0, and the
        // icon must stay as it was.
        pickGender(own, R.id.gender_female_option);
        leaveAndSubmit(own, "您编辑过本人资料，是否提交");
        assertEquals(0, session.getUser().getCalendarType());
        assertEquals(icon, session.getUser().getIcon());
    }

    @Test
    public void friendProfileSubmittedOnLeaving() throws Exception {
        signIn("13500135000", "阿明");
        User contact = new User();
        contact.setAccountId("13400134000");
        contact.setDisplayName("老李");
        ContactDao.insertContact(app, contact);
        // the contact sync stores what the server knows, its avatar a server address
        User known = storedContact("老李");
        // A server address as icon, which the submit must leave untouched.
        known.setIcon("http://api.backend.example/img/1.jpg");
        known.setBirthTime(631152000000L);
        ContactDao.updateContact(app, known);
        UserInfoActivity friend = openExisting(storedContact("老李"));
        pick(friend, R.id.item_city, in -> turn(in, R.id.p, 4));
        // A friend's profile asks a different question from one's own.
        leaveAndSubmit(friend, "您已编辑过用户信息，是否提交");
        User saved = storedContact("老李");
        assertEquals(1057, saved.getCityId());
        assertEquals("http://api.backend.example/img/1.jpg", saved.getIcon());
        // The server holds the friend's new city as well.
        assertTrue(friendInfo("13400134000").contains("\"cityid\":1057"));
    }
}
