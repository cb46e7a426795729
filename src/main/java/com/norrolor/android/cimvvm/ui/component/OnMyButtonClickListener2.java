/*
 * Click handler for a member row's button: it removes an entry from the member adapter. The
 * adapter passed in must be a MemberListAdapter, and it is used here only through its
 * ArrayAdapter<Member> methods.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.view.View;
import android.widget.ArrayAdapter;

import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.utils.MyLog;

final class OnMyButtonClickListener2 implements View.OnClickListener
{
    private static final String TAG = "memOnclickList";

    // member
    private ArrayAdapter<Member> m_adapter;
    private int m_nPosition;
    private Member m_member;

    // constructor
    public OnMyButtonClickListener2(MemberListAdapter adapter, int nPosition, Member member) 
    {
        m_adapter = adapter;
        m_nPosition = nPosition;
        m_member  = member;
    }


    public void onClick(View v)
    {
        if (MyLog.DEBUG) {MyLog.d(TAG, "onListItemClick: member="+m_member.getNameNumber()); }
        // The item is looked up again at click time from the stored position instead of using
        // m_member. Whatever sits at that position is what gets removed, and remove notifies the
        // list view when notifyOnChange is on.
        Member oMem = m_adapter.getItem(m_nPosition);
        m_adapter.remove(oMem);
        MyLog.v(TAG, "onItemClick at position" + m_nPosition);
    }
}
