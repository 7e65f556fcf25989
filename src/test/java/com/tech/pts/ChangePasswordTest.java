/*
 * Tests the password change screen. A right old password and a new one update parents.tsv and show
 * a confirming dialog whose OK closes the screen, after which only the new password signs in. An
 * empty field, a wrong old password or an error reply change nothing and leave the screen open.
 */
package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tech.Api;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Before
	public void setUp() throws Exception {
		Api.reset();
	}

	/**
	 * Opens the screen fresh, types both fields, taps submit and runs the background call, so each
	 * use starts from an empty screen.
	 */
	private static ChangePasword_Activity change(String oldPassword, String newPassword) {
		ChangePasword_Activity screen = Api.open(ChangePasword_Activity.class);
		((EditText) screen.findViewById(R.id.edit_oldpassword)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.edit_Newpassword)).setText(newPassword);
		screen.findViewById(R.id.btn_submit).performClick();
		Api.flush();
		return screen;
	}

	@Test
	public void changesTheStoredPasswordAndCloses() {
		// The ampersand in the new password checks that it reaches the stored data whole, since
		// signing in with it must succeed below.
		ChangePasword_Activity screen = change("secret", "n3w&pass");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Password Change Sucessfully", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Api.flush();
		assertTrue(screen.isFinishing());

		// The old password no longer signs in once the change is stored.
		LoginTest.signIn("9876543210", "secret");
		assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
		LoginTest.signIn("9876543210", "n3w&pass");
		assertTrue(new UserSessionManager(RuntimeEnvironment.getApplication()).isUserLoggedIn());
	}

	@Test
	public void anEmptyFieldOrAWrongOldPasswordChangesNothing() throws Exception {
		change("secret", "");
		assertEquals("Fields Cannot Be Empty", ShadowToast.getTextOfLatestToast());
		ChangePasword_Activity screen = change("guess", "n3w");
		assertEquals("Password Not Changed", ShadowToast.getTextOfLatestToast());
		// The last alert dialog is no longer showing, so no success message stays up.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(screen.isFinishing());
		// The tabs around the value match the whole password column, so the stored password is
		// still secret.
		assertTrue(Api.read("parents.tsv").contains("\tsecret\t"));
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		change("secret", "n3w");
		assertEquals("Password Not Changed", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
