/*
 * Binds rows of a message cursor to list items. Each row shows the caller's contact name and
 * photo, an unread colour, urgent, private and star markers, a transcription line and a date, plus
 * group section headers when the list is sorted by group. getView replaces CursorAdapter's usual
 * flow: it inflates through getView_newView, moves m_cursor to the row and fills the row in
 * getView_bindView. As a result, m_cursor is the cursor that gets read, and bindView stays empty.
 * m_bHasTranscription chooses both the row layout and the date format. Each bind resolves the
 * caller through VmUtils.findContact, using the DBHelper opened in the constructor.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.Date;

public class MessageListCursorAdapter extends CursorAdapter
{
    private static final String TAG = "MsgListCurAdapt";

    
    Context m_context; 
    /**
     * The cursor that getView positions and reads. It is set by the constructor and by
     * myChangeCursor.
     */
    Cursor m_cursor;
    /**
     * Chooses the row layout in getView_newView, whether the transcription text is filled, and
     * whether dates show as time-or-date or as a full short date.
     */
    boolean m_bHasTranscription;    
    private LayoutInflater m_Inflater;
    /**
     * Opened once in the constructor and passed to VmUtils.findContact on every bind.
     */
    private DBHelper m_DBHelper = null;
    /**
     * Only the value 3 changes behaviour in this class: it turns on group section headers. Any
     * other value hides them.
     */
    private int m_nSortMode = 1;
    private String m_sPreviousGroupName = "";

    public MessageListCursorAdapter(Context context, Cursor c, boolean bHasTranscription)
    {
        // The false flag turns off CursorAdapter's automatic requery.
        super(context, c, false);
        m_context = context;
        m_cursor = c;
        m_bHasTranscription = bHasTranscription;
        m_Inflater = LayoutInflater.from(context);
        m_DBHelper = DBHelper.getInstance(context); 
        // The helper must be open before the first bind, since every row's contact lookup goes
        // through it.
        m_DBHelper.open();
    }
    
    public void setSortMode(int nSortMode) {
        m_nSortMode = nSortMode;
    }

    /**
     * Only swaps the field; the cursor held by CursorAdapter is untouched. getCount is not
     * overridden, so the row count still comes from CursorAdapter's cursor, and the two must agree
     * in row count for moveToPosition in getView to land on real rows.
     */
    public void myChangeCursor(Cursor newCursor) {
        m_cursor = newCursor;
    }

    /**
     * Always inflates the transcription layout and never fills tvUrgent, tvPrivate or
     * ivMessageType. The getView in this class does not call it.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = m_Inflater.inflate(R.layout.message_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.ivPhoto = (QuickContactBadge) v.findViewById(R.id.photo);
        holder.tvNameNumber = (TextView) v.findViewById(R.id.name_number);
        holder.tvTrans = (TextView) v.findViewById(R.id.transcription);
        holder.ivStar = (ImageView) v.findViewById(R.id.star);
        holder.tvDateTime = (TextView) v.findViewById(R.id.date_time);
        holder.tvSectionHeader = (TextView) v.findViewById(R.id.section_header);
        v.setTag(holder);
        return v;
    }

    /**
     * Reuses convertView when given, since both layouts carry the same holder type in their tag.
     */
    public View getView(int nPosition, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null) {
            view = getView_newView(parent);
        } else {
            view = convertView;
        }
        // The cursor must be moved to the row on every call. getView_bindView reads the current
        // row, and in sort mode 3 it leaves the cursor on the previous row.
        m_cursor.moveToPosition(nPosition);
        
        getView_bindView(nPosition, view, m_cursor);
        return view;
    }

    public View getView_newView(ViewGroup parent) {
        View view;
        // A holder field stays null when the chosen layout has no view with that id. This is why
        // most uses in getView_bindView are null-checked.
        if (m_bHasTranscription) {
            view = m_Inflater.inflate(R.layout.message_list_item, parent, false);
        } else {
            view = m_Inflater.inflate(R.layout.message_list_item_no_trans, parent, false);
        }

        ViewHolder holder = new ViewHolder();
        holder.ivPhoto = (QuickContactBadge) view.findViewById(R.id.photo);
        holder.tvNameNumber = (TextView) view.findViewById(R.id.name_number);
        holder.tvTrans = (TextView) view.findViewById(R.id.transcription);

         holder.tvUrgent = (TextView) view.findViewById(R.id.tvUrgent);
         holder.tvPrivate = (TextView) view.findViewById(R.id.tvPrivate);
        holder.ivStar = (ImageView) view.findViewById(R.id.star);
        holder.tvDateTime = (TextView) view.findViewById(R.id.date_time);
        holder.tvSectionHeader = (TextView) view.findViewById(R.id.section_header);
        holder.ivMessageType = (ImageView) view.findViewById(R.id.msg_type_icon);
        view.setTag(holder);
        return view;
    }

    /**
     * Left empty on purpose, because binding happens in getView_bindView, called from getView.
     */
    public void bindView(View v, Context context, Cursor cursor) {
    }

    /**
     * Reads every column by name from the row the cursor is on, so the cursor must already sit on
     * nPosition.
     */
    public void getView_bindView(int nPosition, View view, Cursor cMessage) {
        int nID = VmUtils.getInt(cMessage, "_id");
        ViewHolder holder = (ViewHolder) view.getTag();
        String sNumber = VmUtils.getString(cMessage, "caller_id");
        String sMsgID = VmUtils.getString(cMessage, "mid");
        String sMsgState = VmUtils.getString(cMessage, "state");
        String sMsgType = VmUtils.getString(cMessage, "type");
        String sS2T = VmUtils.getString(cMessage, "s2t");
        boolean bDisplayItalics = false;
        // A missing s2t value keeps normal type. The codes HA, LE, CT, ER and PE switch the
        // transcription to italics, and any other code leaves it normal.
        if (MyUtils.isEmpty(sS2T)) {
            bDisplayItalics = false;
        } else if (sS2T.equalsIgnoreCase("HA")) {
            bDisplayItalics = true;
        } else if (sS2T.equalsIgnoreCase("LE")) {
            bDisplayItalics = true;
        } else if (sS2T.equalsIgnoreCase("CT")) {
            bDisplayItalics = true;
        } else if (sS2T.equalsIgnoreCase("ER")) {
            bDisplayItalics = true;
        } else if (sS2T.equalsIgnoreCase("PE")) {
            bDisplayItalics = true;
        }
        
        int nSysMsg = VmUtils.getInt(cMessage, "sysmsg");
        boolean bSysMsg = false;
        if (nSysMsg == 1) bSysMsg = true;
        // A system message (sysmsg equal to 1) is always shown in italics, whatever its s2t code.
        if (bSysMsg) bDisplayItalics = true;

        
        // Every state other than "Read" (case-insensitive), including a missing state, counts as
        // new.
        boolean bMessageIsNew = true;
        if (MyUtils.isEqualIgnoreCase(sMsgState, "Read")) {
            bMessageIsNew = false;
        }
        
        int nFlag = VmUtils.getInt(cMessage, "flag");
        boolean bFlag = false;
        if (nFlag == 1) bFlag = true;
        
        if (MyLog.VERBOSE) { MyLog.v(TAG, "bindView:sMsgID="+MyUtils.STR(sMsgID)+" MsgState="+MyUtils.STR(sMsgState)+" id="+nID); }
        
        String sFirstName = null;
        String sLastName = null;
        Bitmap bmPhoto = null;
        // A null result leaves the first name, last name and photo null, so the row falls back to
        // the default avatar and the raw number.
        VmUtils.ContactDisplayInfo cdi = VmUtils.findContact(m_context, sNumber, m_DBHelper);
        if (cdi != null) {
            sFirstName = cdi.m_sFirstName;
            sLastName = cdi.m_sLastName;
            bmPhoto = cdi.m_bmPhoto;
        }
        
        if (holder.ivPhoto != null) {
            RotateImage rotateImage = new RotateImage();
            if (bmPhoto == null) {
                rotateImage.setRotateImage(holder.ivPhoto, R.drawable.avatar_contact_default);
            } else {
                rotateImage.setRotateImage(holder.ivPhoto, bmPhoto);
            }
        }                
        // This finds the same photo view that is held in ivPhoto. With lazy lookup set to true,
        // the badge resolves the phone number only when it is tapped, not during binding.
        QuickContactBadge qcBadge = (QuickContactBadge) view.findViewById(R.id.photo); 
        if (qcBadge != null) {
            qcBadge.assignContactFromPhone(sNumber, true);
            qcBadge.setMode(ContactsContract.QuickContact.MODE_SMALL);
        }
        // The message-type icon is shown only when the type is exactly "video".
        if (holder.ivMessageType != null) {
            if (MyUtils.isEqual(sMsgType, "video")) {
                holder.ivMessageType.setVisibility(View.VISIBLE);
            } else {
                holder.ivMessageType.setVisibility(View.GONE);
            }
        }
        // An empty number gives blank text. Otherwise the contact's first and last names are
        // joined with a space, or the number is shown when neither name is present. New messages
        // get the blue rgb(0, 175, 238) and read ones black.
        if (holder.tvNameNumber != null) {
            if (MyUtils.isEmpty(sNumber)) {
                holder.tvNameNumber.setText("");
            } else if (MyUtils.notEmpty(sFirstName) || MyUtils.notEmpty(sLastName)) {
                holder.tvNameNumber.setText(MyUtils.STR(sFirstName) + " " + MyUtils.STR(sLastName));
                if (bMessageIsNew) {
                    holder.tvNameNumber.setTextColor(Color.rgb(0, 175, 238));
                } else {
                    holder.tvNameNumber.setTextColor(Color.rgb(0, 0, 0));
                }
            } else {
                holder.tvNameNumber.setText(MyUtils.STR(sNumber));
                if (bMessageIsNew) {
                    holder.tvNameNumber.setTextColor(Color.rgb(0, 175, 238));
                } else {
                    holder.tvNameNumber.setTextColor(Color.rgb(0, 0, 0));
                }
            }           
        }
        
        int iPrivate = 0;
        String sPriority = VmUtils.getString(cMessage, "priority");
        boolean bUrgent = false;
        // Only the priority "urgent", compared without regard to case, marks the row urgent.
        if (MyUtils.notEmpty(sPriority) && sPriority.equalsIgnoreCase("urgent"))
            bUrgent = true;
        
        iPrivate = VmUtils.getInt(cMessage, "private");

        if (holder.tvUrgent != null) {
            if (bUrgent) {
                holder.tvUrgent.setVisibility(View.VISIBLE);
            } else {
            	// INVISIBLE keeps the marker's space in the layout, so the neighbouring views do
            	// not shift between rows.
            	holder.tvUrgent.setVisibility(View.INVISIBLE); //instead of GONE
            }
        }
        if (holder.tvPrivate != null) {
            if (iPrivate > 0) {
                holder.tvPrivate.setVisibility(View.VISIBLE);
            } else {
            	holder.tvPrivate.setVisibility(View.INVISIBLE); //instead of GONE
            }
        }
        if (bFlag) {
            if (holder.ivStar != null) {
                holder.ivStar.setImageResource(R.drawable.ico_star_on_sm);
                holder.ivStar.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.ivStar != null) {
                holder.ivStar.setVisibility(View.INVISIBLE); //instead of GONE
            }
        }
        
        if (holder.tvTrans != null) {
            if (m_bHasTranscription) {
                String sAnnotation = VmUtils.getString(cMessage, "annotation");

                // if S2T is PE, always display the pending transcription text
                if ("PE".equalsIgnoreCase(sS2T)) {
                    sAnnotation = m_context.getString(R.string.transcription_pending);
                }
                
                String sIndent = "\t\t\t";
                // Three tabs are prepended whenever any of the private, urgent or star markers is
                // on. For example, private=0, not urgent and flag=0 gives no indent, while flag=1
                // alone gives the tabs.
                if (iPrivate == 0 && !bUrgent && !bFlag) {
                	sIndent = "";
                }
                
                // Both branches set the typeface, so a recycled row never keeps italics from an
                // earlier message.
                if (bDisplayItalics) {
                    holder.tvTrans.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
                } else {
                    holder.tvTrans.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
                }
                holder.tvTrans.setText(sIndent + MyUtils.STR(sAnnotation));
            }
        }
        if (holder.tvDateTime != null) {
            // Today's date is compared with the message date as MyUtils.getShortDateNoTime
            // strings. Equal strings show only MyUtils.getShortTime of the epoch, and anything
            // else shows only the date.
            Date oDate = new Date();
            long lEpoch = VmUtils.getLong(cMessage, "date_epoch");
            if (m_bHasTranscription)
            {
                // messages from today show only the time, older ones only the date
                String sCurrentDate = MyUtils.getShortDateNoTime(oDate);
                String sMessageDate = MyUtils.getShortDateNoTime(lEpoch);
                if (MyUtils.isEqual(sCurrentDate, sMessageDate)) {
                    holder.tvDateTime.setText(MyUtils.STR(MyUtils.getShortTime(lEpoch)));
                } else {
                    holder.tvDateTime.setText(MyUtils.STR(MyUtils.getShortDateNoTime(lEpoch)));
                }
            } else {
                // Without transcription, the full MyUtils.getShortDate form of the epoch is shown.
                holder.tvDateTime.setText(MyUtils.STR(MyUtils.getShortDate(lEpoch)));
            }
        }

        String sGroupName;
        String sPreviousGroupName = null;
        // when sorted by group, show a section header wherever the group name changes
        if (m_nSortMode == 3 && holder.tvSectionHeader != null)
        {
            // The group name is read for this row first. The cursor is then moved to nPosition - 1
            // to read the previous row's name, and it stays there, which is why getView
            // repositions the cursor before each bind.
            sGroupName = VmUtils.getString(cMessage, "name");
            if (nPosition > 0) {
                int i = nPosition - 1;
                try {
                    cMessage.moveToPosition(i);
                } catch (Exception e) {
                }
                sPreviousGroupName = VmUtils.getString(cMessage, "name");
            }
            if (MyLog.VERBOSE) MyLog.v(TAG, "bindView position="+nPosition+" GName="+MyUtils.STR(sGroupName)+" PrevGName="+MyUtils.STR(sPreviousGroupName));

            boolean bNoGroup = false;
            // A row counts as ungrouped when its name is empty or equals the
            // ZZZ_TPSVM_NO_GROUP_ZZZ marker, compared without regard to case. The previous row is
            // tested the same way, and at position 0 there is no previous name, so that row counts
            // as ungrouped.
            if (MyUtils.isEmpty(sGroupName)) {
                bNoGroup = true;
            } else if (sGroupName.equalsIgnoreCase("ZZZ_TPSVM_NO_GROUP_ZZZ")) {
                bNoGroup = true;
            }
            boolean bPrevRow_NoGroup = false;
            if (MyUtils.isEmpty(sPreviousGroupName)) {
                bPrevRow_NoGroup = true;
            } else if (sPreviousGroupName.equalsIgnoreCase("ZZZ_TPSVM_NO_GROUP_ZZZ")) {
                bPrevRow_NoGroup = true;
            }
            
            // The first row shows its group name as a header, unless it is ungrouped.
            if (nPosition == 0) {
                if (bNoGroup) {
                    holder.tvSectionHeader.setVisibility(View.GONE);
                } else {
                    holder.tvSectionHeader.setText(sGroupName);
                    holder.tvSectionHeader.setVisibility(View.VISIBLE);
                }
            } else {
                // When both rows are grouped, a header appears only where the name changes,
                // compared case-sensitively. For rows named A, A, B: position 0 shows "A",
                // position 1 hides its header, and position 2 shows "B".
                if ((!bNoGroup) && !(bPrevRow_NoGroup)) {
                    if (!sGroupName.equals(sPreviousGroupName)) {
                        holder.tvSectionHeader.setText(sGroupName);
                        holder.tvSectionHeader.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvSectionHeader.setVisibility(View.GONE);
                    }
                } else if (bNoGroup && !bPrevRow_NoGroup) {
                    holder.tvSectionHeader.setText("");
                    holder.tvSectionHeader.setVisibility(View.VISIBLE);
                } else {
                    // A grouped row after an ungrouped one, or an ungrouped row after another
                    // ungrouped one, hides its header.
                    holder.tvSectionHeader.setVisibility(View.GONE);
                }
            }
        } else {
            // In every sort mode other than 3, the section header is hidden.
            holder.tvSectionHeader.setVisibility(View.GONE);
        }
    }
    
    /**
     * ivPhoto is typed as QuickContactBadge, so the photo view in both layouts must be a
     * QuickContactBadge. Otherwise the casts that fill the holder throw.
     */
    static class ViewHolder
    {
        QuickContactBadge ivPhoto;
        TextView tvNameNumber;
        TextView tvTrans;
        TextView tvUrgent;
        TextView tvPrivate;
        ImageView ivStar;
        TextView tvDateTime;
        TextView tvSectionHeader;
        ImageView ivMessageType;
    }    
}
