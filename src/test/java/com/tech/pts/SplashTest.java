package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tech.Api;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		FirebaseMessaging.getInstance().topics.clear();
	}

	private Intent startAllowed() throws InterruptedException {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Thread.sleep(2500);
		assertTrue(splash.isFinishing());
		assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void withoutSessionReachesLogin() throws Exception {
		assertEquals(Login_Activity.class.getName(), startAllowed().getComponent().getClassName());
	}

	@Test
	public void withSessionReachesDashboardWithItsCustomer() throws Exception {
		new UserSessionManager(app).createUserLoginSession("9876543210", "L_SampleSchool");
		Intent next = startAllowed();
		assertEquals(Dash_Board_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("9876543210", next.getStringExtra("customerId"));
	}

	@Test
	public void leavingDuringTheWaitOpensNothing() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
		Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
		Thread.sleep(2500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkShowsTheDialogAndGoesNowhere() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Splash.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.button1) != null);
		assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
	}

	@Test
	public void deniedPermissionsEndIt() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
		splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertEquals("Please allow the app to access required permissions.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
	}
}
