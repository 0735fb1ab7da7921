/*
 * Gates the first launch on accepting the terms. If the settings already record acceptance,
 * onCreate forwards straight to PrimeSplash. Otherwise it shows the terms, loads their text on a
 * TermsLoader thread that hands back to TermsTextUpdater on the main thread, and watches the
 * scroll position. The checkbox listener keeps accepted in step, and getStartedClicked then stores
 * acceptance with every alert enabled and moves on. Both interstitials are loaded before either
 * path is taken.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cleaner.AdMobInterstitial;
import app.cleaner.FacebookAds;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import java.io.BufferedReader;

public class PrimeTermsConditions extends AppCompatActivity {

	BatteryServiceSettings settings;
	TextView infoText,titleText,startButton;
	boolean accepted=false;
	CheckBox termsCheckBox;
	ScrollView scrollView;
	/**
	 * TermsLoader opens and closes this reader on its background thread.
	 */
	BufferedReader reader=null;

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork= null;
		// With no connectivity service, or no active network, the method returns false.
		if(cm!=null)
			activeNetwork=cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public void getStartedClicked(View view){

		// Without a checked box nothing is saved and only a toast is shown.
		if(accepted){
			// Once this is saved, onCreate on the next launch skips straight to the splash.
			settings.setTermsAccepted(true);
			settings.setChargingAlertEnabled(true);
			settings.setFullChargeAlertEnabled(true);
			settings.setLowBatteryAlertEnabled(true);
			settings.setNotificationEnabled(true);
			// These are the same defaults that PrimeTermsConditions_V2 writes on acceptance.
			settings.setSaverMode("f");
			startActivity(new Intent(this,PrimeSplash.class));
			finish();
			
		}else{
			Toast.makeText(this, "Please accept terms and conditions", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings=new BatteryServiceSettings(this);
		FacebookAds.loadInterstitial(this);
		AdMobInterstitial.loadInterstitial(this);
		// Returns before setContentView, so none of the views below are bound on this path.
		if (settings.isTermsAccepted()) {
			startActivity(new Intent(this,PrimeSplash.class));
			finish();
			return;
		} else {
			setContentView(R.layout.prim_term_conditions);
			scrollView=findViewById(R.id.scrollEnd);
			// infoText must be bound before the loader starts, since TermsTextUpdater writes into
			// it.
			infoText= findViewById(R.id.tv_info);
			StringBuilder builder=new StringBuilder();
			Thread loadingThread=new Thread(new TermsLoader(this,builder));
			loadingThread.start();
			// Reaching the end of the terms ticks the checkbox.
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					View view=scrollView.getChildAt(0);
					// For example, a content bottom of 2000, a view height of 800 and a scrollY of
					// 1200 give 0, which counts as the end.
					int diff=view.getBottom()-(scrollView.getHeight() + scrollView.getScrollY());
					if(diff<=0){
						// termsCheckBox is bound further down in this onCreate, and scroll events
						// only arrive after onCreate returns.
						termsCheckBox.setChecked(true);
					}
				}
			});
			titleText= findViewById(R.id.mainHead);
			startButton =findViewById(R.id.btn_start);
			termsCheckBox= findViewById(R.id.checkbox);
			termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// Unchecking clears accepted again, so getStartedClicked refuses until the box
					// is checked once more.
					accepted=isChecked;
					if(isChecked){
						startButton.setBackgroundResource(R.drawable.primterms_button_gradient);
					}else{
						startButton.setBackgroundResource(R.drawable.prim_font_back_rounded);
					}
				}
			});
		}
	}

	public void policyClicked(View v) {
		// The privacy link opens through ACTION_VIEW only while a network is connected.
		if (isNetworkAvailable()) {
			startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.privacy_link))));
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}
}
