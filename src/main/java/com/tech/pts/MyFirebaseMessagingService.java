/*
 * Handles incoming push messages. onMessageReceived reads the notification's click action and
 * title plus the "keyname" data entry, turns that entry into a screen name through
 * getActivityName, and posts a small notification through MyNotificationManager, then plays its
 * sound. The notification's intent uses the click action as its action and carries the name under
 * "id". getActivityName maps numeric string codes to names and returns "Splash" for any code it
 * does not list. sendPushNotification also attaches the customerId and key, taken from preferences
 * and the session.
 */
package com.tech.pts;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tech.util.UserSessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	Context context;
	/**
	 * Static, so it is shared by all instances; sendPushNotification assigns it.
	 */
	public static UserSessionManager session;
	String key, customerid;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// A push without a notification part has no title or click action to show: the exception
		// that it causes is logged, and nothing is posted.
		try {
		Log.e(TAG,
				"Notification Click Action: "
						+ remoteMessage.getNotification().getClickAction());
		Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
		Log.e(TAG, "Data notofic: " + remoteMessage.getNotification());
		Log.e(TAG,
				"Data title: " + remoteMessage.getNotification().getTitle());


			// to get raw data from the push
			String obj = remoteMessage.getData().get("keyname").toString();
			Bundle bundle = new Bundle();
			bundle.putString("id", getActivityName(obj));

			String click = remoteMessage.getNotification().getClickAction();
			String title = remoteMessage.getNotification().getTitle();

			MyNotificationManager mNotificationManager = new MyNotificationManager(
					getApplicationContext());

			// Implicit intent: the click action string becomes the intent action, and the activity
			// that declares that action handles it.
			Intent resultIntent = new Intent(click);
			resultIntent.putExtras(bundle);
			mNotificationManager.showSmallNotification(title, "update",
					resultIntent);

			mNotificationManager.playNotificationSound();

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}

	}

	private void sendNotification() {
		MyNotificationManager mNotificationManager = new MyNotificationManager(
				this);

		Intent resultIntent = new Intent(this, Splash.class);
		String userLogedin = " ";
		if (userLogedin.equals("null")) {
			mNotificationManager.showSmallNotification("login",
					"u logged in my app", resultIntent);
		} else {
			mNotificationManager.showBigNotification("login",
					"u logged in my app", " ", resultIntent);
		}
	}

	private void sendPushNotification(org.json.JSONObject json,
			String activity, String title) {
		try {
			JSONObject data = json.getJSONObject("keyname");
			Log.e(TAG, "Notification JSON " + data);

			Log.i("activity", activity);

			// The parts are only logged.
			String[] separated = title.split("_");
			session = new UserSessionManager(getApplicationContext());
			// get user data from session
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			HashMap<String, String> user = session.getUserDetails();

			key = user.get("key");
			// The customer id comes from the default SharedPreferences, not from the session map,
			// and is null if it was never stored.
			customerid = prefs
					.getString("customerId", null);

			Log.i("list", separated + "***" + customerid);

			MyNotificationManager mNotificationManager = new MyNotificationManager(
					getApplicationContext());

			Intent intent = new Intent(activity);
			intent.putExtra("customerId", customerid);
			intent.putExtra("skey", key);
			// This local variable shadows the field. The field's value was already put under
			// "skey" on the line above, so those two lines must keep their order.
			String key = getActivityName(data.toString());
			intent.putExtra("id", key);
			// NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses
			// that activity if it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent, 0);
			mNotificationManager.showSmallNotification(title, "update", intent);
			mNotificationManager.playNotificationSound();

		} catch (JSONException e) {
			Log.e(TAG, "Json Exception: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
	}

	/*
	 * To get exact activity name by id
	 */
	private String getActivityName(String id) {
		// Matches exact strings: "23" gives "StudyM", and any code not listed, such as "5", gives
		// "Splash".
		String name = null;

		switch (id) {
		case "1":
			name = "Question";
			break;
		case "7":
			name = "Circular";
			break;
		case "2":
			name = "Syllabus";
			break;
		case "3":
			name = "CourseM";
			break;
		case "23":
			name = "StudyM";
			break;
		case "12":
			name = "Home";
			break;
		case "4":

			name = "Exam";
			break;
		case "14":
			name = "Class";
			break;
		default:

			name = "Splash";
			break;

		}

		return name;

	}

}
