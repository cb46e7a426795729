package com.norrolor.android.cimvvm.ui.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.HelperBubble;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.ui.component.ActionItem;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.MessageListCursorAdapter;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.ui.component.QuickAction;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.misc.SyncConstants;
import com.norrolor.ui.screen.TrackedListActivity;
import com.norrolor.utils.MyLog;

/**
 * The inbox: lists the stored voicemails in the chosen sort order, opens one in
 * MessageDetailActivity, refreshes when a new message arrives and asks for a new login when the
 * server refuses the stored one.
 */
public class MessageListActivity extends TrackedListActivity implements View.OnClickListener
{
	private static final String TAG = "MsgListAct";
	private static final int ACTIVITY_RESULT_MESSAGE_DETAIL = 1;

	private OptionsMenu m_optionsMenu = null;
	private DBHelper m_DBHelper = null;
	private MessageListCursorAdapter m_adapter = null;
	private int m_nSortMode = CvConstants.SORT_BY_DATE;
	/**
	 * The helper bubble is considered only on the first focus gain of this screen instance.
	 */
	private boolean m_bShowHelperBubble = true;

	/**
	 * Registered only between onResume and onPause. Broadcasts sent while paused are missed, and
	 * the refresh in onResume covers them.
	 */
	private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (MyLog.INFO) MyLog.i(TAG, "onReceive:action=" + intent.getAction());
			// A login error asks for a new login and skips the reload. The new-message and
			// refresh-end broadcasts reload the list.
			if (SyncConstants.BROADCAST_LOGIN_ERROR.equals(intent.getAction()))
			{
				VmUtils.showReloginDialog(MessageListActivity.this);
				return;
			}
			refreshList();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_optionsMenu = new OptionsMenu(this);
		// Must come before setContentView, which makes a later window feature request throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_list_view);

		new DisplayActionBarIcons(this, false, true, true);
		findViewById(R.id.sort_date).setOnClickListener(this);
		findViewById(R.id.sort_flagged).setOnClickListener(this);
		findViewById(R.id.sort_groups).setOnClickListener(this);

		m_DBHelper = DBHelper.getInstance(this);
		// The database is opened before the messages are read.
		m_DBHelper.open();
		Cursor cMessages = m_DBHelper.fetchMessages(m_nSortMode);
		// Whether transcriptions are shown is read once here. A change takes effect only when the
		// screen is created again.
		m_adapter = new MessageListCursorAdapter(this, cMessages, TPSVMPreference.hasTranscription(this));
		setListAdapter(m_adapter);

		// Nothing else starts the full download of the message list
		fetchMessageList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter(CvConstants.INTENT_ACTION_NEW_MESSAGE);
		filter.addAction(SyncConstants.BROADCAST_REFRESH_END);
		filter.addAction(SyncConstants.BROADCAST_LOGIN_ERROR);
		// Every registration here must be matched by the unregister in onPause. Unregistering a
		// receiver that is not registered throws.
		registerReceiver(m_broadcastReceiver, filter);

		// A pushed message that could not be fetched asks for a full refresh
		if (TPSVMPreference.getNeedRefresh(this))
		{
			// The flag is cleared before the fetch, so one request triggers only one full refresh.
			TPSVMPreference.setNeedRefresh(this, false);
			fetchMessageList();
		}
		// Always reloaded, so changes made while paused show up.
		refreshList();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(m_broadcastReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// changeCursor(null) closes the current cursor and leaves the adapter without one.
		m_adapter.changeCursor(null);
	}

	private void fetchMessageList()
	{
		Intent intent = new Intent(this, TaskService.class);
		// This action asks TaskService for the full message list.
		intent.setAction("com.norrolor.android.cimvvm.FETCH_MSG_LIST");
		startService(intent);
	}

	/**
	 * Reads the messages again in the current sort order; the adapter draws rows from its own
	 * cursor reference, so both it and the base adapter get the new cursor.
	 */
	private void refreshList()
	{
		Cursor cMessages = m_DBHelper.fetchMessages(m_nSortMode);
		// The sort mode is set before the new cursor, so the first rows drawn already use it.
		m_adapter.setSortMode(m_nSortMode);
		m_adapter.myChangeCursor(cMessages);
		m_adapter.changeCursor(cMessages);
	}

	@Override
	public void onClick(View v)
	{
		// An unknown view id keeps the current sort mode and only reloads.
		switch (v.getId())
		{
			case R.id.sort_date:
				m_nSortMode = CvConstants.SORT_BY_DATE;
				break;
			case R.id.sort_flagged:
				m_nSortMode = CvConstants.SORT_BY_FLAGGED;
				break;
			case R.id.sort_groups:
				m_nSortMode = CvConstants.SORT_BY_GROUPS;
				break;
		}
		refreshList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long lRowID)
	{
		super.onListItemClick(l, v, position, lRowID);
		// An opened message is read, here and on the server
		m_DBHelper.updateMessageState(lRowID, "Read");
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... asMsgIds)
			{
				TPSVMRequest.updateMessage(MessageListActivity.this, asMsgIds[0], "Read", null);
				return null;
			}
		}.execute(VmUtils.getString((Cursor) l.getItemAtPosition(position), "mid"));
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra("_id", lRowID);
		startActivityForResult(intent, ACTIVITY_RESULT_MESSAGE_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloaded only when the detail screen reports that it stored a change.
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("stored", false))
		{
			refreshList();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean bHasFocus)
	{
		super.onWindowFocusChanged(bHasFocus);
		if (!bHasFocus || !m_bShowHelperBubble)
		{
			return;
		}
		m_bShowHelperBubble = false;
		HelperBubble hb = new HelperBubble(this, HelperBubble.CLASS_MESSAGE_LIST);
		if (hb.isEnabled() && hb.getNextIndex() >= 0)
		{
			ActionItem item = new ActionItem();
			item.setTitle(getString(R.string.hb_message_list_view));
			// The bubble is anchored below the flagged-sort button.
			final QuickAction qa = new QuickAction(findViewById(R.id.sort_flagged));
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					qa.dismiss();
				}
			});
			qa.addActionItem(item);
			qa.show();
			// The bubble closes itself after HELPER_BUBBLE_DURATION_MS. A tap closes it earlier,
			// and the later dismiss then does nothing.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					qa.dismiss();
				}
			}, CvConstants.HELPER_BUBBLE_DURATION_MS);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return m_optionsMenu.onCreateOptionsMenu(menu, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_optionsMenu.onOptionsItemSelected(item);
	}
}
