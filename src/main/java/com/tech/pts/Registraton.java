/*
 * Shows the registration layout; nothing is bound or loaded.
 */
package com.tech.pts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mariampublicschool.com.R;

public class Registraton extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
	}
}
