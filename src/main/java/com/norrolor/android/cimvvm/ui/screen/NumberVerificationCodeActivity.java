/*
 * Lets the user type the verification code sent to a claimed phone number, then confirms it with
 * the server or asks for a new code. configureParams reads the claimed number and the walled flag
 * from the launching intent, and findViews shows that number formatted. Next stores the typed code
 * and starts a VmUtils task with this activity as its IRunAsync; runAsync calls checkCode, and
 * done reports the outcome. On a match, the number is saved as the alternate mobile number and the
 * next screen opens. Again runs RetryTask, which asks verifyNumber to send another code.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.ActivitySwitchController;
import com.norrolor.android.cimvvm.util.IRunAsync;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmCheckCodeResponse;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmVerifyNumberResponse;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyUtils;

public class NumberVerificationCodeActivity extends Activity implements View.OnClickListener, IRunAsync {
   	private static final String TAG = "NumberVerificationRequestActivity";
	/**
	 * Set from the intent; when true, backing out also finishes the activity tracked under
	 * numverifyblockhist.
	 */
	private boolean isWalled = false;

	private Button next;
	private EditText edit;
	private TextView showNumber;
	private Button again;
	
   	private String mobile = "";
   	private String claimedNumber = "";
   	
   	private String editMob = "";
   	
   	/**
   	 * True only when the server answered successfully but the code did not match, so done can tell
   	 * a wrong code apart from a failed request.
   	 */
   	private boolean codeInvalid = false; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.number_verification_enter_code);		
		configureParams();
		findViews();
	}
	private void configureParams() {
		Intent i = getIntent();
		if (i != null) {
			isWalled = i.getBooleanExtra("isrequestwalled", false);
			// Used both for display and as the number sent with checkCode and verifyNumber.
			claimedNumber = i.getStringExtra("claimednumber");
		}
		
		mobile = TPSVMPreference.getUserHandle(this);
	}
	
	private void findViews() {
		next = (Button) findViewById(R.id.next);
		if (next != null)
			next.setOnClickListener(this);
		
		edit = (EditText) findViewById(R.id.edit);
		again = (Button) findViewById(R.id.again);
		if (again != null)
			again.setOnClickListener(this);
		showNumber = (TextView) findViewById(R.id.number);
		if (showNumber != null) {
			showNumber.setText(MyUtils.formatPhoneNumber(claimedNumber, true));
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
		// When walled, the activity registered as numverifyblockhist is finished through VmUtils
		// before this screen closes.
		if (isWalled) {
			VmUtils.finishActivity("numverifyblockhist");
		}
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.getId() == R.id.next) {
				handleSave();
				
			} else if (v.getId() == R.id.again) {
				new RetryTask(this).execute();
			}
		}
	}
	
	private void handleSave() {
		
		// Kept in a field so runAsync, which takes no arguments, can send the code that was typed.
		editMob = edit.getText().toString();
		// An empty entry never reaches the server; it only shows a toast.
		if (MyUtils.isEmpty(editMob) == false) {
			VmUtils utils = new VmUtils();
			utils.new RunAsyncTask(this, true, false).execute((Void[])null);
		} else {
			AndroidUtils.showToastMsg(this, "Please enter a valid code");
		}
	}
	
	@Override
	public boolean runAsync() {
		boolean retval = false;
		// The two empty strings are passed as they stand; the claimed number and the typed code
		// are what get checked.
		VvmCheckCodeResponse resp = VvmRequest.checkCode("", "", claimedNumber, editMob);
		if (resp != null) {
			// The result needs both success and match, e.g. success true and match false gives
			// false with codeInvalid true, while success false gives false with codeInvalid false.
			retval = resp.getSuccess();
			retval &= resp.getMatch();
			codeInvalid = (resp.getMatch() == false) && resp.getSuccess();
		}
		
		return retval;
	}
	
	@Override
	public void done(boolean result) {
		
		if (result == false) {
			// Prompt to retry
			if (codeInvalid) {
				AndroidUtils.showToastMsg(this,"Failed to match the code, please try again");
			} else {
				// Any failure other than a mismatch is mapped from the last response code to an
				// error dialog.
				int responseCode = TPSVMRequest.getLastResponseCode();
				int error = AndroidUtils.interpretLastResponseCode(responseCode);
				VmUtils.showErrorDialog(this, error);
			}
		} else {
			// Only a successful match stores the number and moves on; this screen then finishes so
			// back does not return to it.
			runRegisterOnNumber(claimedNumber);
			
			finish();
		}	
	}

	// Store the verified number as the alternate number and move on
	private void runRegisterOnNumber(String number) {
		
		TPSVMPreference.setAlternateMobileNumber(this, number);
		
		// The second argument is passed to ActivitySwitchController as it stands.
		ActivitySwitchController.startNextActivity(this, 1);
	}
	
	
	/**
	 * Asks the server to resend a code for claimedNumber and reports the result as 1 for success
	 * and 0 otherwise.
	 */
	private class RetryTask extends AsyncTask<Void, Void, Integer> {
		
		ProgressDialog m_dialogProgress = null;
		Activity mActivity = null;
		
		public RetryTask(Activity ctx) {
			mActivity = ctx;
		}
		
		@Override
		protected void onPreExecute() {
			// Exceptions from showing the dialog are swallowed, so the retry still runs without a
			// progress dialog and m_dialogProgress stays null.
			try {
				m_dialogProgress = ProgressDialog.show(mActivity, null, "Please wait...", true);
			} catch (Exception ex) {
			}
		}	
		
		@Override
		protected void onPostExecute(Integer nRegResult) {
			if (m_dialogProgress != null) {
				try {
					m_dialogProgress.dismiss();
				} catch (Exception ex) {
				}
			}


			// Unboxes the Integer; only 1 counts as sent, and anything else falls through to the
			// error dialog built from the last response code.
			if (nRegResult == 1) {
					AndroidUtils.showToastMsg(mActivity, "Another code sent, please check again.");
			} else {
				int responseCode = TPSVMRequest.getLastResponseCode();
				int error = AndroidUtils.interpretLastResponseCode(responseCode);
				VmUtils.showErrorDialog(mActivity, error);
			}
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			boolean retval = false;
			VvmVerifyNumberResponse resp = VvmRequest.verifyNumber("", "", claimedNumber);
			if (resp != null) {
				retval = resp.getSuccess();
			}
			
			return retval?1:0;
		}
	}

}
