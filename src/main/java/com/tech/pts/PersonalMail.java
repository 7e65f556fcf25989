/*
 * Fetches the parent's personal mails for the customerId and skey extras and lists them with
 * MyApp_Adapter, so each row has a download button for its file. onCreate runs checkNetwork, which
 * shows a retry dialog offline or starts GetPersonalMail. The task creates four parallel lists on
 * the UI thread and fills them in the background from the JSON reply. Back on the UI thread it
 * toasts when none came back, then sets the adapter.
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
import android.widget.Toast;

import com.tech.adapter.MyApp_Adapter;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;

import java.util.ArrayList;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the parent's personal mails, each with its file.
 */
public class PersonalMail extends AppCompatActivity {

	private String customerID, key;
	private ProgressDialog pDialog;
	private ListView mail_list;
	/**
	 * Kept index-aligned: entry i of each list describes the same mail, as the adapter expects.
	 */
	private ArrayList<String> file, title_list, date_list, description_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Personal Mail");
		mail_list = new ListView(this);
		setContentView(mail_list);
		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");
		checkNetwork();
	}

	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog dialog_wifi = new Dialog(PersonalMail.this);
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
		// Each call builds its own dialog, whose button dismisses it and calls checkNetwork again.
		if (activeNetwork == null) {
			dialog_wifi.show();
		} else {
			new GetPersonalMail().execute();
		}
	}

	private class GetPersonalMail extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PersonalMail.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Fresh lists per run, so a retry replaces the rows rather than appending to them.
			file = new ArrayList<>();
			title_list = new ArrayList<>();
			date_list = new ArrayList<>();
			description_list = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String url = GlobalVariables.PERSONALMAIL + "License=" + key + "&Customer_Id=" + customerID;
			String jsonStr = new ServiceHandler().makeServiceCall(url, 1);
			if (jsonStr != null) {
				try {
					// Text before the first [ is skipped; a reply without [ makes substring throw
					// StringIndexOutOfBoundsException, which the catch below absorbs.
					JSONArray jsonArray = new JSONArray(jsonStr.substring(jsonStr.indexOf("[")));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// All four fields are read before any add, so an element missing one stops
						// the loop with the lists still the same length.
						String filename = object.getString("filename");
						String title = object.getString("Title");
						String date = object.getString("dateofcreation");
						String description = object.getString("Description");
						file.add(filename);
						title_list.add(title);
						date_list.add(date);
						description_list.add(description);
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
			// An empty list here covers no mails, a failed call and an unparsable reply alike.
			if (title_list.isEmpty()) {
				Toast.makeText(PersonalMail.this, "No File Available! ", Toast.LENGTH_SHORT).show();
			}
			// The adapter is set even when empty, so the list always shows this run's result.
			mail_list.setAdapter(new MyApp_Adapter(PersonalMail.this, file, title_list, date_list, description_list));
		}
	}
}
