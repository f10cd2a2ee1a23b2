/*
 * Drives login, registration, token expiry and logout through LoginActivity, InputActivity,
 * UserInfoActivity and MainActivity, against the server from Backend, whose token lifetime each
 * test sets. Fields are filled through input, which replays the InputActivity that a screen
 * started for a result and returns its result to that screen. login chains this from the login
 * button up to Main, and home waits for the contacts service and Main to be started. Every
 * controller created through start is recorded in started, so that close can destroy those still
 * alive after each test.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m3.xingzuo.ui.InputActivity;
import com.m3.xingzuo.ui.LoginActivity;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: login, registration, expiry and logout through the app's screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Backend {

    /**
     * Filled by start and, in one test, by hand; close walks the list after every test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void reset() {
        // An hour is long enough that no test expires by accident; the expiry test shortens it to
        // 3000 ms.
        server.setTokenLifetime(3600_000L);
    }

    /** Screens left open would stay on the event bus into the next test. */
    @After
    public void close() {
        for (ActivityController<?> c : started) {
            // Controllers that a test already destroyed itself are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Test
    public void knownPhoneLogsInAndHomeShowsUser() throws Exception {
        // Stores the account on the server first, so login takes the known-phone path; the last
        // argument is passed through as given.
        register("13811112222", "老王", "pw2222", 631152000);
        MainActivity main = login("13811112222", "pw2222");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(session.isLoggedIn());
        assertEquals("老王", session.getUser().getName());
        // The 11-digit phone is stored with 86 in front of it.
        assertEquals("8613811112222", session.getUser().phone);
        assertEquals("老王", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        register("13811113333", "小李", "pw3333", 631152000);
        // A null intent starts the screen the way a launch with no extras would.
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.login_button).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.input_phone).performClick();
        // Two texts mean two confirms in one InputActivity: the 10-digit number is refused with a
        // toast and the 11-digit one is accepted.
        input(login, 1, "1381111333", "13811113333");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_button).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.input_password).performClick();
        input(login, 2, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // The wrong-password reply comes back asynchronously, so the test waits for its toast. No
        // session and no started activity must follow.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Unknown phone: change of phone, code request, 90 s countdown, wrong code refused, resend, right code, form, home. */
    @Test
    public void unknownPhoneRegistersThroughCodeAndForm() throws Exception {
        // Built by hand rather than through start because the test destroys this controller itself
        // before it moves on to the form.
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(lc);
        LoginActivity login = lc.get();
        login.findViewById(R.id.input_phone).performClick();
        input(login, 1, "13900001110");
        login.findViewById(R.id.input_password).performClick();
        input(login, 2, "newpass");
        login.findViewById(R.id.login_button).performClick();
        // An unknown phone leads to a registration toast and a dialog. Its change-phone option
        // asks for a new number with request code 6.
        idleUntil(() -> "点击确定按钮快速注册吧！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.change_phone).performClick();
        input(login, 6, "13900001111");
        // The dialog is fetched again after the number changes, and its message must name the new
        // number.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView confirm = dialog.findViewById(R.id.confirm), resend = dialog.findViewById(R.id.change_phone);
        EditText code = dialog.findViewById(R.id.input);
        assertEquals("点击确定，系统将向13900001111发送注册验证码", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Recorded before the code is sent, so the elapsed-time check below measures the whole
        // countdown.
        long sentAt = System.currentTimeMillis();
        confirm.performClick();
        // The pattern matches 80 to 89 seconds left, which shows that the countdown started and is
        // running while resend stays disabled.
        idleUntil(() -> resend.getText().toString().matches("\\(8\\d秒\\)"));
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, code.getVisibility());
        assertFalse(resend.isEnabled());
        String sent = server.getLastSmsCode();
        // Keeps the first three characters and replaces the fourth digit d with (d + 1) % 10, so
        // 1234 becomes 1235 and 1239 becomes 1230. The result always differs from the code that
        // was sent.
        code.setText(sent.substring(0, 3) + (sent.charAt(3) - '0' + 1) % 10);
        confirm.performClick();
        assertEquals("请输入有效验证码", ShadowToast.getTextOfLatestToast());
        // Idles until resend is enabled, or until 100 seconds have passed by
        // System.currentTimeMillis. The check that follows needs more than 88 of those seconds
        // since the send, so the countdown cannot end early.
        long deadline = System.currentTimeMillis() + 100_000;
        while (!resend.isEnabled() && System.currentTimeMillis() < deadline) idle();
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(System.currentTimeMillis() - sentAt > 88_000);
        // Resending starts a new countdown and a new code. The latest code is accepted and
        // finishes Login.
        resend.performClick();
        idleUntil(() -> resend.getText().toString().matches("\\(8\\d秒\\)"));
        code.setText(server.getLastSmsCode());
        confirm.performClick();
        assertTrue(login.isFinishing());
        lc.pause().stop().destroy();

        // The registration form is opened with type 1 in its data bundle.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, next.getBundleExtra("data").getInt("type"));
        UserInfoActivity form = start(UserInfoActivity.class, next);
        form.findViewById(R.id.item_name).performClick();
        input(form, 3, "小明");
        form.findViewById(R.id.item_gender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gender_female_option).performClick();
        form.findViewById(R.id.item_birthday).performClick();
        // Birthday and city are confirmed with no text, so they keep their defaults. The checks
        // below expect calendar type 0, city 1001 and local midnight of 1 January 1990, the month
        // counting from 0.
        input(form, 5);
        form.findViewById(R.id.item_city).performClick();
        input(form, 4);
        form.findViewById(R.id.user_submit).performClick();
        MainActivity main = home();
        assertTrue(session.isLoggedIn());
        assertEquals("小明", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(0, session.getUser().getCalendarType());
        assertEquals(1001, session.getUser().getCityId());
        assertEquals(new java.util.GregorianCalendar(1990, 0, 1).getTimeInMillis(), session.getUser().getBirthTime());
        assertEquals("8613900001111", session.getUser().phone);
    }

    /** A -10 reply shows the expiry toast, clears the stored user and Main's receiver reopens login. */
    @Test
    public void expiredTokenLogsOutToLogin() throws Exception {
        register("13811114444", "小张", "pw4444", 631152000);
        // The sleep runs in real time, 100 ms past the 3000 ms lifetime, so the next request made
        // with the token gets the expiry reply.
        server.setTokenLifetime(3000);
        MainActivity main = login("13811114444", "pw4444");
        Thread.sleep(3100);
        openProfile(main);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.user_to_home_screen).performClick();
        idleUntil(() -> "已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());
        // After expiry the session still holds a user, under the default name the test expects,
        // not the registered one.
        assertEquals("阿不", session.getUser().getName());
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relogin.getComponent().getClassName());
        // The relogin intent must be a Main, and starting it must open Login in turn.
        start(MainActivity.class, relogin);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilePopupLogsOut() throws Exception {
        register("13811115555", "小赵", "pw5555", 631152000);
        MainActivity main = login("13811115555", "pw5555");
        // The account and token are read before logout, so the server can be asked afterwards with
        // the old pair.
        String account = session.getUser().getAccountId(), token = session.getUser().getToken();
        UserInfoActivity profile = openProfile(main);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.user_to_home_screen).performClick();
        idleUntil(profile::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the server has dropped the token
        assertEquals(-10, new JSONObject(post("/getMyinfo", "mobile=" + account + "&token=" + token)).getInt("status"));
    }

    // ---- helpers ----

    /** Opens the own profile from Main's avatar and its options popup from the bottom bar. */
    private UserInfoActivity openProfile(MainActivity main) {
        // The avatar opens UserInfoActivity with type 4. The bottom bar labelled more opens the
        // popup, which the callers then read through getLatestPopupWindow.
        main.findViewById(R.id.iconview).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(4, intent.getBundleExtra("data").getInt("type"));
        UserInfoActivity profile = start(UserInfoActivity.class, intent);
        assertEquals("更多", profile.bottomBar.getText().toString());
        profile.bottomBar.performClick();
        return profile;
    }

    /**
     * Fills in phone and password through input with request codes 1 and 2, then presses login and
     * waits for home.
     */
    private MainActivity login(String phone, String pass) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.input_phone).performClick();
        input(login, 1, phone);
        login.findViewById(R.id.input_password).performClick();
        input(login, 2, pass);
        login.findViewById(R.id.login_button).performClick();
        return home();
    }

    /** Waits for the app to open Main (after the contacts service) and starts it. */
    private MainActivity home() throws Exception {
        // peekNextStartedActivity does not remove the intent, so it can still be taken after the
        // service check. The service is matched by class name.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.m3.xingzuo.app.ContactsService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(MainActivity.class, next);
    }

    /** Runs the InputActivity the screen asked for: types each text (none keeps its default) and confirms, then hands back its result. */
    private void input(Activity from, int type, String... texts) {
        // The request code must equal type. The same intent also sits in the plain started queue
        // and is taken here, so later queue reads see only what comes after it.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type, asked.requestCode);
        assertEquals(asked.intent, shadowOf(from).getNextStartedActivity());
        InputActivity in = start(InputActivity.class, asked.intent);
        // With no texts, one null entry makes a single confirm that keeps the default; otherwise
        // each text is typed and confirmed in turn.
        for (String text : texts.length == 0 ? new String[] {null} : texts) {
            if (text != null) ((EditText) in.findViewById(R.id.input)).setText(text);
            in.findViewById(R.id.confirm).performClick();
        }
        // Hands the InputActivity's result code and intent back to the calling screen's
        // onActivityResult.
        shadowOf(from).receiveResult(asked.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    /**
     * setup runs create, start and resume. Every controller is kept for close.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }
}
