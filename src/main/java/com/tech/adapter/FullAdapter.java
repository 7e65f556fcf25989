/*
 * Backs a swipeable pager of full-size images, one page per URL in the list given to the
 * constructor. Each page inflates pager_s_item and adds a new TouchImageView that fills its
 * RelativeLayout. The image is requested through the ImageLoader from ViewPage.getInstance, with
 * the logo drawable shown while loading and on error. destroyItem removes the page from the
 * container again.
 */
package com.tech.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.tech.pts.TouchImageView;

import java.io.File;
import java.util.ArrayList;

import mariampublicschool.com.R;

public class FullAdapter extends PagerAdapter {
	Context context;
	private ArrayList<String> images = new ArrayList<String>();
	RelativeLayout layout;
	private ImageLoader imageLoader;
	int pos;
	private String filename;
	private String key;
	File folder = new File(Environment.getExternalStorageDirectory() + "/PTS_FOLDER/");
	private String fileName;
	String[] temp = new String[10];
	File directory = new File(folder + "/");
	private String attachedImageUrl;

	public FullAdapter(Context context, ArrayList<String> images,
			int position) {
		this.context = context;
		this.images = images;
		this.pos = position;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their root view: instantiateItem returns the inflated view itself, so
		// an identity comparison matches each page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.pager_s_item, container,
				false);
		layout = (RelativeLayout) itemView.findViewById(R.id.img_pager_item);
		final TouchImageView ivPhoto = new TouchImageView(context);

		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ivPhoto.setLayoutParams(lp);
		imageLoader = ViewPage.getInstance(context).getImageLoader();
		// Volley's getImageListener uses R.drawable.logo as both the placeholder and the error
		// image.
		imageLoader.get(images.get(position),
				ImageLoader.getImageListener(ivPhoto, R.drawable.logo,
						R.drawable.logo));
		ivPhoto.setImageUrl(images.get(position), imageLoader);
		layout.addView(ivPhoto);
        attachedImageUrl = images.get(pos);

		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires pager_s_item's root to be a RelativeLayout, because the object is the
		// view returned by instantiateItem.
		container.removeView((RelativeLayout) object);

	}
}
