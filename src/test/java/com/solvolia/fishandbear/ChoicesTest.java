/*
 * Robolectric tests for creating and editing a set of choices: each opens AddChoicesActivity from
 * MainActivity, types and clicks through its views, then confirms. Every helper that clicks idles
 * the main looper afterwards, so posted adapter changes and toasts land before the next assertion.
 * After confirming, MainActivity is walked from pause to resume as if the user came back, and its
 * wheel is checked then. The saved row is written off the main thread, so Launcher.waitFor polls
 * the database before it is read.
 */
package com.solvolia.fishandbear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {

    /**
     * Clicks the given entry point, takes the activity it started, and checks the FROM_WHERE
     * extra, which is how AddChoicesActivity tells create from edit.
     */
    private static AddChoicesActivity open(MainActivity main, View button, String fromWhere) {
        button.performClick();
        AddChoicesActivity add = Launcher.next(main, AddChoicesActivity.class);
        assertEquals(fromWhere, add.getIntent().getStringExtra(AppData.FROM_WHERE));
        return add;
    }

    private static void type(AddChoicesActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private static void addItem(AddChoicesActivity add, String item) {
        type(add, R.id.choice_item, item);
        add.findViewById(R.id.choice_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the holder bound at that adapter position; RecyclerView gives null for a position
     * that is not laid out, so callers only ask for visible rows.
     */
    private static RecyclerView.ViewHolder cell(AddChoicesActivity add, int position) {
        return ((RecyclerView) add.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(position);
    }

    private static void delete(AddChoicesActivity add, int position) {
        cell(add, position).itemView.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(AddChoicesActivity add, int message) {
        assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /**
     * Confirming must finish the add screen; the main screen then gets the stop-and-restart calls
     * it would see when the user returns.
     */
    private static void confirmAndReturn(AddChoicesActivity add, ActivityController<MainActivity> main) {
        shadowOf(add).clickMenuItem(R.id.confirm_menu);
        assertTrue(add.isFinishing());
        main.pause().stop().restart().start().resume();
    }

    @Test
    public void createChecksItsInputAndSavesTheNewSetAtZeroTurns() throws Exception {
        ActivityController<MainActivity> main = Launcher.launchWith("Lunch", 9, "Rice", "Noodles");
        AddChoicesActivity add = open(main.get(), main.get().findViewById(R.id.fab_add), AppData.CLICK_ADD);
        assertEquals(add.getString(R.string.create), add.getTitle().toString());

        // Adding an item before any title is set is refused with a toast.
        addItem(add, "Tea");
        assertToast(add, R.string.title_first);
        shadowOf(add).clickMenuItem(R.id.confirm_menu);
        assertToast(add, R.string.empty_title);
        type(add, R.id.choice_title, "Drinks");
        // The title is now set, but an item that is only a space counts as empty.
        addItem(add, " ");
        assertToast(add, R.string.empty_item);
        addItem(add, "Tea");
        // One item is not enough to save; at least two are needed.
        shadowOf(add).clickMenuItem(R.id.confirm_menu);
        assertToast(add, R.string.two_tiems_at_least);

        // Seven more make eight with Tea, the most allowed, so the ninth, Wine, is refused.
        for (String item : new String[]{"Coffee", "Juice", "Milk", "Water", "Soda", "Cocoa", "Cola"}) {
            addItem(add, item);
        }
        addItem(add, "Wine");
        assertToast(add, R.string.eight_items_at_most);
        // Newest items show first, so position 0 holds Cola and gets the first default colour; the
        // list reads Cola, Cocoa, Soda, Water, Milk, Juice, Coffee, Tea, and deleting position 1
        // drops Cocoa, leaving seven.
        TextView first = cell(add, 0).itemView.findViewById(R.id.choice_content);
        assertEquals("Cola", first.getText().toString());
        assertEquals(add.getResources().getColor(AppData.defaultColors[0]), ((ColorDrawable) first.getBackground()).getColor());
        delete(add, 1);
        assertEquals(7, add.<RecyclerView>findViewById(R.id.my_recycler_view).getAdapter().getItemCount());

        confirmAndReturn(add, main);
        // The save runs on the app's own thread, so the test waits until the row has its first
        // item before reading it.
        Launcher.waitFor(() -> MySQLiteHelper.getTheChoice(add, "Drinks").getItemOne() != null);
        ChoiceBean saved = MySQLiteHelper.getTheChoice(add, "Drinks");
        // A new set starts at zero turns even though the main screen had Lunch at 9; items keep
        // the shown order, so Soda is second and Tea, added first, is seventh.
        assertEquals(0, saved.getTurnTimes());
        assertEquals("Soda", saved.getItemTwo());
        assertEquals("Tea", saved.getItemSeven());
        assertEquals(Arrays.asList("Cola", "Soda", "Water", "Milk", "Juice", "Coffee", "Tea"), Launcher.wheelItems(main.get()));
        assertEquals("Drinks", ((TextView) main.get().findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.fab_start).getVisibility());
    }

    @Test
    public void wheelTapEditsTheLoadedSetAndKeepsItsTurns() throws Exception {
        // With no saved set loaded, tapping the wheel starts nothing.
        MainActivity empty = Launcher.launch().get();
        empty.findViewById(R.id.wheel_of_lucky).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());

        ActivityController<MainActivity> main = Launcher.launchWith("Lunch", 3, "Rice", "Noodles", "Soup");
        AddChoicesActivity add = open(main.get(), main.get().findViewById(R.id.wheel_of_lucky), AppData.CLICK_WHEEL);
        assertEquals(add.getString(R.string.edit), add.getTitle().toString());
        assertEquals("Lunch", ((EditText) add.findViewById(R.id.choice_title)).getText().toString());

        // Pizza goes to the top, making Pizza, Rice, Noodles, Soup, and deleting position 3
        // removes Soup; the wheel stays as it was until the edit is confirmed.
        addItem(add, "Pizza");
        delete(add, 3);
        assertEquals(Arrays.asList("Rice", "Noodles", "Soup"), Launcher.wheelItems(main.get()));

        confirmAndReturn(add, main);
        Launcher.waitFor(() -> "Pizza".equals(MySQLiteHelper.getTheChoice(add, "Lunch").getItemOne()));
        ChoiceBean saved = MySQLiteHelper.getTheChoice(add, "Lunch");
        // Editing keeps the set's 3 turns, and with three items the fourth slot is null.
        assertEquals(3, saved.getTurnTimes());
        assertEquals("Noodles", saved.getItemThree());
        assertNull(saved.getItemFour());
        assertEquals(Arrays.asList("Pizza", "Rice", "Noodles"), Launcher.wheelItems(main.get()));
    }
}
