/*
 * Lists the files posted for one month, fetched from a web service with the license ("skey") and
 * customer id taken from the launching intent. The header starts at today's "<MONTH> <year>". The
 * arrows step it a month, and tapping it swaps in an editable copy whose own tap swaps back; each
 * of these paths ends in a new fetch. GetWHATSAPP downloads a JSON array, keeps the items whose
 * creation date falls in the header's month, and binds four parallel lists to the adapter. The
 * menu carries a notification badge filled by GetNotificationCount and items for other screens,
 * sharing and logout.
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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.adapter.MyApp_Adapter;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatsApp_Activity extends AppCompatActivity  {

	String customerID;
	private ProgressDialog pDialog;
	private String key;
	private String title, date, filename, description;
	private String classname;
	/**
	 * title_list, date_list, description_list and file are parallel, so index i of each describes
	 * the same item; each fetch replaces them with new lists in onPreExecute.
	 */
	ArrayList<String> title_list;
	ArrayList<String> date_list;
	ArrayList<String> description_list;
	private ArrayList<String> file;
	private ListView photo_list;
	MyApp_Adapter adapter;
	EditText editHeader;
	Handler handler;
	TextView header;
	ImageView back;
	ImageView forward;
	private String text;
	/**
	 * Written by GetNotificationCount in the background and read by the badge updates; it keeps
	 * its last value when a fetch fails.
	 */
	private int notification_count = 0;
	/**
	 * Badge text view; it is null until onCreateOptionsMenu finds it, and before then
	 * updateHotCount does nothing to the view.
	 */
	private TextView notification;
	private String monthJson;
	private String yearJson;
	private String month;
	private String year;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsapp);
		photo_list = (ListView) findViewById(R.id.listView_whatsapp);
		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");
		// The arrow views are looked up with ids from the support library's R class, not the
		// app's.
		back = (ImageView) findViewById(android.support.v4.R.id.left);
		forward = (ImageView) findViewById(android.support.v4.R.id.right);
		editHeader = (EditText) findViewById(R.id.edit_header);
		header = (TextView) findViewById(R.id.header);
		handler = new Handler();
		Date now ;

//get the system time

		now =  new Date();

//format system time as a date string
		String today = DateFormat.format("yyyy-MM-dd", now.getTime()).toString();

		try {
			// A date of 2020-03-05 yields "MARCH 2020"; header mirrors this text because the fetch
			// filters on header.
			editHeader.setText(getMonth(today) + " " +getyear(today));
			header.setText(editHeader.getText());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both calls read the same unchanged editHeader text, so both views get the same
				// next month. Setting editHeader first would make header jump two months. Typed
				// text that is not "<MONTH> <year>" leaves both unchanged.
				try {
					header.setText(getForward(editHeader.getText().toString()));
					editHeader.setText(getForward(editHeader.getText().toString()));
					// Each arrow tap starts a new fetch for the month now shown in header.
					new GetWHATSAPP().execute();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same read-before-set order as forward; "JANUARY 2020" becomes "DECEMBER
					// 2019" in both views.
					header.setText(getBack(editHeader.getText().toString()));
					editHeader.setText(getBack(editHeader.getText().toString()));
					new GetWHATSAPP().execute();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the editable copy for typing; no fetch happens until the edit field itself
				// is tapped.
				header.setVisibility(View.GONE);
				editHeader.setVisibility(View.VISIBLE);
				header.setText(editHeader.getText());

			}
		});
		editHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the edit field commits its text to header and refetches through
				// checkNetwork, which then filters on the new header.
				header.setVisibility(View.VISIBLE);
				editHeader.setVisibility(View.GONE);
				header.setText(editHeader.getText());
				checkNetwork();

			}
		});
		// First fetch, for the current month set above.
		checkNetwork();

		this.setTitle("My App");

	}

	/**
	 * Splits the text at the first space into an upper-cased month name and an integer year, and
	 * returns the previous month in the same form. Text without a space throws
	 * IndexOutOfBoundsException and a non-numeric year throws NumberFormatException; the arrow
	 * handlers catch both.
	 */
	private static String getBack(String value) {

		String month1 = String.valueOf(value.subSequence(0, value.indexOf(" "))).toUpperCase();
		int year1 = Integer.parseInt((String) value.subSequence(value.indexOf(" ") + 1, value.length()));
		int newMonth=-1;
		// Numbers January to November as 1 to 11 and December as 0; an unknown name keeps -1.
		switch (month1){

			case "JANUARY":
				newMonth=1;
				break;
			case  "FEBRUARY":
				newMonth=2;
				break;
			case  "MARCH":
				newMonth=3;
				break;
			case  "APRIL":
				newMonth=4;
				break;
			case "MAY":
				newMonth=5;
				break;
			case "JUNE":
				newMonth=6;
				break;
			case "JULY":
				newMonth=7;
				break;
			case "AUGUST":
				newMonth=8;
				break;
			case "SEPTEMBER":
				newMonth=9;
				break;
			case "OCTOBER":
				newMonth=10;
				break;
			case "NOVEMBER":
				newMonth=11;
				break;
			case "DECEMBER":
				newMonth=0;
				break;
		}

		// Number n names the month before it, e.g. 3 (MARCH) gives FEBRUARY. Only January moves
		// the year back, and -1 falls to default, so the result reads "null <year>".
		switch (newMonth) {

			case 0:
				month1 = "NOVEMBER" ;

				break;
			case 1:
				month1 = "DECEMBER" ;
				year1=year1-1;
				break;
			case 2:
				month1="JANUARY";

				break;
			case 3:
				month1 = "FEBRUARY";
				break;
			case 4:

				month1 = "MARCH";

				break;

			case 5:
				month1 = "APRIL";
				break;

			case 6:
				month1="MAY";

				break;

			case 7:
				month1 = "JUNE";

				break;
			case 8:
				month1 = "JULY";

				break;
			case 9:

				month1 = "AUGUST";
				break;
			case 10:
				month1 = "SEPTEMBER";
				break;
			case 11:
				month1 = "OCTOBER";
				break;
			default:
				month1 = null;
				break;

		}
		return month1+" "+ year1  ;
	}

	/**
	 * Same parsing and month numbering as getBack, but returns the next month.
	 */
	private static String getForward(String value) {

		String month1 = String.valueOf(value.subSequence(0, value.indexOf(" "))).toUpperCase();
		int year1 = Integer.parseInt((String) value.subSequence(value.indexOf(" ") + 1, value.length()));
		int newMonth=-1;
		switch (month1){

			case "JANUARY":
				newMonth=1;
				break;
			case  "FEBRUARY":
				newMonth=2;
				break;
			case  "MARCH":
				newMonth=3;
				break;
			case  "APRIL":
				newMonth=4;
				break;
			case "MAY":
				newMonth=5;
				break;
			case "JUNE":
				newMonth=6;
				break;
			case "JULY":
				newMonth=7;
				break;
			case "AUGUST":
				newMonth=8;
				break;
			case "SEPTEMBER":
				newMonth=9;
				break;
			case "OCTOBER":
				newMonth=10;
				break;
			case "NOVEMBER":
				newMonth=11;
				break;
			case "DECEMBER":
				newMonth=0;
				break;
		}

		// Number n names the month after it. Only December (0) adds a year, so "DECEMBER 2020"
		// gives "JANUARY 2021"; an unknown name again gives "null <year>".
		switch (newMonth) {

			case 0:
				month1="JANUARY";
				year1=year1+1;
				break;
			case 1:
				month1="FEBRUARY";
				break;
			case 2:
				month1 = "MARCH" ;

				break;
			case 3:
				month1 = "APRIL" ;
				break;
			case 4:
				month1 = "MAY";

				break;

			case 5:
				month1 = "JUNE";
				break;

			case 6:
				month1="JULY";

				break;

			case 7:
				month1 = "AUGUST";

				break;
			case 8:
				month1 = "SEPTEMBER";

				break;
			case 9:
				month1 = "OCTOBER";
				break;
			case 10:
				month1 = "NOVEMBER";
				break;
			case 11:
				month1 = "DECEMBER";
				break;
			default:
				month1 = null;
				break;

		}

		return month1+" "+ year1  ;
	}

	/**
	 * Parses the yyyy-MM-dd text and maps the zero-based Calendar.MONTH to the upper-case English
	 * name that getBack and getForward read.
	 */
	private static String getMonth(String date) throws ParseException {
		Date date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		String month = null;
		switch (calendar.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				month = "JANUARY";
				break;
			case Calendar.FEBRUARY:
				month = "FEBRUARY";
				break;
			case Calendar.MARCH:
				month = "MARCH";
				break;
			case Calendar.APRIL:
				month = "APRIL";
				break;
			case Calendar.MAY:
				month = "MAY";
				break;
			case Calendar.JUNE:
				month = "JUNE";
				break;
			case Calendar.JULY:
				month = "JULY";
				break;
			case Calendar.AUGUST:
				month = "AUGUST";
				break;
			case Calendar.SEPTEMBER:
				month = "SEPTEMBER";
				break;
			case Calendar.OCTOBER:
				month = "OCTOBER";
				break;
			case Calendar.NOVEMBER:
				month = "NOVEMBER";
				break;
			case Calendar.DECEMBER:
				month = "DECEMBER";
				break;
		}

		return month;

	}
	/**
	 * Year of the same yyyy-MM-dd text, e.g. 2020 for 2020-03-05.
	 */
	private static int getyear(String date) throws ParseException {
		Date date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);

		return  calendar.get(Calendar.YEAR);
	}
	/**
	 * Same retry-dialog loop as on the splash screen; once a network is reported, it starts a
	 * fetch.
	 */
	public void checkNetwork() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final Dialog wifi_Dialog = new Dialog(WhatsApp_Activity.this);
		wifi_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		wifi_Dialog.setContentView(R.layout.no_wifi_activity);
		Button wifi_ok = (Button) wifi_Dialog.findViewById(R.id.button1);
		wifi_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifi_Dialog.dismiss();
				checkNetwork();

			}
		});
		boolean isConnected = activeNetwork != null;

		if (!isConnected) {
			wifi_Dialog.show();
		}

		else {

			new GetWHATSAPP().execute();
		}

	}

	/**
	 * onPreExecute runs on the UI thread, showing a non-cancelable progress dialog and resetting
	 * the lists. doInBackground downloads and filters the items, and onPostExecute dismisses the
	 * dialog and binds the result.
	 */
	private class GetWHATSAPP extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(WhatsApp_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			file = new ArrayList<>();
			title_list = new ArrayList<>();
			date_list = new ArrayList<>();
			description_list= new ArrayList<>();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// The license and customer id are appended as query parameters to the base address
			// from GlobalVariables.
			String url = GlobalVariables.WHATSAPP +"License=" + key + "&Customer_Id=" + customerID;
			Log.i("url",url);

			String jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {
					// Skips any text before the first '['. If there is no '[', substring(-1)
					// throws StringIndexOutOfBoundsException, which is caught below.
					String data= jsonStr.substring(jsonStr.indexOf("["));
					JSONArray jsonArray = new JSONArray(data);
					// Keeps only the header's month: "05 Mar 2020" is listed under "MARCH 2020".
					text = header.getText().toString();
					// month and year are the header's two parts split at its first space; a header
					// without a space throws and ends the parse.
					month = text.substring(0, text.indexOf(" "));
					year = text.substring(text.indexOf(" ") + 1);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// A missing key makes getString throw JSONException, which ends the loop;
						// items kept before that stay in the lists.
						title = object.getString("Title");
						classname = object.getString("classname");
						date = object.getString("dateofcreation");
						filename = object.getString("filename");
						description = object.getString("Description");
						// dateofcreation is split on its first and last spaces: the middle part
						// must equal the header month's first three letters, ignoring case, and
						// the last part must equal the header year.
						monthJson = date.substring(date.indexOf(" ") + 1, date.lastIndexOf(" "));
						yearJson = date.substring(date.lastIndexOf(" ") + 1);
						if (!month.substring(0, 3).equalsIgnoreCase(monthJson) || !year.equalsIgnoreCase(yearJson))
							continue;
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

			Log.i("data", String.valueOf(title_list));

			// An empty result still gets a new adapter below, so the previous month's items are
			// cleared from the list.
			if (title_list.isEmpty()) {
				Toast.makeText(WhatsApp_Activity.this, "No File Available! "
						, Toast.LENGTH_SHORT).show();
			}

			adapter = new MyApp_Adapter(WhatsApp_Activity.this, file, title_list,date_list,description_list);
			photo_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}
	/**
	 * Stores the count first, so a later call or the delayed badge refresh sees it. A count of 0
	 * hides the badge while keeping its space, and any other number is shown.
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listing_menu, menu);
		// The count is fetched asynchronously and shown when it arrives. The badge is also drawn
		// from the value present 2000 ms later.
		new GetNotificationCount().execute();
		// The global item's action view holds the badge TextView notific.
		View countView = menu.findItem(R.id.global).getActionView();
		notification = (TextView) countView.findViewById(R.id.notific);

		handler.postDelayed(new Runnable() {
			public void run() {

				Log.i("count", String.valueOf(notification_count));
				updateHotCount(notification_count);

			}
		}, 2000);

		// Tapping the badge view opens GlobalNotification; the license goes under the extra name
		// "key" here, while the menu items below use "skey".
		new MyMenuItemStuffListener(countView, "Show hot message"){

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(WhatsApp_Activity.this, GlobalNotification.class);
				intent.putExtra("key", key);
				intent.putExtra("customerId", customerID);
				startActivity(intent);

			}

		};
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Reads the response as a JSON array and overwrites notification_count with each object's
	 * "Total", so the last one wins: [{"Total":3},{"Total":5}] gives 5. A null response or parse
	 * error leaves the old count, and onPostExecute then redraws the badge.
	 */
	private class GetNotificationCount extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			String url = GlobalVariables.NotificationCount +"License=" + key + "&Customer_Id=" + customerID;
			String jsonStr = sh.makeServiceCall(url, 1);
			if (jsonStr != null) {
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						notification_count = object.getInt("Total");
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateHotCount(notification_count);
		}
	}
	@Override
	public  boolean onOptionsItemSelected(MenuItem item) {
		// The feedback, profile and change-password screens each receive customerId and skey.
		switch (item.getItemId()) {

			case R.id.feedback:

				Intent intent = new Intent(getApplicationContext(), FeedBack_Activity.class);
				intent.putExtra("customerId", customerID);
				intent.putExtra("skey", key);
				startActivity(intent);
				return true;

			case R.id.profile:

				intent = new Intent(getApplicationContext(), Profile_Activity.class);
				intent.putExtra("customerId", customerID);
				intent.putExtra("skey", key);
				startActivity(intent);
				return true;

			case R.id.chng_pass:

				intent = new Intent(getApplicationContext(), ChangePasword_Activity.class);
				intent.putExtra("customerId", customerID);
				intent.putExtra("skey", key);
				startActivity(intent);
				return true;


			case R.id.share:

				// Plain-text share of the store link through a system chooser.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Install this app from\n"
						+ "https://play.google.com/store/apps/details?id=mariampublicschool.com");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share link:"));
				return true;

			case R.id.logout:

				UserSessionManager session = new UserSessionManager(getApplicationContext());

				session.logoutUser();

				// The session is cleared, and the task with this activity with it, before the
				// home screen is shown.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				return true;

			default:
				// Items not handled here go to the default menu handling.
				return super.onOptionsItemSelected(item);
		}
	}
}
