/*
 * Reuses HomeWork_Adapter's rows and download button, passing a null class list so the class line
 * is hidden in every row.
 */
package com.tech.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The rows of HomeWork_Adapter without the class line.
 */
public class MyApp_Adapter extends HomeWork_Adapter {

	public MyApp_Adapter(Activity activity, ArrayList<String> file, ArrayList<String> title_list,
			ArrayList<String> date_list, ArrayList<String> description_list) {
		super(activity, file, title_list, date_list, description_list, null);
	}
}
