/*
 * Shows a purchase receipt built from an email address, a card value and an order number, plus the
 * app name and the price stored in TPSVMPreference. The text is composed once in onCreate, and the
 * OK view finishes the screen.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.ui.screen.TrackedActivity;

public class PurchaseReceiptActivity extends TrackedActivity implements View.OnClickListener {
   	private static final String TAG = "PurchaseReceiptActivity";
	Activity m_aActivity = null;
	String m_sEmail = null;
	String m_sCreditCard = null;
	String m_sOrderNumber = null;
	TextView m_tvBodyText = null; 
	TextView m_tvOKButton = null;

	public PurchaseReceiptActivity() {
	
	}
	/**
	 * Fills the fields that the receipt text reads; with the no-argument constructor they stay
	 * null.
	 */
	public PurchaseReceiptActivity(Activity activity, String sEmail, String sCreditCard, String sOrderNumber) {
		m_aActivity = activity;
		m_sEmail = sEmail;
		m_sCreditCard = sCreditCard;
		m_sOrderNumber = sOrderNumber;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_receipt_view);
		
		findViews();
		
		if (m_tvOKButton != null) {
			m_tvOKButton.setOnClickListener(this);
		}
		
		if (m_tvBodyText != null) {
			// A null field is concatenated as the text null, so the receipt shows exactly what the
			// constructor was given.
			m_tvBodyText.setText("Purchase Receipt\n\nThank you for your purchase!\n\nA copy of this order has been sent to " 
					+  m_sEmail + "\n\n"
					+ "Order number: " + m_sOrderNumber + "\n" 
					+ "Purchase item: " + getString(R.string.app_name)  + "\n" 
					+ "Total US($): " + TPSVMPreference.getAppPrice(this) + "\n"
					+ "Credit Card (last 5 digits): " + m_sCreditCard			
			);
		}
	}

	private void findViews() {
		m_tvBodyText = (TextView) findViewById(R.id.tv_bodytext);
		m_tvOKButton = (TextView) findViewById(R.id.id_tv_ok);
	}

	@Override
	public void onClick(View v) {
		// Only the OK view is handled, and other ids are ignored.
		switch (v.getId()) {
		case R.id.id_tv_ok:
			finish();
			break;
		}
	}
}
