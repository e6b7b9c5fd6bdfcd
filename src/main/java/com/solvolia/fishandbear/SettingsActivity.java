/*
 * Lets the user pick middle or fast wheel speed and stores the choice under SPEED in default
 * shared preferences. It also broadcasts SPEED_CHANGED_BROADCAST with the new mode, so a
 * registered MainActivity updates without rereading preferences. MainActivity calls the static
 * getter when it is created.
 */
package com.solvolia.fishandbear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingsActivity extends AppCompatActivity {
    public static final String MIDDLE = "middle";
    public static final String FAST = "fast";
    public static final String SPEED = "speed";
    public static final String SPEED_CHANGED_BROADCAST = "com.solvolia.speed_changed";
    public static final int FAST_SPEED1 = 80; // 选项<=3个时
    public static final int FAST_SPEED2 = 60; // 选项>3个时
    /**
     * Middle counterparts to the fast values, chosen by the same item-count rule.
     */
    public static final int MIDDLE_SPEED1 = 60;
    public static final int MIDDLE_SPEED2 = 45;

    private RadioGroup speedGroup;
    private RadioButton middleButton, fastButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();
    }

    private void initViews() {
        speedGroup = findViewById(R.id.speed_radio_group);
        middleButton = findViewById(R.id.speed_middle);
        fastButton = findViewById(R.id.speed_fast);

        // Any stored value other than FAST, including the MIDDLE default, checks the middle
        // button; checking before the listener is set keeps this initial state from being saved or
        // broadcast.
        String speedSetting = getCurrentSpeedSetting(this);
        if (speedSetting.equals(FAST)) {
            fastButton.setChecked(true);
        } else {
            middleButton.setChecked(true);
        }

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // One intent is created with the listener and reused; each change overwrites its SPEED
            // extra before sending.
            Intent intent = new Intent(SPEED_CHANGED_BROADCAST);
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.speed_middle:
                        saveSpeedSetting(SettingsActivity.this, MIDDLE);
                        intent.putExtra(SPEED, MIDDLE);
                        break;
                    case R.id.speed_fast:
                        saveSpeedSetting(SettingsActivity.this, FAST);
                        intent.putExtra(SPEED, FAST);
                        break;
                }
                sendBroadcast(intent);
            }
        });
    }

    public static String getCurrentSpeedSetting(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to MIDDLE when nothing has been saved yet.
        return defaultPrefs.getString(SPEED, MIDDLE);
    }

    public static void saveSpeedSetting(Context context, String speed) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(SPEED, speed);
        // commit writes synchronously, so a later getCurrentSpeedSetting sees the new value.
        editor.commit();
    }
}
