// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push's data and notification part,
// made by the host (a test or the start) with its constructor.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = data;
		this.notification = notification;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String title, clickAction;

		public Notification(String title, String clickAction) {
			this.title = title;
			this.clickAction = clickAction;
		}

		public String getTitle() {
			return title;
		}

		public String getClickAction() {
			return clickAction;
		}
	}
}
