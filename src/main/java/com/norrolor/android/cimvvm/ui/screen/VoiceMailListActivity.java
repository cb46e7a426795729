/*
 * Main screen that makes sure the app holds a C2DM push registration and opens greeting management
 * from its button. Registration is requested only when the library reports no stored id; otherwise
 * the existing id is only logged.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.c2dm.C2DMessaging;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;

public class VoiceMailListActivity extends TrackedActivity {
	private static final String LOG_TAG = "VMLA";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Context appContext = getApplicationContext();

		// The application context is used because the registration outlives this activity.
		final String registrationId = C2DMessaging
				.getRegistrationId(appContext);
		// A null or empty id starts a new registration; register only sends the request, and the
		// id becomes available through the library once the push service replies.
		if (registrationId == null || registrationId.length() == 0) {
			String senderId = "push-sender@mail.example";
			if (MyLog.DEBUG)
				MyLog.d(LOG_TAG, "Registering:" + senderId);
			C2DMessaging.register(appContext, senderId);
		} else {
			if (MyLog.DEBUG)
				MyLog.d(LOG_TAG, "Got valid registration_id:" + registrationId);
		}

		Button btnMgnGreet = (Button) findViewById(R.id.manage_greetings_button_id);
		btnMgnGreet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				Intent intMgnGreet = new Intent(VoiceMailListActivity.this,
						ManageGreetingActivity.class);
				// Each tap starts a new ManageGreetingActivity over this screen without finishing
				// it, so Back returns here.
				startActivity(intMgnGreet);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait is requested again after every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
