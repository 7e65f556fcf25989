/*
 * Shows the document sections as a plain list. A tap starts Homework_Activity with the section's
 * id plus the customerId and skey extras this activity was started with.
 */
package com.tech.pts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the document sections; each opens Homework_Activity with the "id" it switches on.
 */
public class Download_Details_Activity extends AppCompatActivity {
	public static String[] sectionNames = {"Home Work", "Class Work", "Assignment", "Study Material", "Course Material", "Question Bank", "Syllabus", "Exam Schedule", "Circular"};
	/**
	 * Matched to sectionNames by index, so both arrays must keep the same length and order;
	 * tapping Study Material at position 3 sends StudyM.
	 */
	public static String[] sectionIds = {"Home", "Class", "Assignment", "StudyM", "CourseM", "Question", "Syllabus", "Exam", "Circular"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Download");
		ListView list = new ListView(this);
		setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sectionNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Download_Details_Activity.this, Homework_Activity.class);
				intent.putExtra("id", sectionIds[position]);
				// Forwarded unchanged, so a missing extra is passed on as null.
				intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
				intent.putExtra("skey", getIntent().getStringExtra("skey"));
				startActivity(intent);
			}
		});
	}
}
