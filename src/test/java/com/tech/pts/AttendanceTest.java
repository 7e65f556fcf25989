/*
 * Checks the attendance screen against GetAttendance rows. Each day's colour is counted into eight
 * totals for the month the calendar shows, and the days are selected on the calendar. Rows of
 * another parent, an unreadable date or an error reply mark nothing.
 */
package com.tech.pts;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.tech.Api;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Before
	public void setUp() throws Exception {
		// In April 2026 this gives "-04-2026\tAPRIL", so "01" plus it fills the date column with
		// 01-04-2026 and the month column with APRIL.
		String thisMonth = Api.date(0, "-MM-yyyy\tMMMM").toUpperCase();
		String lastMonth = Api.date(-1, "-MM-yyyy\tMMMM").toUpperCase();
		Api.reset();
		Api.write("GetAttendance.tsv", "License\tCustomer_Id\tDateofAttendance\tMonthName\tColor",
				"L_SampleSchool\t9876543210\t01" + thisMonth + "\tGreen",
				"L_SampleSchool\t9876543210\t02" + thisMonth + "\tGreen",
				"L_SampleSchool\t9876543210\t03" + thisMonth + "\tRed",
				"L_SampleSchool\t9876543210\t04" + thisMonth + "\tYellow",
				"L_SampleSchool\t9876543210\t05" + lastMonth + "\tPurple",
				"L_SampleSchool\t9876543210\t06" + lastMonth + "\tDarkRed",
				"L_SampleSchool\t1111111111\t07" + thisMonth + "\tGreen");
	}

	private static String counts(Attendance_Activity attendance) {
		int[] ids = {R.id.present, R.id.absent, R.id.leave, R.id.lc, R.id.hdl, R.id.prepratoryLeave, R.id.holiday, R.id.not_marked};
		StringBuilder counts = new StringBuilder();
		for (int id : ids)
			counts.append(((TextView) attendance.findViewById(id)).getText());
		return counts.toString();
	}

	@Test
	public void countsTheShownMonthsDaysByColour() {
		// This month holds two Green days, one Red and one Yellow; the Green day of parent
		// 1111111111 is not counted.
		Attendance_Activity attendance = Api.open(Attendance_Activity.class);
		// present, absent, leave, late, half day, preparatory leave, holiday, not marked
		assertEquals("21100000", counts(attendance));
		MaterialCalendarView calendar = (MaterialCalendarView) attendance.findViewById(R.id.calendarView);
		// All six of this parent's days, from both months, are selected at once.
		assertEquals(6, calendar.getSelectedDates().size());
		calendar.goToPrevious();
		Api.flush();
		// After stepping back, last month's Purple and DarkRed days fill the late and not marked
		// counts, one each.
		assertEquals("00010001", counts(attendance));
	}

	@Test
	public void anUnreadableDateOrAnErrorReplyMarksNoDay() throws Exception {
		Api.write("GetAttendance.tsv", "License\tCustomer_Id\tDateofAttendance\tMonthName\tColor",
				"L_SampleSchool\t9876543210\tsoon\tDECEMBER\tGreen");
		assertEquals(0, ((MaterialCalendarView) Api.open(Attendance_Activity.class).findViewById(R.id.calendarView)).getSelectedDates().size());
		// From here every call gets this error body with status 200.
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		assertEquals(0, ((MaterialCalendarView) Api.open(Attendance_Activity.class).findViewById(R.id.calendarView)).getSelectedDates().size());
	}
}
