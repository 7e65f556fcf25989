/*
 * Shows messages in the platform's two-line list row, with the message text on the first line and
 * its date on the second, both read at the row's position from two parallel lists.
 */
package com.tech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row per message: its text, and the date it was sent under it.
 */
public class Message_Adapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> msg_list, date_list;

	public Message_Adapter(Activity activity, ArrayList<String> msg_list, ArrayList<String> date_list) {
		this.activity = activity;
		this.msg_list = msg_list;
		this.date_list = date_list;
	}

	@Override
	public int getCount() {
		// Only msg_list is counted, so date_list must be at least as long.
		return msg_list.size();
	}

	@Override
	public Object getItem(int position) {
		return msg_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and both lines are rewritten on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(msg_list.get(position));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(date_list.get(position));
		return convertView;
	}
}
