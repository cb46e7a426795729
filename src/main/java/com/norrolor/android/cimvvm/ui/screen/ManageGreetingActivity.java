/*
 * Builds the greeting screen with a custom title bar and hands all options-menu work to an
 * OptionsMenu object created in onCreate. On each configuration change the activity asks to be
 * shown in portrait.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.ui.screen.TrackedActivity;

public class ManageGreetingActivity extends TrackedActivity implements View.OnClickListener
{
	private static final String LOG_TAG = "MngGreet";
	
	private String msFileName = "GreetingAudioFile.3gp";
	
	private boolean bStatusPlaying = false;
	private boolean bStatusRecording = false;
	
	private OptionsMenu m_optionsMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		m_optionsMenu = new OptionsMenu(this);

		// The custom-title feature must be requested before setContentView, because Android
		// rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.manage_greeting);

		// The title layout can only be set after setContentView, so this call must stay below it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override    
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu creation and item handling both go through the OptionsMenu built in onCreate.
		return m_optionsMenu.onCreateOptionsMenu(menu, null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_optionsMenu.onOptionsItemSelected(item);
	} 
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the activity to always be in Portrait mode.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
