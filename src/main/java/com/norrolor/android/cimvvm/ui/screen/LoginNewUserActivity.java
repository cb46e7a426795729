package com.norrolor.android.cimvvm.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmRegisterResponse;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * The "new user" screen opened from the login screen. It registers this device's number, logs
 * in with the PIN the registration returns and then opens the inbox, as a successful login does.
 * A refused registration leaves the user here with an error.
 */
public class LoginNewUserActivity extends FragmentActivity
{
	private static final String TAG = "LoginNewUserAct";

	/** The device number being registered */
	private String m_sNumber = null;

	/** The register button, disabled while a registration runs */
	private Button m_btnRegister = null;

	/** The registration in flight, or null */
	private RegisterTask m_RegisterTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_user_view);

		m_sNumber = AndroidUtils.getDeviceNumber(this);
		((TextView) findViewById(R.id.tv_newuser_number)).setText(MyUtils.STR(m_sNumber));

		m_btnRegister = (Button) findViewById(R.id.btn_newuser_register);
		m_btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				attemptRegister();
			}
		});
	}

	/** Starts the registration unless one is already running. */
	public void attemptRegister()
	{
		// The field is non-null only while a task runs. It is cleared in onPostExecute and
		// onCancelled, so repeated taps start only one registration.
		if (m_RegisterTask != null)
		{
			return;
		}
		// Re-enabled only when the task fails or is cancelled. On success the screen is finished.
		m_btnRegister.setEnabled(false);
		m_RegisterTask = new RegisterTask(this);
		// The task's parameters are unused, so a single null is passed.
		m_RegisterTask.execute((Void) null);
	}

	/**
	 * Registers the device number, then logs in with it and the returned PIN in the background.
	 */
	public class RegisterTask extends AsyncTask<Void, Void, Boolean>
	{
		/** Not an error */
		public static final int NO_ERROR = 0;

		/** No answer from the service */
		public static final int ERROR_NETWORK = 2;

		/** An error code for the result */
		int m_iErrorCode = NO_ERROR;

		/** The context used for the requests */
		Context m_Ctx;

		public RegisterTask(Context ctx)
		{
			m_Ctx = ctx;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean bReturn = false;

			try
			{
				// Register; a success stores the registration info
				VvmRegisterResponse regResp = TPSVMRequest.register(m_Ctx);
				// Only a missing response counts as a network error. A refused registration, a
				// failed login or an exception keeps NO_ERROR and shows the registration error
				// dialog.
				if (regResp == null)
				{
					m_iErrorCode = ERROR_NETWORK;
				}
				else if (!regResp.isSuccess())
				{
					if (MyLog.WARNING) MyLog.w(TAG, "Register:failed code=" + regResp.getErrorCode() + " errmsg=" + MyUtils.STR(regResp.getErrorMessage()));
				}
				else
				{
					// Log in with the new PIN; a success stores the login info, status and offers
					VvmStatusResponse vvmStatusResp = TPSVMRequest.login(m_Ctx, m_sNumber, regResp.getPIN());
					// The login uses this device's number with the PIN that the registration
					// returned.
					if (vvmStatusResp != null && vvmStatusResp.isSuccess())
					{
						// Push is set up only after both registration and login have succeeded.
						VmUtils.initPush(m_Ctx, true);
						bReturn = true;
					}
					else
					{
						if (MyLog.WARNING) MyLog.w(TAG, "Register:login with the new PIN failed");
					}
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Register:failed ex=" + e.toString());
			}

			// Never null, so the unboxing in onPostExecute cannot fail.
			return Boolean.valueOf(bReturn);
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// Cleared first, so a new attempt can start after a failure.
			m_RegisterTask = null;
			if (success)
			{
				// The inbox starts a new task, so the login screen under this one is gone as after a
				// login
				Intent intent = new Intent();
				intent.setClass(LoginNewUserActivity.this, MessageListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				// Finished as well, so back from the inbox does not return here.
				finish();
			}
			else
			{
				m_btnRegister.setEnabled(true);
				if (m_iErrorCode == ERROR_NETWORK)
				{
					VmUtils.showGenericDialog(LoginNewUserActivity.this, getString(R.string.error_network_title), getString(R.string.error_network_text), false);
				}
				else
				{
					VmUtils.showGenericDialog(LoginNewUserActivity.this, getString(R.string.error_register_title), getString(R.string.error_register_text), false);
				}
			}
		}

		@Override
		protected void onCancelled()
		{
			// A cancelled task leaves the screen ready for another try.
			m_RegisterTask = null;
			m_btnRegister.setEnabled(true);
		}
	}
}
