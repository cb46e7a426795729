package com.norrolor.android.cimvvm.ui.component;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrolor.utils.MyLog;

/**
 * Helper-bubble popup shown below an anchor view, one line per ActionItem. Without an anchor
 * (or while the anchor is not in a window) there is nothing to show it on, so show() does nothing.
 */
public class QuickAction
{
	private static final String TAG = "QuickAction";

	private View m_vAnchor = null;
	private ArrayList<ActionItem> m_alItems = new ArrayList<ActionItem>();
	private PopupWindow m_pwPopup = null;

	/** Creates the popup for the given anchor view, which may be null. */
	public QuickAction(View vAnchor)
	{
		m_vAnchor = vAnchor;
	}

	/** Adds one entry to the popup. */
	public void addActionItem(ActionItem item)
	{
		m_alItems.add(item);
	}

	/** Shows the popup below its anchor. */
	public void show()
	{
		// A popup cannot be shown on a view that has no window token.
		if (m_vAnchor == null || m_vAnchor.getWindowToken() == null)
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "show:no anchor window, not shown");
			return;
		}

		Context ctx = m_vAnchor.getContext();
		LinearLayout llItems = new LinearLayout(ctx);
		llItems.setOrientation(LinearLayout.VERTICAL);
		llItems.setBackgroundResource(android.R.drawable.toast_frame);
		// Rows follow the order items were added in. With no items, only the empty frame is shown.
		for (ActionItem item : m_alItems)
		{
			TextView tvItem = new TextView(ctx);
			tvItem.setText(item.getTitle());
			tvItem.setTextColor(Color.WHITE);
			tvItem.setOnClickListener(item.getOnClickListener());
			llItems.addView(tvItem);
		}

		// Each show builds a new popup and replaces the field, so dismiss reaches only the latest
		// one.
		m_pwPopup = new PopupWindow(llItems, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background before outside touches can dismiss it. A transparent one
		// leaves the toast frame as the only visible background.
		m_pwPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_pwPopup.setOutsideTouchable(true);
		m_pwPopup.showAsDropDown(m_vAnchor);
	}

	/** Hides the popup; calling it again, or before show(), does nothing. */
	public void dismiss()
	{
		try
		{
			// The isShowing check makes repeated calls do nothing.
			if (m_pwPopup != null && m_pwPopup.isShowing())
			{
				m_pwPopup.dismiss();
			}
		}
		catch (Exception e)
		{
			// The delayed dismiss may run after the host screen has gone
			if (MyLog.ERROR) MyLog.e(TAG, "dismiss:exception:" + e);
		}
	}
}
