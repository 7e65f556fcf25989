/*
 * Loads the school's vehicle tracking page in a WebView. The URL carries the licence key from the
 * stored user session and the customerId that Login_Activity saved in default shared preferences.
 */
package com.tech.pts;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.tech.util.GlobalVariables;
import com.tech.util.UserSessionManager;

/**
 * Shows the school's tracking page of the signed-in parent's vehicle.
 */
public class VehicleTrackingActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Vehicle Tracking");
		String key = new UserSessionManager(getApplicationContext()).getUserDetails().get("key");
		// Read from preferences rather than from the intent, so this screen needs no extras from
		// its caller.
		String customerID = PreferenceManager.getDefaultSharedPreferences(this).getString("customerId", null);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(GlobalVariables.VEHICLE_TRACKING + "License=" + key + "&Customer_Id=" + customerID);
	}
}
