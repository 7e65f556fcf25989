package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.tech.Api;

import java.util.Collections;
import java.util.List;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String CLICK_ACTION = "mariampublicschool.com.OPEN_SECTION";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		Api.write("GetHomeWork.tsv", "License\tclassname\tTitle\tdateofcreation\tfilename\tDescription",
				"L_SampleSchool\tV-A\tMaths exercise 4\t" + Api.date(0, "dd MMM yyyy") + "\t" + Api.URL + "files/hw1.txt\tPages 10-12");
		LoginTest.signIn("9876543210", "secret");
	}

	@Test
	public void aPushPostsANotificationThatOpensItsSection() {
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("keyname", "12"),
				new RemoteMessage.Notification("New home work", CLICK_ACTION)));

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("New home work", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(CLICK_ACTION, tap.getAction());
		assertEquals("Home", tap.getStringExtra("id"));

		String target = app.getPackageManager().resolveActivity(tap, 0).activityInfo.name;
		assertEquals(Homework_Activity.class.getName(), target);
		Homework_Activity homework = Robolectric.buildActivity(Homework_Activity.class, tap.setClassName(app, target)).setup().get();
		Api.flush();
		assertEquals("Home Work", homework.getTitle().toString());
		assertEquals(1, ((ListView) homework.findViewById(R.id.listView_homework)).getAdapter().getCount());
	}

	@Test
	public void aPushWithDataAloneIsDropped() {
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("keyname", "12"), null));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}
}
