/*
 * Shows the groups stored in the database and returns the chosen group's row id to the activity
 * that started this one. onCreate sizes the layout, attaches this activity as click listener to
 * the action bar icons and add button, opens the shared DBHelper and binds a managed cursor of
 * groups to the list. Tapping a row ends the activity with that id under "_id". The add button
 * starts GroupEditActivity for insert, and a RESULT_OK reply with "stored" true requeries the
 * cursor that onCreate created, so the new group appears without rebuilding the adapter.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.ui.component.GroupChooserCursorAdapter;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.ui.screen.TrackedListActivity;
import com.norrolor.utils.MyLog;

public class GroupChooserActivity extends TrackedListActivity implements OnClickListener {
	private final static String TAG = "GrpChoserAct";
	
	
	private OptionsMenu optionsMenu = null; 
	ImageButton m_ibAddNewGroup = null;
	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	ProgressBar m_progressBar = null;
	
	private GroupChooserCursorAdapter m_GroupChooserCursorAdapter = null;
	
	private DBHelper m_DBHelper = null; 
	private final static int ACTIVITY_RESULT_INSERT_GROUP = 1;

	private Cursor m_cGroups = null; //Managed cursor
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionsMenu = new OptionsMenu(this);
		// Window features must be requested before setContentView; Android throws if content was
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_chooser_view);
		
        // The parent's layout height is copied to both the inner LinearLayout and the ListView so
        // they take the same fixed height; if the parent uses match_parent or wrap_content, that
        // negative constant is passed on as the same mode.
        final int LAYOUT_VIEW_HEIGHT = findViewById(R.id.rl_view_parent_layout).
        													getLayoutParams().height;
        LinearLayout vLinearView = (LinearLayout)findViewById(R.id.ll_view_layout);
        vLinearView.setLayoutParams(
				new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 
						LAYOUT_VIEW_HEIGHT
						));
        ListView vListView = (ListView)findViewById(android.R.id.list);
        vListView.setLayoutParams(
				new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 
						LAYOUT_VIEW_HEIGHT
						));
        
        
		 findViews();
	       // Each listener is attached only if its view exists, so a layout lacking one of these
	       // ids does not crash here.
	       if (m_ibAddNewGroup != null)
	       {
	    	   m_ibAddNewGroup.setOnClickListener(this);
	       }
	       if (m_ibActBarMsgs != null)
	       {
	    	   m_ibActBarMsgs.setOnClickListener(this);
	       }	    
	       if (m_ibActBarGrps != null)
	       {
	    	   m_ibActBarGrps.setOnClickListener(this);
	       }
		
		 
		m_DBHelper = DBHelper.getInstance(this);
		m_DBHelper.open();
		  
		  
		m_cGroups = m_DBHelper.fetchGroups();
		// Managing the cursor ties it to the activity lifecycle: it is deactivated on stop,
		// requeried on restart and closed on destroy, so it must not be closed by hand.
		startManagingCursor(m_cGroups); 
		m_GroupChooserCursorAdapter =  new GroupChooserCursorAdapter(this, m_DBHelper, m_cGroups);
	    setListAdapter(m_GroupChooserCursorAdapter);		  
		
	}

	
	private void findViews()
	{
	   m_ibAddNewGroup = (ImageButton) findViewById(R.id.id_btn_addgroup);   
	   m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
	   m_ibActBarGrps = (ImageView) findViewById(R.id.act_bar_grp);
	   
    }	
	@Override
	public void onClick(View v)
	{ 
		switch (v.getId()) 
		{
			case R.id.act_bar_msg:
			{
				Intent iMessageList = new Intent(this, MessageListActivity.class);
				startActivity(iMessageList);
				 
				break;
			}
			case R.id.act_bar_grp:
			{
				Intent iGroupList = new Intent(this, GroupListActivity.class);
				startActivity(iGroupList);
				break;
			}		
			
		    case R.id.id_btn_addgroup:
			{
				Intent iAddGroup = new Intent(this, GroupEditActivity.class);
				iAddGroup.setAction(Intent.ACTION_INSERT);
				// The request code lets onActivityResult tell this reply apart; a plain
				// startActivity would return no result.
				startActivityForResult (iAddGroup, ACTIVITY_RESULT_INSERT_GROUP);
				
			break;
		    }
		}
	}	

	
	@Override
    protected void onListItemClick (ListView l, View v, int position, long lGroupRowID)
    {
		// The id is the one the list reports for the tapped row, and the caller reads it back from
		// the "_id" extra.
		super.onListItemClick (l, v, position, lGroupRowID);
		
		Intent result = new Intent();
		Bundle b = new Bundle();
		
		b.putLong("_id", lGroupRowID);
		
		result.putExtras(b);
		setResult(RESULT_OK, result);
		finish();	
    }	 
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (MyLog.DEBUG)
        {
    		MyLog.d (TAG, "onActivityResult: reqCode="+requestCode+" resCode="+resultCode);
        }
    	
    	if (resultCode == RESULT_OK) 
		{ 
    		switch (requestCode)
    		{
    			case ACTIVITY_RESULT_INSERT_GROUP:
    			{
    				//User inserted new group - need to refresh groups list
    				Bundle extras = data.getExtras();
    				// Defaulting to false means a reply with no extras or no "stored" key leaves
    				// the list untouched.
    				boolean bStored = false;
    				if (extras != null)
    				{
    					bStored = extras.getBoolean("stored", false);
    				}
    				// The null check guards against onCreate not having fetched the cursor;
    				// requerying in place keeps the same adapter and cursor instance.
    				if (bStored && m_cGroups != null)
    				{
    					//requery the managed cursor 
    					m_cGroups.requery();
    				}
    			
    				break;
    			}
    		}
		}
		else
		{
			// Any non-OK result, including a cancelled editor, is only logged; no state changes.
			if (MyLog.ERROR)
            {
				MyLog.e (TAG, "OnActivityResult:" + "RESULT != OK");        
            }
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu (Menu menu) 
    {
    	// Menu creation and selection are both delegated to the OptionsMenu built in onCreate, so
    	// it must exist before the menu is shown.
    	return optionsMenu.onCreateOptionsMenu (menu, null);
    }
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return optionsMenu.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		//Keep portrait orientation on configuration changes
		super.onConfigurationChanged(newConfig);
		// Every configuration change re-requests portrait, so rotating the device does not leave
		// the screen in landscape.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
