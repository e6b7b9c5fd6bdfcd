/*
 * Checks MySQLiteHelper's storage against the Robolectric application context: saves keyed by
 * title, reads of one set, and a read of a title that was never saved.
 */
package com.solvolia.fishandbear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    @Test
    public void savingByTitleReplacesItsRowAndSetsComeBackWhole() {
        Context context = RuntimeEnvironment.getApplication();
        MySQLiteHelper.saveChoice(context, "Coin", 1, Arrays.asList("Heads", "Tails"));
        // Saving the same title again replaces the Coin row, so there are two rows, not three, and
        // Coin has 4 turns and the new items.
        MySQLiteHelper.saveChoice(context, "Coin", 4, Arrays.asList("Up", "Down"));
        MySQLiteHelper.saveChoice(context, "Dice", 0, Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));

        assertEquals(2, MySQLiteHelper.getChoices(context).size());
        ChoiceBean coin = MySQLiteHelper.getTheChoice(context, "Coin");
        assertEquals(4, coin.getTurnTimes());
        assertEquals(Arrays.asList("Up", "Down"), Arrays.asList(coin.getItemOne(), coin.getItemTwo()));
        // Two items leave the third slot null.
        assertNull(coin.getItemThree());
        ChoiceBean dice = MySQLiteHelper.getTheChoice(context, "Dice");
        // All eight slots come back in saved order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), Arrays.asList(dice.getItemOne(),
                dice.getItemTwo(), dice.getItemThree(), dice.getItemFour(), dice.getItemFive(),
                dice.getItemSix(), dice.getItemSeven(), dice.getItemEight()));

        // An unknown title gives an empty bean, not null: a null title and null items, with 0
        // turns.
        ChoiceBean unknown = MySQLiteHelper.getTheChoice(context, "Nothing");
        assertNull(unknown.getChoiceTitle());
        assertNull(unknown.getItemOne());
        assertEquals(0, unknown.getTurnTimes());
    }
}
