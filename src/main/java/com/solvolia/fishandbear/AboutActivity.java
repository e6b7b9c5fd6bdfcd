/*
 * Fills the about screen's version line: it asks the package manager for this package's
 * versionName and formats it into the version string resource.
 */
package com.solvolia.fishandbear;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and its version, as the manifest gives it.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView versionText = findViewById(R.id.about_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only printed and the version line keeps
            // whatever text the layout gave it.
            e.printStackTrace();
        }
    }
}
