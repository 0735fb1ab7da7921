/*
 * Shows a full-screen splash for 4.5 seconds, then moves on to the main screen. onCreate starts
 * WhatsDataService only when both storage permissions are granted, binds the header views and
 * posts hideTask on a Handler. hideTask first lets AdMobInterstitial.showAdThenStart handle the
 * move. The back press and onDestroy both remove the pending task, so it cannot fire after the
 * screen is gone.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cleaner.AdMobInterstitial;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.filesServices.WhatsDataService;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

public class PrimeSplash extends AppCompatActivity {
	TextView titleText,subHeadText;
	ImageView logoView;
	Handler handler;

	@Override
	public void onBackPressed() {

		// Cancels the pending hideTask so that pressing back during the wait does not open the
		// main screen afterwards.
		if(handler!=null){
			handler.removeCallbacks(hideTask);
		}
		super.onBackPressed();
	}

	/**
	 * Both read and write access must be granted; if either is denied this returns false and the
	 * service is not started.
	 */
	private boolean hasStoragePermissions() {
		int readPermission = androidx.core.content.ContextCompat.checkSelfPermission(PrimeSplash.this, Manifest.permission.READ_EXTERNAL_STORAGE);
		return readPermission == PackageManager.PERMISSION_GRANTED &&
				androidx.core.content.ContextCompat.checkSelfPermission(PrimeSplash.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.primactivity_splash_screen);
		new BatteryServiceSettings(this);

		if(hasStoragePermissions()){
			// From API 26 the service goes through startForegroundService, and the platform then
			// expects it to call startForeground soon after starting.
			if(Build.VERSION.SDK_INT >= 26){
				startForegroundService(new Intent(this,WhatsDataService.class));
			}else
				startService(new Intent(this,WhatsDataService.class));
		}

		titleText= findViewById(R.id.mainHead);
		logoView=findViewById(R.id.logoID);
		subHeadText=findViewById(R.id.splashSubHead);
		subHeadText.setTypeface(null, Typeface.ITALIC);

		handler = new Handler();
        // 4500 ms keeps the splash up for 4.5 seconds unless back is pressed first.
        handler.postDelayed(hideTask, 4500);

	}

	// Opens the main screen directly when no ad took over the start.
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run(){
			// When showAdThenStart returns false, the splash opens PrimeMainActivit itself and
			// finishes, so back does not return here.
			if(!AdMobInterstitial.showAdThenStart(true, PrimeSplash.this, PrimeMainActivit.class)) {
				startActivity(new Intent(PrimeSplash.this, PrimeMainActivit.class));
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the callback here means a destroyed activity never starts the next screen.
		if(handler!=null)
			handler.removeCallbacks(hideTask);
		super.onDestroy();
	}
}
