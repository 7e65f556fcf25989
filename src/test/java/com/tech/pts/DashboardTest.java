/*
 * Tests the dashboard opened from a real sign-in. It covers the child's name, class and photo, the
 * school name as title, the sixteen tiles and where each goes, and the website and Facebook tiles
 * with missing or scheme-less addresses. It also covers the unread badge fed by GetActivity, the
 * menu items and sign-out, and what an error reply leaves empty. setUp gives three activities, two
 * of them unread, with dates in three different formats.
 */
package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.Api;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		Api.write("GetActivity.tsv", "License\tCustomer_Id\tTitle\tActivityDate\tIsRead\tActivityTypeId",
				"L_SampleSchool\t9876543210\tNew home work\t2026-12-05T08:00:00\tfalse\t12",
				"L_SampleSchool\t9876543210\tNew circular\t2026-12-14\tfalse\t7",
				"L_SampleSchool\t9876543210\tNew photos\t12-05-2026\ttrue\t17");
	}

	/** The dashboard as the sign-in opens it. */
	private Dash_Board_Activity signedIn() {
		// Sign-in leaves the dashboard intent in the application's started list; building the
		// dashboard from it gives the screen the extras sign-in put there, and the flush runs its
		// data calls.
		LoginTest.signIn("9876543210", "secret");
		Intent intent = shadowOf(app).getNextStartedActivity();
		Dash_Board_Activity dashboard = Robolectric.buildActivity(Dash_Board_Activity.class, intent).setup().get();
		Api.flush();
		return dashboard;
	}

	/**
	 * Builds the tile's view afresh from the grid's adapter and clicks it; returns the screen it
	 * started, or null when it started none.
	 */
	private static Intent tap(Dash_Board_Activity dashboard, int tile) {
		GridView grid = (GridView) dashboard.findViewById(R.id.gridView);
		grid.getAdapter().getView(tile, null, grid).performClick();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	/**
	 * Message of the latest alert dialog, or null when none is showing, so a dismissed dialog from
	 * an earlier tap does not count.
	 */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	@Test
	public void showsTheChildAndTheSchool() {
		Dash_Board_Activity dashboard = signedIn();
		assertEquals("Asha Rao", ((TextView) dashboard.findViewById(R.id.pr_name)).getText().toString());
		assertEquals("Class: V-A", ((TextView) dashboard.findViewById(R.id.pr_class)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.profile_pic)).getDrawable()).getBitmap());
		assertEquals("Green Valley School", dashboard.getTitle().toString());
		assertEquals(16, ((GridView) dashboard.findViewById(R.id.gridView)).getAdapter().getCount());
		// The first back press keeps the dashboard open; only a second one finishes it.
		dashboard.onBackPressed();
		assertFalse(dashboard.isFinishing());
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void eachTileGoesWhereItsSwitchSays() {
		Dash_Board_Activity dashboard = signedIn();
		// Indexed by tile position 0 to 11; a null entry marks a tile that starts nothing and
		// shows the coming-soon dialog.
		Class<?>[] screens = {Profile_Activity.class, Message_Activity.class, Attendance_Activity.class, Download_Details_Activity.class,
				Photo_Gallary_Activity.class, null, null, FeedBack_Activity.class, WhatsApp_Activity.class, null,
				VehicleTrackingActivity.class, PersonalMail.class};
		for (int tile = 0; tile < screens.length; tile++) {
			Intent next = tap(dashboard, tile);
			if (screens[tile] == null) {
				assertNull(next);
				assertEquals("This feature is coming soon.", alert());
				// Dismissed so the next null entry's check sees a dialog of its own.
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			} else {
				assertEquals(screens[tile].getName(), next.getComponent().getClassName());
				// Tile 10 opens vehicle tracking without the parent's extras; every other tile
				// here passes both.
				assertEquals(tile == 10 ? null : "9876543210", next.getStringExtra("customerId"));
				assertEquals(tile == 10 ? null : "L_SampleSchool", next.getStringExtra("skey"));
			}
		}
		// Tile 12 opens the school website from school.tsv as the started intent's data.
		assertEquals("http://school.example/", tap(dashboard, 12).getDataString());
		// FacebookLink is empty in the reset data, so tile 13 starts nothing.
		assertNull(tap(dashboard, 13));
		assertEquals("No School Facebook", alert());
		// Tiles 14 and 15 only show the coming-soon dialog.
		for (int tile = 14; tile < 16; tile++) {
			assertNull(tap(dashboard, tile));
			assertEquals("This feature is coming soon.", alert());
		}
	}

	@Test
	public void theWebsiteTileWithoutAWebsiteSaysSo() throws Exception {
		// Website column empty and a Facebook link set, the reverse of the reset data.
		Api.write("school.tsv", "License\tSchoolName\tschoolWebsiteOriginal\tFacebookLink",
				"L_SampleSchool\tGreen Valley School\t\thttps://facebook.example/greenvalley");
		Dash_Board_Activity dashboard = signedIn();
		assertNull(tap(dashboard, 12));
		assertEquals("No School Website", alert());
		assertEquals("https://facebook.example/greenvalley", tap(dashboard, 13).getDataString());
	}

	@Test
	public void anAddressWithoutASchemeOpensAsHttp() throws Exception {
		Api.write("school.tsv", "License\tSchoolName\tschoolWebsiteOriginal\tFacebookLink",
				"L_SampleSchool\tGreen Valley School\tschool.example\tfacebook.example/greenvalley");
		Dash_Board_Activity dashboard = signedIn();
		assertEquals("http://school.example", tap(dashboard, 12).getDataString());
		assertEquals("http://facebook.example/greenvalley", tap(dashboard, 13).getDataString());
	}

	@Test
	public void theMenuShowsUnreadActivitiesAndSignsOut() throws Exception {
		Dash_Board_Activity dashboard = signedIn();
		// Lets 2 s pass on the main thread so the delayed badge update runs.
		Api.pass(2000);
		TextView badge = (TextView) dashboard.findViewById(R.id.notific);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two of the three activities have IsRead false; the read one is left out, whatever its
		// date format.
		assertEquals("2", badge.getText().toString());

		((View) badge.getParent()).performLongClick();
		assertEquals("Show hot message", ShadowToast.getTextOfLatestToast());
		((View) badge.getParent()).performClick();
		Intent feed = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(GlobalNotification.class.getName(), feed.getComponent().getClassName());
		assertEquals("L_SampleSchool", feed.getStringExtra("key"));
		assertEquals("9876543210", feed.getStringExtra("customerId"));

		dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		// Share goes through a chooser, so the share text sits in the intent wrapped as
		// EXTRA_INTENT.
		Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=mariampublicschool.com"));
		int[] items = {R.id.profile, R.id.chng_pass, R.id.feedback};
		Class<?>[] screens = {Profile_Activity.class, ChangePasword_Activity.class, FeedBack_Activity.class};
		for (int i = 0; i < items.length; i++) {
			dashboard.onOptionsItemSelected(new RoboMenuItem(items[i]));
			Intent next = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("9876543210", next.getStringExtra("customerId"));
			assertEquals("L_SampleSchool", next.getStringExtra("skey"));
		}

		// Sign-out clears the session and starts two screens: home and the sign-in screen.
		dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		assertFalse(new UserSessionManager(app).isUserLoggedIn());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME)); // started last
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
		// The flags must match exactly: a new task, with the old task and the stack above cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
	}

	@Test
	public void anErrorReplyLeavesTheChildAndTheSchoolOut() throws Exception {
		LoginTest.signIn("9876543210", "secret");
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The error server replaces the real one after sign-in but before the dashboard is built,
		// so only the dashboard's own calls get the error body.
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		Dash_Board_Activity dashboard = Robolectric.buildActivity(Dash_Board_Activity.class, intent).setup().get();
		Api.flush();
		assertEquals("", ((TextView) dashboard.findViewById(R.id.pr_name)).getText().toString());
		assertNull(tap(dashboard, 12));
		// Without the school data no website is known.
		assertEquals("No School Website", alert());
	}

	@Test
	public void theBadgeHidesWithNothingUnread() throws Exception {
		// Only the read activity remains, so the unread count is zero.
		Api.write("GetActivity.tsv", "License\tCustomer_Id\tTitle\tActivityDate\tIsRead\tActivityTypeId",
				"L_SampleSchool\t9876543210\tNew photos\t12-05-2026\ttrue\t17");
		Dash_Board_Activity dashboard = signedIn();
		Api.pass(2000);
		assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.notific).getVisibility());
	}
}
