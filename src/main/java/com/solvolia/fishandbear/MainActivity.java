/*
 * Runs the wheel screen. On creation it resets the shared AppData state and reads the last used
 * title from default shared preferences. A background task loads that record from the database,
 * fills AppData.currentItems and hands the items to the wheel view. The start button toggles the
 * wheel. Starting picks a speed from the speed mode and item count, raises the turn count and
 * saves the record on a new thread. Stopping posts a runnable that polls AppData's selected item
 * every 500 ms until a result or the NONE marker appears. On destroy it clears the shared items
 * and stores the current title so the next launch can reload it.
 */
package com.solvolia.fishandbear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private FloatingActionButton mAddButton, mTurnButton;

    private LuckyWheelView mLWheel;

    private TextView titleText;

    private ImageView noneItemBg;

    /**
     * True while the wheel is spinning; the start button reads it to decide whether a click starts
     * or stops the wheel.
     */
    private boolean hasStart = false;

    /**
     * Set in onCreate so the first onResume skips redrawing the wheel, leaving that to
     * InitDataAsyncTask once the saved record has loaded; later resumes redraw from AppData.
     */
    private boolean isNewStart = false;

    /**
     * Holds SettingsActivity.MIDDLE or FAST; read from preferences in onCreate and replaced by
     * speedChangedReceiver when the setting changes.
     */
    private String currentSpeedMode = SettingsActivity.MIDDLE;

    private static final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set here, before onResume runs, so that first resume leaves the wheel to the
        // async load.
        isNewStart = true;
        AppData.resetData();
        currentSpeedMode = SettingsActivity.getCurrentSpeedSetting(this);

        titleText = findViewById(R.id.main_title);
        mAddButton = findViewById(R.id.fab_add);
        mAddButton.setOnClickListener(this);

        mTurnButton = findViewById(R.id.fab_start);
        mTurnButton.setOnClickListener(this);

        mLWheel = findViewById(R.id.wheel_of_lucky);
        mLWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty wheel ignores taps; the extra tells AddChoicesActivity the tap came
                // from the wheel rather than the add button.
                if (AppData.currentItems.size() > 0) {
                    Intent intent = new Intent(MainActivity.this, AddChoicesActivity.class);
                    intent.putExtra(AppData.FROM_WHERE, AppData.CLICK_WHEEL);
                    startActivity(intent);
                }
            }
        });

        noneItemBg = findViewById(R.id.none_item_bg);

        new InitDataAsyncTask(this).execute();
    }

    /**
     * Reads the saved record off the main thread in doInBackground and touches views only in
     * onPostExecute, which runs on the main thread.
     */
    private class InitDataAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context theContext;

        private ChoiceBean choiceBean;

        public InitDataAsyncTask (Context context) {
            this.theContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String choiceTitle = getChoiceTitle();
            // The preference default is an empty string when no title was ever stored, so no query
            // runs and choiceBean stays null, leaving the empty-state background visible.
            if (choiceTitle.length() > 0) {
                choiceBean = MySQLiteHelper.getTheChoice(theContext, choiceTitle);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // choiceBean stays null only when no title was stored.
            if (choiceBean != null) {
                // 隐藏无项目背景
                noneItemBg.setVisibility(View.GONE);

                // 初始化数据
                AppData.currentTitle = choiceBean.getChoiceTitle();
                AppData.currentTurnTimes = choiceBean.getTurnTimes();
                AppData.currentItems.add(choiceBean.getItemOne());
                AppData.currentItems.add(choiceBean.getItemTwo());
                // Items three to eight are optional and the nesting stops at the first null or
                // empty one, so a gap ends the list; for example items one to three set and four
                // empty gives three items even if five is set.
                if (choiceBean.getItemThree() != null
                        && choiceBean.getItemThree().length() > 0) {
                    AppData.currentItems.add(choiceBean.getItemThree());

                    if (choiceBean.getItemFour() != null
                            && choiceBean.getItemFour().length() > 0) {
                        AppData.currentItems.add(choiceBean.getItemFour());

                        if (choiceBean.getItemFive() != null
                                && choiceBean.getItemFive().length() > 0) {
                            AppData.currentItems.add(choiceBean.getItemFive());

                            if (choiceBean.getItemSix() != null
                                    && choiceBean.getItemSix().length() > 0) {
                                AppData.currentItems.add(choiceBean.getItemSix());

                                if (choiceBean.getItemSeven() != null
                                        && choiceBean.getItemSeven().length() > 0) {
                                    AppData.currentItems.add(choiceBean.getItemSeven());

                                    if (choiceBean.getItemEight() != null
                                            && choiceBean.getItemEight().length() > 0) {
                                        AppData.currentItems.add(choiceBean.getItemEight());
                                    }
                                }
                            }
                        }
                    }
                }

                // The title and wheel are filled here rather than in onResume, which skipped them
                // on this first start.
                mLWheel.setContents(AppData.currentItems);
                titleText.setText(AppData.currentTitle);

                // Items one and two were just added unconditionally, so this branch always shows
                // the start button.
                if (AppData.currentItems.size() > 0) {
                    mTurnButton.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(aVoid);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("crx", "MainActivity onResume");
        // The receiver stays registered until onDestroy, so it also hears broadcasts sent while
        // SettingsActivity is in front.
        registerSpeedChangedBroadcast();

        if (AppData.currentItems.size() > 0) {
            noneItemBg.setVisibility(View.GONE);
            mTurnButton.setVisibility(View.VISIBLE);
        } else {
            noneItemBg.setVisibility(View.VISIBLE);
            mTurnButton.setVisibility(View.GONE);
        }

        if (isNewStart) {
            isNewStart = false;
        } else {
            // Later resumes, such as returning from AddChoicesActivity, redraw from whatever
            // AppData now holds.
            mLWheel.setContents(AppData.currentItems);
            titleText.setText(AppData.currentTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
                Intent intent = new Intent(this, AddChoicesActivity.class);
                intent.putExtra(AppData.FROM_WHERE, AppData.CLICK_ADD);
                startActivity(intent);
                break;
            case R.id.fab_start:
                // Stopping does not read the result here; the posted runnable polls AppData until
                // the wheel reports a selection.
                if (hasStart) {
                    mLWheel.stopLuckyWheel();
                    mTurnButton.setImageResource(R.mipmap.start);
                    hasStart = false;
                    handler.post(runnable);
                } else {
                    // Example: middle mode with 3 items uses MIDDLE_SPEED1 (60), with 4 items
                    // MIDDLE_SPEED2 (45); any other mode string leaves the wheel's previous speed
                    // in place.
                    if (currentSpeedMode.equals(SettingsActivity.MIDDLE)) {
                        // middle speed
                        if (AppData.currentItems.size() <= 3) {
                            mLWheel.setSpeed(SettingsActivity.MIDDLE_SPEED1);
                        } else {
                            mLWheel.setSpeed(SettingsActivity.MIDDLE_SPEED2);
                        }
                    } else if (currentSpeedMode.equals(SettingsActivity.FAST)) {
                        // fast speed
                        if (AppData.currentItems.size() <= 3) {
                            mLWheel.setSpeed(SettingsActivity.FAST_SPEED1);
                        } else {
                            mLWheel.setSpeed(SettingsActivity.FAST_SPEED2);
                        }
                    }

                    mTurnButton.setImageResource(R.mipmap.stop);
                    hasStart = true;
                    // Clearing the selection first makes the poller wait for this spin's result
                    // instead of an earlier one.
                    AppData.setSelectedItem("");
                    AppData.currentTurnTimes ++;

                    // 将当前记录保存到本地数据库，如果当前记录已经存在就更新它
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MySQLiteHelper.saveChoice(MainActivity.this, AppData.currentTitle,
                                    AppData.currentTurnTimes, AppData.currentItems);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_record:
                Intent intent = new Intent(this, HistoryChoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // 轮询转盘结果，显示后停止轮询
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String result = AppData.getSelectedItem();
            if (result.length() > 0 && !result.equals(AppData.NONE)) {
                Toast.makeText(MainActivity.this, getString(R.string.result_is) + AppData.getSelectedItem(), Toast.LENGTH_SHORT).show();
                AppData.setSelectedItem("");
                handler.removeCallbacks(runnable);
                return;
            } else if (result.equals(AppData.NONE)) {
                Toast.makeText(MainActivity.this, getString(R.string.no_result), Toast.LENGTH_SHORT).show();
                AppData.setSelectedItem("");
                handler.removeCallbacks(runnable);
                return;
            }
            handler.postDelayed(runnable, 500);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onResume.
        unregisterReceiver(speedChangedReceiver);

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        // 清空静态变量的数据
        AppData.currentItems.clear();
        if (mLWheel != null) {
            mLWheel.clearContents();
        }

        // This is the value getChoiceTitle reads on the next launch to pick the record to reload.
        saveChoiceTitle(AppData.currentTitle);

        super.onDestroy();
    }

    private void saveChoiceTitle(String title) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(AppData.TITLE, title);
        // commit writes synchronously, so the title is stored before onDestroy returns.
        editor.commit();
    }

    private String getChoiceTitle() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return defaultPrefs.getString(AppData.TITLE, "");
    }

    /**
     * Takes the mode from the extra SettingsActivity puts in its broadcast; it applies at the next
     * start, not to a wheel already spinning.
     */
    private BroadcastReceiver speedChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentSpeedMode = intent.getStringExtra(SettingsActivity.SPEED);
            Log.d("crx", "speedMode=" + currentSpeedMode);
        }
    };

    private void registerSpeedChangedBroadcast() {
        IntentFilter filter = new IntentFilter(SettingsActivity.SPEED_CHANGED_BROADCAST);
        registerReceiver(speedChangedReceiver, filter);
    }
    /**
     * Double-back-to-exit: the first press arms this flag and shows a toast, a second press within
     * 2500 ms finishes the activity, otherwise the delayed runnable disarms it.
     */
    private boolean sureBack = false;

    @Override
    public void onBackPressed() {
        if (sureBack) {
            super.onBackPressed();
        } else {
            onClickBack();
        }
    }

    private void onClickBack() {
        sureBack = true;
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sureBack = false;
            }
        }, 2500);
    }
}
