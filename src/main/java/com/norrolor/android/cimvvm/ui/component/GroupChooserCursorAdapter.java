/*
 * Binds group rows from a database cursor into chooser list items that show a rotated avatar and
 * the group name. The framework calls newView to inflate an item and bindView to fill it. bindView
 * rebuilds a group through VmUtils from the DBHelper and the cursor's current row, then fills the
 * views that findViews placed in the holder. One holder instance is shared by every bind, so it
 * only describes the view being bound at that moment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class GroupChooserCursorAdapter extends CursorAdapter {
    private static final String TAG = "GrpChListAdapt";

    private LayoutInflater m_Inflater;

    /**
     * Shared by all rows and overwritten by findViews on each bindView, so it keeps no per-row
     * state between binds.
     */
    ViewHolder m_holder = new ViewHolder();
    /**
     * Holds column 0 of the last row bound, read as an int, so it reflects only the most recent
     * bindView call.
     */
    int m_nRowID = 0;
    Context m_context;
    DBHelper m_DBHelper = null;


    public GroupChooserCursorAdapter(Context context, DBHelper oDBHelper, Cursor cursor) {
        // The false flag turns off auto-requery, so the cursor is not re-queried when its content
        // changes.
        super(context, cursor, false);
        m_context = context;
        m_Inflater = LayoutInflater.from(context);
        m_DBHelper = oDBHelper;
    }

    private void findViews(View view) {
        m_holder.ivPhoto = (ImageView) view.findViewById(R.id.photo);
        m_holder.tvName = (TextView) view.findViewById(R.id.group_name);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if( MyLog.DEBUG ) {
            MyLog.d(TAG, "newView");
        }

        View view = m_Inflater.inflate(R.layout.group_chooser_item, null);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cGroup) {
        if( MyLog.DEBUG ) {
            MyLog.d(TAG, "bindView ROWID=" + cGroup.getLong(0));
        }
        // Must run before any holder field is read below, because until then the holder still
        // points at the previously bound item's views.
        findViews(view);

        // Remember the row id of the bound group
        m_nRowID = cGroup.getInt(0);

        // When no group can be built, the method returns early and the item keeps whatever text
        // and image it showed before.
        CtGroup group = VmUtils.getGroup(m_DBHelper, cGroup);
        if( group == null || m_holder == null ) {
            return;
        }


        // Photo
        if( m_holder.ivPhoto != null ) {
            // Get Avatar
            Bitmap bmAvatar = VmUtils.getGroupAvatar(cGroup);

            // Both branches send a bitmap through RotateImage and differ only in its source: the
            // row's avatar, or the decoded default group drawable when there is none.
            RotateImage rotateImage = new RotateImage();

            if( bmAvatar != null ) {
                if( m_holder.ivPhoto != null ) {
                    try {
                        rotateImage.setRotateImage(m_holder.ivPhoto, bmAvatar );
                    }
                    catch(NullPointerException e) {
                        // If rotating throws a NullPointerException, the default group drawable is
                        // set directly, unrotated.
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

        }

        // Name
        if( m_holder.tvName != null ) {
            String sValue = group.getName();
            m_holder.tvName.setText(MyUtils.STR(sValue));
        }

    }

    class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
    }
}
