/*
 * Screen for creating a new group or editing an existing one: its name, its avatar photo and
 * removal of its members, plus deleting the whole group. onCreate picks the mode from the intent
 * action; an edit loads the group and its member cursor from DBHelper and hands the member adapter
 * the shared m_arDeletedMembers list. Accept runs CreateUpdateGroup on the UI thread, which
 * validates the name and sets the change flags; CreateUpdateGroupTask then calls
 * createUpdateGroup_NO_UI in the background to send the request and update the database. Delete
 * goes through DeleteGroupTask. The two redirect flags decide where the screen goes after a save
 * or a discard.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.MemberListAdapter;
import com.norrolor.android.cimvvm.ui.component.MemberListCursorAdapter;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.ui.component.RotateImage;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtDeleteGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.ui.screen.TrackedListActivity;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class GroupEditActivity extends TrackedListActivity implements View.OnClickListener {
	private static final String TAG = "GrpEditAct";

	/**
	 * Request code passed to AndroidUtils.pickPhoto and matched in onActivityResult.
	 */
	private static final int ACTIVITY_RESULT_PICK_GROUP_PHOTO = 1;

	// Options Menu
	private OptionsMenu		m_optionsMenu = null;

	/**
	 * Members of the edited group, read through the activity-managed cursor and shown by
	 * m_MemberListCursorAdapter.
	 */
	Cursor				m_cMembers = null;
	ImageView 			m_ibAvatar = null;
	ImageButton 		m_ibAccept = null;
	ImageButton 		m_ibDelete = null;
	ImageButton 		m_ibCancel = null;
	EditText 			m_etGroupName = null;
	TextView 			m_tvGroupName = null;
	TextView 			m_tvMemberCount = null;
	ImageView			m_ibActBarMsgs = null;
	ImageView			m_ibActBarGrps = null;
	ProgressBar			m_progressBar = null;
	
	private MemberListAdapter	m_MemberListAdapter;
	private MemberListCursorAdapter	m_MemberListCursorAdapter;
	Bitmap				m_bmAvatar = null;
	String 				m_sGroupName = null;
	String 				m_sAvatarCacheFile = null;	
	/**
	 * Set when a photo is picked or "Remove" is chosen; it tells CreateUpdateGroup to encode
	 * m_bmAvatar and createUpdateGroup_NO_UI to store m_abPhoto.
	 */
	boolean 			m_bAvatarChanged = false;
	/**
	 * Set when the cleaned name differs from the loaded one or when member deletions are queued;
	 * it selects the save path over a plain finish.
	 */
	boolean 			m_bUpdateGroup = false;
	boolean 			m_bIsEdit = false;
	/**
	 * Dirty flag for back and action-bar navigation; the text watcher, photo pick and photo
	 * removal set it.
	 */
	boolean				m_bChangeWasMade = false;
	/**
	 * Set only when the save/discard dialog was opened from an action-bar icon, so that after the
	 * dialog the screen goes to that list instead of just finishing.
	 */
	boolean				m_bActionBarMsgRedirect = false;
	boolean				m_bActionBarGrpRedirect = false;
	/**
	 * True when the edited group had a stored avatar; tapping the photo then offers Change/Remove
	 * instead of opening the picker directly.
	 */
	boolean				m_bCustomPhotoSet = false;
	/**
	 * Server group id: 0 for a new group until the create response supplies it; an edit with 0 is
	 * aborted in onCreate.
	 */
	int 				m_nGID = 0;	
	Cursor				m_cGroup = null;
	CtGroup 			m_group = null;
	DBHelper 			m_DBHelper = null;
	/**
	 * Local row id; -1 means no existing group was loaded, which selects the "new" title and hides
	 * the delete button.
	 */
	int					m_nGroupRowID = -1;
	byte[] 				m_abPhoto = null;
	/**
	 * Member count read from the group record at load, compared later to detect member changes
	 * when nothing else changed.
	 */
	int					m_nInitialMemberCount = 0;

	/**
	 * Row ids of members queued for removal, passed by reference to MemberListCursorAdapter; they
	 * are deleted only when the group is saved.
	 */
	private ArrayList<Integer> 	m_arDeletedMembers = new ArrayList<Integer>();
		

	/**
	 * Processes a createUpdateGroup request w/o UI
	 * @return true on success, false otherwise
	 */
	public boolean createUpdateGroup_NO_UI() {
		// Runs on the AsyncTask worker thread, reading fields that the UI thread set before
		// execute(); the credentials come from the stored preferences.
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);
		boolean bOk = true;
		
		String sMembers = null;
		
		// Queued member rows are deleted locally before the request, so the member list read right
		// after already leaves them out; with nothing queued, sMembers stays null.
		if (!m_arDeletedMembers.isEmpty()) {
			for (Integer IMemberRowId:m_arDeletedMembers) {
				VmUtils.deleteMember(m_DBHelper, IMemberRowId);
			}
			
			sMembers = MyUtils.STR(VmUtils.getMemberList(m_DBHelper, m_nGroupRowID));
		}
		
			
		// m_nGID is 0 for a new group; m_abPhoto is sent with the fixed "avatar" field and
		// "avatar.png" file name and is null unless an avatar was encoded or nothing was picked
		// since the last click.
		CtCreateUpdateGroupResponse oCUGrpResp = CtRequest.createUpdateGroup(sNumber,
				sPIN, null, m_nGID, m_sGroupName, sMembers, null, null, "avatar", "avatar.png", m_abPhoto);
		
		// A missing or unsuccessful response gives false without touching the group row.
		if ((oCUGrpResp == null) || (oCUGrpResp.isSuccess() == false)) {
			bOk = false;
		}
		else
		if (m_bIsEdit) {
			// m_bUpdateGroup is also set by member removals alone, in which case the unchanged
			// name is written again; a failed write returns false at once.
			if ((m_bUpdateGroup) && (m_DBHelper.updateGroupName(m_nGroupRowID, m_sGroupName) == false)) {
				return false;
			}

			// After "Remove", m_abPhoto is null, so the stored avatar is cleared.
			if ((m_bAvatarChanged) && (m_DBHelper.updateGroupAvatar(m_nGroupRowID, m_abPhoto) == false)) {
				return false;
			}
		} else {
			// New group: the server assigns the GID, which is kept on m_group and stored in the
			// new local row.
			m_nGID = oCUGrpResp.getGID();
			m_group.setGID(m_nGID);
			
			String sAvatarID = null;
			// The avatar id column gets a fixed marker only when photo bytes exist.
			if (m_abPhoto != null)
				sAvatarID = "local_id";
			
			long lRowID = m_DBHelper.createGroup(m_nGID, m_sGroupName, 0, null, null, null, sAvatarID, null,
				m_abPhoto, null, null, null, null, null, null);
			
			// A negative row id from createGroup means the insert failed.
			if (lRowID < 0) {
				bOk = false;
			}
		}
		
		return (bOk);
	}
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		m_optionsMenu = new OptionsMenu(this);
		
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.group_edit_view);	

		m_DBHelper = DBHelper.getInstance(this);		
		m_DBHelper.open();

		// Views are looked up before the intent is handled because both branches below write to
		// them.
		findViews();


		Intent intent = getIntent();
		if (intent != null) {
			String sAction = intent.getAction();
			if (sAction.equals(Intent.ACTION_EDIT)) {
				m_bIsEdit = true;
	

				// The row id, GID and name are loaded from the extras and the database on every
				// create, including a recreate.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// getInt gives 0 when the extra is absent, which makes the lookup below fail.
					m_nGroupRowID = extras.getInt(BaseColumns._ID);
	
					m_cGroup = m_DBHelper.fetchGroupById(m_nGroupRowID);
					// The activity closes and requeries this cursor across its lifecycle.
					startManagingCursor(m_cGroup);

					if ((m_cGroup != null) && (m_cGroup.moveToFirst())){							
						m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
						
						if (m_group == null) {
				        	Toast.makeText(this, "There was a problem.  Please try again later.", Toast.LENGTH_LONG).show();     	
				        	finish();          
				        	return;
						}

						m_nGID = m_group.getGID();
						
						// A group without a server id cannot be updated or deleted remotely, so
						// the screen closes.
						if (m_nGID == 0) {
				        	Toast.makeText(this, "There was a problem.  Please try again later.", Toast.LENGTH_LONG).show();     	
				        	finish();          
				        	return;								
						}
						
						m_sGroupName = m_group.getName();
						
						if (m_ibAvatar != null) {
							// Get Avatar from DB
							Bitmap bmAvatar = VmUtils.getGroupAvatar(m_cGroup);
							RotateImage rotateImage = new RotateImage();
							if (bmAvatar != null) {
								// Remembered so that a tap on the photo offers to remove the
								// stored avatar.
								m_bCustomPhotoSet = true;
								rotateImage.setRotateImage(m_ibAvatar, bmAvatar);
							}
							else {	
								rotateImage.setRotateImage(m_ibAvatar, R.drawable.avatar_group_default);
							}
						}
						
						m_cMembers = m_DBHelper.fetchMembersByGroupRowId(m_nGroupRowID);
						// Returning here skips the adapter and the name-field setup below, so the
						// screen stays open without them.
						if (m_cMembers == null) {		
				        	if (MyLog.ERROR) MyLog.e(TAG, "Cursor is null.");
				        	Toast.makeText(this, "Internal Error.  Please restart application.", Toast.LENGTH_LONG).show();
				            return;
						}


						startManagingCursor(m_cMembers);
						// The adapter gets the count view and the deletion list, so it works on
						// the same list that the save reads.
						m_MemberListCursorAdapter =  new MemberListCursorAdapter(this, m_cGroup, m_cMembers, m_tvMemberCount,
								m_arDeletedMembers);

						this.setListAdapter(m_MemberListCursorAdapter);
						
						m_nInitialMemberCount = m_group.getMemberCount();
						
						if (m_tvMemberCount != null) {
							String sText;
							// For example, 1 gives "1 Contact", while 0 or 3 gives "0 Contacts" or
							// "3 Contacts".
							if (m_nInitialMemberCount == 1)
								sText = m_nInitialMemberCount + " Contact";
							else
								sText = m_nInitialMemberCount + " Contacts";
							
							m_tvMemberCount.setText(sText);
						}
						
						// In wizard flow only the wizard icon is shown in the action bar.
						if (extras.getBoolean("wizard") == true) {
							boolean m_bShowMsgIcon = false;
							boolean m_bShowGrpIcon = false;
							boolean m_bShowWzdIcon = true;
							new DisplayActionBarIcons(this,
								m_bShowMsgIcon, m_bShowGrpIcon, m_bShowWzdIcon);
						}
					}
					else {
						// Unknown row: a toast is shown, but the activity is not finished and the
						// name field below is not set up.
						MyLog.e(TAG, "oncreate failed to get group cursor=" + m_nGroupRowID);        	
			        	Toast.makeText(this, "Group Error.", Toast.LENGTH_SHORT).show();     	
			        	return;
					}		        	
				}		        	
	        
			}
			else
	        if (sAction.equals(Intent.ACTION_INSERT)) {
				// A blank group; m_nGroupRowID stays -1 and m_sGroupName stays null.
				m_group = new CtGroup();
				m_bIsEdit = false;
				m_nGID = 0;
				m_tvMemberCount.setText("0 Contacts");
	        }
			
			if (m_etGroupName != null) {
				// Filled before the watcher is attached, so the initial text does not count as a
				// user change.
				m_etGroupName.setText(m_sGroupName);
								
				if (m_nGroupRowID != -1) {
					m_tvGroupName.setText(R.string.group_edit_view);
					m_ibDelete.setVisibility(View.VISIBLE);
				} else {
					m_tvGroupName.setText(R.string.group_new_view);
					m_ibDelete.setVisibility(View.GONE);
				}
				// beforeTextChanged clears the flag and onTextChanged/afterTextChanged set it
				// again, so any edit ends with it true.
				m_etGroupName.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						m_bChangeWasMade = true;
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						m_bChangeWasMade = false;
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						m_bChangeWasMade = true;
					}
				});
			}		
		}
	}

	/*
	 * Called when the user leaves the screen and changes
	 * were made but not saved. Give the user an option.
	 */
	public void changesMadeShowAlertDialog() {				
		// Both buttons read the redirect flags; the callers set those flags after show() returns,
		// which is still before the user can press a button.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("You've made changes, do you want to save them?");
		
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Saves; on success CreateUpdateGroupTask follows the redirect flags.
				CreateUpdateGroup();
			}
		});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				alertDialog.cancel();
				
				// Discard: changes are dropped and the screen goes to the chosen list or just
				// closes.
				if(m_bActionBarMsgRedirect){
					Intent iMessageList = new Intent(GroupEditActivity.this, MessageListActivity.class);
	                startActivity(iMessageList);
	                finish();
				}
				else if(m_bActionBarGrpRedirect){
					Intent iGroupList = new Intent(GroupEditActivity.this, GroupListActivity.class);
	                startActivity(iGroupList);
	                finish();
				} else {
					finish();
				}		            			            
			}
		});
				
		alertDialog.show();		
	}

	private void findViews() {

		// Each view is null-checked before the activity is registered as its click listener;
		// onClick then dispatches on the view id.
		m_ibAvatar = (ImageView)findViewById(R.id.photo);
		if (m_ibAvatar != null)
			m_ibAvatar.setOnClickListener(this);
		
		m_tvGroupName = (TextView)findViewById(R.id.title_group_lbl);
		
		m_etGroupName = (EditText)findViewById(R.id.id_edit_groupname);		
		
		m_ibAccept = (ImageButton)findViewById(R.id.id_btn_accept);
		if (m_ibAccept != null) {
			m_ibAccept.setOnClickListener(this);
		}
		
		m_ibDelete = (ImageButton)findViewById(R.id.id_btn_delete);
		if (m_ibDelete != null) {
			m_ibDelete.setOnClickListener(this);
		}
		
		
		m_ibCancel = (ImageButton)findViewById(R.id.id_btn_cancel);
		if (m_ibCancel != null) {
			m_ibCancel.setOnClickListener(this);
		}
		
		m_ibActBarMsgs = (ImageView)findViewById(R.id.act_bar_msg);
		if (m_ibActBarMsgs != null) {
			m_ibActBarMsgs.setOnClickListener(this);
		}
		
		
		m_ibActBarGrps = (ImageView)findViewById(R.id.act_bar_grp);
		if (m_ibActBarGrps != null) {
			m_ibActBarGrps.setOnClickListener(this);
		}
		
		m_tvMemberCount = (TextView)findViewById(R.id.number_of_contacts);
	}

	public void CreateUpdateGroup() {
		String sGroupName = null;
		
        if (m_etGroupName != null) {
        	// The cleaned text, not the raw input, is what gets validated, compared, shown and
        	// saved.
        	sGroupName = MyUtils.cleanAlphaNumString(m_etGroupName.getText().toString(),
        		"_- ");        			        
        }
                
		if (MyUtils.isEmpty(sGroupName)) {
        	Toast.makeText(this, "Please enter a Group Name.", Toast.LENGTH_SHORT).show();            
        	return;
        }
        else
		if (!MyUtils.isEmpty(sGroupName)) {
	        	if (MyLog.DEBUG) MyLog.d(TAG, "Group Name length:" + sGroupName.length());
	        	
	        	// The limit applies after cleaning: 31 remaining characters are rejected, 30 are
	        	// accepted.
	        	if (sGroupName.length() > 30) {
	        		Toast.makeText(this, "Group Name cannot be more than 30" +
	        				" characters. Please enter a Group Name.", Toast.LENGTH_LONG).show();
	        		return;
	        	}
		}
			

        // Only a new group is checked for a name clash; an edit may keep its own name.
        if (!m_bIsEdit) {
	    	CtGroup csfGroup = VmUtils.getGroupByName(m_DBHelper, sGroupName);
	    	if (csfGroup != null) {
	    		Toast.makeText(this, "Group " + sGroupName + " already exists.", Toast.LENGTH_SHORT).show();
	    		return;
			}
        }
			

		// For a new group m_sGroupName starts null, so the typed name is compared against null
		// here.
		if (MyUtils.isEqual(m_sGroupName, sGroupName))
		{
			m_bUpdateGroup = false;
		}
		else { 
			m_sGroupName = sGroupName;			
			m_bUpdateGroup = true;
			// Writes the cleaned name back into the field so that the user sees what will be
			// saved.
			m_etGroupName.setText(m_sGroupName);	        	
        }
			

		// Choosing "Remove" sets m_bAvatarChanged and clears m_bmAvatar, so nothing is encoded
		// here after a removal.
		if (m_bAvatarChanged && m_bmAvatar != null) {
			// Encode Bitmap
			ByteArrayOutputStream osBytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 is ignored.
			m_bmAvatar.compress(Bitmap.CompressFormat.PNG, 0, osBytes);
			m_abPhoto = osBytes.toByteArray();
		}
			
					
		// Queued member deletions need the request, which sends the new member list.
		if (m_arDeletedMembers.size() > 0)
			m_bUpdateGroup = true;
			

		// Nothing changed
		if ((m_bUpdateGroup == false) && (m_bAvatarChanged == false)) {

			// Even though the atts didn't change, users could be added or removed from the group
			// So if the member count is different than when we started,
			// send back a stored result
			int nMemberCount = m_DBHelper.fetchMemberCountByGroupRowId(m_nGroupRowID);

			// The "stored" extra tells the caller to refresh even though no request was sent.
			if (nMemberCount != m_nInitialMemberCount || m_arDeletedMembers.size() > 0) {									
			    Intent result = new Intent();
			    Bundle b = new Bundle();
			    b.putBoolean("stored", true);
				result.putExtras(b);
				setResult(RESULT_OK, result);
			}


			finish();
		}
		else {
			// Network and database work runs in the background; the task reports the outcome and
			// finishes the screen on success.
			new CreateUpdateGroupTask().execute();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Validates if user made any input change before going back
		if(m_bChangeWasMade || CvConstants.CHANGE_WAS_MADE){
			changesMadeShowAlertDialog();
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
	 	    // Cleared on every click, so a save computes the photo bytes fresh in
	 	    // CreateUpdateGroup; after "Remove" they stay null.
	 	    m_abPhoto = null;
		    switch (v.getId()) {        	    
	        case R.id.photo:
	        	if (MyLog.DEBUG) MyLog.d(TAG, "custom photo set: " + m_bCustomPhotoSet);
	        	
	        	// A stored or newly picked custom photo can be changed or removed; otherwise the
	        	// picker opens straight away.
	        	if (m_bCustomPhotoSet) {
	        		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        		alertDialog.setMessage("Would you like to change this group photo or remove it?");
	        		
	        		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Change", new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int whichButton)
	        			{
	        				AndroidUtils.pickPhoto(GroupEditActivity.this, ACTIVITY_RESULT_PICK_GROUP_PHOTO);
	        			}
	        		});
	        		
	        		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Remove", new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int whichButton)
	        			{
	        	  		// Shows the default image and marks the avatar as changed with no bitmap,
	        	  		// so saving sends and stores no photo.
	        	  		RotateImage rotateImage = new RotateImage();
	        	        rotateImage.setRotateImage(m_ibAvatar, R.drawable.avatar_group_default);
		                m_bmAvatar = null;
		                m_bAvatarChanged = true;
		                m_bChangeWasMade = true;
	        			}
	        		});
	        			        		
	        		alertDialog.show();
	        	}
	        	else {
					AndroidUtils.pickPhoto(this, ACTIVITY_RESULT_PICK_GROUP_PHOTO);
	        	}
	        	break;
	        case R.id.id_btn_accept:
				CreateUpdateGroup();
				break;
			case R.id.id_btn_cancel:
				// Cancel closes without the unsaved-changes prompt.
				finish();
				break;
			case R.id.act_bar_msg:		
				if(m_bChangeWasMade || CvConstants.CHANGE_WAS_MADE){
					changesMadeShowAlertDialog();
					// Set after the dialog is shown; it is read only once the user presses a
					// dialog button.
					m_bActionBarMsgRedirect = true;
				} else {
	        		Intent iMessageList = new Intent(GroupEditActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(iMessageList);
		            finish();
				}				
				break;
			case R.id.act_bar_grp:
				if(m_bChangeWasMade || CvConstants.CHANGE_WAS_MADE){
					changesMadeShowAlertDialog();
					m_bActionBarGrpRedirect = true;
				} else {
					Intent iGroupList = new Intent(GroupEditActivity.this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(iGroupList);
		            finish();
				}
				break;			
			case R.id.id_btn_delete:		
				// Deletion needs confirmation; "Yes" starts DeleteGroupTask, "No" only closes the
				// dialog.
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("Do you want to delete the group?");
				
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						new DeleteGroupTask().execute();
					}
				});
				
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						alertDialog.cancel();
					}
				});
				
				alertDialog.show();
				
				break;	
	       	default:
	       		break;
		    }

	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	
		// A cancelled pick leaves the current avatar and flags untouched.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
			case ACTIVITY_RESULT_PICK_GROUP_PHOTO:

										
				Bundle extras = data.getExtras();
				if (extras != null) {
				    // The picked image arrives as a Bitmap in the "data" extra; if it is null,
				    // nothing changes.
				    Bitmap photo = (Bitmap) extras.getParcelable("data");
		            RotateImage rotateImage = new RotateImage();
					if (photo != null) {
						m_bmAvatar = photo;
						m_bAvatarChanged = true;
						m_bChangeWasMade = true;
						if (m_ibAvatar != null) {
							rotateImage.setRotateImage(m_ibAvatar, photo);
						}
					}	
				}
				break;
					
		}
	}


	/*
	 * Create Options Menu
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return (m_optionsMenu.onCreateOptionsMenu(menu, null));
	}



	/*
	 * On Options Item Select action, call OptionsMenu utility method
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (m_optionsMenu.onOptionsItemSelected(item));
	}
	

	/*
	 * onConfigurationChanged - Called by the system when the device configuration changes
	 * while the component is running. Keeps the screen in portrait orientation.
	 * @param 	Configuration newConfig 	- new config param
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		// Locks the screen to portrait whenever the configuration changes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * CreateUpdateGroupTask
	 * Create or Update the Group plus Avatar if changed
	 */	
	private class CreateUpdateGroupTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog	m_dialogProgress = null;
		
		@Override
		protected void onPreExecute() {
			// Progress ProgressDialog
			try {
				String sMsg;
						
				if (m_bIsEdit)
					sMsg = "Updating Group ...";
				else
					sMsg = "Creating Group ...";

				// Shown on the UI thread before the background call; a failure to show it is only
				// logged.
				m_dialogProgress = ProgressDialog.show(GroupEditActivity.this, "", sMsg, true);
			} catch (Exception e) {
				if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:" + e);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean bSuccess) {
			
			if (m_dialogProgress != null) {
				try {						
					m_dialogProgress.dismiss();
					
				} catch (Exception ex) {
					if (MyLog.ERROR) MyLog.e(TAG, "Couldn't dismiss dialog e:" + ex);
				}
			}
			String sMsg;
			if (bSuccess) {														
			    Intent result = new Intent();
			    Bundle b = new Bundle();
			    b.putBoolean("stored", true);
			    // The saved name is returned so that the caller can show it.
			    if (m_sGroupName != null)
			    	b.putString("groupname", m_sGroupName);
				result.putExtras(b);
				
				// With a redirect, the target list is started and no result is set; otherwise the
				// caller gets RESULT_OK with the stored extras.
				if(m_bActionBarMsgRedirect){
					Intent iMessageList = new Intent(GroupEditActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(iMessageList);
		            finish();
				}
				else if(m_bActionBarGrpRedirect){
					Intent iGroupList = new Intent(GroupEditActivity.this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(iGroupList);
		            finish();
				} else {
					setResult(RESULT_OK, result);
					finish();
				}				
			} else {
				// On failure the screen stays open with its fields and flags intact, so the user
				// can retry.
				if (m_bIsEdit)
					sMsg = "There was a problem updating your group. Please try again.";
				else
					sMsg = "There was a problem creating your group. Please try again.";

				Toast.makeText(GroupEditActivity.this, sMsg, Toast.LENGTH_LONG).show();
		    }

		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Uses the flags and photo bytes prepared by CreateUpdateGroup on the UI thread.
			return (createUpdateGroup_NO_UI());
		}

	}	
	
	/**
	 * DeleteGroupTask
	 * Delete the Group with gid
	 */	
	private class DeleteGroupTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog	m_dialogProgress = null;
		
		@Override
		protected void onPreExecute() {
			// Progress ProgressDialog
			try {
				m_dialogProgress = ProgressDialog.show(GroupEditActivity.this, "", "Deleting Group ...", true);
			} catch (Exception e) {
				if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:" + e);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean bDeleted) {
			
			if (m_dialogProgress != null) {
				try {						
					m_dialogProgress.dismiss();
					
				} catch (Exception ex) {
					if (MyLog.ERROR) MyLog.e(TAG, "Couldn't dismiss dialog e:" + ex);
				}
			}
			
			if (bDeleted) {										
			    Intent result = new Intent();
			    Bundle b = new Bundle();
			    // The "deleted" extra tells the caller that the group is gone.
			    b.putBoolean("deleted", true);
				result.putExtras(b);
				setResult(RESULT_OK, result);
				finish();				
			} else {
				String sMsg = "There was a problem deleting your group. Please try again.";
				Toast.makeText(GroupEditActivity.this, sMsg, Toast.LENGTH_LONG).show();
		    }

		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bResult = false;
			
			// The server delete comes first; the local row is removed only after it succeeds.
			CtDeleteGroupResponse oDelGrpResp = TPSVMRequest.deleteGroup(GroupEditActivity.this, m_nGID);
				
			if (oDelGrpResp != null && oDelGrpResp.isSuccess()) {
				// A failed local delete is tried once more; the task returns true only if a local
				// delete succeeded.
				bResult = m_DBHelper.deleteGroup(m_nGroupRowID);
				if (bResult == false) {
					if (MyLog.ERROR) MyLog.e(TAG, "delete:failed to delete groupRow=" + m_nGroupRowID);
			
					bResult = m_DBHelper.deleteGroup(m_nGroupRowID);
					
					if (bResult == false) {
						if (MyLog.ERROR) MyLog.e(TAG, "delete:failed again to delete groupRow=" + m_nGroupRowID);
					}
					else
						if (MyLog.DEBUG) MyLog.d(TAG, "delete:deleted on 2nd attempt groupRow=" + m_nGroupRowID);	

				}
				
			} else {				
				// Server failure leaves the local row in place and returns false.
				if (MyLog.ERROR) MyLog.e(TAG, "delete:failed to delete groupRow=" + m_nGID);
			}
	
			return (bResult);
		}

	}	
}
