// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity: the members the app calls,
// over support-v4 r7's FragmentActivity and the platform action bar.
package android.support.v7.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar m_actionBar = null;

	/** The support action bar over the platform one; null when the theme has no action bar. */
	public ActionBar getSupportActionBar() {
		if (m_actionBar == null && getActionBar() != null) {
			m_actionBar = new ActionBar(getActionBar());
		}
		return m_actionBar;
	}

	/** The parent named by the manifest's android.support.PARENT_ACTIVITY meta-data, or null. */
	public Intent getSupportParentActivityIntent() {
		return NavUtils.getParentActivityIntent(this);
	}
}
