/*
 * Shows a list of CSFMessage items, one row per message with a contact photo, the caller's name or
 * number, the annotation text and a short date. The adapter keeps its own list reference,
 * m_arListMesg, and getCount, getItem and getView all read that reference, so setArrayList changes
 * what is shown without touching the list given to ArrayAdapter. For each row it draws, getView
 * looks up the caller number as a Member through VmUtils. When no member matches, it falls back to
 * the default avatar and the raw number.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.csf.CSFMessage;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;
import java.util.Date;

public class MessageListAdapter extends ArrayAdapter<CSFMessage>
{
    private static final String TAG = "MsgListAdapt";

    /**
     * Kept for the per-row member lookup and photo load in getView.
     */
    Context m_context; 
    private LayoutInflater m_Inflater;
    private ArrayList<CSFMessage> m_arListMesg;
    /**
     * Empty list used when the constructor receives null, so that getCount returns 0 and never
     * dereferences null.
     */
    protected ArrayList<CSFMessage> m_arEmptyMsgList = new ArrayList<CSFMessage>();

    public MessageListAdapter(Context context, int viewResourceId, ArrayList<CSFMessage> arListMesg)
    {
        super(context, viewResourceId, arListMesg);
        m_context = context;
        // A null list is replaced by the empty list. A non-null list is shared with the caller
        // rather than copied.
        if (arListMesg == null) {
            m_arListMesg = m_arEmptyMsgList;
        } else {
            m_arListMesg = arListMesg;
        }
        m_Inflater = LayoutInflater.from(context);
        
        // With this on, ArrayAdapter's own add, insert, remove and clear calls notify the attached
        // list view automatically.
        setNotifyOnChange(true); 
    }

   /**
    * The argument must be non-null, because unlike the constructor this method stores it as given.
    * notifyDataSetChanged then makes the list view call getCount and getView again against the new
    * list.
    */
   public void setArrayList(ArrayList<CSFMessage> arListMesg) 
   {
        m_arListMesg = arListMesg;
        notifyDataSetChanged(); 
    }

    public int getCount() 
    {
        return m_arListMesg.size();
    }
	
    public CSFMessage getItem(int position)
    {
        return m_arListMesg.get(position);
    }
	    
    /**
     * The id is simply the position, so it is not stable when items are inserted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }
	
    /**
     * Uses the view-holder pattern: child views are looked up only when a row is inflated, and
     * recycled rows reuse the holder stored in their tag.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_Inflater.inflate(R.layout.message_list_item, null);

            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.photo);
            holder.tvNameNumber = (TextView) convertView.findViewById(R.id.name_number);
            holder.tvTrans = (TextView) convertView.findViewById(R.id.transcription);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.date_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CSFMessage mesg = m_arListMesg.get(position);
                       
        // A null message leaves the inflated or recycled row as it is.
        if ((mesg != null) && (holder != null)) { 
            String sNumber = mesg.getCallerID();
            // The lookup result is shared by the photo branch and the name branch below.
            Member member = VmUtils.getMemberFromNumber(m_context, null, sNumber);
            if (MyLog.DEBUG) {MyLog.d(TAG, "getView:num="+MyUtils.STR(sNumber)); }
            if (holder.ivPhoto != null) {
                // Order of checks: an empty number or an unknown caller gets the default avatar. A
                // known member shows its photo, or the default avatar when VmUtils returns no
                // bitmap.
                if (MyUtils.isEmpty(sNumber)) {
                    holder.ivPhoto.setImageResource(R.drawable.avatar_contact_default);
                } else if (member == null) {
                    holder.ivPhoto.setImageResource(R.drawable.avatar_contact_default);
                } else {
                    Bitmap bmPhoto = VmUtils.getPhotoFromMember(m_context, member);
                    if (bmPhoto != null) {
                        holder.ivPhoto.setImageBitmap(bmPhoto);
                    } else {
                        holder.ivPhoto.setImageResource(R.drawable.avatar_contact_default);
                    }
                }
            }                
            if (holder.tvNameNumber != null) {
                // Text order: empty number gives blank text, an unknown caller gives the number,
                // and a member gives the display name, falling back to the number when the name is
                // empty. Every value passes through MyUtils.STR with 14.
                if (MyUtils.isEmpty(sNumber)) {
                    holder.tvNameNumber.setText("");
                } else if (member == null) {
                    holder.tvNameNumber.setText(MyUtils.STR(sNumber, 14));
                } else {
                    String sName = member.getDisplayName();
                    if (MyUtils.isEmpty(sName)) {
                        holder.tvNameNumber.setText(MyUtils.STR(sNumber, 14));
                    } else {
                        holder.tvNameNumber.setText(MyUtils.STR(sName, 14));
                    }
                }
            }                

            if (holder.tvTrans != null) {
                holder.tvTrans.setText(MyUtils.STR(mesg.getAnnotation()));
            }
            if (holder.tvDateTime != null) {
                // Shown in MyUtils.getShortDate form, wrapped by STR.
                Date oDate = mesg.getDate();
                holder.tvDateTime.setText(MyUtils.STR(MyUtils.getShortDate(oDate)));
            }
            
        }                

        return convertView;
    }
    
    /**
     * Caches the four child views so that findViewById runs only when a row is inflated.
     */
    static class ViewHolder
    {
        ImageView ivPhoto;
        TextView tvNameNumber;
        TextView tvTrans;
        TextView tvDateTime;
    }

}
