/*
 * Wires the action bar icons in a host activity's layout so each one opens its screen. The
 * constructor looks up the icon views in the host, registers itself as their click listener and
 * shows or hides each icon from its flag. onClick then starts the chosen screen and finishes the
 * host. The class extends Activity but works only through the host passed in, so the host must
 * already have its content view set before construction.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.ui.screen.GroupListActivity;
import com.norrolor.android.cimvvm.ui.screen.MessageListActivity;
import com.norrolor.android.cimvvm.ui.screen.WizardActivity;

public class DisplayActionBarIcons extends Activity implements View.OnClickListener
{
	Activity m_Activity 	 = null;
	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	ImageView m_ibActBarWzrd = null;
	ImageView m_ivBorder	 = null;
	
	boolean m_bShowMsgIcon	 = false;
	boolean m_bShowGrpIcon	 = false;
	boolean m_bShowWzrdIcon	 = false;
	boolean m_bShowWzrdBorder= false;
	
	/**
	 * The border image follows the wizard flag, so it appears exactly when the wizard icon does.
	 */
	public DisplayActionBarIcons(Activity activity, boolean bShowMsgIcon, boolean bShowGrpIcon, boolean bShowWzrdIcon)
	{
		m_Activity = activity;
		
		m_bShowMsgIcon	= bShowMsgIcon;
		m_bShowGrpIcon	= bShowGrpIcon;
		m_bShowWzrdIcon	= bShowWzrdIcon;
		m_bShowWzrdBorder = m_bShowWzrdIcon;
		findViews();
		
		// findViewById yields null for an id that is absent from the host's layout, so each icon
		// is wired and shown only if the layout has it.
		if(m_ibActBarMsgs!=null)
		{
			m_ibActBarMsgs.setOnClickListener(this);
		}
		
		if(m_ibActBarGrps!=null)
		{
			m_ibActBarGrps.setOnClickListener(this);
		}
		
		if(m_ibActBarWzrd!=null)
		{
			m_ibActBarWzrd.setOnClickListener(this);
		}
		
		if(m_ibActBarMsgs!=null)
		{
			if(m_bShowMsgIcon)
			{
				m_ibActBarMsgs.setVisibility(View.VISIBLE);
			}
			else
			{
				m_ibActBarMsgs.setVisibility(View.GONE);
			}
		}
		
		if(m_ibActBarGrps!=null)
		{
			if(m_bShowGrpIcon)
			{
				m_ibActBarGrps.setVisibility(View.VISIBLE);
			}
			else
			{
				m_ibActBarGrps.setVisibility(View.GONE);
			}
		}
		
		if(m_ibActBarWzrd!=null)
		{
			if(m_bShowWzrdIcon)
			{
				m_ibActBarWzrd.setVisibility(View.VISIBLE);
			}
			else
			{
				m_ibActBarWzrd.setVisibility(View.GONE);
			}
		}
		
		if(m_ivBorder!=null)
		{
			if(m_bShowWzrdIcon)
			{
				m_ivBorder.setVisibility(View.VISIBLE);
			}
			else
			{
				m_ivBorder.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Replaces all four view fields with fresh lookups on the host, so it would need to run again
	 * if the host changed its content view.
	 */
	public void findViews()
	{
		m_ibActBarMsgs = (ImageView) m_Activity.findViewById(R.id.act_bar_msg);
		m_ibActBarGrps = (ImageView) m_Activity.findViewById(R.id.act_bar_grp);
		m_ibActBarWzrd = (ImageView) m_Activity.findViewById(R.id.act_bar_wzd);
		m_ivBorder	   = (ImageView) m_Activity.findViewById(R.id.borderthree);
		
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// Each branch starts its target with FLAG_ACTIVITY_CLEAR_TOP and then finishes the host,
		// so the host does not stay behind the new screen. Clicks on any other view match no case
		// and do nothing.
		switch(v.getId()) 
		{
			case R.id.act_bar_msg:
				intent = new Intent(m_Activity, MessageListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				m_Activity.startActivity(intent);
				m_Activity.finish();
			break;
			
			case R.id.act_bar_grp:
				intent = new Intent(m_Activity, GroupListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				m_Activity.startActivity(intent);
				m_Activity.finish();
			break;
			
			case R.id.act_bar_wzd:
				intent = new Intent(m_Activity, WizardActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				m_Activity.startActivity(intent);
				m_Activity.finish();
			break;
		}
	}

}
