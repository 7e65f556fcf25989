// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging), which
// can't be had here: it keeps the topics the app subscribes to and sends nothing anywhere.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	public final Set<String> topics = new LinkedHashSet<String>();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}
}
