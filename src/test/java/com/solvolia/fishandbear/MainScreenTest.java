/*
 * Robolectric tests for the main screen's spin button, speed setting, menu and back handling.
 * Spinning needs a canvas, so a shadow SurfaceView gives the wheel a bitmap to draw on, and the
 * test calls the surface callbacks itself. The wheel's speed and angle are private, so they are
 * read by reflection. Saved turn counts are written off the main thread and polled with
 * Launcher.waitFor.
 */
package com.solvolia.fishandbear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Stands in for the device's surface: its holder hands out a canvas over a bitmap.
     */
    @Implements(SurfaceView.class)
    public static class ShadowCanvasSurfaceView extends ShadowSurfaceView {
        /**
         * A 400 by 400 ARGB bitmap shared by every canvas handed out; its pixels are never
         * checked.
         */
        private final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Each lock returns a fresh Canvas over the same bitmap.
                return new Canvas(bitmap);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static double speedOf(MainActivity main) {
        return ReflectionHelpers.<Double>getField(main.findViewById(R.id.wheel_of_lucky), "mSpeed");
    }

    @Test
    @Config(shadows = ShadowCanvasSurfaceView.class)
    public void startSpinsAndCountsThenStopShowsTheItemUnderTheTop() throws Exception {
        String[] items = {"Rice", "Noodles", "Soup", "Bread"};
        MainActivity main = Launcher.launchWith("Lunch", 4, items).get();
        LuckyWheelView wheel = main.findViewById(R.id.wheel_of_lucky);
        // Robolectric creates no real surface, so the callback that lets the wheel draw is called
        // by hand.
        wheel.surfaceCreated(wheel.getHolder());
        FloatingActionButton start = main.findViewById(R.id.fab_start);

        // The first press uses the default middle setting's speed, swaps the icon to stop and
        // raises the turn count from 4 to 5, which is also saved to the database.
        start.performClick();
        assertEquals(SettingsActivity.MIDDLE_SPEED2, speedOf(main), 0);
        assertEquals(R.mipmap.stop, shadowOf(start.getDrawable()).getCreatedFromResId());
        assertEquals(5, AppData.currentTurnTimes);
        Launcher.waitFor(() -> MySQLiteHelper.getTheChoice(main, "Lunch").getTurnTimes() == 5);

        // The second press shows start again; the result toast comes only after the wheel slows to
        // a halt on its own thread.
        start.performClick();
        assertEquals(R.mipmap.start, shadowOf(start.getDrawable()).getCreatedFromResId());
        Launcher.waitFor(() -> ShadowToast.getLatestToast() != null);
        wheel.surfaceDestroyed(wheel.getHolder());

        assertEquals(0, speedOf(main), 0);
        // The result is the item whose 90-degree sector covers 270 degrees, counted from
        // startAngle: with startAngle 200, (270 - 200 + 360) % 360 is 70 and 70 / 90 is 0, so
        // Rice. The +360 keeps the value non-negative, and an angle on a sector edge, such as 90,
        // expects no result.
        int fromStart = (270 - ReflectionHelpers.<Integer>getField(wheel, "startAngle") + 360) % 360;
        String expected = fromStart % 90 == 0 ? main.getString(R.string.no_result)
                : main.getString(R.string.result_is) + items[fromStart / 90];
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fastSettingIsSavedAndUsedByTheNextSpin() {
        MainActivity main = Launcher.launchWith("Coin", 0, "Heads", "Tails").get();
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingsActivity settings = Launcher.next(main, SettingsActivity.class);
        // Middle is the setting before any choice is made.
        assertTrue(((RadioButton) settings.findViewById(R.id.speed_middle)).isChecked());

        // The fast choice is stored at once and the next start press reads it, so the first speed
        // is FAST_SPEED1.
        settings.findViewById(R.id.speed_fast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.FAST, SettingsActivity.getCurrentSpeedSetting(main));

        main.findViewById(R.id.fab_start).performClick();
        assertEquals(SettingsActivity.FAST_SPEED1, speedOf(main), 0);
    }

    @Test
    public void menuOpensAboutWithTheVersionAndTheHistory() {
        MainActivity main = Launcher.launch().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = Launcher.next(main, AboutActivity.class);
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_record);
        Launcher.next(main, HistoryChoiceActivity.class);
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsLeaves() {
        MainActivity main = Launcher.launch().get();
        // The first press only shows a toast.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2.5 seconds a press counts as a first press again: a second toast and no exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // A press right after that one finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
