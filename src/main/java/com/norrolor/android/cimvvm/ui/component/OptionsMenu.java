package com.norrolor.android.cimvvm.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.ui.screen.InformationActivity;
import com.norrolor.android.cimvvm.ui.screen.MyAccountActivity;
import com.norrolor.android.cimvvm.ui.screen.SettingsActivity;
import com.norrolor.android.cimvvm.ui.screen.WizardActivity;

/**
 * The options menu the screens share: Settings, Info, Learn and My Account.
 */
public class OptionsMenu
{
	/**
	 * These ids must stay distinct, because onOptionsItemSelected tells the items apart only by
	 * them.
	 */
	private static final int MENU_SETTINGS = Menu.FIRST;
	private static final int MENU_INFO = Menu.FIRST + 1;
	private static final int MENU_LEARN = Menu.FIRST + 2;
	private static final int MENU_MY_ACCOUNT = Menu.FIRST + 3;
	/** WizardActivity's "stored" value for a start from the Learn item. */
	private static final int MENU_ITEM_LEARN = 3;

	private Activity m_activity;

	public OptionsMenu(Activity activity)
	{
		m_activity = activity;
	}

	/**
	 * Adds the items; the My Account screen (caller "MY_ACCOUNT_ACTIVITY") does not list itself.
	 */
	public boolean onCreateOptionsMenu(Menu menu, String sCaller)
	{
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
		menu.add(Menu.NONE, MENU_INFO, Menu.NONE, R.string.menu_info);
		menu.add(Menu.NONE, MENU_LEARN, Menu.NONE, R.string.menu_learn);
		// The literal comes first so a null caller is accepted. A null caller gets all four items.
		if (!"MY_ACCOUNT_ACTIVITY".equals(sCaller))
		{
			menu.add(Menu.NONE, MENU_MY_ACCOUNT, Menu.NONE, R.string.menu_my_account);
		}
		return true;
	}

	/** Opens the screen of the chosen item. */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;
		switch (item.getItemId())
		{
			case MENU_SETTINGS:
				intent = new Intent(m_activity, SettingsActivity.class);
				break;
			case MENU_INFO:
				intent = new Intent(m_activity, InformationActivity.class);
				break;
			case MENU_LEARN:
				// The wizard reads "stored" to know it was started from the Learn item.
				intent = new Intent(m_activity, WizardActivity.class).putExtra("stored", MENU_ITEM_LEARN);
				break;
			case MENU_MY_ACCOUNT:
				intent = new Intent(m_activity, MyAccountActivity.class);
				break;
			// Ids this menu did not add return false, so the activity's own handling can take
			// them.
			default:
				return false;
		}
		m_activity.startActivity(intent);
		return true;
	}
}
