/*
 * Shows an in-memory list of groups as items with an avatar, name, member count, greeting and
 * routing indicators and a delete button. getView recycles item views through a holder stored in
 * the view's tag, fills them from the group at the requested position, and attaches a click
 * listener built from the context, position and group. setArrayList can swap the list, and
 * getCount, getItem and getView read that swapped list rather than the one given to the parent
 * ArrayAdapter.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.utils.MyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GroupListAdapter extends ArrayAdapter<CtGroup> {
    private static final String TAG = "GrpListAdapt";

    private ArrayList<CtGroup> m_arListGroup;

    private final static DateFormat m_displayFmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    private LayoutInflater m_Inflater;
    Context m_context = null;

    public GroupListAdapter(Context context, int viewResourceId, ArrayList<CtGroup> arListGroup) {
        super(context, viewResourceId, arListGroup);
        m_context = context;
        m_arListGroup = arListGroup;

        m_Inflater = LayoutInflater.from(context);

        setNotifyOnChange(true);
    }

    /**
     * Replaces the list that the overridden count, item and view methods read, then refreshes so
     * the list view redraws from it.
     */
    public void setArrayList(ArrayList<CtGroup> arListGroup) {
        m_arListGroup = arListGroup;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_arListGroup.size();
    }

    @Override
    public CtGroup getItem(int position) {
        return m_arListGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with its group when the list is replaced
        // or reordered.
        return position;
    }

    /**
     * Shared by every row's delete button; it only shows a short toast and does not change the
     * list.
     */
    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(m_context, "Deleting", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled view is available, so a new item is inflated and
        // its child views are looked up once and kept in the tag; reuses take them from the tag
        // and skip findViewById.
        if (convertView == null) {

            convertView = m_Inflater.inflate(R.layout.group_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.tvMemberCount = (TextView) convertView.findViewById(R.id.contacts_num);
            viewHolder.ibDelete = (ImageButton) convertView.findViewById(R.id.delete_btn);
            viewHolder.ivGreeting = (ImageView) convertView.findViewById(R.id.greeting_indicator_btn);
            viewHolder.ivRouting = (ImageView) convertView.findViewById(R.id.routing_indicator_btn);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Delete Button
        viewHolder.ibDelete.setOnClickListener(deleteBtnListener);

        // Populate Data
        CtGroup group = m_arListGroup.get(position);
        // When the group is null, the view keeps its previous contents but still gets a fresh
        // click listener for this position below.
        if( group != null && viewHolder != null ) {

            // Photo
            if( viewHolder.ivPhoto != null ) {
                // The photo is always the default contact avatar. The greeting and routing
                // indicators are set only inside this branch: both are visible when the group has
                // a network greeting and both are gone otherwise.
                viewHolder.ivPhoto.setImageResource(R.drawable.avatar_contact_default);

                // Greeting
                if( group.hasNetworkGreeting() ) {
                    if( viewHolder.ivGreeting != null ) {
                        viewHolder.ivGreeting.setVisibility(View.VISIBLE);
                    }
                    viewHolder.ivRouting.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.ivGreeting.setVisibility(View.GONE);
                    viewHolder.ivRouting.setVisibility(View.GONE);
                }
            }

            // Name
            if( viewHolder.tvName != null ) {
                String sValue = group.getName();
                viewHolder.tvName.setText(MyUtils.STR(sValue));
            }

            if( viewHolder.tvMemberCount != null ) {
                viewHolder.tvMemberCount.setText("" + group.getMemberCount());
            }
        }

        // Set onClick listener
        convertView.setOnClickListener(new OnItemClickListener(m_context, position, group));

        return convertView;
    }

    static class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvMemberCount;
        ImageButton ibDelete;
        ImageView ivGreeting;
        ImageView ivRouting;
    }
}
