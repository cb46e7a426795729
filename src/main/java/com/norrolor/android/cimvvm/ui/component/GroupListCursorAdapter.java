/*
 * Binds group rows from a database cursor into list items that show an avatar, name, member count
 * and greeting and call-forward indicators. newView inflates the item layout. bindView rebuilds
 * the group through VmUtils from the DBHelper and the current row, refills the shared holder
 * through findViews, and sets each view. The greeting icon depends on the cursor's greeting blob
 * and on the group object, and the routing icon on the group and the stored ReachMe preference.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class GroupListCursorAdapter extends CursorAdapter {
    private static final String TAG = "GrpListAdapt";

    private LayoutInflater m_Inflater;

    /**
     * One holder for all rows, refilled by findViews on every bind; its fields describe only the
     * view currently being bound.
     */
    ViewHolder m_holder = new ViewHolder();
    /**
     * Column 0 of the most recently bound row, read as an int.
     */
    int m_nRowID = 0;
    Context m_context;
    DBHelper m_DBHelper = null;


    public GroupListCursorAdapter(Context context, DBHelper oDBHelper, Cursor cursor) {
        // The false flag disables auto-requery, so content changes do not re-query the cursor.
        super(context, cursor, false);
        m_context = context;
        m_Inflater = LayoutInflater.from(context);
        m_DBHelper = oDBHelper;
    }

    private void findViews(View view) {
        m_holder.ivPhoto = (ImageView) view.findViewById(R.id.photo);
        m_holder.tvName = (TextView) view.findViewById(R.id.group_name);
        m_holder.tvMemberCount = (TextView) view.findViewById(R.id.contacts_num);
        m_holder.ibDelete = (ImageButton) view.findViewById(R.id.delete_btn);
        m_holder.ivGreeting = (ImageView) view.findViewById(R.id.greeting_indicator_btn);
        m_holder.ivRouting = (ImageView) view.findViewById(R.id.routing_indicator_btn);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if( MyLog.DEBUG ) {
            MyLog.d(TAG, "newView");
        }

        View view = m_Inflater.inflate(R.layout.group_list_item, null);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cGroup) {
        if( MyLog.DEBUG ) {
            MyLog.d(TAG, "bindView ROWID=" + cGroup.getLong(0));
        }
        // Must come first, because until it runs the holder still refers to the previously bound
        // item's views.
        findViews(view);

        // Remember the row id of the bound group
        m_nRowID = cGroup.getInt(0);

        // With no group the method returns early, and the recycled item keeps showing its previous
        // contents.
        CtGroup group = VmUtils.getGroup(m_DBHelper, cGroup);
        if( group == null || m_holder == null ) {
            return;
        }


        // Photo
        if( m_holder.ivPhoto != null ) {
            // Get Avatar
            Bitmap bmAvatar = VmUtils.getGroupAvatar(cGroup);

            // Either the row's avatar or, when there is none, the decoded default group drawable
            // goes through RotateImage; a NullPointerException falls back to setting the unrotated
            // default drawable.
            RotateImage rotateImage = new RotateImage();

            if( bmAvatar != null ) {
                if( m_holder.ivPhoto != null ) {
                    try {
                        rotateImage.setRotateImage(m_holder.ivPhoto, bmAvatar );
                    }
                    catch(NullPointerException e) {
                        if( MyLog.ERROR ) {
                            MyLog.e(TAG, "Unable to rotate Image: " + e.toString());
                        }
                        m_holder.ivPhoto.setImageResource(R.drawable.avatar_group_default);
                    }
                }
            }
            else {
                try {
                    Bitmap bMap = BitmapFactory.decodeResource(m_holder.ivPhoto.getResources(), R.drawable.avatar_group_default);
                    rotateImage.setRotateImage(m_holder.ivPhoto, bMap);
                }
                catch(NullPointerException e) {
                    if( MyLog.ERROR ) {
                        MyLog.e(TAG, "Unable to rotate Image: " + e.toString());
                    }
                    m_holder.ivPhoto.setImageResource(R.drawable.avatar_group_default);
                }
            }

            // Show Greetings and Routing
            if( m_holder.ivGreeting != null ) {
                boolean bHasGroupGreeting = false;
                // Column 6 holds the group's greeting audio
                byte[] abGreeting = cGroup.getBlob(6);
                // Any non-null blob counts as a greeting, even an empty array.
                if (abGreeting != null) {
                    bHasGroupGreeting = true;
                }

                // Either source is enough: a row with no blob but a network greeting on the group
                // still gets the active icon.
                if (bHasGroupGreeting || group.hasNetworkGreeting()) {
                    m_holder.ivGreeting.setImageResource(R.drawable.ico_greeting_active_page);
                } else {
                    m_holder.ivGreeting.setImageResource(R.drawable.ico_greeting_inactive_page);
                }
            }


            if( m_holder.ivRouting != null ) {
                // Read from preferences on every bind and kept in the holder, so a changed ReachMe
                // value shows up the next time a row binds.
                m_holder.m_sReachMe = TPSVMPreference.getReachMe(m_context);
                // Active only when both hold: the group has ReachMe set and the stored preference
                // is non-empty. An empty preference gives the inactive icon to every group.
                if( group.hasReachMe() && !MyUtils.isEmpty(m_holder.m_sReachMe) ) {
                    m_holder.ivRouting.setImageResource(R.drawable.ico_callforward_active_page);
                } else {
                    m_holder.ivRouting.setImageResource(R.drawable.ico_callforward_inactive_page);
                }
            }
        }

        // Name
        if( m_holder.tvName != null ) {
            String sValue = group.getName();
            m_holder.tvName.setText(MyUtils.STR(sValue));
        }

        // Member Count
        if( m_holder.tvMemberCount != null ) {
            m_holder.tvMemberCount.setText("" + group.getMemberCount());
        }
    }

    class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvMemberCount;
        ImageButton ibDelete;
        ImageView ivGreeting;
        ImageView ivRouting;
        String m_sReachMe;
    }

    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(m_context, "Deleting", Toast.LENGTH_SHORT).show();
        }
    };

}
