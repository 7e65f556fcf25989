/*
 * Tests the sign-in screen against parents.tsv. A right mobile and password store the session plus
 * the customer id and class in the default preferences, then start the dashboard and finish. A
 * wrong password, no server or an error reply show a toast and store nothing, and an empty field
 * is refused before any call. signIn is shared with the other screen tests.
 */
package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tech.Api;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
	}

	/** Signs in on the sign-in screen as the parent types and taps. */
	static Login_Activity signIn(String mobile, String password) {
		// Builds a new sign-in screen on each call, types both fields, taps sign in and flushes
		// the background call and what it posts, so results are in place on return.
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Api.flush();
		return login;
	}

	@Test
	public void signingInStoresTheSessionAndOpensTheDashboard() {
		Login_Activity login = signIn("9876543210", "secret");
		assertTrue(new UserSessionManager(app).isUserLoggedIn());
		// The session keeps the mobile under "mobile" and the licence under "key".
		assertEquals("9876543210", new UserSessionManager(app).getUserDetails().get("mobile"));
		assertEquals("L_SampleSchool", new UserSessionManager(app).getUserDetails().get("key"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("9876543210", prefs.getString("customerId", null));
		assertEquals("V-A", prefs.getString("classname", null));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Dash_Board_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("9876543210", next.getStringExtra("customerId"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordNoAnswerOrAnErrorReplyStoresNothing() throws Exception {
		Login_Activity login = signIn("9876543210", "guess");
		assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
		// With the server stopped the call gets no answer, which the screen reports apart from
		// wrong credentials.
		Api.stop();
		signIn("9876543210", "secret");
		assertEquals("Server Not Found", ShadowToast.getTextOfLatestToast());
		// An error body with status 200 is read as a failed sign-in, not as a missing server.
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		signIn("9876543210", "secret");
		assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
		// Across all three tries nothing was stored and no screen was started; the first screen
		// stays open.
		assertFalse(new UserSessionManager(app).isUserLoggedIn());
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("customerId", null));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		// The server is stopped, so a sent request would toast Server Not Found; the empty-field
		// toast shows the check comes first.
		Api.stop();
		signIn("9876543210", "");
		assertEquals("Fields Cannot Be Empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerOpensTheRegistrationScreen() {
		Robolectric.buildActivity(Login_Activity.class).setup().get().findViewById(R.id.btn_register).performClick();
		assertEquals(Registraton.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
