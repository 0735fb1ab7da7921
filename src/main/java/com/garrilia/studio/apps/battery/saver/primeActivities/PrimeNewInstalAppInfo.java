package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.studio.apps.battery.saver.R;

/**
 * Shows a newly installed app, named by the extra "pkgname": its name, icon and package. A
 * package that is not installed shows its package name alone.
 */
public class PrimeNewInstalAppInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_new_app_info);
        ImageView appIcon = findViewById(R.id.newAppIcon);
        TextView appName = findViewById(R.id.newAppName);
        TextView appPackage = findViewById(R.id.newAppPackage);

        String pkgname = getIntent().getStringExtra("pkgname");
        appPackage.setText(pkgname);
        if (pkgname == null)
            return;
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
            appName.setText(pm.getApplicationLabel(info));
            appIcon.setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            appName.setText(pkgname);
        }
    }
}
