/*
 * Stores each choice set as one row in a local SQLite table, found by its title, holding a turn
 * count, two required items and six optional ones. Each static method opens the database, runs
 * CREATE_TABLE so the table exists whatever the call order, does its work and closes the
 * connection, so callers keep no connection between calls. saveChoice replaces rows of the same
 * title by deleting and then inserting. The two readers rebuild ChoiceBean objects and stop at the
 * first empty optional item.
 */
package com.solvolia.fishandbear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MySQLiteHelper {
    /**
     * 要保存内容所在的数据库
     */
    public static final String DATABASE = "solvolia.db";
    /**
     * 存储记录的表
     */
    public static final String TABLE = "table_xiaoqiang";
    /**
     * 表中的列
     */
    public static final String UID = "unique_id";
    public static final String CHOICE_TITLE = "choice_title";
    public static final String TURN_TIMES = "turn_times";
    public static final String ITEM_1 = "item_1";
    public static final String ITEM_2 = "item_2";
    public static final String ITEM_3 = "item_3";
    public static final String ITEM_4 = "item_4";
    public static final String ITEM_5 = "item_5";
    public static final String ITEM_6 = "item_6";
    public static final String ITEM_7 = "item_7";
    public static final String ITEM_8 = "item_8";

    /**
     * 创建语句
     */
    public static final String CREATE_TABLE = "create table if not exists "
            + TABLE + "(" + UID + " integer primary key autoincrement," + CHOICE_TITLE + " text not null,"+ TURN_TIMES + " integer not null,"
            + ITEM_1 + " text not null," + ITEM_2 + " text not null," + ITEM_3 + " text," + ITEM_4 + " text," + ITEM_5
            + " text," + ITEM_6 + " text," + ITEM_7 + " text," + ITEM_8 + " text)";

    /**
     * items must hold at least two entries because get(0) and get(1) are unconditional; entries
     * past the eighth are ignored. Example: five items fill ITEM_1 to ITEM_5 and leave ITEM_6 to
     * ITEM_8 null.
     */
    public static void saveChoice(Context context, String theChoiceTitle, int turnTimes, List<String> items) {
        SQLiteDatabase sqliteDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        // 创建表
        sqliteDatabase.execSQL(CREATE_TABLE);

        // 将记录删除，然后重新保存记录（不考虑到底删除的是否有内容）
        sqliteDatabase.delete(TABLE, CHOICE_TITLE + "=?", new String[]{theChoiceTitle});

        int itemCount = items.size();

        ContentValues values = new ContentValues();
        values.put(CHOICE_TITLE, theChoiceTitle);
        values.put(TURN_TIMES, turnTimes);
        values.put(ITEM_1, items.get(0));
        values.put(ITEM_2, items.get(1));

        // Columns beyond the list size are left out of values, so SQLite stores NULL there, which
        // the readers take as the end of the list.
        if (itemCount > 2) {
            values.put(ITEM_3, items.get(2));
        }
        if (itemCount > 3) {
            values.put(ITEM_4, items.get(3));
        }
        if (itemCount > 4) {
            values.put(ITEM_5, items.get(4));
        }
        if (itemCount > 5) {
            values.put(ITEM_6, items.get(5));
        }
        if (itemCount > 6) {
            values.put(ITEM_7, items.get(6));
        }
        if (itemCount > 7) {
            values.put(ITEM_8, items.get(7));
        }

        // With AUTOINCREMENT the reinserted row gets a new, larger unique_id on every save.
        sqliteDatabase.insert(TABLE, null, values);

        sqliteDatabase.close();
    }

    /**
     * Returns one ChoiceBean per row in the order the query yields them, or an empty list when the
     * table has no rows.
     */
    public static List<ChoiceBean> getChoices(Context context) {
        List<ChoiceBean> choiceBeans = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);

        // 创建表
        sqLiteDatabase.execSQL(CREATE_TABLE);

        // 获得表中的所有记录
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()){
                ChoiceBean choiceBean = new ChoiceBean();
                String title = cursor.getString(cursor.getColumnIndex(CHOICE_TITLE));
                choiceBean.setChoiceTitle(title);
                int times = cursor.getInt(cursor.getColumnIndex(TURN_TIMES));
                choiceBean.setTurnTimes(times);
                String item1 = cursor.getString(cursor.getColumnIndex(ITEM_1));
                choiceBean.setItemOne(item1);
                String item2 = cursor.getString(cursor.getColumnIndex(ITEM_2));
                choiceBean.setItemTwo(item2);

                // Reading stops at the first null or empty optional column, so later columns stay
                // unset on the bean even if they hold text.
                String item3 = cursor.getString(cursor.getColumnIndex(ITEM_3));
                if (item3 != null && item3.length() > 0) {
                    choiceBean.setItemThree(item3);

                    String item4 = cursor.getString(cursor.getColumnIndex(ITEM_4));
                    if (item4 != null && item4.length() > 0) {
                        choiceBean.setItemFour(item4);

                        String item5 = cursor.getString(cursor.getColumnIndex(ITEM_5));
                        if (item5 != null && item5.length() > 0) {
                            choiceBean.setItemFive(item5);

                            String item6 = cursor.getString(cursor.getColumnIndex(ITEM_6));
                            if (item6 != null && item6.length() > 0) {
                                choiceBean.setItemSix(item6);

                                String item7 = cursor.getString(cursor.getColumnIndex(ITEM_7));
                                if (item7 != null && item7.length() > 0) {
                                    choiceBean.setItemSeven(item7);

                                    String item8 = cursor.getString(cursor.getColumnIndex(ITEM_8));
                                    if (item8 != null && item8.length() > 0) {
                                        choiceBean.setItemEight(item8);
                                    }
                                }
                            }
                        }
                    }
                }

                choiceBeans.add(choiceBean);
            }
        }

        cursor.close();
        sqLiteDatabase.close();

        return choiceBeans;
    }

    /**
     * Returns a bean in every case: with no matching row its fields stay unset, and with several
     * rows of the same title only the first the cursor returns is used.
     */
    public static ChoiceBean getTheChoice(Context context, String choiceTitle) {
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);

        // 创建表
        sqLiteDatabase.execSQL(CREATE_TABLE);

        // 获得指定标题的记录
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE + " where " + CHOICE_TITLE + "=?",
                new String[]{choiceTitle});

        ChoiceBean choiceBean = new ChoiceBean();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            String title = cursor.getString(cursor.getColumnIndex(CHOICE_TITLE));
            choiceBean.setChoiceTitle(title);
            int times = cursor.getInt(cursor.getColumnIndex(TURN_TIMES));
            choiceBean.setTurnTimes(times);
            String item1 = cursor.getString(cursor.getColumnIndex(ITEM_1));
            choiceBean.setItemOne(item1);
            String item2 = cursor.getString(cursor.getColumnIndex(ITEM_2));
            choiceBean.setItemTwo(item2);

            String item3 = cursor.getString(cursor.getColumnIndex(ITEM_3));
            if (item3 != null && item3.length() > 0) {
                choiceBean.setItemThree(item3);

                String item4 = cursor.getString(cursor.getColumnIndex(ITEM_4));
                if (item4 != null && item4.length() > 0) {
                    choiceBean.setItemFour(item4);

                    String item5 = cursor.getString(cursor.getColumnIndex(ITEM_5));
                    if (item5 != null && item5.length() > 0) {
                        choiceBean.setItemFive(item5);

                        String item6 = cursor.getString(cursor.getColumnIndex(ITEM_6));
                        if (item6 != null && item6.length() > 0) {
                            choiceBean.setItemSix(item6);

                            String item7 = cursor.getString(cursor.getColumnIndex(ITEM_7));
                            if (item7 != null && item7.length() > 0) {
                                choiceBean.setItemSeven(item7);

                                String item8 = cursor.getString(cursor.getColumnIndex(ITEM_8));
                                if (item8 != null && item8.length() > 0) {
                                    choiceBean.setItemEight(item8);
                                }
                            }
                        }
                    }
                }
            }

        }

        cursor.close();
        sqLiteDatabase.close();

        return choiceBean;
    }

    /**
     * Removes every row whose title matches; a title with no rows leaves the table unchanged.
     */
    public static void deleteTheChoice(Context context, String choiceTitle) {
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);

        // 创建表
        sqLiteDatabase.execSQL(CREATE_TABLE);

        // 删除指定标题的记录
        sqLiteDatabase.delete(TABLE, CHOICE_TITLE + "=?", new String[]{choiceTitle});

        sqLiteDatabase.close();
    }
}
