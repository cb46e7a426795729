package com.norrolor.android.cimvvm.ui.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Activity which displays a login screen to the user, offering registration as
 * well.
 */
public class LoginActivity extends FragmentActivity
{
    /** An identifier for this class for logging */
    public static final String TAG = "LoginAct";

    /**
     * Email address extra id
     */
    public static final String EXTRA_EMAIL = "com.norrolor.android.vml.ui.screen.loginactivity.extra.EMAIL";

    /**
     * Pin
     */
    public static final String EXTRA_PIN = "com.norrolor.android.vml.ui.screen.loginativity.extra.PIN";

    /** Provides an asynchronous call to The servlet to perform the login */
    private LoginTask m_LoginTask = null;

    /** Values for email and password at the time of the login attempt. */
    private String m_sAccountId;
    private String m_sPin;

    /** UI references */

    /** Edit field for the email address */
    private EditText m_etAccountId;

    /** Edit field for the pin */
    private EditText m_etPin;

    private TextView m_tvInstructions;

    /**
     * This is executed when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Branding is applied only when a brand is configured. With Brand.NONE, the layout's own
        // logo and name are left as they are.
        if (CimVvm.BRAND != CimVvm.Brand.NONE)
        {
            ImageView ivLogo = (ImageView) findViewById(R.id.logo);
            TextView tvName = (TextView) findViewById(R.id.name2);
            ivLogo.setImageResource(CimVvm.BRAND.getLoginDrawableResourceId());
            tvName.setText(getString(R.string.login_title));
        }

        // Get the intent extras
        m_sAccountId = getIntent().getStringExtra(EXTRA_EMAIL);
        m_sPin = getIntent().getStringExtra(EXTRA_PIN);

        // Prefill the fields from the extras
        m_etAccountId = (EditText) findViewById(R.id.login);
        // Extras from the launching intent prefill the fields only when non-empty. A missing or
        // blank extra leaves the layout's text untouched.
        if (MyUtils.notEmpty(m_sAccountId))
        {
            m_etAccountId.setText(m_sAccountId);
        }

        m_etPin = (EditText) findViewById(R.id.password);
        if (MyUtils.notEmpty(m_sPin))
        {
            m_etPin.setText(m_sPin);
        }

        m_tvInstructions = (TextView) findViewById(R.id.instructions);

        m_etPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                // The PIN field triggers login both for the custom IME action and for IME_NULL,
                // which is what a hardware Enter key reports.
                if (id == R.id.ime_action_id_login || id == EditorInfo.IME_NULL)
                {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mLoginStatusView = findViewById(R.id.register_status);
        mLoginStatusMessageView = (TextView) findViewById(R.id.register_status_message);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                attemptLogin();

            }
        });

        findViewById(R.id.tv_forgot_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                VmUtils.showGenericDialog(LoginActivity.this, "Forgot PIN", getString(R.string.forgot_password_text), false);

            }
        });

        findViewById(R.id.tv_newuser_click_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, LoginNewUserActivity.class);
                startActivity(intent);

            }
        });
    }

    public void attemptLogin()
    {
        // Only one login may be in flight at a time. The field is cleared in onPostExecute and
        // onCancelled, so a repeated tap on the button or IME action while a request runs is
        // ignored.
        if (m_LoginTask != null)
        {
            return;
        }

        // Reset errors.
        m_etAccountId.setError(null);
        m_etPin.setError(null);

        // Store values at the time of the login attempt.
        m_sAccountId = m_etAccountId.getText().toString();
        m_sPin = m_etPin.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid account ID.
        if (MyUtils.isEmpty(m_sAccountId) || m_sAccountId.length() < CimVvm.BRAND.getLoginMin() || m_sAccountId.length() > CimVvm.BRAND.getLoginMax())
        {
            m_etAccountId.setError(getString(R.string.error_invalid_login));
            focusView = m_etAccountId;
            cancel = true;
        }

        // Check for password validity
        else if (MyUtils.isEmpty(m_sPin) || m_sPin.length() < CimVvm.BRAND.getPasswordMin() || m_sPin.length() > CimVvm.BRAND.getPasswordMax())
        {
            m_etPin.setError(getString(R.string.error_invalid_password));
            focusView = m_etPin;
            cancel = true;
        }

        // FAILED Validation... show the error with field focus
        if (cancel)
        {
            // There was an error; don't attempt the login and focus the first
            // form field with an error.
            focusView.requestFocus();
        }

        // SUCCESS Validation... Do the login
        else
        {
            // Show a progress spinner, and kick off a background task to
            // attempt the login...
            mLoginStatusMessageView.setText(R.string.login_progress_creating_account);
            // The spinner is shown before the task is created, and m_LoginTask is set before
            // execute. This way attemptLogin's guard already sees a running task.
            showProgress(true);
            m_LoginTask = new LoginTask(this, m_sAccountId, m_sPin);
            m_LoginTask.execute((Void) null);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // Fragment design
    // ///////////////////////////////////////////////////////////////////////////////////
    public static class ForgotPinDialogFragment extends DialogFragment
    {
        int mNum;

        /**
         * Create a new instance of ForgotPinDialogFragment, providing "num" as an argument.
         */
        static ForgotPinDialogFragment newInstance(int num)
        {
            ForgotPinDialogFragment f = new ForgotPinDialogFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @ Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            return new AlertDialog.Builder(getActivity())
                    .setView(getActivity().getLayoutInflater().inflate(R.layout.forgot_pin, null)).setTitle("Forgot Pin")
                    .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // Async task to send the login request
    // ///////////////////////////////////////////////////////////////////////////////////
    /**
     * Represents an asynchronous task used to perform a login in the background.
     */
    public class LoginTask extends AsyncTask<Void, Void, Boolean>
    {
        /** An identification token for this class to display in logs */
        private static final String TAG = "LoginTask";

        /** Not an error */
        public static final int NO_ERROR = 0;

        /** Service not allowed at this time */
        public static final int ERROR_SERVICE_NOT_ALLOWED = 1;

        /** Network exception occurred */
        public static final int ERROR_NETWORK = 2;

        /** The supplied account number from the subscriber */
        String m_sAccountId;

        /** The supplied password from the subscriber */
        String m_sPin;

        /** An error code from the service */
        int m_iErrorCode = NO_ERROR;

        /**
         * The context used for the login request
         */
        Context m_Ctx;

        /**
         * Constructor simply remembers the account id, password, and context
         * 
         * @param ctx
         *            The context
         * @param sAccountId
         *            The supplied account ID from the subscriber
         * @param sPin
         *            The supplied password from the subscriber
         */
        public LoginTask(Context ctx, String sAccountId, String sPin)
        {
            m_Ctx = ctx;
            m_sAccountId = sAccountId;
            m_sPin = sPin;
        }

        /**
         * Do the login to the servlet
         */
        @Override
        protected Boolean doInBackground(Void... params)
        {

            boolean bReturn = false;

            try
            {
                // Do the login
                VvmStatusResponse vvmStatusResp = TPSVMRequest.login((Activity) m_Ctx, m_sAccountId, m_sPin);

                // IF successful, return true
                if (vvmStatusResp != null)
                {
                    if (vvmStatusResp.isSuccess())
                    {
                    	// Init the push notifications if possible
                    	final boolean bForce = true;
                    	// Push registration is forced on every successful login, and only on
                    	// success.
                    	VmUtils.initPush(LoginActivity.this, bForce);

                        // Intent for the service that downloads the message headers (not started here)
                        @SuppressWarnings("unused")
                        Intent startServiceIntent = new Intent(LoginActivity.this, TaskService.class).setAction("com.norrolor.android.cimvvm.FETCH_MSG_LIST");

                        // Return true for success
                        bReturn = true;
                    }

                    // Wrong TPS account provided by the subscriber
                    else
                    {
                        // Get the error code and message
                        int iErrCode = vvmStatusResp.getErrorCode();
                        String sErrMsg = vvmStatusResp.getErrorMessage();

                        // 410 service not allowed at this time
                        if (iErrCode == 410)
                        {
                            m_iErrorCode = ERROR_SERVICE_NOT_ALLOWED;
                        }

                        // logging
                        if (MyLog.WARNING)
                        {
                            MyLog.w(TAG, "Login:failed code=" + iErrCode + " errmsg=" + MyUtils.STR(sErrMsg));
                        }
                    }
                }

                // Null response then return false with error message
                else
                {
                    // Gather any error information
                    int iLastHttpResponseCode = VvmRequest.getLastHttpResponseCode();
                    int iLastResponseCode = VvmRequest.getLastResponseCode();
                    String sLastExceptionString = VvmRequest.getLastExceptionString();

                    // 401 unauthorized
                    if (iLastHttpResponseCode == 401)
                    {
                    }
                    // Other
                    else
                    {
                        m_iErrorCode = ERROR_NETWORK;
                    }

                    // log the error information
                    if (MyLog.WARNING)
                    {
                        MyLog.w(TAG,
                                "Login:failed lastHttpRespCode=" + iLastHttpResponseCode + " last respCode=" + iLastResponseCode + " ex="
                                        + MyUtils.STR(sLastExceptionString));
                    }
                }
            }
            // Exception occurred
            catch (Exception e)
            {
                if (MyLog.ERROR)
                {
                    MyLog.e(TAG, "Login:failed ex=" + e.toString());
                }
            }

            return Boolean.valueOf(bReturn);
        }

        /**
         * After the background thread finishes
         * 
         * @param success
         *            If successful then start the application else show the
         *            form again with errors
         */
        @Override
        protected void onPostExecute(final Boolean success)
        {
            // The field is cleared first so a new attempt is allowed whatever the outcome.
            m_LoginTask = null;
            if (success)
            {
                StartApplication();
            }
            else
            {
                showProgress(false);

                String sErrTitle;
                String sErrMsg;

                switch (m_iErrorCode)
                {
                case NO_ERROR:
                // Unknown codes share the NO_ERROR path. Only this path marks the PIN field and
                // may bounce the instructions to hint at the account ID format.
                default:
                    sErrTitle = getResources().getString(R.string.error_login_title);
                    sErrMsg = getResources().getString(R.string.error_login_text);
                    m_etPin.setError(getString(R.string.error_login_failed));
                    m_etPin.requestFocus();
                    checkAccountIdFormat();
                    break;

                case ERROR_SERVICE_NOT_ALLOWED:
                    sErrTitle = getResources().getString(R.string.error_service_not_allowed_title);
                    sErrMsg = getResources().getString(R.string.error_service_not_allowed_text);
                    break;

                case ERROR_NETWORK:
                    sErrTitle = getResources().getString(R.string.error_network_title);
                    sErrMsg = getResources().getString(R.string.error_network_text);
                    break;

                }
                VmUtils.showGenericDialog(LoginActivity.this, sErrTitle, sErrMsg, false);
            }
        }

        public void StartApplication()
        {
            // used flags clear top to remove the login page from being brought back up later
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MessageListActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps this login screen from being
			// returned to via Back.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			
        }

        /**
         * Canceled login
         */
        @Override
        protected void onCancelled()
        {
            // A cancelled task never reaches onPostExecute, so the guard field and the progress UI
            // must be reset here too.
            m_LoginTask = null;
            showProgress(false);
        }
    }

    /** Holds the progress status view */
    private TextView mLoginStatusMessageView;

    /** Holds the progress view */
    private View mLoginStatusView;

    /** The form for logging in */
    private View mLoginFormView;

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show)
    {
        mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);

        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before fading, so the cross-fade can run. Each listener
            // then sets the final GONE/VISIBLE state once its animation ends. The alpha is
            // animated back to 1 when the view is shown again, otherwise it would stay invisible.
            mLoginStatusView.setVisibility(View.VISIBLE);
            mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mLoginFormView.setVisibility(View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        }
        else
        {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    void showDialog()
    {
        DialogFragment newFragment = ForgotPinDialogFragment.newInstance(0);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void doPositiveClick()
    {

    }

    public void doNegativeClick()
    {

    }

    @SuppressWarnings("deprecation")
    private int getDisplayWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void checkAccountIdFormat()
    {
        // IF the account ID is not numeric or outside the brand's length range then
        // show the instructions for the format to enter the account ID
        if (m_sAccountId != null && (!MyUtils.isNumeric(m_sAccountId) || m_sAccountId.length() < CimVvm.BRAND.getLoginMin() || m_sAccountId.length() > CimVvm.BRAND.getLoginMax()))
        {
            bounceText(m_tvInstructions);
        }
    }

    public void bounceText(TextView tvText)
    {
        if (tvText == null)
        {
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "bounceText:invalid textView");
            }
        }
        else
        {
            int iBounceCount;
            int iStartDelayMs;
            int iDurationMs;

            int iYStart;
            int iYEnd;

            // The drop starts after 2000 ms from 20 px above the resting position and lasts 1000
            // ms. A repeat count of 3 gives 4 runs in total, about 6 s. Fill-after leaves the text
            // at Y offset 0.
            iBounceCount = 3;
            iStartDelayMs = 2000;
            iYStart = tvText.getHeight();
            // This overrides the height read just above, so the offset is always a fixed -20 px.
            iYStart = -20;
            iYEnd = 0;
            iDurationMs = 1000;

            // Any earlier bounce is cleared so that repeated failures restart the animation
            // instead of stacking it.
            tvText.clearAnimation();
            TranslateAnimation transAnim = new TranslateAnimation(0, 0, iYStart, iYEnd);
            transAnim.setStartOffset(iStartDelayMs);
            transAnim.setDuration(iDurationMs);
            transAnim.setFillAfter(true);
            transAnim.setInterpolator(new BounceInterpolator());

            transAnim.setRepeatMode(Animation.RESTART);
            transAnim.setRepeatCount(iBounceCount);
            tvText.startAnimation(transAnim);

        }
    }
}
