/*
 * Fetches the school's activity notifications for the licence key and customer id passed in the
 * extras and lists them. onCreate runs checkNetwork, which either shows a retry dialog or starts
 * GetNotificationDetail. The task resets four parallel lists on the UI thread and fills them in
 * the background from the JSON reply, one entry per array element. It then hands the lists, with
 * key and customerID, to GlobalAdapter.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.tech.adapter.GlobalAdapter;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;

import java.util.ArrayList;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's activity feed for the extras "key" and "customerId"; unread items show grey.
 */
public class GlobalNotification extends AppCompatActivity {

	private String customerID, key;
	private ProgressDialog pDialog;
	private ListView notification_list;
	private ArrayList<String> title, date, status_read, activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Notifications");
		notification_list = new ListView(this);
		setContentView(notification_list);
		// Callers must put the licence under the extra "key"; if it is absent, key is null.
		key = getIntent().getStringExtra("key");
		customerID = getIntent().getStringExtra("customerId");
		checkNetwork();
	}

	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog dialog_wifi = new Dialog(GlobalNotification.this);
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
		if (activeNetwork == null) {
			dialog_wifi.show();
		} else {
			new GetNotificationDetail().execute();
		}
	}

	private class GetNotificationDetail extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(GlobalNotification.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// New lists are made on each run, so a retry does not append to an earlier result. The
			// worker thread fills them before onPostExecute reads them.
			title = new ArrayList<>();
			date = new ArrayList<>();
			status_read = new ArrayList<>();
			activityId = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String url = GlobalVariables.NotificationDetail + "License=" + key + "&Customer_Id=" + customerID;
			String jsonStr = new ServiceHandler().makeServiceCall(url, 1);
			if (jsonStr != null) {
				try {
					// Text before the first [ is skipped. If the reply has no [ at all, indexOf
					// gives -1, substring throws StringIndexOutOfBoundsException, and the catch
					// leaves the lists empty.
					JSONArray jsonArray = new JSONArray(jsonStr.substring(jsonStr.indexOf("[")));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						// All four fields are read before any list is added to, so an element
						// missing a field ends the loop without leaving the lists at different
						// lengths. Elements read before it are kept.
						String activityTitle = c.getString("Title");
						String activityDate = c.getString("ActivityDate");
						String isRead = c.getString("IsRead");
						String activityType = c.getString("ActivityTypeId");
						title.add(activityTitle);
						date.add(activityDate);
						status_read.add(isRead);
						activityId.add(activityType);
					}
				} catch (JSONException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Built even when the call or the parse failed, in which case the list shows no rows.
			notification_list.setAdapter(new GlobalAdapter(GlobalNotification.this, title, date, status_read, activityId, key, customerID));
		}
	}
}
