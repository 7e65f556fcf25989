/*
 * Loads a list of photo entries for one customer from a web service and shows them in a ListView
 * through Photo_Adapter. It also shows an action-bar badge with the notification count and a menu
 * that opens other screens. onCreate reads the customer ID and key from the intent, then
 * checkNetwork either shows a retry dialog or starts GetPhotoList. GetPhotoList parses the reply
 * on a background thread into arrayList, title_list and image, and its onPostExecute builds the
 * adapter from them. onCreateOptionsMenu starts GetNotificationCount, which writes
 * notification_count and pushes it to the badge through updateHotCount.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.adapter.Photo_Adapter;
import com.tech.bean.Photo_Bean;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import java.util.ArrayList;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo_Gallary_Activity extends AppCompatActivity {
	/**
	 * Read from the "customerId" and "skey" extras in onCreate and sent with each request and each
	 * screen opened from here. A missing extra gives null, which string concatenation puts into a
	 * URL as the text "null".
	 */
	String customerID;
	private String key;
	private ProgressDialog pDialog;
	private TextView notification;
	private ListView photo_list;
	/**
	 * Created once in onCreate; each GetPhotoList run appends one bean per parsed entry.
	 */
	ArrayList<Photo_Bean> arrayList;
	Photo_Adapter adapter;
	Handler handler;

	/**
	 * Scratch fields for the entry being parsed; after the loop they hold the last entry's values.
	 */
	private String title;
	private String classname;
	private String date;
	private String filename;

	/**
	 * Replaced in onPreExecute and filled in step with arrayList, one title and one filename per
	 * entry, for the adapter.
	 */
	private ArrayList<String> title_list;
	private ArrayList<String> image;
	/**
	 * Written by GetNotificationCount on its background thread and read on the UI thread by
	 * updateHotCount and the delayed badge refresh.
	 */
	private int notification_count = 0;

	@Override
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_list);
		photo_list = (ListView) findViewById(R.id.listView_photo);
		
		arrayList = new ArrayList<>();

		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");
		
		// Created on the main thread, so runnables posted to it (the badge refresh and the
		// progress dismissal) run on the UI thread.
		handler=new Handler();
		
		checkNetwork();

		setTitle("Photo Gallery");
	}

	/**
	 * Only a null active network counts as offline. Each call builds a new dialog, and its button
	 * dismisses it and calls checkNetwork again, so the user can retry until a network appears and
	 * the fetch starts.
	 */
	public void checkNetwork(){

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.no_wifi_activity);

		Button button =(Button) dialog.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkNetwork();
			}
		});
		if (activeNetwork == null) {
			dialog.show();

		}
		else{

			new GetPhotoList().execute();

		}
	}

	/**
	 * The count is stored before the null check so that the delayed refresh in onCreateOptionsMenu
	 * can re-read it once the badge view exists. A count of 0 hides the badge but keeps its space;
	 * a count of 3 shows the text "3".
	 */
	public void updateHotCount(final int new_number) {
		notification_count = new_number;
		if (notification == null) return; // not ready yet.
		runOnUiThread(new Runnable() {
			public void run() {
				if (new_number == 0)
					notification.setVisibility(View.INVISIBLE);
				else {
					notification.setVisibility(View.VISIBLE);
					notification.setText(Integer.toString(new_number));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listing_menu, menu);

		// The count is fetched in the background and shown when it arrives. The badge is also
		// refreshed from the field 2000 ms later.
		new GetNotificationCount().execute();

		// Once notification is set here, updateHotCount can draw on the badge; before that it only
		// records the number.
		final View menuItem = menu.findItem(R.id.global).getActionView();

		notification = (TextView) menuItem.findViewById(R.id.notific);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i("count", String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);

		// Clicking the badge opens GlobalNotification, which gets the key under "key" rather than
		// the "skey" name the menu items below use.
		new MyMenuItemStuffListener(menuItem, "Show hot message") {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Photo_Gallary_Activity.this,GlobalNotification.class);
				i.putExtra("key",key);
				i.putExtra("customerId",customerID);
				startActivity(i);
			}
		};
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {


		case R.id.logout:

			// Clear the session data and go to the home screen
			UserSessionManager session = new UserSessionManager(getApplicationContext());
			session.logoutUser();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		case R.id.chng_pass:

			// Change password, feedback and profile each receive the same two extras, under the
			// names onCreate reads.
			Intent i=new Intent(getApplicationContext(),ChangePasword_Activity.class);
			i.putExtra("customerId", customerID);
			i.putExtra("skey", key);
			startActivity(i);
			return true;
		case R.id.feedback:

			Intent ij=new Intent(getApplicationContext(),FeedBack_Activity.class);
			ij.putExtra("customerId", customerID);
			ij.putExtra("skey", key);
			startActivity(ij);
			return true;

		case R.id.profile:

			Intent k=new Intent(getApplicationContext(),Profile_Activity.class);
			k.putExtra("customerId", customerID);
			k.putExtra("skey", key);
			startActivity(k);
			return true;

		case R.id.share:

			// Sends the install message as plain text through a chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Install this app from\nhttps://play.google.com/store/apps/details?id=mariampublicschool.com.in";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share link:"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	private class GetPhotoList extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			progressDialog = new ProgressDialog(Photo_Gallary_Activity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
			// New lists for each run, created on the UI thread before doInBackground fills them.
			image=new ArrayList<>();
			title_list=new ArrayList<>();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			String url=GlobalVariables.PHOTOGALLERY+"License="+key+"&Customer_Id="+customerID;

			Log.i("url", url);
			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {

					// Text before the first "[" is dropped so the array can parse. A reply with no
					// "[" makes substring throw StringIndexOutOfBoundsException, caught below.
					String json_temp=jsonStr.substring(jsonStr.indexOf("["));
					JSONArray jsonArray = new JSONArray(json_temp);

					// looping through all photos
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element needs all four keys. A missing key throws JSONException,
						// which ends the loop and keeps the entries already added.
						JSONObject c = jsonArray.getJSONObject(i);
						Photo_Bean bean=new Photo_Bean();
						title=c.getString("Title");
						classname=c.getString("classname");
						date=c.getString("dateofcreation");
						filename=c.getString("filename");

						bean.setTitle(title);
						bean.setClassname(classname);
						bean.setCurrentDate(date);
						bean.setFilename(filename);
						arrayList.add(bean);

						title_list.add(title);
						// image receives the same filename that the bean stores.
						image.add(c.getString("filename"));

						Log.i("img", c.getString("filename"));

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
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// The dialog is dismissed 200 ms later through the handler, while the adapter below is
			// set at once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
				}
			}, 200);


			// If the reply was null or did not parse, the lists hold whatever was added before the
			// failure, possibly nothing.
			adapter=new Photo_Adapter(Photo_Gallary_Activity.this, image, title_list, arrayList,customerID,key);
			photo_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

	}
	/**
	 * notification_count is written on the background thread and shown from onPostExecute. An
	 * empty array or a null reply leaves the previous value.
	 */
	private  class GetNotificationCount extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... v) {

			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			String url=GlobalVariables.NotificationCount+
					"License="+key+
					"&Customer_Id="+customerID;

			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {

					// Unlike the photo reply, the whole string is parsed as an array. For
					// [{"Total":2},{"Total":5}] the count ends at 5.
					JSONArray jsonArray = new JSONArray(jsonStr);
					// looping through all entries; the last one's total is kept
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject c = jsonArray.getJSONObject(i);
						notification_count = c.getInt("Total");

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The task is started inside onCreateOptionsMenu, and this runs later on the UI
			// thread, so notification is already assigned when the badge is updated.
			updateHotCount(notification_count);
		}
	}

}
