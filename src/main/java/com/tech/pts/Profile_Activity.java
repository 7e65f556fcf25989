/*
 * Shows one student's profile, fetched from a web service, in nine text fields and a circular
 * image. It also carries the same notification badge and menu as the gallery screen. onCreate
 * binds the views, reads the customer ID and key from the intent and the class name from default
 * preferences, then checkNetwork either shows a retry dialog or starts GetProfileDetails. That
 * task stores the parsed values in fields on a background thread. Its onPostExecute writes them to
 * the views and starts ImageLoadTask to download the photo from the stdImage address.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile_Activity extends AppCompatActivity{

	/**
	 * Static, so one instance is shared by every Profile_Activity; each onCreate replaces it.
	 */
	public static UserSessionManager session;
	private String customerID;
	private String key;
	private ProgressDialog pDialog;

	/**
	 * Bound once in onCreate and written only in GetProfileDetails.onPostExecute.
	 */
	TextView txtname,txtdob,txtsex,txtfather,txtaddress,
	txtmobile,txtmother,txtclass,txtadmission;
	CircleImageView iv_profile;
	/**
	 * Set by GetProfileDetails in the background and read in its onPostExecute. Any value the
	 * request or the parse did not reach keeps its previous content, which is null on first load.
	 */
	private String name;
	private String dob;
	private String sex;
	private String father;
	private String mobileno;
	private String mother;
	/**
	 * Taken from the "classname" preference in onCreate, not from the profile reply.
	 */
	private String class_name;
	private String admission;
	private String adress;
	private String stdImage;
	private TextView notification;
	Handler handler;
	String key1;
	String customerid;

	/**
	 * Shared between GetNotificationCount's background thread and the UI-thread badge updates;
	 * starts at 0.
	 */
	private int notification_count = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);

		session = new UserSessionManager(getApplicationContext());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// key1 comes from the session's user-details map under "key", and customerid comes from
		// the "customerId" preference; here both are written to the log.
		key1=session.getUserDetails().get("key");

		customerid= preferences.getString("customerId", null);

		Log.i("list", key1+"***"+customerid);


		// The requests and the onward screens in the menu use these intent extras.
		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");

		setTitle("Profile");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		handler=new Handler();
		// null if the preference was never stored.
		class_name=pref.getString("classname", null);

		txtname=(TextView)findViewById(R.id.txt_name);
		txtdob=(TextView)findViewById(R.id.txt_dob);
		txtsex=(TextView)findViewById(R.id.txt_sex);
		txtfather=(TextView)findViewById(R.id.txt_father);
		txtaddress=(TextView)findViewById(R.id.txt_address);
		txtmobile=(TextView)findViewById(R.id.txt_moble);
		txtmother=(TextView)findViewById(R.id.txt_mother);
		txtclass=(TextView)findViewById(R.id.txt_class);
		txtadmission=(TextView)findViewById(R.id.txt_admission);
		iv_profile=(CircleImageView)findViewById(R.id.txt_Image);

		checkNetwork();
	}

	/**
	 * Only a null active network counts as offline. The dialog's button dismisses it and repeats
	 * the check, so each retry either builds a new dialog or starts GetProfileDetails.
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
		else {


			new GetProfileDetails().execute();
		}
	}

	/**
	 * Records the count even before the badge exists, so that the 2000 ms refresh can apply it. A
	 * count of 0 hides the badge; any other value is shown as its decimal text.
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

		// The badge is refreshed when the count arrives, and from the field after 2000 ms; the
		// field starts at 0.
		new GetNotificationCount().execute();

		// After notification is set here, updateHotCount can draw on the badge.
		final View menuItem = menu.findItem(R.id.global).getActionView();

		notification = (TextView) menuItem.findViewById(R.id.notific);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i("count", String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);

		new MyMenuItemStuffListener(menuItem, "Show hot message") {
			@Override
			public void onClick(View v) {
				// GlobalNotification gets the key under "key", unlike the "skey" extra that the
				// other screens read.
				Intent i=new Intent(Profile_Activity.this,GlobalNotification.class);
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


		// The local session below shadows the static field of the same name.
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

		   // Starts this screen again with the same two extras.
		   Intent k=new Intent(getApplicationContext(),Profile_Activity.class);
		   k.putExtra("customerId", customerID);
		   k.putExtra("skey", key);
		   startActivity(k);
		   return true;

		case R.id.share:

			 // Offers the install message as plain text through a chooser.
			 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			 sharingIntent.setType("text/plain");
			 String shareBody = "Install this app from\nhttps://play.google.com/store/apps/details?id=mariampublicschool.com";
			 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			 startActivity(Intent.createChooser(sharingIntent, "Share link:"));
			    return true;
		default:
			    return super.onOptionsItemSelected(item);
		}
	}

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

					// The reply is parsed whole as an array. With [{"Total":1},{"Total":4}] the
					// count ends at 4, and an empty array leaves the old value.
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
			// Runs on the UI thread after onCreateOptionsMenu has assigned notification, so the
			// badge is updated.
			updateHotCount(notification_count);
		}
	}

	/**
	 * Downloads an image from a URL on a background thread and puts the decoded bitmap into the
	 * given ImageView.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private String url;
		private ImageView imageView;

		public ImageLoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Any exception is caught and gives null, including one from a null or malformed URL
			// or a failed connection. decodeStream also returns null for data it cannot decode.
			try {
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
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result is passed on as it is, so the view is left with no bitmap.
			imageView.setImageBitmap(result);


		}

	}

	private class GetProfileDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Profile_Activity.this);
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot dismiss it before onPostExecute does.
			pDialog.setCancelable(false);
			pDialog.show();


		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String url=GlobalVariables.PROFILE+"License="+key+"&Customer_Id="+customerID;

			Log.i("url", url);
			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {

					// Text before the first "[" is dropped so the array can parse. A reply with no
					// "[" makes substring throw StringIndexOutOfBoundsException, caught below.
					String json_temp=jsonStr.substring(jsonStr.indexOf("["));
					JSONArray jsonArray = new JSONArray(json_temp);

					// looping through all profile entries
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each pass overwrites the same fields, so with several entries the last
						// one is shown. A missing key throws JSONException partway through,
						// leaving the fields read before it updated and the rest unchanged.
						JSONObject c = jsonArray.getJSONObject(i);

						String fname=c.getString("firstname");
						String lname=c.getString("lastname");
						// First and last names are joined by one space: firstname "A" and lastname
						// "B" give "A B".
						name=fname+" "+lname;
						dob=c.getString("dateofbirth");
						sex=c.getString("gender");
						father=c.getString("fathername");
						// The mobile number comes from the "communication" key.
						mobileno=c.getString("communication");
						mother=c.getString("mothername");
						admission=c.getString("AdmissionNumber");
						adress=c.getString("address");
						stdImage=c.getString("stdImage");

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
			// Dismissed only if it is still showing, before the views are filled.
			if(pDialog.isShowing())
				pDialog.dismiss();

			txtname.setText(name);
			txtdob.setText(dob);
			txtsex.setText(sex);
			txtfather.setText(father);
			txtaddress.setText(adress);
			txtmobile.setText(mobileno);
			txtmother.setText(mother);
			// The class comes from preferences, not from this reply.
			txtclass.setText(class_name);
			txtadmission.setText(admission);
			// Started only after the text is set. If stdImage was never parsed it is null, and the
			// task yields a null bitmap.
			new ImageLoadTask(stdImage, iv_profile).execute();
		}
	}
}
