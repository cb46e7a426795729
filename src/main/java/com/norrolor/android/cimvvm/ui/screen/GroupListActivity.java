package com.norrolor.android.cimvvm.ui.screen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.GroupListCursorAdapter;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.ui.screen.TrackedListActivity;
import com.norrolor.utils.MyLog;

/**
 * Lists the stored groups; a row opens GroupDetailActivity and the add button opens
 * GroupEditActivity for a new group. From the wizard it leads on to adding contacts to a group.
 */
public class GroupListActivity extends TrackedListActivity implements View.OnClickListener
{
	private static final String TAG = "GrpListAct";
	private static final int ACTIVITY_RESULT_INSERT_GROUP = 1;
	private static final int ACTIVITY_RESULT_GROUP_DETAIL = 2;

	private OptionsMenu m_optionsMenu = null;
	private DBHelper m_DBHelper = null;
	private Cursor m_cGroups = null; //Managed cursor
	private boolean m_bWizardAddContact = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_optionsMenu = new OptionsMenu(this);
		// Must come before setContentView, which makes a later window feature request throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_list_view);

		new DisplayActionBarIcons(this, true, false, true);
		findViewById(R.id.id_btn_addgroup).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Both extras must be true. Missing extras leave the wizard mode off.
		m_bWizardAddContact = extras != null && extras.getBoolean("wizard") && extras.getBoolean("addcontacttogroup");

		m_DBHelper = DBHelper.getInstance(this);
		// The database is opened before the groups are read.
		m_DBHelper.open();
		m_cGroups = m_DBHelper.fetchGroups();
		// The activity now owns this cursor and handles its deactivation and closing along with
		// its own lifecycle.
		startManagingCursor(m_cGroups);
		setListAdapter(new GroupListCursorAdapter(this, m_DBHelper, m_cGroups));

		// The wizard comes here when there is no group yet: the user makes one first
		if (m_bWizardAddContact && m_cGroups.getCount() == 0)
		{
			addGroup();
		}
	}

	private void addGroup()
	{
		Intent iAddGroup = new Intent(this, GroupEditActivity.class);
		iAddGroup.setAction(Intent.ACTION_INSERT);
		startActivityForResult(iAddGroup, ACTIVITY_RESULT_INSERT_GROUP);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.id_btn_addgroup)
		{
			addGroup();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long lGroupRowID)
	{
		super.onListItemClick(l, v, position, lGroupRowID);
		Intent i = new Intent(this, GroupDetailActivity.class);
		i.setAction(Intent.ACTION_VIEW);
		// "_id" carries the row id as a long. "GID" below carries the same id narrowed to int.
		i.putExtra("_id", lGroupRowID);
		if (m_bWizardAddContact)
		{
			i.putExtra("wizard", true);
			i.putExtra("addcontacttogroup", true);
			i.putExtra("GID", (int) lGroupRowID);
		}
		startActivityForResult(i, ACTIVITY_RESULT_GROUP_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (MyLog.DEBUG) MyLog.d(TAG, "onActivityResult: reqCode=" + requestCode + " resCode=" + resultCode);
		// Both the edit and the detail screen set "stored" when the groups changed
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("stored", false))
		{
			// The cursor is queried again in place, so the adapter keeps the same cursor object.
			m_cGroups.requery();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A null caller means the My Account item is listed.
		return m_optionsMenu.onCreateOptionsMenu(menu, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_optionsMenu.onOptionsItemSelected(item);
	}
}
