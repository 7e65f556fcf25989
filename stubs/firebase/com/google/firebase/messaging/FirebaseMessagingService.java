// Stand-in for Firebase Cloud Messaging's service: a plain Service whose onMessageReceived the
// host (a test or the start) calls with a RemoteMessage it made, as Google's push servers would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}
}
