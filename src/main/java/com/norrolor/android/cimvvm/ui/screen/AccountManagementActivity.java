/*
 * Presents an account-status screen driven by an integer account state read from preferences when
 * the activity is created. onCreate inflates the layout and looks up the button rows and text
 * views once through findViews. It attaches this activity as click listener to whichever buttons
 * exist, then hands the stored state to display. display either forwards straight to the message
 * list and closes this screen, or reveals one button row and sets a matching body message. onClick
 * then routes each button to the web view purchase screen, to the message list, or out of the app.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;

public class AccountManagementActivity extends TrackedActivity implements
        View.OnClickListener {
    private static final String TAG = "AccountManagementActivity";
    /**
     * Button rows; for each state that keeps this screen open, display makes exactly one of them
     * visible.
     */
    LinearLayout m_llBuyExit = null, m_llBuyInbox = null, m_llExitApp = null,
            m_llAccountInfoExit = null, m_llAccountInfoInbox = null;
    /**
     * Body text plus the individual buttons, all filled by findViews; any of them is null if the
     * layout lacks its id.
     */
    TextView m_tvBodyText = null, m_tvQuit = null, m_tvSubscribe = null,
            m_tvBuyNow = null, m_tvGoToInbox = null, m_tvGoToInbox2 = null,
            m_tvExitApp = null, m_tvAccountInfo = null, m_tvExitApp2 = null;
    boolean m_bAccountStateChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_management_view);

        // Has to run after setContentView so that findViewById searches the inflated layout.
        findViews();

        // Each listener is attached only when its view was found, so a layout without some of
        // these ids does not cause a NullPointerException here.
        if(m_tvSubscribe != null){
        m_tvSubscribe.setOnClickListener(this);
        }
        if(m_tvQuit != null) {
        m_tvQuit.setOnClickListener(this);
        }
        if (m_tvBuyNow != null) {
        m_tvBuyNow.setOnClickListener(this);
        }
        if(m_tvGoToInbox != null) {
        m_tvGoToInbox.setOnClickListener(this);
        }
        if(m_tvGoToInbox2!= null) {
        m_tvGoToInbox2.setOnClickListener(this);
        }
        if(m_tvExitApp != null) {
        m_tvExitApp.setOnClickListener(this);
        }
        if(m_tvAccountInfo != null) {
        m_tvAccountInfo.setOnClickListener(this);
        }
        if(m_tvExitApp2 != null) {
        m_tvExitApp2.setOnClickListener(this);
        }

        // The state is read once, at creation; a change made while this screen is open is not
        // shown until the activity is created again.
        int m_iAccountState = TPSVMPreference.getIntPref(this,
                "intAccountstate");

        display(m_iAccountState);
    }

    private void findViews() {

        m_llBuyExit = (LinearLayout) findViewById(R.id.ll_buttons_buy_exit);
        m_llBuyInbox = (LinearLayout) findViewById(R.id.ll_buttons_buy_inbox);
        m_llExitApp = (LinearLayout) findViewById(R.id.ll_buttons_exit_app);
        m_llAccountInfoExit = (LinearLayout) findViewById(R.id.ll_buttons_acct_info_exit);
        m_llAccountInfoInbox = (LinearLayout) findViewById(R.id.ll_buttons_acct_info_inbox);

        m_tvBodyText = (TextView) findViewById(R.id.tv_bodytext);

        m_tvSubscribe = (TextView) findViewById(R.id.id_tv_subscribenow);
        m_tvQuit = (TextView) findViewById(R.id.id_tv_quit);
        m_tvBuyNow = (TextView) findViewById(R.id.id_tv_buy_now);
        m_tvGoToInbox = (TextView) findViewById(R.id.id_tv_go_to_inbox);
        m_tvGoToInbox2 = (TextView) findViewById(R.id.id_tv_go_to_inbox2);
        m_tvExitApp = (TextView) findViewById(R.id.id_tv_exit_app);
        m_tvAccountInfo = (TextView) findViewById(R.id.id_tv_account_info);
        m_tvExitApp2 = (TextView) findViewById(R.id.id_tv_exit_app_2);
    }

    // Shows the buy-flow message for the account state, or goes straight to the inbox
    private void display(int iAccntState) {
        if(MyLog.INFO)
            MyLog.i(TAG, "m_iAccountState = " + iAccntState);

        // States 0, 4 and 10 leave this screen. States 1-3 and 5-8 keep it open with one row and
        // one message. State 9 and any other value fall to default and change nothing. For
        // example, state 2 reveals m_llBuyExit and shows the trial-canceled text.
        switch (iAccntState) {
        case 0:
        	// intent is declared here but lives in the whole switch block, which is why cases 4
        	// and 10 assign it without redeclaring it. CLEAR_TOP drops activities above an
        	// existing message list in the task, and finish removes this screen so Back does not
        	// return to it.
        	Intent intent = new Intent(getBaseContext(),
        			MessageListActivity.class).addFlags(
        			Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	finish();
            break;
        case 1:
            // The row fields are used here without a null check, so the layout must contain every
            // row id used by a reachable state.
            m_llBuyInbox.setVisibility(View.VISIBLE);
            m_tvBodyText.setText(R.string.buyflow_trial_in_grace);
            break;
        case 2:
            m_llBuyExit.setVisibility(View.VISIBLE);
            m_tvBodyText.setText(R.string.buyflow_trial_canceled);
            break;
        case 3:
            m_llBuyExit.setVisibility(View.VISIBLE);
            m_tvBodyText.setText(R.string.buyflow_trial_expired);
            break;
        case 4:
        	intent = new Intent(getBaseContext(),
        			MessageListActivity.class).addFlags(
        			Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	finish();
            break;
        case 5:
            m_llBuyExit.setVisibility(View.VISIBLE);
            m_tvBodyText.setText(R.string.buyflow_subscription_canceled);
            break;
        case 6:
            m_llExitApp.setVisibility(View.VISIBLE);
            m_tvBodyText.setText(R.string.buyflow_subscription_suspended);
            break;
        case 7:
            m_llAccountInfoInbox.setVisibility(View.VISIBLE);
            m_tvBodyText
                    .setText(R.string.buyflow_subscription_injeopardy_reminder);
            break;
        case 8:
            m_llAccountInfoExit.setVisibility(View.VISIBLE);
            m_tvBodyText
                    .setText(R.string.buyflow_subscription_injeopardy_suspended);
            break;
        case 10:
        	if(MyLog.INFO)
        		MyLog.i(TAG,"Account State = 10");
        	intent = new Intent(getBaseContext(), MessageListActivity.class)
    				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	finish();
        	break;
        default:
            break;

        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the branch; only views given this listener in onCreate can
        // arrive here.
        switch (v.getId()) {
        case R.id.id_tv_subscribenow:
        {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Buy Now\" button pressed.");
            }
            Intent intent = new Intent().setClass(this, WebViewActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            break;
        }
        case R.id.id_tv_quit:
        {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Exit App\" button pressed.");
            }
            // Sends the whole task to the background before finishing, so the app leaves the
            // foreground rather than revealing the previous activity.
            moveTaskToBack(true);
            finish();

            break;
        }
        case R.id.id_tv_buy_now:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Buy Now\" button pressed.");
            }
            // Declared without braces, so this intent stays in scope for the later cases, which
            // reassign it instead of declaring a new one.
            Intent intent = new Intent().setClass(this, WebViewActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            break;
        case R.id.id_tv_go_to_inbox:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Go to Inbox\" button pressed.");
            }
            intent = new Intent().setClass(this, MessageListActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
            break;
        case R.id.id_tv_exit_app:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Exit App\" button pressed.");
            }
            moveTaskToBack(true);
            finish();
            break;
        case R.id.id_tv_account_info:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Account Info\" button pressed.");
            }
            break;
        case R.id.id_tv_exit_app_2:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Exit App\" button pressed.");
            }
            moveTaskToBack(true);
            finish();
            break;
        case R.id.id_tv_go_to_inbox2:
            if (MyLog.DEBUG) {
                MyLog.d(TAG, " \"Go to Inbox\" button pressed.");
            }
            // Same path as the first inbox button: the message list is brought to the front with
            // CLEAR_TOP and this screen is closed.
            intent = new Intent().setClass(this, MessageListActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
        break;
        }
    }
}
