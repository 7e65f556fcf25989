/*
 * Fetches and lists school items such as homework, class work, circulars or the syllabus for the
 * signed-in customer, or forwards at once to another screen for some choices. onCreate picks the
 * endpoint from an intent extra, builds url from the session key and the stored customer id, puts
 * the current month in the header and calls checkNetwork. checkNetwork starts GetHomeWorkList when
 * a network is active, or shows a retry dialog otherwise. GetHomeWorkList fills five parallel
 * lists that onPostExecute hands to HomeWork_Adapter; for Home Work and Class Work it keeps only
 * items whose creation month and year match the header. The arrow buttons and the header edit box
 * change that month and fetch again, and the options menu shows a notification count badge and
 * account actions.
 */
package com.tech.pts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.adapter.HomeWork_Adapter;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;
import com.tech.util.UserSessionManager;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mariampublicschool.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homework_Activity extends AppCompatActivity {
	/**
	 * License key read from the session details under "key". It is sent as License= in every
	 * request and passed to other screens as "skey", or as "key" for the notification screen.
	 */
	private String key;
	Handler handler;
	private TextView notification;
	/**
	 * Starts at 0. GetNotificationCount writes it on a background thread, and the delayed badge
	 * update posted in onCreateOptionsMenu reads it.
	 */
	private int notification_count = 0;
	/**
	 * month and year hold the two parts of the header, monthJson and yearJson the parts of an
	 * item's dateofcreation, and text the header text. GetHomeWorkList overwrites them for each
	 * item it filters.
	 */
	private String customerID, month, monthJson, year, yearJson, text;
	private ProgressDialog pDialog;
	/**
	 * Parallel lists: index i in each one describes the same item. Each onPreExecute replaces them
	 * with new empty lists.
	 */
	private ArrayList<String> title_list, description_list, class_list,	date_list, file;
	private String date, description, classname, title, filename;
	private ListView listHomework;
	HomeWork_Adapter adapter;
	ImageView back, forward;
	UserSessionManager session;
	EditText editHeader;
	TextView header;
	LinearLayout calendar_header;
	/**
	 * Stays empty unless a case in onCreate sets it. When it is empty, GetHomeWorkList makes no
	 * request and the list shows nothing.
	 */
	String url = "";
	/**
	 * id is the named choice from the "id" extra. id_n is the numeric code from "keyname" and is
	 * read only when "id" is absent.
	 */
	String id = "";
	String id_n = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howe_work);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent intent = getIntent();

		session = new UserSessionManager(getApplicationContext());
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		HashMap<String, String> user = session.getUserDetails();
		key = user.get("key");
		customerID = sp.getString("customerId", null);
		id = intent.getStringExtra("id");
		// The numeric codes lead to the same nine list endpoints and four forwarding screens as
		// the named ids in the else branch. For example, "12" and "Home" both give Home Work. A
		// code that matches no case leaves url empty and the title unchanged.
		if(id ==null){
			id_n = getIntent().getExtras().getString("keyname");
			
			switch(id_n) {
		    case "12": 
		    	setTitle("Home Work");
				url = GlobalVariables.HOME_WORK + "License=" + key + "&Customer_Id="	+ customerID;

			break;
		    case "14":
		    	setTitle("Class Work");
				url = GlobalVariables.CLASS_WORK + "License=" + key	+ "&Customer_Id=" + customerID;
		    	 break;
		    	 
		    case "1":
		    	setTitle("Question Bank");
		    	url = GlobalVariables.QuestionBank + "License="	+ key + "&Customer_Id=" + customerID;
		    	 break;
		    	 
		    case "2":
		    	setTitle("Syllabus");
		    	url = GlobalVariables.Syllabus + "License="	+ key + "&Customer_Id=" + customerID;
		    	 break;
		    case "4":
		    	setTitle("Exam Schedule");
				url = GlobalVariables.ExamSchedule + "License=" + key + "&Customer_Id=" + customerID;
		    	break;
		    	
		    case "23":
		    	setTitle("Study Material");
				url = GlobalVariables.STUDYMATERIAL + "License=" + key + "&Customer_Id=" + customerID;
		    	break;
		    
		    case "3":
		    	setTitle("Course Material");
				url = GlobalVariables.CourseMaterial + "License=" + key + "&Customer_Id=" + customerID;
		    	break;
		    	
		    case "7":
		    	setTitle("Circular");
				url = GlobalVariables.CIRCULAR + "License="	+ key + "&Customer_Id=" + customerID;
		    	break;
		    	
		    case "17":
		    	 // Forwarding cases pass "customerId" and "skey", then finish. The rest of
		    	 // onCreate still runs, but url is still empty, so checkNetwork fetches nothing.
		    	 Intent intent1 = new Intent(Homework_Activity.this, Photo_Gallary_Activity.class);
		    	 intent1.putExtra("customerId", customerID);
		    	 intent1.putExtra("skey", key);
		    	 startActivity(intent1); 
		    	finish();
		    	break;
		    	
		    case "22":
		    	Intent intent2 = new Intent(Homework_Activity.this, WhatsApp_Activity.class);
		    	intent2.putExtra("customerId", customerID);
		    	intent2.putExtra("skey", key);
		    	startActivity(intent2);
		    	finish();
		    	break;
		    	
		    case "25":
		    	setTitle("Assignment");
				url = GlobalVariables.ASSIGNMENT + "License=" + key + "&Customer_Id=" + customerID;
		    	break;
		    
		    case "24":
		    	 Intent intent4 = new Intent(Homework_Activity.this, Message_Activity.class);
		    	 intent4.putExtra("customerId", customerID);
		    	 intent4.putExtra("skey", key);
		    	 startActivity(intent4); 
		    	finish();
		    	break;
		    case "27":
		    	 Intent intent5 = new Intent(Homework_Activity.this, PersonalMail.class);
		    	 intent5.putExtra("customerId", customerID);
		    	 intent5.putExtra("skey", key);
		    	 startActivity(intent5); 
		    	finish();
		    	break;

		    }
		    
		}else{
		switch (id) {

		case "Home":
			Log.i("id", id);
			setTitle("Home Work");
			url = GlobalVariables.HOME_WORK + "License=" + key + "&Customer_Id="	+ customerID;

			break;

		case "Class":
			Log.i("id", id);
			setTitle("Class Work");
			url = GlobalVariables.CLASS_WORK + "License=" + key	+ "&Customer_Id=" + customerID;

			break;
		case "Question":
			Log.i("id", id);
			setTitle("Question Bank");
			url = GlobalVariables.QuestionBank + "License="	+ key + "&Customer_Id=" + customerID;

			break;

		case "Syllabus":

			Log.i("id", id);
			setTitle("Syllabus");
			url = GlobalVariables.Syllabus + "License="	+ key + "&Customer_Id=" + customerID;

			break;
			
		case "MyApp":
			Intent intent5 = new Intent(Homework_Activity.this, WhatsApp_Activity.class);
			intent5.putExtra("customerId", customerID);
			intent5.putExtra("skey", key); 
			startActivity(intent5); 
			finish();
			break;
			
		case "Photo":
			Intent intent1 = new Intent(Homework_Activity.this, Photo_Gallary_Activity.class);
	    	intent1.putExtra("customerId", customerID);
	    	intent1.putExtra("skey", key);
	    	startActivity(intent1); 
	    	finish();
			break;
			
		case "Message":
			Intent intent2 = new Intent(Homework_Activity.this, Message_Activity.class);
			intent2.putExtra("customerId", customerID);
			intent2.putExtra("skey", key); 
			startActivity(intent2);
			finish();
			break;
			
		case "Exam":
			Log.i("id", id);
			setTitle("Exam Schedule");
			url = GlobalVariables.ExamSchedule + "License="	+ key + "&Customer_Id=" + customerID;

			break;
			
		case "Mail":
			Intent intent3 = new Intent(Homework_Activity.this, PersonalMail.class);
			intent3.putExtra("customerId", customerID);
			intent3.putExtra("skey", key); 
			startActivity(intent3);
			finish();
			break;
			
		case "Circular":
			Log.i("id", id);
			setTitle("Circular");
			url = GlobalVariables.CIRCULAR + "License=" + key + "&Customer_Id="		+ customerID;
			break;
			
		case "StudyM":
			Log.i("id", id);
			setTitle("Study Material");
			url = GlobalVariables.STUDYMATERIAL + "License=" + key + "&Customer_Id="		+ customerID;
			break;
			
		case "CourseM":
			Log.i("id", id);
			setTitle("Course Material");
			url = GlobalVariables.CourseMaterial + "License=" + key + "&Customer_Id="		+ customerID;
			break;
			
		case "Assignment":
			Log.i("id", id);
			setTitle("Assignment");
			url = GlobalVariables.ASSIGNMENT + "License=" + key + "&Customer_Id=" + customerID;
			break;
			}
		}
		Log.i("value", id + "****" + customerID);
		listHomework = (ListView) findViewById(R.id.listView_homework);
		handler = new Handler();
		back = (ImageView) findViewById(android.support.v4.R.id.left);
		forward = (ImageView) findViewById(android.support.v4.R.id.right);
		editHeader = (EditText) findViewById(R.id.edit_header);
		header = (TextView) findViewById(R.id.header);
		calendar_header = (LinearLayout) findViewById(R.id.header_calender);
		
		
		 // Today's date is formatted and then parsed back by getMonth and getyear, so the header
		 // starts as an upper-case English month, a space and the year, such as "MARCH Y".
		 // getBack, getForward and the month filter all split on that first space.
		 String date = (String) DateFormat.format("yyyy-MM-dd",new java.util.Date().getTime());

		 try
		 {
		 editHeader.setText(getMonth(date)+" "+getyear(date));
		 header.setText(editHeader.getText());
		 }
		 catch(ParseException e)
		 {
			 e.printStackTrace();
		 }

		forward.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Order matters: header is set from the current editHeader text before editHeader
				// moves on, so both show the same month. Swapping these two lines would move
				// header two months. Typed text that is not "MONTH YEAR" leaves both unchanged.
				try {
					header.setText(getForward(editHeader.getText().toString()));
					editHeader.setText(getForward(editHeader.getText().toString()));
					checkNetwork();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		// Same order as the forward arrow, one month back. From JANUARY Y both views show DECEMBER
		// Y-1.
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					header.setText(getBack(editHeader.getText().toString()));
					editHeader.setText(getBack(editHeader.getText().toString()));
					checkNetwork();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		header.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches to editing. Copying the edit box text into header keeps the two views
				// in step before the user types.
				header.setVisibility(View.GONE);
				editHeader.setVisibility(View.VISIBLE);
				header.setText(editHeader.getText());
			}


		});

		// Tapping the edit box commits the typed text and refetches. Text without the "MONTH YEAR"
		// form lists nothing, and the month arrows ignore it.
		editHeader.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				header.setVisibility(View.VISIBLE);
				editHeader.setVisibility(View.GONE);
				header.setText(editHeader.getText());
				checkNetwork();
			}
		});
		checkNetwork();
	}
	/**
	 * Parses a yyyy-MM-dd string and maps Calendar.MONTH to an upper-case English name, the same
	 * spellings that getBack and getForward switch on. Text that does not parse throws
	 * ParseException to the caller.
	 */
	private static String getMonth(String date) throws ParseException
	{
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		Date parsedDate = input.parse(date);                 // parse input

		Calendar cal = Calendar.getInstance();
		cal.setTime(parsedDate);

		String month = null;
		switch (cal.get(Calendar.MONTH))
		{

		case Calendar.JANUARY: month = "JANUARY";
		break;

		case Calendar.FEBRUARY: month = "FEBRUARY";
		break;

		case Calendar.MARCH: month = "MARCH";
		break;

		case Calendar.APRIL: month = "APRIL";
		break; 

		case Calendar.MAY: month = "MAY";
		break;

		case Calendar.JUNE: month = "JUNE";
		break;

		case Calendar.JULY: month = "JULY";
		break;

		case Calendar.AUGUST: month = "AUGUST";
		break;

		case Calendar.SEPTEMBER: month = "SEPTEMBER";
		break;

		case Calendar.OCTOBER: month = "OCTOBER";
		break;

		case Calendar.NOVEMBER: month = "NOVEMBER";
		break;

		case Calendar.DECEMBER: month = "DECEMBER";
		break;

		}

		return month;

	}
	/**
	 * Parses the same yyyy-MM-dd form and returns the calendar year as a number, which the header
	 * shows after the month name.
	 */
	private static int getyear(String dateString) throws ParseException
	{
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		Date date1 = input.parse(dateString);                 // parse input

		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);

		return cal.get(Calendar.YEAR);

	}
	/**
	 * Builds a new no-title dialog on every call, but shows it only when there is no active
	 * network. Otherwise it starts a fresh GetHomeWorkList.
	 */
	public void checkNetwork() 
	{
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_wifi_activity); 
		Button button_cancel=(Button)dialog.findViewById(R.id.button1);

		// The button dismisses the dialog and runs the check again, so the user can retry until a
		// network is active, with a new dialog each time.
		button_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				checkNetwork();
			}
		});
		if (activeNetwork == null)
		{
			dialog.show();

		} else {

			// Each call starts a new task, which replaces the five lists and the adapter with the
			// result for the current header month.
			new GetHomeWorkList().execute();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{



				}
			}, 1000);
		}

	}


	/**
	 * Splits the text at its first space and upper-cases the month, so "march Y" is accepted. With
	 * no space, subSequence(0, -1) throws IndexOutOfBoundsException, and a year that is not a
	 * number throws NumberFormatException. The month click handlers catch both.
	 */
	private static String getBack(String date) 
	{
		String ret = null;
		int monthNumber = 0;

		String month = String.valueOf(date.subSequence(0, date.indexOf(" ")));
		month = month.toUpperCase();

		String year = String.valueOf(date.subSequence(date.indexOf(" ")+1, date.length()));
		int yearNumber = Integer.parseInt(year);
		switch(month)
		{

		case "JANUARY":
		monthNumber = 1;
		break;

		case "FEBRUARY":
		monthNumber = 2;
		break; 

		case "MARCH":
		monthNumber = 3;
		break;

		case "APRIL":
		monthNumber = 4;
		break;

		case "MAY":    
		monthNumber = 5;  
		break;

		case "JUNE":
		monthNumber = 6;
		break;

		case "JULY":    
		monthNumber = 7;
		break; 

		case "AUGUST":
		monthNumber = 8;

		break;

		case "SEPTEMBER":
		monthNumber = 9;
		break; 

		case "OCTOBER":
		monthNumber = 10;
		break;

		case "NOVEMBER":
		monthNumber = 11;
		break;
		
		case "DECEMBER":
		monthNumber = 12;
		break;

		}


		// monthNumber is 1 to 12, or 0 when the name was not recognised.
		switch(monthNumber)
		{
		case 12:
		ret = "NOVEMBER" + " " +yearNumber;
		break;

		case 1: 
		// January wraps to the previous year, so JANUARY Y becomes DECEMBER Y-1. Every other month
		// keeps its year.
		ret = "DECEMBER"+" "+(yearNumber -1);
		break;

		case 2: 
		ret = "JANUARY"+" "+yearNumber;
		break;

		case 3: 
		ret = "FEBRUARY"+" "+yearNumber;
		break;

		case 4: 
		ret = "MARCH" +" "+yearNumber;
		break;

		case 5: 
		ret = "APRIL"+" "+yearNumber;
		break;

		case 6:  
		ret = "MAY"+" "+yearNumber;
		break;

		case 7: 
		ret = "JUNE"+" "+yearNumber;
		break;

		case 8:
		ret = "JULY"+" "+yearNumber;

		break;

		case 9:  
		ret = "AUGUST"+" "+yearNumber;
		break;

		case 10: 
		ret = "SEPTEMBER"+" "+yearNumber;
		break;

		case 11: 
		ret = "OCTOBER"+" "+yearNumber;
		break;

		default:
		// unknown month name: the year is still kept
		ret = "null"+" "+yearNumber;
		break;
		}
		return ret;
	}


	/**
	 * Mirror of getBack: same parsing and exceptions, one month later.
	 */
	private static String getForward(String date) 
	{
		String ret = null;
		int monthNumber = 0;

		String month = String.valueOf(date.subSequence(0, date.indexOf(" ")));
		month = month.toUpperCase();

		String year = String.valueOf(date.subSequence(date.indexOf(" ")+1, date.length()));
		int yearNumber = Integer.parseInt(year);
		switch(month)
		{

		case "JANUARY":
			monthNumber = 1;
			break;

		case "FEBRUARY":
			monthNumber = 2;
			break; 

		case "MARCH":
			monthNumber = 3;
			break;

		case "APRIL":
			monthNumber = 4;
			break;

		case "MAY":    
			monthNumber = 5;  
			break;

		case "JUNE":
			monthNumber = 6;
			break;

		case "JULY":    
			monthNumber = 7;
			break; 

		case "AUGUST":
			monthNumber = 8;

			break;

		case "SEPTEMBER":
			monthNumber = 9;
			break; 

		case "OCTOBER":
			monthNumber = 10;
			break;

		case "NOVEMBER":
			monthNumber = 11;
			break;
		case "DECEMBER":
			monthNumber = 12;
			break;

		}


		switch(monthNumber)
		{
		case 12:
			// December wraps to the next year, so DECEMBER Y becomes JANUARY Y+1.
			ret = "JANUARY" + " " +(yearNumber+1);
			break;

		case 1: 
			ret = "FEBRUARY"+" "+yearNumber;
			break;

		case 2: 
			ret = "MARCH"+" "+yearNumber;
			break;

		case 3: 
			ret = "APRIL"+" "+yearNumber;
			break;

		case 4: 
			ret = "MAY" +" "+yearNumber;
			break;

		case 5: 
			ret = "JUNE"+" "+yearNumber;
			break;

		case 6:  
			ret = "JULY"+" "+yearNumber;
			break;

		case 7: 
			ret = "AUGUST"+" "+yearNumber;
			break;

		case 8:
			ret = "SEPTEMBER"+" "+yearNumber;

			break;

		case 9:  
			ret = "OCTOBER"+" "+yearNumber;
			break;

		case 10: 
			ret = "NOVEMBER"+" "+yearNumber;
			break;

		case 11: 
			ret = "DECEMBER"+" "+yearNumber;
			break;

		default:
			// unknown month name: the year is still kept
			ret = "null"+" "+yearNumber;
			break;
		}
		return ret;
	}


	/**
	 * The count is stored before the null check, so a value set before the menu badge exists is
	 * kept. The badge is changed on the UI thread, because callers may run elsewhere. A count of 0
	 * hides the badge, and any other count shows the number.
	 */
	public void updateHotCount(final int new_number)
	{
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listing_menu, menu);
		// The count is fetched in the background. The update posted 2000 ms later shows whatever
		// notification_count holds then, which is still 0 if the reply has not yet been parsed.
		new GetNotificationCount().execute();

	    final View menu_hotlist = menu.findItem(R.id.global).getActionView();
	    notification= (TextView) menu_hotlist.findViewById(R.id.notific);
	        handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	Log.i("count", String.valueOf(notification_count));
	        	updateHotCount(notification_count);
	        }
	    }, 2000);
	        
	       
	      // The listener is built on the badge's action view. Its onClick opens GlobalNotification
	      // with the "key" and "customerId" extras.
	      new MyMenuItemStuffListener(menu_hotlist, "Show hot message") {
		        @Override
		        public void onClick(View v) {
		        	Intent intent = new Intent(Homework_Activity.this, GlobalNotification.class);
		        	intent.putExtra("key", key);
		        	intent.putExtra("customerId", customerID);
		        	startActivity(intent);
		        }
		    };    
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Handle item selection
		switch (item.getItemId())
		{
		// Feedback, profile and change password each open their screen with "customerId" and
		// "skey". Handled items return true, and any other item goes to the superclass.
		case R.id.feedback:
			Intent intent = new Intent(getApplicationContext(), FeedBack_Activity.class);
			intent.putExtra("customerId", customerID);
			intent.putExtra("skey", key);
			startActivity(intent);
			return true;
		case R.id.profile:
			Intent intent1 = new Intent(getApplicationContext(), Profile_Activity.class);
			intent1.putExtra("customerId", customerID);
			intent1.putExtra("skey", key);
			startActivity(intent1);
			return true;
		case R.id.chng_pass:
			Intent intent22 = new Intent(getApplicationContext(), ChangePasword_Activity.class);
			intent22.putExtra("customerId", customerID);
			intent22.putExtra("skey", key);
			startActivity(intent22);
			return true;
		case R.id.logout:
			// Clears the session through UserSessionManager, then sends the user to the home
			// screen. This activity itself is not finished here.
			session.logoutUser();
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_HOME);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			return true;
		case R.id.share:
			Intent intents = new Intent(android.content.Intent.ACTION_SEND);
			intents.setType("text/plain");
			intents.putExtra(Intent.EXTRA_TEXT, "Install this app from\n" + "https://play.google.com/store/apps/details?id=com.example.schoolapp");
			startActivity(Intent.createChooser(intents, "Share link:"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	/**
	 * Expects a JSON array of objects that each have "Total". Each element overwrites the count,
	 * so the last one wins. A null reply, an empty array or bad JSON leaves the earlier count. The
	 * badge picks the value up only through updateHotCount.
	 */
	private class GetNotificationCount extends AsyncTask<Void, Void, Void> 
	{

		@Override
		protected Void doInBackground(Void... params) 
		{
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh.makeServiceCall(GlobalVariables.NotificationCount	+ "License=" + key + "&Customer_Id=" + customerID, 1);
			if (jsonStr != null) 
			{
				try {
					JSONArray jsonReader = new JSONArray(jsonStr);
					for (int i = 0; i < jsonReader.length(); i++)
					{			
						JSONObject jb = jsonReader.getJSONObject(i);
						notification_count = jb.getInt("Total");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return null;
		}
	}
	private class GetHomeWorkList extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the list cannot be used until onPostExecute dismisses it.
			pDialog = new ProgressDialog(Homework_Activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// New lists on each run, so a month change shows only the new month's items and does
			// not append to the old ones.
			file =  new ArrayList<String>();
			class_list =  new ArrayList<String>();
			title_list =  new ArrayList<String>();
			date_list = new ArrayList<String>();
			description_list =  new ArrayList<String>();

		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			// the query string carries the license key, so only the address part is logged
			Log.i("url", url.split("License=")[0]);
				// An empty url, from an unmatched or forwarding choice, skips the request.
				// onPostExecute then shows an empty list.
				if (!url.equals("")) {
					String homeWork = sh.makeServiceCall(url, 1);
					if (homeWork != null)
					{
						try {
							// Drops anything before the first "[" so only the JSON array is
							// parsed. A reply with no "[" makes substring(-1) throw
							// StringIndexOutOfBoundsException, which the catch below covers.
							homeWork = homeWork.substring(homeWork.indexOf("["));
							JSONArray jsonReader = new JSONArray(homeWork);
							for (int i = 0; i < jsonReader.length(); i++)
							{
								JSONObject jb = jsonReader.getJSONObject(i);
								// For these seven titles, every item is listed whatever its date,
								// and the month header is hidden. Other titles, such as Home Work
								// and Class Work, show the header and filter by month. Visibility
								// changes are posted to the UI thread because this code runs in
								// the background.
								if(getTitle().equals("Assignment") ||getTitle().equals("Study Material") || getTitle().equals("Question Bank")|| getTitle().equals("Syllabus") || getTitle().equals("Exam Schedule")|| getTitle().equals("Course Material") || getTitle().equals("Circular")){
									
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											calendar_header.setVisibility(View.GONE);

										}
									});
									// All the getString calls run before any add. A missing field
									// therefore throws before any part of the item is stored, and
									// the five lists stay the same length.
									title = jb.getString("Title");
									classname = jb.getString("classname");
									date = jb.getString("dateofcreation");
									filename = jb.getString("filename");
									description = jb.getString("Description");

									file.add(filename);
									title_list.add(title);
									date_list.add(date);
									class_list.add(classname);
									description_list.add(description);
									
								}else{

									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											calendar_header.setVisibility(View.VISIBLE);

										}
									});

									// dateofcreation is read as space-separated words: the month
									// is between the first and last spaces, and the year is after
									// the last. For example, "05 Mar Y" gives monthJson "Mar" and
									// yearJson "Y".
									int startMonth = jb.getString("dateofcreation").indexOf(" ");
									int lastMonth = jb.getString("dateofcreation").lastIndexOf(" ");
									int dateEnd = jb.getString("dateofcreation").length();
									// The header text is read again for each item, so the filter
									// uses the month shown when that item is processed.
									text = header.getText().toString();
									monthJson = jb.getString("dateofcreation").substring(startMonth+1,lastMonth);
									yearJson = jb.getString("dateofcreation").substring(lastMonth+1,dateEnd);

									month = String.valueOf(text.subSequence(0, text.indexOf(" ")));
									year = String.valueOf(text.subSequence(text.indexOf(" ")+1, text.length()));


									// Compares the first three letters of the header month without
									// regard to case, so "MARCH" gives "MAR", which matches "Mar".
									// The year must also match. A header month shorter than three
									// letters throws IndexOutOfBoundsException.
									if (month.substring(0,3).equalsIgnoreCase(monthJson) && year.equalsIgnoreCase(yearJson)) 
									{

										title = jb.getString("Title");
										classname = jb.getString("classname");
										date = jb.getString("dateofcreation");
										filename = jb.getString("filename");
										description = jb.getString("Description");

										file.add(filename);
										title_list.add(title);
										date_list.add(date);
										class_list.add(classname);
										description_list.add(description);

									}
								}
							}

						} catch (JSONException | IndexOutOfBoundsException e) {
							// A bad or missing field, or a header that is not "MONTH YEAR", stops
							// the loop at that item. Items already added are still shown.
							e.printStackTrace();
						}
					} else {
						Log.e("ServiceHandler", "Couldn't get any data from the url");
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// A new adapter is built on each run. The lists are passed in the order file, title,
			// date, description, class, which is the order the adapter's parameters take.
			adapter = new HomeWork_Adapter(Homework_Activity.this,file, title_list, date_list, description_list,class_list);
	    		listHomework.setAdapter(adapter);
		}

	}
}
