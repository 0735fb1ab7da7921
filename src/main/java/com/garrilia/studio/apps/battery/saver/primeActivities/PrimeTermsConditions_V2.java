/*
 * A terms screen where a single tap on the accept button counts as consent. On every start,
 * onCreate initializes Audience Network, registers test devices and loads a Facebook interstitial.
 * If acceptance is already stored, it also initializes Mobile Ads, loads the AdMob interstitial
 * and forwards to PrimeSplash. Otherwise it shows the layout and wires the policy text and accept
 * button in code. Accepting stores the same defaults as PrimeTermsConditions and then opens the
 * splash.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cleaner.AdMobInterstitial;
import app.cleaner.FacebookAds;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

public class PrimeTermsConditions_V2 extends AppCompatActivity  {

    /**
     * Settings store that records acceptance and the alert defaults.
     */
    BatteryServiceSettings consent;
    TextView policyText;
    Button acceptButton;

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        // A missing connectivity service or no active network both give false.
        if (cm != null) {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void getStartedClicked(View view){
        // The completion listener is empty, so the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdMobInterstitial.loadInterstitial(this);
        // There is no checkbox on this screen; this tap alone sets acceptance, so the next start
        // forwards straight to the splash.
        consent.setTermsAccepted(true);
        consent.setChargingAlertEnabled(true);
        consent.setFullChargeAlertEnabled(true);
        consent.setLowBatteryAlertEnabled(true);
        consent.setNotificationEnabled(true);
        // These are the same values PrimeTermsConditions saves when its box is checked.
        consent.setSaverMode("f");
        AdMobInterstitial.loadInterstitial(this);
        startActivity(new Intent(this, PrimeSplash.class));
        // Finishing here keeps back from returning to the terms.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consent = new BatteryServiceSettings(this);
        AudienceNetworkAds.initialize(this);
        // Four ids are registered as ad test devices before any interstitial is loaded below.
        AdSettings.addTestDevice("TEST_DEVICE_ID_1");
        AdSettings.addTestDevice("TEST_DEVICE_ID_2");
        AdSettings.addTestDevice("TEST_DEVICE_ID_3");
        AdSettings.addTestDevice("TEST_DEVICE_ID_4");
        FacebookAds.loadInterstitial(this);
        // Returns before setContentView, so the views are never bound on this path.
        if (consent.isTermsAccepted()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdMobInterstitial.loadInterstitial(this);
            startActivity(new Intent(this,PrimeSplash.class));
            finish();
            return;
        } else {
            setContentView(R.layout.prim_term_conditions_v2);
            policyText = findViewById(R.id.txt_privacy_policy);
            acceptButton = findViewById(R.id.btn_accept);
            // Both listeners are attached in code rather than in the layout, and each one forwards
            // to a public method of this class.
            policyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    policyClick(view);
                }
            });
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStartedClicked(view);
                }
            });
        }
    }

    public void policyClick(View v) {
        // The privacy link opens only while connected; otherwise a no-internet toast is shown.
        if (isNetworkAvailable()) {
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_link))));
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
