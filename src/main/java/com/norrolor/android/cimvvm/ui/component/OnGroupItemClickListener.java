/*
 * Click handler for a group row: it opens GroupDetailActivity for the row id given at
 * construction. The context must be a GroupListActivity, because onClick casts it in order to
 * start the detail screen for a result with request code 2.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrolor.android.cimvvm.ui.screen.GroupDetailActivity;
import com.norrolor.android.cimvvm.ui.screen.GroupListActivity;
import com.norrolor.utils.MyLog;

final class OnGroupItemClickListener implements View.OnClickListener
{

    // constants
    private static final String TAG = "onclickList";

    // member
    private Context m_context;
    private int m_nRowID;

    // constructor
    OnGroupItemClickListener(Context context, int nRowID) 
    {
        m_context = context;
        m_nRowID = nRowID;
    }
    
    public void onClick(View v)
    {
        if (MyLog.DEBUG) {MyLog.d(TAG, "onListItemClick: ID="+m_nRowID); }
        Intent i = new Intent(m_context, GroupDetailActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        // The id is stored as an int but put into the intent as a long extra, so it has to be read
        // back with getLongExtra.
        i.putExtra("_id", (long) m_nRowID);
        ((GroupListActivity)m_context).startActivityForResult(i, 2);
        MyLog.v(TAG, "onItemClick row" + m_nRowID);
    }
}
