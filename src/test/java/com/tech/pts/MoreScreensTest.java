package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.Api;
import com.tech.util.GlobalVariables;
import com.tech.util.ServiceHandler;

import java.io.File;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
	}

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private FeedBack_Activity sendFeedback(String text) {
		FeedBack_Activity feedback = Api.open(FeedBack_Activity.class);
		((EditText) feedback.findViewById(R.id.edit_feedback)).setText(text);
		feedback.findViewById(R.id.btn_submit).performClick();
		Api.flush();
		return feedback;
	}

	@Test
	public void feedbackReachesTheSchoolUnlessEmpty() throws Exception {
		FeedBack_Activity empty = sendFeedback("");
		assertEquals("Fields Cannot Be Empty", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Api.DATA, "feedback.tsv").exists());
		assertFalse(empty.isFinishing());

		FeedBack_Activity sent = sendFeedback("More sports & music, please");
		assertTrue(Api.read("feedback.tsv").contains("L_SampleSchool\t9876543210\tMore sports & music, please\t"));
		assertEquals("Feedback Sent", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.isFinishing());
	}

	@Test
	public void personalMailListsTheParentsMails() throws Exception {
		Api.write("GetPersonalMail.tsv", "License\tCustomer_Id\tTitle\tclassname\tdateofcreation\tfilename\tDescription",
				"L_SampleSchool\t9876543210\tFee receipt\tV-A\t03 Dec 2026\t" + Api.URL + "files/fee.txt\tDecember",
				"L_SampleSchool\t1111111111\tNot ours\tV-A\t03 Dec 2026\t" + Api.URL + "files/x.txt\tOther");
		ListView mails = (ListView) content(Api.open(PersonalMail.class));
		assertEquals(1, mails.getAdapter().getCount());
		View row = mails.getAdapter().getView(0, null, mails);
		assertEquals("Fee receipt", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.txt_class).getVisibility());
	}

	@Test
	public void anErrorReplyListsNoMailAndNoActivity() throws Exception {
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		assertEquals(0, ((ListView) content(Api.open(PersonalMail.class))).getAdapter().getCount());
		assertEquals("No File Available! ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) content(Api.open(GlobalNotification.class, "key", "L_SampleSchool"))).getAdapter().getCount());
	}

	@Test
	public void vehicleTrackingShowsTheSignedInParentsVehicle() throws Exception {
		Api.write("GetVehicleTracking.tsv", "License\tCustomer_Id\tVehicleNumber\tLatitude\tLongitude\tReportedAt",
				"L_SampleSchool\t9876543210\tBUS-7\t12.9716\t77.5946\t2026-12-17T07:45:00",
				"L_SampleSchool\t1111111111\tBUS-9\t13.0\t77.0\t2026-12-17T07:40:00");
		LoginTest.signIn("9876543210", "secret");
		WebView page = (WebView) content(Robolectric.buildActivity(VehicleTrackingActivity.class).setup().get());
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(GlobalVariables.VEHICLE_TRACKING + "License=L_SampleSchool&Customer_Id=9876543210", url);
		String html = new ServiceHandler().makeServiceCall(url, 1);
		assertTrue(html.contains("BUS-7") && html.contains("12.9716, 77.5946") && !html.contains("BUS-9"));
	}

	@Test
	public void theFeedListsActivitiesAndOpensTheirSection() throws Exception {
		Api.write("GetActivity.tsv", "License\tCustomer_Id\tTitle\tActivityDate\tIsRead\tActivityTypeId",
				"L_SampleSchool\t9876543210\tNew home work\t2026-12-05T08:00:00\tfalse\t12",
				"L_SampleSchool\t9876543210\tNew photos\t12-05-2026\ttrue\t17",
				"L_SampleSchool\t9876543210\tNew circular\t2026-12-14\ttrue\t7",
				"L_SampleSchool\t9876543210\tSports day\tsoon\ttrue\t7");
		GlobalNotification feed = Api.open(GlobalNotification.class, "key", "L_SampleSchool");
		ListView list = (ListView) content(feed);
		assertEquals(4, list.getAdapter().getCount());
		CardView unread = (CardView) list.getAdapter().getView(0, null, list);
		CardView read = (CardView) list.getAdapter().getView(1, null, list);
		assertEquals("New home work", ((TextView) unread.findViewById(android.support.v4.R.id.title)).getText().toString());
		assertEquals("05-12-2026", ((TextView) unread.findViewById(R.id.Date)).getText().toString());
		assertEquals("05-12-2026", ((TextView) read.findViewById(R.id.Date)).getText().toString());
		assertEquals("14-12-2026", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.Date)).getText().toString());
		View undated = list.getAdapter().getView(3, null, list);
		assertEquals("Sports day", ((TextView) undated.findViewById(android.support.v4.R.id.title)).getText().toString());
		assertEquals("", ((TextView) undated.findViewById(R.id.Date)).getText().toString());
		assertEquals(Color.parseColor("#e4e4e4"), unread.getCardBackgroundColor().getDefaultColor());
		assertTrue(read.getCardBackgroundColor().getDefaultColor() != Color.parseColor("#e4e4e4"));

		unread.performClick();
		Intent next = shadowOf(feed).getNextStartedActivity();
		assertEquals(Homework_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("Home", next.getStringExtra("id"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aScrolledFeedShowsEachPositionsOwnActivity() throws Exception {
		String[] rows = new String[31];
		rows[0] = "License\tCustomer_Id\tTitle\tActivityDate\tIsRead\tActivityTypeId";
		for (int i = 1; i <= 30; i++)
			rows[i] = "L_SampleSchool\t9876543210\tItem " + i + "\t2026-12-05T08:00:00\t" + (i % 2 == 0) + "\t7";
		Api.write("GetActivity.tsv", rows);
		ListView list = (ListView) content(Api.open(GlobalNotification.class, "key", "L_SampleSchool"));
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(150);
			Api.flush();
		}
		assertTrue(list.getFirstVisiblePosition() > 5 && list.getChildCount() > 5);
		for (int i = 0; i < list.getChildCount(); i++) {
			CardView row = (CardView) list.getChildAt(i);
			int item = list.getFirstVisiblePosition() + i + 1;
			assertEquals("Item " + item, ((TextView) row.findViewById(android.support.v4.R.id.title)).getText().toString());
			assertEquals(item % 2 == 1, row.getCardBackgroundColor().getDefaultColor() == Color.parseColor("#e4e4e4"));
		}
	}
}
