package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.NavUtils;
import android.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.android.Facebook;
import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.ActionItem;
import com.norrolor.android.cimvvm.ui.component.QuickAction;
import com.norrolor.android.cimvvm.ui.component.RotateImage;
import com.norrolor.android.cimvvm.ui.component.SwipeGesturesComponent;
import com.norrolor.android.cimvvm.ui.component.TappableSurfaceView;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtAddContactResponse;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.api.vvm.VvmDeleteMessageListResponse;
import com.norrolor.api.vvm.VvmMessage;
import com.norrolor.api.vvm.VvmUpdateMessageResponse;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own click listener, MediaPlayer listener (completion, error, video size,
 * prepared) and surface callback, so every callback works directly on the fields below.
 */
public class MessageDetailActivity extends ActionBarActivity 
	implements View.OnClickListener,
			   MediaPlayer.OnCompletionListener,
			   MediaPlayer.OnErrorListener,
			   MediaPlayer.OnVideoSizeChangedListener,
			   MediaPlayer.OnPreparedListener,
			   SurfaceHolder.Callback
{
	private static final String TAG = "MsgDetAct";

	//-- Activity Codes
	private static final int ACTIVITY_RESULT_EDIT_CONTACT = 1;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
	 * how to handle the returned data.
	 */
	private static final int ACTIVITY_RESULT_GROUP_CHOOSER = 2;

	
	Uri m_Uri;
	String m_sText;
	String m_sSubject;
	String m_sContentType;
	String m_sUri;
	String m_sNumber;
	Facebook m_facebook = null;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
	 * only handled while the activity is in the foreground.
	 */
	protected MyBroadcastReceiver m_broadcastReceiver = null;
	/**
	 * Matches the new-message action; the constructor adds LOGIN_ERROR so the same receiver also
	 * gets login failures.
	 */
	protected IntentFilter intentFilter = new IntentFilter("com.norrolor.android.cimvvm.NEW_MESSAGE");
	/**
	 * Local database row id of the message, read from the "_id" extra; every DB update for this
	 * message (audio, video, flag, delete) is keyed by it, while server calls use the message's
	 * own id string.
	 */
	private long m_lID;
	/**
	 * Model of the displayed message built from the cursor; onResume, UpdateFlagTask and the
	 * receiver replace it with a fresh copy loaded by server message id.
	 */
	private VvmMessage m_mesg;
	public boolean m_bPlaying = false;
	/**
	 * True when cached media is present and non-empty; while false, a play click starts
	 * FetchMediaTask instead of preparing the player.
	 */
	public boolean m_bHasMedia = false;
	public boolean m_bHasVideoThumb = false;
	/**
	 * Set to true as soon as a FetchMediaTask is constructed and cleared in its onPostExecute; it
	 * stops a second fetch from starting, keeps taps from showing the play button, and makes
	 * onPrepared use the stored message duration.
	 */
	public boolean m_bFetchingMedia = false;
	/**
	 * Content-Length of the video download; 0 or less switches FetchMediaTask to relative progress
	 * steps.
	 */
	long m_lTotalLength = 0;

	/**
	 * Message type "vm" maps to audio; any other type string is treated as video.
	 */
	public static final int MSG_TYPE_AUDIO = 1;
	public static final int MSG_TYPE_VIDEO = 2;

	ImageButton m_ibAddContact = null;
	/**
	 * A Button whose top compound drawable and text are switched between the play and pause states
	 * in every place that starts or stops playback.
	 */
	Button m_ibPlay = null;
	ImageButton m_ibCall = null;
	ImageButton m_ibSms = null;
	ImageButton m_ibShare = null;
	ImageButton m_ibDelete = null;
	ImageView m_ivMessageType = null;
	ToggleButton m_tbSpeakerSelection = null;
	
	/**
	 * Player container, its parent and grandparent; onCreate and onConfigurationChanged give them
	 * fixed pixel heights for video messages.
	 */
	RelativeLayout m_rlPlayer = null;
	RelativeLayout m_rlPlayerParent = null;
	RelativeLayout m_rlPlayerGrandParent = null;
	
	//-- Surface View for Video
	private SurfaceHolder m_surfaceHolder = null;
	
	/**
	 * Surface the video renders into; a single tap shows the play button and a double tap toggles
	 * the display mode.
	 */
	private TappableSurfaceView m_svPlayerVideo = null;
	/**
	 * Shows the contact photo for audio and the stored thumbnail for video; playMedia hides it for
	 * video so the surface is visible, and completion shows it again.
	 */
	ImageView 			m_ivPlayerPhoto;
	/**
	 * Its max is a duration in milliseconds during playback but a byte count, or 1000 relative
	 * steps, while a video is downloading.
	 */
	SeekBar m_seekBar = null;
	TextView m_tvPlayProgressTime = null;
	TextView m_tvPlayTotalTime = null;
	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	ProgressBar m_progressBar = null;
	ProgressBar m_progressBarMediaFetch = null;

	RelativeLayout m_rlFBContainer = null;
	LinearLayout m_llShadowLine = null, m_llShadowLineEmptySpace = null;
	ImageView m_ivStar, m_ivFacebookIcon, m_ivFBStatusArrow = null;
	TextView m_tvPrivate, m_tvUrgent, m_tvFacebookStatus = null;
	TextView m_tvName, m_tvNumber, m_tvDateTime, m_tvTranscript;
	QuickContactBadge m_tvPhoto;
	/**
	 * When true, the next window focus change shows the helper bubble; ShowHelperBubble clears it
	 * so the bubble appears at most once per true setting.
	 */
	boolean m_bShowHelperBubble = false;
	boolean m_bSocialStatusExists = false;
	/**
	 * elapsedRealtime of the last single tap on the video; 0 means no pending hide of the play
	 * button.
	 */
	private long m_lLastTapTime = 0;
	/**
	 * The play button stays visible this long (1500 ms) after a tap before a seek bar update hides
	 * it.
	 */
	private int m_iMinBtnDisplayDurationMs = 1500;

	/**
	 * True after the user, onStop or the share button paused playback; a play click then resumes
	 * with start() instead of preparing again.
	 */
	private boolean m_bPaused = false;
	/**
	 * Set once prepare() succeeded for the current data source and cleared by initPlayer; a play
	 * click only calls playMedia when it is true.
	 */
	private boolean m_bPrepared = false;
	private int m_iMsgType = MSG_TYPE_AUDIO;

	//----- Video Support
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;

	/*
	 * VideoDisplayMode determines how the video surface is sized; it is toggled by a double tap.
	 */
	// Stretch consumes the whole screen width
	private static final int VIDEO_DISPLAY_MODE_STRETCH = 1; 
	/**
	 * NORMAL keeps the video's aspect ratio at a fixed height; STRETCH sets the surface to the
	 * full screen width.
	 */
	private static final int VIDEO_DISPLAY_MODE_NORMAL = 2;

	/**
	 * Pixel height of the video surface and player container in portrait; 268 is the height given
	 * to the grandparent layout that wraps it.
	 */
	private int m_iPlayerHeight = 200;
	private int m_iPlayerLayoutHeight = 268;
	private boolean m_bVideoSizeKnown = false;
	/**
	 * Set by surfaceCreated; playMedia logs an error when a video is played before it turns true,
	 * because setDisplay needs a created surface.
	 */
	private boolean m_bSurfaceCreated = false;
	/**
	 * Set by onConfigurationChanged; onPrepared and the double tap handler use it to choose
	 * between the landscape and portrait sizing methods.
	 */
	private boolean m_bVideoLandscapeMode = false;

	/**
	 * Shared helper opened in onCreate and closed in cleanup; the background tasks also use it.
	 */
	DBHelper m_DBHelper = null;
	/**
	 * Cursor on the single message row; requeried after media or message refreshes so the blob and
	 * thumbnail reads see new data.
	 */
	Cursor m_cMesg = null;
	/**
	 * File the player reads from: a temporary file per local row id for audio, deleted in cleanup,
	 * and a file named by the server message id for video, which is kept between visits.
	 */
	File m_fMediaCacheFile = null;
	/**
	 * Set to false on each pass of the download loop and to true only when end of stream is read;
	 * a failed fetch with it still false deletes the partial video file.
	 */
	boolean m_bVideoFileFetched = true;
	/**
	 * True during the synchronous prepare in prepareMedia; a play click skips calling prepareMedia
	 * while it is set.
	 */
	boolean m_bPreparing = false;

	/**
	 * Single player created in onCreate and released in releaseMediaPlayer; if creation fails it
	 * stays null and a play click only shows an error.
	 */
	MediaPlayer m_mediaPlayer;
	ContentResolver m_contentResolver = null;
	AudioManager m_audMgr = null;
	private int m_iVideoDisplayMode = VIDEO_DISPLAY_MODE_NORMAL;

	/**
	 * Read from preferences in onCreate; when false, displayTranscription leaves the transcript
	 * view untouched.
	 */
	boolean m_bTranscriptionEnabled = true;

	/**
	 * After the relogin dialog has been shown once, further LOGIN_ERROR broadcasts to this
	 * activity instance are only logged.
	 */
	private boolean isLogoutshown = false;
	
	/**
	 * The filter gets its second action at construction time, before onResume first registers the
	 * receiver with it.
	 */
	public MessageDetailActivity() {
		intentFilter.addAction("LOGIN_ERROR");
	}

	/**
	 * Runs on the AddMemberTask worker thread after onActivityResult has stored the caller in the
	 * local group. It registers the caller as a server contact and then sends the group's full
	 * member list; if either server call fails, the local member row is deleted so the local group
	 * matches the server. Returns true only when both calls succeed, and false without any server
	 * call when the caller id is empty.
	 */
	public boolean addMember_NO_UI(final long lGroupRowID)
	{
		boolean bAdded = false;
		String sLogin = TPSVMPreference.getUserHandle(this);
		String sPwd = TPSVMPreference.getPIN(this);
		String sNumber = m_mesg.getCallerID();
		if (!MyUtils.isEmpty(sNumber))
		{
			// oMem is not null-checked here; onActivityResult starts the task only after it found
			// a member for the same number.
			final Member oMem = VmUtils.getMemberFromNumber(this, m_DBHelper, sNumber);
			// The member list is built from the local database, where onActivityResult has already
			// stored the caller under this group row id, so the list sent to the server includes
			// the new member.
			String sMembers = VmUtils.getMemberList(m_DBHelper, (int)lGroupRowID);
			CtAddContactResponse oAddResp = CtRequest.addContact(sLogin, sPwd,
					"" + oMem.getContactId(),
					oMem.getFirstName(), oMem.getLastName(),
					oMem.getHomePhone(), oMem.getWorkPhone(), oMem.getMobilePhone(), oMem.getOtherPhone());
			
			// A null response counts as a failure just like an unsuccessful one; removing the
			// local row undoes the insert made in onActivityResult.
			if (oAddResp == null || !oAddResp.isSuccess())
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Failed to add contact memberid="+oMem.getContactId());
				//-- Delete the  member
				m_DBHelper.deleteMemberByContactId((int)oMem.getContactId());
			}
			else
			{
				// The local row id is translated to the server group id needed by updateMembers; a
				// missing group leaves bAdded false without rolling back the local row.
				final CtGroup ctGroup = VmUtils.getGroupByRowId(m_DBHelper, (int)lGroupRowID);
				if (ctGroup != null)
				{
					CtCreateUpdateGroupResponse oResp = CtRequest.updateMembers(sLogin, sPwd, ctGroup.getGID(), sMembers);
					if (oResp != null && oResp.isSuccess())
					{
						bAdded = true;
					}
					else
					{					
						if (MyLog.ERROR) MyLog.e(TAG, "Failed to update group:"+CtRequest.getLastHttpResponseCode());
						//-- Delete the  member
						m_DBHelper.deleteMemberByContactId((int)oMem.getContactId());
					}
				}
			}
		}
	
		return (bAdded);
	}

	/**
	 * Main play handler.
	 * If we have an audio stream then we can go ahead and start playing.
	 * If we have a video we have to set the display and then play, if not the player will crash.
	 * 
	 */
	public void playMedia()
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "PlayMedia msgType="+m_iMsgType+" videoSizeKnown="+m_bVideoSizeKnown+" surfacecreated="+m_bSurfaceCreated);
		
		//-- Handle Playing
		try
		{
			// The button switches to Pause before start(); if anything below throws, initPlayer
			// switches it back to Play.
			m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_pause_player, 0, 0);
			m_ibPlay.setText("Pause");
			// For video the play button and the photo are hidden so the surface is visible; a
			// later tap shows the button again for a short time.
			if (m_iMsgType == MSG_TYPE_VIDEO)
			{
				m_ibPlay.setVisibility(View.GONE);
				m_ivPlayerPhoto.setVisibility(View.GONE);
			}

			if (m_iMsgType == MSG_TYPE_VIDEO)
			{
				//-- Set the display for proper video positioning
				if (MyLog.DEBUG) MyLog.d(TAG, "playVideo Setting DISPLAY to surfaceHolder m_bSurfaceCreated="+m_bSurfaceCreated);
				if (!m_bSurfaceCreated && MyLog.ERROR) MyLog.e(TAG, "playVideo Can't play video until we set display and we can't setdisplay until surface is created!:m_bSurfaceCreated="+m_bSurfaceCreated);
				if (MyLog.INFO) MyLog.i(TAG, "playMedia:player:setDisplay(surfaceholder)");
				// setDisplay has to come before start() for video; if the surface is not yet
				// created only a log line is written, the call still runs, and any exception lands
				// in the catch below.
				m_mediaPlayer.setDisplay(m_surfaceHolder);
			}

			if (MyLog.INFO) MyLog.i(TAG, "playMedia:player:Start");
			// Callers only get here with a prepared player: onClick checks m_bPrepared, and
			// FetchMediaTask calls this after a successful fetch and prepare; each start launches
			// a new UpdateSeekBarTask to drive the seek bar.
			m_mediaPlayer.start();
			//-- Have it progress while we play
			new UpdateSeekBarTask().execute();
		}
		catch (Exception e)
		{
			// Any failure shows a toast and initPlayer resets the player to idle and clears the
			// flags, so the next click goes through prepareMedia again.
			Toast.makeText(this, "Error Playing Voicemail.  Please try again later.", Toast.LENGTH_SHORT).show();
			if (MyLog.ERROR) MyLog.e(TAG, "PlayMedia:error ex:"+e);
			initPlayer();
		}
	}

	/**
	 * Sets the locally cached media file as the player's data source and prepares it.
	 * If the cached media is invalid it is reloaded or flushed so that it gets fetched again.
	 * 
	 */
	public boolean prepareMedia()
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "PrepareMedia");
		// The stream is opened only to hand its file descriptor to the player.
		FileInputStream fis;
		try
		{
			try
			{
				// Preparing only happens when the cache file exists and has data; otherwise the
				// else branch tries to rebuild the cache.
				if (m_fMediaCacheFile != null && m_fMediaCacheFile.exists() && m_fMediaCacheFile.length() > 0)
				{
					if (MyLog.INFO) MyLog.i(TAG, "prepareMedia:fMediaCache="+m_fMediaCacheFile.getAbsolutePath()+" length="+m_fMediaCacheFile.length());

					// Returns true only when this call itself performs the prepare; if the player
					// is paused, playing or already prepared, control falls through to return
					// false.
					if (!m_bPaused && !m_mediaPlayer.isPlaying())
					{
						if (MyLog.DEBUG) MyLog.d(TAG, "PrepareMediaPlayer:!paused !playing");
						if (!m_bPrepared)
						{
							m_bPreparing = true;
							if (MyLog.DEBUG) MyLog.d(TAG, "PrepareMedia Setting datasource then calling prepare");
							fis = new FileInputStream(m_fMediaCacheFile);
							if (MyLog.INFO) MyLog.i(TAG, "prepareMedia:player:setDataSource");
				            m_mediaPlayer.setDataSource(fis.getFD());
				            // Playback goes to the voice call stream; setSpeaker's speakerphone
				            // setting decides whether it is heard on the loudspeaker or the
				            // earpiece.
				            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				            
							if (MyLog.INFO) MyLog.i(TAG, "prepareMedia:player:prepare");
				            // prepare() is synchronous, so it blocks the calling thread: the UI
				            // thread when called from onCreate or a click, the worker thread when
				            // called from FetchMediaTask.
				            m_mediaPlayer.prepare(); // might take long
				            m_bPreparing = false;
				            m_bPrepared = true;
				            return (true);
						}
					}
				}
				else
				{
					// Cache missing or empty: the media is looked up again from its source, and
					// nothing is prepared on this call, so it returns false.
					if (m_fMediaCacheFile != null)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "prepareMedia fMediaCache="+m_fMediaCacheFile.getAbsolutePath()+" length="+m_fMediaCacheFile.length());
					}
					else
					{
						if (MyLog.ERROR) MyLog.e(TAG, "prepareMedia file doesn't exist");
					}
					// For video only the file length is checked; for audio VmUtils is asked to
					// restore the blob from the cursor into the cache file and report whether it
					// did.
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						if (MyLog.DEBUG)
						{
							String sFileInfo = "";
							if (m_fMediaCacheFile != null)
							{
								try
								{
									sFileInfo = "name:"+m_fMediaCacheFile.getCanonicalPath()+" size:"+m_fMediaCacheFile.length();
								}
								catch (Exception e)
								{
									
								}
							}
							MyLog.d(TAG, "prepareMedia:FileInfo="+sFileInfo);
						}
						m_bHasMedia = m_fMediaCacheFile.length() > 0;
					}
					else
					{
						m_bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
					}
					
					// The source claims media exists but the file is still missing or empty, so
					// the stored copy is treated as bad.
					if (m_bHasMedia && (m_fMediaCacheFile == null || !m_fMediaCacheFile.exists() || m_fMediaCacheFile.length() == 0))
					{
						if (MyLog.ERROR) MyLog.e(TAG, "reloaded audio from DB, and it is still not deemed 'valid' deleting audio from DB to trigger a refetch");

						if (m_iMsgType == MSG_TYPE_VIDEO)
						{
							m_bHasMedia = m_fMediaCacheFile.length() > 0;
				    	}
				    	else
				    	{
				    		// Clearing the audio blob makes the following getMessageAudio report
				    		// no media, which sends the next play click to FetchMediaTask for a
				    		// fresh download.
				    		m_DBHelper.updateMessageAudio(m_lID, null);
							m_bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
				    	}
						
				    	if (m_fMediaCacheFile != null)
						{
							if (MyLog.ERROR) MyLog.e(TAG, "prepareMedia after reset fMediaCache="+m_fMediaCacheFile.getAbsolutePath()+" length="+m_fMediaCacheFile.length());
						}
					}
				}	    	
			}		
			catch (Exception e)
		    {
		    	// setDataSource or prepare failed, so the cached media is treated as corrupt; for
		    	// video the file is deleted right away.
		    	if (MyLog.ERROR) MyLog.e(TAG, "PrepareMediaPlayer:mediaplayer error ex:"+e);
		    	//-- Delete the bogus file
		    	if (m_iMsgType == MSG_TYPE_VIDEO)
				{
		    		m_bHasMedia = m_fMediaCacheFile.length() > 0;
		    		if (MyLog.ERROR) MyLog.e(TAG, "PrepareMediaPlayer:mediaplayer error Deleting video cache:"+e);
		    		m_fMediaCacheFile.delete();
				}
		    	else
		    	{
		    		m_bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
		    	}
		    	
		    	// A file under 100 bytes counts as invalid here; for example a 60 byte file left
		    	// by an error response gets its database copy cleared as well.
		    	if (m_bHasMedia && (m_fMediaCacheFile == null || !m_fMediaCacheFile.exists() || m_fMediaCacheFile.length() < 100))
				{
					if (MyLog.ERROR) MyLog.e(TAG, "reloaded media from DB, and it is still not deemed 'valid' deleting audio from DB to trigger a refetch");

					boolean bDBupdated = false;
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						// The database copy is removed (video for video messages, audio otherwise)
						// so the media is fetched again; the video file is deleted too.
						bDBupdated = m_DBHelper.updateMessageVideo(m_lID, null);
						m_fMediaCacheFile.delete();
					}
					else
					{
						bDBupdated = m_DBHelper.updateMessageAudio(m_lID, null);
					}
					if (MyLog.ERROR) MyLog.e(TAG, "Removing DB cache of media result = "+bDBupdated);
					
					// Requery so the cursor no longer returns the cleared blob or row data before
					// media presence is re-evaluated.
					m_cMesg.requery();
	    		
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						boolean bValid = (m_fMediaCacheFile.length() > 0);
						m_bHasMedia = bValid;
					}
					else
					{
						m_bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
					}
					
					if (m_fMediaCacheFile != null)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "prepareMedia after reset fMediaCache="+m_fMediaCacheFile.getAbsolutePath()+" length="+m_fMediaCacheFile.length());
					}
				}
		    	
		    	// Returns the player to idle and clears m_bPrepared and m_bPreparing so a later
		    	// attempt starts again from setDataSource.
		    	initPlayer();
		    }
		}
		catch (Exception ex)
		{
			// Errors raised while recovering from the first error are only logged, and the method
			// returns false.
			if (MyLog.ERROR) MyLog.e(TAG, "PrepareMediaPlayer:mediaplayer couldn't fix previous error ex:"+ex);
		}
		return (false);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The transcription setting is read once here; changes made while the screen is open take
		// effect the next time it opens.
		m_bTranscriptionEnabled = TPSVMPreference.hasTranscription(this);
		//-- Added for Speaker Mode
		m_audMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The receiver is created here but only registered in onResume.
		m_broadcastReceiver = new MyBroadcastReceiver();

		setContentView(R.layout.message_detail_view);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) 
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Message");
		}

		// Swipe gestures are detected on the whole root layout, configured for this screen by the
		// constant.
		SwipeGesturesComponent swipeGesturesComponent = new SwipeGesturesComponent(MessageDetailActivity.this, CvConstants.GESTURES_MESSAGE_DETAIL_ACTIVITY); 
		LinearLayout lLayout = (LinearLayout) findViewById(R.id.ll_parent_layout);
		lLayout.setOnTouchListener(swipeGesturesComponent);
		m_facebook = TPSVMPreference.getFacebook(this);

		// Getting bundle extras from intent object
		Bundle extras = getIntent().getExtras();
		// Without extras there is no message to show; the layout stays empty and no player is
		// created.
		if (extras == null)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "oncreate extras = null.");
		}
		else
		{
			Context context = this.getApplicationContext();
			m_contentResolver = this.getContentResolver();
			// "_id" is the local row id; the server message id comes later from the message
			// itself.
			m_lID = extras.getLong("_id");
			
			// The helper is opened here and closed in cleanup, which every exit path calls.
			m_DBHelper = DBHelper.getInstance(context);
			m_DBHelper.open();

			m_cMesg = m_DBHelper.fetchMessage(m_lID);
			// The activity manages the cursor's lifecycle; cleanup also closes it explicitly.
			startManagingCursor(m_cMesg);
	    		
			if (m_cMesg != null && m_cMesg.moveToFirst())
			{
				m_mesg = VmUtils.getMessage(m_cMesg);
				// findViews has to run before any code below that touches the view fields.
				findViews();

				// Speakerphone defaults to on when no preference is stored; setSpeaker applies the
				// checked state to AudioManager and the button background.
				boolean bDefaultSpeakerPhoneState = true;
				boolean bSpeakerPhoneState = TPSVMPreference.getSpeakerPhoneState(MessageDetailActivity.this, bDefaultSpeakerPhoneState);
				m_tbSpeakerSelection.setChecked(bSpeakerPhoneState);
				setSpeaker();

				if (m_mesg != null)
				{
					String sMsgType = m_mesg.getType();
					if (sMsgType != null && sMsgType.equals("vm"))
					{
						m_iMsgType = MSG_TYPE_AUDIO;
						RelativeLayout.LayoutParams tmpRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(145.0f));
						tmpRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(100.0f));
					}
					else
					{
						// Video messages get a fixed 200 px player container and a 268 px
						// grandparent, the same portrait sizes onConfigurationChanged restores.
						m_iMsgType = MSG_TYPE_VIDEO;
						ViewGroup.LayoutParams tmpLp = m_rlPlayer.getLayoutParams();
						if (MyLog.INFO) MyLog.i(TAG, "onCreate: Before Player dimensions="+tmpLp.width+"X"+tmpLp.height);
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_iPlayerHeight);
			    		m_rlPlayer.setLayoutParams(rlp);
			    		tmpLp = m_rlPlayer.getLayoutParams();
			    		if (MyLog.INFO) MyLog.i(TAG, "onCreate: After Player dimensions="+tmpLp.width+"X"+tmpLp.height);
			    		tmpLp = m_rlPlayerGrandParent.getLayoutParams();
			    		if (MyLog.INFO) MyLog.i(TAG, "onCreate: Grandparent Before Player dimensions="+tmpLp.width+"X"+tmpLp.height);
			    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_iPlayerLayoutHeight);
			    		m_rlPlayerGrandParent.setLayoutParams(lp);
			    		tmpLp = m_rlPlayerGrandParent.getLayoutParams();
			    		if (MyLog.INFO) MyLog.i(TAG, "onCreate: GrandParent After Player dimensions="+tmpLp.width+"X"+tmpLp.height);
					}

					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						if (m_ivMessageType != null) 			m_ivMessageType.setVisibility(View.VISIBLE);
						if (m_ivPlayerPhoto != null) 			m_ivPlayerPhoto.setVisibility(View.GONE);
						if (m_ivPlayerPhoto != null) 			m_ivPlayerPhoto.setVisibility(View.VISIBLE);
						if (m_svPlayerVideo != null)			
						{
							m_svPlayerVideo.setVisibility(View.VISIBLE);
							// These listeners are removed again in onDestroy.
							m_svPlayerVideo.addTapListener(m_onTap);
							m_svPlayerVideo.addDoubleTapListener(m_onDoubleTap);
						}
					}
					else
					{
						if (m_ivPlayerPhoto != null) 			m_ivPlayerPhoto.setVisibility(View.VISIBLE);
						if (m_svPlayerVideo != null)			m_svPlayerVideo.setVisibility(View.GONE);
					}
				}

				//-- Init the player
				try
				{
					// The surface callback is registered before the surface exists so that
					// surfaceCreated can set m_bSurfaceCreated.
					if (m_iMsgType == MSG_TYPE_VIDEO && m_svPlayerVideo != null)
					{
						m_surfaceHolder =  m_svPlayerVideo.getHolder();
						if (m_surfaceHolder != null)
						{
							if (MyLog.DEBUG) MyLog.d(TAG, "onCreate:Setting up Video SurfaceHolder");
							m_surfaceHolder.addCallback(this);
							// PUSH_BUFFERS was required on older Android versions for MediaPlayer
							// video output and is ignored on newer ones.
							m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
						}
						else
						{
							if (MyLog.ERROR) MyLog.e(TAG, "onCreate Can't find surfaceHolder");
						}
					}		
					
					// If creating the player or setting its listeners throws, onCreate returns
					// here, leaving the player null, no cache file and no click listeners.
					m_mediaPlayer = new MediaPlayer();
					if (MyLog.INFO) MyLog.i(TAG, "onCreate:player:setlisteners");
					m_mediaPlayer.setOnCompletionListener(this);
					m_mediaPlayer.setOnErrorListener(this);
					m_mediaPlayer.setOnPreparedListener(this);
					m_mediaPlayer.setOnVideoSizeChangedListener(this);
				}
				catch (Exception e)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "error initializing mediaplayer e:"+e);
					return;
				}
				
				if (m_iMsgType == MSG_TYPE_VIDEO)
				{
					// The video file is located by the server message id, the audio temporary file
					// by the local row id; a null result skips all media setup and click
					// listeners.
					m_fMediaCacheFile = AndroidUtils.getFile(this, m_mesg.getID());
				}
				else
				{
					m_fMediaCacheFile = AndroidUtils.getTmpFile(this, "cimvvm", ""+m_lID);
				}
				if (m_fMediaCacheFile == null)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "oncreate failed to create tmp file MesgId="+m_lID);
					Toast.makeText(this, "Resource Error", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						if (MyLog.DEBUG)
						{
							String sFileInfo = "";
							if (m_fMediaCacheFile != null)
							{
								try
								{
									sFileInfo = "name:"+m_fMediaCacheFile.getCanonicalPath()+" size:"+m_fMediaCacheFile.length();
								}
								catch (Exception e)
								{
									
								}
							}
							MyLog.d(TAG, "onCreate:FileInfo="+sFileInfo);
						}
						// A non-empty video file counts as cached media; the stored thumbnail is
						// shown in the meantime.
						m_bHasMedia = m_fMediaCacheFile.length() > 0;
						setVideoFrameBitmap();
					}
					else
					{
						m_bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
					}
						
					// Missing media starts a background fetch that does not auto-play; cached
					// media is prepared right away on the UI thread, with a toast if that returns
					// false.
					if (!m_bHasMedia)
					{
						if (!m_bFetchingMedia)
						{
							//-- Fetch it
							new FetchMediaTask(m_mesg, m_cMesg).execute();
						}
					}
					else
					{
						if (!prepareMedia())
						{
							Toast.makeText(this, "Resource Error.  Please try again later.", Toast.LENGTH_SHORT).show();
						}
					}
				
					// Click listeners are attached only when a cache file was obtained; the add
					// contact button gets its listener in displayContact.
					if (m_ivStar != null) m_ivStar.setOnClickListener(this);
					if (m_ibPlay != null) m_ibPlay.setOnClickListener(this);
					if (m_ibCall != null) m_ibCall.setOnClickListener(this);
					if (m_ibSms != null) 	m_ibSms.setOnClickListener(this);
					if (m_ibShare != null) m_ibShare.setOnClickListener(this);
					if (m_ibDelete != null) m_ibDelete.setOnClickListener(this);
					if (m_ibActBarMsgs != null) m_ibActBarMsgs.setOnClickListener(this);
					if (m_ibActBarGrps != null) m_ibActBarGrps.setOnClickListener(this);
					if (m_rlFBContainer != null) m_rlFBContainer.setOnClickListener(this);
					if (m_ivFBStatusArrow != null) m_ivFBStatusArrow.setOnClickListener(this);
					if (m_llShadowLine != null) m_llShadowLine.setOnClickListener(this);
					if (m_llShadowLineEmptySpace != null) m_llShadowLineEmptySpace.setOnClickListener(this);
					
					if (m_tbSpeakerSelection != null) m_tbSpeakerSelection.setOnClickListener(this);

					displayContact();

					extras.getBoolean("wizard");
				}
			}
			else
			{
				// No row for this id: the views are never looked up, so the screen stays on its
				// layout defaults.
				MyLog.e(TAG, "oncreate failed to get message cursor="+m_lID);
				Toast.makeText(this, "Error Reading Voicemail", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStart()
	{
		// The analytics start call is paired with the stop call in onStop.
		super.onStart();

		GoogleAnalyticsUtils.activityStart(this);
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		if (MyLog.DEBUG) MyLog.d(TAG, "onResume....");
		
		// Register broadcast receiver
		registerReceiver(m_broadcastReceiver, intentFilter);
		
		// The refresh preference combines with a pending transcription to decide whether the
		// message is fetched again.
		boolean bNeedRefresh = TPSVMPreference.getNeedRefresh(this);
		if (MyLog.INFO) MyLog.i(TAG, "onResume:needRefresh="+bNeedRefresh);
		
		String sMsgID = null;
		int nS2T = 0;
		if (m_mesg != null)
		{
			// The message is reloaded from the database by its server id so changes stored while
			// the screen was in the background show up; with m_mesg null, nS2T stays 0 and no
			// refresh happens.
			sMsgID = m_mesg.getID();
			m_mesg = VmUtils.getMsgByMsgId(m_DBHelper, sMsgID);
			nS2T = m_mesg.getIntS2T();
		}
		
		//-- 6 = transcription pending
		if (nS2T == 6  && bNeedRefresh)
		{
			// Refreshes the message through VmUtils, then requeries the cursor and redisplays the
			// transcript from the new data.
			VmUtils.fetchMessage_NO_UI(getApplicationContext(), m_DBHelper, sMsgID);
			
			m_cMesg.requery();
			if (m_cMesg != null && m_cMesg.moveToFirst())
			{
			    m_mesg = VmUtils.getMessage(m_cMesg);
			    displayTranscription();
			}
			else if (MyLog.ERROR) MyLog.e(TAG, "onResume failed to get requery="+m_lID);
		}
			
	}
	
	/**
	 * Shows the stored video thumbnail in the player image, stretched to fit.
	 * 
	 */
	public void setVideoFrameBitmap()
	{
		// The thumbnail is read from the cursor row; when none is stored or the view is missing,
		// the current image stays.
		Bitmap bmVideoThumb = VmUtils.getMessageVideoThumb(m_cMesg);
		if (bmVideoThumb != null && m_ivPlayerPhoto != null)
		{
			m_ivPlayerPhoto.setImageBitmap(bmVideoThumb);
			m_ivPlayerPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	/**
	 * Fills the header from the caller id: contact lookup, add contact button, name and number,
	 * photo, quick contact badge, date, star, urgent and private labels, then the transcript. It
	 * is called from onCreate, onActivityResult and UpdateContactTask, so it has to be safe to run
	 * again on a populated screen.
	 */
	public void displayContact()
	{
		String sFirstName = null;
		String sLastName = null;
		String sNumber = m_mesg.getCallerID();
		
		Bitmap bmPhoto = null;
		boolean bContactFound = false;
		// With an empty caller id the contact lookup, name, number and photo are all skipped, but
		// the badge and the flags below are still set.
		if (!MyUtils.isEmpty(sNumber))
		{
			//-- First try to pull from contacts
			VmUtils.ContactDisplayInfo cdi = VmUtils.findContact(this, sNumber, m_DBHelper);
			if (cdi != null)
			{
				sFirstName = cdi.m_sFirstName;
				sLastName = cdi.m_sLastName;
				bmPhoto = cdi.m_bmPhoto;
				bContactFound = cdi.m_bContactFound;
			}
			
			// A known contact hides the add contact button; an unknown caller with a number gets
			// the button shown.
			if (bContactFound)
			{
				if (m_ibAddContact != null) 
				{
					m_ibAddContact.setOnClickListener(this);
					m_ibAddContact.setVisibility(View.GONE);
				}
			}
			else
			{
				if (MyLog.ERROR_LOCAL) MyLog.le(TAG, "bindView:Network Abid !found:first="+MyUtils.STR(sFirstName)+" last="+MyUtils.STR(sLastName)+" photo="+(bmPhoto != null));
				
				if (MyUtils.notEmpty(sNumber))
				{
					if (m_ibAddContact != null)
					{
						m_ibAddContact.setOnClickListener(this);
						m_ibAddContact.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (m_ibAddContact != null)
					{
						m_ibAddContact.setOnClickListener(this);
						m_ibAddContact.setVisibility(View.GONE);
					}
				}
			}
			
			// The name view is only changed when a first or last name is known, so an unknown
			// caller keeps whatever the layout shows.
			if ((MyUtils.notEmpty(sFirstName) || MyUtils.notEmpty(sLastName)) && m_tvName != null) 
			{
				m_tvName.setText(MyUtils.STR(sFirstName)+" "+MyUtils.STR(sLastName));
			}
			if (MyUtils.notEmpty(sNumber) && m_tvNumber != null) 
			{
				m_tvNumber.setText(MyUtils.formatPhoneNumber2(sNumber, true));
			}
			
			RotateImage rotateImage = new RotateImage();

			if (bmPhoto != null)
			{
				if (m_tvPhoto != null)
				{
					rotateImage.setRotateImage(m_tvPhoto, bmPhoto);
				}
				if (m_ivPlayerPhoto != null)
				{
					// Audio messages show the contact photo cropped to fill the player; video
					// messages prefer the stored thumbnail there.
					if (m_iMsgType == MSG_TYPE_AUDIO)
					{
						m_ivPlayerPhoto.setImageBitmap(bmPhoto);
						m_ivPlayerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						//-- Try to set an image from the Thumbnail
						Bitmap bmVideoThumb = VmUtils.getMessageVideoThumb(m_cMesg);
						if (bmVideoThumb != null) m_ivPlayerPhoto.setImageBitmap(bmVideoThumb);
					}
				}
			}
			else 
			{
				// Without a photo the default avatar is shown on the badge.
				rotateImage.setRotateImage(m_tvPhoto, R.drawable.avatar_contact_default);
			}
		}
		
		QuickContactBadge qcBadge = (QuickContactBadge)findViewById(R.id.photo);
		
		if(qcBadge != null)
		{
        	// Lazy lookup (true) means the contact is only looked up when the badge is tapped.
        	qcBadge.assignContactFromPhone(sNumber, true);
        	qcBadge.setMode(ContactsContract.QuickContact.MODE_SMALL);
		}
		if (m_tvDateTime != null)
		{
			Date oDate = m_mesg.getDate();
			m_tvDateTime.setText(MyUtils.getShortDate(oDate));
		}
		
		//-- Star Status
		if (m_mesg != null && m_mesg.getFlag())
		{
			m_ivStar.setImageResource(R.drawable.ico_star_on_lg);
		}
		else
		{
			m_ivStar.setImageResource(R.drawable.ico_star_off_lg);
		}
		
		if (m_mesg != null)
		{
			if (m_mesg.isUrgent())
			{
				m_tvUrgent.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvUrgent.setVisibility(View.GONE);
			}
			
			if (m_mesg.getPrivate())
			{
				m_tvPrivate.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvPrivate.setVisibility(View.GONE);
			}
		}
		
		displayTranscription();
	}
	
	public void displayTranscription()
	{
		if (m_bTranscriptionEnabled)
		{
			// The indent pushes the transcript text to the right, growing by one tab for each
			// shown label; an urgent private message gets "\t\t " plus "\t " twice.
			String sIndent = "\t\t ";
			if (m_mesg != null)
			{
				if (m_mesg.isUrgent()) sIndent += "\t ";
				if (m_mesg.getPrivate()) sIndent += "\t ";
			}
			
			try
			{
				//-- Set the Transcript
				if (m_tvTranscript != null)
				{
					String sAnnotation = null;
					//-- 6 = transcription pending
					if (m_mesg.getIntS2T() == 6)
					{
						if (MyLog.INFO) MyLog.i(TAG, "displayTranscription:FOUND PENDING Transcription.");
						sAnnotation = getString(R.string.transcription_pending);
					}
					else
					{
						sAnnotation = m_mesg.getAnnotation();
					}
					m_tvTranscript.setText(sIndent+MyUtils.STR(sAnnotation));
				}	
			}
			catch (Exception e)
			{
				if(MyLog.ERROR) MyLog.e(TAG, "displayTranscription(): Error: "+e.toString());	
			}
		}
	}
	
	/** Fetch views **/
	private void findViews()
	{
	    // A view of an unexpected type throws ClassCastException; it is caught and logged, and the
	    // fields after it keep their previous values.
	    try
	    {
	    	m_tvPhoto 				= (QuickContactBadge) findViewById(R.id.photo);
	    	m_tvName 				= (TextView) findViewById(R.id.name);
	    	m_tvNumber 				= (TextView) findViewById(R.id.number);
	    	m_tvDateTime			= (TextView) findViewById(R.id.date_time);
	    	m_llShadowLine			= (LinearLayout) findViewById(R.id.ll_shadow_line);
			m_llShadowLineEmptySpace = (LinearLayout) findViewById(R.id.ll_shadow_line_empty_space);
			m_ivFacebookIcon        = (ImageView) findViewById(R.id.facebook_ico);
			
	    	m_ivStar 				= (ImageView) findViewById(R.id.star);
	    	m_tvPrivate 			= (TextView) findViewById(R.id.tvPrivate);
	    	m_tvUrgent 				= (TextView) findViewById(R.id.tvUrgent);
	    	m_tvTranscript 			= (TextView) findViewById(R.id.transcript);
	    	m_ivPlayerPhoto 		= (ImageView)		findViewById(R.id.photo_inside_player);
	    	m_svPlayerVideo 		= (TappableSurfaceView)	findViewById(R.id.video_inside_player);
	    	m_ivMessageType			= (ImageView) findViewById(R.id.msg_type_icon);
	    	m_rlPlayer				= (RelativeLayout) findViewById(R.id.photo_bg_inside_player);
	    	m_rlPlayerParent		= (RelativeLayout) findViewById(R.id.layout_player);
	    	m_rlPlayerGrandParent	= (RelativeLayout) findViewById(R.id.rl_player_grandparent);
	    	
	    	m_ibAddContact 			= (ImageButton) findViewById(R.id.add_contact_btn);
			m_ibPlay 				= (Button) findViewById(R.id.play_btn);
			m_ibCall 				= (ImageButton) findViewById(R.id.id_btn_call);
    		m_ibSms 				= (ImageButton) findViewById(R.id.id_btn_sms);
    		m_ibShare 				= (ImageButton) findViewById(R.id.id_btn_share);
    		m_ibDelete 				= (ImageButton) findViewById(R.id.id_btn_trash);
    		m_seekBar 				= (SeekBar)findViewById(R.id.seekbar_play);
    		m_tvPlayProgressTime 	= (TextView)findViewById(R.id.play_progress_time);
    		m_tvPlayTotalTime 		= (TextView)findViewById(R.id.play_total_time);
    		m_tbSpeakerSelection 	= (ToggleButton)findViewById(R.id.speaker_select);
    		m_ibActBarMsgs 			= (ImageView)findViewById(R.id.act_bar_msg);
    		m_ibActBarGrps 			= (ImageView)findViewById(R.id.act_bar_grp);
    		m_progressBar 			= (ProgressBar)findViewById(R.id.progress_spinner);
    		m_progressBarMediaFetch	= (ProgressBar)findViewById(R.id.progress_spinner_fetch_audio);
    		m_rlFBContainer 		= (RelativeLayout) findViewById(R.id.rl_fb);
	    }
	    catch (Exception ex)
	    {
	    	if (MyLog.ERROR) MyLog.e(TAG, "findview Error:"+ex);
	    }
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                int height) 
	{
		if (MyLog.INFO) MyLog.i(TAG, "surfaceChanged called");
	}
		 
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if (MyLog.INFO) MyLog.i(TAG, "surfaceDestroyed called");
	}
	
	public void surfaceCreated(SurfaceHolder holder) 
	{
		if (MyLog.INFO) MyLog.i(TAG, "surfaceCreated called");
		// playMedia reads this flag before calling setDisplay for a video.
		m_bSurfaceCreated = true;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int iVideoWidth, int iVideoHeight)
	{
		// The screen and player sizes are only used in the log line.
		int iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int iScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int iMpVideoHeight = mp.getVideoHeight();
		int iMpVideoWidth = mp.getVideoWidth();
		if (MyLog.INFO) MyLog.i(TAG, "onVideoSizeChanged screenXY="+iScreenWidth+"X"+iScreenHeight+" video="+iVideoWidth+"X"+iVideoHeight+" player "+iMpVideoHeight+"X"+iMpVideoWidth);
		
		// The reported size is stored but not applied here; onPrepared, a double tap or a
		// configuration change resizes the surface with it.
		if (m_iMsgType == MSG_TYPE_VIDEO)
		{
			m_iVideoWidth = iVideoWidth;
			m_iVideoHeight = iVideoHeight;
			m_bVideoSizeKnown = true;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (MyLog.DEBUG) MyLog.d(TAG, "onPause() called...");

		try
		{
			// unregisterReceiver throws if the receiver is not registered; that case is caught and
			// logged.
			unregisterReceiver(m_broadcastReceiver);
		} 
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "onPause()...error caught during unregisterReceiver");
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalyticsUtils.activityStop(this);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "onStop() called...");

		//Restore button state back to default.
		try
		{
			// Leaving the screen shows Play again and pauses the player, and m_bPaused makes the
			// next click resume with start(); any exception here, such as from a player that was
			// never prepared, is ignored.
			m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
			m_ibPlay.setText("Play");
			if (m_iMsgType == MSG_TYPE_VIDEO)
			{
				m_ibPlay.setVisibility(View.VISIBLE);
			}

			if (MyLog.INFO) MyLog.i(TAG, "onStop:player:pause");
			m_mediaPlayer.pause();
			m_bPaused = true;
		}
		catch (Exception e)
		{
		}
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	try
		{
			// cleanup releases the player, cursor, database and audio temporary file; it may
			// already have run from back or navigation, and its try blocks absorb errors from
			// objects that are already closed.
			cleanup();

			if(m_iMsgType == MSG_TYPE_VIDEO && m_svPlayerVideo != null){
				m_svPlayerVideo.removeTapListener(m_onTap);
				m_svPlayerVideo.removeDoubleTapListener(m_onDoubleTap);
			}
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "onDestroy(): Exception occurred: "+e.toString());
		}
    }

    /**
     * Releases the player first, then closes the cursor and database, deletes the audio temporary
     * file while keeping the video cache, and puts AudioManager back into normal mode. Back, the
     * navigation buttons, the options menu and onDestroy all call it.
     */
    public void cleanup()
    {
		releaseMediaPlayer();

		try
		{
			if (m_cMesg != null) m_cMesg.close();
			if(m_DBHelper != null) m_DBHelper.close();
			
			//-- Delete the file
			if (m_iMsgType == MSG_TYPE_AUDIO)
			{
				if (m_fMediaCacheFile != null && m_fMediaCacheFile.exists()) m_fMediaCacheFile.delete();
			}
			
			if (m_audMgr != null) m_audMgr.setMode(AudioManager.MODE_NORMAL);
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "onDestroy Error closing cursor/db:exception:"+e);
		}
    }
    
    
    /**
     * stop() only when playing, then reset() and release(); exceptions, for example from a player
     * that was already released, are logged and ignored.
     */
    private void releaseMediaPlayer()
    {
		try
		{
			if (m_mediaPlayer != null)
			{
				if (m_mediaPlayer.isPlaying())
				{
					if (MyLog.INFO) MyLog.i(TAG, "releaseMediaPlayer:player:stop");
					m_mediaPlayer.stop();
				}
				
				if (MyLog.INFO) MyLog.i(TAG, "releaseMediaPlayer:player:reset");
				m_mediaPlayer.reset();
				if (MyLog.INFO) MyLog.i(TAG, "releaseMediaPlayer:player:release");
				m_mediaPlayer.release();
			}
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "releaseMediaPlayer:exception:"+e);
		}
    }
    
	@Override
	public void onClick(View v)
	{
		// One listener for every button; the view id selects the action.
		Context context = this.getApplicationContext();
		int id = v.getId();
		switch (id)
		{
			case R.id.act_bar_msg:
			{
				// Resources are released before starting the list; CLEAR_TOP brings an existing
				// list activity forward instead of stacking a new one.
				cleanup();
				Intent iMessageList = new Intent(this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iMessageList);
				finish();
				
				break;
			}
			case R.id.act_bar_grp:
			{
				cleanup();
				Intent iGroupList = new Intent(this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iGroupList);
				finish();
				
				break;
			}
			// Play button state machine: paused resumes, playing pauses, otherwise the media is
			// fetched or prepared and then played.
			case R.id.play_btn:
			{
				if (m_mediaPlayer == null)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "onclick:mediaplayer=null");
					Toast.makeText(this, "Resource Error. Please try again later.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						// Resuming skips preparing because the player is still in the paused
						// state; a new UpdateSeekBarTask is started since the previous one ended
						// when playback paused.
						if (m_bPaused)
						{
							if (MyLog.INFO) MyLog.i(TAG, "onclick:Paused: let's call Start");
							m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_pause_player, 0, 0);
							m_ibPlay.setText("Pause");
							if (MyLog.INFO) MyLog.i(TAG, "onclick:player:Start");
							m_mediaPlayer.start();
							new UpdateSeekBarTask().execute();
							m_bPaused = false;
						}
						else
						{
							// Pausing shows the play button even for video, so the user can
							// resume.
							if (m_mediaPlayer.isPlaying())
							{
								if (MyLog.INFO) MyLog.i(TAG, "onclick:Playing: let's call Pause");
								m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
								m_ibPlay.setText("Play");
								m_ibPlay.setVisibility(View.VISIBLE);
								
								if (MyLog.INFO) MyLog.i(TAG, "onclick:play_btn:player:pause");
								m_mediaPlayer.pause();
								m_bPaused = true;
							}
							else
							{
								if (MyLog.INFO) MyLog.i(TAG, "onclick:!Paused!Playing: let's call prepare");
								try
								{
									// With no cached media and no fetch running, a fetch with
									// auto-play starts and this break leaves the switch;
									// FetchMediaTask.onPostExecute calls playMedia once it
									// succeeds. If a fetch is already running, execution falls
									// through to the prepare path.
									if (!m_bHasMedia)
									{
										boolean bPlayAfterFetch = true;
										
										//-- Fetch it then play
										if (!m_bFetchingMedia)
										{
											new FetchMediaTask(m_mesg, m_cMesg, bPlayAfterFetch).execute();
											break;
										}
									}
									if (!m_bPrepared)
									{
										// While another prepare is in progress, prepareMedia is
										// not called again, and m_bPrepared then decides what
										// happens below.
										if (!m_bPreparing) prepareMedia();
									}
									if (m_bPrepared)
									{
										playMedia();
									}
									else
									{
										Toast.makeText(this, "Resource Error.  Please try again later.", Toast.LENGTH_SHORT).show();
										if (MyLog.ERROR) MyLog.e(TAG, "onclick:play !prepared");
									}
								}
								catch (Exception ex)
								{
									Toast.makeText(this, "Network Error.  Please try again later.", Toast.LENGTH_SHORT).show();
									if (MyLog.ERROR) MyLog.e(TAG, "onclick:mediaplayer error ex:"+ex);
									// Any error on this path resets the player so the next click
									// starts again from prepare.
									initPlayer();
								}
							}
						}
					}
					catch (Exception e)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "onclick:error starting mediaplayer e:"+e);
						Toast.makeText(this, "System Error.  Please try again later.", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.add_contact_btn:
			{
				// The contact editor gets the caller number; on return onActivityResult starts
				// UpdateContactTask to wait for the new contact.
				String sNumber = m_mesg.getCallerID();
				Intent iEditContact = new Intent(this, ContactEditActivity.class);
				iEditContact.setAction(Intent.ACTION_EDIT);
				iEditContact.putExtra("number", sNumber);
				startActivityForResult(iEditContact, ACTIVITY_RESULT_EDIT_CONTACT);
				break;
			}
			case R.id.star:
			{
				// The star icon changes right away; UpdateFlagTask writes the flag locally and to
				// the server and toasts if the server update fails.
				if (m_mesg != null && m_mesg.getFlag())
				{
					m_ivStar.setImageResource(R.drawable.ico_star_off_lg);
					new UpdateFlagTask().execute(false);
				}
				else
				{
					m_ivStar.setImageResource(R.drawable.ico_star_on_lg);
					new UpdateFlagTask().execute(true);
				}
				break;
			}
			case R.id.speaker_select:
			{
				// The ToggleButton has already flipped its checked state when the click arrives,
				// so setSpeaker applies the new state.
				setSpeaker();
				break;
			}
			case R.id.id_btn_call:
			{
				AndroidUtils.dialNumber(this, m_mesg.getCallerID());
				break;
			}
			case R.id.id_btn_sms:
			{
				AndroidUtils.sendSMS(this, m_mesg.getCallerID(), "");
				break;
			}
			case R.id.id_btn_share:
			{
				// Playback is paused before sharing; the cache file and the media URL both go to
				// VmUtils.share.
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
				m_ibPlay.setText("Play");
				m_ibPlay.setVisibility(View.VISIBLE);
				
				if (MyLog.INFO) MyLog.i(TAG, "onclick:btn_share:player:pause");
				m_mediaPlayer.pause();
				m_bPaused = true;

				if (m_iMsgType == MSG_TYPE_VIDEO)
				{
					if (MyLog.DEBUG) MyLog.d(TAG, "onClick():sharing video...");
					String sVideoUrl = m_mesg.getVideoUrl();
					VmUtils.share(this, m_mesg.getCallerID(), "Voicemail From: "+m_mesg.getNameNumber(), m_mesg.getAnnotation(), m_fMediaCacheFile, sVideoUrl, m_mesg.getID(), m_iMsgType);
				}
				else
				{
					if (MyLog.DEBUG) MyLog.d(TAG, "onClick():sharing audio...");
					String sAudioUrl = m_mesg.getAudioUrl();
					VmUtils.share(this, m_mesg.getCallerID(), "Voicemail From: "+m_mesg.getNameNumber(), m_mesg.getAnnotation(), m_fMediaCacheFile, sAudioUrl, m_mesg.getID(), m_iMsgType);
				}
				
				break;
			}
			case R.id.id_btn_trash:
			{
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Delete");
				alertDialog.setMessage("Delete Message?");
				// OK deletes the message, marks the result for the caller and closes the screen;
				// CANCEL only closes the dialog.
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						onDelete();
						
						// Finish parent activity here
						setStoredResult();
						finish();
					}
				});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
				{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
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
	 * Deletes the local row first; only when that succeeds is the cached video removed and
	 * DeleteMessageList started to delete the message on the server. An empty server message id
	 * does nothing.
	 */
	private void onDelete()
	{
		final Context context = this.getApplicationContext();
		String sMsgList = m_mesg.getID();
		if (!MyUtils.isEmpty(sMsgList))
		{
			boolean bOK = false;
			try
			{
				bOK = m_DBHelper.deleteMessage(m_lID);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "id_btn_trash delete failed exception:"+e);
			}
			if (bOK)
			{
				if (m_iMsgType == MSG_TYPE_VIDEO)
				{
					//-- DELETE THE CACHED FILE
					try
					{
						//-- Delete the file if it exists
						if (m_fMediaCacheFile != null && m_fMediaCacheFile.exists()) 
						{
							// The cached video is deleted by server message id, which also names
							// the downloaded file.
							boolean bFileDeleted = AndroidUtils.deleteCachedFile(context, sMsgList);
							if (bFileDeleted)
							{
								if (MyLog.DEBUG) MyLog.d(TAG, "cached file [id:"+sMsgList+"] deleted:"+bFileDeleted);
							}
							else
							{
								if (MyLog.ERROR) MyLog.e(TAG, "failed to delete cached file [id:"+sMsgList+"]");
							}
						}
					}
					catch (Exception e)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "onClick(): Failed to delete cached Video file");
					}
				}
				
				if (bOK)
				{
					new DeleteMessageList().execute();
				}
			}
		}
	}
	
	/**
	 * Toggles the container between WRAP_CONTENT and 33 px: a height of 33 is above 0 and becomes
	 * WRAP_CONTENT (-2) with the up arrow, and -2 is not above 0, so the next call sets 33 with
	 * the down arrow.
	 */
	private void ExpandCollapseFacebookStatus_NOT_USED()
	{
		final int iFB_STATUS_LAYOUT_VIEW_HEIGHT = m_rlFBContainer.getLayoutParams().height;
		if (iFB_STATUS_LAYOUT_VIEW_HEIGHT > 0)
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_rlFBContainer.setLayoutParams(layoutParams);
			
			m_ivFBStatusArrow.setImageResource(R.drawable.status_arrow_up);
		}
		else
		{
			int iFbHeight=33;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, iFbHeight);
			m_rlFBContainer.setLayoutParams(layoutParams);
			
			m_ivFBStatusArrow.setImageResource(R.drawable.status_arrow_down);
		}
	}
	
	/**
	 * Checked puts AudioManager in normal mode with the speakerphone on, unchecked turns the
	 * speakerphone off; both store the choice, which onCreate reads as the initial state next
	 * time.
	 */
	private void setSpeaker()
	{
		if (m_audMgr == null)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "onClick AudioManager !valid");
		}
		else
		{
			try
			{
				if (m_tbSpeakerSelection.isChecked())
				{
					m_audMgr.setMode(AudioManager.MODE_NORMAL);
					m_audMgr.setSpeakerphoneOn(true);
					TPSVMPreference.setSpeakerPhoneState(this, true);
					m_tbSpeakerSelection.setBackgroundResource(R.drawable.speaker_on);
				}
				else
				{
					m_audMgr.setSpeakerphoneOn(false);
					TPSVMPreference.setSpeakerPhoneState(this, false);
					m_tbSpeakerSelection.setBackgroundResource(R.drawable.speaker_off);
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "setSpeaker:exception:"+e);
			}
		}
		
	}
	
	// Sets data to communicate from activity to activity
	private void setStoredResult()
	{
		Intent result = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("stored", true);
		result.putExtras(b);
		setResult(RESULT_OK, result);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// For video the player is reset and prepared again from the cache file right away, so
		// m_bPrepared stays valid for the next click; audio is left in the completed state, from
		// which start() plays again from the beginning.
		if (m_iMsgType == MSG_TYPE_VIDEO)
		{
			try
			{
				if (MyLog.INFO) MyLog.i(TAG, "onCompletion:player:Stop");
				m_mediaPlayer.stop();
				if (MyLog.INFO) MyLog.i(TAG, "onCompletion:player:reset");
				m_mediaPlayer.reset();
				// Prepare for the next time it's played
				FileInputStream fis = new FileInputStream(m_fMediaCacheFile);
				if (MyLog.INFO) MyLog.i(TAG, "onCompletion:player:setDataSource");
				m_mediaPlayer.setDataSource(fis.getFD());
				m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				if (MyLog.INFO) MyLog.i(TAG, "onCompletion:player:prepare");
				m_mediaPlayer.prepare(); // might take long
			}
			catch (Exception ex)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "onCompletion:failed to call prepare again ex:"+ex);
			}
		}
		// Clearing m_bPaused sends the next click down the prepared path to playMedia instead of
		// the resume path.
		m_bPaused = false;
		if (m_ibPlay != null)
		{
			m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
		}
		m_ibPlay.setText("Play");
		m_ibPlay.setVisibility(View.VISIBLE);
		m_ivPlayerPhoto.setVisibility(View.VISIBLE);
		if (m_seekBar != null)
		{
			// The seek bar and elapsed time return to zero for the next playback.
			m_seekBar.setProgress(0);
			if (m_tvPlayProgressTime != null)
			{
				m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));
			}
		}
	}
	
	/**
	 * Returns the player to its idle state after an error and clears the flags so the next play
	 * click goes through prepareMedia again; the cache file and m_bHasMedia are left unchanged.
	 */
	private void initPlayer()
	{
		try
		{
			//-- Reset things
			m_bPaused = false;
			m_bPrepared = false;
			m_bPreparing = false;
			if (m_ibPlay != null)
			{
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
				m_ibPlay.setText("Play");
				m_ibPlay.setVisibility(View.VISIBLE);
			}
			if (m_mediaPlayer != null)
			{
				if (MyLog.INFO) MyLog.i(TAG, "initplayer:player:reset");
				m_mediaPlayer.reset();
			}
			if (m_seekBar != null)
			{
				m_seekBar.setProgress(0);
			}
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "initPlayer:error e:"+e);
		}
	}
    
    /**
     * Inflates the post layout, fills the comment field with the message annotation and shows it
     * in a dialog whose cancel button dismisses it.
     */
    private void facebookShareDialog(){
    	
    	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.facebook_post);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(R.layout.facebook_dialog, (ViewGroup)findViewById(R.id.layout_root));
 		EditText etComments = (EditText)layout.findViewById(R.id.id_comments);
 		if (etComments != null)
 		{
 			etComments.setText(MyUtils.STR(m_mesg.getAnnotation()));
 		}
		Button bPost = (Button)layout.findViewById(R.id.id_btn_post);
		Button bCancel = (Button)layout.findViewById(R.id.id_btn_cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		builder.setView(layout);
 		final AlertDialog alertDialog2 = builder.create();
 		alertDialog2.show();
 		
		bPost.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            }
        });
        
        bCancel.setOnClickListener(new Button.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	alertDialog2.dismiss();
            }
        });
    }
    

	@Override
	public boolean onError(MediaPlayer mp, int nWhat, int nExtra)
	{
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// afterwards; initPlayer has already reset the player.
		initPlayer();
		
		//-- Indicate error was handled
		return (true);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// When preparing was started from FetchMediaTask, m_bFetchingMedia is still true because
		// it is only cleared in onPostExecute, so that case uses the stored message duration.
		if (MyLog.INFO) MyLog.i(TAG, "onPrepared FetchingMedia="+m_bFetchingMedia);
		try
		{
			if (mp != null && m_seekBar != null)
	        {
				if (m_bFetchingMedia)
				{
					//-- Set max AND max time text based on the VvmMessage
			        int nMsgDurationMS = m_mesg.getDuration() * 1000;
			        m_seekBar.setMax(nMsgDurationMS);
					if (m_tvPlayTotalTime != null)
					{
						m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nMsgDurationMS));
					}
				}
				else
				{
					//-- Just use what the player tells us
			        int nDurationMS = mp.getDuration();
			        m_seekBar.setMax(nDurationMS);
					if (m_tvPlayTotalTime != null)
					{
						m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nDurationMS));
					}
				}

				//-- Only take sizes above 50, smaller ones are treated as unreliable
				int iVideoWidth = mp.getVideoWidth();
				if (iVideoWidth > 50)
				{
					if (MyLog.INFO) MyLog.i(TAG, "onPrepared:Setting width old="+m_iVideoWidth+" new="+iVideoWidth);
					m_iVideoWidth = iVideoWidth;
				}
				else
				{
					if (MyLog.INFO) MyLog.i(TAG, "onPrepared:!Setting width old="+m_iVideoWidth+" new="+iVideoWidth);
				}
				int iVideoHeight = mp.getVideoHeight();
				if (iVideoHeight > 50)
				{
					if (MyLog.INFO) MyLog.i(TAG, "onPrepared:Setting height old="+m_iVideoHeight+" new="+iVideoHeight);
					m_iVideoHeight = iVideoHeight;
				}
				else
				{
					if (MyLog.INFO) MyLog.i(TAG, "onPrepared:!Setting height old="+m_iVideoHeight+" new="+iVideoHeight);
				}
				
				//-- now that we know what we are dealing with set it up
				if (m_bVideoLandscapeMode)
				{
					setVideoDisplayLandscapeMode();
				}
				else
				{
					setVideoDisplayMode();
				}
	        }
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "error setting max on seekbar and progress time e:"+e);
		}
	}
	
	private TappableSurfaceView.TapListener m_onTap = new TappableSurfaceView.TapListener()
	{
		@Override
		public void onTap(MotionEvent event)
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "onTap Updating lastTapTime");
			// The tap time starts the 1500 ms countdown that UpdateSeekBarTask uses to hide the
			// play button again.
			m_lLastTapTime = SystemClock.elapsedRealtime();
			if (!m_bFetchingMedia)
			{
				m_ibPlay.setVisibility(View.VISIBLE);
			}
			else
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "onTap Can't display Play b/c we are still fetching Media");
			}
		}
	};
	
	private TappableSurfaceView.TapListener m_onDoubleTap = new TappableSurfaceView.TapListener()
	{
		@Override
		public void onTap(MotionEvent event)
		{
			//-- Toggle the mode
			if (MyLog.DEBUG) MyLog.d(TAG, "onDoubleTap Setting default display mode old="+m_iVideoDisplayMode);
			// The display mode cannot change while a fetch is running.
			if (m_bFetchingMedia)
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "onDoubleTap Skipping since we are still fetching Media");
			}
			else
			{
				//-- Toggle type
				if (m_iVideoDisplayMode == VIDEO_DISPLAY_MODE_NORMAL)
				{
					m_iVideoDisplayMode = VIDEO_DISPLAY_MODE_STRETCH;
				}
				else
				{
					m_iVideoDisplayMode = VIDEO_DISPLAY_MODE_NORMAL;
				}
				
				//-- Set it immediately
				if (m_bVideoLandscapeMode)
				{
					setVideoDisplayLandscapeMode();
				}
				else
				{
					setVideoDisplayMode();
				}
			}
		}
	};
	
	/**
	 * In portrait mode we always have the same height, so set the height we know, then scale the width to keep the aspect ratio.
	 * 
	 */
	private void setVideoDisplayMode()
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "setVideoDisplayMode MODE="+m_iVideoDisplayMode+" vidSize="+m_iVideoWidth+"/"+m_iVideoHeight);
		// Defaults below 100: for example 195x170 in normal mode gives a width of 195/170*200 =
		// 229 px at height 200, and a 640x480 video gives 266 px, each capped at the screen width.
		if (m_iVideoWidth < 100) m_iVideoWidth = 195;
		if (m_iVideoHeight < 100)m_iVideoHeight = 170;
		if (m_iMsgType == MSG_TYPE_VIDEO)
		{
			int iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// We don't really care about screen height in portrait mode.
			int iScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams lp = m_svPlayerVideo.getLayoutParams();
			
			// Stretch mode sets only the width to the screen width and keeps the surface's current
			// height.
			if (m_iVideoDisplayMode == VIDEO_DISPLAY_MODE_NORMAL)
			{
				lp.height = m_iPlayerHeight; // ok this sets the height
				lp.width = (int) (((float)m_iVideoWidth/(float)m_iVideoHeight) * lp.height);
				if (lp.width > iScreenWidth ) lp.width = iScreenWidth; // don't allow it to grow past the screen
			}
			else
			{
				lp.width = iScreenWidth;
			}
			if (MyLog.DEBUG) MyLog.d(TAG, "setVideoDisplayMode setting Surface size width="+lp.width+" height="+lp.height);
			m_svPlayerVideo.setLayoutParams(lp);
    		if (MyLog.ERROR) MyLog.e(TAG, "setVideoDisplayMode:PLAY A SINGLE FRAME!!!");
		}
	}
	
	/**
	 * In landscape mode we can consume the full screen.
	 * 
	 */
	private void setVideoDisplayLandscapeMode()
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "setVideoDisplayLandscapeMode MODE="+m_iVideoDisplayMode+" vidSize="+m_iVideoWidth+"/"+m_iVideoHeight);
		// Landscape uses a fixed 375 px height; a 640x480 video gets 640/480*375 = 500 px width in
		// normal mode, capped at the screen width, and the 400x375 defaults apply when the size is
		// below 100.
		if (m_iVideoWidth < 100) m_iVideoWidth = 400;
		if (m_iVideoHeight < 100) m_iVideoHeight = 375;
		
		if (m_iMsgType == MSG_TYPE_VIDEO)
		{
			int iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int iScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams lp = m_svPlayerVideo.getLayoutParams();
			
			if (m_iVideoDisplayMode == VIDEO_DISPLAY_MODE_NORMAL)
			{
				lp.height = 375; // ok this sets the height
				lp.width = (int) (((float)m_iVideoWidth/(float)m_iVideoHeight) * lp.height);
				if (lp.width > iScreenWidth ) lp.width = iScreenWidth; // don't allow it to grow past the screen
			}
			else
			{
				lp.width = iScreenWidth;
				lp.height = 375;
			}
			if (MyLog.DEBUG) MyLog.d(TAG, "setVideoDisplayLandscapeMode setting Surface size width="+lp.width+" height="+lp.height);
			m_svPlayerVideo.setLayoutParams(lp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent intentData)
	{	
		super.onActivityResult(requestCode, resultCode, intentData);
		if (MyLog.DEBUG) MyLog.d(TAG, "onActivityResult...");
		boolean bDisplayError = true;
		Bundle bundleExtras = null;
		final Context context = this.getApplicationContext();
		if (intentData != null)
		{
			bundleExtras = intentData.getExtras();
		}
		// The result is marked as stored before any request code is checked, so the calling
		// activity gets RESULT_OK after any child activity returns.
		setStoredResult();
		
		switch (requestCode)
		{
		case ACTIVITY_RESULT_EDIT_CONTACT:
		{
			// The header is redrawn at once, and UpdateContactTask then polls until the new
			// contact appears and redraws it again.
			displayContact();
			if (m_mesg != null)
			{
				String sNumber = m_mesg.getCallerID();
				if (sNumber != null)
				{
					new UpdateContactTask().execute(sNumber);
				}
			}
			break;
		}
		case ACTIVITY_RESULT_GROUP_CHOOSER:
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "onActivityResult: ACTIVITY_RESULT_GROUP_CHOOSER requestCode="+requestCode);
	        try
	        {
	        	// Null extras, as when the chooser returns no data, leave the screen without an
	        	// error toast.
	        	if (bundleExtras == null)
	        	{
	        		bDisplayError = false;
	        	}
	        	else
	        	{
	        		// Only a positive group row id is processed; 0 or a missing extra leaves
	        		// bDisplayError true and shows the error toast.
	        		long lGroupRowID = bundleExtras.getLong("_id");
		        	if (lGroupRowID > 0)
		        	{
		        		String sNumber = m_mesg.getCallerID();
		        		if (!MyUtils.isEmpty(sNumber))
		        		{
		        			final Member oMem = VmUtils.getMemberFromNumber(this, m_DBHelper, sNumber);
		        			if (oMem != null)
		        			{
		        				long lContactId = oMem.getContactId();
		        				long lGroupCount = m_DBHelper.fetchGroupCountByContactId(lContactId);
		        				String sGroupName = m_DBHelper.fetchGroupNameByContactId(lContactId);
		        				// A caller already in some group is not added again; the toast
		        				// names that group.
		        				if (MyUtils.isEmpty(sGroupName))
		        				{
			        				//-- We are not already in a group
			        				final long lMemberRowId = m_DBHelper.replaceMember((int)oMem.getContactId(), null, (int)lGroupRowID, 
			        						oMem.getMobilePhone(), oMem.getHomePhone(), oMem.getWorkPhone(), oMem.getOtherPhone());
			        				// The local member row is stored before the server update;
			        				// AddMemberTask deletes it again if the server calls fail.
			        				if (lMemberRowId > 0)
			        				{
			        					Long[] alGroupRowID = new Long[1];
			        					alGroupRowID[0] = lGroupRowID;
			        					new AddMemberTask().execute(alGroupRowID);
			        					bDisplayError = false;
			        				}
			        				else
			        				{
			        					if (MyLog.ERROR) MyLog.e(TAG, "onActRes failed to replace member memRowId="+lMemberRowId+" groupRowId="+lGroupRowID+" mobile="+MyUtils.STR(oMem.getMobilePhone()));
			        				}
		        				}
		        				else
		        				{
		        					Toast.makeText(this, "Caller is already a member of the Group, \""+sGroupName+ "\"", Toast.LENGTH_SHORT).show();
		        					bDisplayError = false;
		        				}
		        			}
		        		}
		        	}
	        	}
				
	        	if (bDisplayError)
	    		{
	        		Toast.makeText(this, "Error adding caller to group.  Please try again later.", Toast.LENGTH_SHORT).show();
	    		}
	        	// The header is redrawn whether or not the add worked.
	        	displayContact();
	        }
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "onActivityResult: error:"+e.toString());
			}
	        break;
		}
		
		}
		
		// A non-OK result code is only logged; both branches above have already run regardless.
		if (resultCode != RESULT_OK)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "actResult:invalidResultCode:"+resultCode);
		}
	}
	
	@Override
    public void onBackPressed()
    {
		// Releasing the player before finish stops playback immediately instead of waiting for
		// onDestroy.
		cleanup();
		finish();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if (m_bShowHelperBubble) ShowHelperBubble();
	}
	
	public void ShowHelperBubble()
	{
		ActionItem nextItem 	= new ActionItem();
		// The bubble is anchored on the share button and closes on tap or after 9000 ms through
		// the delayed runnable.
		final QuickAction qa = new QuickAction(m_ibShare);
    	String sString = getString(R.string.hb_message_detail_view);
		nextItem.setTitle(sString);
		nextItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	qa.dismiss();
			}
		});
		qa.addActionItem(nextItem);
		qa.show();
        m_bShowHelperBubble = false;
        final Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
  		  @Override
  		  public void run() {
  			  qa.dismiss();
  			}
  		  }, 9000);
	} 
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        try {                                                        
	            getMenuInflater().inflate(R.menu.actionbar_main_tab_activity_menu, menu);
	        } catch (Exception e) {
	            if (MyLog.ERROR) MyLog.e(TAG, "onCreateOptionsMenu Failed exp="+e);
	        }
	        return super.onCreateOptionsMenu(menu);
	    }
	    
	    
	    public void goToInfo()
	    {
	    	try {
	    		Intent intent = new Intent();
	        	intent.setClass(this, InformationActivity.class);
	        	startActivity(intent);
	        	// This screen finishes after starting the information screen, so back does not
	        	// return to the message.
	        	finish();
	    	}
	    	catch(Exception exception) {
				if (MyLog.DEBUG) MyLog.d(TAG, "MENU_ITEM_INFO" +exception);
			}
	    }
	    
	    public void goToSettings(){
	    	try{
	    		Intent intent = new Intent();
	        	intent.setClass(this, SettingsActivity.class);
	        	startActivity(intent);
	        	finish();
	    	}
			catch(Exception exception) {
				MyLog.d(TAG, "MENU_ITEM_SETTINGS" +exception);
			}
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean bHandled = true;
	    	// cleanup runs before any item is dispatched, so after any selection the player,
	    	// cursor and database are already released.
	    	cleanup();
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                    Intent upIntent = getSupportParentActivityIntent();
	                    // If the parent is not in the current task, a new task with the parent
	                    // stack is built; otherwise navigation goes up to the existing parent.
	                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	                        TaskStackBuilder.create(this)
	                            .addNextIntentWithParentStack(upIntent)
	                            .startActivities();
	                    } else {
	                        NavUtils.navigateUpTo(this, upIntent);
	                    }
	                bHandled = true;
	                break;
	            case R.id.menu_settings: 
	            	goToSettings();
	            	bHandled = true;
	            	break;
	            case R.id.menu_info:           
	            	goToInfo();
	            	bHandled = true; 
	            	break;
	            default: 
	            	bHandled = super.onOptionsItemSelected(item); 
	            	break;
	        }
	        return bHandled;
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) 
	    {
	        super.onConfigurationChanged(newConfig);
	        
	        RelativeLayout rlActionBar 				= (RelativeLayout) findViewById(R.id.actionbar);
 			RelativeLayout rlMessageHeader 			= (RelativeLayout) findViewById(R.id.msg_header_data);
 			RelativeLayout rlFacebook 				= (RelativeLayout) findViewById(R.id.facebook_status_bar);
 			LinearLayout llFBShadow 				= (LinearLayout)   findViewById(R.id.ll_shadow_line);
 			LinearLayout llFBEmptySpace 			= (LinearLayout)   findViewById(R.id.ll_shadow_line_empty_space);
 			ScrollView	 svScrollView 				= (ScrollView)     findViewById(R.id.scroll_view);
 			LinearLayout llButtons 					= (LinearLayout)    findViewById(R.id.buttons);
	        
	        // For video the layout switches between a full header in portrait and a player-only
	        // view in landscape; any other message type is locked to portrait.
	        if (m_iMsgType==MSG_TYPE_VIDEO) {
	        	if (MyLog.DEBUG) MyLog.d(TAG, "onConfigurationChanged: video message...| Let's resize to fit screen size...");
	        	int iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	        	int iScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
	    		MyLog.d(TAG,"onConfigurationChanged: screen width:"+iScreenWidth+" | screen height:"+iScreenHeight);
	    		
	    	    if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
	    	    {
	    	    	// Portrait restores all header views and the 200 px player, 205 px photo and
	    	    	// 268 px grandparent set in onCreate, then sizes the surface.
	    	    	m_bVideoLandscapeMode = false;
	    	    	if (MyLog.DEBUG) MyLog.d(TAG, "onConfigurationChaged(): portrait");
	    	    	
	    	    	rlActionBar.setVisibility(View.VISIBLE);
					rlMessageHeader.setVisibility(View.VISIBLE);
					rlFacebook.setVisibility(View.VISIBLE);
					llFBShadow.setVisibility(View.VISIBLE);
					llFBEmptySpace.setVisibility(View.VISIBLE);
					svScrollView.setVisibility(View.VISIBLE);
					llButtons.setVisibility(View.VISIBLE);
					
	    	    	android.view.ViewGroup.LayoutParams lp = m_rlPlayer.getLayoutParams();
		    		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_iPlayerHeight);
		    		m_rlPlayer.setLayoutParams(rlp);
		    		
		    		RelativeLayout.LayoutParams rlpPhoto = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 205);
		    		m_ivPlayerPhoto.setLayoutParams(rlpPhoto);

		    		android.view.ViewGroup.LayoutParams lpVp = m_rlPlayer.getLayoutParams();
		    		android.view.ViewGroup.LayoutParams lp2 = m_rlPlayerGrandParent.getLayoutParams();
		    		LinearLayout.LayoutParams lpV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_iPlayerLayoutHeight);
		    		m_rlPlayerGrandParent.setLayoutParams(lpV);
	    	    	setVideoDisplayMode();
	    	    	
	    	    } 
	    	    else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    	    {
	    	    	// Landscape hides every view except the player, sets the player to 375 px and
	    	    	// the photo to 380 px, and lets the grandparent fill the screen.
	    	    	m_bVideoLandscapeMode = true;
	    	    	if (MyLog.DEBUG) MyLog.d(TAG, "onConfigurationChaged(): landscape");
	    	    	setVideoDisplayLandscapeMode();
	    	        
	    	    	rlActionBar.setVisibility(View.GONE);
					rlMessageHeader.setVisibility(View.GONE);
					rlFacebook.setVisibility(View.GONE);
					llFBShadow.setVisibility(View.GONE);
					llFBEmptySpace.setVisibility(View.GONE);
					svScrollView.setVisibility(View.GONE);
					llButtons.setVisibility(View.GONE);
					
	    	    	android.view.ViewGroup.LayoutParams lp = m_rlPlayer.getLayoutParams();
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 375);
		    		m_rlPlayer.setLayoutParams(rlp);
		    		
		    		RelativeLayout.LayoutParams rlpPhoto = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 380);
		    		m_ivPlayerPhoto.setLayoutParams(rlpPhoto);

		    		android.view.ViewGroup.LayoutParams lpVp2 = m_rlPlayer.getLayoutParams();
		    		android.view.ViewGroup.LayoutParams lp3 = m_rlPlayerGrandParent.getLayoutParams();
	                LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    		m_rlPlayerGrandParent.setLayoutParams(lp4);
	    	    }
	        } else {
	        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	    }
	
	
	/**
	 * Moves the seek bar during playback: the worker loop samples the player position every 100 ms
	 * and publishes it until playback stops or reaches the duration, and the UI callback shows it.
	 * A new task starts with each start(), and the previous one ends when the player stops
	 * playing.
	 */
	private class UpdateSeekBarTask extends AsyncTask<Void, Integer, Void>
	{
		@Override
	    protected void onPostExecute(final Void param)
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "UpdateSeekBarTask:DONE!");
		}

		@Override
		protected Void doInBackground(Void... param)
		{
			if (m_mediaPlayer != null) 
			{
				try
				{
					int nDurationMS = m_mediaPlayer.getDuration();
					int nMsgDuration = m_mesg.getDuration();
					int nCurPosMS = m_mediaPlayer.getCurrentPosition();
					if (MyLog.VERBOSE) MyLog.v(TAG, "Progress curPos:"+nCurPosMS+"/"+nDurationMS+"/"+nMsgDuration);
					// The loop ends on pause, completion or a released player; if isPlaying throws
					// on a released player, the exception is caught below.
					while (m_mediaPlayer != null && m_mediaPlayer.isPlaying() && nCurPosMS < nDurationMS)
					{
				    	nCurPosMS = m_mediaPlayer.getCurrentPosition();
				    	if (MyLog.VERBOSE) MyLog.v(TAG, "Progress curPos:"+nCurPosMS+"/"+nDurationMS+"/"+nMsgDuration+" "+MyUtils.getTimeStringMinSec(nCurPosMS));
				        publishProgress(nCurPosMS);
				        Thread.sleep(100);
					}
				}
				catch (InterruptedException e)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "Thread Runnable Player Interrupt:"+e);
				}
				catch (Exception ex)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "Thread Runnable Player ex:"+ex);
				}
			}
			
			return (null);
		}
		
		@Override
		protected void onProgressUpdate(Integer... anPos)
		{
			long lNow = 0L;
			// The clock is read only for video, since only video hides the play button after a
			// tap.
			if (m_iMsgType == MSG_TYPE_VIDEO)
			{
				lNow = SystemClock.elapsedRealtime();
			}
			try
			{
				int nCurPosMS = anPos[0];
				m_seekBar.setProgress(nCurPosMS);
				if (MyLog.VERBOSE)
				{
					MyLog.v(TAG, "Progress curPos:"+nCurPosMS+" "+MyUtils.getTimeStringMinSec(nCurPosMS)
							+" tapTime="+m_lLastTapTime
							+" diff="+(lNow-m_lLastTapTime));
				}
				if (m_tvPlayProgressTime != null)
				{
					m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(nCurPosMS));
				}
				//-- Hide the play button some time after the last tap
				if (m_iMsgType == MSG_TYPE_VIDEO && m_lLastTapTime > 0 && (lNow - m_lLastTapTime) > m_iMinBtnDisplayDurationMs)
				{
					if (MyLog.DEBUG) MyLog.v(TAG, "Progress hiding button:"
							+"tapTime="+m_lLastTapTime
							+" diff="+(lNow-m_lLastTapTime));
					//-- Prevent re-firing this until new tap occurs
					m_lLastTapTime = 0;
					m_ibPlay.setVisibility(View.GONE);
				}
			}
			catch (Exception ex)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Thread Runnable Player ex:"+ex);
			}
		}
	}
	
	
	/**
	*AsyncTask implements, add members to a group
	*Used in: onActivityResult
	*Calls: addMember_NO_UI, showing a progress dialog meanwhile
	*/
	private class AddMemberTask extends AsyncTask<Long, Void, Boolean>
	{
		/**
		 * Indeterminate progress dialog shown for the duration of the server calls.
		 */
		ProgressDialog m_dialogProgress = null;
		
		@Override
		protected void onPreExecute()
		{
			try
			{
				String sMsg = "Adding ...";
				m_dialogProgress = ProgressDialog.show(MessageDetailActivity.this, "", sMsg,true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:"+e);
			}
		}

		@Override
		protected void onPostExecute(final Boolean bSuccess)
		{
			if (m_dialogProgress != null)
			{
				try
				{
					m_dialogProgress.dismiss();
				}
				catch (Exception ex)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "Couldn't dismiss dialog e:"+ex);
				}
			}
			// A failure, including a null pointer caught in doInBackground, ends with a toast.
			if (!bSuccess)
			{
				Toast.makeText(MessageDetailActivity.this, "Failed to add caller to Group", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(Long... alGroupRowID)
		{
			boolean bSuccess = false;
			try
			{
				if (alGroupRowID != null && alGroupRowID.length >= 1)
				{
					long lGroupRowID = alGroupRowID[0];
					// Only the first group row id is used; an empty array returns false.
					bSuccess = addMember_NO_UI(lGroupRowID);

				}
			}
			catch (NullPointerException e)
			{
				if (MyLog.ERROR)
				{
					MyLog.e(TAG, "addMemberTask:failed");
				}
			}

			return Boolean.valueOf(bSuccess);
		}
	}
	
	
	/**
	*AsyncTask implements, delete message
	*Used in: onDelete
	*/
	private class DeleteMessageList extends AsyncTask<Boolean, Void, Boolean>
	{
		@Override 
		protected void onPostExecute(final Boolean bSuccess)
		{
		}

		/**
		 * Deletes the message on the server by its message id after onDelete already removed the
		 * local row; the result is not used by onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(final Boolean... params)
		{            
			Boolean b = null;
			String sMsgList = m_mesg.getID();
			final VvmDeleteMessageListResponse oDelMsgListResp = TPSVMRequest.deleteMessageList(MessageDetailActivity.this, sMsgList);
			if (oDelMsgListResp != null && oDelMsgListResp.isSuccess())
            {
            	if (MyLog.DEBUG) MyLog.d(TAG, "doInBackground:Message delete successfully.");
            	b = true;
            }
            else
            {
                if (MyLog.ERROR)
                {
                	MyLog.e(TAG, "doInBackground:Message delete failed.");
                	b = false;
                }
            }
            
            return b;
		}
	}
	
	
	/**
	*AsyncTask implements, waits for the caller to show up as a contact and then refreshes the display
	*Used in: onActivityResult
	*/
	private class UpdateContactTask extends AsyncTask<String, Void, Boolean>
	{
		@Override 
		protected void onPostExecute(final Boolean BResult)
		{
			if (BResult)
			{
				MyLog.d(TAG, "onPostEx:Done, contact Found");
				displayContact();
			}
			else
			{
				MyLog.d(TAG, "onPostEx:Done, contact !Found");
			}
		}
		
		/**
		 * Polls up to 50 times, 100 ms apart (about 5 s), for a member matching the caller number,
		 * so a contact saved a moment earlier can still be found. Example: found on the third try
		 * returns true after about 200 ms, and onPostExecute redraws the header; never found
		 * returns false.
		 */
		@Override
		protected Boolean doInBackground(final String... sNumbers)
		{
			int nTryCount = 50;
			int nCount = 0;
			Member member = null;
			
			if (sNumbers != null)
			{
				String sNumber = sNumbers[0];

				do 
				{
					 member = VmUtils.getMemberFromNumber(MessageDetailActivity.this, null, sNumber);
					
					 if (member != null)
					 {
						 MyLog.d(TAG, "UpdateContactTask found count="+nCount+"/"+nTryCount);
						 return Boolean.valueOf(true);
					 }
					 else
					 {
						 if (MyLog.DEBUG) MyLog.d(TAG, "UpdateContactTask not found count="+nCount+"/"+nTryCount);
					 }
					
					 try {Thread.sleep(100);} catch(Exception e){}

					 nCount++;
				} while (member == null && nCount < nTryCount);
				
			}
			
			return Boolean.valueOf(false);
		}
	}
	
	
	/**
	*AsyncTask implements, marks the message as a favorite locally and on the server
	*Used in: onClick
	*/
	private class UpdateFlagTask extends AsyncTask<Boolean, Void, Boolean>
	{
		@Override 
		protected void onPostExecute(final Boolean BResult)
		{
			try
			{
				if (!BResult)
				{
					Toast.makeText(MessageDetailActivity.this, "Could not mark message as a Favorite. Please try again later.", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "postExec:UpdFlagTask failed to display error.");
			}
		}
		
		/**
		 * Writes the flag locally first and then to the server; when the server call fails, the
		 * local flag is set back. On success the message is reloaded so m_mesg.getFlag matches the
		 * stored value. Returns the server's success, or false when the message id is empty or an
		 * exception occurs.
		 */
		@Override
		protected Boolean doInBackground(final Boolean... aBFlags)
		{
			VvmUpdateMessageResponse oUpdMsgResp = null;
			
			try
			{
				String sMsgId = m_mesg.getID();
				if (MyUtils.isEmpty(sMsgId))
				{
					if (MyLog.ERROR) MyLog.e(TAG, "postExec:UpdFlagTask missing msgid");
					return Boolean.valueOf(false);
				}
				
				Boolean BFlag = aBFlags[0];
				
				//-- Update locally first, then revert if the server update fails
				m_DBHelper.updateMessageFlag(m_lID, BFlag);
				
				oUpdMsgResp = TPSVMRequest.updateMessage(MessageDetailActivity.this, sMsgId, null, BFlag);
				if (oUpdMsgResp != null && oUpdMsgResp.isSuccess())
				{
					String sMsgID = m_mesg.getID();
					if (!MyUtils.isEmpty(sMsgID))
					{
						m_mesg = VmUtils.getMsgByMsgId(m_DBHelper, sMsgID);
					}
				}
				else
				{
					m_DBHelper.updateMessageFlag(m_lID, !BFlag);
					if (MyLog.ERROR) MyLog.e(TAG, "postExec:Couldn't fetch/prepare media id="+m_lID);
				}
			}
			catch (Exception ex)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "postExec:Exeption:"+ex);
			}
			return oUpdMsgResp != null ? Boolean.valueOf(oUpdMsgResp.isSuccess()) : Boolean.valueOf(false);
		}
	}
	
	/**
	 * Downloads the media that is not cached: video is streamed in 4096 byte chunks into an app
	 * file with progress on the seek bar, and audio is fetched whole and stored as a database
	 * blob. Afterwards the cursor is requeried, the cache file is checked or rebuilt, and the
	 * player is prepared on the worker thread. onPostExecute restores the UI, clears
	 * m_bFetchingMedia, and plays when requested and the media is ready.
	 */
	private class FetchMediaTask extends AsyncTask<Void, Integer, Boolean>
	{
		/**
		 * True when the download length is known and progress is shown in bytes; false means the
		 * bar advances one step out of 1000 per chunk.
		 */
		public boolean m_bAbsoluteProgress = true;
		VvmMessage m_oMesg;
		/**
		 * Holds the cursor passed by the callers, which is the activity's own message cursor; it
		 * shadows the outer field of the same name.
		 */
		Cursor m_cMesg;
		boolean m_bPlayAfterFetch;
		/**
		 * Keeps the thumbnail from being decoded more than once, either in the progress updates or
		 * in onPostExecute.
		 */
		boolean m_bThumbSet = false;
		int m_iLastProgress = 0;
		
		FetchMediaTask(final VvmMessage oMesg, final Cursor cMesg, final boolean bPlayAfterFetch)
		{
			// The flag is set at construction, before execute, so a second click cannot start
			// another fetch between creating and running this task.
			m_bFetchingMedia = true;
			m_oMesg = oMesg;
			m_cMesg = cMesg;
			m_bPlayAfterFetch = bPlayAfterFetch;
			m_bAbsoluteProgress = true;
			if (MyLog.DEBUG) MyLog.d(TAG, "FetchMediaTask");
		}
		
		FetchMediaTask(final VvmMessage oMesg, final Cursor cMesg)
		{
			this(oMesg, cMesg, false);
		}
		
		@Override
	    protected void onPreExecute()
	    {
			m_bFetchingMedia = true;
			if (m_tvPlayProgressTime != null) 
			{
				if (m_iMsgType == MSG_TYPE_VIDEO)
				{
					m_tvPlayProgressTime.setText("Loading Video ...");
				}
				else
				{
					m_tvPlayProgressTime.setText("Loading Audio ...");
				}
			}
			if (m_tvPlayTotalTime != null) m_tvPlayTotalTime.setText("");
			if (MyLog.DEBUG) MyLog.d(TAG, "FetchMediaTask:onPreEx");
			// The play button is looked up again and hidden while the spinner shows.
			m_ibPlay = (Button) findViewById(R.id.play_btn);
			if (m_progressBarMediaFetch != null && m_ibPlay != null)
			{
				try
				{
					//-- Turn off Play button
					m_ibPlay.setVisibility(View.GONE);
					//-- SPIN it
					m_progressBarMediaFetch.setVisibility(View.VISIBLE);
				}
				catch (Exception ex)
				{
					if (MyLog.DEBUG) MyLog.d(TAG, "Couldn't hide m_progressBarMediaFetch ex:"+ex);
					m_ibPlay.setVisibility(View.VISIBLE);
				}
			}
	    }
	    
	    @Override
	    protected void onPostExecute(final Boolean bSuccess)
	    {
	    	if (MyLog.DEBUG) MyLog.d(TAG, "FetchMediaTask:onPostEx");
	    	if (m_tvPlayProgressTime != null) 
			{
	    		m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));
			}
	    	if (m_tvPlayTotalTime != null) 
			{
	            // The total time comes from the stored duration in seconds, for example 90 s shows
	            // 1:30 worth of milliseconds.
	            int nMsgDurationMS = m_mesg.getDuration() * 1000;
	    		m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nMsgDurationMS));
			}
	    	// From here on, onPrepared uses the player's own duration instead of the stored one.
	    	m_bFetchingMedia = false;
	    	//-- Only needed if we didn't get the thumb within the progress updates
			if (!m_bThumbSet)
			{
				m_bThumbSet = true;
				Bitmap bmPhoto = VmUtils.getMessageVideoThumb(m_cMesg);
				if (bmPhoto != null) m_ivPlayerPhoto.setImageBitmap(bmPhoto);
			}
			m_ibPlay = (Button) findViewById(R.id.play_btn);
			if (m_progressBarMediaFetch != null && m_ibPlay != null)
			{
				try
				{
					m_progressBarMediaFetch.setVisibility(View.GONE);
					//-- Replace the button
					m_ibPlay.setVisibility(View.VISIBLE);
					//-- Reset the image back to full
					m_ivPlayerPhoto.setVisibility(View.VISIBLE);
					setVideoFrameBitmap();
				}
				catch (Exception ex)
				{
					if (MyLog.DEBUG) MyLog.d(TAG, "Couldn't hide m_progressBarMediaFetch ex:"+ex);
					m_ibPlay.setVisibility(View.VISIBLE);
				}
			}
			// bSuccess is doInBackground's bResult, which is true only when media was found after
			// the requery and prepareMedia was called.
			if (bSuccess)
			{
				//-- Fetched & Prepared Good to go
				if (m_bPlayAfterFetch)
				{
					playMedia();
				}
			}
			else
			{
				MyLog.e(TAG, "postExec:Couldn't fetch/prepare media id="+m_lID);
				VmUtils.showErrorMsg(MessageDetailActivity.this);
				//-- A partially fetched video file is incomplete, so delete it
				if (m_iMsgType == MSG_TYPE_VIDEO && !m_bVideoFileFetched)
				{
					//-- DELETE THE CACHED FILE
					try
					{
						boolean bFileDeleted = AndroidUtils.deleteCachedFile(MessageDetailActivity.this, m_oMesg.getID());
						if (bFileDeleted)
						{
							if (MyLog.DEBUG) MyLog.d(TAG, "cached file [id:"+m_oMesg.getID()+"] deleted:"+bFileDeleted);
						}
						else
						{
							if (MyLog.ERROR) MyLog.e(TAG, "failed to delete cached file [id:"+m_oMesg.getID()+"]");
						}
					}
					catch (Exception e)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "onClick(): Failed to delete cached Video file");
					}
				}
				m_ibPlay.setVisibility(View.VISIBLE);
			}
	    }
	    
		@Override
		protected Boolean doInBackground(final Void... params)
		{		
			boolean bSuccess = false;
			boolean bResult = false;
			if (MyLog.DEBUG) MyLog.d(TAG, "FetchMediaTask:doinback");
			try
			{
				// The initial 0 makes onProgressUpdate show the stored thumbnail once before any
				// bytes arrive.
				publishProgress(0);
				if (m_oMesg != null)
				{
					//-- Fetch the media
					String sLogin = TPSVMPreference.getUserHandle(MessageDetailActivity.this);
					String sPassword = TPSVMPreference.getPIN(MessageDetailActivity.this);
					String sThumbUrl = null;
					String sMediaUrl = null;
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						sMediaUrl = m_oMesg.getVideoUrl();
						
						//-- Request the thumbnail with a width and height based on the screen width
						int iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
						// The thumbnail is requested at 1.5 times the screen width and half that
						// height; a 720 px wide screen asks for 1080x540.
						int iVideoThumbWidth = (int) (iScreenWidth * 1.5);
						int iVideoThumbHeight = iVideoThumbWidth/2;
						sThumbUrl = m_oMesg.getThumbUrl()+"&w="+iVideoThumbWidth+"&h="+iVideoThumbHeight;
						
						if (MyLog.DEBUG)
						{
							MyLog.d(TAG, "fetchMessageMediaTask: iVideoThumbWidth="+iVideoThumbWidth+" | iVideoThumbHeight="+iVideoThumbHeight);
							MyLog.d(TAG, "fetchMessageMediaTask: sVideoThumbUrl="+MyUtils.STR(sThumbUrl));
						}
					}
					else
					{
						sMediaUrl = m_oMesg.getAudioUrl();
					}
					if (MyLog.INFO) MyLog.i(TAG, "fetchMessageMedia:URL="+MyUtils.STR(sMediaUrl));
					// Without a media URL nothing can be fetched and the task reports failure.
					if (MyUtils.isEmpty(sMediaUrl))
					{
						if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessageMedia:No media URL");
						return (false);
					}
					
					byte[] abVideoThumb = null;
					boolean bVideoThumbSaved = false;
					if (m_iMsgType == MSG_TYPE_VIDEO)
					{
						if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessageMedia:Let's try to load bitmap Thumb");
						// A thumbnail already stored in the row is not downloaded again; a
						// downloaded one is saved into the row.
						Bitmap bmVideoThumb = VmUtils.getMessageVideoThumb(m_cMesg);
						if (bmVideoThumb == null)
						{
							if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessageMedia:fetching videoThumb");
							abVideoThumb = AndroidUtils.saveUrlAsBytes(sLogin, sPassword, sThumbUrl);
						}
						else
						{
							if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessageMedia:already have videoThumb");
						}
						if (abVideoThumb != null) 
						{
							m_DBHelper.updateMessageVideoThumb(m_lID, abVideoThumb);
						}
						m_bHasVideoThumb = bVideoThumbSaved;
						
						//-- Load the video
						String sFileName = m_mesg.getID();
						
						// Basic credentials from the stored handle and PIN are scoped to the media
						// URL's host, any port (-1) and any realm.
						HttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(sMediaUrl);
						httpget.addHeader("X-CSF-APPKEY", "YOUR_APP_KEY");
						CredentialsProvider oCredProvider = new BasicCredentialsProvider();
						AuthScope oAuthScope = new AuthScope(httpget.getURI().getHost(), -1, AuthScope.ANY_REALM);
						UsernamePasswordCredentials oCreds = new UsernamePasswordCredentials(sLogin, sPassword);
						oCredProvider.setCredentials(oAuthScope, oCreds);
						((AbstractHttpClient)httpclient).getCredentialsProvider().setCredentials(oAuthScope, oCreds);
						
			            InputStream instream = null;
			            FileOutputStream fos = null;
			            // The video is written to the app's internal files directory under the
			            // server message id; MODE_WORLD_READABLE lets other apps read the file. If
			            // opening fails, fos stays null.
			            try
		                {
		                	//-- Saved in the app's internal files directory
		                	fos = MessageDetailActivity.this.openFileOutput(sFileName, Context.MODE_WORLD_READABLE);
		                }
		                catch (Exception e)
		                {
		                	if (MyLog.DEBUG) MyLog.d(TAG, "openFileOutput failed e="+e);
		                }
		                HttpResponse httpResponse = httpclient.execute(httpget);
			            if (MyLog.DEBUG) MyLog.d(TAG, "fetchMedia:responseStatusLine:" + httpResponse.getStatusLine());
			            
			            HttpEntity entity = httpResponse.getEntity();
			            // An error status (400 or above) leaves the fetch failed; its body is no video.
			            if (entity != null && httpResponse.getStatusLine().getStatusCode() < 400)
			            {
			            	// Content-Length is negative when the server does not send it; for
			            	// example a known 2,000,000 bytes gives a seek bar max of 2,000,000,
			            	// while an unknown length uses 1000 relative steps.
			            	m_lTotalLength = entity.getContentLength();
			            	if (m_lTotalLength > 0)
			            	{
			            		m_seekBar.setMax((int)m_lTotalLength);
			            		m_bAbsoluteProgress = true;
			            	}
			            	else
			            	{
			            		//-- Use relative scaling
			            		m_seekBar.setMax(1000);
			            		m_bAbsoluteProgress = false;
			            	}
			            	
			            	try
		                	{
		                		instream = entity.getContent();
		                	}
		                	catch (Exception e)
		                	{
		                		if (MyLog.ERROR) MyLog.e(TAG,"fetchMedia:entity.getContent failed e="+e);
		                	}
			            	
			                byte[] abData = new byte[4096];
			                int iLen;
			                int iBytesRead = 0;
			                boolean bContinue = true;
			                try
			                {
			                	while (bContinue)
			                	{
			                		// Cleared on every pass so the flag is only true after end of
			                		// stream was actually read.
			                		m_bVideoFileFetched = false;
				                    iLen = instream.read(abData);
				    				if (MyLog.DEBUG) MyLog.d(TAG, "fetchMedia:read "+iLen+"/"+iBytesRead+"/"+m_lTotalLength);
				                    if (iLen != -1)
				                    {
				                    	// One successful chunk marks the fetch as a success; an
				                    	// IOException later resets it to false.
				                    	bSuccess = true;
				                    	fos.write(abData, 0, iLen);
				                    	iBytesRead += iLen;
				                    	publishProgress(iBytesRead);
				                    }
				                    else
				                    {
				                    	m_bVideoFileFetched = true;
				                    	if (MyLog.DEBUG) MyLog.d(TAG, "FetchMedia:inBackground: file complete");
				                    	bContinue = false;
				                    }
			                	}
			                }
			                catch (IOException ex)
		                    {
		                		if (MyLog.ERROR) MyLog.e(TAG, "ioexception:"+ex);
		                		bSuccess = false;
		                    }
		                    catch (RuntimeException ex)
		                    {
		                    	if (MyLog.ERROR) MyLog.e(TAG, "RunTimeexception:"+ex);
		                    	// Runtime errors abort the request and are rethrown to the outer
		                    	// catch, so the task returns false.
		                    	httpget.abort();
		                    	throw ex;
		                    } finally {
		                        // The streams are closed on every path out of the loop; the
		                        // connection manager is shut down afterwards.
		                        instream.close();
		                        fos.close();
		                    }
		            		//  Clean up the connection resources
		                	httpclient.getConnectionManager().shutdown();
			            }

			        }
					else
					{
						//-- Cache the audio in the DB
						byte[] ab = AndroidUtils.saveUrlAsBytes(sLogin, sPassword, sMediaUrl);
						// Audio is fetched as a whole byte array and stored as a blob; success is
						// the result of the database update.
						if (ab == null)
						{
							if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessageMedia:media bytes==null");
							bSuccess = false;
						}
						else
						{
							bSuccess = m_DBHelper.updateMessageAudio(m_lID, ab);
						}
					}
				}
				
				// Provisional value; it is computed again from the refreshed row or file below.
				m_bHasMedia = bSuccess;
				if (bSuccess)
				{
					// The requery lets the cursor see the new blob or thumbnail before audio is
					// restored into the cache file.
					m_cMesg.requery();
					if (m_cMesg != null && m_cMesg.moveToFirst())
					{
						boolean bHasMedia = false;
						
				   		if (m_iMsgType == MSG_TYPE_VIDEO)
				    	{
				   			if (MyLog.DEBUG)
							{
								String sFileInfo = "";
								if (m_fMediaCacheFile != null)
								{
									try
									{
										sFileInfo = "name:"+m_fMediaCacheFile.getCanonicalPath()+" size:"+m_fMediaCacheFile.length();
									}
									catch (Exception e)
									{
										
									}
								}
								MyLog.d(TAG, "FetchMediaTask:FileInfo="+sFileInfo);
							}
							// The video file written above is checked only by its length, the same
							// check onCreate makes.
							if (m_fMediaCacheFile.length() > 0)
							{
								bHasMedia = true;
							}
							else
							{
								bHasMedia = false;
							}
				    	}
						else
						{
							bHasMedia = VmUtils.getMessageAudio(m_cMesg, m_fMediaCacheFile);
						}
				    	
						if (bHasMedia)
						{
							m_bHasMedia = bHasMedia;
							// prepareMedia runs on this worker thread, so its synchronous prepare
							// blocks here and not on the UI thread.
							prepareMedia();
						}
						// The value handed to onPostExecute: true only when media is present after
						// the refresh.
						bResult = bHasMedia;
					}
					else
					{
						if (MyLog.ERROR) MyLog.e(TAG, "FetchTask:Background:requery failed");
					}
				}
				else
				{
					if (MyLog.ERROR) MyLog.e(TAG, "FetchTask:Background:fetchMessage returned false");
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "FetchTask:Background:Error occurred,e="+e);
			}
			return bResult;
		}
		
		@Override
		protected void onProgressUpdate(Integer... anPos)
		{
			int iProgress = anPos[0];
			if (MyLog.DEBUG) MyLog.d(TAG, "onProgUpdate:"+iProgress);
			if (iProgress >= 0)
			{
				//-- Display the image, just once
				if (!m_bThumbSet)
				{
					m_bThumbSet = true;
					Bitmap bmPhoto = VmUtils.getMessageVideoThumb(m_cMesg);
					if (bmPhoto != null) m_ivPlayerPhoto.setImageBitmap(bmPhoto);
				}
				
				if (m_bAbsoluteProgress)
				{
					//-- Only update if we are increasing
					if (iProgress > m_iLastProgress && m_lTotalLength != 0)
					{
						m_seekBar.setProgress(iProgress);
						m_iLastProgress = iProgress;
					}
				}
				else
				{
					// In relative mode each update moves the bar one step: the initial 0 plus 300
					// chunk updates brings it to 301 of 1000.
					m_iLastProgress = m_iLastProgress+1;
					m_seekBar.setProgress(m_iLastProgress);
				}
			}
		}
	}

	
	/**
	 * Receives the new message and login error broadcasts.
	 * A new transcription for the displayed message refreshes the transcript.
	 * 
	 */
	class MyBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * Separate tag for receiver log lines; it shadows the activity's TAG inside this class.
		 */
		private static final String TAG = "MDA:NewMsgRecv";
		
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			String sAction = null;
			if (intent != null)
			{
				sAction = intent.getAction();
			}
			if (MyUtils.isEmpty(sAction))
			{
				if (MyLog.WARNING)
				{
					MyLog.w(TAG, "onReceive:missing action");
				}
			}
			else
			{	
				if (MyLog.INFO) MyLog.i(TAG, "onReceive:action="+MyUtils.STR(sAction));
				if (sAction.equals("LOGIN_ERROR"))
				{
					if(!MyUtils.isEmpty(sAction) && sAction.equalsIgnoreCase("LOGIN_ERROR") && !isLogoutshown){
						
						if (MyLog.ERROR) MyLog.e(TAG, "Login ERROR detected for account: "+TPSVMPreference.getUserHandle(context));
						
						// The dialog is shown with the receiver's context, and the flag blocks it
						// from being shown again.
						VmUtils.showReloginDialog(context);
						isLogoutshown = true;
					}
				}
				else 
				if (sAction.equals("com.norrolor.android.cimvvm.NEW_MESSAGE"))
				{
					final String sMsgID = intent.getExtras().getString("_id");
					String sMsgType = intent.getExtras().getString("mt");
					if (MyLog.INFO) MyLog.i(TAG, "onReceive:newMessage:MSGID="+MyUtils.STR(sMsgID)+" msgType="+MyUtils.STR(sMsgType));
					if (MyUtils.isEmpty(sMsgID))
					{
						if (MyLog.ERROR) MyLog.e(TAG, "onReceive:newMessage:Invalid MSGID="+MyUtils.STR(sMsgID));
					}
					else
					{
						String sMsgID2 = m_mesg.getID();
						if (sMsgID.equals(MyUtils.STR(sMsgID2)) &&
						    sMsgType.equals("transc") 
						   )
						{
							Toast.makeText(MessageDetailActivity.this, "Loading Transcription ...", Toast.LENGTH_LONG);
							// The message is reloaded from the database to read its current
							// transcription state.
							m_mesg = VmUtils.getMsgByMsgId(m_DBHelper, sMsgID);
							//-- 6 = transcription pending
							if (m_mesg.getIntS2T() != 6)
							{
								// onReceive already runs on the main thread, so runOnUiThread runs
								// this at once.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										displayTranscription();						
									}
								});
							}
							else
							{
								if(!MyUtils.isEmpty(sMsgID)) {
									// Fetch the message on a background thread
									new Thread(new Runnable()
									{
										// The message fetch runs off the main thread; only a
										// successful fetch posts the transcript redraw back to the
										// UI thread, since views can only be changed there.
										public void run()
										{
												boolean bResult = VmUtils.fetchMessage_NO_UI(context, m_DBHelper, sMsgID);
												if (bResult)
												{
													if (MyLog.INFO) MyLog.i(TAG, "onReceive:newMessage:fetchMessage Success..DONE");
													runOnUiThread(new Runnable()
													{
														public void run()
														{
															displayTranscription();						
														}
													});
												}
										}
									}).start();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs prepareMedia on a worker thread and shows a toast when it returns false.
	 */
	private class PrepareMediaPlayerTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
	    protected void onPostExecute(final Boolean BPrepared)
	    {
			if (MyLog.DEBUG) MyLog.d(TAG, "PrepareMediaPlayer:DONE!");
			if (!BPrepared)
    		{
				Toast.makeText(MessageDetailActivity.this, "Resource Error.  Please try again later.", Toast.LENGTH_SHORT).show();
    		}
	    }
		
	    @Override
		protected Boolean doInBackground(final Void... params)
		{
			if (MyLog.DEBUG) MyLog.d(TAG, "PrepareMediaPlayer:background");
	    	return prepareMedia();
		}
	}

}
