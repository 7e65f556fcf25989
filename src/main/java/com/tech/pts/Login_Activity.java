/*
 * Signs a parent in by mobile number and password and opens Dash_Board_Activity. The sign-in tap
 * stores both fields and runs checkNetwork. checkNetwork shows a retry dialog offline, toasts when
 * either field is empty, and otherwise starts GetLogin. GetLogin calls the login endpoint with
 * GlobalVariables.Licence and returns null on success or an error message. On success the UI
 * thread saves the session, customer id and class name, starts the dashboard and finishes.
 */
package com.tech.pts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Signs the parent in with the mobile number and password, then opens the dashboard.
 */
public class Login_Activity extends AppCompatActivity {

	private EditText edit_mobile, edit_password;
	private ProgressDialog pDialog;
	/**
	 * mobile and password are written on the UI thread before GetLogin starts; classname is set in
	 * the background and read in onPostExecute.
	 */
	private String mobile, password, classname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle("Sign in");
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_password = (EditText) findViewById(R.id.edit_password);

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = edit_mobile.getText().toString();
				password = edit_password.getText().toString();
				checkNetwork();
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login_Activity.this, Registraton.class));
			}
		});
	}

	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog dialog_wifi = new Dialog(Login_Activity.this);
		dialog_wifi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_wifi.setContentView(R.layout.no_wifi_activity);
		Button btn_wifi = (Button) dialog_wifi.findViewById(R.id.button1);
		btn_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_wifi.dismiss();
				checkNetwork();
			}
		});
		// mobile and password were set by the tap that led here, so the length checks below never
		// see null.
		if (activeNetwork == null) {
			dialog_wifi.show();
		} else if (mobile.length() == 0 || password.length() == 0) {
			Toast.makeText(getApplicationContext(), "Fields Cannot Be Empty", Toast.LENGTH_SHORT).show();
		} else {
			new GetLogin().execute();
		}
	}

	private class GetLogin extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			String url = GlobalVariables.BASE_URL_LOGIN + "License=" + GlobalVariables.Licence
					+ "&Mobile=" + ChangePasword_Activity.encodeParam(mobile) + "&Password=" + ChangePasword_Activity.encodeParam(password);
			String jsonStr = sh.makeServiceCall(url, 1);
			// A null body means the call itself failed, and it is reported as Server Not Found
			// rather than as a wrong login.
			if (jsonStr == null) {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				return "Server Not Found";
			}
			try {
				// Text before the first [ is dropped; a reply with no [ throws
				// StringIndexOutOfBoundsException, which is caught below.
				JSONArray jsonArray = new JSONArray(jsonStr.substring(jsonStr.indexOf("[")));
				// Any non-empty array counts as success, and only the first element's classname is
				// kept. An empty array, a missing field or a parse error all fall through to the
				// wrong-credentials message.
				if (jsonArray.length() > 0) {
					classname = jsonArray.getJSONObject(0).getString("classname");
					return null;
				}
			} catch (JSONException | IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return "Wrong mobile number or password";
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			if (pDialog.isShowing())
				pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}
			// The mobile number doubles as customerId, both in preferences, where
			// VehicleTrackingActivity later reads it, and in the dashboard's extra.
			new UserSessionManager(getApplicationContext()).createUserLoginSession(mobile, GlobalVariables.Licence);
			PreferenceManager.getDefaultSharedPreferences(Login_Activity.this).edit()
					.putString("customerId", mobile).putString("classname", classname).commit();
			Intent intent = new Intent(Login_Activity.this, Dash_Board_Activity.class);
			intent.putExtra("customerId", mobile);
			startActivity(intent);
			// finish removes the sign-in screen, so Back from the dashboard does not return to it.
			finish();
		}
	}
}
