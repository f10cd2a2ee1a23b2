/*
 * Runs the app under Robolectric with native graphics and checks one start-up path from end to
 * end. It first checks that the application's files folder holds a non-empty database and the
 * ephemeris file, and that the shared session answers a city lookup and a position query. It then
 * checks that the launcher activity finishes and starts MainActivity, and that MainActivity shows
 * the default user, the friend list and the sign list. When the screenshot system property names a
 * file, the home window is also drawn into a 1080×1920 bitmap and saved there as a PNG.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.MyApp;
import com.m3.xingzuo.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1: Android starts the app from its launcher intent. With -Dscreenshot=FILE it also saves
 * the home screen as a PNG (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensHomeWithDefaultUser() throws Exception {
        // The runner creates the Application before the test runs, so whatever MyApp does on
        // creation has already happened. The cast fails if the manifest names another application
        // class.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        // A length above zero shows that the database was written with content, not just created
        // as an empty file.
        assertTrue(new File(files, "app.db").length() > 0);
        assertTrue(new File(files, "ephe/sepl_18.se1").exists());
        AppSession session = AppSession.getInstance();
        // City id 1001 must resolve to this full name, so a change in the database content or in
        // how names are built fails here.
        assertEquals("北京市东城区", session.getDatabase().buildCityName(1001));
        // The reader fills xx with six values. b.s first turns the date and the UT hour into the
        // Julian day that the reader expects.
        double[] xx = new double[6];
        session.getEphemerisReader().a(new b.s(2000, 1, 1, 12.0).a(), 0, 0x0002 | 0x0100, xx, new StringBuffer());
        // The 0.01 tolerance allows for rounding in the first value only; the other five are not
        // checked.
        assertEquals(280.37, xx[0], 0.01);

        // The launcher intent comes from the package manager rather than naming a class, so the
        // test follows whichever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // setup() runs create, start and resume, so the launcher activity must have called
        // finish() by the time they have run.
        assertTrue(splash.isFinishing());
        // The shadow application records startActivity calls instead of performing them. The
        // recorded intent is reused below, so any extras it carries reach MainActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window, which the later decor-view drawing needs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        assertEquals("阿不", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        ListView friends = main.findViewById(R.id.list_friends);
        // The friend list must have at least two rows.
        assertTrue(friends.getAdapter().getCount() > 1);
        ListView signs = main.findViewById(R.id.list_sign);
        // the twelve signs between the header and footer spacer
        assertEquals(14, signs.getAdapter().getCount());

        // A missing or empty property skips the screenshot, so the test can pass without writing
        // any file.
        String shot = System.getProperty("screenshot");
        if (shot != null && !shot.isEmpty()) {
            View root = main.getWindow().getDecorView();
            // Measuring and laying out again at an exact 1080×1920 makes the view tree match the
            // bitmap size, whatever the runner's default screen is.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // compress returns false when encoding fails. PNG is lossless, so the quality
                // value of 100 has no effect.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            assertNotNull(new File(shot));
        }
    }
}
