/*
 * Shows a call-forwarding prompt whose title, message and button label come from the launching
 * intent, and runs a CFwdProcessor when the button is pressed. fetchMessages builds the processor
 * in EXECUTE and IMMEDIATE mode from the intent's fn number with an empty unforward string. The
 * button listener is attached in onStart, and a click calls process() and then finishes.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.processor.CFwdProcessor;
import com.norrolor.utils.MyUtils;

public class CForwardingActivity extends Activity implements View.OnClickListener
{	
	private TextView m_tvTitle;
	private TextView m_tvMessage;
	private TextView m_tvButton;
	private String m_sTitle;
	private String m_sMessage;
	private String m_sButtonText = "";
	private String m_sFwd;
	private CFwdProcessor mCfwdPrcr;
	private String m_sUnFwd = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.call_forwarding_view);      
        
        findViews();
        fetchMessages();
        setText();
    }
	
	private void findViews()
	{
		m_tvTitle = (TextView)findViewById(R.id.id_tv_cfwdtitle);
		m_tvMessage = (TextView)findViewById(R.id.id_tv_cfwdtext);
		m_tvButton = (TextView)findViewById(R.id.id_tv_cfwdbtn);
	}
	
	private void fetchMessages()
	{
		Intent i = getIntent();
		
		m_sTitle = i.getStringExtra(CFwdProcessor.ViewExtras.TITLE.name());
		m_sMessage = i.getStringExtra(CFwdProcessor.ViewExtras.TEXT.name());
		m_sButtonText = i.getStringExtra(CFwdProcessor.ViewExtras.BUTTONTEXT.name());
		m_sFwd = i.getStringExtra("fn");
		
		mCfwdPrcr = new CFwdProcessor(this, CFwdProcessor.Operation.EXECUTE, CFwdProcessor.Mode.IMMEDIATE, m_sFwd, m_sUnFwd, "", "", "");
	}
	
	/**
	 * A missing or empty extra leaves the layout's own text in place for that view.
	 */
	private void setText()
	{
		if(!MyUtils.isEmpty(m_sTitle))
		{	
			m_tvTitle.setText(m_sTitle);
		}
		if(!MyUtils.isEmpty(m_sMessage))
		{
			m_tvMessage.setText(m_sMessage);
		}
		if(!MyUtils.isEmpty(m_sButtonText))
		{
			m_tvButton.setText(m_sButtonText);
		}
	}		
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Attached on every start; clicks reach onClick, whose single case runs the processor and
		// closes the screen.
		m_tvButton.setOnClickListener(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
        super.onDestroy();
    }

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.id_tv_cfwdbtn:
				mCfwdPrcr.process();
				finish();
				break;
		}
		
	}
}
