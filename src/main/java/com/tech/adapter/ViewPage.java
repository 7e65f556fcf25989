/*
 * Holds one process-wide Volley request queue and an ImageLoader over it, whose in-memory cache is
 * an LruCache. Callers reach both through getInstance.
 */
package com.tech.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the app, and its image loader with a small memory cache.
 */
public class ViewPage {
	private static ViewPage instance;
	private final ImageLoader imageLoader;

	private ViewPage(Context context) {
		// The application context keeps the queue from holding on to the activity that first asked
		// for it.
		RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// With the default sizeOf each bitmap counts as one entry, so at most 20 bitmaps are
			// kept, and the least recently used is dropped first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * synchronized stops two threads from each building a queue, and only the first caller's
	 * context is ever used.
	 */
	public static synchronized ViewPage getInstance(Context context) {
		if (instance == null)
			instance = new ViewPage(context);
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
