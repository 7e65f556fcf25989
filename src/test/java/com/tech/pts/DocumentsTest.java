/*
 * Tests the document lists reached from the documents section. Homework and my-app lists are
 * filtered to the header's month and the parent's class, the syllabus is shown whole without the
 * month bar, and messages are filtered to the parent and month. It also checks a row's download,
 * saved to external storage and opened, a copy that fails partway, headers that are no month,
 * error replies and push codes. setUp signs in so class V-A is stored, then gives each of four
 * calls rows for this month, last month and another class.
 */
package com.tech.pts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.Api;
import com.tech.imageloader.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
	/**
	 * Column header shared by the four document calls' tsv files.
	 */
	private static final String DOCUMENTS = "License\tclassname\tTitle\tdateofcreation\tfilename\tDescription";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		LoginTest.signIn("9876543210", "secret");
		// Drops the dashboard intent left by sign-in, so later reads of started activities see
		// only what each screen starts.
		shadowOf(app).clearNextStartedActivities();
		// Only hw1.txt exists; the last-month rows point at hw0.txt, which is never written.
		Api.write("files/hw1.txt", "Do exercise 4");
		for (String call : new String[]{"GetHomeWork", "GetSyllabus", "GetAssignment", "GetWhatsapp"})
			Api.write(call + ".tsv", DOCUMENTS,
					"L_SampleSchool\tV-A\t" + call + " now\t" + Api.date(0, "dd MMM yyyy") + "\t" + Api.URL + "files/hw1.txt\tThis month",
					"L_SampleSchool\tV-A\t" + call + " before\t" + Api.date(-1, "dd MMM yyyy") + "\t" + Api.URL + "files/hw0.txt\tLast month",
					"L_SampleSchool\tVI-B\tOther class\t" + Api.date(0, "dd MMM yyyy") + "\t" + Api.URL + "files/x.txt\tNot ours");
	}

	/**
	 * Joins each row's title with a trailing semicolon, so an empty list gives "" and two rows
	 * give "a;b;".
	 */
	private static String titles(Activity activity, int list) {
		ListView listView = (ListView) activity.findViewById(list);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			titles.append(((TextView) row.findViewById(R.id.txt_title)).getText()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void eachSectionOpensItsList() {
		Download_Details_Activity sections = Api.open(Download_Details_Activity.class);
		ListView list = (ListView) ((ViewGroup) sections.findViewById(android.R.id.content)).getChildAt(0);
		String[] ids = new String[list.getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++) {
			// Clicks row i with no view; each click must start the homework screen with a section
			// id.
			list.performItemClick(null, i, i);
			Intent next = shadowOf(sections).getNextStartedActivity();
			assertEquals(Homework_Activity.class.getName(), next.getComponent().getClassName());
			assertEquals("9876543210", next.getStringExtra("customerId"));
			ids[i] = next.getStringExtra("id");
		}
		// Nine sections, in list order.
		assertArrayEquals(new String[]{"Home", "Class", "Assignment", "StudyM", "CourseM", "Question", "Syllabus", "Exam", "Circular"}, ids);
	}

	@Test
	public void homeWorkListsTheHeadersMonth() {
		Homework_Activity homework = Api.open(Homework_Activity.class, "id", "Home");
		assertEquals("Home Work", homework.getTitle().toString());
		assertEquals(View.VISIBLE, homework.findViewById(R.id.header_calender).getVisibility());
		// Only this month's V-A row; the VI-B row of the same month is left out.
		assertEquals("GetHomeWork now;", titles(homework, R.id.listView_homework));
		homework.findViewById(R.id.left).performClick();
		Api.flush();
		// After one step back the header reads last month as "MMMM yyyy" in capitals, e.g. MARCH
		// 2026.
		assertEquals(Api.date(-1, "MMMM yyyy").toUpperCase(), ((TextView) homework.findViewById(R.id.header)).getText().toString());
		assertEquals("GetHomeWork before;", titles(homework, R.id.listView_homework));
		// Two steps forward from last month reach next month, which has no rows.
		homework.findViewById(R.id.right).performClick();
		homework.findViewById(R.id.right).performClick();
		Api.flush();
		assertEquals("", titles(homework, R.id.listView_homework));
	}

	@Test
	public void syllabusListsEveryItemWithoutTheMonthBar() {
		Homework_Activity syllabus = Api.open(Homework_Activity.class, "id", "Syllabus");
		// Both months' rows are listed in file order, and the month bar is gone.
		assertEquals("GetSyllabus now;GetSyllabus before;", titles(syllabus, R.id.listView_homework));
		assertEquals(View.GONE, syllabus.findViewById(R.id.header_calender).getVisibility());
	}

	@Test
	public void aRowsButtonSavesItsFileAndOpensIt() throws Exception {
		Homework_Activity homework = Api.open(Homework_Activity.class, "id", "Home");
		ListView list = (ListView) homework.findViewById(R.id.listView_homework);
		// Row 0's download button fetches hw1.txt from the server.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_download).performClick();
		Api.flush();
		File saved = new File(Environment.getExternalStorageDirectory(), "PTS_FOLDER/hw1.txt");
		// The trailing newline comes from Api.write, so the saved file matches the served one byte
		// for byte.
		assertEquals("Do exercise 4\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		Intent view = shadowOf(homework).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + saved.getPath(), view.getDataString());
	}

	@Test
	public void aCopyCutOffPartwayFails() {
		// Gives three bytes, then throws as a dropped connection would; CopyStream must pass the
		// failure on instead of ending quietly.
		InputStream cut = new InputStream() {
			int left = 3;

			@Override
			public int read() throws IOException {
				if (left-- <= 0)
					throw new IOException("connection reset");
				return 'x';
			}
		};
		assertThrows(IOException.class, () -> Utils.CopyStream(cut, new ByteArrayOutputStream()));
	}

	@Test
	public void messagesListTheHeadersMonth() throws Exception {
		// One message this month, one last month and one for another parent, each sent at 10:00 on
		// today's date shifted by months.
		Api.write("GetMessage.tsv", "License\tCustomer_Id\tstdid\tfirstname\tMsgText\tmobileno\tSentDateTime",
				"L_SampleSchool\t9876543210\t17\tAsha\tSchool closes early\t9876543210\t" + Api.date(0, "yyyy-MM-dd'T'10:00:00"),
				"L_SampleSchool\t9876543210\t17\tAsha\tSports day\t9876543210\t" + Api.date(-1, "yyyy-MM-dd'T'10:00:00"),
				"L_SampleSchool\t1111111111\t18\tRavi\tNot ours\t1111111111\t" + Api.date(0, "yyyy-MM-dd'T'10:00:00"));
		Message_Activity messages = Api.open(Message_Activity.class);
		ListView list = (ListView) messages.findViewById(R.id.listView_message);
		// Only this parent's message of this month is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("School closes early", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
		messages.findViewById(R.id.right).performClick();
		Api.flush();
		assertEquals(0, list.getAdapter().getCount());
		// Moving to next month empties the list and shows this toast, trailing space included.
		assertEquals("No Message Found! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myAppListsTheHeadersMonth() {
		WhatsApp_Activity myApp = Api.open(WhatsApp_Activity.class);
		assertEquals("GetWhatsapp now;", titles(myApp, R.id.listView_whatsapp));
		myApp.findViewById(R.id.left).performClick();
		Api.flush();
		assertEquals("GetWhatsapp before;", titles(myApp, R.id.listView_whatsapp));
	}

	@Test
	public void aHeaderThatIsNoMonthOrAnErrorReplyListsNothing() throws Exception {
		// A message this month, so an empty list below comes from the header alone.
		Api.write("GetMessage.tsv", "License\tCustomer_Id\tstdid\tfirstname\tMsgText\tmobileno\tSentDateTime",
				"L_SampleSchool\t9876543210\t17\tAsha\tSports day\t9876543210\t" + Api.date(0, "yyyy-MM-dd'T'10:00:00"));
		Class<?>[] screens = {Homework_Activity.class, Message_Activity.class, WhatsApp_Activity.class};
		int[] lists = {R.id.listView_homework, R.id.listView_message, R.id.listView_whatsapp};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Api.open(screens[i].asSubclass(Activity.class), "id", "Home");
			// Types "soon" into the header's edit field and taps it, which sets the header to a
			// text that is no month.
			screen.findViewById(R.id.header).performClick();
			((EditText) screen.findViewById(R.id.edit_header)).setText("soon");
			screen.findViewById(R.id.edit_header).performClick();
			Api.flush();
			assertEquals(0, ((ListView) screen.findViewById(lists[i])).getAdapter().getCount());
			// The arrows cannot step from a header that is no month, so it still reads soon
			// afterwards.
			screen.findViewById(R.id.left).performClick();
			screen.findViewById(R.id.right).performClick();
			Api.flush();
			assertEquals("soon", ((TextView) screen.findViewById(R.id.header)).getText().toString());
		}
		// With every call answered by an error body, each screen opens to an empty list.
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		for (int i = 0; i < screens.length; i++)
			assertEquals(0, ((ListView) Api.open(screens[i].asSubclass(Activity.class), "id", "Home").findViewById(lists[i])).getAdapter().getCount());
	}

	@Test
	public void pushCodesListOrRedirect() {
		// Push code 25 opens the assignment list, titled Assignment, with both months' rows.
		Homework_Activity assignments = Api.open(Homework_Activity.class, "keyname", "25");
		assertEquals("Assignment", assignments.getTitle().toString());
		assertEquals("GetAssignment now;GetAssignment before;", titles(assignments, R.id.listView_homework));
		// Push code 17 lists nothing; the screen starts the photo gallery and finishes.
		Homework_Activity photos = Api.open(Homework_Activity.class, "keyname", "17");
		assertEquals(Photo_Gallary_Activity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
		assertTrue(photos.isFinishing());
	}
}
