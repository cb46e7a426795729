/*
 * Binds a cursor of group-member rows to list items that show a contact badge, a name or number,
 * and a delete button. bindView reads the member row id and contact id from columns 0 and 1 and
 * resolves a Member through the contacts provider. The photo comes from the contact; failing that,
 * from avatar bytes stored in the database under an id looked up by display name; failing that,
 * from a default drawable. A delete click only marks the member: OnMyButtonClickListener adds its
 * row id to the caller's list, strikes through the text, hides the button and recomputes the count
 * label. The group cursor, that list and the opened DBHelper are shared by the adapter and its
 * listeners.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.screen.GroupDetailActivity;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

public class MemberListCursorAdapter extends CursorAdapter {

	private static final String TAG = "MemListCurAdapt";		

	Context 		m_context;
	private LayoutInflater m_Inflater;
	Cursor       	m_cMembers = null;
	Cursor    		m_cGroup = null;
	/**
	 * Owned by the caller. Row ids of members marked for deletion are added here, and its size is
	 * subtracted from the stored member count.
	 */
	ArrayList       m_arDeletedMemberList;
	
	TextView        m_tvMemberCount = null;
	/**
	 * Overwritten on every bind; each listener keeps its own copy, so a click always refers to the
	 * row that was bound.
	 */
	private int     m_nRowID = 0;
	int             m_nGroupId = 0;
	DBHelper		m_oDBHelper;		
	
	// OnClickListener for onClickDelete
	private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {	    
	    	
	    	//Pls assign delete code here
	    	Toast.makeText(m_context, "Deleting", Toast.LENGTH_SHORT).show();

	    }
	};

	// Constructor
	// ========================================================================================
	public MemberListCursorAdapter(Context context, Cursor cGroup, Cursor cMembers
			, TextView tvMemberCount
			, ArrayList arDeletedMemberList
			) 
	{
		// Passing false turns off automatic requery.
		super(context, cMembers, false);
		m_context = context;
		this.m_Inflater = LayoutInflater.from(context);		
		this.m_cMembers = cMembers;
		this.m_cGroup = cGroup;		
		this.m_tvMemberCount = tvMemberCount;
		m_arDeletedMemberList = arDeletedMemberList;
		// The shared DBHelper is opened once here and used by bindView and by every listener.
		m_oDBHelper       = DBHelper.getInstance(m_context);
		m_oDBHelper.open();		
	}

	public void updateGroupCursor(Cursor cGroup)
	{
		// Only listeners created after this call see the new cursor, because each listener keeps
		// the reference it was given.
		m_cGroup = cGroup;
	}
		
	@Override	
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = m_Inflater.inflate(R.layout.member_list_item, null);

		// Creates a ViewHolder and store references to the children views
		// we want to bind data to.
		ViewHolder holder = new ViewHolder();
		holder.llPhotoFrame = (LinearLayout) view.findViewById(R.id.photo_frame);
		holder.ivPhoto = (QuickContactBadge) view.findViewById(R.id.photo);
		holder.tvNameNumber = (TextView) view.findViewById(R.id.name_number);
		holder.ibDelete = (ImageButton) view.findViewById(R.id.delete_btn);
		holder.bIsEdit = true;		

		// Exact class match: only GroupDetailActivity itself hides the delete button, and a
		// subclass would keep it.
		Class<? extends Context> sClass = context.getClass();
		if ( sClass.equals(GroupDetailActivity.class) )
		{
			holder.ibDelete.setVisibility(View.GONE);
			holder.bIsEdit = false;
		}
		view.setTag(holder);		        
		
		return view;
	}
	// ========================================================================================	

	@Override
	public void bindView(View view, Context context, Cursor cMember) {	

		final String METHOD_TAG = TAG;
		if ( MyLog.DEBUG ) MyLog.d(METHOD_TAG, "bindView");
	    ViewHolder holder = (ViewHolder) view.getTag();
	        
	    // Bind the data with the holder.	  
	    m_nRowID = cMember.getInt(0);						// Member row id is the first column
	    int nContactId = cMember.getInt(1);					// ContactId is the second column
	    // STEP 1 : Create reference to ContentResolver
	    ContentResolver cr =  context.getContentResolver();
	    // STEP 2 : Fetch member "using contact uri"
		Member member = VmUtils.getMember(cr, Member.getContactUri(nContactId));

	    // A new listener is attached on every bind because views are recycled, so it carries this
	    // row's id, member and holder.
	    holder.ibDelete.setOnClickListener(new OnMyButtonClickListener(context, m_cGroup, m_cMembers, m_nRowID, member, holder));    
	    
	    // Make all components visible
	    if ( holder.llPhotoFrame != null )
	    	holder.llPhotoFrame.setVisibility(View.VISIBLE);
		if ( holder.ivPhoto != null )
    		holder.ivPhoto.setVisibility(View.VISIBLE);    		
		if ( holder.tvNameNumber != null ) 
			holder.tvNameNumber.setVisibility(View.VISIBLE);
		if ( holder.ibDelete != null ) {
			// Visibility is reset on every bind because a click may have hidden the button on a
			// view that is now reused for another row.
			if ( holder.bIsEdit ) holder.ibDelete.setVisibility(View.VISIBLE);
			else holder.ibDelete.setVisibility(View.GONE);
		}		    
	    
	    if ( member != null && holder != null ) {
    		if ( holder.ivPhoto != null ) {
    			long lContactId = member.getContactId();
    			Bitmap bmPhoto = AndroidUtils.getPhotoFromContact(context, lContactId);
    			RotateImage rotateImage = new RotateImage();
    			String sNumber = "";
    			if ( member.hasNumber() )
    				sNumber = member.getNumber();
    			if ( MyLog.DEBUG ) MyLog.d(METHOD_TAG, "Member Number=" + sNumber );
    			QuickContactBadge qcBadge = (QuickContactBadge)view.findViewById(R.id.photo);
    			// Links the badge to the member's phone number, which is empty when the member has
    			// none.
    			qcBadge.assignContactFromPhone(sNumber, true);
    			qcBadge.setMode(ContactsContract.QuickContact.MODE_SMALL);

    			if ( bmPhoto == null ) {
	    	        
	    			// Opens the helper again if it is ever cleared.
	    			if ( m_oDBHelper == null ) {
		    			m_oDBHelper       = DBHelper.getInstance(m_context);
		    			m_oDBHelper.open();	    			
	    			}
	    			//get displayname
	    			String sDisplayName = member.getDisplayName();
	    			String sFacebookID = m_oDBHelper.fetchFacebookIDByName(sDisplayName);
    				// Without a stored id for this display name, the default avatar is used.
    				if ( !MyUtils.isEmpty(sFacebookID) ) {	    		  
	    				byte[] abAvatar =  m_oDBHelper.fetchFriendAvatarByFacebookID(sFacebookID);
	    				if ( abAvatar != null ) {
	    					// Create Bitmap from Bytearray
	    					bmPhoto = BitmapFactory.decodeByteArray(abAvatar, 0, abAvatar.length);
	    				}		    				
    				} // End-Of-If	    				
    			} // End-Of-If bmPhoto == null
    			
    			if ( bmPhoto != null )
    				rotateImage.setRotateImage(holder.ivPhoto, bmPhoto);
        		else {
        			rotateImage.setRotateImage(holder.ivPhoto, R.drawable.avatar_contact_default);
        		}
    		}    		
    		if ( holder.tvNameNumber != null ) {
    			String sValue = member.getNameNumber();
    			holder.tvNameNumber.setText(MyUtils.STR(sValue));
    		}
    	}
	    else {
    		// Bind the data with the holder.	        
	    	if ( holder != null ) {
	    		// A null member still resets the row, so a recycled view does not keep the
	    		// previous member's photo and text.
	    		if ( holder.ivPhoto != null ) {
	    			RotateImage rotateImage = new RotateImage();
	    			rotateImage.setRotateImage(holder.ivPhoto, R.drawable.avatar_contact_default);
	    		}
	    		if ( holder.tvNameNumber != null ) {
	    			holder.tvNameNumber.setText("");
	    		}
	    	}
	    }
	}
	// ========================================================================================
	final class OnMyButtonClickListener implements View.OnClickListener {

		/**
		 * Shadows the adapter's TAG inside this listener.
		 */
		private static final String TAG = "memOnclickList";

		private Context  m_context;
		private ArrayAdapter<Member> m_adapter;
		private Member   m_member;
		private ViewHolder m_holder;
		private int      m_nMemberRowID = 0;
		private Cursor 	 m_cMembers = null;
		private Cursor 	 m_cGroup = null;

		public OnMyButtonClickListener(Context context, Cursor cGroup, Cursor cMembers, int nMemberRowID, Member member
				, ViewHolder holder) 
		{
			m_context = context;
			m_nMemberRowID = nMemberRowID;
			m_cGroup = cGroup;
			m_cMembers = cMembers;
			m_member = member;
			m_holder = holder;
		}

		private class DeleteMemberAsyncTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				// Reads the row the group cursor is currently on, then sends the member list built
				// from the database, with the stored handle and PIN, through
				// CtRequest.updateMembers.
				int nGroupRowId = m_cGroup.getInt(0);	// Group row id is the first column
				int nGroupId = m_cGroup.getInt(1);
				// Create GroupMember string from all members of current group 
				String sMembers = VmUtils.getMemberList(m_oDBHelper, nGroupRowId);

				// STEP 4: Update members on Network
                String sLogin = TPSVMPreference.getUserHandle(m_context);
                String sPwd   = TPSVMPreference.getPIN(m_context);
				CtRequest.updateMembers(sLogin, sPwd, nGroupId, sMembers);

				return null;
			}

			protected void onPostExecute(Integer nFetchCount) {
			}
		}	

		@Override
		public void onClick(View v) {

			// mark text in strikethru
			final String METHOD_TAG = TAG;
			String sMemberNameNumber = "";
			if ( m_member != null )
				sMemberNameNumber = MyUtils.STR(m_member.getNameNumber());

			if ( MyLog.DEBUG ) MyLog.d(METHOD_TAG, "onListItemClick: member=" + sMemberNameNumber);

			// Step 1 : Remember the deleted member row
			if ( m_arDeletedMemberList != null )
				m_arDeletedMemberList.add(m_nMemberRowID);

			// STEP 1 : Strike through the name
			if ( m_holder.tvNameNumber != null ) {
				// OR-ing in the strike-through flag keeps the text's existing paint flags.
				m_holder.tvNameNumber.setPaintFlags(m_holder.tvNameNumber.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
				// A global flag that records that the group was edited.
				CvConstants.CHANGE_WAS_MADE = true;
			}

			// STEP 2: Hide the delete button

			if ( m_holder.ibDelete != null ) {
				m_holder.ibDelete.setVisibility(View.GONE);    			
			}
			
			//if delete, get the member count and update the views.
			if ( m_tvMemberCount != null ) {
				try {
					int nGroupRowId = m_cGroup.getInt(0);	// Group row id is the first column
					// For example, 5 stored members with 2 marked gives "3 Contacts", and exactly
					// 1 gives "1 Contact"; a failure is only logged, and the label is left
					// unchanged.
					int nMemberCount = m_oDBHelper.fetchMemberCountByGroupRowId(nGroupRowId);
					//subtract the members marked as deleted.
					if ( m_arDeletedMemberList != null ) 
						nMemberCount = nMemberCount - m_arDeletedMemberList.size();
					String sText = "";
					if ( nMemberCount == 1 )
						sText = nMemberCount + " " + "Contact";
					else
						sText = nMemberCount + " " + "Contacts";
					m_tvMemberCount.setText(sText);
				}
				catch ( Exception ex ) {
					if ( MyLog.VERBOSE ) MyLog.v(METHOD_TAG, "onClick failed to update MemberCount MemberRowId" + m_nMemberRowID + " ex:" + ex);
				}				
			}		

			if ( MyLog.VERBOSE ) MyLog.v(METHOD_TAG, "onItemClick deleting at MemberRowId" + m_nMemberRowID);
		}		
	}

	static class ViewHolder {
		/**
		 * False when the hosting context is GroupDetailActivity; bindView then keeps the delete
		 * button hidden.
		 */
		boolean bIsEdit;
		LinearLayout llPhotoFrame;
		QuickContactBadge ivPhoto;
		TextView tvNameNumber;
		ImageButton ibDelete;
	}
}
