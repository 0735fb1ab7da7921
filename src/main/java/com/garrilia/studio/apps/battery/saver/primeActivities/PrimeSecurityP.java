/*
 * Shows whether one specific app package is installed and offers a link to its store page.
 * onCreate binds the views and attaches the link handler. onResume runs the install check each
 * time the screen returns to the foreground. It then switches the text, text color and image
 * between the "secure" and "not secure" resources.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.studio.apps.battery.saver.R;

public class PrimeSecurityP extends AppCompatActivity {

    TextView appLockLink, secureText;
    ImageView securityImage;

    /**
     * Asks the package manager for the package's application info with no flags. The lookup throws
     * NameNotFoundException when no package of that name is installed, and the catch turns that
     * into false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setAppLockLinkListener() {
        appLockLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                try {
                    // The market scheme opens a store app if one handles it. When none does,
                    // startActivity throws ActivityNotFoundException, and the catch retries with
                    // the same package id as a Google Play web URL.
                    Uri uri = Uri.parse("market://details?id=com.appt.security.protector.applocker.free");
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.appt.security.protector.applocker.free")));
                }
            }
        });
    }

    private void bindViews() {
        appLockLink = findViewById(R.id.applocklink);
        secureText = findViewById(R.id.txtsecure);
        securityImage = findViewById(R.id.securityimg);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_security_layout);
        bindViews();
        setAppLockLinkListener();
    }

    @Override protected void onResume() {
        super.onResume();
        // The check runs on every resume rather than once in onCreate, so coming back from the
        // store after installing updates the status.
        if (isPackageInstalled(getBaseContext(), "com.appt.security.protector.applocker.free")) {
            secureText.setText(getString(R.string.secure));
            secureText.setTextColor(getResources().getColor(R.color.blue));
            securityImage.setImageResource(R.drawable.prim_ic_security);
        } else {
            secureText.setText(getString(R.string.notsecure));
            secureText.setTextColor(getResources().getColor(R.color.red));
            securityImage.setImageResource(R.drawable.prim_ic_not_security);
        }
        // Replaces the listener set in onCreate with an equivalent one.
        setAppLockLinkListener();
    }
}
