package com.tech.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.Api;

import mariampublicschool.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		Api.reset();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("classname", "V-A").commit();
	}

	private static String text(Profile_Activity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCustomersProfile() {
		Profile_Activity profile = Api.open(Profile_Activity.class);
		assertEquals("Asha Rao", text(profile, R.id.txt_name));
		assertEquals("2015-04-02", text(profile, R.id.txt_dob));
		assertEquals("Female", text(profile, R.id.txt_sex));
		assertEquals("Ravi Rao", text(profile, R.id.txt_father));
		assertEquals("Meena Rao", text(profile, R.id.txt_mother));
		assertEquals("9876543210", text(profile, R.id.txt_moble));
		assertEquals("ADM-17", text(profile, R.id.txt_admission));
		assertEquals("12 Lake Road", text(profile, R.id.txt_address));
		assertEquals("V-A", text(profile, R.id.txt_class));
		assertNotNull(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.txt_Image)).getDrawable()).getBitmap());
	}

	@Test
	public void anUnknownCustomerOrASilentOrFailingServerLeavesTheFieldsEmpty() throws Exception {
		assertEquals("", text(Api.open(Profile_Activity.class, "customerId", "1111111111"), R.id.txt_name));
		Api.stop();
		Profile_Activity profile = Api.open(Profile_Activity.class);
		assertEquals("", text(profile, R.id.txt_name));
		assertNull(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.txt_Image)).getDrawable()).getBitmap());
		Api.answerAll("{\"Message\":\"An error has occurred.\"}");
		assertEquals("", text(Api.open(Profile_Activity.class), R.id.txt_name));
	}
}
