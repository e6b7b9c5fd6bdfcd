/*
 * Checks the first-run state of MainActivity, then that a fresh MainActivity reloads a set that
 * was saved and marked current. The first launch finds nothing, so the empty background shows and
 * the start button is hidden. The second must show the saved items, title and turn count, with
 * those two views swapped.
 */
package com.solvolia.fishandbear;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsNoItemThenReloadsTheSavedSet() {
        ActivityController<MainActivity> first = Launcher.launch();
        MainActivity main = first.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.none_item_bg).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_start).getVisibility());

        MySQLiteHelper.saveChoice(main, "Lunch", 3, Arrays.asList("Rice", "Noodles", "Soup"));
        // The set is marked current through AppData before the first screen is torn down, so the
        // second launch is expected to pick it up.
        AppData.currentTitle = "Lunch";
        first.pause().stop().destroy();

        main = Launcher.launch().get();
        assertEquals(Arrays.asList("Rice", "Noodles", "Soup"), Launcher.wheelItems(main));
        assertEquals(3, AppData.currentTurnTimes);
        assertEquals("Lunch", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.none_item_bg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_start).getVisibility());
    }
}
