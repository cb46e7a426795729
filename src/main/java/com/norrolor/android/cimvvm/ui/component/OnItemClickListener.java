/*
 * Click handler that opens GroupDetailActivity for one CtGroup, putting the value of getGroup()
 * into the "group" extra. The context must be a GroupListActivity, which onClick casts to start
 * the detail screen for a result with request code 2. The stored position is used only for
 * logging.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrolor.android.cimvvm.ui.screen.GroupDetailActivity;
import com.norrolor.android.cimvvm.ui.screen.GroupListActivity;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.utils.MyLog;

final class OnItemClickListener implements View.OnClickListener
{

    // constants
    private static final String TAG = "onclickList";

    // member
    private Context m_context;
    private int m_nPosition;
    /**
     * Must be non-null, because onClick dereferences it for the extra on every click, even when
     * debug logging is off.
     */
    private CtGroup m_group;

    // constructor
    OnItemClickListener(Context context, int nPosition, CtGroup group) 
    {
        m_context = context;
        m_nPosition = nPosition;
        m_group  = group;
    }
    
    public void onClick(View v)
    {
        if (MyLog.DEBUG) {MyLog.d(TAG, "onListItemClick: group name="+m_group.getName()); }
        Intent i = new Intent(m_context, GroupDetailActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.putExtra("group", m_group.getGroup());
        ((GroupListActivity)m_context).startActivityForResult(i, 2);
        MyLog.v(TAG, "onItemClick at position" + m_nPosition);
    }
}
