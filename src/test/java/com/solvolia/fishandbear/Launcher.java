/*
 * Test helper that launches MainActivity the way a device would and drives the screens it opens.
 * launch resolves the launcher class from the manifest, makes AsyncTasks run inline and idles the
 * main looper, so loaded data is on screen when it returns. launchWith first saves a set and
 * stores its title in default preferences. next turns a started intent into a set-up activity, and
 * waitFor polls for work done on the app's own threads.
 */
package com.solvolia.fishandbear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its host does: the manifest's launcher activity, through create, start and
 * resume, with its data load finished. Run alone (see README), it prints what the main screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Asserts nothing; it prints the toolbar title, the main title, the wheel items and which of
     * three views are shown.
     */
    @Test
    public void printMainScreen() {
        MainActivity main = launch().get();
        System.out.println("toolbar: " + main.getSupportActionBar().getTitle());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.main_title)).getText());
        System.out.println("wheel items: " + wheelItems(main));
        for (int id : new int[]{R.id.none_item_bg, R.id.fab_add, R.id.fab_start}) {
            View view = main.findViewById(id);
            System.out.println(main.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the class, so launching follows whatever activity
        // the manifest declares.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<MainActivity> launcher = (Class<MainActivity>) ReflectionHelpers.loadClass(
                Launcher.class.getClassLoader(), intent.getComponent().getClassName());
        // The app's AsyncTasks run at once on the caller's thread; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs create, start, post-create and resume and makes the window visible, as on a
        // device.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(launcher, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static List<String> wheelItems(MainActivity main) {
        // Reads the wheel's private contents list by reflection; the list returned is the view's
        // own.
        return ReflectionHelpers.getField(main.findViewById(R.id.wheel_of_lucky), "contents");
    }

    /**
     * Launches with a set saved under the title that MainActivity reloads.
     */
    public static ActivityController<MainActivity> launchWith(String title, int turnTimes, String... items) {
        Context context = RuntimeEnvironment.getApplication();
        MySQLiteHelper.saveChoice(context, title, turnTimes, Arrays.asList(items));
        // commit writes synchronously, so the title is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppData.TITLE, title).commit();
        return launch();
    }

    /**
     * Starts the screen that the given one asked for, after checking which it is.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes and clears the next started intent; the assertion catches a wrong screen before it
        // is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits in real time for the app's own threads, running the main looper as time goes by.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 seconds of real time, each followed by 50 ms of
        // looper time so posted results arrive; the final check fails the test if the condition
        // never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Assert.assertTrue(done.getAsBoolean());
    }
}
