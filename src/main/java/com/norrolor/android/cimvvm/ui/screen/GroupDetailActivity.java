/*
 * Shows one contact group's detail screen. It loads the group row and its members from the local
 * database, fills in the name, avatar, member count and the greeting and find-me indicators, and
 * lists the members through a cursor adapter. Buttons open the contact picker and the group edit,
 * greeting and find-me screens for a result, and onActivityResult refetches the group cursor and
 * redraws the matching part of the screen. Adding a picked contact runs on a background task that
 * registers the contact with the server, updates the server group's member list, and only then
 * writes the member locally. In wizard mode, set by intent extras, the action bar changes, the
 * options menu is hidden and a tip bubble points at the button for the current wizard step;
 * otherwise tips come from a HelperBubble sequence that skips tips the group no longer needs.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.HelperBubble;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.ActionItem;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.MemberListAdapter;
import com.norrolor.android.cimvvm.ui.component.MemberListCursorAdapter;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.ui.component.QuickAction;
import com.norrolor.android.cimvvm.ui.component.RotateImage;
import com.norrolor.android.cimvvm.ui.component.SwipeGesturesComponent;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtAddContactResponse;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.ui.screen.TrackedListActivity;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

/**
 * m_nRowID, m_cGroup and m_group are loaded in onCreate and replaced in onActivityResult, and the
 * refresh helpers all read m_group, so they assume a group row was loaded. Any change this screen
 * makes is reported to its caller through setStoredResult.
 */
public class GroupDetailActivity extends TrackedListActivity implements View.OnClickListener
{
    /**
     * Group entity built from the current m_cGroup row. It is rebuilt each time that cursor is
     * refetched and stays null if the row could not be read.
     */
    private CtGroup m_group;
    private static final String TAG = "GrpDetAct";
    /**
     * Members cursor, managed by the activity through startManagingCursor and requeried after a
     * successful add.
     */
    Cursor m_cMembers = null;
    /**
     * Local database row id of the group. It comes from the "GID" extra in wizard mode or the
     * "_id" extra otherwise, and is passed as "_id" to every editing screen.
     */
    int m_nRowID = 0;
    /**
     * Current group row cursor, shared with the member list adapter and the avatar lookup; it is
     * closed and replaced after edits.
     */
    Cursor m_cGroup = null;
    String m_sGroupGreeting = null;
    ImageView m_ivPhoto = null; 
    TextView m_tvGroupName = null; 
    TextView m_tvMemberCount = null; 
    ImageButton m_ibAddContact = null;
    ImageButton m_ibEditGroup = null;
    ImageButton m_ibGreeting = null;
    ImageButton m_ibRouting = null;
    ImageView m_ibActBarMsgs = null;
    ImageView m_ibActBarGrps = null;
    ImageView m_ivGreeting = null;
    ImageView m_ivRouting = null;
    ProgressBar m_progressBar = null;
    boolean m_bShowWizardIcon = false;
    /**
     * Cleared once a tip has been shown, or once the non-wizard path has run, so later focus
     * changes show no more tips.
     */
    boolean m_bShowHelperBubble = true;
    /**
     * At most one of these three is set, chosen in onCreate by the first true extra among
     * addcontacttogroup, groupgreeting and findme; they choose the wizard tip.
     */
    boolean m_bShowHelpBubbleAddContactToGroup = false;
    boolean m_bShowHelpBubbleGroupGreeting = false;
    boolean m_bShowHelpBubbleFindMe = false;
    boolean m_bFriendsGroup = false; // selects the Friends variants of the helper bubble tips
    String m_sWhichBubble = null;
    boolean m_bShowMsgIcon = true;
    boolean m_bShowGrpIcon = true;
    boolean m_bShowWzdIcon = false;
    /**
     * onWindowFocusChanged checks these three flags against helper bubble indices 0, 1 and 2, in
     * that order.
     */
    boolean m_bDisableAddToGroupHB = false;  // disable helper bubble when group has members in it not just during wizard
    boolean m_bDisableGreetingHB = false;    // disable helper bubble when group has a greeting not just during wizard
    boolean m_bDisableFindMeHB = false;      // disable helper bubble when group has find me enabled not just during wizard
    boolean m_bStoredResult = false;
    private OptionsMenu m_optionsMenu;
    
    private MemberListAdapter m_MemberListAdapter;
    private MemberListCursorAdapter m_MemberListCursorAdapter;
    
    DBHelper                    m_DBHelper = null;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * part of the screen to refresh.
     */
    private static final int ACTIVITY_RESULT_GROUP_PHOTO = 1;
    private static final int ACTIVITY_RESULT_PICK_CONTACT = 2;
    private static final int ACTIVITY_RESULT_EDIT_GROUP = 4; 
    private static final int ACTIVITY_RESULT_EDIT_GROUP_REACHME = 5; 
    private static final int ACTIVITY_RESULT_SET_REACHME_SETTING = 6;
    private static final int ACTIVITY_RESULT_EDIT_GREETING = 7;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        m_optionsMenu = new OptionsMenu(this);
        // The framework requires window features to be requested before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
        setContentView(R.layout.group_detail_view);

        // The same gesture listener is attached to the parent layout and to the list, so swipes
        // register over either one.
        SwipeGesturesComponent swipeGesturesComponent = new SwipeGesturesComponent(this, CvConstants.GESTURES_GROUP_DETAIL_ACTIVITY);
        LinearLayout lLayout = (LinearLayout) findViewById(R.id.ll_parent_layout);
        ListView lView = (ListView) findViewById(android.R.id.list);

        // connect swipe listeners on parent LinearLayout and it's components
        lLayout.setOnTouchListener(swipeGesturesComponent);
        lView.setOnTouchListener(swipeGesturesComponent);

        
        // Shared database helper, opened here and used by every query and write in this screen.
        m_DBHelper = DBHelper.getInstance(this);
        m_DBHelper.open();

        // The id of the item to be edited was passed in the intent
        // that started this Activity
        Bundle extras = getIntent().getExtras();
        // Without extras no group is loaded, so the views keep their layout defaults and no click
        // listeners are attached.
        if (extras == null) 
        {
        	if (MyLog.ERROR) MyLog.e(TAG, "oncreate extras = null.");
        }
        else
        {
            try
            {
            	// if it's from wizard, get the group id, and show help bubbles
            	if (extras.getBoolean("wizard") == true)
            	{
	        		// Wizard mode swaps the message and group action bar icons for the wizard
	        		// icon. m_bShowWzdIcon later also hides the options menu and adds the wizard
	        		// extra to the child screens.
	        		m_bShowMsgIcon = m_bShowGrpIcon = false;
	            	m_bShowWzdIcon = true;
	        		new DisplayActionBarIcons(this, m_bShowMsgIcon, m_bShowGrpIcon, m_bShowWzdIcon);
	            	m_bShowHelperBubble = true;
	            	
	            	// mark this as the Friends group
	            	if (extras.getBoolean("friendsgroup") == true)
	            		m_bFriendsGroup = true;
	            	
	            	// The else-if order gives precedence to the add contact tip, then the greeting
	            	// tip, then find me.
	            	if (extras.getBoolean("addcontacttogroup") == true)
	            		m_bShowHelpBubbleAddContactToGroup = true;
	            	else if (extras.getBoolean("groupgreeting") == true)
	            		m_bShowHelpBubbleGroupGreeting = true;
	            	else if (extras.getBoolean("findme") == true)
	            		m_bShowHelpBubbleFindMe = true;
	            	
	            	// Wizard callers pass the group id as an int under "GID".
	            	m_nRowID = extras.getInt("GID");
	            	// retrieve group by id
	            	if (MyLog.DEBUG) MyLog.d(TAG, "oncreate retrieving group Cursor ID=" + m_nRowID);
            	}
            	else
            	{
                	// Other callers pass the row id as a long under "_id"; it defaults to -1 when
                	// the extra is absent.
                	m_nRowID = (int) extras.getLong("_id", -1);
            	}
            }
            catch (Exception exc)
            {
            	// fall back to the row id extra
                m_nRowID = (int) extras.getLong("_id", -1);
            }
            // A null cursor, or one with no first row, leaves m_group null and skips all view
            // setup and the member list.
            m_cGroup = m_DBHelper.fetchGroupById(m_nRowID);
            if (m_cGroup == null || m_cGroup.moveToFirst() == false)
            {
            	if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to retrieve group Cursor ID=" + m_nRowID);
            }
            else
            {
                m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
                if(m_group == null)
                {
                	if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to retrieve group by ID=" + m_nRowID);
                }
                else
                {
                    // A group named exactly "Friends" gets the Friends tip texts even outside the
                    // wizard.
                    if(m_group.getName().equals("Friends"))
                        m_bFriendsGroup = true;
                    
                	// findViews must run before the three refresh helpers, which write into these
                	// views.
                	findViews();
                	
                	// Besides drawing, setReachMe and setGreetingInfo set the find-me and greeting
                	// disable flags that onWindowFocusChanged reads later.
                	setReachMe();
                	setGreetingInfo();
                	setGroupInfo();
                	if (m_ibAddContact != null) m_ibAddContact.setOnClickListener(this);
                	if (m_ibEditGroup != null)  m_ibEditGroup.setOnClickListener(this);
                	if (m_ibGreeting != null)   m_ibGreeting.setOnClickListener(this);
                	if (m_ibRouting != null)    m_ibRouting.setOnClickListener(this);
                	if (m_ibActBarMsgs != null)	m_ibActBarMsgs.setOnClickListener(this);
                	if (m_ibActBarGrps != null)	m_ibActBarGrps.setOnClickListener(this);
                
                    // Get a cursor on the members of this group
                    m_cMembers = m_DBHelper.fetchMembersByGroupRowId(m_nRowID);
            
                    // if the cursor is null
                    if (m_cMembers == null)
                    {
                    	if (MyLog.ERROR) MyLog.e(TAG, "Cursor is null.");
                		Toast.makeText(this, "Internal Error.  Please restart application.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                    	// Allow activity to manage cursor lifecycle
                        startManagingCursor(m_cMembers);
        
                        // No list of deleted members is tracked on this screen, so null is passed
                        // to the adapter.
                        ArrayList<String> arDeletedMemberList = null;
                        // The adapter receives both the group cursor and the members cursor, plus
                        // the count view.
                        m_MemberListCursorAdapter = new MemberListCursorAdapter(this, m_cGroup, m_cMembers, m_tvMemberCount, arDeletedMemberList);
        
                        // Now set the cursor adapter on the list
                        setListAdapter(m_MemberListCursorAdapter);
        
                        // display number of contacts
                        if (m_tvMemberCount != null)
                        {
                            // The count comes from the group entity, not from the members cursor.
                            int nMemberCount = m_group.getMemberCount();
                            
                            // if already made a member, disable add contact to group helper bubble
                            if (nMemberCount > 0)
                            {
                                if (MyLog.DEBUG) MyLog.d(TAG, "User already added contact to group. Disabling Helper Bubble...");
                                m_bDisableAddToGroupHB = true;
                            }
                            String sText;
                            // Only exactly one uses the singular: 1 gives "1 Contact", 0 gives "0
                            // Contacts" and 3 gives "3 Contacts".
                            if (nMemberCount == 1)
                                sText = nMemberCount + " Contact";
                            else
                                sText = nMemberCount + " Contacts";
                                
                            m_tvMemberCount.setText(sText);
                        }
                    }
            	}
            }
        }
    }

	/**
	 * Looks up every view by id. A missing id leaves its field null; onCreate checks the buttons
	 * and the count view, and setGroupInfo checks the name and photo views.
	 */
	private void findViews()
	{
		m_ivPhoto = (ImageView) findViewById(R.id.photo);
		m_tvGroupName = (TextView) findViewById(R.id.group_name);
		m_tvMemberCount = (TextView) findViewById(R.id.number_of_contacts);
		m_ibAddContact = (ImageButton)findViewById(R.id.id_btn_addcontact);
		m_ibEditGroup = (ImageButton)findViewById(R.id.id_btn_editgroup);
		m_ibGreeting = (ImageButton)findViewById(R.id.id_btn_greeting);
		m_ibRouting = (ImageButton)findViewById(R.id.id_btn_routing);
		m_ibActBarMsgs = (ImageView)findViewById(R.id.act_bar_msg);
		m_ibActBarGrps = (ImageView)findViewById(R.id.act_bar_grp);
		m_progressBar = (ProgressBar)findViewById(R.id.progress_spinner);
		m_ivGreeting = (ImageView) findViewById(R.id.greeting_indicator);
		m_ivRouting = (ImageView) findViewById(R.id.findme_indicator);
	}

    /**
     * Called when the activity will lose visual focus
     */
    @Override
    protected void onPause()
    {
       super.onPause();
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
    }


	/**
	 * Back always reports RESULT_OK with stored set to true, whether or not anything changed, so
	 * the caller refreshes.
	 */
	@Override
	public void onBackPressed()
	{

		setStoredResult();
		finish();
	}
	

    /**
     * Click handler to decide what action is needed when the user pushes one of the buttons
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        	case R.id.act_bar_msg :
    			// CLEAR_TOP returns to an existing instance of the list screen and closes the
    			// screens above it, and finish removes this one as well.
    			Intent iMessageList = new Intent(this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(iMessageList);
    			finish();
				break;
    		case R.id.act_bar_grp :
    			Intent iGroupList = new Intent(this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(iGroupList);
    			finish();
    			break;
            case R.id.id_btn_addcontact :
            {
                // Opens the system contact picker. The chosen contact's URI comes back in
                // onActivityResult under ACTIVITY_RESULT_PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, ACTIVITY_RESULT_PICK_CONTACT);                
            }
            break;
            case R.id.id_btn_editgroup : 
            {
                // Launch activity to edit the group
                Intent i = new Intent(this, GroupEditActivity.class);
                i.setAction(Intent.ACTION_EDIT);
                i.putExtra("_id", m_nRowID); // pass the group row id
                // Passing the wizard flag on keeps the edit screen in wizard mode too.
                if (m_bShowWzdIcon == true)
                	i.putExtra("wizard", true);
                startActivityForResult(i, ACTIVITY_RESULT_EDIT_GROUP);
            }
            break;
            case R.id.id_btn_greeting :
            {
            	// start the greeting activity
            	if (MyLog.DEBUG) MyLog.d(TAG, "onClick Greeting");

            	Intent i = new Intent(this, GreetingActivity.class); 
                i.setAction(Intent.ACTION_EDIT);
                i.putExtra("_id", m_nRowID); // pass the group row id
                i.putExtra("mode", 1);
                // The wizard flag is forwarded to the greeting screen only when this screen is in
                // wizard mode.
                if (m_bShowWzdIcon == true)
                	i.putExtra("wizard", true);
                startActivityForResult(i, ACTIVITY_RESULT_EDIT_GREETING);
            }
            break;
            case R.id.id_btn_routing :
            {
                Intent i = new Intent().setClass(this, GroupFindMeActivity.class);
                i.setAction(Intent.ACTION_EDIT);
                i.putExtra("_id", m_nRowID); // pass the group row id
                if (m_bShowWzdIcon == true)
                	i.putExtra("wizard", true);
                startActivityForResult(i, ACTIVITY_RESULT_EDIT_GROUP_REACHME);                
            }
            break;
            default:
                break;
        }
    }

	/**
	 * Sets, without finishing, the result the caller will receive: RESULT_OK with "stored" set to
	 * true. Calling it again just overwrites the same result.
	 */
	private void setStoredResult()
    {
        Intent result = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("stored", true);
        result.putExtras(b);
        setResult(RESULT_OK,result);
    }

    /**
     * Reads the stored and deleted flags returned by the editing screens. Then, only on RESULT_OK,
     * it refreshes the state named by the request code and marks this screen's result as stored
     * where something changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (MyLog.DEBUG) MyLog.d(TAG, "OnActivityResult:reqCode=" + requestCode + " resCode=" + resultCode);     
        boolean bStored = false;
        boolean bDeleted = false;
        Bundle extras = null;
        if(data != null)
            extras = data.getExtras();
        
        // Only the three editing screens report stored and deleted. For other request codes, or
        // when no bundle came back, both stay false.
        if ((extras != null) && ((requestCode == ACTIVITY_RESULT_EDIT_GREETING) || (requestCode == ACTIVITY_RESULT_EDIT_GROUP_REACHME) || (requestCode == ACTIVITY_RESULT_EDIT_GROUP)))
        {
            try
            {
                bStored = extras.getBoolean("stored", false);
                bDeleted = extras.getBoolean("deleted", false);
            }
            catch(Exception exc)
            {
                if (MyLog.ERROR) MyLog.e(TAG, "OnActivityResult:failed to get stored/deleted from bundle");
            }
        }

        // A cancelled or failed result changes nothing, even if its bundle says stored.
        if (resultCode != RESULT_OK)
		{
            if (MyLog.ERROR) MyLog.e(TAG, "OnActivityResult:RESULT != OK");
		}
		else
        {
            switch(requestCode)
            {
                // The returned "data" bitmap is shown directly and is not written to the database
                // here.
                case ACTIVITY_RESULT_GROUP_PHOTO :
                    if(extras != null)
                    {
                        // The picked image arrives as a Bitmap parcelable under the "data" extra.
                        Bitmap photo = extras.getParcelable("data");
                        if(photo != null)
                        {
                            setStoredResult();
                            m_ivPhoto.setImageBitmap(photo);
                        }
                    }
                    break;
                
                // user selected a contact to add to the group
                case ACTIVITY_RESULT_PICK_CONTACT :
                {
                    ContentResolver cr = getContentResolver();
                    Uri contactUri = null;
                   
                    // The returned URI identifies the picked contact and is turned into a Member
                    // through the content resolver.
                    contactUri = data.getData();
                    Member oMem = VmUtils.getMember(cr, contactUri);
                    if (oMem == null)
                    {
            			Toast.makeText(this, "Synched contacts are unaccessible.  Please create a local contact, or choose another.", Toast.LENGTH_LONG).show();
                    	if (MyLog.ERROR) MyLog.e(TAG, "PICK_CONTACT:contact=null");
                    }
                    else
                    {
                        // A non-empty group name means the contact already belongs to some group.
                        // A contact is added only when it belongs to none, so each contact sits in
                        // at most one group.
                        String sGroupName = m_DBHelper.fetchGroupNameByContactId(oMem.getContactId());
                        if (MyUtils.isEmpty(sGroupName) == true)
                        {
                            // does member have  number? make sure there is one
                            if (oMem.hasNumber() == true)
                            {
                                // add the contact to the group
                                final Member[] aMembers = {oMem};
                                // Network work runs off the UI thread; the task shows its own
                                // progress dialog and reports back in onPostExecute.
                                new AddContactTask().execute(aMembers);
                            }
                            else
                            {
                                Toast.makeText(this, "Contact is missing a valid Number", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // contact is already a member of a group
                            Toast.makeText(this, "Contact is already a member of the Group, \"" + sGroupName + "\"", Toast.LENGTH_SHORT).show(); 
                        }
                    }
                }
                break;
    
                // return from editing group
                case ACTIVITY_RESULT_EDIT_GROUP :
                    // A deleted group leaves nothing to show, so this screen reports stored and
                    // closes without refreshing.
                    if(bDeleted)
                    {
                        setStoredResult();
                        finish();                    
                        break;
                    }
                    else if ((bStored == true) || (bDeleted == true))
                    {
                        // The old cursor is closed before it is replaced; a failure to close is
                        // only logged.
                        try {m_cGroup.close();}
                        catch (Exception exc)
                        {
                            if (MyLog.WARNING) MyLog.w(TAG, "OnActivityResult:EDIT_GROUP failed to close previous group curosr for row=" + m_nRowID);
                        }
            
                        // retrieve updated group by id
                        m_cGroup = m_DBHelper.fetchGroupById(m_nRowID);
                        if (m_cGroup == null || m_cGroup.moveToFirst() == false)
                        {
                            if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to retrieve group Cursor ID=" + m_nRowID);
                        }
                        else
                        {
                            // The adapter is pointed at the new cursor so its rows use the updated
                            // group data.
                            m_MemberListCursorAdapter.updateGroupCursor(m_cGroup);
                            m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
                            if(m_group == null)
                            {
                                if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to retrieve group by ID=" + m_nRowID);
                            }
                        }
            
                        // display number of contacts
                        if (m_tvMemberCount != null)
                        {
                            // number of members in the group
                            int nMemberCount = m_group.getMemberCount();
            
                            String sText;
                            if (nMemberCount == 1)
                                sText = nMemberCount + " Contact";
                            else
                                sText = nMemberCount + " Contacts";
                                
                            m_tvMemberCount.setText(sText);
                        }
                    }
                    if (bStored == true)
                    {
                        setStoredResult();
                    }
                    // The name and avatar are redrawn after every successful return from the edit
                    // screen, changed or not.
                    setGroupInfo();
                    break;
            
                case ACTIVITY_RESULT_EDIT_GROUP_REACHME:
                    // return from enabling find me
                    if ((bStored == true) || (bDeleted == true))
                    {
                        // retrieve group by id
                        m_cGroup = m_DBHelper.fetchGroupById(m_nRowID);
                        if (m_cGroup == null || m_cGroup.moveToFirst() == false)
                        {
                            if (MyLog.ERROR) MyLog.e(TAG, "onActivityResult:failed to fetch new group cursor! rowId=" + m_nRowID);
                        }
                        else
                        {
                            m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
                        }
                        // Stored is reported for any find-me change, then the indicator is redrawn
                        // from the refreshed m_group.
                        setStoredResult();
                        setReachMe();
                    }
                    break;
            
                case ACTIVITY_RESULT_EDIT_GREETING:
                    if (extras != null)
                    {
                        if (bStored == true || bDeleted == true)
                        {
                            if (MyLog.DEBUG) MyLog.d(TAG, "onActivityResult:EDIT_GREETING:Updating:Stored=" + bStored + " Deleted=" + bDeleted);
                            // The same close-then-refetch sequence as after a group edit, so that
                            // the adapter and m_group see the new greeting.
                            try {m_cGroup.close();}
                            catch (Exception exc)
                            {
                                if (MyLog.WARNING) MyLog.w(TAG, "OnActivityResult:EDIT_GROUP:failed to close previous group cursor for row=" + m_nRowID);
                            }
                            
                            // retrieve updated group by id
                            m_cGroup = m_DBHelper.fetchGroupById(m_nRowID);
                            if (m_cGroup == null || m_cGroup.moveToFirst() == false)
                            {
                                if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to retrieve group Cursor ID=" + m_nRowID);
                            }
                            else
                            {
                                m_MemberListCursorAdapter.updateGroupCursor(m_cGroup);
                                m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
                                if(m_group == null)
                                {
                                    if (MyLog.ERROR) MyLog.e(TAG, "OnActRes:EDIT_GREETING:failed to retrieve group by ID=" + m_nRowID);
                                }
                                // Redrawing the greeting indicator can also set
                                // m_bDisableGreetingHB once a greeting exists.
                                setGreetingInfo();
                            }
                        }
                        else if (MyLog.DEBUG)
                        {
                            MyLog.d(TAG, "onActivityResult:EDIT_GREETING:No Change !Updating:Stored=" + bStored + " Deleted=" + bDeleted);
                        }
                                        
                        // Any returned bundle, whether or not it reports a change, marks this
                        // screen's result as stored.
                        setStoredResult();
                    }
                    else if (MyLog.DEBUG)
                    {
                        MyLog.d(TAG, "onActivityResult:EDIT_GREETING:NO Bundle!Updating:Stored=" + bStored + " Deleted=" + bDeleted);
                    }
                    break;
            
                default:
                    break;
            }
        }
    }
    
    /**
     * This function makes the decision on which helper bubble to show, based on the wizard state,
     * the general setting for helper bubbles and which tips the group no longer needs
     */
    @Override
    public void onWindowFocusChanged(boolean bHasFocus)
    {
        // Always call parent's method first
        super.onWindowFocusChanged(bHasFocus);
        
        // Ok if window has focus AND a helper bubble is still pending
        if (bHasFocus && m_bShowHelperBubble)
        {
            // in the wizard, the bubble is chosen by the wizard state
            if (m_bShowWzdIcon)
            {
                // In wizard mode ShowHelperBubble ignores the index and picks the tip from the
                // wizard flags; -1 matches none of its switch cases.
                int nIndex = -1; // purposely set to -1, handled in ShowHelperBubble method
                ShowHelperBubble(nIndex);
            }
            else
            {
                // Cleared before the checks, so the tip sequence is consulted only on the first
                // focus gain even when no tip ends up shown.
                m_bShowHelperBubble = false;
	           	// The Friends group uses its own tip sequence, which replaces the general one.
	           	HelperBubble hb = new HelperBubble(this, HelperBubble.CLASS_GROUP_DETAIL);
                if (m_bFriendsGroup)
                {
                    hb = new HelperBubble(this, HelperBubble.CLASS_GROUP_DETAIL_FRIENDS);
                }
            	
            	// if the helper bubbles are enabled...
                if (hb.isEnabled())
                {
                    // get next index
                	int nIndex = hb.getNextIndex();
                	
                	// A negative index means no tips remain in this sequence.
                	if (nIndex >= 0) // if helper bubbles remain
                	{
	                    // Index 0 is the add contact tip, 1 the greeting tip and 2 the find-me
	                    // tip. Each is skipped once the group already has members, a greeting, or
	                    // find-me turned on; for example, index 1 with a recorded greeting returns
	                    // without showing anything.
	                    try
	                    {
	                    	
	                    	
	                    	// if disable override is set, don't show the helper bubble
	                    	if ((nIndex == 0 && m_bDisableAddToGroupHB == true) ||
	                    		(nIndex == 1 && m_bDisableGreetingHB == true) ||
	                    		(nIndex == 2 && m_bDisableFindMeHB == true))
	                    		return;
	                    	
	                    	ShowHelperBubble(nIndex);	
	                    }
	                    catch (Exception excBubble)
	                    {
	                        if (MyLog.ERROR) MyLog.e(TAG, "Couldn't Show Helper Bubble:" + excBubble.toString());
	                    }
                	}
                }
            }
        }
    }

    /**
     * Builds a popup with one item, anchored at the chosen button, whose title is the tip text. In
     * wizard mode the text and button come from the wizard flags; otherwise they come from nIndex.
     * The popup closes on a tap or after the timer, and m_bShowHelperBubble is cleared so no other
     * tip follows.
     */
    public void ShowHelperBubble(int nIndex)
    {
        ActionItem first = new ActionItem();
    
        // get string and button to show helper bubble tip by
        ImageButton ibButton = null;
        String sString = "";
        
        // The wizard checks run in order with later ones overriding earlier ones, though onCreate
        // sets only one of these flags.
        if (m_bShowWzdIcon)
        {
            // decide which action to show based on state of wizard
            if (m_bShowHelpBubbleAddContactToGroup)
            {
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_addcontact_button);
                else
                    sString = getString(R.string.hb_group_detail_view_addcontact_button);
                ibButton = m_ibAddContact;
            }
            
            if (m_bShowHelpBubbleGroupGreeting)
            {
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_greeting_button);
                else
                    sString = getString(R.string.hb_group_detail_view_greeting_button);
                ibButton = m_ibGreeting;
            }
    
            if (m_bShowHelpBubbleFindMe)
            {
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_findme_button);
                else
                    sString = getString(R.string.hb_group_detail_view_findme_button);
                ibButton = m_ibRouting;
            }
        }
        else
        {
            // select appropriate string and action item based on index value
            switch (nIndex)
            {
                case 0 :
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_addcontact_button);
                else
                    sString = getString(R.string.hb_group_detail_view_addcontact_button);
                ibButton = m_ibAddContact;
                break;
                
                case 1 :
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_greeting_button);
                else
                    sString = getString(R.string.hb_group_detail_view_greeting_button);
                ibButton = m_ibGreeting;
                break;
                
                case 2 :
                if(m_bFriendsGroup)
                    sString = getString(R.string.hb_friends_group_detail_view_findme_button);
                else
                    sString = getString(R.string.hb_group_detail_view_findme_button);
                ibButton = m_ibRouting;
                break;
                
                // Any other index falls back to the general add contact text.
                default :
                    sString = getString(R.string.hb_group_detail_view_addcontact_button);
                    break;
            }
        }
        first.setTitle(sString);
        
        // show helper bubble
        final QuickAction qa = new QuickAction(ibButton);
        first.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                qa.dismiss();
            }
        });
        qa.addActionItem(first);
        qa.show();
        
        // don't show it on subsequent views
        m_bShowHelperBubble = false;

        // Let popup remain visible for 9 seconds
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                qa.dismiss();
            }
        }, 9000);
    }
    
	/**
	 * Runs on the AsyncTask worker thread and touches no views. It takes three steps in order:
	 * register the contact on the server, send the group's full member id list including the new
	 * contact, then write the member row locally. It returns true only if all three succeed, and a
	 * failure in either server call leaves the local database unchanged.
	 */
	public boolean addContact_NO_UI(Member oMem)
	{
		boolean bSuccess = false;
		
		// Server credentials are the stored user handle and PIN.
		String sLogin = TPSVMPreference.getUserHandle(this);
		String sPwd = TPSVMPreference.getPIN(this);

		// get list of member ids in the group
		String sMembers = VmUtils.getMemberList(m_DBHelper, m_nRowID);

		// if no other members exist yet, start the list 
		if(MyUtils.isEmpty(sMembers) == true)
			sMembers = oMem.getContactId() + "";
		else
			sMembers += "," + oMem.getContactId();


		// add contact to the server
		CtAddContactResponse oAddResp = CtRequest.addContact(sLogin, sPwd, oMem.getContactId()+"", 
		                                                     oMem.getFirstName(), oMem.getLastName(), 
		                                                     oMem.getHomePhone(), oMem.getWorkPhone(), 
		                                                     oMem.getMobilePhone(), oMem.getOtherPhone());
		// sMembers is a comma-separated list of contact ids. An existing "12,34" plus contact 56
		// becomes "12,34,56", and an empty list becomes just "56". The group update below replaces
		// the member list with this string, so it must hold every member.
		if (oAddResp != null && oAddResp.isSuccess() == true)
		{
		    // Save member in the server group
		    CtCreateUpdateGroupResponse oResp = CtRequest.updateMembers(sLogin, sPwd, m_group.getGID(), sMembers);
		    if (oResp == null || oResp.isSuccess() == false)
		    {
		        if (MyLog.ERROR) MyLog.e(TAG, "Failed to update group:" + CtRequest.getLastHttpResponseCode());
		    }
		    else
		    {
		        // Persist member in the local group only if update of group succeeds
		    	m_DBHelper.replaceMember((int) oMem.getContactId(), null, m_nRowID, oMem.getMobilePhone(),
		        		oMem.getHomePhone(), oMem.getWorkPhone(), oMem.getOtherPhone());
		    	bSuccess = true;	
		    }
		}
		else
		{
		    if (MyLog.ERROR) MyLog.e(TAG, "Failed to add contact memberid=" + oMem.getContactId());
		}
		
			
		return bSuccess;
	}
	
	
	/**
	 * Wraps addContact_NO_UI in an AsyncTask: a spinner dialog while it runs, then either a
	 * refresh of the count and the list or a failure toast. Only the first Member passed to
	 * execute is used.
	 */
	private class AddContactTask extends AsyncTask<Member, Void, Boolean>
	{
		ProgressDialog m_dialogProgress = null;

	    @Override
	    protected void onPreExecute() // Can use UI thread here
        {
	    	try
	    	{
		    	// Start dialog
		    	String sMsg;
		    	sMsg = "Adding ...";
	    	
	            // An indeterminate spinner with no title. If it cannot be created the failure is
	            // only logged and the task still runs.
	            m_dialogProgress = ProgressDialog.show(GroupDetailActivity.this, "", sMsg, true);
	    	}
        	catch (Exception exc)
        	{
        		if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:" + exc);
        	}
        }

	    @Override
	    protected void onPostExecute(Boolean bSuccess) // Can use UI thread here
	    {
	    	// The dialog is null when onPreExecute could not create it.
	    	if (m_dialogProgress != null)
	    	{
		    	try {m_dialogProgress.dismiss();}
		    	catch (Exception exc)
		    	{
		    		if (MyLog.ERROR) MyLog.e(TAG, "Couldn't dismiss dialog e:" + exc);    	    		
		    	}
	    	}
	    	
			if (bSuccess == false)
			{
        		Toast.makeText(GroupDetailActivity.this, "Failed to Add Member", Toast.LENGTH_SHORT).show();
			}
			else
			{
                // display number of contacts
                if (m_tvMemberCount != null)
                {
                    // number of members in the group
                    int nMemberCount = m_DBHelper.fetchMemberCountByGroupRowId(m_nRowID);
    
                    String sText;
                    if (nMemberCount == 1)
                        sText = nMemberCount + " Contact";
                    else
                        sText = nMemberCount + " Contacts";
                        
                    m_tvMemberCount.setText(sText);
                }
                
	        	// Return OK with STORED = TRUE		
        		setStoredResult();
    
        		// requery the members cursor so the newly added member shows
                if (m_cMembers != null)
                	m_cMembers.requery();
			}
	    }

		@Override
		protected Boolean doInBackground(Member... aMember)
		{
			boolean bSuccess = false;
			// Missing or empty input returns false without any network call.
			if (aMember == null || aMember.length < 1)
			{
			    return bSuccess;
			}
		
			Member oMem = aMember[0];
			
			try
			{
				bSuccess = addContact_NO_UI(oMem);
			}
			catch(NullPointerException exc)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "addContactTask:failed");
				bSuccess = false;
			}

			return bSuccess;
		}
	}

	/**
	 * Redraws the greeting indicator from m_group: the active icon when the greeting is non-empty,
	 * otherwise the inactive one. Having a greeting also sets m_bDisableGreetingHB, and nothing in
	 * this screen clears it again.
	 */
	public void setGreetingInfo()
    {
    	// get the group entity
    	if (m_group == null)
    	{
        	if (MyLog.ERROR) MyLog.e(TAG, "setGreetingInfo:m_group is invalid");
    	}
    	else
    	{
    		boolean bHasGroupGreeting = false;
	        m_sGroupGreeting = m_group.getGreeting();
	        if (m_sGroupGreeting != null && MyUtils.isEmpty(m_sGroupGreeting) == false)
	        {
	            bHasGroupGreeting = true;
	            if (MyLog.DEBUG) MyLog.d(TAG, "oncreate m_nGroupGreeting=" + m_sGroupGreeting);        
	        }	
	        if (bHasGroupGreeting)
	        {
	        	// change button look
			   	m_ivGreeting.setImageResource(R.drawable.ico_greeting_active_page);
			   	
			   	if (MyLog.DEBUG) MyLog.d(TAG, "User Recorded Greeting for this group...Disabling Helper Bubble...");
                m_bDisableGreetingHB = true;
			   	
	        }
	        else
	        {
			   	// change button look
			   	m_ivGreeting.setImageResource(R.drawable.ico_greeting_inactive_page);
	        }
    	}
    }	

	/**
	 * Find-me counts as on only when the group's reach-me value is exactly 1 and the stored
	 * reach-me preference is non-empty. For example, a value of 1 with an empty preference shows
	 * the inactive icon and leaves the find-me tip enabled. m_group must already be loaded.
	 */
	public void setReachMe()
    {
		int nReachMe = m_group.getReachMe();
		boolean bReachMe = false;
		if (nReachMe == 1)
    	{
			bReachMe = true;
    	}
		if (MyLog.DEBUG) MyLog.d(TAG, "oncreate nReachme=" + nReachMe + " bReachMe=" + bReachMe);
		
		String sReachMe = TPSVMPreference.getReachMe(this);
        if (bReachMe && (MyUtils.isEmpty(sReachMe) == false))
        {
        	// change button look
        	m_ivRouting.setImageResource(R.drawable.ico_callforward_active_page);
		   	
		   	if (MyLog.DEBUG) MyLog.d(TAG, "User Enabled FindMe for this group...Disabling Helper Bubble...");
	        m_bDisableFindMeHB = true;
		   	
        }
        else
        {
		  	// change button look
		  	m_ivRouting.setImageResource(R.drawable.ico_callforward_inactive_page);        	
        }
    }
	
	/**
	 * Draws the name from m_group and the avatar from m_cGroup, falling back to the default group
	 * drawable when there is no avatar; both views are optional.
	 */
	public void setGroupInfo()
	{
    	if (m_tvGroupName != null)
    		m_tvGroupName.setText(m_group.getName());		
    	if (m_ivPhoto != null)
    	{
	        Bitmap bmAvatar = VmUtils.getGroupAvatar(m_cGroup);
	        RotateImage rotateImage = new RotateImage();
	        if( bmAvatar != null )
	            rotateImage.setRotateImage(m_ivPhoto, bmAvatar);
	        else
	        	rotateImage.setRotateImage(m_ivPhoto, R.drawable.avatar_group_default);
    	}
	}
	
	/**
	 * Returning false keeps the options menu from being shown while the wizard runs.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		if (m_bShowWzdIcon)
			return false;
        return m_optionsMenu.onCreateOptionsMenu(menu, null);
    }
    
    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return m_optionsMenu.onOptionsItemSelected(item);
    }
	
    /**
     * Portrait is requested again on every configuration change this activity handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
 
      // Forces the screen orientation to portrait explicitly at all times
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 
    }
	
}
