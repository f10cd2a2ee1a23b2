/*
 * Starts one backend server for each test class and stops it after the class; before each test it
 * takes the Robolectric application and the shared AppSession and reloads the session's user.
 * Asynchronous work is driven by idling the paused main looper with short sleeps, so results from
 * worker threads get to run. The post helpers send form bodies over HTTP to the
 * api.backend.example host. register chains the SMS request and /register, passing the code the
 * server last issued. signIn then runs the app's own profile fetch and waits until the session
 * reports a login.
 */
package com.m3.xingzuo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.network.UserInfoResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** What the backend tests share: the stand-in for the class, the app and its session, the wait, the stand-in's own API. */
public abstract class Backend {
    static BackendServer server;
    Application app;
    AppSession session;

    @BeforeClass
    public static void up() throws Exception {
        // Port 80 matches the URL built in post, which names no port.
        server = BackendServer.start(80);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Before
    public void resetSession() {
        app = RuntimeEnvironment.getApplication();
        // getInstance gives one session object for all tests, so it is reloaded before each one.
        session = AppSession.getInstance();
        session.reloadUser();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives worker threads time to post their results before the next idle runs
        // them.
        Thread.sleep(20);
    }

    /** Runs the paused main looper until done holds (10 s at the most), then asserts it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of at least 20 ms make the 10 s bound; the final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) idle();
        assertTrue(done.getAsBoolean());
    }

    static byte[] post(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.backend.example" + path).openConnection();
        // Enabling output makes the connection send a POST with the body written below.
        c.setDoOutput(true);
        c.getOutputStream().write(body);
        // HttpURLConnection throws on an error status here, so a rejected request fails the
        // calling test.
        return c.getInputStream().readAllBytes();
    }

    static String post(String path, String form) throws Exception {
        return new String(post(path, form.getBytes(UTF_8)), UTF_8);
    }

    /** Registers an account through the stand-in's own API (an SMS code, then /register with it); returns the token. */
    static String register(String phone, String name, String pass, long birthSeconds) throws Exception {
        // The content field of the SMS reply is the id that /register expects back together with
        // the code.
        String id = new JSONObject(post("/swisseph/sms", "mobile=" + phone)).getString("content");
        // The name is URL-encoded because it may hold '=' or '&', as the name "李=四" in
        // ContactsSyncTest does; the other values go in unencoded.
        JSONObject reg = new JSONObject(post("/register", "id=" + id + "&sendcode=" + server.getLastSmsCode()
                + "&mobile=" + Helper.getAccountKey(null, phone) + "&pass=" + pass + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&sex=1&birthday=" + birthSeconds + "&birthday_type=0&cityid=1001"));
        // Status 1 is success; any other status stops the test before a token is read.
        assertEquals(1, reg.getInt("status"));
        return reg.getString("token");
    }

    /** Registers the phone and logs the app in as it, the way the login screen ends: the profile fetch. */
    void signIn(String phone, String name) throws Exception {
        String token = register(phone, name, "pw", 631152000);
        // The response handler gets the session and the token; the fetch completes off the main
        // thread, so the wait below is needed.
        ApiClient.getMyInfo(app, phone, token, new UserInfoResponse(session, token));
        idleUntil(session::isLoggedIn);
    }
}
