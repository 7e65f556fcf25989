/*
 * Lets a signed-in user change their password through a web service, and also shows the
 * unread-notification badge and the shared options menu. The customer id and licence key come from
 * the launching intent. The submit button copies both fields, then calls checkNetwork, which shows
 * a retry dialog when there is no active network, rejects empty fields with a toast, and otherwise
 * starts getChangePassword. That task treats a non-empty JSON array in the reply as success, and
 * on success shows a dialog whose OK button closes the screen. Separately, GetNotificationCount
 * and a delayed runnable feed notification_count into updateHotCount, which drives the badge.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePasword_Activity extends AppCompatActivity
{
	/**
	 * Input views only; their text is copied into old_Password and new_Password on each click, and
	 * the background task reads those strings rather than the views.
	 */
	private EditText old_password,new_password;
	private Button btn_submit;
	private ProgressDialog pDialog;
	/**
	 * key arrives as the "skey" extra and is sent as the License parameter in every request made
	 * from this screen.
	 */
	private String old_Password,new_Password,key;
	String customerID;
	//notification
	private TextView notification;
	/**
	 * Written by GetNotificationCount on a worker thread and read by the delayed runnable and
	 * updateHotCount; starting at 0 keeps the badge hidden until a count arrives.
	 */
	private int notification_count = 0;
	Handler handler;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		old_password = (EditText)findViewById(R.id.edit_oldpassword);
		new_password = (EditText)findViewById(R.id.edit_Newpassword);
		btn_submit = (Button)findViewById(R.id.btn_submit);

		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");

		setTitle("Change Password");
		handler = new Handler();
		btn_submit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Captured on the UI thread before checkNetwork, so a retry from the no-network
				// dialog reuses these same values.
				old_Password = old_password.getText().toString();
				new_Password = new_password.getText().toString();
				checkNetwork();
			}
		});
	}
	/**
	 * A new dialog is built on every call, even when a network is present. Its retry button
	 * dismisses it and calls checkNetwork again, so the user can keep retrying until a network
	 * appears. The empty-field check only runs once a network is found.
	 */
	public void checkNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog dialog_wifi = new Dialog(ChangePasword_Activity.this);
		Window window = dialog_wifi.getWindow();
		// requestFeature has to come before setContentView; the window rejects it once content is
		// set.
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
			// Only a zero length is rejected, so a password of a single space passes this check.
			if(old_Password.length() == 0 || new_Password.length() == 0)
			{
				Toast.makeText(getApplicationContext(), "Fields Cannot Be Empty", Toast.LENGTH_SHORT).show();
			}
			else
			{
				new getChangePassword().execute();
			}
		}
	}
	/**
	 * Prepares a value for a query string, e.g. "a b&c" becomes "a+b%26c". UTF-8 is a charset
	 * every Java platform must support, so the checked exception cannot occur in practice and is
	 * rethrown unchecked.
	 */
	static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
	private class getChangePassword extends AsyncTask<Void,Void,Void>
	{
		// true once the reply lists the change; an empty list means the old password was wrong
		private boolean changed;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is not cancelable, so the screen cannot be used again until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(ChangePasword_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			ServiceHandler sh = new ServiceHandler();
			String url = "";

			// Only the two passwords go through encodeParam; key and customerID are appended as
			// they are, and a missing extra is appended as the text "null".
			url = GlobalVariables.CHANGEPASSWORD+
					"License="+key+
					"&Customer_Id="+customerID+
					"&oldpassword="+encodeParam(old_Password)+
					"&newpassword="+encodeParam(new_Password);
			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null)
			{
				try
				{			
					//Quering jsonArray
					String newstring = null; 
					// Drops any text before the first '['. With no '[' in the reply, indexOf gives
					// -1, substring throws an IndexOutOfBoundsException, the catch below takes it,
					// and changed stays false.
					newstring=jsonStr.substring(jsonStr.indexOf("[")); 
					JSONArray jsonArray = new JSONArray(newstring);
					// Success means only a non-empty array: "[{}]" sets true and "[]" sets false.
					// This is set before the loop, so a later JSONException from an element does
					// not undo it.
					changed = jsonArray.length() > 0;

					for (int i = 0; i < jsonArray.length(); i++)
					{
						jsonArray.getJSONObject(i);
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

			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			// A false value covers a null reply, a parse failure and an empty array, and all of
			// these show the same toast.
			if (!changed)
			{
				Toast.makeText(getApplicationContext(), "Password Not Changed", Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog.Builder type = new AlertDialog.Builder(ChangePasword_Activity.this);
			type.setMessage("Password Change Sucessfully")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id)
				{
					finish();
				}
			}).show();
		}
	}
	/**
	 * Stores the count even while the badge view is null, so the delayed runnable can show it
	 * later. A count of 0 hides the badge; any other number, e.g. 3, makes it visible with the
	 * text "3".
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listing_menu, menu);

		// Its onPostExecute runs on the main thread only after this method returns, so
		// notification has already been assigned by then.
		new GetNotificationCount().execute();

		// Get the notifications MenuItem and its action view
		final MenuItem item = menu.findItem(R.id.global);
		View v = item.getActionView();
		notification = (TextView) v.findViewById(R.id.notific);
		// show the count once the request has had time to finish
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.i("count",String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);
		//for global notification
		new MyMenuItemStuffListener(v, "Show hot message") {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChangePasword_Activity.this,GlobalNotification.class);
				i.putExtra("key",key);
				i.putExtra("customerId", customerID);
				startActivity(i);
			}
		};
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Install this app from\n" + "https://play.google.com/store/apps/details?id=mariampublicschool.com";
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,"Share link:"));
			return true;
		// Starts a new instance of this same screen on top of the current one.
		case R.id.chng_pass:
			Intent il = new Intent(getApplicationContext(), ChangePasword_Activity.class);
			il.putExtra("customerId",customerID);
			il.putExtra("skey",key);
			startActivity(il);
			return true;
		case R.id.profile:
			Intent i2 = new Intent(getApplicationContext(), Profile_Activity.class);
			i2.putExtra("customerId",customerID);
			i2.putExtra("skey",key);
			startActivity(i2);
			return true;

		case R.id.feedback:
			Intent i3 = new Intent(getApplicationContext(), FeedBack_Activity.class);
			i3.putExtra("customerId",customerID);
			i3.putExtra("skey",key);
			startActivity(i3);
			return true;
		// Clears the session through UserSessionManager and then brings up the home screen; this
		// activity is not finished here.
		case R.id.logout:
			UserSessionManager session = new UserSessionManager(getApplicationContext());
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
	 * Parses the whole reply as an array, without the '[' trimming used in getChangePassword. Each
	 * element overwrites the count, so the last "Total" wins: [{"Total":2},{"Total":5}] gives 5.
	 */
	private class GetNotificationCount extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response

			String url = GlobalVariables.NotificationCount +"License="+key+"&Customer_Id="+customerID;
			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(jsonStr);

					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject c = jsonArray.getJSONObject(i);
						notification_count = c.getInt("Total");
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			updateHotCount(notification_count);
		}
	}
}
