/*
 * Builds and posts notifications on a single channel, either as plain text or with a large picture
 * fetched from a URL. Both show methods go through builder, which wraps the given intent in a
 * PendingIntent that opens it on tap. They then call notify, which makes sure the channel exists
 * before posting. playNotificationSound plays the default notification ringtone and works on its
 * own.
 */
package com.tech.pts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import mariampublicschool.com.R;

/**
 * Posts the app's notifications; a tap starts the intent given.
 */
public class MyNotificationManager {
	/**
	 * Each kind has a fixed id, so a new notification of the same kind replaces the one already
	 * shown.
	 */
	public static final int ID_BIG_NOTIFICATION = 234;
	public static final int ID_SMALL_NOTIFICATION = 235;
	private static final String CHANNEL_ID = "school";
	private Context mCtx;

	public MyNotificationManager(Context mCtx) {
		this.mCtx = mCtx;
	}

	public void showBigNotification(String title, String message, String url, Intent intent) {
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		bigPictureStyle.setSummaryText(message);
		// getBitmapFromURL blocks on the network, so showBigNotification must run off the main
		// thread; a failed fetch passes null.
		bigPictureStyle.bigPicture(getBitmapFromURL(url));
		notify(ID_BIG_NOTIFICATION, builder(title, message, intent).setStyle(bigPictureStyle));
	}

	public void showSmallNotification(String title, String message, Intent intent) {
		notify(ID_SMALL_NOTIFICATION, builder(title, message, intent));
	}

	private NotificationCompat.Builder builder(String title, String message, Intent intent) {
		// Needed because mCtx may not be an activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists only from API 23 (M), and recent releases demand a mutability
		// flag. With request code 0, FLAG_UPDATE_CURRENT makes each new notification's extras
		// replace those of the previous pending intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			flags |= PendingIntent.FLAG_IMMUTABLE;
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, 0, intent, flags);
		return new NotificationCompat.Builder(mCtx, CHANNEL_ID)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true);
	}

	private void notify(int id, NotificationCompat.Builder builder) {
		NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 (O). Creating an existing channel again changes nothing,
		// so this runs safely before every post.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "School", NotificationManager.IMPORTANCE_DEFAULT));
		notificationManager.notify(id, builder.build());
	}

	private Bitmap getBitmapFromURL(String url) {
		try {
			InputStream input = new URL(url).openStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void playNotificationSound() {
		Ringtone ringtone = RingtoneManager.getRingtone(mCtx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null)
			ringtone.play();
	}
}
