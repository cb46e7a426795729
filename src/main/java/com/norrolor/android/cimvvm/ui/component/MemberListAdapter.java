package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows members in a list backed by the list it was given, so removing an item changes the
 * caller's list.
 */
public class MemberListAdapter extends ArrayAdapter <Member>{

	private static final String TAG = "MemListAdapt";	

	Context m_context = null;
	private LayoutInflater m_Inflater;
	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance should be used only on
	 * the UI thread.
	 */
	private static final DateFormat m_displayFmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	private ArrayList<Member> m_arListMember;
	
	// OnClickListener for onClickDelete
	private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    
	    	Member member = null;
	        // Delete buttons get no tag in getView, so holder is null when this listener is used.
	        // The view's own tag is what holds the ViewHolder.
	        final ViewHolder holder = (ViewHolder) v.getTag();
	    	if ( holder != null )
	    		member = m_arListMember.get(holder.nPosition);
	    	if ( member != null ) {
	    		Toast.makeText(m_context, "Deleting Number=" + member.getNameNumber(), Toast.LENGTH_SHORT).show();
	    		// Removes straight from the backing list and does not call notifyDataSetChanged,
	    		// so the list view keeps the old row until it is refreshed.
	    		m_arListMember.remove(holder.nPosition);
	    	}	
	    	else {
	    		Toast.makeText(m_context, "Not Deleting ", Toast.LENGTH_SHORT).show();
	    	}
	    }
	};
	
  // Constructor
	// ========================================================================================
	public MemberListAdapter(Context context, int viewResourceId,
			ArrayList<Member> arListMember) 
	{
		super(context, viewResourceId, arListMember);

		m_context = context;
		m_arListMember = arListMember;
	    this.m_Inflater = LayoutInflater.from(context);
	    // Specify the adapter to automatically notify the UI thread when data is changed.
	    this.setNotifyOnChange(true);
	}
	// ========================================================================================
	
	public void setArrayList(ArrayList<Member> arListMember) {
		// Replaces the backing list; getCount and getItem read m_arListMember, not the list held
		// by the ArrayAdapter superclass.
		m_arListMember = arListMember;
		notifyDataSetChanged();
	}
	
	// ========================================================================================
	@Override
	public int getCount() {
		return m_arListMember.size();
	}
	@Override
	public Member getItem(int position) {
		return m_arListMember.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an item is removed and cannot be used as stable
		// identities.
		return position;
	}
	// ========================================================================================	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
	        
		View view = convertView;
	    final ViewHolder holder;
	    
	    // When convertView is not null, we can reuse it directly, there is no need
	    // to reinflate it. We only inflate a new View when the convertView supplied
	    // by ListView is null.
	
	    if (convertView == null) {	        
	        view = m_Inflater.inflate(R.layout.member_list_item, null);

	        // Creates a ViewHolder and store references to the children views
	        // we want to bind data to.
	        holder = new ViewHolder();
	        holder.ivPhoto = (ImageView) view.findViewById(R.id.photo);
	        holder.tvNameNumber = (TextView) view.findViewById(R.id.name_number);
	        holder.ibDelete = (ImageButton) view.findViewById(R.id.delete_btn);
	        // nPosition is set only when the row is first inflated, so it becomes out of date once
	        // the row is recycled for another position.
	        holder.nPosition = position;
	        view.setTag(holder);
	        
	    } else {
	    	// Get the ViewHolder back to get fast access to the TextViews.
	        holder = (ViewHolder) view.getTag();
	    }
	
	    // Bind the data with the holder.	        
	    Member member = m_arListMember.get(position);
	        
	    //Attach event handler code
	    holder.ibDelete.setOnClickListener(new OnMyButtonClickListener2(this, position, member));
	    
	    if ( member != null && holder != null ) {
    		if ( holder.ivPhoto != null ){
    			long lContactId = member.getContactId();
    			Bitmap bmPhoto = AndroidUtils.getPhotoFromContact(m_context, lContactId);
    			if ( bmPhoto != null ){
    				holder.ivPhoto.setImageBitmap(bmPhoto);
    				holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}
        		else {
        			holder.ivPhoto.setImageResource(R.drawable.avatar_contact_default);
        		}
    		}    		
    		if ( holder.tvNameNumber != null ) {
    			String sValue = member.getNameNumber();
    			holder.tvNameNumber.setText(MyUtils.STR(sValue));
    		}
    	}	
	    return view;
	}
	// ========================================================================================
	
	static class ViewHolder {
		ImageView 		ivPhoto;
		TextView  		tvNameNumber;
		ImageButton		ibDelete;
		int 			nPosition ;					// Position at which the view was created
	}
}
