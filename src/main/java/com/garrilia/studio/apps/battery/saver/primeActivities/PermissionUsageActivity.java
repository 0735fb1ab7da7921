/*
 * Builds one block of text from this app's own package info: each requested permission is looked
 * up for a display label, entries are joined with blank lines, and the whole text goes into a
 * single TextView once onCreate finishes.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.studio.apps.battery.saver.R;

/**
 * Lists the permissions this app requests, one a line: the system's label for it, then its name.
 */
public class PermissionUsageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_permission_usage);
        TextView permissionList = findViewById(R.id.permissionList);

        PackageManager pm = getPackageManager();
        StringBuilder text = new StringBuilder();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // The array is null when the manifest requests nothing, and the view is then left
            // empty.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Starting from the name means a failed lookup still prints the permission.
                    String label = permission;
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        label = String.valueOf(permissionInfo.loadLabel(pm));
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not known to the system: the name alone is shown.
                    }
                    if (text.length() > 0)
                        text.append("\n\n");
                    text.append(label);
                    // When the label equals the name, as for an unknown permission, the name is
                    // printed once rather than twice.
                    if (!label.equals(permission))
                        text.append("\n").append(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the text built so far, empty here, is still set below.
            e.printStackTrace();
        }
        permissionList.setText(text);
    }
}
