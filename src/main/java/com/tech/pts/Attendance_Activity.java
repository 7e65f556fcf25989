/*
 * Shows attendance on a month calendar: each day returned by the attendance service is circled in
 * a colour, and per-colour counts for one month fill the summary labels. onCreate binds the views
 * and reads the customer id and key from the launching intent, then checkNetwork either offers a
 * retry dialog or starts GetAttendanceList. That task fills the parallel lists color_list, day,
 * year and month_name off the UI thread, and its onPostExecute turns month names into Calendar
 * month numbers before markDays decorates the calendar and counts today's month. Paging the
 * calendar recounts through markDaysOfMonth, while the options menu fetches and shows a
 * notification count and opens other screens with the same id and key.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import java.util.ArrayList;
import java.util.Calendar;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_Activity extends AppCompatActivity {

	/**
	 * Created by each GetAttendanceList run before its request and dismissed 200 ms after the run
	 * finishes.
	 */
	private ProgressDialog pDialog;
	private String key;
	private String customerID;
	MaterialCalendarView simpleCalendarView;

	/**
	 * Parallel lists read with a shared index: entry i of day, year, month and color_list describe
	 * one attendance record. month is filled only in onPostExecute from month_name and holds
	 * Calendar month constants, which start at 0 for January.
	 */
	ArrayList<Integer> day, month, year;
	ArrayList<String> month_name,color_list;
	Handler handler;
	/**
	 * Summary labels, one per colour counted in markDays and markDaysOfMonth.
	 */
	TextView present, absent, holiday, late, hdl, pre_leave,leave ,not_mark;
	private String monthname;
	private String color;
	private String status,Date;
	/**
	 * Written by GetNotificationCount on a background thread and read by updateHotCount and by a
	 * delayed runnable on the UI thread.
	 */
	private int notification_count=0;
	private TextView notification;
	/**
	 * Static, so each new instance replaces it in onCreate; it is used at logout.
	 */
	public static UserSessionManager session;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		handler=new Handler();
		simpleCalendarView = (MaterialCalendarView)findViewById(R.id.calendarView); // get the reference of CalendarView
		present=(TextView)findViewById(R.id.present);
		absent=(TextView)findViewById(R.id.absent);
		holiday=(TextView)findViewById(R.id.holiday);
		hdl=(TextView)findViewById(R.id.hdl);
		pre_leave=(TextView)findViewById(R.id.prepratoryLeave);
		late=(TextView)findViewById(R.id.lc);
		leave=(TextView)findViewById(R.id.leave);
		not_mark=(TextView)findViewById(R.id.not_marked);

		simpleCalendarView.setSelectionColor(Color.GRAY);

		session=new UserSessionManager(getApplicationContext());
		// Both extras feed every service URL and are forwarded to the screens opened from the
		// menu; a missing extra stays null and is concatenated into the URL as the text null.
		customerID=getIntent().getStringExtra("customerId");
		key=getIntent().getStringExtra("skey");
		setTitle("Attendance");
		// Fetching starts here, so each creation of the activity reloads the attendance.
		checkNetwork();

	}
//Check for Internet connectivity
	public void checkNetwork() {
		// getActiveNetworkInfo returns null when no network is active; that is the only case that
		// holds back the fetch, so an active network without a working server still reaches the
		// request.
		ConnectivityManager cm= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=cm.getActiveNetworkInfo();

		// The dialog is built on every call, even when it is not shown; its button dismisses it
		// and calls checkNetwork again, so the user can retry until a network appears, each retry
		// building a fresh dialog.
		final Dialog dialog2=new Dialog(Attendance_Activity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.no_wifi_activity);

		Button button=(Button)dialog2.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				checkNetwork();
			}
		});
		if(networkInfo==null) {
			dialog2.show();
		}
		else {
			new GetAttendanceList().execute();
		}
	}


	/**
	 * Marks every record on the calendar but counts, per colour, only records whose month number
	 * equals today's; the year is not compared. Colours match case-insensitively, and a colour
	 * outside the eight handled here is selected but neither decorated nor counted. The loop runs
	 * to months.size() while indexing day, year and color_list with the same i. Example: three
	 * GREEN records this month and one last month set present to 3.
	 */
	private void markDays(ArrayList<Integer> months) {
		int g = 0, r = 0, p = 0, dr = 0, b = 0, y = 0, o = 0, pr = 0;
		for (int i = 0; i < months.size(); i++) {
			// Selecting the day makes the selection drawable appear, and that drawable is what
			// CircleDecorator replaces with the coloured circle.
			simpleCalendarView.setDateSelected(CalendarDay.from(year.get(i), month
					.get(i), day.get(i)), true);
			if (color_list.get(i).equalsIgnoreCase("RED")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {

					r = r + 1;// RED
				}
				// One decorator per record, each matching a single date.
				simpleCalendarView
				.addDecorator(new CircleDecorator(Attendance_Activity.this,
						R.drawable.circle, CalendarDay.from(year.get(i), month.get(i),
								day.get(i))));

			}
			if(color_list.get(i).equalsIgnoreCase("DarkRed")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					dr = dr + 1;// DARK RED
				}
				simpleCalendarView
				.addDecorator(new CircleDecorator(Attendance_Activity.this,
				R.drawable.circle_dark_red, CalendarDay.from(year.get(i), month.get(i),
				day.get(i))));
			}

			if (color_list.get(i).equalsIgnoreCase("Yellow")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					y = y + 1;// YELLOW
				}
				simpleCalendarView
				.addDecorator(new CircleDecorator(Attendance_Activity.this,
						R.drawable.circle_yellow, CalendarDay.from(year.get(i), month.get(i),
								day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("GREEN")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					g = g + 1;// GREEN
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_green, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Blue")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					b = b + 1;// blue
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_blue, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Pink")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					p = p + 1;// Pink
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_pink, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));

				}
			if (color_list.get(i).equalsIgnoreCase("Purple")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					pr = pr + 1;// Purple
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_purple, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Brown")) {
				if (CalendarDay.today().getMonth()==month.get(i)) {
					o = o + 1;// Brown
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_brown, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}


		}
		// Colour-to-label mapping: GREEN present, Blue pre_leave, Pink hdl, Brown holiday, Purple
		// late, Yellow leave, RED absent, DarkRed not_mark.
		present.setText(String.valueOf(g));
		pre_leave.setText(String.valueOf(b));
		hdl.setText(String.valueOf(p));
		holiday.setText(String.valueOf(o));
		late.setText(String.valueOf(pr));
		leave.setText(String.valueOf(y));
		absent.setText(String.valueOf(r));
		not_mark.setText(String.valueOf(dr));
	}
	/**
	 * Same marking as markDays, but it counts records whose month equals m, the month the calendar
	 * was paged to; every record is selected and decorated again on each call.
	 */
	private void markDaysOfMonth(int m,ArrayList<Integer> months) {
		int g = 0, r = 0, p = 0, dr = 0, b = 0, y = 0, o = 0, pr = 0;
		for (int i = 0; i < months.size(); i++) {
			simpleCalendarView.setDateSelected(CalendarDay.from(year.get(i), month
					.get(i), day.get(i)), true);
			if (color_list.get(i).equalsIgnoreCase("RED")) {
				// m comes from CalendarDay.getMonth in the month-change listener and is compared
				// with the Calendar constants stored in month.
				if (m==month.get(i)) {

					r = r + 1;// RED
				}
				simpleCalendarView
						.addDecorator(new CircleDecorator(Attendance_Activity.this,
								R.drawable.circle, CalendarDay.from(year.get(i), month.get(i),
								day.get(i))));

			}
			if(color_list.get(i).equalsIgnoreCase("DarkRed")) {
				if (m==month.get(i)) {
					dr = dr + 1;// DARK RED
				}
				simpleCalendarView
						.addDecorator(new CircleDecorator(Attendance_Activity.this,
								R.drawable.circle_dark_red, CalendarDay.from(year.get(i), month.get(i),
								day.get(i))));
			}

			if (color_list.get(i).equalsIgnoreCase("Yellow")) {
				if (m==month.get(i)) {
					y = y + 1;// YELLOW
				}
				simpleCalendarView
						.addDecorator(new CircleDecorator(Attendance_Activity.this,
								R.drawable.circle_yellow, CalendarDay.from(year.get(i), month.get(i),
								day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("GREEN")) {
				if (m==month.get(i)) {
					g = g + 1;// GREEN
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_green, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Blue")) {
				if (m==month.get(i)) {
					b = b + 1;// blue
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_blue, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Pink")) {
				if (m==month.get(i)) {
					p = p + 1;// Pink
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_pink, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));

			}
			if (color_list.get(i).equalsIgnoreCase("Purple")) {
				if (m==month.get(i)) {
					pr = pr + 1;// Purple
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_purple, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}
			if (color_list.get(i).equalsIgnoreCase("Brown")) {
				if (m==month.get(i)) {
					o = o + 1;// Brown
				}
				simpleCalendarView.addDecorator(new CircleDecorator(
						Attendance_Activity.this, R.drawable.circle_brown, CalendarDay.from(year.get(i),
								month.get(i), day.get(i))));
			}


		}
		// Labels are overwritten, not added to, so paging back and forth always shows the counts
		// for the visible month only.
		present.setText(String.valueOf(g));
		pre_leave.setText(String.valueOf(b));
		hdl.setText(String.valueOf(p));
		holiday.setText(String.valueOf(o));
		late.setText(String.valueOf(pr));
		leave.setText(String.valueOf(y));
		absent.setText(String.valueOf(r));
		not_mark.setText(String.valueOf(dr));
	}

	//AsyncTask class to fetch Attendance list from the specified url

	private class GetAttendanceList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Attendance_Activity.this);
			pDialog.setMessage("Please wait...\n It will take 1 min.. \n Please don't touch on screen...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
			// The lists are recreated before each fetch, so a repeated run starts empty instead of
			// appending to old records.
			color_list=new ArrayList<>();
			month_name = new ArrayList<>();
			month = new ArrayList<>();
			year=new ArrayList<>();
			day=new ArrayList<>();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// key and customerID are appended as raw text after the base address constant.
			String url=GlobalVariables.ATTENDANCE_LIST+"License="+key+"&Customer_Id="+customerID;
			Log.i("urla",url);
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url,
					1);
			// An empty response shows a toast, posted to the UI thread because Toast needs it; a
			// null response only logs below.
			if(jsonStr != null && jsonStr.equalsIgnoreCase("")){
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Server Not Found",Toast.LENGTH_LONG).show();
					}
				});
			}
			else {
			if (jsonStr != null) {
				try {
					// Parsing starts at the first '[' and skips any text before the array; with no
					// '[' indexOf gives -1, substring throws, and the catch below ends parsing.
					String sub=jsonStr.substring(jsonStr.indexOf("["));
					JSONArray jsonArray = new JSONArray(sub);
					for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);
							color_list.add(c.getString("Color"));
							// The date text is cut by position: day from the first two characters
							// and year from the last four, so a shorter string or non-digits throw
							// and stop the loop.
							day.add(Integer.parseInt(c.getString("DateofAttendance").substring(0,2)));
							year.add(Integer.parseInt(c.getString("DateofAttendance").substring(c.getString("DateofAttendance").length()-4,c.getString("DateofAttendance").length())));
							// The month is kept as its name here and converted on the UI thread in
							// onPostExecute.
							month_name.add(c.getString("MonthName"));
					}

				} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
					// Any failure stops parsing at that item; records added before it stay in the
					// lists and are still drawn.
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}

			// Returns nothing; results reach onPostExecute through the shared lists.
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog closes after a 200 ms delay while the calendar is drawn below.
			if (pDialog.isShowing()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pDialog.dismiss();
					}
				},200);
			}
			// Names must match exactly in upper case; any other name adds nothing to month, so
			// month can end up shorter than the other lists.
			for (int i = 0; i < month_name.size(); i++) {
				switch (month_name.get(i)) {
				case "JANUARY":
					month.add(Calendar.JANUARY);
					break;
				case "FEBRUARY":
					month.add(Calendar.FEBRUARY);
					break;
				case "MARCH":
					month.add(Calendar.MARCH);
					break;
				case "APRIL":
					month.add(Calendar.APRIL);
					break;
				case "MAY":
					month.add(Calendar.MAY);
					break;
				case "JUNE":
					month.add(Calendar.JUNE);
					break;
				case "JULY":
					month.add(Calendar.JULY);
					break;
				case "AUGUST":
					month.add(Calendar.AUGUST);
					break;
				case "SEPTEMBER":
					month.add(Calendar.SEPTEMBER);
					break;
				case "OCTOBER":
					month.add(Calendar.OCTOBER);
					break;
				case "NOVEMBER":
					month.add(Calendar.NOVEMBER);
					break;
				case "DECEMBER":
					month.add(Calendar.DECEMBER);
					break;

				}

			}
			// The first display counts the records of today's month.
			markDays(month);
			// The listener is set only once data is loaded; each later page change recounts for
			// the month now shown.
			simpleCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
				@Override
				public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
					markDaysOfMonth(date.getMonth(),month);
				}
			});
		}
	}



	//Custom class to set colors to the particular days as per attendance
	public class CircleDecorator implements DayViewDecorator {

		private Drawable drawable;
		private CalendarDay dates;

		/**
		 * The drawable is loaded once per decorator from the resource id passed in.
		 */
		public CircleDecorator(Context context,int drawable,CalendarDay dates) {
			this.drawable=ContextCompat.getDrawable(context,drawable);
			this.dates=dates;

		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			// Matches exactly one day, so each record needs its own decorator.
			return dates.equals(day);
		}

		@Override
		public void decorate(DayViewFacade view) {
			// White text stays readable on the coloured circle.
			view.addSpan(new ForegroundColorSpan(Color.WHITE));
			view.setSelectionDrawable(drawable);

		}

	}
	//AsyncTask to fetch the notification count
	private class GetNotificationCount extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Built the same way as the attendance URL, from the same key and customer id.
			String url=GlobalVariables.NotificationCount+"License="+key+"&Customer_Id="+customerID;
// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url,
					1);
			// A null response leaves notification_count unchanged.
			if (jsonStr != null) {
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						// Each element overwrites the count, so the last element's Total wins; an
						// empty array leaves the previous value.
						notification_count=c.getInt("Total");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after parsing and passes on the fetched or unchanged count.
			updateHotCount(notification_count);
		}


	}
	/**
	 * Stores the count even when the badge is not ready, so a later call can still show it;
	 * notification stays null until onCreateOptionsMenu finds it. Zero hides the badge, and any
	 * other value is shown as its text.
	 */
	public void updateHotCount(final int new_number) {
		notification_count = new_number;
		if (notification == null) return;
		// runOnUiThread lets this method be called from any thread.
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
		// The count is fetched each time the menu is created; the task's onPostExecute and the
		// delayed runnable below both apply it.
		new GetNotificationCount().execute();
		// The menu item with id global must have an action view holding a TextView with id
		// notific.
		View count = menu.findItem(R.id.global).getActionView();
		notification = (TextView) count.findViewById(R.id.notific);
		// After 2000 ms the stored count is applied again, whether or not the task has finished by
		// then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("count", String.valueOf(notification_count));
				updateHotCount(notification_count);
			}
		}, 2000);
// assign the icon's click event to a function to call when clicked
		new MyMenuItemStuffListener(count, "Show hot message") {
			@Override
			public void onClick(View v) {
				// The notification screen receives the key under the extra name key, while the
				// other screens get it as skey.
				Intent intent=new Intent(Attendance_Activity.this,GlobalNotification.class);
				intent.putExtra("key",key);
				intent.putExtra("customerId",customerID);
				startActivity(intent);
			}
		};

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each screen opened here gets the same customerId and skey extras this activity was
		// started with.
		switch(item.getItemId())
		{
			case R.id.chng_pass:
				Intent intent1=new Intent(Attendance_Activity.this,ChangePasword_Activity.class);
				intent1.putExtra("customerId",customerID);
				intent1.putExtra("skey",key);
				startActivity(intent1);
				return true;
			case R.id.profile:
				Intent intent2=new Intent(Attendance_Activity.this,Profile_Activity.class);
				intent2.putExtra("customerId",customerID);
				intent2.putExtra("skey",key);
				startActivity(intent2);
				return true;
			case R.id.feedback:
				Intent intent3=new Intent(Attendance_Activity.this,FeedBack_Activity.class);
				intent3.putExtra("customerId",customerID);
				intent3.putExtra("skey",key);
				startActivity(intent3);
				return true;
			case R.id.logout:
				// The session is cleared first, then the home screen is launched; this activity is
				// not finished here.
				session.logoutUser();
				Intent intent6=new Intent(Intent.ACTION_MAIN);
				intent6.addCategory(Intent.CATEGORY_HOME);
				intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent6);
				return true;
			case R.id.share:
				// Shares a plain-text install message through the system chooser.
				Intent intent4=new Intent(Intent.ACTION_SEND);
				intent4.setType("text/plain");
				intent4.putExtra(Intent.EXTRA_TEXT,"Install this app from\n"+"https://play.google.com/store/apps/details?id=com.example.schoolapp");
				startActivity(Intent.createChooser(intent4,"Share link:"));

				return true;
			default:return super.onOptionsItemSelected(item);

		}
	}
}
