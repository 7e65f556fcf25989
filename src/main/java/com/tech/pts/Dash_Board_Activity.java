/*
 * Main dashboard after login, showing a grid of feature tiles, the student's name, class and
 * photo, the school name as the title, and a notification badge. The licence key comes from
 * UserSessionManager and the customer id from the intent. Loading runs as a chain, each step
 * started from the previous task's onPostExecute: checkNetwork, then GetProfileDetails, then
 * ImageLoadTask, then GetConfigurationDetail. One progress dialog spans the whole chain, and the
 * grid adapter is rebuilt at the end with the school links. A back press exits only when repeated
 * within two seconds.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.adapter.DashBoardAdapter;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dash_Board_Activity extends AppCompatActivity
{
	GridView gv;
	/**
	 * Parallel arrays handed to DashBoardAdapter: entry i of the names goes with entry i of the
	 * images, and each array holds 16 entries.
	 */
	public static String[] prgmNameList = {"Profile", "Message", "Attendance", "Download", "Photo Gallery", "Fee","Result","Feedback","My App","Transport","Vehicle Tracking","Personal Mail","School Website","School Facebook","News & Update","Change Theme"};
	public static int[] prgmImages = {R.drawable.profile,R.drawable.sms,R.drawable.attendance,R.drawable.download,R.drawable.photogallery,R.drawable.fee, R.drawable.result,R.drawable.feedback,R.drawable.myapp, R.drawable.transport,R.drawable.tracking,R.drawable.personalmail,R.drawable.website,R.drawable.facebook,R.drawable.newsupdate,R.drawable.theme};
	CircleImageView iv_profile;
	TextView tv_name,tv_class;
	ArrayList prgmName;
	Context context;
	/**
	 * Static, so it is shared by every instance of this screen and replaced on each onCreate;
	 * logout goes through it.
	 */
	public static UserSessionManager session;
	private ProgressDialog pDialog;
	private String name,class_name;
	private String stdImage;
	private String customerID;
	/**
	 * Back presses counted within the current two-second window; onBackPressed exits when this
	 * reaches 2.
	 */
	int count = 0;
	private String key;
	private TextView notification;
	private int notification_count = 0;
	Handler handler;
	/**
	 * Both stay empty until GetConfigurationDetail fills them, so the first adapter built in
	 * onCreate gets empty links.
	 */
	String SchoolWebsite="",SchoolFacebook="";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		handler = new Handler();
		gv = (GridView) findViewById(R.id.gridView);
		iv_profile = (CircleImageView) findViewById(R.id.profile_pic);
		tv_name =(TextView)findViewById(R.id.pr_name);
		tv_class =(TextView)findViewById(R.id.pr_class);

		customerID = getIntent().getStringExtra("customerId");
		session = new UserSessionManager(getApplicationContext());

		// get user data from session
		HashMap<String, String> user = session.getUserDetails();
		key = user.get("key");
		checkNetwork();

		// Gives the grid its tiles straight away; this adapter is replaced once
		// GetConfigurationDetail finishes.
		gv.setAdapter(new DashBoardAdapter(Dash_Board_Activity.this,prgmNameList,prgmImages,customerID,key,SchoolWebsite,SchoolFacebook));

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from the default SharedPreferences with a null default; if it is unset, the label
		// reads "Class: null".
		class_name = pref.getString("classname", null);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listing_menu, menu);

		new GetNotificationCount().execute();

		//for global notification
		final MenuItem item = menu.findItem(R.id.global);
		View v = item.getActionView();
		notification = (TextView) v.findViewById(R.id.notific);
		// show the count once the request has had time to finish
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.i("num",String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);
		//for global notification

		new MyMenuItemStuffListener(v, "Show hot message") {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dash_Board_Activity.this,GlobalNotification.class);
				i.putExtra("key",key);
				i.putExtra("customerId", customerID);
				startActivity(i);
			}
		};
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Same badge logic as on the change-password screen: the count is stored first, nothing is
	 * drawn while the view is null, 0 hides the badge, and any other number is shown.
	 */
	public void updateHotCount(final int new_number) {
		notification_count = new_number;
		if (notification == null) return;
		runOnUiThread(new Runnable() {
			@Override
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
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		// Consumed with no action here; taps on this item go to the listener attached to its
		// action view in onCreateOptionsMenu.
		case R.id.global:
			return true;
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Install this app from\n" + "https://play.google.com/store/apps/details?id=mariampublicschool.com";
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,"Share link:"));
			return true;
		case R.id.chng_pass:
			Intent il = new Intent(Dash_Board_Activity.this, ChangePasword_Activity.class);
			il.putExtra("customerId",customerID);
			il.putExtra("skey", key);
			startActivity(il);
			return true;
		case R.id.profile:
			Intent i2 = new Intent(Dash_Board_Activity.this, Profile_Activity.class);
			i2.putExtra("customerId",customerID);
			i2.putExtra("skey", key);
			startActivity(i2);
			return true;

		case R.id.feedback:
			Intent i3 = new Intent(Dash_Board_Activity.this, FeedBack_Activity.class);
			i3.putExtra("customerId",customerID);
			i3.putExtra("skey", key);
			startActivity(i3);
			return true;
		case R.id.logout:
			session.logoutUser();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Without a network, only the retry dialog appears and none of the loading chain runs. Its
	 * button dismisses the dialog and checks again. With a network, the chain starts from
	 * GetProfileDetails.
	 */
	public void checkNetwork() 
	{
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog dialog_wifi = new Dialog(Dash_Board_Activity.this);
		Window window = dialog_wifi.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog_wifi.setContentView(R.layout.no_wifi_activity);
		Button btn_wifi = (Button)dialog_wifi.findViewById(R.id.button1);
		btn_wifi.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dialog_wifi.dismiss();
				checkNetwork();
			}
		});
		if (activeNetwork == null)
		{
			dialog_wifi.show();
		}
		else
		{		
			new GetProfileDetails().execute();
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBackPressed() 
	{
		FragmentManager fragmentManager = getFragmentManager();
		// Fragments on the back stack are popped first; the exit logic applies only when the stack
		// is empty.
		if ( fragmentManager.getBackStackEntryCount() > 0) 
			getFragmentManager().popBackStackImmediate();
		else 
		{
			// The first press shows the toast and schedules a reset of count to 0 after 2000 ms.
			// With presses at 0 ms and 1500 ms, the second press finishes the screen. With presses
			// at 0 ms and 2500 ms, count was reset in between, so the second press only shows the
			// toast again.
			count++;
			final Toast toast = Toast.makeText(this, "Press again to exit", Toast.LENGTH_LONG);
			if (count == 2)
			{
				toast.cancel();
				finish();
				return;
			}
			toast.show();
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					count = 0;
					toast.cancel();
				}
			}, 2000);
		}

	}
	private class GetProfileDetails extends AsyncTask<Void,Void,Void> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog is not dismissed by this task. It stays up through ImageLoadTask and is
			// closed in GetConfigurationDetail.onPostExecute.
			pDialog = new ProgressDialog(Dash_Board_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			ServiceHandler sh = new ServiceHandler();
			String url = "";
			url = GlobalVariables.PROFILE + "License=" + key+
					"&Customer_Id="+customerID;
			Log.i("url", url);
			String jsonStr = sh.makeServiceCall(url, 1);
			if (jsonStr != null)
			{
				try
				{			
					//Quering jsonArray
					String newstring = null; 
					// Skips any text before the first '['. A reply with no '[' throws an
					// IndexOutOfBoundsException, which is caught, and name and stdImage keep their
					// earlier values.
					newstring=jsonStr.substring(jsonStr.indexOf("[")); 
					JSONArray jsonArray = new JSONArray(newstring);
					// Each element overwrites name and stdImage, so the last one wins; with an
					// empty array both stay null.
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject c = jsonArray.getJSONObject(i);

						String fname = c.getString("firstname");
						String lname = c.getString("lastname");

						//stored in fields
						name =fname+" "+lname;
						stdImage = c.getString("stdImage");
					}
				}
				catch (JSONException | IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			String c_name = "Class: "+class_name;
			tv_name.setText(name);
			tv_class.setText(c_name);
			// Runs whether or not the profile parse succeeded; stdImage may still be null at this
			// point.
			new ImageLoadTask(stdImage,iv_profile).execute();
		}
	}
	// Loads the profile picture, then the school configuration
	public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> 
	{
		private String url;
		private ImageView imageView;
		public ImageLoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			try 
			{
				// Any failure, including a null or malformed URL or a failed connection, is caught
				// below and yields a null bitmap.
				URL urlConnection = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlConnection
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				return myBitmap;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) 
		{
			super.onPostExecute(bitmap);
			// A null bitmap clears the image view. The configuration task is started either way,
			// so the chain and the dialog dismissal still go ahead.
			imageView.setImageBitmap(bitmap);
			new GetConfigurationDetail().execute();
		}
	}
	private class GetConfigurationDetail extends AsyncTask<Void,Void,Void> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			ServiceHandler sh = new ServiceHandler();
			String url = "";

			url = GlobalVariables.ConfigurationDetail + "License=" + key;
			Log.i("url", url);
			String jsonStr = sh.makeServiceCall(url, 1);
			if (jsonStr != null)
			{
				try
				{			
					//Quering jsonArray
					String newstring = null; 
					newstring=jsonStr.substring(jsonStr.indexOf("[")); 
					JSONArray jsonArray = new JSONArray(newstring);
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						final JSONObject c = jsonArray.getJSONObject(i);


						// getString throws a JSONException when a key is missing, which skips the
						// remaining fields and elements. An empty value leaves the earlier link in
						// place.
						if(c.getString("schoolWebsiteOriginal").length()>0)
						{
							SchoolWebsite = c.getString("schoolWebsiteOriginal");
						}
						if(c.getString("FacebookLink").length()>0)
						{
							SchoolFacebook = c.getString("FacebookLink");
						}
						if(c.getString("SchoolName").length()>0)
						{
							// doInBackground runs off the UI thread, so the title change is posted
							// to it. c is final so that the runnable can read it.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										setTitle(c.getString("SchoolName"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});
						}
						Log.e("SchoolWebsite", SchoolWebsite);
						Log.e("SchoolFacebook", SchoolFacebook);
					}
				}
				catch (JSONException | IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Closes the dialog opened by GetProfileDetails, marking the end of the loading chain.
			if (pDialog.isShowing())
				pDialog.dismiss();
			String c_name = "Class: "+class_name;
			tv_name.setText(name);
			tv_class.setText(c_name);
			// Replaces the adapter from onCreate with one that carries the loaded website and
			// Facebook links.
			gv.setAdapter(new DashBoardAdapter(Dash_Board_Activity.this,prgmNameList,prgmImages,customerID,key,SchoolWebsite,SchoolFacebook));
		}
	}
	/**
	 * Unlike its counterpart on the change-password screen, this task trims the reply to the first
	 * '[' before parsing. The last element's "Total" wins.
	 */
	private class GetNotificationCount extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... arg0) 
		{

			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response

			String url = GlobalVariables.NotificationCount +"License="+key+"&Customer_Id="+customerID;
			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null)
			{
				try
				{

					//Quering jsonArray
					String newstring = null; 
					newstring=jsonStr.substring(jsonStr.indexOf("[")); 
					JSONArray jsonArray = new JSONArray(newstring);

					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject c = jsonArray.getJSONObject(i);
						notification_count = c.getInt("Total");
					}

				}
				catch (JSONException | IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			updateHotCount(notification_count);
		}
	}
}
