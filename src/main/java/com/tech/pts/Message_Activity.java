/*
 * Shows one customer's messages for a single month and year. The header holds text of the form
 * "MONTH YYYY", starting at today's month. GetMessageList downloads the whole message list and
 * keeps only the entries whose SentDateTime falls in the month named by that text. The back and
 * forward arrows and the editable header change the text and fetch the list again, so the header
 * TextView is the state that the UI and the background task share. The options menu shows a
 * notification badge filled by GetNotificationCount and opens other screens, passing on the
 * "customerId" and "skey" extras this screen was started with.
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

import com.tech.adapter.Message_Adapter;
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

public class Message_Activity extends AppCompatActivity {
	private TextView notification;
	Handler handler;
	String key, customerID;
	private ListView message_list;
	Message_Adapter adapter;
	/**
	 * Scratch fields that GetMessageList overwrites for each JSON entry; only message and date
	 * reach the lists that are shown.
	 */
	private String stID, name, text, month, monthJson, year, yearJson, message, date, mobileno;
	TextView header;
	/**
	 * msg_list and date_list are parallel: index i of each belongs to the same message.
	 * onPreExecute replaces both before every fetch.
	 */
	ArrayList<String> msg_list;
	ArrayList<String> date_list;
	ImageView back, forward;
	EditText editHeader;
	private ProgressDialog pDialog;
	Splash sp;
	/**
	 * Written by GetNotificationCount's background thread and read by the badge update that
	 * onCreateOptionsMenu schedules.
	 */
	private int notification_count = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_list);
		message_list = (ListView) findViewById(R.id.listView_message);
		// These two extras identify the user in every service query and are forwarded to the
		// screens opened from the menu.
		customerID = getIntent().getStringExtra("customerId");
		key = getIntent().getStringExtra("skey");
		back = (ImageView) findViewById(android.support.v4.R.id.left);
		forward = (ImageView) findViewById(android.support.v4.R.id.right);
		editHeader = (EditText) findViewById(R.id.edit_header);
		header = (TextView) findViewById(R.id.header);
		handler = new Handler();
		// Produces the same yyyy-MM-dd pattern that getMonth and getyear parse; a day in March of
		// year Y yields the header "MARCH Y".
		String date = (String) DateFormat.format("yyyy-MM-dd",
				new java.util.Date().getTime());
		try {
			editHeader.setText(getMonth(date) + " " + getyear(date));
			header.setText(editHeader.getText());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// header is computed from editHeader before editHeader changes, so both get the
				// same next month. It must be set before execute() because GetMessageList filters
				// on the header text. Typed text that is not "MONTH YYYY" leaves both unchanged.
				try {
					header.setText(getForward(editHeader.getText().toString()));
					editHeader.setText(getForward(editHeader.getText().toString()));
					new GetMessageList().execute();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					header.setText(getBack(editHeader.getText().toString()));
					editHeader.setText(getBack(editHeader.getText().toString()));
					new GetMessageList().execute();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap on the header switches to edit mode, with the EditText holding the same
				// text.
				header.setVisibility(View.GONE);
				editHeader.setVisibility(View.VISIBLE);
				header.setText(editHeader.getText());

			}
		});

		editHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Commits the edited text to the header, which the filter reads, then reloads. Text
				// that is not "MONTH YYYY" finds no message.
				header.setVisibility(View.VISIBLE);
				editHeader.setVisibility(View.GONE);
				header.setText(editHeader.getText());
				// Goes through checkNetwork rather than straight to execute(), so with no active
				// network the retry dialog appears instead of a fetch.
				checkNetwork();

			}
		});
		setTitle("Message");
		// First load for the current month, set just above.
		checkNetwork();
	}

	/**
	 * Splits the text at its first space: the part before it is upper-cased and matched against
	 * English month names, and the part after it is parsed as the year. January wraps to December
	 * of the year before, so "january 2025" gives "DECEMBER 2024". Text with no space makes
	 * indexOf return -1 and subSequence throw IndexOutOfBoundsException, and a non-numeric year
	 * throws NumberFormatException; the click handlers catch both.
	 */
	private static String getBack(String date) {
		String month = String.valueOf(date.subSequence(0, date.indexOf(" ")))
				.toUpperCase();
		int year = Integer.parseInt(String.valueOf(date.subSequence(
				date.indexOf(" ") + 1, date.length())));
		String monthUpper = null;
		switch (month) {
		case "JANUARY":
			monthUpper = "DECEMBER";
			--year;
			break;
		case "FEBRUARY":
			monthUpper = "JANUARY";
			break;
		case "MARCH":
			monthUpper = "FEBRUARY";
			break;
		case "APRIL":
			monthUpper = "MARCH";
			break;
		case "MAY":
			monthUpper = "APRIL";
			break;
		case "JUNE":
			monthUpper = "MAY";
			break;
		case "JULY":
			monthUpper = "JUNE";
			break;
		case "AUGUST":
			monthUpper = "JULY";
			break;
		case "SEPTEMBER":
			monthUpper = "AUGUST";
			break;
		case "OCTOBER":
			monthUpper = "SEPTEMBER";
			break;
		case "NOVEMBER":
			monthUpper = "OCTOBER";
			break;
		case "DECEMBER":
			monthUpper = "NOVEMBER";
			break;

		}
		return (monthUpper + " " + year);

	}

	/**
	 * Mirror of getBack: December wraps to January of the next year, so "DECEMBER 1999" gives
	 * "JANUARY 2000", and any other month only moves one name forward.
	 */
	private static String getForward(String date) {
		String month = String.valueOf(date.subSequence(0, date.indexOf(" ")))
				.toUpperCase();

		int year = Integer.parseInt(String.valueOf(date.subSequence(
				date.indexOf(" ") + 1, date.length())));
		String monthUpper = null;

		switch (month) {
		case "JANUARY":
			monthUpper = "FEBRUARY";

			break;
		case "FEBRUARY":
			monthUpper = "MARCH";
			break;
		case "MARCH":
			monthUpper = "APRIL";
			break;
		case "APRIL":
			monthUpper = "MAY";
			break;
		case "MAY":
			monthUpper = "JUNE";
			break;
		case "JUNE":
			monthUpper = "JULY";
			break;
		case "JULY":
			monthUpper = "AUGUST";
			break;
		case "AUGUST":
			monthUpper = "SEPTEMBER";
			break;
		case "SEPTEMBER":
			monthUpper = "OCTOBER";
			break;
		case "OCTOBER":
			monthUpper = "NOVEMBER";
			break;
		case "NOVEMBER":
			monthUpper = "DECEMBER";
			break;
		case "DECEMBER":
			monthUpper = "JANUARY";
			++year;
			break;

		}
		return (monthUpper + " " + year);

	}

	/**
	 * Parses a yyyy-MM-dd string and maps Calendar.MONTH, which is zero-based, to the upper-case
	 * English name. getBack, getForward and the month filter in GetMessageList all work with this
	 * same spelling. Throws ParseException if the text does not start with that pattern.
	 */
	private static String getMonth(String date) throws ParseException {

		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		Date parsedDate = input.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(parsedDate);
		String month_picker = null;
		switch (cal.get(Calendar.MONTH)) {
		case Calendar.JANUARY:
			month_picker = "JANUARY";
			break;
		case Calendar.FEBRUARY:
			month_picker = "FEBRUARY";
			break;
		case Calendar.MARCH:
			month_picker = "MARCH";
			break;
		case Calendar.APRIL:
			month_picker = "APRIL";
			break;
		case Calendar.MAY:
			month_picker = "MAY";
			break;
		case Calendar.JUNE:
			month_picker = "JUNE";
			break;
		case Calendar.JULY:
			month_picker = "JULY";
			break;
		case Calendar.AUGUST:
			month_picker = "AUGUST";
			break;
		case Calendar.SEPTEMBER:
			month_picker = "SEPTEMBER";
			break;
		case Calendar.OCTOBER:
			month_picker = "OCTOBER";
			break;
		case Calendar.NOVEMBER:
			month_picker = "NOVEMBER";
			break;
		case Calendar.DECEMBER:
			month_picker = "DECEMBER";
			break;

		}
		return month_picker;

	}

	/**
	 * Same parse as getMonth; returns only the calendar year, which GetMessageList turns into a
	 * string to compare with the header.
	 */
	private static int getyear(String date) throws ParseException {

		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		Date parsedDate = input.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(parsedDate);

		return cal.get(Calendar.YEAR);

	}

	/**
	 * Builds the no-network dialog on every call but shows it only when there is no active
	 * network; otherwise it starts the fetch. The dialog's button dismisses it and calls this
	 * method again, so the user can retry until a network is present.
	 */
	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_wifi_activity);
		Button ok_wifi = (Button) dialog.findViewById(R.id.button1);

		ok_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkNetwork();

			}
		});
		if (ni == null) {
			dialog.show();

		} else {

			new GetMessageList().execute();
		}
	}

	/**
	 * Always stores the count, but touches the badge only after onCreateOptionsMenu has found it.
	 * The view change is posted to the UI thread. Zero hides the badge with INVISIBLE, which keeps
	 * its space in the layout.
	 */
	public void updateHotCount(final int new_number) {
		notification_count = new_number;
		if (notification == null)
			return;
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
		// The count arrives asynchronously. The runnable two seconds later shows whatever
		// notification_count holds at that moment, and a reply that comes after it is not shown by
		// this path.
		new GetNotificationCount().execute();

		View count = menu.findItem(R.id.global).getActionView();
		notification = (TextView) count.findViewById(R.id.notific);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("count", String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);
		// The constructor registers the listener on the action view itself, so creating it without
		// keeping a reference is enough.
		new MyMenuItemStuffListener(count, "Show hot message") {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Message_Activity.this,
						GlobalNotification.class);
				// This screen receives the key under "key", while the other screens get it under
				// "skey".
				i.putExtra("key", key);
				i.putExtra("customerId", customerID);

				startActivity(i);
			}
		};
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.chng_pass:
			Intent j = new Intent(getApplicationContext(),
					ChangePasword_Activity.class);
			j.putExtra("customerId", customerID);
			j.putExtra("skey", key);
			startActivity(j);
			return true;
		case R.id.profile:
			Intent i = new Intent(getApplicationContext(),
					Profile_Activity.class);
			i.putExtra("customerId", customerID);
			i.putExtra("skey", key);
			startActivity(i);
			return true;
		case R.id.logout:
			Logout();

			return true;
		case R.id.feedback:
			Intent k = new Intent(getApplicationContext(),
					FeedBack_Activity.class);
			k.putExtra("customerId", customerID);
			k.putExtra("skey", key);
			startActivity(k);
			return true;
			case R.id.share:
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Install this app from\n" + "https://play.google.com/store/apps/details?id=mariampublicschool.com");
				startActivity(Intent.createChooser(shareIntent, "Share link:"));

				return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Clears the session through UserSessionManager, then brings up the home screen; this activity
	 * is not finished here.
	 */
	private void Logout() {

		UserSessionManager session = new UserSessionManager(
				getApplicationContext());
		session.logoutUser();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);

	}

	private class GetNotificationCount extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			String queryString = GlobalVariables.NotificationCount + "License="
					+ key + "&Customer_Id=" + customerID;

			String jsonStr = sh.makeServiceCall(queryString, 1);

			if (jsonStr != null) {

				try {
					JSONArray jarr = new JSONArray(jsonStr);

					// Each object overwrites the count, so if the array has several entries, the
					// last "Total" wins.
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject c = jarr.getJSONObject(i);

						notification_count = c.getInt("Total");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

	}

	private class GetMessageList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it. Fresh lists make each reload replace the results instead of adding to
			// them.
			pDialog = new ProgressDialog(Message_Activity.this);
			pDialog.setCancelable(false);
			pDialog.show();
			msg_list = new ArrayList<String>();
			date_list = new ArrayList<String>();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String queryString = GlobalVariables.MESSAGE_LIST + "License="
					+ key + "&Customer_Id=" + customerID;

			String jsonStr = sh.makeServiceCall(queryString, 1);

			if (jsonStr != null) {
				try {
					// Skips anything before the first "[" so only the JSON array is parsed. A
					// response without one is caught below.
					String data = jsonStr.substring(jsonStr.indexOf("["));
					JSONArray jarr = new JSONArray(data);

					for (int i = 0; i < jarr.length(); i++) {
						JSONObject c = jarr.getJSONObject(i);
						// Splits the header the same way getBack does. The comparison below
						// ignores case, so a typed "march 2024" matches entries that getMonth
						// reports as MARCH.
						text = header.getText().toString();

						// The first ten characters of SentDateTime are treated as the yyyy-MM-dd
						// date, and any time part after them is ignored.
						monthJson = getMonth(c.getString("SentDateTime")
								.substring(0, 10));
						yearJson = String.valueOf(getyear(c.getString(
								"SentDateTime").substring(0, 10)));

						month = String.valueOf(text.subSequence(0,
								text.indexOf(" ")));
						year = String
								.valueOf(text.subSequence(
										text.indexOf(" ") + 1, text.length()));

						if (month.equalsIgnoreCase(monthJson)
								&& year.equalsIgnoreCase(yearJson)) {
							stID = c.getString("stdid");
							name = c.getString("firstname");
							message = c.getString("MsgText");
							mobileno = c.getString("mobileno");
							date = c.getString("SentDateTime");

							msg_list.add(message);

							date_list.add(date);
						}

					}
				} catch (JSONException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (ParseException e) {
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
			// The toast only informs the user. The adapter is still replaced, so an empty month
			// clears the messages of the previous month.
			if (msg_list.isEmpty()) {

				Toast.makeText(Message_Activity.this, "No Message Found! ",
						Toast.LENGTH_SHORT).show();
			}

			adapter = new Message_Adapter(Message_Activity.this, msg_list,
					date_list);
			message_list.setAdapter(adapter);

		}
	}
}
