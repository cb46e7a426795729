/*
 * Asks the user for a mobile number and requests a verification code for it. handleSave cleans and
 * validates the entry, then starts a VmUtils task with this activity as its IRunAsync; runAsync
 * calls verifyNumber, and done either shows an error dialog or opens
 * NumberVerificationCodeActivity. The walled flag and the number are passed on under the extra
 * keys that the code screen reads. afterTextChanged colours the field red or black while the user
 * types.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.util.IRunAsync;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmVerifyNumberResponse;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyUtils;

public class NumberVerificationRequestActivity extends Activity implements View.OnClickListener, IRunAsync, TextWatcher {
   	private static final String TAG = "NumberVerificationRequestActivity";
	private boolean isWalled = false;

	private Button next;
	private EditText edit;
   	
   	private String mobile = "";
   	
   	String editMob = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.number_verification_enter_mobile);		
		configureParams();
		findViews();
	}
	private void configureParams() {
		Intent i = getIntent();
		if (i != null) {
			// When true, backing out also finishes the activity tracked under numverifyblockhist.
			isWalled = i.getBooleanExtra("isrequestwalled", false);
		}
		
		mobile = AndroidUtils.getDeviceNumber(this);
	}
	
	private void findViews() {
		next = (Button) findViewById(R.id.next);
		if (next != null)
			next.setOnClickListener(this);
		
		edit = (EditText) findViewById(R.id.edit);
		if (edit != null) {
			edit.addTextChangedListener(this);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the numverifyblockhist activity first when walled, then closes this screen.
		if (isWalled) {
			VmUtils.finishActivity("numverifyblockhist");
		}
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null && v.getId() == R.id.next) {
			handleSave();
		}
	}
	
	private void handleSave() {
		
		editMob = edit.getText().toString();
		// The cleaned value, not the raw text, is both validated and sent, and it is also passed
		// to the code screen as the claimed number.
		editMob = MyUtils.cleanPhoneNumber(editMob);
		if (MyUtils.isValidPhoneNumber(editMob)) {
			VmUtils utils = new VmUtils();
			utils.new RunAsyncTask(this, true, false).execute((Void[])null);
		} else {
			AndroidUtils.showToastMsg(this, "Please enter a valid mobile number");
		}
	}
	
	@Override
	public boolean runAsync() {
		boolean retval = false;
		VvmVerifyNumberResponse resp = VvmRequest.verifyNumber("", "", editMob);
		if (resp != null) {
			retval = resp.getSuccess();
		}
		
		return retval;
	}
	
	@Override
	public void done(boolean result) {
		
		// The error shown comes from the last response code recorded by VvmRequest.
		if (result == false) {
			// Prompt to retry
			int responseCode = VvmRequest.getLastResponseCode();
			int error = AndroidUtils.interpretLastResponseCode(responseCode);
			VmUtils.showErrorDialog(this, error);
		} else {
			Intent i = new Intent().setClass(this, NumberVerificationCodeActivity.class);
			i.putExtra("isrequestwalled", isWalled);
			i.putExtra("claimednumber", editMob);
			startActivity(i);
			
			// This screen finishes after handing off, so back from the code screen does not return
			// here.
			finish();
		}	
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			if (s.length() == 10 || s.length() == 11) {
				if (MyUtils.isValidPhoneNumber(s.toString()) == false) {
					if (edit != null) {
						edit.setTextColor(Color.RED);
					}
				} else {
					if (edit != null) {
						edit.setTextColor(Color.BLACK);
					}
				}
			} else if (s.length() > 10) {
				if (edit != null) {
					edit.setTextColor(Color.RED);
				}
			} else {
				if (edit != null) {
					edit.setTextColor(Color.BLACK);
				}				
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
