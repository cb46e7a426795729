package com.norrolor.android.cimvvm.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;

/**
 * Information screen opened from the Info menu item and from the wizard's back press. It opens
 * the wizard with "stored" = 0, so back in the wizard returns here.
 */
public class InformationActivity extends TrackedActivity implements View.OnClickListener
{
	private static final String TAG = "InformationAct";

	/** The wizard's "stored" value for a wizard opened from this screen. */
	private static final int INFORMATION_ACTIVITY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_view);

		findViewById(R.id.id_btn_info_wizard).setOnClickListener(this);
	}

	/** Opens the wizard, which comes back here on its back press. */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.id_btn_info_wizard)
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "onClick:open wizard");
			Intent intent = new Intent().setClass(this, WizardActivity.class);
			// A value of 0 makes the wizard's back press return to this screen.
			intent.putExtra("stored", INFORMATION_ACTIVITY);
			startActivity(intent);
			// Finished so it is not left under the wizard; the wizard's back press opens it again
			// instead.
			finish();
		}
	}
}
