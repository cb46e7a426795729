/*
 * Shows a wizard screen of shortcut buttons that open group, message, social-page, FAQ and
 * feedback screens. onCreate shows a one-time confirmation dialog, sets this activity as the click
 * listener of each view it finds, and picks a default group row by scanning stored groups for one
 * named "Friends". The first click ever, tracked by the "fb_init" preference, shows a Facebook
 * sharing prompt and only records the tapped button in a pending flag. ProceedToSelected replays
 * that flag after authorization completes or is cancelled. Later clicks navigate at once, and
 * authorization results come back through onActivityResult to the Facebook object.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.LoadWebViewTask;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.FBConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ApiConfig;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

public class WizardActivity extends TrackedActivity implements View.OnClickListener {

	/**
	 * Both values are compared with the "stored" int extra of the launching intent. Bundle.getInt
	 * returns 0 for a missing key, so extras without "stored" count as INFORMATION_ACTIVITY.
	 */
	private static final int INFORMATION_ACTIVITY = 0;
	private static final int MENU_ITEM_LEARN = 3;
	private static final String TAG = "WzrdAct";
	private Cursor m_cGroups = null;
	private ArrayList<CtGroup> m_arEmptyGrpList = new ArrayList<CtGroup>();
	private ArrayList<CtGroup> m_arGrpList = new ArrayList<CtGroup>();
	private DBHelper m_DBHelper = null;
	private Cursor m_cMessages = null;

	// add to action bar
	ImageView m_ibActBarGears = null;
	// OnClickListener
	TextView m_tvGoToInbox = null;
	Button m_bAddContactToGroup = null;
	Button m_bGroupGreeting = null;
	Button m_bFindMe = null;
	Button m_bSocialSharing = null;
	Button m_bFacebookShare = null;
	// m_iv's
	ImageView m_ivRockinTP = null;
	ImageView m_ivFacebookLike = null;
	ImageView m_ivTwitterFollow = null;
	ImageView m_ivTPAnswers = null;
	ImageView m_ivEmailComments = null;
	ImageView m_ivGooglePlus = null;
	Facebook m_facebook = null;
	private CtGroup m_group;
	boolean m_fbAuthorized = false;
	/**
	 * Mirrors the "cfbna_conf" preference, which is true once the confirmation dialog has been
	 * shown.
	 */
	boolean m_bCFBNAConfirm = false;
	/**
	 * Reloaded from the "fb_init" preference at the start of every onClick, so it is false only
	 * for the first click after install.
	 */
	boolean m_bFBInitialized = false;
	boolean m_bLoading = false;
	boolean m_bFriendsGrpFound = false;
	/**
	 * Pending-destination flags. onClick sets them and nothing in this class clears them.
	 * ProceedToSelected checks them in a fixed order, so the first true flag in that order wins.
	 */
	boolean m_bGoToAddToGroup = false;
	boolean m_bGoToGroupGreeting = false;
	boolean m_bGoToFindMe = false;
	boolean m_bGoToMsgSocialSharing = false;
	boolean m_bGoToInbox = false;
	/**
	 * Set by the Facebook share button. Once true, ProceedToSelected does nothing for the rest of
	 * this activity's life.
	 */
	boolean m_bAllowFbShare = false;
	boolean m_bFbLike = false;
	boolean m_bTwitterFollow = false;
	boolean m_bGooglePlus = false;
	boolean m_bTPAnswers = false;

	/**
	 * Group row id chosen by getGroups, or 0 if no group row was found. It is passed to
	 * GroupDetailActivity as "_id".
	 */
	int m_nRowID = 0;
	int m_nGroupID = 0;
	/**
	 * Stays 0 when the groups cursor is empty, which makes GoToAddToGroup open the group list
	 * instead of a group.
	 */
	int m_nTotalNumGroups = 0;
	/**
	 * -1 until GoToMsgSocialSharing stores the result of getMessages.
	 */
	int m_nMsgsRowID = -1;

	private String m_sFirstMessageID = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wizard_view);
		m_arGrpList = m_arEmptyGrpList;

		// Views must be looked up before the listener wiring below, which skips any view the
		// layout lacks.
		findViews();

		// The preference is written before the dialog is shown, so it appears once per install
		// even if the activity is closed while it is up.
		m_bCFBNAConfirm = TPSVMPreference.getBoolPref(this, "cfbna_conf", false);
		if (m_bCFBNAConfirm == false) {

			m_bCFBNAConfirm = true;

			TPSVMPreference.setBoolPref(this, "cfbna_conf", true);
			CFBNAConfirm();
		}

		if (m_ibActBarGears != null)
			m_ibActBarGears.setOnClickListener(this);

		if (m_tvGoToInbox != null)
			m_tvGoToInbox.setOnClickListener(this);

		if (m_bAddContactToGroup != null)
			m_bAddContactToGroup.setOnClickListener(this);

		if (m_bGroupGreeting != null)
			m_bGroupGreeting.setOnClickListener(this);

		if (m_bFindMe != null)
			m_bFindMe.setOnClickListener(this);

		if (m_bSocialSharing != null)
			m_bSocialSharing.setOnClickListener(this);

		if (m_bFacebookShare != null)
			m_bFacebookShare.setOnClickListener(this);

		if (m_ivFacebookLike != null)
			m_ivFacebookLike.setOnClickListener(this);

		if (m_ivTwitterFollow != null)
			m_ivTwitterFollow.setOnClickListener(this);

		if (m_ivTPAnswers != null)
			m_ivTPAnswers.setOnClickListener(this);

		if (m_ivEmailComments != null)
			m_ivEmailComments.setOnClickListener(this);

		if (m_ivGooglePlus != null)
			m_ivGooglePlus.setOnClickListener(this);

		// Runs before any click so that m_nRowID, m_nGroupID and m_bFriendsGrpFound are ready for
		// the group buttons.
		getGroups();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A launch from the learn menu item (value 3) hides the go-to-inbox link.
			if (extras.getInt("stored") == MENU_ITEM_LEARN) {
				m_tvGoToInbox.setVisibility(View.GONE);
			}

		}
	}

	// get 1st Msg for Social Share button
	private int getMessages() {

		// The caller stores the result into m_nMsgsRowID. It stays -1 when the cursor is null or empty, which GoToMsgSocialSharing treats
		// as "no messages".
		int nMsgsRowID = -1;
		// The date order decides which message is "first" for the social sharing screen.
		int nSortOrder = CvConstants.SORT_BY_DATE;

		m_DBHelper = DBHelper.getInstance(this);
		m_DBHelper.open();

		// The date order decides which message comes first. Only the first row's "_id" is read.
		m_cMessages = m_DBHelper.fetchMessages(nSortOrder);

		if (m_cMessages != null && m_cMessages.moveToFirst()) {

			nMsgsRowID = VmUtils.getInt(m_cMessages, "_id");
		}

		return nMsgsRowID;

	}

	// get Groups for FIND ME and GROUP GREETING buttons
	private void getGroups() {

		m_DBHelper = DBHelper.getInstance(this);
		m_DBHelper.open();

		m_cGroups = m_DBHelper.fetchGroups();

		// The row count sets the upper bound of the row ids probed below.
		int nCount = m_cGroups.getCount();
		int i = 0;

		if (nCount > 0) {

			m_nTotalNumGroups = nCount;

			// Row ids are probed from 1 to the count. A null group, for example a missing id, is
			// skipped. With 3 groups and "Friends" at row 2, m_nRowID becomes 2 and the loop
			// stops.
			for (i = 1; i <= nCount; i++) {

				CtGroup group = VmUtils.getGroupByRowId(m_DBHelper, i);

				if (group != null) {

					if (MyLog.INFO) {
						MyLog.i(TAG, "GROUP_ID: " + group.getGID() + "GROUP_NAME: " + group.getName());
					}

					// The match is exact and case-sensitive, so "friends" does not count.
					if (group.getName().equals("Friends")) {

						m_bFriendsGrpFound = true;

						m_nRowID = i;
						m_nGroupID = group.getGID();

						if (MyLog.INFO) {

							MyLog.i(TAG, "Friends Group Found: " + "GROUP_ID:" + group.getGID() + "GROUP_NAME:" + group.getName() + "m_nRowID:" + m_nRowID);

						}
						break;
					}

				}

			} // for

		}

		// Falls back to row 1. If that row does not exist either, m_nRowID and m_nGroupID keep
		// their values, 0 on a fresh activity.
		if (m_bFriendsGrpFound == false) {

			final int nGrpRow = 1;

			CtGroup group = VmUtils.getGroupByRowId(m_DBHelper, nGrpRow);

			if (group != null) {

				m_nRowID = nGrpRow;
				m_nGroupID = group.getGID();

			}
		}

	}

	/**
	 * findViewById returns null for ids absent from the layout, which the null checks in onCreate
	 * rely on.
	 */
	private void findViews() {

		m_tvGoToInbox = (TextView) findViewById(R.id.id_tv_gotoinbox);
		m_ibActBarGears = (ImageView) findViewById(R.id.act_bar_grp);
		m_bAddContactToGroup = (Button) findViewById(R.id.wzrd_iv_addctogrp);
		m_bGroupGreeting = (Button) findViewById(R.id.wzrd_iv_grpgreeting);
		m_bFindMe = (Button) findViewById(R.id.wzrd_iv_findme);
		m_bSocialSharing = (Button) findViewById(R.id.wzrd_iv_socialsharing);
		m_bFacebookShare = (Button) findViewById(R.id.wzrd_iv_facebook);
		m_ivFacebookLike = (ImageView) findViewById(R.id.wzrd_iv_fblike);
		m_ivTwitterFollow = (ImageView) findViewById(R.id.wzrd_iv_twtrfollow);
		m_ivTPAnswers = (ImageView) findViewById(R.id.wzrd_iv_tpanswers);
		m_ivEmailComments = (ImageView) findViewById(R.id.wzrd_iv_comments);
		m_ivGooglePlus = (ImageView) findViewById(R.id.wzrd_iv_gplus);

	}

	/**
	 * The dialog closes when its image is tapped or when the delayed runnable fires, whichever
	 * comes first.
	 */
	private void CFBNAConfirm() {
		final AlertDialog alertDialog;

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.cfbna_confirmation_view, (ViewGroup) findViewById(R.id.layout_root));

		m_ivRockinTP = (ImageView) layout.findViewById(R.id.iv_rockin_tp);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.setTitle("Confirmation");

		m_ivRockinTP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});

		alertDialog.show();

		// Handler to dismiss the dialog automatically
		Handler mHandler = new Handler();
		// The runnable is posted to a Handler on the UI thread and closes the dialog 4000 ms after
		// it was shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				alertDialog.dismiss();
			}
		}, 4000);

	}

	/**
	 * m_facebook must be loaded here before FacebookAuthorize runs, because that method calls
	 * authorize on it.
	 */
	private void FacebookInfoShare() {

		m_facebook = TPSVMPreference.getFacebook(this);

		FacebookShareDialog();

	}

	public void FacebookShareDialog() {

		final AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(getResources().getString(R.string.facebook_dialog_title));

		alertDialog.setMessage(getResources().getString(R.string.facebook_info_share_text));

		// OK closes the prompt and starts authorization. Exceptions from it are only logged, so
		// the pending destination is not followed.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();

				try {

					FacebookAuthorize();

				} catch (Exception ex) {
					if (MyLog.DEBUG) {
						MyLog.d(TAG, "FBShareDialog exception:" + ex);
					}
				}
			}
		});

		// LATER only closes the prompt, so the click that triggered it leads nowhere until the
		// button is tapped again.
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "LATER", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
				if (MyLog.DEBUG) {
					MyLog.d(TAG, "FBShareDialog:LATER");
				}
			}
		});

		alertDialog.show();

	}

	public void FacebookAuthorize() {

		if (MyLog.INFO) {
			MyLog.i(TAG, "FacebookAuthorize: Facebook session authorizing");
		}

		GoogleAnalyticsUtils.trackView(this, "/facebook/share/authorize");

		// The request code comes back to onActivityResult, which forwards every result to the
		// Facebook object.
		int nActivityCode = 1000;

		try {

			// onComplete and onCancel both continue to the pending destination. The two error
			// callbacks only show a toast.
			m_facebook.authorize(this, FBConstants.FB_PERMISSIONS, nActivityCode, new Facebook.DialogListener() {

				@Override
				public void onComplete(Bundle values) {

					if (MyLog.INFO) {

						MyLog.i(TAG, "facebook.authorize onComplete");
					}

					GoogleAnalyticsUtils.trackView(WizardActivity.this, "/facebook/authorize/success");

					// Stores the now-authorized session so later FacebookInfoShare calls load it.
					TPSVMPreference.setFacebook(WizardActivity.this, m_facebook);

					Toast.makeText(WizardActivity.this, "Facebook Authorized", Toast.LENGTH_SHORT).show();

					ProceedToSelected();

				}

				@Override
				public void onFacebookError(FacebookError e) {

					if (MyLog.INFO) {
						MyLog.i(TAG, "facebook.authorize onFacebookError:" + e);
					}

					GoogleAnalyticsUtils.trackView(WizardActivity.this, "/facebook/authorize/fberror");

					Toast.makeText(WizardActivity.this, "" + e, Toast.LENGTH_LONG).show();

				}

				@Override
				public void onError(DialogError e) {

					if (MyLog.INFO) {
						MyLog.i(TAG, "facebook.authorize onError:" + e);
					}

					GoogleAnalyticsUtils.trackView(WizardActivity.this, "/facebook/authorize/error");

					Toast.makeText(WizardActivity.this, "Facebook Dailog Error:" + e, Toast.LENGTH_LONG).show();

				}

				@Override
				public void onCancel() {

					if (MyLog.INFO) {
						MyLog.i(TAG, "facebook.authorize onCancel");
					}

					GoogleAnalyticsUtils.trackView(WizardActivity.this, "/facebook/authorize/cancel");

					Toast.makeText(WizardActivity.this, "Facebook Canceled", Toast.LENGTH_SHORT).show();

					ProceedToSelected();

				}

			});
		} catch (Exception ex) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG, "FBAuthorize exception:" + ex);
			}
		}

	}

	public void GoToAddToGroup() {

		final String ACTION_VIEW = "android.intent.action.VIEW";
		Bundle b = new Bundle();

		if (MyLog.DEBUG) {
			MyLog.d(TAG, "m_ivAddContactToGroup pressed");
		}

		// With at least one group, opens the chosen group's detail. With none, opens the group
		// list in add-contact mode instead.
		if (m_nTotalNumGroups > 0) {

			Intent intent = new Intent().setClass(this, GroupDetailActivity.class);
			b.putBoolean("wizard", true);
			b.putBoolean("addcontacttogroup", true);
			b.putBoolean("friendsgroup", m_bFriendsGrpFound);

			intent.putExtras(b);

			intent.setAction(ACTION_VIEW);
			intent.putExtra("_id", m_nRowID);
			intent.putExtra("GID", m_nRowID);
			startActivity(intent);

		}

		else {

			Intent intent = new Intent().setClass(this, GroupListActivity.class);

			b.putBoolean("addcontacttogroup", true);
			b.putBoolean("wizard", true);

			intent.putExtras(b);

			startActivity(intent);

		}

	}

	public void GoToGroupGreeting() {

		final String ACTION_VIEW = "android.intent.action.VIEW";
		Bundle b = new Bundle();

		if (MyLog.DEBUG) {
			MyLog.d(TAG, "m_ivGroupGreeting pressed");
		}

		// The boolean extras tell GroupDetailActivity it came from the wizard in greeting mode and
		// whether the chosen row is the Friends group.
		Intent intent = new Intent().setClass(this, GroupDetailActivity.class);

		b.putBoolean("wizard", true);
		b.putBoolean("groupgreeting", true);
		b.putBoolean("friendsgroup", m_bFriendsGrpFound);

		intent.putExtras(b);

		intent.setAction(ACTION_VIEW);
		intent.putExtra("_id", m_nRowID);
		intent.putExtra("GID", m_nRowID);
		startActivity(intent);

	}

	public void GoToGroupFindMe() {

		final String ACTION_VIEW = "android.intent.action.VIEW";
		Bundle b = new Bundle();

		if (MyLog.DEBUG) {
			MyLog.d(TAG, "m_ivFindMe pressed");
		}

		// Same launch as the greeting button, but with the "findme" flag instead of
		// "groupgreeting".
		Intent intent = new Intent().setClass(this, GroupDetailActivity.class);

		b.putBoolean("wizard", true);
		b.putBoolean("findme", true);
		b.putBoolean("friendsgroup", m_bFriendsGrpFound);

		intent.putExtras(b);

		intent.setAction(ACTION_VIEW);
		intent.putExtra("_id", m_nRowID);
		intent.putExtra("GID", m_nRowID);
		startActivity(intent);

	}

	public void GoToMsgSocialSharing() {

		String sSociaShare = null;
		Bundle b = new Bundle();

		if (MyLog.DEBUG) {
			MyLog.d(TAG, "m_ivSocialSharing pressed");
		}

		// Queries the database on each call, so messages received since onCreate are included.
		m_nMsgsRowID = getMessages();

		if (m_nMsgsRowID != -1) {

			Intent intent = new Intent().setClass(this, MessageDetailActivity.class);
			b.putBoolean("wizard", true);
			if (MyLog.DEBUG) {
				MyLog.d(TAG, "GoToMsgSocialSharing(): m_nMsgsRowID=" + m_nMsgsRowID);
			}

			// The int row id is widened to long for the "_id" extra.
			b.putLong("_id", m_nMsgsRowID);

			intent.putExtras(b);

			startActivity(intent);

		} else {

			sSociaShare = "You have no messages in the Inbox";

			Toast.makeText(WizardActivity.this, sSociaShare, Toast.LENGTH_LONG).show();
		}

	}

	public void GoToInbox() {

		Intent intent = new Intent().setClass(this, MessageListActivity.class);
		startActivity(intent);

		// Finishing removes the wizard from the back stack, so Back from the inbox does not return
		// here.
		finish();

	}

	public void GoToFacebookLike() {

		// Hands a fixed page address to ACTION_VIEW, and the system picks the app that opens it.
		Intent facebookLikeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/ExamplePage/100000000000000"));

		startActivity(facebookLikeIntent);

	}

	public void GoToTwitterFollow() {

		Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/example_account"));

		startActivity(twitterIntent);

	}

	public void GoToGooglePlus() {

		Intent googlePlusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000000/"));

		startActivity(googlePlusIntent);

	}

	public void GoToTPAnswers() {

		final String sFaqUrl = (ApiConfig.getWebServerUseSsl() ? "https://" : "http://") + ApiConfig.getWebServer() + ":"
				+ ApiConfig.getWebServerPort() + "/m/cimvvm/android/faq.html?device=android";

		final String sTitle = "FAQ";

		// The address and the title "FAQ" go to LoadWebViewTask, which is started at once.
		new LoadWebViewTask(WizardActivity.this, sFaqUrl, sTitle).execute();
	}

	public void ProceedToSelected() {

		// The share button's own flow sets this flag, so after it no pending shortcut is replayed.
		if (m_bAllowFbShare == false) {

			if (m_bGoToAddToGroup) {

				GoToAddToGroup();

			} else if (m_bGoToGroupGreeting) {

				GoToGroupGreeting();

			} else if (m_bGoToFindMe) {

				GoToGroupFindMe();

			} else if (m_bGoToMsgSocialSharing) {

				GoToMsgSocialSharing();

			} else if (m_bGoToInbox) {

				GoToInbox();

			} else if (m_bFbLike) {

				GoToFacebookLike();

			} else if (m_bTwitterFollow) {

				GoToTwitterFollow();

			} else if (m_bTPAnswers) {

				GoToTPAnswers();

			} else if (m_bGooglePlus) {

				GoToGooglePlus();

			}

		}

	}

	@Override
	public void onClick(View v) {

		// Example: on the first-ever tap of Find Me, fb_init is false, so it is set, the prompt is
		// shown and m_bGoToFindMe is recorded without navigating. On the second tap the flag is
		// true and GoToGroupFindMe runs at once.
		m_bFBInitialized = TPSVMPreference.getBoolPref(this, "fb_init", false);

		if (m_bFBInitialized == false) {

			TPSVMPreference.setBoolPref(this, "fb_init", true);
			FacebookInfoShare();

		}

		switch (v.getId()) {

		case R.id.wzrd_iv_addctogrp:

			m_bGoToAddToGroup = true;
			if (m_bFBInitialized)
				GoToAddToGroup();

			break;

		case R.id.wzrd_iv_grpgreeting:

			m_bGoToGroupGreeting = true;
			if (m_bFBInitialized)
				GoToGroupGreeting();

			break;

		case R.id.wzrd_iv_findme:

			m_bGoToFindMe = true;
			if (m_bFBInitialized)
				GoToGroupFindMe();

			break;

		case R.id.wzrd_iv_socialsharing:

			m_bGoToMsgSocialSharing = true;
			if (m_bFBInitialized)
				GoToMsgSocialSharing();

			break;

		case R.id.wzrd_iv_facebook:

			// Unlike the other buttons, this always shows the prompt, whatever the fb_init state.
			m_bAllowFbShare = true;
			FacebookInfoShare();

			break;

		case R.id.wzrd_iv_comments:

			// The subject line ends with the cleaned user handle taken from preferences.
			final String sPhoneNum = MyUtils.cleanPhoneNumber(TPSVMPreference.getUserHandle(this));

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.comment_email_addr) });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.comment_subject) + sPhoneNum);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			// The chooser lets the user pick which app sends the comment mail.
			startActivity(Intent.createChooser(intent, ""));

			break;

		case R.id.wzrd_iv_tpanswers:

			m_bTPAnswers = true;
			if (m_bFBInitialized)
				GoToTPAnswers();

			break;

		case R.id.id_tv_gotoinbox:

			m_bGoToInbox = true;
			if (m_bFBInitialized)
				GoToInbox();

			break;

		case R.id.wzrd_iv_twtrfollow:

			m_bTwitterFollow = true;
			if (m_bFBInitialized)
				GoToTwitterFollow();

			break;

		case R.id.wzrd_iv_fblike:

			m_bFbLike = true;
			if (m_bFBInitialized)
				GoToFacebookLike();

			break;

		case R.id.wzrd_iv_gplus:

			m_bGooglePlus = true;
			if (m_bFBInitialized)
				GoToGooglePlus();

			break;

		default:

			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (MyLog.INFO) {

			MyLog.i(TAG, "onActivityResult: Facebook? requestCode=" + requestCode + " <=> " + requestCode);
		}

		// m_facebook is assigned only in FacebookInfoShare. Results arriving before that point
		// are not passed on.
		if (m_facebook != null)
			m_facebook.authorizeCallback(requestCode, resultCode, data);

	}

	@Override
	public void onResume() {

		super.onResume();

		if (MyLog.DEBUG) {
			MyLog.d(TAG, "onResume()");
		}

	}

	@Override
	public void onBackPressed() {

		// A "stored" value of 0, or no "stored" key, returns to InformationActivity, and 3 just
		// closes the wizard. Other values leave Back with no effect. With no extras the task moves
		// to the background before the wizard finishes.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			if (extras.getInt("stored") == INFORMATION_ACTIVITY) {

				Intent intent = new Intent().setClass(this, InformationActivity.class);
				startActivity(intent);
				finish();

			}

			else if (extras.getInt("stored") == MENU_ITEM_LEARN) {

				finish();
			}

		}

		else {
			moveTaskToBack(true);
			finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Re-requests portrait each time a configuration change is delivered here, keeping the
		// wizard in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

}
