/*
 * Binds a grid cell per photo from parallel lists of image URLs and titles, and loads each picture
 * through the shared Volley image loader held by ViewPage. Tapping a cell opens a full-screen
 * dialog holding a ViewPager. The pager's FullAdapter is built from the whole image list, and the
 * pager starts at the tapped position.
 */
package com.tech.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tech.bean.Photo_Bean;

import java.util.ArrayList;

import mariampublicschool.com.R;

/**
 * A row per photo with its picture and title. A tap shows all the photos full screen, at the one
 * tapped.
 */
public class Photo_Adapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> image, title_list;

	public Photo_Adapter(Activity activity, ArrayList<String> image, ArrayList<String> title_list,
			ArrayList<Photo_Bean> arrayList, String customerID, String key) {
		this.activity = activity;
		this.image = image;
		this.title_list = title_list;
	}

	@Override
	public int getCount() {
		// The count follows image, so title_list must be at least as long.
		return image.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call, and convertView is not reused.
		View rowView = LayoutInflater.from(activity).inflate(R.layout.grid_item, parent, false);
		ImageView photo = (ImageView) rowView.findViewById(R.id.GridItem);
		((TextView) rowView.findViewById(R.id.name)).setText(title_list.get(position));
		// The logo is shown both while the picture loads and when the load fails.
		ViewPage.getInstance(activity).getImageLoader().get(image.get(position),
				ImageLoader.getImageListener(photo, R.drawable.logo, R.drawable.logo));
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPager pager = new ViewPager(activity);
				pager.setAdapter(new FullAdapter(activity, image, position));
				// Calling setCurrentItem after setAdapter opens the pager straight on the tapped
				// photo rather than the first one.
				pager.setCurrentItem(position);
				Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(pager);
				dialog.show();
			}
		});
		return rowView;
	}
}
