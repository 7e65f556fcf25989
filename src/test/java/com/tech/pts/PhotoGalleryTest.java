package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tech.Api;

import java.nio.file.Files;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		for (String photo : new String[]{"p1.png", "p2.png"})
			Files.copy(new File("src/main/res/drawable/fee.png").toPath(), new File(Api.DATA, "files/" + photo).toPath());
		Api.write("GetPhotoGallery.tsv", "License\tclassname\tTitle\tdateofcreation\tfilename",
				"L_SampleSchool\tV-A\tSports day\t20 Nov 2026\t" + Api.URL + "files/p1.png",
				"L_SampleSchool\tV-A\tAnnual day\t05 Dec 2026\t" + Api.URL + "files/p2.png",
				"L_SampleSchool\tVI-B\tNot ours\t05 Dec 2026\t" + Api.URL + "files/p3.png");
	}

	private static void collect(View view, List<TouchImageView> found) {
		if (view instanceof TouchImageView)
			found.add((TouchImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	@Test
	public void listsThePhotosAndShowsTheTappedOneFullScreen() throws Exception {
		Photo_Gallary_Activity gallery = Api.open(Photo_Gallary_Activity.class);
		ListView list = (ListView) gallery.findViewById(R.id.listView_photo);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Annual day", ((TextView) second.findViewById(R.id.name)).getText().toString());
		ImageView picture = (ImageView) second.findViewById(R.id.GridItem);
		for (int i = 0; i < 500 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			Api.flush();
		}
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		second.performClick();
		Api.flush();
		ViewPager pager = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		List<TouchImageView> pages = new ArrayList<>();
		collect(pager, pages);
		List<Object> urls = new ArrayList<>();
		Field url = NetworkImageView.class.getDeclaredField("mUrl");
		url.setAccessible(true);
		for (TouchImageView page : pages)
			urls.add(url.get(page));
		assertTrue(urls.contains(Api.URL + "files/p2.png"));
	}

	@Test
	public void anErrorReplyListsNoPhotoAndSigningOutClearsTheTask() throws Exception {
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		Photo_Gallary_Activity gallery = Api.open(Photo_Gallary_Activity.class);
		assertEquals(0, ((ListView) gallery.findViewById(R.id.listView_photo)).getAdapter().getCount());
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME)); // started last
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 300;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aPinchZoomsAPicture() {
		TouchImageView picture = new TouchImageView(app);
		FrameLayout page = new FrameLayout(app);
		page.addView(picture, 600, 600);
		page.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 600, 600);
		picture.setImageBitmap(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		float[] before = new float[9], after = new float[9];
		picture.getImageMatrix().getValues(before);
		picture.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
		picture.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400));
		for (int step = 1; step <= 5; step++) {
			SystemClock.sleep(20);
			picture.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200 - 20 * step, 400 + 20 * step));
		}
		picture.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > 1.5f * before[Matrix.MSCALE_X]);
	}
}
