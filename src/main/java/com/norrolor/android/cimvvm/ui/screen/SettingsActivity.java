/*
 * Runs the settings screen. It shows greeting, email delivery, message-list and logout rows, sends
 * their clicks to other screens, and offers confirmation dialogs that start background tasks to
 * verify or cancel the service. In onCreate, an account status refresh goes through
 * SyncUtils.RunASyncTask, which calls back into the IRunASyncTask methods at the bottom. Facebook
 * authorization is split across two calls: FacebookAuthorize starts it with request code 1000, and
 * onActivityResult hands that result back to the same m_facebook session. Logout clears the
 * application data and restarts the app at StartupActivity.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.AppCapabilities;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.FBConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.interfaces.IRunASyncTask;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;
import com.norrolor.utils.SyncUtils;

/**
 * One onClick method serves every row that findViews registers with this listener. Implementing
 * IRunASyncTask lets SyncUtils.RunASyncTask call back into this activity.
 */
public class SettingsActivity extends ActionBarActivity implements View.OnClickListener, IRunASyncTask
{

    private static final String TAG = "SettingsAct";

    /**
     * Set by LinkFacebookShare. onActivityResult calls it for request code 1000, so it must be
     * assigned before an authorization result comes back.
     */
    Facebook     m_facebook = null;

    View         m_vGreeting = null;
    View         m_vFindMe = null;
    View         m_vEmailDelivery = null;

    View         m_vLinkFacebook = null;

    ImageView    m_ibActBarMsgs = null;


    TextView     m_tvLogout;
    /**
     * Request codes checked in onActivityResult. ACTIVITY_RESULT_FORWARD shows a reconnected
     * toast, and ACTIVITY_RESULT_UNFORWARD, which CancelServiceTask passes when dialing, sends the
     * task to the back. Both must differ from the Facebook code 1000.
     */
    private static final int   ACTIVITY_RESULT_FORWARD = 1;
    private static final int   ACTIVITY_RESULT_UNFORWARD = 2;

    ProgressBar  m_progressBar = null;
    TextView     m_tvCancel;
    TextView     m_tvCancelDescription;
    View         m_vLogout = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Refresh the account status in the background
        new SyncUtils.RunASyncTask(this, this, true).execute((Void[]) null);

        setContentView(R.layout.settings_view);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle("Settings");

        }


        // Must come after setContentView, because findViewById returns null until the layout is
        // inflated. m_tvLogout is assigned only inside findViews, hence the null check that
        // follows.
        findViews();

        if (m_tvLogout !=  null)
        {
            // For a stored handle "user1" the row reads "Log Out (user1)".
            m_tvLogout.setText("Log Out (" + TPSVMPreference.getUserHandle(this) + ")");
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with activityStop in onStop, so each visible period of the screen is reported as
        // a start and stop.
        GoogleAnalyticsUtils.activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalyticsUtils.activityStop(this);
    }

    /**
     * Looks up each row and attaches this activity as its click listener when present. The email
     * delivery row is hidden when the capabilities lack email notification, and m_tvLogout is
     * looked up last.
     */
    private void findViews()
    {
        //Greeting
        m_vGreeting = findViewById(R.id.greeting_layout);

        if (m_vGreeting != null)
            m_vGreeting.setOnClickListener(this);

        //Email delivery
        m_vEmailDelivery = findViewById(R.id.email_delivery_layout);

        boolean bAutoFetch = true;
        // One instance's bHasEmailNotif drives both the email row's visibility and the logout
        // row's placement below, so the two always agree.
        AppCapabilities caps = new AppCapabilities(this, bAutoFetch);

        if (m_vEmailDelivery != null)
        {
            if (caps.bHasEmailNotif)
            {
                m_vEmailDelivery.setVisibility(View.VISIBLE);
                m_vEmailDelivery.setOnClickListener(this);
            }
            else
                m_vEmailDelivery.setVisibility(View.GONE);
        }

        m_ibActBarMsgs = (ImageView)findViewById(R.id.act_bar_msg);
        if (m_ibActBarMsgs != null)
            m_ibActBarMsgs.setOnClickListener(this);


        m_vLogout = findViewById(R.id.logout_layout);
        if (m_vLogout != null)
        {
            // Without the email delivery row, place logout directly below the greeting border
            if (!caps.bHasEmailNotif)
            {
                // The cast requires the logout row to sit in a RelativeLayout. addRule changes the
                // BELOW anchor, and setLayoutParams reapplies the params so the layout is redone.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_vLogout.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.border_greeting);
                m_vLogout.setLayoutParams(lp);
            }

            m_vLogout.setOnClickListener(this);
        }

        m_tvLogout = (TextView)findViewById(R.id.tvLogout);
    }

    @Override
    public void onClick(View v)
    {

        // Ids not listed here fall to default and are ignored.
        switch (v.getId())
        {
            case R.id.greeting_layout:
            {

                // The ACTION_EDIT action and the "mode" extra of 2 are read by
                // GreetingAltActivity, which gives them their meaning.
                Intent i = new Intent(this, GreetingAltActivity.class);
                i.setAction(Intent.ACTION_EDIT);
                i.putExtra("mode", 2);
                startActivity(i);

                break;
            }

            case R.id.act_bar_msg:
            {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MessageListActivity in the task is
                // brought forward and the activities above it are removed. finish() also closes
                // this screen, the same path onBackPressed takes.
                Intent iMessageList = new Intent(this, MessageListActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(iMessageList);
                finish();
                break;
            }

            case R.id.email_delivery_layout:
            {
                Intent emailDeliveryIntent = new Intent(this, SettingsEmailDeliveryActivity.class);
                startActivity(emailDeliveryIntent);
                break;
            }

            case R.id.logout_layout:
            {
                if (MyLog.DEBUG) MyLog.d(TAG, "onClick: logout option...");

                // OK clears the application data first and then restarts into StartupActivity, so
                // the restarted app begins from cleared data.
                AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
                alertDialog.setTitle("Logout");
                alertDialog.setMessage("Are you sure you want to logout?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        VmUtils.clearApplicationData(SettingsActivity.this);
                        MyUtils.restart(SettingsActivity.this, StartupActivity.class);
                    }

                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel only dismisses the dialog. No data is touched.
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();

                break;
            }

            default:
                break;

        }


    }

    /**
     * Loads the stored Facebook session into m_facebook and starts authorization with it.
     * FacebookAuthorize dereferences m_facebook inside its try block.
     */
    private void
    LinkFacebookShare()
    {

        m_facebook = TPSVMPreference.getFacebook(this);

        FacebookAuthorize();

    }

    public void FacebookAuthorize()
    {

        int nActivityCode;

        if (MyLog.INFO)
        {
            MyLog.i(TAG, "FacebookAuthorize: Facebook session authorizing");
        }

        GoogleAnalyticsUtils.trackView(this, "/facebook/settings/authorize");

        // Must match the case 1000 in onActivityResult, which routes the result back into
        // m_facebook.
        nActivityCode = 1000;

        try
        {

            // authorize may open another activity. Its result arrives in onActivityResult, goes to
            // authorizeCallback, and ends in exactly one of these listener methods.
            m_facebook.authorize(this, FBConstants.FB_PERMISSIONS, nActivityCode, new Facebook.DialogListener()
            {

                public void onComplete(Bundle values)
                {

                    if (MyLog.INFO)
                        MyLog.i(TAG, "facebook.authorize onComplete");

                    GoogleAnalyticsUtils.trackView(SettingsActivity.this, "/facebook/authorize/success");

                    // Only onComplete saves the session back to preferences. The error and cancel
                    // paths leave the stored session as it was and just report with a toast.
                    TPSVMPreference.setFacebook(SettingsActivity.this, m_facebook);

                    Toast.makeText(SettingsActivity.this, "Facebook Authorized", Toast.LENGTH_SHORT).show();
                }

                public void onFacebookError(FacebookError error)
                {
                    if (MyLog.INFO)
                        MyLog.i(TAG, "facebook.authorize onFacebookError:" + error);

                    GoogleAnalyticsUtils.trackView(SettingsActivity.this, "/facebook/authorize/fberror");

                    Toast.makeText(SettingsActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                }

                public void onError(DialogError e)
                {
                    if (MyLog.INFO)
                        MyLog.i(TAG, "facebook.authorize onError:" + e);

                    GoogleAnalyticsUtils.trackView(SettingsActivity.this, "/facebook/authorize/error");

                    Toast.makeText(SettingsActivity.this, "Facebook Dailog Error:" + e, Toast.LENGTH_SHORT).show();
                }

                public void onCancel()
                {
                    if (MyLog.INFO)
                        MyLog.i(TAG, "facebook.authorize onCancel");

                    GoogleAnalyticsUtils.trackView(SettingsActivity.this, "/facebook/authorize/cancel");

                    Toast.makeText(SettingsActivity.this, "Facebook Canceled", Toast.LENGTH_SHORT).show();
                }

            });

        }
        catch (Exception ex)
        {
            // Any exception thrown while starting authorization is only logged, and only when
            // debug logging is on. The user gets no toast.
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "FBAuthorize exception:" + ex);
            }
        }
    }

    public void verifyForwarding()
    {

        AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
        alertDialog.setTitle("Verify Service");
        // For a stored "ap_welnum" of 5551234 the message becomes part1 + " 5551234." + part2.
        String sANI = " " + TPSVMPreference.getPref(this, "ap_welnum") + ".";
        alertDialog.setMessage(getResources().getString(R.string.verify_service_part1) + sANI + getResources().getString(R.string.verify_service_part2));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                // A fresh task is created on every OK, since an AsyncTask instance can be executed
                // only once.
                new VerifyServiceTask().execute();
            }

        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * onPreExecute shows a progress dialog, doInBackground starts a verification job and waits on
     * its status, and onPostExecute dismisses the dialog and turns the status into a toast.
     */
    public class VerifyServiceTask extends AsyncTask<Void, Void, String>
    {

        String m_sUnFwdNum;

        ProgressDialog m_dialogProgress = null;

        @Override
        protected void onPreExecute()
        {
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "VerifyServiceTask:pre execute");
            }
            try
            {
                // Shown as indeterminate. If show fails, m_dialogProgress stays null and
                // onPostExecute logs instead of dismissing.
                m_dialogProgress = ProgressDialog.show(SettingsActivity.this, "",
                        "Verifying Service. Please wait ...", true);
            }
            catch (Exception e)
            {
                if (MyLog.ERROR)
                {
                    MyLog.e(TAG, "VerifyServiceTask:Couldn't create dialog e:" + e);
                }
            }
        }

        @Override
        protected void onPostExecute(String sJobStatus)
        {

            if (m_dialogProgress != null)
            {
                try
                {
                    m_dialogProgress.dismiss();
                }
                catch (Exception ex)
                {
                    if (MyLog.ERROR)
                    {
                        MyLog.e(TAG, "VerifyServiceTask:Couldn't dismiss dialog e:" + ex);
                    }
                }
            }
            else
            {
                if (MyLog.ERROR)
                {
                    MyLog.e(TAG, "VerifyServiceTask:dialog==null");
                }
            }

            // Only an exact "ok" gives the success toast. "fail", any other string and null all
            // show the same failed message.
            if (sJobStatus != null)
            {
                if (MyUtils.isEqual(sJobStatus, "ok"))
                {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.verify_service_success), Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (MyUtils.isEqual(sJobStatus, "fail"))
                    {
                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.verify_service_failed), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.verify_service_failed), Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.verify_service_failed), Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected String doInBackground(Void... params)
        {
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "VerifyServiceTask:background");
            }

            String sCheckJobStatus = null;
            // A null job id skips checkJob, so null is returned and onPostExecute shows the
            // failure toast.
            String sJobID = VmUtils.verifyForwarding(SettingsActivity.this);

            if (sJobID != null)
            {
                // The maximum wait is passed as a string, and VmUtils.checkJob interprets it.
                String sCheckJobMaxWaitTime  = "40";
                sCheckJobStatus = VmUtils.checkJob(SettingsActivity.this, sJobID, sCheckJobMaxWaitTime);
            }

            return sCheckJobStatus;
        }
    }


    /**
     * Builds the cancellation confirmation. Only "Yes" starts CancelServiceTask.
     */
    public void cancelService()
    {

            AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
            alertDialog.setTitle("Cancel Service");

            int nAccountState = TPSVMPreference.getIntPref(this, "intAccountstate");
            // An account state of 4 selects the paid cancellation text. Every other value,
            // including whatever getIntPref returns when the key is absent, gets the standard
            // text.
            if (nAccountState == 4)
                alertDialog.setMessage(getResources().getString(R.string.cancel_service_paid_text));
            else
                alertDialog.setMessage(getResources().getString(R.string.cancel_service_text));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
            {

            public void onClick(DialogInterface dialog, int which)
            {
                new CancelServiceTask().execute();
            }

        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * The background step asks the server to accept the "onhold" offer. On success, onPostExecute
     * dials the un-forward digits, marks the account on hold locally and closes the screen. On
     * failure it shows a toast.
     */
    public class CancelServiceTask extends AsyncTask<Void, Void, Boolean>
    {

        String m_sUnFwdNum;

        ProgressDialog m_dialogProgress = null;

        @Override
        protected void onPreExecute()
        {
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "cancelServiceTask:pre execute");
            }

            try
            {
                m_dialogProgress = ProgressDialog.show(SettingsActivity.this, "",
                        "Please wait ...", true);
            }
            catch (Exception e)
            {
                if (MyLog.ERROR)
                {
                    MyLog.e(TAG, "cancelServiceTask:Couldn't create dialog e:" + e);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean bSuccess)
        {

            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "cancelService:post execute");
            }

            if (m_dialogProgress != null)
            {
                try
                {
                    m_dialogProgress.dismiss();
                }
                catch (Exception ex)
                {
                    if (MyLog.ERROR)
                    {
                        MyLog.e(TAG, "cancelService:Couldn't dismiss dialog e:" + ex);
                    }
                }
            }
            else
            {
                if (MyLog.ERROR)
                {
                    MyLog.e(TAG, "cancelService:dialog==null");
                }
            }

            // doInBackground always returns a non-null Boolean, so this unboxing cannot throw.
            if (bSuccess)
            {
                // The request code ACTIVITY_RESULT_UNFORWARD matches the case in onActivityResult.
                // The local on-hold state is written only after the server accepted the offer.
                VmUtils.dialUnFwdDigits(SettingsActivity.this, m_sUnFwdNum, ACTIVITY_RESULT_UNFORWARD);

                TPSVMPreference.setAccountStateToOnHold(SettingsActivity.this);
                SettingsActivity.this.finish();

            }
            else
            {
                Toast.makeText(SettingsActivity.this, "We were unable to Cancel you account at this time.  Please try again later.", Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected Boolean doInBackground(Void... params)
        {

            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "cancelService:background");
            }

            boolean bAcceptOffer;
            bAcceptOffer = VmUtils.acceptOffer(SettingsActivity.this, "onhold");

            // Same as Boolean.valueOf(bAcceptOffer): true maps to TRUE and false to FALSE.
            return bAcceptOffer == true ? Boolean.valueOf(true) : Boolean.valueOf(false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not pop the back stack. It returns to MessageListActivity with CLEAR_TOP and
        // finishes this screen, the same path as the message icon.
        Intent i = new Intent(this, MessageListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forces portrait on each configuration change this activity receives. This callback runs
        // only for changes the manifest declares the activity handles itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent iData)
    {
        super.onActivityResult(nRequestCode, nResultCode, iData);

        // Only logs. Non-OK results still reach the switch, so the Facebook callback also receives
        // cancelled or failed results.
        if (nResultCode != RESULT_OK && MyLog.DEBUG)
            MyLog.d(TAG, "OnActivityResult:result !=RESULT_OK:" + nResultCode);

        if (MyLog.DEBUG)
            MyLog.d(TAG, "OnActivityResult:requestcode=" + nRequestCode + " resultcode=" + nResultCode);

        switch (nRequestCode)
        {

            // Facebook authorization request code
            case 1000:
                // Lets the Facebook SDK finish the flow begun in FacebookAuthorize, which then
                // calls one of its DialogListener methods.
                m_facebook.authorizeCallback(nRequestCode, nResultCode, iData);
                break;

            case ACTIVITY_RESULT_FORWARD:
            {
                Toast.makeText(this, "Service is Reconnected", Toast.LENGTH_SHORT).show();
                break;
            }

            case ACTIVITY_RESULT_UNFORWARD:
            {
                // moveTaskToBack(true) sends the whole task to the background even when this is
                // not its root activity, then this screen finishes.
                moveTaskToBack(true);
                finish();
                break;
            }

            default:
                break;

        }

   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case android.R.id.home:
                // Up button: navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Schedules a one-shot launch of StartupActivity one second later with a wall-clock alarm,
     * then ends the process. Started at time T, the app relaunches at T+1000 ms. RTC does not wake
     * a sleeping device, so the launch waits until it is awake.
     */
    private void restart()
    {
        AlarmManager mgr = (AlarmManager) getSystemService( Context.ALARM_SERVICE );
        PendingIntent restartIntent = PendingIntent.getActivity( getBaseContext(), 0, new Intent( this, StartupActivity.class ), PendingIntent.FLAG_ONE_SHOT );
        mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent );
        System.exit( 2 );
    }

    @Override
    public void IRunASyncTask_onPreExcecute()
    {

    }

    @Override
    public boolean IRunASyncTask_doInBackground()
    {
        // Runs on the background thread of the task started in onCreate. It returns false whatever
        // the status request did, and the empty callbacks do nothing with the result.
        TPSVMRequest.status(this);

        return false;

    }

    @Override
    public void IRunASyncTask_onPostExcecute(boolean bAct)
    {

    }
}
