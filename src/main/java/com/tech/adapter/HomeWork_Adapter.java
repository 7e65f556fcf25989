/*
 * Binds one list row per document from parallel string lists, and downloads a row's file when its
 * button is tapped. getView fills the row's text views from the lists at the same position and
 * attaches a click listener that starts a DownloadFile task with that position's URL. The task
 * shows a blocking progress dialog and writes the file under PTS_FOLDER on external storage in the
 * background. Back on the UI thread it either toasts a failure or offers a chooser to open the
 * file by its MIME type.
 */
package com.tech.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.imageloader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import mariampublicschool.com.R;

/**
 * A row per document with its title, date, class and description, and a button that downloads its
 * file into PTS_FOLDER and opens it. Without a class list the class line is hidden.
 */
public class HomeWork_Adapter extends BaseAdapter {
	Activity activity;
	/**
	 * Parallel lists indexed by row position; file holds each row's download URL, and class_list
	 * may be null.
	 */
	ArrayList<String> file, title_list, date_list, description_list, class_list;

	public HomeWork_Adapter(Activity activity, ArrayList<String> file, ArrayList<String> title_list,
			ArrayList<String> date_list, ArrayList<String> description_list, ArrayList<String> class_list) {
		this.activity = activity;
		this.file = file;
		this.title_list = title_list;
		this.date_list = date_list;
		this.description_list = description_list;
		this.class_list = class_list;
	}

	@Override
	public int getCount() {
		// The row count comes from title_list alone, so file, date_list, description_list and a
		// non-null class_list must hold at least as many entries or getView throws.
		return title_list.size();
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
		// Rows are recycled, and every field below is set on each bind so a reused row shows no
		// stale text.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.homework_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(title_list.get(position));
		((TextView) convertView.findViewById(R.id.txt_date)).setText(date_list.get(position));
		((TextView) convertView.findViewById(R.id.txt_description)).setText(description_list.get(position));
		TextView classname = (TextView) convertView.findViewById(R.id.txt_class);
		// class_list is fixed for the adapter's life, so a recycled row never needs its class line
		// made visible again.
		if (class_list == null) {
			classname.setVisibility(View.GONE);
		} else {
			classname.setText(class_list.get(position));
		}
		// The listener is replaced on each bind, so a recycled button downloads the file of the
		// row it now shows.
		convertView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadFile().execute(file.get(position));
			}
		});
		return convertView;
	}

	private class DownloadFile extends AsyncTask<String, Void, File> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Downloading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected File doInBackground(String... url) {
			File folder = new File(Environment.getExternalStorageDirectory() + "/PTS_FOLDER/");
			folder.mkdirs();
			// The local name is the URL's last path segment, so .../docs/week1.pdf becomes
			// PTS_FOLDER/week1.pdf, and a later file with the same name overwrites it.
			File target = new File(folder, Uri.parse(url[0]).getLastPathSegment());
			try {
				InputStream input = new URL(url[0]).openStream();
				OutputStream output = new FileOutputStream(target);
				Utils.CopyStream(input, output);
				output.close();
				input.close();
				return target;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File target) {
			super.onPostExecute(target);
			if (pDialog.isShowing())
				pDialog.dismiss();
			if (target == null) {
				Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
				return;
			}
			// The MIME type comes from the name's extension: week1.pdf gives pdf, then
			// application/pdf. An extension the map does not know gives a null type.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(target.getName()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(target), type);
			activity.startActivity(Intent.createChooser(intent, "Open with"));
		}
	}
}
