/*
 * Robolectric tests for the history screen, which lists saved sets and lets one be loaded or
 * deleted. openHistory holds back the screen's database load so it can check that the list stays
 * empty until the main looper delivers the rows. Tapping a row finishes the screen, and after
 * restart the main screen shows that set. Deleting the set the main screen had loaded leaves it
 * with nothing to spin.
 */
package com.solvolia.fishandbear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static ListView openHistory(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_record);
        List<Runnable> background = new ArrayList<>();
        // Queues the screen's AsyncTask work instead of running it during setup, then restores
        // run-at-once for later tasks.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        HistoryChoiceActivity history = Launcher.next(main, HistoryChoiceActivity.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView list = history.findViewById(R.id.history_choice_list);
        // Runs the queued load on the test thread, apart from the main looper.
        background.get(0).run();
        // The rows read off the UI thread reach the shown list only on the UI thread.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog longPress(ListView list, int position) {
        // Calls the long-click listener directly with no row view, passing the position as the id,
        // then checks that the dialog it opens asks about deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getContext().getString(R.string.if_delete_this_choice), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void historyListsMostTurnedFirstAndATapLoadsTheSet() {
        // Dice has 0 turns, Lunch 7 and Coin, the loaded set, 2, so the list, most turns first,
        // reads Lunch, Coin, Dice.
        MySQLiteHelper.saveChoice(RuntimeEnvironment.getApplication(), "Dice", 0,
                Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));
        MySQLiteHelper.saveChoice(RuntimeEnvironment.getApplication(), "Lunch", 7, Arrays.asList("Rice", "Noodles", "Soup"));
        ActivityController<MainActivity> main = Launcher.launchWith("Coin", 2, "Heads", "Tails");
        ListView list = openHistory(main.get());

        assertEquals(3, list.getCount());
        assertEquals("Lunch", text(list, 0, R.id.item_choice_title));
        assertEquals("Coin", text(list, 1, R.id.item_choice_title));
        assertEquals("Dice", text(list, 2, R.id.item_choice_title));
        assertEquals("3 items", text(list, 0, R.id.item_choice_items));
        assertEquals("8 items", text(list, 2, R.id.item_choice_items));
        assertEquals("7 turns", text(list, 0, R.id.item_choice_times));

        // Tapping Lunch finishes history; after restart the main screen shows its items and takes
        // its 7 turns as the current count.
        list.performItemClick(null, 0, 0);
        assertTrue(((HistoryChoiceActivity) list.getContext()).isFinishing());
        main.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("Rice", "Noodles", "Soup"), Launcher.wheelItems(main.get()));
        assertEquals("Lunch", ((TextView) main.get().findViewById(R.id.main_title)).getText().toString());
        assertEquals(7, AppData.currentTurnTimes);
    }

    @Test
    public void longPressAsksAndYesDeletesTheSetAndClearsTheWheel() {
        MySQLiteHelper.saveChoice(RuntimeEnvironment.getApplication(), "Lunch", 7, Arrays.asList("Rice", "Noodles", "Soup"));
        ActivityController<MainActivity> main = Launcher.launchWith("Coin", 2, "Heads", "Tails");
        ListView list = openHistory(main.get());

        // Answering no keeps both rows.
        longPress(list, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());

        // Row 1 is Coin, the set the main screen had loaded; yes removes it from the list and the
        // database, where a missing title comes back as a bean with a null title.
        longPress(list, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getContext().getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        assertEquals("Lunch", text(list, 0, R.id.item_choice_title));
        assertNull(MySQLiteHelper.getTheChoice(list.getContext(), "Coin").getChoiceTitle());

        // With its loaded set gone, the main screen on return has no items: the empty background
        // shows and the start button is hidden.
        main.pause().stop().restart().start().resume();
        assertEquals(0, Launcher.wheelItems(main.get()).size());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.none_item_bg).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.fab_start).getVisibility());
    }
}
