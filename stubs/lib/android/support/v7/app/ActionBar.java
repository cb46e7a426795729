// Stand-in for appcompat-v7's android.support.v7.app.ActionBar: the members the app calls, passed to
// the platform android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar m_actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		m_actionBar = actionBar;
	}

	/** Shows the Up affordance on the home button. */
	public void setDisplayHomeAsUpEnabled(boolean bShowHomeAsUp) {
		m_actionBar.setDisplayHomeAsUpEnabled(bShowHomeAsUp);
	}

	/** Sets the action bar title. */
	public void setTitle(CharSequence csTitle) {
		m_actionBar.setTitle(csTitle);
	}
}
