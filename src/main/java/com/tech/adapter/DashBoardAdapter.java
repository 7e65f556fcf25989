/*
 * Fills a dashboard grid where each cell shows the label and image resource at the same index of
 * the two arrays, and tapping a cell acts on its position. Most positions start an activity with
 * the customer id and key passed as the "customerId" and "skey" extras. Some positions show a
 * "coming soon" dialog through showAlert, and positions 12 and 13 open the stored school website
 * or Facebook address. The constructor writes the id, key and a new UserSessionManager into static
 * fields, so the last adapter built sets them for every instance.
 */
package com.tech.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tech.pts.Attendance_Activity;
import com.tech.pts.Dash_Board_Activity;
import com.tech.pts.Download_Details_Activity;
import com.tech.pts.FeedBack_Activity;
import com.tech.pts.Message_Activity;
import com.tech.pts.PersonalMail;
import com.tech.pts.Photo_Gallary_Activity;
import com.tech.pts.Profile_Activity;
import com.tech.pts.SquareImageView;
import com.tech.pts.VehicleTrackingActivity;
import com.tech.pts.WhatsApp_Activity;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

public class DashBoardAdapter extends BaseAdapter {
	/**
	 * Cell labels; its length sets the cell count, so imageId needs at least as many entries or
	 * getView fails on the later cells.
	 */
	String[] result;
	Context context;
	int[] imageId;
	/**
	 * Static and replaced by each constructor call; getView uses whichever inflater was set last.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Static, like key and session: shared by all instances, and read by the click listeners when
	 * a cell is tapped rather than when the row is built.
	 */
	public static String customerID;
	public static String key;
	public static UserSessionManager session;
	/**
	 * Used only by positions 12 and 13; an empty value shows a dialog instead of opening anything.
	 */
	String SchoolFacebook,SchoolWebsite;

	/**
	 * The dashboard activity becomes the context for every later startActivity call and dialog,
	 * which is why an activity is taken here rather than a plain Context.
	 */
	public DashBoardAdapter(Dash_Board_Activity mainActivity,
			String[] prgmNameList, int[] prgmImages,String customerId,String Key,String SchoolWebsite,String SchoolFacebook) {
		result = prgmNameList;
		context = mainActivity;
		imageId = prgmImages;
		this.customerID=customerId;
		this.key=Key;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		session=new UserSessionManager(context);
		this.SchoolWebsite=SchoolWebsite;
		this.SchoolFacebook=SchoolFacebook;
	}

	@Override
	public int getCount() {
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, since the adapter keeps no
		// separate item objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created fresh in each getView call and never stored on the row, so it only groups the two
	 * looked-up views.
	 */
	public class Holder {
		TextView tv;
		SquareImageView img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;

		// convertView is ignored: every call inflates a new grid_item with no parent, so no row is
		// recycled and each one gets its own listener.
		rowView = inflater.inflate(R.layout.grid_item, null);
		holder.tv = (TextView) rowView.findViewById(R.id.name);
		holder.img = (SquareImageView) rowView.findViewById(R.id.GridItem);
		holder.tv.setText(result[position]);
		holder.img.setImageResource(imageId[position]);

		// The listener captures position, which is why it is final, and branches on it; a position
		// outside 0 to 15 matches no case and the tap does nothing.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (position) {
				case 0:

					Intent i1 = new Intent(
							context,Profile_Activity.class);
					i1.putExtra("customerId", customerID);
					i1.putExtra("skey", key);
					context.startActivity(i1);
					
					break;
				case 1:
					Intent i2 = new Intent(
							context,Message_Activity.class);
					i2.putExtra("customerId", customerID);
					i2.putExtra("skey", key);
					context.startActivity(i2);
					
					break;
				case 2:
					Intent atten = new Intent(context,Attendance_Activity.class);
					atten.putExtra("customerId", customerID);
					atten.putExtra("skey", key);
					context.startActivity(atten);

					break;
				case 3:
					Intent i = new Intent(context,Download_Details_Activity.class);
					i.putExtra("customerId", customerID);
					i.putExtra("skey", key);
					context.startActivity(i);
					break;
				case 4:
					Intent h = new Intent(context,Photo_Gallary_Activity.class);
					h.putExtra("customerId", customerID);
					h.putExtra("skey", key);
					context.startActivity(h);
					break;
				case 5:
					// Positions 5, 6, 9, 14 and 15 open only an informational dialog and start
					// nothing.
					showAlert("Fee", "This feature is coming soon.");
					break;
				case 6:
					showAlert("Result", "This feature is coming soon.");
					break;
				case 7:
					Intent feed = new Intent(context,FeedBack_Activity.class);
					feed.putExtra("customerId", customerID);
					feed.putExtra("skey", key);
					context.startActivity(feed);
					break;
				case 8:
					Intent ch = new Intent(context,WhatsApp_Activity.class);
					ch.putExtra("customerId", customerID);
					ch.putExtra("skey", key);
					context.startActivity(ch);
					break;
				case 9:
					showAlert("Transport", "This feature is coming soon.");
					break;
                case 10:
                    Intent vehicle = new Intent(context,VehicleTrackingActivity.class);
                    // Unlike the other activity launches, this one passes no customerId or skey
                    // extras.
                    context.startActivity(vehicle);
                    break;
                case 11:
                    Intent p = new Intent(context,PersonalMail.class);
                    p.putExtra("customerId", customerID);
                    p.putExtra("skey", key);
                    context.startActivity(p);
                    break;

				case 12: 
					// An empty string shows a dialog; any other value is handed to an ACTION_VIEW
					// intent.
					if(SchoolWebsite.length()<1)
					{
						showAlert("School Website", "No School Website");
					}
					else {
						// An address stored without a scheme is opened as http, which a browser
						// handles.
						Intent g = new Intent(Intent.ACTION_VIEW);
                        g.setData(Uri.parse(SchoolWebsite.contains("://") ? SchoolWebsite : "http://" + SchoolWebsite));
                        context.startActivity(g);

					}



					
					break;
                case 13:
                    if(SchoolFacebook.length()<1)
                    {
                        showAlert("School Facebook", "No School Facebook");
                    }
                    else {
                        Intent t = new Intent(Intent.ACTION_VIEW);
                        t.setData(Uri.parse(SchoolFacebook.contains("://") ? SchoolFacebook : "http://" + SchoolFacebook));
                        context.startActivity(t);

                    }




                    break;
				case 14:
					showAlert("News & Update", "This feature is coming soon.");
					break;
                case 15:
                    showAlert("Change Theme", "This feature is coming soon.");
                    break;
                }
			}
		});
		return rowView;
	}

	/**
	 * Builds and shows a new dialog on the adapter's context each call, with a single OK button
	 * whose only action is to cancel it.
	 */
	public void showAlert(String title, String message) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
			}
		});

		AlertDialog alert = build.create();
		alert.show();

	}

}
