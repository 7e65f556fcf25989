/*
 * Lists rows built from four parallel lists indexed by position: title, date, read status and an
 * activity type id. Each row shows the title and a date rewritten as day-month-year, and gets a
 * different card colour when it is not marked read. Tapping a row opens Homework_Activity with the
 * customer id, the key and a name mapped from the activity id. The title list sets the count, so
 * the other three lists must be at least as long.
 */
package com.tech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tech.pts.Homework_Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mariampublicschool.com.R;

public class GlobalAdapter extends BaseAdapter {

	Context activity;
	String key, customerID;
	/**
	 * Parallel lists: entry i of each one belongs to row i.
	 */
	ArrayList<String> title, status_read, date, activityId;

	public GlobalAdapter(Activity activity, ArrayList<String> title,
			ArrayList<String> date, ArrayList<String> status_read,
			ArrayList<String> activityId, String key, String customerID) {
		this.activity = activity;
		this.title = title;
		this.status_read = status_read;
		this.date = date;
		this.key = key;
		this.customerID = customerID;
		this.activityId = activityId;

	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null and 0 for every position, so a row's data cannot be looked up through
		// getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new row with its own text, colour
		// and click listener.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.global_row_item, parent,
					false);

			TextView textView = (TextView) convertView
					.findViewById(android.support.v4.R.id.title);
			CardView cardView = (CardView) convertView.findViewById(R.id.card);
			TextView Date = (TextView) convertView.findViewById(R.id.Date);

			textView.setText(title.get(position));

			cardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent image = new Intent(activity, Homework_Activity.class);
					image.putExtra("customerId", customerID);
					image.putExtra("skey", key);
					image.putExtra("id", getActivityName(activityId.get(position)));
					// If a Homework_Activity is already in the task, the activities above it are
					// closed rather than another copy being stacked on top.
					image.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(image);
				}
			});

			// Only the exact string "true" counts as read; any other value, including "True" or an
			// empty string, gets the colour. No else branch is needed because rows are never
			// reused.
			if (!status_read.get(position).equals("true")) {
				cardView.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
			}

			String indate = date.get(position);
			SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
			String editedDate = "";
			String temp = "";
			try {
				// A value with a T keeps only the part before it, which is parsed as
				// year-month-day and then formatted as day-month-year.
				if (indate.contains("T")) {
					temp = indate.split("T")[0];
					SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd");
					editedDate = dt.format(sdate.parse(temp));
				}

				else {
					// A leading part above 13 cannot be a month, so it is taken as the year
					temp = indate.split("-")[0];
					// For example, a four-digit leading part is over 13 and selects
					// year-month-day, while a leading part of 12 selects month-day-year.
					int i = Integer.parseInt(temp);
					if (i > 13) {
						SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd");
						editedDate = dt.format(sdate.parse(indate));
					} else {
						SimpleDateFormat sdate = new SimpleDateFormat("MM-dd-yyyy");
						editedDate = dt.format(sdate.parse(indate));
					}
				}
			} catch (Exception e) {
				// Any parse failure leaves the date empty; the row is still shown.
				e.printStackTrace();
			}

			Date.setText(editedDate);
		return convertView;
	}

	// Maps an activity type id to the name passed on to Homework_Activity
	private String getActivityName(String activityId) {
		
		// Any id not listed leaves name null, and the intent then carries a null "id" extra.
		String name = null;
		switch (activityId) {
		case "7":
			name = "Circular";
			break;
		case "23":
			name = "StudyM";
			break;
		case "22":
			name = "MyApp";
			break;
		case "4":
			name = "Exam";
			break;
		case "2":
			name = "Syllabus";
			break;
		case "12":
			name = "Home";
			break;
		case "24":
			name = "Message";
			break;
		case "25":
			name = "Assignment";
			break;

		case "14":
			name = "Class";
			break;

		case "17":
			name = "Photo";
			break;

		case "27":
			name = "Mail";
			break;
		case "1":
			name = "Question";
			break;
		case "3":
			name = "CourseM";
			break;
		}

		return name;
	}

}
