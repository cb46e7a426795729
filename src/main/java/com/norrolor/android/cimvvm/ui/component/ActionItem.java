package com.norrolor.android.cimvvm.ui.component;

import android.view.View;

/**
 * One entry of a QuickAction popup: its text and what a tap on it does.
 */
public class ActionItem
{
	/**
	 * Both fields stay null until they are set. QuickAction passes them to its row as they are.
	 */
	private String m_sTitle = null;
	private View.OnClickListener m_onClickListener = null;

	/** Sets the text shown for this item. */
	public void setTitle(String sTitle)
	{
		m_sTitle = sTitle;
	}

	/** Returns the text shown for this item. */
	public String getTitle()
	{
		return m_sTitle;
	}

	/** Sets what a tap on this item does. */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		m_onClickListener = onClickListener;
	}

	/** Returns what a tap on this item does. */
	public View.OnClickListener getOnClickListener()
	{
		return m_onClickListener;
	}
}
