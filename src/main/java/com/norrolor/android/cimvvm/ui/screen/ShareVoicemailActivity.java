/*
 * Shares a voicemail or a video on Facebook. onCreate reads the sharing intent's extras and opens
 * a dialog where the user types a message and a comment. The Post button starts ShareAsyncTask,
 * which calls facebookShare_NO_UI on a background thread. That method makes sure there is a valid
 * Facebook session, authorizing and polling if needed, then picks share_video,
 * external_share_video or share_audio from m_iMessageType. onActivityResult passes the login
 * result back to the SDK, whose listener sets m_nAuthResult for the polling loop; the activity
 * finishes after the result toast.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.ui.component.RotateImage;
import com.norrolor.android.cimvvm.util.FBConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmShareUrlResponse;
import com.norrolor.net.NetworkUtils;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also handles clicks on the action bar icons and the share button found by findViews, and keeps
 * the screen in portrait when the configuration changes.
 */
public class ShareVoicemailActivity extends TrackedActivity implements View.OnClickListener {
	private static final String TAG = "SetFindMeAct";

	private OptionsMenu m_optionsMenu;

	/**
	 * View fields start as null and stay null when a lookup finds no view, so every use below
	 * checks for null first.
	 */
	EditText m_etReachMe = null;
	ImageButton m_ibAccept = null;
	
	EditText m_etComments = null;
	TextView m_tvCommentLabel = null;
	
	EditText m_etMessage = null;
	TextView m_tvText = null;

	ImageView m_ivPhoto = null;

	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	
	ProgressBar m_progressBar = null;
	
	/**
	 * Values copied from the intent extras in onCreate and read later by the share methods on the
	 * background thread.
	 */
	String m_sNumber;
	String m_sSubject;
	String m_sText;
	String m_sUri;
	String m_sAudioUrl;
	String m_sAudioUrl2;
	String m_sContentType;
	String m_sReachMe;
	String m_sMessageId;
	String m_sAudioUrl_raw;
	Uri m_Uri;
	int m_iMessageType;

	/**
	 * Session loaded in facebookShare_NO_UI; the share methods and onActivityResult read it.
	 */
	Facebook m_facebook = null; 

	/**
	 * Outcome codes for the authorize listener. Only a non-NONE value stops the polling loop in
	 * facebookShare_NO_UI early.
	 */
	private static final int AUTH_RESULT_NONE = 0;
	private static final int AUTH_RESULT_SUCCESS = 1;
	private static final int AUTH_RESULT_ERROR = 2;
	private static final int AUTH_RESULT_CANCEL = 3;

	/**
	 * Written by the authorize listener callbacks and read by the polling loop on the AsyncTask
	 * thread.
	 */
	int m_nAuthResult = AUTH_RESULT_NONE;

	/**
	 * Message type used when the intent carries no msgtype extra, such as a video shared from
	 * another app. Type 2 is a video voicemail, and any other value is sent as audio.
	 */
	private static final int INT_MSG_TYPE_EXTERNAL_VIDEO = 3;
	
	/**
	 * Looks each view up in the activity's current content; an id that is not found leaves its
	 * field null.
	 */
	private void findViews() {
		m_ibAccept = (ImageButton) findViewById(R.id.id_btn_share);
		
		m_tvCommentLabel = (TextView) findViewById(R.id.text_comment);
		m_etComments = (EditText) findViewById(R.id.id_comments);
		
		m_ivPhoto = (ImageView) findViewById(R.id.photo);

		m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
		m_ibActBarGrps = (ImageView) findViewById(R.id.act_bar_grp);
		
		m_progressBar = (ProgressBar)findViewById(R.id.progress_spinner);
	}
	
	/**
	 * The edit fields that the share methods read come from the layout that facebookShareDialog
	 * inflates, and that method replaces m_etComments and m_tvCommentLabel.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          Bundle extras = getIntent().getExtras();
  		
          // With no extras the code only logs, so no dialog is shown and nothing is shared.
          if (extras == null) {
        	  if(MyLog.ERROR)MyLog.e(TAG, "oncreate extras = null.");
          }
          else {	
        	  findViews();
        	  
        	  m_sContentType = getIntent().getType();
        	  if(MyLog.INFO)MyLog.i("intent type:"+m_sContentType);
        	  //
        	  m_sNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
        	  m_sSubject = extras.getString(Intent.EXTRA_SUBJECT);
        	  m_sText = extras.getString(Intent.EXTRA_TEXT);
        	  //
        	  m_sAudioUrl = extras.getString("tpsvm.content.intent.extra_url");
        	  m_sMessageId = extras.getString("tpsvm.content.intent.extra_id");
        	  //
        	  m_iMessageType = extras.getInt("tpsvm.content.intent.extra_msgtype",-1);
        	  
        	  if(m_iMessageType == -1) {
        		  if(MyLog.DEBUG)MyLog.d(TAG, "m_iMessageType is null");
        		  // The MIME check only adds a log line, so any intent without msgtype becomes an
        		  // external video; for example, type "image/png" still ends up as type 3.
        		  if(MyUtils.isEqual(m_sContentType,"video/mp4") || MyUtils.isEqual(m_sContentType,"video/mpeg")) {
        			  if(MyLog.DEBUG)MyLog.d(TAG, "mime type is:"+m_sContentType);
        		  }
        		  m_iMessageType = INT_MSG_TYPE_EXTERNAL_VIDEO;
        		  // The content URI of the shared file; external_share_video later resolves it to
        		  // a file path.
        		  m_Uri = (Uri)extras.get(Intent.EXTRA_STREAM);
        		  MyLog.d(TAG,"Uri: "+m_Uri);
        	  }
        	  
        	  // Called after m_iMessageType is final because the dialog picks its label text from
        	  // it.
        	  facebookShareDialog();
          }
	}
	
	/**
	 * Another setup routine that uses the share_voicemail_view layout: it fills the comment field,
	 * shows the contact's photo and builds the share page URL.
	 */
	public void onCreate2(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.share_voicemail_view);

        findViews();
        
        Bundle extras = getIntent().getExtras();
		
        if (extras == null) {
      	  if(MyLog.ERROR)MyLog.e(TAG, "oncreate extras = null.");
        }
        else {	
        	m_sContentType = getIntent().getType();
        	m_sNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
      	  	m_sSubject = extras.getString(Intent.EXTRA_SUBJECT);
      	  	m_sText = extras.getString(Intent.EXTRA_TEXT);
      	  	m_Uri = (Uri)extras.get(Intent.EXTRA_STREAM);
      	  	
      	  	if(m_etComments != null) {
      	  		m_etComments.setText(MyUtils.STR(m_sText));
      	  	}
      	  	
      	  	// The database is opened here for the member and avatar lookups below.
      	  	DBHelper oDBHelper = DBHelper.getInstance(this);
      	  	oDBHelper.open();
      	  	
      	  	if(MyUtils.isEmpty(m_sNumber) == false) {
      	  		Member member = VmUtils.getMemberFromNumber(this,oDBHelper,m_sNumber);
      	  		RotateImage cpi = new RotateImage();
      	  		
      	  		// Photo lookup order: the contact's own photo, then avatar bytes stored for the
      	  		// number, then the default avatar drawable.
      	  		if(member != null) {
      	  			{
      	  				Bitmap bmPhoto = VmUtils.getPhotoFromMember(this,member);
      	  				if(bmPhoto == null) {
      	  					byte[] abAvatar = oDBHelper.fetchFriendAvatarByNumber(m_sNumber);
      	  					if(abAvatar != null)
      	  						bmPhoto = BitmapFactory.decodeByteArray(abAvatar, 0, abAvatar.length);
      	  				}

      	  				if (bmPhoto != null) {
      	  					if(m_ivPhoto != null) cpi.setRotateImage(m_ivPhoto, bmPhoto);
      	  				}
      	  				else {
      	  					cpi.setRotateImage(m_ivPhoto, R.drawable.avatar_contact_default);
      	  				}
      	  			}
      	  		}
      	  	}
      	  	
      	  	File fAudio = null;
      	  
      	  	try {
      	  		// Goes through java.net.URI to turn a file URI into a File; a URISyntaxException
      	  		// is printed and fAudio stays null.
      	  		fAudio = new File(new URI(m_Uri.toString()));
      	  	} catch (URISyntaxException e) {
      	  		e.printStackTrace();
      	  	}
      	  
      	  	m_sAudioUrl = extras.getString("tpsvm.content.intent.extra_url");
      	  	// Decoding before encoding keeps an already encoded URL from being encoded twice:
      	  	// "a%20b" decodes to "a b" and encodes back to "a%20b". Uri.encode also escapes ':'
      	  	// and '/', so the whole URL fits into a single query value.
      	  	m_sAudioUrl2 = "http://web1.vmshare.example/cgi-bin/sharefb.cgi?url="+MyUtils.STR(Uri.encode(Uri.decode(MyUtils.STR(m_sAudioUrl))));
      	  
      	  	if(MyLog.DEBUG)MyLog.d(TAG,"oncreate extras:num="+MyUtils.STR(m_sNumber)+" sSubject="+MyUtils.STR(m_sSubject)+" sText="+MyUtils.STR(m_sText)+" sUri="+MyUtils.STR(m_sUri)+" sAudioUrl="+MyUtils.STR(m_sAudioUrl)+" contentType="+MyUtils.STR(m_sContentType));
      	  
      	  	if(m_ibAccept != null) m_ibAccept.setOnClickListener(this); 
      	  
      	  	if(m_ibActBarMsgs != null) m_ibActBarMsgs.setOnClickListener(this);
      	  	if(m_ibActBarGrps != null) m_ibActBarGrps.setOnClickListener(this);  
      	  		
      	  	// Whether the file can be read only decides which log line is written; setup goes on
      	  	// either way.
      	  	if(fAudio != null && fAudio.canRead()) {
      	  		if(MyLog.DEBUG) {
      	  			MyLog.d(TAG,"oncreate: Readable file="+fAudio.getAbsoluteFile());
      	  			MyLog.d(TAG,"oncreate: Uri="+m_Uri.toString());
      	  		}
      	  	}
      	  	else {
      	  		if(MyLog.ERROR)MyLog.e(TAG,"oncreate: Can't read Readable file");
      	  	}
        }
	}
	
	/**
	 * Blocks the calling thread while it waits for authorization, so it runs only from
	 * ShareAsyncTask.doInBackground. It returns true only if a session is valid and the chosen
	 * share method succeeds.
	 */
	public boolean facebookShare_NO_UI() {
		boolean bSuccess = false;

		// message type 2 is a video voicemail
		if(m_iMessageType == 2) {
			GoogleAnalyticsUtils.trackView(this, "/facebook/share_video");
		} else {
			GoogleAnalyticsUtils.trackView(this, "/facebook/share");			
		}

		// Loads the saved session. Its state decides whether the authorize flow runs.
		m_facebook = TPSVMPreference.getFacebook(this);
		
		// Reset before each attempt so a result left from an earlier run cannot end the wait at
		// once.
		m_nAuthResult = AUTH_RESULT_NONE;
		
		if (m_facebook.isSessionValid() == false) {
			
			GoogleAnalyticsUtils.trackView(this, "/facebook/share/authorize");
			
			if(MyLog.INFO)MyLog.i(TAG,"facebookShare: Facebook session !valid authorizing");
			
			// Request code 1000 brings the login result back through onActivityResult. onComplete
			// saves the new session to preferences so later shares skip this step.
			m_facebook.authorize(this, FBConstants.FB_PERMISSIONS, 1000, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					if(MyLog.INFO)MyLog.i(TAG,"facebook.authorize onComplete");
					
					GoogleAnalyticsUtils.trackView(ShareVoicemailActivity.this, "/facebook/authorize/success");
					
					TPSVMPreference.setFacebook(ShareVoicemailActivity.this, m_facebook);
					
					Toast.makeText(ShareVoicemailActivity.this, "Facebook Authorized.", Toast.LENGTH_SHORT).show();
					
					m_nAuthResult = AUTH_RESULT_SUCCESS;
				}

				@Override
				public void onFacebookError(FacebookError error) {
					if(MyLog.INFO)MyLog.i(TAG,"facebook.authorize onFacebookError:"+error);
					
					GoogleAnalyticsUtils.trackView(ShareVoicemailActivity.this, "/facebook/authorize/fberror");

					Toast.makeText(ShareVoicemailActivity.this, "Facebook Error:"+error, Toast.LENGTH_SHORT).show();
					
					m_nAuthResult = AUTH_RESULT_ERROR;
				}

				@Override
				public void onError(DialogError e) {
					if(MyLog.INFO)MyLog.i(TAG,"facebook.authorize onError:"+e);
					
					GoogleAnalyticsUtils.trackView(ShareVoicemailActivity.this, "/facebook/authorize/error");

					Toast.makeText(ShareVoicemailActivity.this, "Facebook Dailog Error:"+e, Toast.LENGTH_SHORT).show();
					
					m_nAuthResult = AUTH_RESULT_ERROR;
				}

				@Override
				public void onCancel() {
					if(MyLog.INFO)MyLog.i(TAG,"facebook.authorize onCancel");
					
					GoogleAnalyticsUtils.trackView(ShareVoicemailActivity.this, "/facebook/authorize/cancel");

					Toast.makeText(ShareVoicemailActivity.this, "Facebook Canceled", Toast.LENGTH_SHORT).show();
					
					m_nAuthResult = AUTH_RESULT_CANCEL;
				}
			});
			
			// poll once a second until authorization finishes or a token shows up
			int nSleepCountLimit = 120;
			// Runs at most 120 one-second sleeps, about two minutes. It exits early when a
			// listener reports any result or the session becomes valid. An interrupt only shortens
			// that sleep, and the loop keeps counting.
			for(int i=0;i<nSleepCountLimit;i++) { 
				if(m_nAuthResult != AUTH_RESULT_NONE) {
					if(MyLog.INFO)MyLog.i(TAG,"done authorizing result="+m_nAuthResult);
					break;
				}
				else {
					if(m_facebook.isSessionValid() == false) {
						if(MyLog.INFO)MyLog.i(TAG,"waiting for facebook token sleeping i="+i);
						try {
							Thread.sleep(1000L);
						} catch(InterruptedException e) {
							//this is not terminal
						}
					} else {
						if(MyLog.INFO)MyLog.i(TAG,"got facebook token, continue.");
						break;
					}
				}
			}
		}
		else {
			if(MyLog.INFO)MyLog.i(TAG,"onCreate: Facebook session valid");
		}
		
		// After a cancel, an error or a timeout the session is still invalid, so nothing is posted
		// and false is returned.
		if(m_facebook.isSessionValid()) {
			if(m_iMessageType == 2) {
				bSuccess = share_video();
			}
			else if(m_iMessageType == INT_MSG_TYPE_EXTERNAL_VIDEO) {
				bSuccess = external_share_video();
			}
			else {
				bSuccess = share_audio();
			}
		}

		return bSuccess;
	}

	/**
	 * Asks the voicemail service for a public URL for m_sMessageId, using the stored user handle
	 * and PIN, then posts it to the user's feed. If the service returns no response, nothing is
	 * posted and the result is false.
	 */
	public boolean share_audio() {
		boolean bSuccess = false;
		Bundle params = new Bundle();
		
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);
		
		VvmShareUrlResponse oShareUrlResp = VvmRequest.getShareUrl(sNumber, sPIN, m_sMessageId);
		
		if(oShareUrlResp != null) {
			// "source" carries the link, "message" the dialog's message field and "caption" the
			// comment field.
			params.putString("source", MyUtils.STR(oShareUrlResp.getShareUrl()));

			params.putString("name", getString(R.string.facebook_share_name));
			params.putString("description", getString(R.string.facebook_share_desc));
			
			String sMessage = null;
			if(m_etMessage != null) {
				sMessage = m_etMessage.getText().toString();
			}

			params.putString("message", MyUtils.STR(sMessage));

			String sComment = null;
			if(m_etComments != null) {
				sComment = m_etComments.getText().toString();
			}

			params.putString("caption", MyUtils.STR(sComment));

			try {
				String sResponse = m_facebook.request("me/feed", params, "POST");
				// Any non-empty reply other than the literal "false" counts as success; a thrown
				// exception counts as failure.
				if(sResponse != null && !sResponse.equals("") && !sResponse.equals("false")) {
					bSuccess = true;
				} else {
					if(MyLog.ERROR)MyLog.e(TAG,"Share failed:"+MyUtils.STR(sResponse));
				}
			}
			catch(Exception e) {
				if(MyLog.ERROR)MyLog.e(TAG,"Share failed:e"+e);
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * Reads the whole file behind m_Uri into memory and uploads it as a multipart POST to the
	 * Graph video endpoint over SSL on port 443. It returns false when there is no access token,
	 * the upload throws, or the reply shows an error.
	 */
	public boolean external_share_video() {
		//create a multi-part posting to graph-video.facebook.com/me/videos
		String sFilePath = AndroidUtils.getVideoExtPath(this, m_Uri);
		if(MyLog.DEBUG)MyLog.d(TAG,"external_share_video(): sFilePath: "+sFilePath);
		File fVideoFile = new File(sFilePath);
		if(MyLog.INFO)MyLog.i(TAG,"external_share_video(): fVideoFile length: "+fVideoFile.length());

		if(fVideoFile == null) {
			return false;
		}
		
		// The upload buffer is the full file, so memory use grows with the size of the video.
		byte[] abVideo = MyUtils.toByteArray(fVideoFile);

		String sFacebookAccessToken = m_facebook.getAccessToken();
		if(MyUtils.isEmpty(sFacebookAccessToken)) {
			if(MyLog.ERROR)MyLog.e(TAG,"Share video failed missing access token");
			return false;
		}

		// No HTTP login is sent; the access token goes as a form field instead.
		String sLogin = null, sPwd = null;
		boolean bUseSSL = true;

		String sServer = "graph-video.facebook.com";
		int iPort = 443;
		String sUrl = "/me/videos";
		// The part name and file name are fixed, whatever the format of the source file.
		String sPartName = "voicemail.3gpp";
		String sFileName = "voicemail.3gpp";

		HashMap<String,String> hmStrings = new HashMap<String,String>();
		hmStrings.put("access_token", sFacebookAccessToken);
		
		String sMessage = null;
		if(m_etMessage != null) {
			sMessage = m_etMessage.getText().toString();
		}

		String sComment = null;
		if(m_etComments != null) {
			sComment = m_etComments.getText().toString();
		}
		
		// The dialog's message becomes the video title and the comment becomes its description.
		hmStrings.put("title", MyUtils.STR(sMessage));
		hmStrings.put("description", MyUtils.STR(sComment));
		
		try {
			String sResponse = NetworkUtils.executeMultiPartPost(sLogin, sPwd, bUseSSL, sServer, iPort, sUrl, sPartName, sFileName, abVideo, hmStrings);
			
			//determine success based on parsing json
			boolean bFailed = false;
			// Only a JSON reply with an "error" object holding "message" and "type" marks a
			// failure. A reply such as {"id":"42"} throws at getJSONObject("error"), the catch
			// swallows it, and bFailed stays false. A reply that is not JSON is handled the same
			// way.
			try {
				JSONObject json = new JSONObject(sResponse);
				JSONObject jsonError = json.getJSONObject("error");
				String sErrMsg = jsonError.getString("message");
				String sErrType = jsonError.getString("type");
				if(MyLog.ERROR)MyLog.e(TAG,"Share:failed error type="+sErrType+" msg="+sErrMsg);
				bFailed = true;
			}
			catch(Exception e) {
				if(MyLog.ERROR)MyLog.e(TAG,"Share:couldn't parse response as json:"+sResponse);
			}
			
			// Success needs a non-empty reply that is not "false" and carries no parsed error
			// object.
			if(sResponse != null && !sResponse.equals("") && !sResponse.equals("false") && !bFailed) {
				if(MyLog.DEBUG)MyLog.d(TAG,"Share failed:"+MyUtils.STR(sResponse));
				return true;
			} else {
				if(MyLog.ERROR)MyLog.e(TAG,"Share failed:"+MyUtils.STR(sResponse));
				return false;
			}
		}
		catch(Exception e) {
			if(MyLog.ERROR)MyLog.e(TAG,"Share failed:e"+e);
			return false;
		}
	}

	
	/**
	 * Uploads the cached video for m_sMessageId, using the same request and reply checks as
	 * external_share_video.
	 */
	public boolean share_video() {
		//create a multi-part posting to graph-video.facebook.com/me/videos
		if(m_sMessageId != null && (!new File(m_sMessageId).getName().equals(m_sMessageId) || m_sMessageId.equals(".") || m_sMessageId.equals(".."))) {
			if(MyLog.ERROR)MyLog.e(TAG,"Share video failed invalid message id");
			return false;
		}

		DBHelper oDBHelper = DBHelper.getInstance(this);
		oDBHelper.open();
		
		// Reads the cached file for the id fully into memory while the database is open; the
		// database is closed right after.
		File fVideoCacheFile = AndroidUtils.getFile(this,m_sMessageId);
		byte[] abVideo = MyUtils.toByteArray(fVideoCacheFile);

		oDBHelper.close();
		
		String sFacebookAccessToken = m_facebook.getAccessToken();
		if(MyUtils.isEmpty(sFacebookAccessToken)) {
			if(MyLog.ERROR)MyLog.e(TAG,"Share video failed missing access token");
			return false;
		}

		String sLogin = null, sPwd = null;
		boolean bUseSSL = true;

		String sServer = "graph-video.facebook.com";
		int iPort = 443;
		String sUrl = "/me/videos";
		String sPartName = "voicemail.3gpp";
		String sFileName = "voicemail.3gpp";

		HashMap<String,String> hmStrings = new HashMap<String,String>();
		hmStrings.put("access_token", sFacebookAccessToken);
		
		String sMessage = null;
		if(m_etMessage != null) {
			sMessage = m_etMessage.getText().toString();
		}

		String sComment = null;
		if(m_etComments != null) {
			sComment = m_etComments.getText().toString();
		}
		
		hmStrings.put("title", MyUtils.STR(sMessage));
		hmStrings.put("description", MyUtils.STR(sComment));
		
		try {
			// The reply is checked as in external_share_video: an "error" object in the JSON means
			// failure, and any other non-empty reply that is not "false" means success.
			String sResponse = NetworkUtils.executeMultiPartPost(sLogin, sPwd, bUseSSL, sServer, iPort, sUrl, sPartName, sFileName, abVideo, hmStrings);
			
			//determine success based on parsing json
			boolean bFailed = false;
			try {
				JSONObject json = new JSONObject(sResponse);
				JSONObject jsonError = json.getJSONObject("error");
				String sErrMsg = jsonError.getString("message");
				String sErrType = jsonError.getString("type");
				if(MyLog.ERROR)MyLog.e(TAG,"Share:failed error type="+sErrType+" msg="+sErrMsg);
				bFailed = true;
			}
			catch(Exception e) {
				if(MyLog.ERROR)MyLog.e(TAG,"Share:couldn't parse response as json:"+sResponse);
			}
			
			if(sResponse != null && !sResponse.equals("") && !sResponse.equals("false") && !bFailed) {
				if(MyLog.DEBUG)MyLog.d(TAG,"Share failed:"+MyUtils.STR(sResponse));
				return true;
			} else {
				if(MyLog.ERROR)MyLog.e(TAG,"Share failed:"+MyUtils.STR(sResponse));
				return false;
			}
		}
		catch(Exception e) {
			if(MyLog.ERROR)MyLog.e(TAG,"Share failed:e"+e);
			return false;
		}
	}
	
	/**
	 * Both action bar icons open their list screen and finish this one. The share button starts
	 * the upload task, and any other view id just finishes.
	 */
	@Override
	public void onClick(View v) {
		if(MyLog.DEBUG)MyLog.d(TAG,"Share: onclick:");
		switch (v.getId()) {
		case R.id.act_bar_msg: {
			Intent iMessageList = new Intent(this,MessageListActivity.class);
			startActivity(iMessageList);			
			finish();
		}
		break;
		case R.id.act_bar_grp: {
			Intent iGroupList = new Intent(this,GroupListActivity.class);
			startActivity(iGroupList);			
			finish();
		}
		break;
		
		case R.id.id_btn_share: {
			//since we don't have UI we have to do this on an async task
			new ShareAsyncTask().execute();
		}break;
		default:
			finish();
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Locks the screen to portrait after any configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Inflates the facebook_dialog layout and points m_etMessage, m_tvText, m_tvCommentLabel and
	 * m_etComments at its views, so the share methods read what the user typed there.
	 */
	private void facebookShareDialog() {
		new AlertDialog.Builder(this).create().setTitle(R.string.facebook_post);

		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.facebook_dialog,
		                               (ViewGroup)findViewById(R.id.layout_root));

		m_etMessage = (EditText) layout.findViewById(R.id.id_vm_message);

		if(m_etMessage != null) {
			m_etMessage.setText("");
		}

		m_tvText = (TextView) layout.findViewById(R.id.text);		
		m_tvCommentLabel = (TextView) layout.findViewById(R.id.text_comment);
		
		if(m_tvCommentLabel != null) {
			// Types 2 and 3 both get the video labels; other types get the audio comment label,
			// and m_tvText keeps its layout text.
			if(m_iMessageType == 2 || m_iMessageType == INT_MSG_TYPE_EXTERNAL_VIDEO) {
				m_tvCommentLabel.setText(R.string.facebook_share_video_comment);
				m_tvText.setText(R.string.facebook_share_video_message);
			} else {
				m_tvCommentLabel.setText(R.string.facebook_share_audio_comment);
			}
		}
		
		m_etComments = (EditText) layout.findViewById(R.id.id_comments);
		
		if(m_etComments != null) {
			// Fills the comment field with the shared text from the intent.
			m_etComments.setText(MyUtils.STR(m_sText));
		}

		Button bPost = (Button) layout.findViewById(R.id.id_btn_post);
		Button bCancel = (Button) layout.findViewById(R.id.id_btn_cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		final AlertDialog alertDialog = builder.create();
		// The dialog cannot be cancelled, so it closes only through Post or Cancel, and both of
		// them end the activity.
		alertDialog.setCancelable(false);
		alertDialog.show();

		bPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the task starts, and the task then shows its own
				// progress dialog.
				alertDialog.dismiss();
				
				new ShareAsyncTask().execute();
			}
		});

		bCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground runs the blocking
	 * share, and onPostExecute shows the result and finishes the activity.
	 */
	private class ShareAsyncTask extends AsyncTask<Void, Void, Boolean> {
	    ProgressDialog m_dialogProgress = null;

	    protected void onPreExecute() {
	    	try {
	    		// Any exception here is ignored and m_dialogProgress stays null; onPostExecute
	    		// checks for that before dismissing.
	    		m_dialogProgress = ProgressDialog.show(ShareVoicemailActivity.this, "", "Sharing ...", true);
	    	} catch(Exception e) {/*do nothing*/}
	    }

	    protected void onPostExecute(Boolean BResult) {
	    	if(m_dialogProgress != null) try { m_dialogProgress.dismiss();} catch(Exception ex) { if (MyLog.DEBUG) MyLog.d(TAG, "Couldn't dismiss dialog e:" + ex);}
	    	// The result is never null because doInBackground autoboxes a primitive boolean.
	    	if(BResult) {
	    		Toast.makeText(ShareVoicemailActivity.this, "Shared ...", Toast.LENGTH_SHORT).show();
	    		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
	    	} else {
	    		Toast.makeText(ShareVoicemailActivity.this, "There was an error while sharing.", Toast.LENGTH_SHORT).show();
	    	}
	    	
	    	// The activity ends whether the share succeeded or failed.
	    	finish();
		}

	    protected Boolean doInBackground(Void... params) {	    	
			return facebookShare_NO_UI();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Response from facebook.authorize
		if(MyLog.INFO)MyLog.i(TAG,"onActivityResult: Facebook? requestCode="+requestCode+" <=> "+requestCode);
		// Passes the result of the authorize call (request code 1000) back to the SDK. The SDK
		// completes the login and calls the DialogListener, which sets m_nAuthResult for the
		// waiting loop.
		m_facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
