package com.tech.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tech.imageloader.Utils;

/**
 * Calls the school's web API. method 1 is a GET; the reply's body is returned, or null when the
 * call fails.
 */
public class ServiceHandler {

	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method == 1 ? "GET" : "POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Utils.CopyStream(input, body);
			input.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
