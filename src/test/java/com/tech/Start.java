/*
 * Boots the app the way a user would, outside the unit tests. It starts the school API replacement
 * on the stubs/data folder and builds the Splash screen, answering any permission request with
 * every permission granted. It then waits, follows each activity start in turn, and prints the
 * title and visible texts of the last screen reached.
 */
package com.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tech.pts.Splash;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import schoolapi.SchoolApi;

/**
 * The app's start in its host, Robolectric: the school API replacement on stubs/data, then the
 * launcher activity Splash, its permissions allowed as a user would, its 2 s let pass; prints the
 * screen reached. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		SchoolApi api = new SchoolApi(Integer.getInteger("schoolapi.port"), new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		// Null when Splash asked for nothing; otherwise the request is granted in the shadow
		// application first, so later permission checks also pass, and then reported back to the
		// screen as all granted.
		PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		if (asked != null) {
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			int[] allowed = new int[asked.requestedPermissions.length];
			Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
			screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
		}
		// Sleeps 2.5 s, half a second past the 2 s wait named above, before the started activities
		// are read.
		Thread.sleep(2500);
		// Drains the started intents one by one; each is built into a screen and the main looper
		// is idled, so that screen's own starts join the queue, and the last screen built is the
		// one printed.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() == null)
				continue; // the system's permission screen, answered above
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView());
		api.stop();
	}

	/**
	 * Walks the view tree depth first; a view not shown is skipped with all its children, and a
	 * text view with empty text prints its hint instead, so an empty input field still shows its
	 * label.
	 */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
