/*
 * Holds static state shared by the activities and the wheel view: the wheel's current title, items
 * and turn count, the last selected item, the eight color resources used per slot, and the intent
 * extra key and values that tell the edit screen how it was opened.
 */
package com.solvolia.fishandbear;

import java.util.ArrayList;
import java.util.List;

/**
 * 多维数据存储
 */

public class AppData {

    public static final int[] defaultColors = {R.color.purple,R.color.blue,R.color.orange,R.color.blue_gray,
                                                R.color.green,R.color.pink,R.color.yellow,R.color.brown};

    public static List<String> currentItems = new ArrayList<>();
    public static String currentTitle = "";
    public static int currentTurnTimes = 0;

    private static String selectedItem = AppData.NONE;

    public static final String FROM_WHERE = "from_where";
    public static final String CLICK_ADD = "click_add";
    public static final String CLICK_WHEEL = "click_wheel";
    public static final String TITLE = "title";
    public static final String NONE = "none";

    public static String getSelectedItem() {
        return selectedItem;
    }

    public static void setSelectedItem(String selectedItem) {
        AppData.selectedItem = selectedItem;
    }

    /**
     * Empties the current wheel in place; selectedItem is left as it is.
     */
    public static void resetData(){
        currentItems.clear();
        currentTitle = "";
        currentTurnTimes = 0;
    }
}
