/*
 * Shows the account screen and lets a trial user cancel the service. onCreate reads the stored
 * account state and days left, then picks which button row to show and what body text to display.
 * It also sets the trial and paid flags, and onClick later uses them to decide whether cancelling
 * is offered. Cancelling goes through a confirmation dialog and then CancelServiceTask. That task
 * sends the cancel request off the main thread and wipes local preferences and messages on
 * success. It then starts the unforward dial step using the number the server returned.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmCancelServiceResponse;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;

public class MyAccountActivity extends TrackedActivity implements View.OnClickListener {

    private static final String TAG = "MyAccountActivity";

    /**
     * Button row made visible only for account state 0; the other row below is made visible for
     * states 4 and 7.
     */
    View m_llButtonsCancelBuy = null;
    View m_llButtonsCancelInfo = null;
    TextView m_tvBodyText = null;
    TextView m_tvCancelService = null;
    TextView m_tvBuyNow = null;
    TextView m_tvCancelService2 = null;
    TextView m_tvAccountInfo = null;

    /**
     * Set at most once, in onCreate, from the account state; state 7 sets neither flag, so the
     * second cancel view then does nothing.
     */
    boolean m_bAccountStateTrialPlan = false;
    boolean m_bAccountStatePaidPlan = false;

    /**
     * Request code passed to VmUtils.dialUnFwdDigits after a successful cancel.
     */
    private final static int ACTIVITY_RESULT_UNFORWARD = 1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init menu
        m_optionsMenu = new OptionsMenu(this);

        // must be called before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.my_account_view);

        // Must follow setContentView, because findViewById searches the inflated layout; the null
        // checks below cover ids the layout lacks.
        findViews();

        if (m_tvCancelService != null) {
            m_tvCancelService.setOnClickListener(this);
        }
        if (m_tvCancelService2 != null) {
            m_tvCancelService2.setOnClickListener(this);
        }

        if (m_tvBuyNow != null) {
            m_tvBuyNow.setOnClickListener(this);
        }

        if (m_tvAccountInfo != null) {
            m_tvAccountInfo.setOnClickListener(this);
        }

        // Only used in the trial text below.
        int iDaysLeft = TPSVMPreference.getDaysLeft(this);

        int iAccountState = TPSVMPreference.getIntPref(this, "intAccountstate");
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "Account State:" + iAccountState);
        }

        // State 0 sets the trial flag, shows the cancel/buy row and builds text from days left and
        // price. State 4 sets the paid flag and shows the cancel/info row. State 7 shows the same
        // row and text as 4 but sets no flag. Any other value leaves the rows and body text as the
        // layout has them.
        switch(iAccountState) {
            case 0:
                m_bAccountStateTrialPlan = true;
                m_llButtonsCancelBuy.setVisibility(View.VISIBLE);
                if (m_tvBodyText != null) {
                    m_tvBodyText.setText("Your Acme Message Center trial will expire in " + iDaysLeft
                            + " days.\nBuy now for " + TPSVMPreference.getAppPrice(this));
                }
                break;
            case 4:
                m_bAccountStatePaidPlan = true;
                m_llButtonsCancelInfo.setVisibility(View.VISIBLE);
                if (m_tvBodyText != null) {
                    m_tvBodyText.setText("You are subscribed to Acme Message Center for " + TPSVMPreference.getAppPrice(this));
                }
                break;
            case 7:
                m_llButtonsCancelInfo.setVisibility(View.VISIBLE);
                if (m_tvBodyText != null) {
                    m_tvBodyText.setText("You are subscribed to Acme Message Center for " + TPSVMPreference.getAppPrice(this));
                }
                break;
            default:
                break;
        }

        //show icons in action bar
        boolean bShowMsgIcon = true;
        boolean bShowGrpIcon = true;
        boolean bShowWzdIcon = false;
        // The object is not kept; the flags turn the message and group icons on and the wizard
        // icon off.
        new DisplayActionBarIcons(this, bShowMsgIcon, bShowGrpIcon, bShowWzdIcon);
    }

    private void findViews() {
        m_llButtonsCancelBuy = findViewById(R.id.ll_buttons_acct_cancel_buy);
        m_llButtonsCancelInfo = findViewById(R.id.ll_buttons_acct_cancel_info);

        m_tvBodyText = (TextView) findViewById(R.id.tv_bodytext);

        m_tvCancelService = (TextView) findViewById(R.id.id_tv_cancel_service);
        m_tvCancelService2 = (TextView) findViewById(R.id.id_tv_cancel_service2);
        m_tvBuyNow = (TextView) findViewById(R.id.id_tv_buy_now);
        m_tvAccountInfo = (TextView) findViewById(R.id.id_tv_account_info);
    }

    /**
     * Each Yes press starts a fresh CancelServiceTask, because an AsyncTask instance can execute
     * only once. No only closes the dialog and leaves the account untouched.
     */
    public void cancelService() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Cancel Service");
        alertDialog.setMessage("This allows you to stop call forwarding to the Acme Message Center Service.  Your missed calls will be sent to your carriers standard voicemail.\n\nPress \"Yes\" to continue, or \"No\" to continue using Acme Message Center.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new CancelServiceTask().execute();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();

    }

    /**
     * Buy now and account info open WebViewActivity the same way, with no extras. The second
     * cancel view opens the confirmation only when the trial flag is set. Any other id, including
     * the first cancel view, falls to default.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_buy_now:
                if (MyLog.DEBUG) {
                    MyLog.d(TAG, "Buy Now button pressed");
                }

                // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
                // WebViewActivity instead of adding a second one.
                Intent intent = new Intent().setClass(this,
                        WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;

            case R.id.id_tv_account_info:

                intent = new Intent().setClass(this,
                        WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;

            case R.id.id_tv_cancel_service2:
                if(m_bAccountStateTrialPlan) {
                    if(MyLog.DEBUG) {
                        MyLog.d(TAG, "Cancel Service: m_bAccountStateTrialPlan = " + m_bAccountStateTrialPlan);
                    }
                    cancelService();
                } else if (m_bAccountStatePaidPlan) {
                    if(MyLog.DEBUG) {
                        MyLog.d(TAG, "Cancel Service: m_bAccountStatePaidPlan = " + m_bAccountStatePaidPlan);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //go back to message activity
        Intent i = new Intent(MyAccountActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    /*Begin: Menu */
    private OptionsMenu m_optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The key string tells the shared OptionsMenu which screen's menu to build.
        return m_optionsMenu.onCreateOptionsMenu(menu, "MY_ACCOUNT_ACTIVITY");
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        return m_optionsMenu.onOptionsItemSelected(item);
    }
    /*End: Menu */


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for configuration changes the activity declares it handles; each one
        // re-requests portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread. doInBackground sends the request and
     * clears data. onPostExecute dismisses the dialog and then either dials or shows a toast.
     * m_sUnFwdNum is written in the background and read in onPostExecute, which AsyncTask runs
     * after doInBackground completes.
     */
    public class CancelServiceTask extends AsyncTask<Void, Void, Boolean> {

        String m_sUnFwdNum;
        ProgressDialog m_dialogProgress = null;

        @Override
        protected void onPreExecute() {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "cancelServiceTask:pre execute");
            }

            try {
                // If the dialog cannot be created, the error is logged and m_dialogProgress stays
                // null; onPostExecute then logs instead of dismissing.
                m_dialogProgress = ProgressDialog.show(MyAccountActivity.this, "", "Please wait ...", true);
            } catch (Exception e) {
                if (MyLog.ERROR) MyLog.e(TAG, "cancelServiceTask:Couldn't create dialog e:" + e);
            }
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "cancelService:post execute");
            }

            if (m_dialogProgress != null) {
                try {
                    m_dialogProgress.dismiss();
                }
                catch (Exception ex) {
                    if (MyLog.ERROR) MyLog.e(TAG, "cancelService:Couldn't dismiss dialog e:" + ex);
                }
            }
            else {
                if (MyLog.ERROR) MyLog.e(TAG, "cancelService:dialog==null");
            }

            // doInBackground only returns the literals true or false, so unboxing here cannot meet
            // null.
            if(bSuccess == true) {
                //go to unforward screen
                VmUtils.dialUnFwdDigits(MyAccountActivity.this, m_sUnFwdNum, ACTIVITY_RESULT_UNFORWARD);
            } else {
                Toast.makeText(MyAccountActivity.this, "We were unable to Cancel you account at this time.  Please try again later.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void...arg0) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "cancelService:background");
            }

            // A null response is handled the same as an unsuccessful one.
            VvmCancelServiceResponse oCancelServiceResp = TPSVMRequest.cancelService(MyAccountActivity.this);

            if(oCancelServiceResp != null && oCancelServiceResp.isSuccess()) {
                // The number is taken from the response before any local data is wiped.
                m_sUnFwdNum = oCancelServiceResp.getUnFwdNum();

                //remove app data
                TPSVMPreference.removeAll(MyAccountActivity.this);
                // Local data is removed only after the server reports success: preferences first,
                // then messages and groups. The database is opened before the deletes.
                DBHelper dbHelper = DBHelper.getInstance(MyAccountActivity.this);
                dbHelper.open();
                dbHelper.deleteMessages();
                dbHelper.deleteGroups();

                return true;
            } else {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "cancelService:background failed.");
                }
                return false;
            }
        }
    }

}
