/*
 * Collects feedback text and sends it to the school's FEEDBACK endpoint, with the licence key and
 * customer id taken from the starting intent's extras. A submit tap reads the text, then runs
 * checkNetwork. checkNetwork shows a retry dialog when offline, a toast when the text is empty,
 * and otherwise starts SendFeedback. That task shows a blocking progress dialog, makes the GET
 * call in the background, then toasts and finishes the activity on the UI thread.
 */
package com.tech.pts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;

import mariampublicschool.com.R;

/**
 * Sends the parent's feedback to the school, then closes.
 */
public class FeedBack_Activity extends AppCompatActivity {

	private EditText edit_feedback;
	private ProgressDialog pDialog;
	private String customerID, key, feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setTitle("Feedback");
		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before checkNetwork, so a retry from the offline dialog sends the text from
				// the last tap.
				feedback = edit_feedback.getText().toString();
				checkNetwork();
			}
		});
	}

	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A new dialog is built on every check; its button dismisses it and checks again, so the
		// user can retry after turning on a network.
		final Dialog dialog_wifi = new Dialog(FeedBack_Activity.this);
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
		// The network test comes first, so an empty message sent offline gets the offline dialog,
		// not the empty-field toast.
		if (activeNetwork == null) {
			dialog_wifi.show();
		} else if (feedback.length() == 0) {
			Toast.makeText(getApplicationContext(), "Fields Cannot Be Empty", Toast.LENGTH_SHORT).show();
		} else {
			new SendFeedback().execute();
		}
	}

	private class SendFeedback extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FeedBack_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Only the feedback text goes through ChangePasword_Activity.encodeParam; key and
			// customerID are joined into the query as they are.
			String url = GlobalVariables.FEEDBACK + "License=" + key + "&Customer_Id=" + customerID
					+ "&Feedback=" + ChangePasword_Activity.encodeParam(feedback);
			new ServiceHandler().makeServiceCall(url, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Shown once the call returns, and finish then closes the form.
			Toast.makeText(getApplicationContext(), "Feedback Sent", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
