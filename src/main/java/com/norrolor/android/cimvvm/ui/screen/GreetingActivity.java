package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.csf.CSFCreateUpdatePersonalGreetingResponse;
import com.norrolor.api.csf.CSFGreetingListResponse;
import com.norrolor.api.csf.CSFGreetingSettingsResponse;
import com.norrolor.api.csf.CSFPlayPersonalGreetingResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The activity registers itself as the click listener, the player's completion and error listener,
 * and the recorder's error and info listener, so every one of those events lands in a method of
 * this class.
 */
public class GreetingActivity extends ActionBarActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener
{
	// ////////////////
	// / CONSTANTS + STATIC MEMBERS
	// ////////////////

	private static final String TAG = "GreAct";

	/**
	 * Values of m_nState. The recording and playback seek-bar loops poll this field on background
	 * threads and stop as soon as it holds anything other than their own state.
	 */
	public static final int STATE_STOP = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_PLAYING = 3;

	/**
	 * These two values are used by two fields: m_nMode (whether the play button plays or records)
	 * and m_nGreetingMode (MODE_PLAY means a group greeting, anything else means the general
	 * greeting).
	 */
	public static final int MODE_PLAY = 1;
	public static final int MODE_RECORD = 2;

	/* sleep between seek bar updates, in ms */
	public static final int UPDATE_SEEK_SLEEP_DURATION = 500;

	/**
	 * Codes passed to showActionButton to choose the icon and label of the play button.
	 */
	public static final int BUTTON_ACTION_RECORD = 1;
	public static final int BUTTON_ACTION_STOP = 2;
	public static final int BUTTON_ACTION_PLAY = 3;
	public static final int BUTTON_ACTION_PAUSE = 4;

	// ////////////////
	// / IVARS
	// ////////////////

	private OptionsMenu m_optionsMenu;

	/**
	 * Created once in onCreate and reused: every use calls reset() before it is configured again,
	 * and onDestroy releases both and sets them to null.
	 */
	MediaPlayer m_mediaPlayer = null;
	MediaRecorder m_Recorder = null;
	private boolean m_bDeletedGreeting = false;
	/**
	 * Set once the record button has been pressed. It makes initState play the temp file in
	 * general mode, makes back and the action-bar icons ask about saving, and is cleared only by a
	 * delete of the temp file.
	 */
	private boolean m_bHasNewRecording = false;
	/**
	 * Destination chosen from the action bar while an unsaved recording exists; SaveGreetingTask
	 * and the dialog's Cancel branch read these flags to decide where to go after saving or
	 * discarding.
	 */
	private boolean m_bActionBarMsgRedirect = false;
	private boolean m_bActionBarGrpRedirect = false;

	// media player state
	private int m_nState = STATE_STOP;// by default state stop
	// previous recording or player
	private int m_nMode = MODE_RECORD;// by default mode record

	/**
	 * Set by stopRecording. AcceptGreeting starts an upload only when this is true; otherwise it
	 * just leaves the screen.
	 */
	public boolean m_bRecorded = false;

	Cursor m_cGroup = null;
	Button m_ibPlay = null;
	ImageButton m_ibAccept = null;
	ImageButton m_ibDelete = null;
	ImageButton m_ibCancel = null;
	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	ProgressBar m_progressBar = null;
	// text view to display personal message
	View m_vGreetingText = null;
	TextView m_tvGreetingText2 = null;
	/**
	 * Stays -1 in general mode; in group mode it is the DB row used for fetching, updating and
	 * removing the greeting.
	 */
	int m_nGroupRowID = -1;

	/**
	 * Read from the "mode" extra in onCreate; it picks the group paths (MODE_PLAY) or the general
	 * paths (any other value) throughout the class.
	 */
	int m_nGreetingMode = MODE_PLAY;
	DBHelper m_DBHelper = null;
	private CtGroup m_group;
	/**
	 * True while m_fGroupGreetingCacheFile holds group audio, whether that audio came from the DB
	 * cursor, a download or a recording.
	 */
	private boolean m_bHasGroupGreeting = false;
	/**
	 * Temp file named after the group row id, for example "7" for row 7, holding the group audio
	 * for playback and upload.
	 */
	private File m_fGroupGreetingCacheFile = null;

	/**
	 * The general greeting uses two files: "general_greeting" holds the saved copy, and
	 * "gen_gr_tmp" holds a new recording until updatePersonalGreeting_NO_UI renames it over the
	 * saved copy.
	 */
	private File m_fPersonalGreetingFile = null;
	private File m_fTmpGreetingFile = null;

	/**
	 * When true, LoadGreetingTask.onPostExecute calls startPlaying once the download finishes.
	 */
	boolean m_bPlayOnLoad = false;
	private SeekBar m_seekBar = null;
	TextView m_tvPlayProgressTime = null;
	TextView m_tvPlayTotalTime = null;

	TextView m_tvGreetingLabel = null;
	TextView m_tvGreetingText = null;
	LinearLayout m_llMainLayout = null;
	LinearLayout m_llButtonsBG = null;

	/**
	 * Only meaningful in STATE_PLAYING. The state stays STATE_PLAYING while paused, and this flag
	 * tells the play button whether to resume or to pause.
	 */
	boolean m_bPaused = false;
	/**
	 * True from LoadGreetingTask.onPreExecute until its onPostExecute, so onCreate and
	 * startPlaying do not start a second download.
	 */
	boolean m_bLoading = false;

	// ////////////////
	// / Activity Life Cycle
	// ////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_optionsMenu = new OptionsMenu(this);		

		setContentView(R.layout.group_greeting_view);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (m_nGreetingMode == MODE_PLAY)
				actionBar.setTitle(getText(R.string.group_greeting_view));
			else
				actionBar.setTitle(getText(R.string.group_general_greeting_view));
		}
		// The Intent is what started this activity. We use the BUNDLE
		// (extras) from that Intent to populate the form.
		final Bundle extras = getIntent().getExtras();

		// Without extras nothing below runs: no views are found, no listeners are set, and
		// m_mediaPlayer and m_Recorder stay null.
		if (extras == null)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "oncreate extras = null.");
			return;
		}
		else
		{
			findViews();

			// Determine whether icons need to be displayed based upon the
			// arguments passed in the Bundle
			boolean m_bShowMsgIcon = false;
			boolean m_bShowGrpIcon = false;
			boolean m_bShowWzdIcon = true;

			// The action-bar icon helper is used only when the caller passed "wizard" true, and
			// then only its third icon is enabled.
			if (extras.getBoolean("wizard"))
			{
				new DisplayActionBarIcons(this, m_bShowMsgIcon, m_bShowGrpIcon,
						m_bShowWzdIcon);
			}

			// The shared DB helper is opened here and used later by the background tasks for group
			// reads and updates.
			m_DBHelper = DBHelper.getInstance(this);
			m_DBHelper.open();

			// Any value other than MODE_PLAY, including an unexpected one, selects the general
			// greeting paths.
			m_nGreetingMode = extras.getInt("mode",
					MODE_PLAY); // play is default;
			if (m_nGreetingMode == MODE_PLAY)
			{
				m_nGroupRowID = extras.getInt("_id");

				// The cursor must sit on its first row before VmUtils.getGroup and
				// VmUtils.getGroupGreeting read from it.
				m_cGroup = m_DBHelper.fetchGroupById(m_nGroupRowID);
				if (m_cGroup == null || !m_cGroup.moveToFirst())
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "oncreate failed to get group cursor for row=" + m_nGroupRowID);
					Toast.makeText(this, "Group Error.",
							Toast.LENGTH_SHORT).show();
					// Returning here, or at the two returns below, leaves the listeners and media
					// objects uncreated, just like missing extras.
					return;
				}
				m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
				if (m_group == null)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "oncreate failed to find CSFGroup row="	+ m_nGroupRowID);
					return;
				}

				m_fGroupGreetingCacheFile = AndroidUtils.getTmpFile(this, "cimvvm", "" + m_nGroupRowID);
				if (m_fGroupGreetingCacheFile == null)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "oncreate failed to create tmp file row="+ m_nGroupRowID);
					Toast.makeText(this, "Resource Error.", Toast.LENGTH_SHORT).show();
					return;
				}
				// Writes the group audio stored in the cursor row into the cache file; the result
				// says whether there is a local copy to play.
				m_bHasGroupGreeting = VmUtils.getGroupGreeting(m_cGroup, m_fGroupGreetingCacheFile);

				String sName = MyUtils.STR(m_group.getName());

				if (m_tvGreetingLabel != null)
				{
					m_tvGreetingLabel.setText(sName + " Greeting");
				}
				if (m_tvGreetingText != null)
				{
					m_tvGreetingText.setText("This is your " + sName
							+ " Group Greeting.  Only contacts in your " + sName
							+ " Group will hear this greeting.");
				}
				// Only the group names "Friends" and "Business" get the extra explanatory text;
				// every other group hides that view.
				if (MyUtils.isEqual(sName, "Friends"))
				{
					/* compute the Group specific text */
					m_vGreetingText.setVisibility(View.VISIBLE);
					m_tvGreetingText2.setText(getResources().getString(R.string.group_greeting_friends_text));
				}
				else if (MyUtils.isEqual(sName, "Business"))
				{
					/* compute the Group specific text */
					m_vGreetingText.setVisibility(View.VISIBLE);
					m_tvGreetingText2.setText(getResources().getString(R.string.group_greeting_business_text));
				}
				else
				{
					m_vGreetingText.setVisibility(View.GONE);

				}
			}
			else
			{
				// General mode clears all group fields so no group path runs, and switches the
				// layout to the dark background with white text.
				m_vGreetingText.setVisibility(View.GONE);
				m_cGroup = null;
				m_group = null;
				m_nGroupRowID = -1;
				if (m_tvGreetingLabel != null)
				{
					m_tvGreetingLabel.setText("General Greeting");
					// Reset the UI
					m_llMainLayout.setBackgroundColor(getResources().getColor(R.color.text_color_blk));
					m_tvGreetingText.setTextColor(getResources().getColor(R.color.text_color_white));
					m_llButtonsBG.setBackgroundColor(getResources().getColor(R.color.text_color_blk));
				}
				if (m_tvGreetingText != null)
				{
					m_tvGreetingText.setText(getResources().getString(R.string.group_greeting_text));
				}

			}

			// set onclick listeners to all actions
			if (m_ibPlay != null)
				m_ibPlay.setOnClickListener(this);

			// The action-bar icons only exist in some layouts, so each listener is set only when
			// its view was found.
			if (m_ibActBarMsgs != null)
				m_ibActBarMsgs.setOnClickListener(this);

			if (m_ibActBarGrps != null)
				m_ibActBarGrps.setOnClickListener(this);

			// The info listener for the recorder is set later in startRecording, just before each
			// recording.
			m_Recorder = new MediaRecorder();
			m_Recorder.setOnErrorListener(this);

			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setOnCompletionListener(this);
			m_mediaPlayer.setOnErrorListener(this);

			if (m_nGreetingMode == MODE_PLAY)
			{
				// A download starts only when the server has a greeting and no local copy exists.
				// m_bPlayOnLoad is false, so opening the screen never auto-plays.
				if (m_group.hasNetworkGreeting() && !m_bHasGroupGreeting
						&& !m_bLoading)
				{
					// kick off a load right now!
					m_bPlayOnLoad = false;
					new LoadGreetingTask().execute();
				}
			}
			else
			{
				// The synced flag is stored by LoadGreetingTask and updatePersonalGreeting_NO_UI.
				// When it is set, a missing local file does not trigger a download, for example
				// when the server reported no personal greeting.
				boolean bSynced = TPSVMPreference
						.hasSyncedPersonalGreeting(this);
				if (m_fPersonalGreetingFile == null)
				{
					m_fPersonalGreetingFile = AndroidUtils.getFile(this,
							"general_greeting");
				}
				if (!m_fPersonalGreetingFile.exists() && !bSynced)
				{
					// get the network copy for the user
					new LoadGreetingTask().execute();
				}
			}

			// Runs before any load started above has finished; LoadGreetingTask.onPostExecute
			// calls initState again once the file is there.
			initState();
		}
	}

	private void preparePlayer()
	{
		new PrepareMediaPlayerTask().execute();
	}

	/**
	 * Any of these views may be missing from the layout, so every later use checks for null. The
	 * play, accept, delete and cancel buttons all route to onClick.
	 */
	private void findViews()
	{
		m_ibPlay = (Button) findViewById(R.id.play_btn);
		if (m_ibPlay != null)
		{
			m_ibPlay.setOnClickListener(this);
		}
		m_ibAccept = (ImageButton) findViewById(R.id.id_btn_accept);
		if (m_ibAccept != null)
		{
			m_ibAccept.setOnClickListener(this);
		}
		m_ibDelete = (ImageButton) findViewById(R.id.id_btn_delete);
		if (m_ibDelete != null)
		{
			m_ibDelete.setOnClickListener(this);
		}

		m_ibCancel = (ImageButton) findViewById(R.id.id_btn_cancel);
		if (m_ibCancel != null)
		{
			m_ibCancel.setOnClickListener(this);
		}
		m_seekBar = (SeekBar) findViewById(R.id.seekbar_greeting);
		m_tvPlayProgressTime = (TextView) findViewById(R.id.play_progress_time);
		m_tvPlayTotalTime = (TextView) findViewById(R.id.play_total_time);

		m_tvGreetingLabel = (TextView) findViewById(R.id.title_greeting_lbl);
		m_tvGreetingText = (TextView) findViewById(R.id.group_greeting_text);
		m_vGreetingText = findViewById(R.id.group_greeting_text_2);
		m_tvGreetingText2 = (TextView) findViewById(R.id.group_greeting_text2);

		m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
		m_ibActBarGrps = (ImageView) findViewById(R.id.act_bar_grp);

		m_llMainLayout = (LinearLayout) findViewById(R.id.ll_layout);
		m_llButtonsBG = (LinearLayout) findViewById(R.id.buttons_bg);
	}

	/**
	 * Puts the screen back in STATE_STOP and picks m_nMode and the source file. The group greeting
	 * plays when the server or the cache has one; the general greeting plays its temp file after a
	 * new recording, or the saved file if it exists, and records otherwise. In play mode the
	 * player is prepared synchronously only to read the duration for the seek bar and the total
	 * time; in record mode the total time shows the 60000 ms recording cap.
	 */
	private void initState()
	{
		if (MyLog.INFO) MyLog.i(TAG, "initState:BEGIN:state(s1,r2,p3)=" + m_nState+ " mode(p1,r2)=" + m_nMode);

		boolean bHasLocalGreeting = false;
		m_nState = STATE_STOP;

		if (m_seekBar != null)
		{
			if (MyLog.INFO) MyLog.i(TAG, "initState:SetSeekBarProgress:0");
			m_seekBar.setProgress(0);
		}

		File fGreetingCacheFile;
		// If m_group is null, m_nMode keeps its previous value and no local greeting is assumed.
		if (m_nGreetingMode == MODE_PLAY)
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "GROUP_MODE");

			fGreetingCacheFile = m_fGroupGreetingCacheFile;
			if (m_group != null)
			{
				// A network greeting with no local copy still selects play mode with
				// bHasLocalGreeting false. The play branch below then only disables accept and
				// delete, and startPlaying downloads the audio when the play button is pressed.
				if (m_group.hasNetworkGreeting() || m_bHasGroupGreeting)
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "PERSONAL:YES GREETING:PLAY");

					m_nMode = MODE_PLAY;
					if (m_bHasGroupGreeting)
						bHasLocalGreeting = true;
					else
						bHasLocalGreeting = false;
				}
				else
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "PERSONAL:NO GREETING:RECORD");

					bHasLocalGreeting = false;
					m_nMode = MODE_RECORD;
				}
			}
		}
		else
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "GENERAL_MODE");

			// This branch does not set m_nMode; callers such as the STATE_RECORDING click set
			// MODE_PLAY before calling initState.
			if (m_bHasNewRecording)
			{
				// use the tmp file
				if (m_fTmpGreetingFile == null)
				{
					m_fTmpGreetingFile = AndroidUtils.getFile(this,
							"gen_gr_tmp");
				}
				fGreetingCacheFile = m_fTmpGreetingFile;
				bHasLocalGreeting = true;
			}
			else
			{
				// use the real one
				if (m_fPersonalGreetingFile == null)
				{
					m_fPersonalGreetingFile = AndroidUtils.getFile(this,
							"general_greeting");
				}
				if (m_fPersonalGreetingFile.exists())
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "GENERAL:YES GREETING:PLAY");
					m_nMode = MODE_PLAY;
					bHasLocalGreeting = true;
				}
				else
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "GENERAL:NO GREETING:RECORD");
					bHasLocalGreeting = false;
					m_nMode = MODE_RECORD;
				}
				fGreetingCacheFile = m_fPersonalGreetingFile;
			}
		}

		if (m_nMode == MODE_PLAY)
		{
			showActionButton(BUTTON_ACTION_PLAY);
			// Accept is enabled only for an unsaved new recording; delete is enabled whenever
			// there is a local greeting.
			if (bHasLocalGreeting)
			{
				if (m_bHasNewRecording)
				{
					enableAccept(true);
				}
				else
				{
					enableAccept(false);
				}
				enableDelete(true);
				try
				{
					// The seek bar works in milliseconds. For a 12,500 ms file the max becomes
					// 12500, and UpdateSeekBarPlayTask later feeds it player positions in the same
					// unit.
					FileInputStream fis = new FileInputStream(fGreetingCacheFile);
					// reset() returns the player to its idle state, which setDataSource requires
					// no matter what the player was doing before.
					m_mediaPlayer.reset();
					m_mediaPlayer.setDataSource(fis.getFD());
					if (MyLog.DEBUG) MyLog.d(TAG, "initstate:PREPARE");
					m_mediaPlayer.prepare();
					m_seekBar.setProgress(0);

					int nDuration = m_mediaPlayer.getDuration();
					m_seekBar.setMax(m_mediaPlayer.getDuration());
					if (MyLog.DEBUG)
						MyLog.d(TAG, "initstate:duration=" + nDuration);

					if (m_tvPlayTotalTime != null)
					{
						m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nDuration));
						if (MyLog.INFO)
							MyLog.i(TAG, "initState:playtime="+ MyUtils.getTimeStringMinSec(nDuration));
					}
					if (m_tvPlayProgressTime != null)
					{
						m_tvPlayProgressTime.setText(MyUtils
								.getTimeStringMinSec(0));
						if (MyLog.INFO)
							MyLog.i(TAG, "initState:progress=0:00");
					}
				}
				catch (Exception e)
				{
					// A missing or unreadable file ends up here; the buttons stay as set above,
					// but no duration is shown.
					if (MyLog.ERROR)
						MyLog.e(TAG, "initState:Coudn't prepare mediaplayer e:" + e);
				}
			}
			else
			{
				// shouldn't happen
				if (MyLog.ERROR) MyLog.e(TAG, "initstate:shouldn't be here:PLAY, but no local greeting");
				enableAccept(false);
				enableDelete(false);
			}
		}
		else
		{
			// record
			showActionButton(BUTTON_ACTION_RECORD);
			// The displayed total of 60000 ms matches the setMaxDuration cap used in
			// startRecording.
			m_nMode = MODE_RECORD;

			enableAccept(false);
			enableDelete(false);

			if (m_tvPlayTotalTime != null)
			{
				m_tvPlayTotalTime.setText(MyUtils
						.getTimeStringMinSec(60000));
			}
		}
		if (MyLog.INFO) MyLog.i(TAG, "initState:END:state(s1,r2,p3)=" + m_nState + " mode(p1,r2)=" + m_nMode);
	}

	/**
	 * Stops any playback or recording and deletes the current greeting
	 */
	private void deleteGreeting()
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "deleteGreeting:state=" + m_nState + " mode="	+ m_nMode);
		// Whatever is active is stopped before the files are touched, so the player is not reading
		// a file that gets deleted.
		switch (m_nState)
		{
		case STATE_RECORDING: // recording, stop it
			try
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG, "deleteGreeting:calling recorder.reset");
				// For a recording, reset() is the only stop used; the partial output is then
				// removed with the files below.
				m_Recorder.reset();
			}
			catch (Exception e)
			{
				if (MyLog.INFO)
					MyLog.i(TAG,
							"deleteGreeting:couldn't stop recording e:" + e);
			}
			break;
		case STATE_PLAYING: // playing something, stop it
			try
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG, "deleteGreeting:calling recorder.stop+reset");
				m_mediaPlayer.stop();
				m_mediaPlayer.reset();
			}
			catch (Exception e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG,
							"deleteGreeting:couldn't stop playing e:" + e);
			}
			break;
		default:
			if (MyLog.DEBUG)
				MyLog.d(TAG, "deleteGreeting:!playing or recording");
			break;
		}

		// The state is forced to stop even if the stop calls above threw.
		m_nState = STATE_STOP;
		try
		{
			if (m_seekBar != null)
			{
				m_seekBar.setProgress(0);
			}
			if (m_tvPlayProgressTime != null)
			{
				m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));

			}
			// Group mode deletes the local cache and starts the server and DB removal whenever the
			// group is known, even if no local copy existed.
			if (m_nGreetingMode == MODE_PLAY)
			{
				// delete the group greeting
				if (m_bHasGroupGreeting)
				{
					if (m_fGroupGreetingCacheFile != null)
					{
						m_fGroupGreetingCacheFile.delete();
					}
					m_bHasGroupGreeting = false;
				}
				if (m_group != null)
				{
					// remove group greeting from the network and DB
					new DeleteGreetingTask().execute();
				}

				m_bDeletedGreeting = true;
			}
			else
			{
				// delete personal greeting
				if (m_fPersonalGreetingFile.exists())
				{
					// In general mode the server is contacted only when a saved local file
					// existed; deletePersonalGreeting_NO_UI then switches the server setting back.
					m_fPersonalGreetingFile.delete();
					// make a call to the network too
					new DeleteGreetingTask().execute();
				}
			}
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "deleteGreeting:error e:" + e);
		}
	}

	/**
	 * Plays the group greeting, the new recording or the general greeting.
	 * 
	 * @return true if playback started
	 */
	private boolean startPlaying()
	{
		boolean bResult = false;
		// A group greeting not yet cached cannot play now, so a download is queued with
		// play-on-load and false is returned. The caller stays in STATE_STOP, and
		// LoadGreetingTask.onPostExecute calls this method again after the download.
		if (m_nGreetingMode == MODE_PLAY)
		{
			if (!m_bHasGroupGreeting || m_fGroupGreetingCacheFile == null)
			{
				// load the greeting so we can play after it is loaded
				if (!m_bLoading)
				{
					m_bPlayOnLoad = true;
					new LoadGreetingTask().execute();
				}
				return bResult; // false
			}
		}
		else if (m_bHasNewRecording)
		{
			m_fTmpGreetingFile.exists();
		}
		else
		{
			if (!m_fPersonalGreetingFile.exists() && !m_bLoading)
			{
				m_bPlayOnLoad = true;
			}
		}

		// Resets the player and zeroes the seek bar and time text, so every play starts from
		// position 0.
		stopPlaying();// to reset all the status first

		if (m_mediaPlayer == null)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "new Player failed.");
		}
		else
		{
			try
			{
				FileInputStream fis = null;
				m_mediaPlayer.reset();
				// The source is chosen in the same order as in initState: group cache, then the
				// general temp recording, then the saved general file.
				if (m_nGreetingMode == MODE_PLAY)
				{
					fis = new FileInputStream(m_fGroupGreetingCacheFile);
				}
				else if (m_bHasNewRecording)
				{
					fis = new FileInputStream(m_fTmpGreetingFile);
				}
				else
				{
					fis = new FileInputStream(m_fPersonalGreetingFile);
				}
				m_mediaPlayer.setDataSource(fis.getFD());
				m_mediaPlayer.prepare();
				m_seekBar.setProgress(0);
				m_seekBar.setMax(m_mediaPlayer.getDuration());
				if (m_tvPlayTotalTime != null)
					m_tvPlayTotalTime.setText(MyUtils
							.getTimeStringMinSec(m_mediaPlayer.getDuration()));

				if (m_tvPlayProgressTime != null)
					m_tvPlayProgressTime.setText(MyUtils
							.getTimeStringMinSec(0));

				// onClick sets STATE_PLAYING only after this method returns true;
				// UpdateSeekBarPlayTask's loop ends as soon as m_nState differs from
				// STATE_PLAYING.
				m_mediaPlayer.start();
				new UpdateSeekBarPlayTask().execute();
				bResult = true;
			}
			catch (IOException e)
			{
				// Both catch branches reset the player through stopPlaying and return false, so
				// the caller stays in STATE_STOP.
				if (MyLog.ERROR)
					MyLog.e(TAG, "Player prepare() failed:" + e);
				stopPlaying();
			}
			catch (Exception ex)
			{
				MyLog.e(TAG, "Player prepare() failed:" + ex);
				stopPlaying();
			}
		}

		return bResult;
	}

	// ////////////////
	// / Activity Life Cycle
	// ////////////////

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reports the screen's start and stop to the analytics helper, paired with onStop below.
		GoogleAnalyticsUtils.activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalyticsUtils.activityStop(this);
	}

	@Override
	protected void onDestroy()
	{
		// STATE_STOP is set first so the seek-bar loops, which poll m_nState, leave their loops.
		// Releasing the media objects and setting them to null also ends the playback loop, which
		// checks m_mediaPlayer for null.
		m_nState = STATE_STOP;
		if (m_Recorder != null)
		{
			m_Recorder.release();
			m_Recorder = null;
		}
		if (m_mediaPlayer != null)
		{
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses reset() rather than stop(), so it works from any player state and leaves the player
	 * idle; startPlaying and initState must set a data source and prepare again. m_nState is left
	 * to the callers.
	 */
	private void stopPlaying()
	{
		if (m_mediaPlayer != null)
		{
			try
			{
				m_mediaPlayer.reset();
				if (m_seekBar != null)
				{
					m_seekBar.setProgress(0);
				}
				if (m_tvPlayProgressTime != null)
				{
					m_tvPlayProgressTime.setText(MyUtils
							.getTimeStringMinSec(0));

				}
			}
			catch (Exception e)
			{
				MyLog.e(TAG, "stopPlaying exception:" + e);
			}
		}
	}

	/**
	 * Configures the recorder in the order MediaRecorder requires: audio source, output format,
	 * output file, encoder, max duration, prepare, start. The caller has already set
	 * STATE_RECORDING and goes back to STATE_STOP when this returns false.
	 */
	private boolean startRecording()
	{
		boolean bResult = false;

		if(MyLog.INFO)
			MyLog.i(TAG, "startRecording:state=" + m_nState);
		// stopRecording resets the recorder to idle; its side effects on the accept and delete
		// buttons are undone by the next two calls.
		stopRecording();
		enableAccept(false);
		enableDelete(false);

		m_Recorder.setOnInfoListener(this);

		if (m_Recorder == null)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "new Recorder failed.");
		}
		else
		{
			m_Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_Recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// A group greeting is recorded straight into the cache file, replacing any downloaded
			// copy. A general greeting goes to the temp file, so the saved greeting stays intact
			// until the upload succeeds.
			if (m_nGreetingMode == MODE_PLAY)
			{
				m_Recorder.setOutputFile(m_fGroupGreetingCacheFile.toString());
			}
			else
			{
				// record into a temporary file
				if (m_fTmpGreetingFile == null)
				{
					m_fTmpGreetingFile = AndroidUtils.getFile(this,
							"gen_gr_tmp");
				}
				if (m_fTmpGreetingFile == null)
				{
					Toast.makeText(this,
							"An error occurred. Please try again later.",
							Toast.LENGTH_SHORT).show();
					return bResult;
				}
				m_Recorder.setOutputFile(m_fTmpGreetingFile.toString());
			}
			// The encoder can only be set after the output format, which is why it comes after
			// setOutputFormat.
			m_Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// greeting has a maximum duration
			m_Recorder.setMaxDuration(60000);
			// The one-minute cap set above makes the recorder send
			// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to onInfo, which ends the recording the
			// same way the stop button does.
			try
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "startRecording:Let's prepare!");
				m_Recorder.prepare();
				if (MyLog.INFO)
					MyLog.i(TAG, "startRecording:Let's start!");
				m_Recorder.start();

				if (m_tvPlayTotalTime != null)
				{
					int nDuration = 60000;
					m_tvPlayTotalTime.setText(MyUtils
							.getTimeStringMinSec(nDuration));
				}
				m_seekBar.setProgress(0);

				if (MyLog.INFO)
					MyLog.i(TAG, "startRecording:Let's start UpdateSeekBarRecordTask!");
				// The recorder reports no position, so this task moves the seek bar in fixed 500
				// ms steps for as long as m_nState stays STATE_RECORDING.
				new UpdateSeekBarRecordTask().execute();

			}
			catch (IOException e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "Recorder prepare() failed:" + e);
				stopRecording();
				return bResult;
			}
			catch (Exception ex)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "Recorder prepare() failed:" + ex);
				stopRecording();
				return bResult;
			}
			if (MyLog.INFO)
				MyLog.i(TAG, "startRecording:END");
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Treats every call as the end of a recording: it resets the recorder, enables accept and
	 * delete, and sets m_bRecorded, and in group mode it marks the cache file as holding a
	 * greeting. It also runs at the start of each startRecording.
	 */
	private void stopRecording()
	{
		if (MyLog.DEBUG)
			MyLog.d(TAG, "stopRecording");

		if (m_Recorder != null)
		{
			try
			{
				// reset() returns the recorder to idle from any state; an exception here is only
				// logged, and the UI is still switched to the recorded state.
				m_Recorder.reset();
			}
			catch (Exception e)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG, "stopRecording couldn't stop recording e:" + e);
			}
			// recording was done, so set ui to state
			enableAccept(true);
			// The recording already sits in the output file set in startRecording; this flag tells
			// playback and upload to use it.
			enableDelete(true);

			if (m_nGreetingMode == MODE_PLAY)
			{
				// there is a group greeting now
				m_bHasGroupGreeting = true;
			}
			m_bRecorded = true;
		}
	}

	// ////////////////
	// / OnClick Listener
	// ////////////////

	public void AcceptGreeting()
	{
		// Uploads only when something was recorded in this session. Otherwise the group path
		// deletes its cache file and closes, and the general path returns to settings.
		if (MyLog.DEBUG)
			MyLog.d(TAG, "onClick:ACCEPT");
		
		if (m_nGreetingMode == MODE_PLAY)
		{
			// accept the greeting for this group
			if (m_bRecorded) {
				new SaveGreetingTask().execute();
			} else {
				// delete the cache file
				if (m_fGroupGreetingCacheFile != null)
					m_fGroupGreetingCacheFile.delete();

				// The cache file is rebuilt from the DB row the next time onCreate runs, so
				// deleting it here loses nothing stored.
				finish();
			}
		}
		else
		{
			if (m_bRecorded) {
				new SaveGreetingTask().execute();
			} else {
				// nothing was recorded, close the screen out
				if (m_nGreetingMode == MODE_PLAY) {
					
					// Return to group detail activity
					Intent i = new Intent(this, GroupDetailActivity.class);
					
					// Tell it what data to display by passing the row ID
					i.setAction(Intent.ACTION_VIEW);
					String sID = "_id";
					if(MyLog.DEBUG) MyLog.d(TAG, "ID="+sID);
					
					i.putExtra("_id", m_nGroupRowID);
					
					startActivity(i);
					finish();										
				} else {
					// Return to settings activity
					Intent i = new Intent(this, SettingsActivity.class);
					startActivity(i);
					finish();
				}
			}
		}
	}
	/**
	 * Every branch runs inside one try block: an exception is logged, and the state keeps whatever
	 * value it had reached.
	 */
	@Override
	public void onClick(View v)
	{
		if (MyLog.INFO)
			MyLog.i(TAG, "onClick:BEGIN:state(s1,r2,p3)=" + m_nState + " mode(p1,r2)=" + m_nMode);
		
		try
		{
			switch (v.getId())
			{
			// Playback is stopped before accepting so the player is not holding the file while it
			// is uploaded or deleted.
			case R.id.id_btn_accept:
			{
				stopPlaying();
				AcceptGreeting();
			}
				break;
			// Cancel in general mode deletes only the temp recording, leaving the saved greeting
			// and the server untouched, and returns to settings; group mode just finishes.
			case R.id.id_btn_cancel:
			{
				stopPlaying();
				// CANCEL, no changes to group greeting, so close the activity
				if (m_nGreetingMode == MODE_PLAY)
				{
					finish();
				}
				else
				{
					// Cancel the entire change.  Get rid of the unsaved file.  Return user to Settings Screen
					if (m_bHasNewRecording)
					{
						// using the general, temporary file, tmp greeting
						if (m_fTmpGreetingFile == null)
						{
							m_fTmpGreetingFile = AndroidUtils.getFile(this, "gen_gr_tmp");
						}
						if (m_fTmpGreetingFile != null && m_fTmpGreetingFile.exists())
						{
							m_fTmpGreetingFile.delete();
						}
					}
					// Return to settings activity
					Intent i = new Intent(this, SettingsActivity.class);
					startActivity(i);
					finish();
				}
			}
			break;
			// With an unsaved recording the dialog is shown, and the chosen destination is stored
			// in a redirect flag. The dialog is asynchronous, so the flag is set before the user
			// can answer.
			case R.id.act_bar_msg:
			{
				stopPlaying();								
				if (m_bHasNewRecording)
				{
					changesMadeShowAlertDialog();
					m_bActionBarMsgRedirect = true;
				}
				else
				{
					final Intent iMessageList = new Intent(this, MessageListActivity.class);
					startActivity(iMessageList);
					
					finish();
				}
				break;
			}
			case R.id.act_bar_grp:
			{
				stopPlaying();
				if (m_bHasNewRecording)
				{
					changesMadeShowAlertDialog();
					m_bActionBarGrpRedirect = true;
				}
				else
				{
					final Intent iGroupList = new Intent(this, GroupListActivity.class);
					startActivity(iGroupList);
					
					finish();
				}
				break;
			}
			case R.id.id_btn_delete:
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG, "onClick:before DELETE state=" + m_nState
							+ " mode=" + m_nMode);
				// Group mode removes the cache file and the server copy together through
				// deleteGreeting.
				if (m_nGreetingMode == MODE_PLAY)
				{
					deleteGreeting();
				}
				else
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "deleting... m_bHasNewRecording check");
					// A general delete after a new recording removes the temp file, clears the
					// flag and then also deletes the saved greeting, locally and on the server. If
					// the temp file is not there, nothing is deleted and m_bHasNewRecording stays
					// true.
					if (m_bHasNewRecording)
					{
						if (m_fTmpGreetingFile == null)
						{
							if (MyLog.DEBUG)
								MyLog.d(TAG, "deleting... m_fTmpGreetingFile is null");
							m_fTmpGreetingFile = AndroidUtils.getFile(this, "gen_gr_tmp");
						}
						if (m_fTmpGreetingFile != null)
						{
							if (m_fTmpGreetingFile != null
									&& m_fTmpGreetingFile.exists())
							{
								if (MyLog.DEBUG)MyLog.d(TAG, "deleting... m_fTmpGreetingFile is NOT null");
								m_fTmpGreetingFile.delete();
								m_bHasNewRecording = false;

								// now delete whatever was the official one,
								// having deleted our tmp file
								deleteGreeting();// just delete it.
							}
						}
					}
					else
					{
						if (MyLog.DEBUG) MyLog.d(TAG, "deleting... else case about to call deleteGreeting()...");
						deleteGreeting();
					}
				}

				if (MyLog.DEBUG)
					MyLog.d(TAG, "onClick:after DELETE state=" + m_nState + " mode=" + m_nMode);
				// Rechecks which file exists and switches the button to record when none does;
				// DeleteGreetingTask calls initState again once the server answers.
				initState();
				if (MyLog.DEBUG)
					MyLog.d(TAG, "onClick:after init state=" + m_nState + " mode=" + m_nMode);

			}
			break;
			// Three-state button. Example trace: STOP with MODE_RECORD starts recording and shows
			// Stop; the next press stops it, sets MODE_PLAY and re-runs initState; the next press
			// plays and shows Pause; further presses pause and resume while the state stays
			// STATE_PLAYING.
			case R.id.play_btn:
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG, "onClick:PLAY");

				// based on state, update the text field
				switch (m_nState)
				{
				case STATE_STOP: // doing nothing, so start playing or recording
						switch (m_nMode)
						{
						case MODE_PLAY: // start playing
							if (MyLog.INFO)
								MyLog.i(TAG, "onClick:PLAY:STATE_STOP:MODE_PLAY");
							if (startPlaying()) // success
							{
								if (MyLog.INFO)
									MyLog.i(TAG, "onClick:PLAY:STATE_STOP:MODE_PLAY:PLAYING");
								showActionButton(BUTTON_ACTION_PLAY);
								m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.ico_pause_player, 0, 0);
								m_ibPlay.setText("Pause");

								// we are playing, so switch to that state
								if (MyLog.INFO)
									MyLog.i(TAG, "onClick:PLAY:STATE_STOP:MODE_PLAY:PLAYING SET STATE_PLAYING");
								m_nState = STATE_PLAYING;
							}
							else
							{
								if (MyLog.INFO)
									MyLog.i(TAG, "onClick:PLAY:STATE_STOP:MODE_PLAY:!PLAYING");
							}

							break;
						case MODE_RECORD: // start recording
							if (MyLog.DEBUG) MyLog.d(TAG, "onClick:PLAY:STATE_STOP:MODE_RECORD");
							// The state is set before startRecording so that
							// UpdateSeekBarRecordTask, started inside it, already sees
							// STATE_RECORDING when its loop first checks.
							m_nState = STATE_RECORDING;
							if (startRecording()) // success
							{
								if (MyLog.DEBUG) MyLog.d(TAG, "onClick:PLAY:STATE_STOP:MODE_RECORD:SUCCESS");
								showActionButton(BUTTON_ACTION_STOP);
							}
							else
							{
								// there was an error
								Toast.makeText(this, "An error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
								m_nState = STATE_STOP;
								if (MyLog.ERROR) MyLog.e(TAG, "onClick:PLAY:STATE_STOP:MODE_RECORD:FAIL");
							}
							// Set after the attempt whether or not it succeeded, so back and the
							// action-bar icons offer the save dialog from now on.
							m_bHasNewRecording = true;
							break;
						default:
							if (MyLog.DEBUG)
								MyLog.d(TAG, "onClick:PLAY:STATE_STOP:UNKNOWN");
							break;
						}
					break;
				case STATE_RECORDING:
				{
					// recording was done, so set ui to state

					stopRecording();
					showActionButton(BUTTON_ACTION_PLAY);
					m_nState = STATE_STOP;
					// m_nMode is set before initState because, in general mode with a new
					// recording, initState keeps the mode its caller chose.
					m_nMode = MODE_PLAY;

					if (MyLog.DEBUG) MyLog.d(TAG, "onClick:PLAY:STATE_RECORDING:GOING TO SLEEP");
					
					if (MyLog.DEBUG) MyLog.d(TAG, "onClick:PLAY:STATE_RECORDING:AWAKE");
					initState();

					m_bHasNewRecording = true;
				}
					break;
				case STATE_PLAYING:
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "onClick:PLAY:STATE_PLAYING");

					// While paused the state stays STATE_PLAYING, so the next press goes through
					// this branch again and resumes from the paused position.
					if (m_bPaused) {
						m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.ico_pause_player, 0, 0);
						m_ibPlay.setText("Pause");

						m_mediaPlayer.start();
						m_bPaused = false;
					} else {
						if (m_mediaPlayer.isPlaying()) {
							m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(
									0, R.drawable.ico_play_player, 0, 0);
							m_ibPlay.setText("Play");

							m_mediaPlayer.pause();
							m_bPaused = true;
						}
					}

				}
					break;
				default:
					if (MyLog.ERROR)
						MyLog.e(TAG, "onClick:PLAY:UNKNOWN STATE");
					break;
				}
			}
				break;
			default:
				if (MyLog.ERROR)
					MyLog.e(TAG, "onClick:UNKNOWN BUTTON");
				break;
			}
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "OnClick Exception:" + e);
		}
		if (MyLog.INFO) MyLog.i(TAG, "onClick:END:state=" + m_nState + " mode=" + m_nMode);
	}

	/**
	 * Sets only the icon and label of the single play button; m_nState is not changed, and nothing
	 * happens if the button is missing.
	 */
	private void showActionButton(int nButtonType)
	{
		if (MyLog.DEBUG)
			MyLog.d(TAG, "showActionButton:buttonType=" + nButtonType);
		if (m_ibPlay != null)
		{
			switch (nButtonType)
			{
			case BUTTON_ACTION_RECORD:
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "showActionButton:RECORD");
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_record_player, 0, 0);
				m_ibPlay.setText("Record");
			}
				break;
			case BUTTON_ACTION_PLAY:
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "showActionButton:PLAY");
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);
				m_ibPlay.setText("Play");
			}
				break;
			case BUTTON_ACTION_PAUSE:
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "showActionButton:PAUSE");
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_pause_player, 0, 0);
				m_ibPlay.setText("Pause");
			}
				// falls through to STOP
			case BUTTON_ACTION_STOP:
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "showActionButton:STOP");
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_stop_player4, 0, 0);
				m_ibPlay.setText("Stop");
			}
				break;
			default:
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "showActionButton:DEFAULT");
			}
				break;
			}
		}
	}

	/**
	 * Disabling also swaps in the inactive image, so the button's look always matches whether it
	 * is enabled.
	 */
	private void enableAccept(boolean bEnable)
	{
		if (m_ibAccept != null)
		{
			if (bEnable)
			{
				m_ibAccept.setEnabled(true);
				m_ibAccept.setImageResource(R.drawable.ico_acceptgreen_button);
			}
			else
			{
				m_ibAccept.setEnabled(false);
				m_ibAccept.setImageResource(R.drawable.ico_acceptinactive_button);
			}
		}
	}

	/**
	 * Same pattern as enableAccept, applied to the delete button.
	 */
	private void enableDelete(boolean bEnable)
	{
		if (m_ibDelete != null)
		{
			if (bEnable)
			{
				m_ibDelete.setEnabled(true);
				m_ibDelete.setImageResource(R.drawable.ico_delete_button);
			}
			else
			{
				m_ibDelete.setEnabled(false);
				m_ibDelete
						.setImageResource(R.drawable.ico_deleteinactive_button);
			}
		}
	}

	// ////////////////
	// / Media Player - OnCompletion
	// ////////////////

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The completion event is ignored unless playback was started through onClick. Otherwise
		// it resets the player, so the next play goes through the full prepare in startPlaying.
		if (MyLog.DEBUG) MyLog.d(TAG, "OnCompletion");

		if (m_nState != STATE_PLAYING)
		{
			if (MyLog.INFO) MyLog.i(TAG, "OnCompletion:SKIP ... not playing");
		}
		else
		{
			showActionButton(BUTTON_ACTION_PLAY);
			m_nState = STATE_STOP;
			stopPlaying();
		}
	}

	// ////////////////
	// / Media Player OnError
	// ////////////////

	@Override
	public boolean onError(MediaPlayer mp, int nWhat, int nExtra)
	{
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion. The player is not reset here; startPlaying resets it before the next use.
		if (MyLog.INFO)
			MyLog.i(TAG, "MediaPlayer.OnError");
		// we were in an error state, so set state to stop, show play button
		showActionButton(BUTTON_ACTION_PLAY);
		m_nState = STATE_STOP;
		// tell the os we handled this error
		return true;
	}

	// ////////////////
	// / Media Recorder OnError
	// ////////////////

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		// The recorder is left as it is; the next startRecording resets it through stopRecording
		// before configuring it again.
		if (MyLog.DEBUG)
			MyLog.d(TAG, "MediaRecorder.OnError");
		// we were in an error state, so set state to stop, show record button
		showActionButton(BUTTON_ACTION_RECORD);
		m_nState = STATE_STOP;
	}

	// ////////////////
	// / Media Recorder OnInfo
	// ////////////////

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		if (MyLog.DEBUG)
			MyLog.d(TAG, "MediaRecorder.OnInfo what=" + what + " extra="
					+ extra);

		// Reaching the duration or size limit ends the recording like a stop press: it stops the
		// recorder, switches to play mode and stops the state. m_bHasNewRecording was already set
		// when recording began.
		switch (what)
		{
		// when the max duration or file size has been reached
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			// stop recording
			stopRecording();
			// update ui..
			showActionButton(BUTTON_ACTION_PLAY);
			m_nState = STATE_STOP;
			m_nMode = MODE_PLAY;
			break;
		default:
			// unknown info, skip
			if (MyLog.DEBUG)
			{
				MyLog.d(TAG, "MediaRecorder.OnInfo unknown Info skipping:"
						+ "what=" + what + " extra=" + extra);
			}
			break;
		}
	}

	// asks whether unsaved changes should be saved
	public void changesMadeShowAlertDialog() {
		// OK saves through AcceptGreeting, and SaveGreetingTask then reads the redirect flags to
		// choose where to go. Cancel discards and navigates here using the same priority:
		// messages, then groups, then the mode's default screen.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					
		  // Setting Dialog Message
        alertDialog.setMessage("You've made changes, do you want to save them?");
        
        // On clicking OK the greeting is saved
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {                      
            public void onClick(DialogInterface dialog, int which) {
            	AcceptGreeting();
            }
        });
        
        // On clicking Cancel the new greeting is discarded
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            // DeleteNewGreeting removes only the general temp file; in group mode the new audio
            // stays in the cache file and this screen closes.
            public void onClick(DialogInterface dialog, int which) {
            	alertDialog.cancel();
            	
            	// Discard the greeting which is not saved. Go to the next activity as selected
            	DeleteNewGreeting();
				
				if (m_bActionBarMsgRedirect) {
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing copy of the target in the task
					// and removes the activities above it.
					final Intent iMessageList = new Intent(GreetingActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(iMessageList);
					
					finish();
				}
				else if (m_bActionBarGrpRedirect) {
					final Intent iGroupList = new Intent(GreetingActivity.this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(iGroupList);
					
					finish();
				}
				else if (m_nGreetingMode == MODE_PLAY) {
					// Group mode without a redirect returns to whichever screen opened this one.
					finish();
				} else {
					// Return to settings activity
					Intent i = new Intent(GreetingActivity.this, SettingsActivity.class);
					startActivity(i);
					finish();
				}
            }
        });

        // Showing Alert Message 
        alertDialog.show();		
	}
	
	/**
	 * Back is fully handled here; super.onBackPressed is never called, so each branch decides for
	 * itself whether to finish.
	 */
	@Override
	public void onBackPressed() {
		if(MyLog.DEBUG) MyLog.d(TAG, "onBackPressed");
																				
			// Playback stops before any dialog or navigation so the audio does not keep playing
			// behind them.
			stopPlaying();
			if (m_nGreetingMode == MODE_PLAY) {
				if (m_bHasNewRecording) {
					changesMadeShowAlertDialog();
				} else {
					// delete the cache file
					if (m_fGroupGreetingCacheFile != null) {
						m_fGroupGreetingCacheFile.delete();
					}

					finish();
				}
			} else {
				if (m_bHasNewRecording) {
					changesMadeShowAlertDialog();

				} else {
					// Return to settings activity
					Intent i = new Intent(GreetingActivity.this,
							SettingsActivity.class);
					startActivity(i);
					finish();

				}
			}
		
		
	}
	
	// delete the new, unsaved greeting file
	public void DeleteNewGreeting(){
	// using the general, temporary file, tmp greeting
	if (m_fTmpGreetingFile == null)
	{
		// The temp file field is set only once a recording or initState has needed it, so its path
		// is looked up again here if it is still null.
		m_fTmpGreetingFile = AndroidUtils.getFile(this, "gen_gr_tmp");
	}
	if (m_fTmpGreetingFile != null && m_fTmpGreetingFile.exists())
	{
		// delete the tmp, new greeting
		m_fTmpGreetingFile.delete();
	}
	}
	// ////////////////
	// / OPTIONS MENU
	// ////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu creation and item handling are handed to the shared OptionsMenu built in onCreate.
		return m_optionsMenu.onCreateOptionsMenu(menu, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// If playing, stop it
		stopPlaying();

		return m_optionsMenu.onOptionsItemSelected(item);
	}

	// ////////////////////
	// Orientation
	// ////////////////////

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "onCfgChnged");

		// prevent rotation
		int nNewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// Any configuration change just requests portrait orientation again, so the screen stays
		// in portrait.
		setRequestedOrientation(nNewOrientation);
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: SaveGreetingTask
	// / DESCRIPTION:
	// /
	// ////////////////////////////////////////////////////////

	/**
	 * Saves the recorded greeting from this mobile device to the server
	 */
	private class SaveGreetingTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Indeterminate progress dialog shown for the length of the upload and dismissed in
		 * onPostExecute.
		 */
		ProgressDialog m_dialogProgress = null;

		@Override
		protected void onPreExecute()
		{
			try
			{
				// If the dialog cannot be shown, the field stays null, and onPostExecute skips the
				// dismiss.
				m_dialogProgress = ProgressDialog.show(GreetingActivity.this,"", "Saving ...", true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:e:" + e);
			}
		}

		@Override
		protected void onPostExecute(Boolean bSaved)
		{
			try
			{
				if (m_dialogProgress != null)
				{
					m_dialogProgress.dismiss();
				}

				// On success, group mode drops its cache file because the DB now holds the audio.
				// The result is marked "stored", and navigation follows the redirect flags set by
				// the action-bar icons.
				if (bSaved)
				{
					if (m_nGreetingMode == MODE_PLAY)
					{
						if (m_fGroupGreetingCacheFile != null)
							m_fGroupGreetingCacheFile.delete();
					}
					// Tell the calling screen that the greeting was stored.
					setStoredResult(true);
					
					// If user clicked on the message icon
					if (m_bActionBarMsgRedirect) {
						final Intent iMessageList = new Intent(GreetingActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(iMessageList);										
						finish();
					}					
					else if (m_bActionBarGrpRedirect) {
						final Intent iGroupList = new Intent(GreetingActivity.this, GroupListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(iGroupList);										
						finish();
					} 
					else if (m_nGreetingMode == MODE_PLAY) {
						finish();										
					} else {
						// Return to settings activity
						Intent i = new Intent(GreetingActivity.this, SettingsActivity.class);
						startActivity(i);
						finish();
					}
				}
				else
				{
					Toast.makeText(GreetingActivity.this,
							"Failed to Save Greeting.", Toast.LENGTH_SHORT)
							.show();
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:PostExecute:e:" + e);
			}
		}

		/**
		 * Save the greeting to the server and the local DB
		 * 
		 * @return true if the greeting was saved
		 */
		@Override
		protected Boolean doInBackground(Void... Void)
		{
			Boolean bResult;
			try
			{
				// Runs off the UI thread. Any exception becomes false, so onPostExecute shows the
				// failure toast instead of leaving the screen.
				bResult = m_nGreetingMode == MODE_PLAY ? updateGroupGreeting_NO_UI() : updatePersonalGreeting_NO_UI();
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:background updategreeting failed:e:" + e);
				bResult = false;
			}
			return bResult;
		}
	}

	/**
	 * Uploads the cache file for the group's GID using the stored user handle and PIN, then writes
	 * it to the DB, trying once more on failure. It returns false when no group is loaded or no
	 * local greeting is flagged.
	 */
	public boolean updateGroupGreeting_NO_UI()
	{
		boolean bResult = false;
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);

		if (m_group != null && m_bHasGroupGreeting)
		{
			CtCreateUpdateGroupResponse oResp = CtRequest.updateGreeting(sNumber, sPIN, m_group.getGID(), m_fGroupGreetingCacheFile);

			if (oResp != null && oResp.isSuccess())
			{
				// Update was successful to the network.  Now update our local VM Database
				boolean bUpdated = VmUtils.updateGroupGreeting(m_DBHelper, m_nGroupRowID, m_fGroupGreetingCacheFile);
				if (!bUpdated)
				{
					// A second DB attempt; if it also fails, only a log line records it.
					bUpdated = VmUtils.updateGroupGreeting(m_DBHelper, m_nGroupRowID, m_fGroupGreetingCacheFile);
					if (!bUpdated)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "Failed to store Greeting in DB: RowId="	+ m_nGroupRowID);
					}
				}
				// The result reflects only the server upload, so a DB failure after a successful
				// upload still counts as saved.
				bResult = true;
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Failed to store Greeting:"+ CtRequest.getLastHttpResponseCode());
			}
		}

		return bResult;
	}

	/**
	 * Saves in three steps, each gated on the one before: upload the temp recording's bytes,
	 * switch the server greeting setting to "personal1", then mark the greeting as synced and
	 * rename the temp file onto the saved path. If any step fails it returns false, and the temp
	 * file is left for another try.
	 */
	public boolean updatePersonalGreeting_NO_UI()
	{
		boolean bResult = false;
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);

		// There is no UI, this function is called asynchronously with the
		// SaveGreetingTask
		if (m_fTmpGreetingFile == null)
		{
			m_fTmpGreetingFile = AndroidUtils.getFile(this,"gen_gr_tmp");
		}

		if (m_fTmpGreetingFile == null || !m_fTmpGreetingFile.exists())
		{
			if (MyLog.ERROR) MyLog.e(TAG, "Missing Personal Greeting File");
			return bResult;
		}

		if (m_fPersonalGreetingFile == null)
		{
			m_fPersonalGreetingFile = AndroidUtils.getFile(this, "general_greeting");
		}

		// The whole recording is loaded into memory; a null result skips the upload and leaves the
		// result false.
		byte[] abData = MyUtils.toByteArray(m_fTmpGreetingFile);
		if (abData == null)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "Couldn't obtain audio bytes");
		} else {

			CSFCreateUpdatePersonalGreetingResponse oResp = CSFRequest.createUpdatePersonalGreeting(sNumber, sPIN, abData);

			if (oResp != null && oResp.isSuccess())
			{
				// Now that we wrote the file, we can update the settings.
				CSFGreetingSettingsResponse oGrSetResp = CSFRequest.updateGreetingSettings(sNumber, sPIN,"personal1");

				if (oGrSetResp == null) 
				{
					if (MyLog.ERROR) MyLog.e(TAG, "Failed to set DefaultGreeting:" + CSFRequest.getLastHttpResponseCode());
				} else if (oGrSetResp.isSuccess()) {
					if (MyLog.DEBUG) MyLog.d(TAG, "DefaultGreeting is Set");

					// Success!  We don't have to load the greeting in order to update our greeting, so set this value to true
					TPSVMPreference.setHasSyncedPersonalGreeting(this, true);
					// The result is the rename's success, so a failed rename reports failure even
					// though the server already accepted the greeting and the synced flag is set.
					bResult = m_fTmpGreetingFile.renameTo(m_fPersonalGreetingFile);
				} else {
					if (MyLog.ERROR) MyLog.e(TAG, "Failed to set Default Greeting");
				}
			} else {
				if (MyLog.ERROR) MyLog.e(TAG, "Failed to update Personal Greeting:" + CSFRequest.getLastHttpResponseCode());
			}
		}

		return bResult;
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: DeleteGreetingTask
	// / DESCRIPTION:
	// /
	// ////////////////////////////////////////////////////////

	private class DeleteGreetingTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Indeterminate progress dialog shown while the server and DB delete runs.
		 */
		ProgressDialog m_dialogProgress = null;

		@Override
		protected void onPreExecute()
		{
			try
			{
				m_dialogProgress = ProgressDialog.show(GreetingActivity.this,	"", "Deleting ...", true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "DeleteGreeting:e:" + e);
			}
		}

		@Override
		protected void onPostExecute(Boolean bSaved)
		{
			try
			{
				if (m_dialogProgress != null)
				{
					m_dialogProgress.dismiss();
				}

				// true here means deleted. The group object and cursor are refreshed only when a
				// cursor was open, and the result is marked "deleted" for the caller.
				if (bSaved)
				{
					if (m_nGreetingMode == MODE_PLAY)
					{
						// Update the group, and re-get the cursor so the DB
						// listener gets an
						// indication that the Group DB (ie the Greeting URL)
						// has changed.
						if(m_group != null) {
							m_group.setGreeting("");
						}
												
						// The old cursor is closed before a new one is fetched for the same row;
						// both steps log their own errors and do not stop the cache cleanup below.
						if (m_cGroup != null) {
							try {
								m_cGroup.close();
							} catch (Exception e) {
								if (MyLog.ERROR)
									MyLog.e(TAG, "deleteGroupGreeting trouble closing old group e:"+e);
							}
							
							try {
								
								m_cGroup = m_DBHelper.fetchGroupById(m_nGroupRowID);
								if (m_cGroup == null || !m_cGroup.moveToFirst()) 
								{
									if (MyLog.ERROR) MyLog.e(TAG, "deleteGrpGre:onPostExe:failed to get group cursor for row=" + m_nGroupRowID);
								}
								else
								{
									m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
								}
							} catch (Exception e) {
								if (MyLog.ERROR) MyLog.e(TAG, "DeleteGreetingTask:postExecute:Error fetching groupbyid:rowId=" + m_nGroupRowID + " e:"+e);
							}
						}
						
						if (m_fGroupGreetingCacheFile != null)
							m_fGroupGreetingCacheFile.delete();
					}

					// Tell the calling screen that the greeting was deleted.
					setStoredResult(false);
				}
				else
				{
					Toast.makeText(GreetingActivity.this,	"Failed to Delete Greeting.", Toast.LENGTH_SHORT).show();
				}
				
				// Runs whatever the outcome, so the buttons and mode match the files as they now
				// are.
				initState();
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "DeleteGreeting:PostExecute:e:" + e);
			}
		}

		/**
		 * Delete the greeting on the server and in the local DB
		 * 
		 * @return true if the greeting was deleted
		 */
		@Override
		protected Boolean doInBackground(Void... Void)
		{
			Boolean bResult;
			try
			{
				// Chooses the group or general removal by mode; an exception counts as a failed
				// delete.
				bResult = m_nGreetingMode == MODE_PLAY ? deleteGroupGreeting_NO_UI() : deletePersonalGreeting_NO_UI();
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "DeleteGreeting:background delete greeting failed:e:" + e);
				bResult = false;
			}
			return bResult;
		}

	}

	/**
	 * Removes the greeting on the server, then in the DB with one retry. Unlike
	 * updateGroupGreeting_NO_UI, the result is the DB outcome, so a server success followed by two
	 * DB failures returns false.
	 */
	public boolean deleteGroupGreeting_NO_UI()
	{
		boolean bUpdated = false;
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);
		if (m_group == null)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "deleteGroupGreeting:ERROR:Missing GROUP.");
			return bUpdated;
		}
		CtCreateUpdateGroupResponse oResp = CtRequest.removeGreeting(
				sNumber, sPIN, m_group.getGID());

		if (oResp != null && oResp.isSuccess())
		{
			// Update was successful to the network. Now update
			// our local VM Database
			bUpdated = VmUtils.removeGroupGreeting(m_DBHelper, m_nGroupRowID);

			// Failure? Retry once
			if (!bUpdated)
			{
				// Retried once; a second failure is logged and returned as false.
				bUpdated = VmUtils.removeGroupGreeting(m_DBHelper, m_nGroupRowID);
				if (!bUpdated && MyLog.ERROR)
				{
					MyLog.e(TAG, "Failed to store Greeting in DB");
				}
			}
		}
		else
		{
			if (MyLog.ERROR) MyLog.e(TAG, "Failed to store Greeting:"+ CtRequest.getLastHttpResponseCode());
		}
		return bUpdated;
	}

	/**
	 * Removes nothing on the server; it only switches the greeting setting to "system". The local
	 * saved file was already deleted by deleteGreeting.
	 */
	public boolean deletePersonalGreeting_NO_UI()
	{
		boolean bResult = false;
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);

		// A null response and a response that is not a success both leave the result false and are
		// told apart only in the log.
		CSFGreetingSettingsResponse oGrSetResp = CSFRequest.updateGreetingSettings(sNumber, sPIN,"system");

		if (oGrSetResp == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "Failed to set DefaultGreeting to System:" + CSFRequest.getLastHttpResponseCode());
		} else if (oGrSetResp.isSuccess()) {
			if (MyLog.DEBUG) MyLog.d(TAG, "DefaultGreeting System is Set");
			bResult = true;
		} else {
			if (MyLog.ERROR) MyLog.e(TAG, "Failed to set Default Greeting to System");
		}
		return bResult;
	}

	/**
	 * Sets RESULT_OK with exactly one boolean extra, "stored" or "deleted"; a later call before
	 * finishing replaces the earlier result.
	 */
	private void setStoredResult(boolean bStored)
	{
		Intent result = new Intent();
		Bundle b = new Bundle();
		if (bStored)
		{
			b.putBoolean("stored", true);
		}
		else
		{
			b.putBoolean("deleted", true);
		}

		result.putExtras(b);
		setResult(RESULT_OK, result);
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: PrepareMediaPlayerTask
	// / DESCRIPTION:
	// /
	// ////////////////////////////////////////////////////////

	private class PrepareMediaPlayerTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Indeterminate "Loading" dialog for this task; its background step below only writes a
		 * log line.
		 */
		ProgressDialog m_dialogProgress = null;

		@Override
		protected void onPreExecute()
		{
			try
			{
				m_dialogProgress = ProgressDialog.show(GreetingActivity.this, "", "Loading ...", true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create  dialog e:" + e);
			}
		}

		protected void onPostExecute(Boolean bSuccess)
		{
			if (m_dialogProgress != null)
			{
				try
				{
					m_dialogProgress.dismiss();
				}
				catch (Exception e)
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "Couldn't dismiss dialog e:" + e);
				}
			}

			if (!bSuccess)
			{
				Toast.makeText(GreetingActivity.this, "An error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Void doInBackground(Void... param)
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "PrepareMediaPlayer:background");
			return null;
		}
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: LoadGreetingTask
	// / DESCRIPTION:
	// /
	// / If greeting needs to be loaded, it does so in the background from the server.
	// /
	// ////////////////////////////////////////////////////////

	private class LoadGreetingTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Downloads the group or general greeting off the UI thread and then refreshes the screen.
		 * Between onPreExecute and onPostExecute, m_bLoading blocks a second load.
		 */
		ProgressDialog m_dialogProgress = null;

		@Override
		protected void onPreExecute()
		{
			// turns on a loading flag
			m_bLoading = true;

			// The dialog text names the greeting type being loaded; if showing it fails, only the
			// dialog is skipped and the load still runs.
			try
			{
				String sMsg;
				if (m_nGreetingMode == MODE_PLAY)
					sMsg = "Loading Group Greeting ...";
				else
					sMsg = "Loading General Greeting ...";

				m_dialogProgress = ProgressDialog.show(GreetingActivity.this, "", sMsg, true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:" + e);
			}
		}

		/**
		 * The post execute updates the view to make play visible, etc
		 */
		@Override
		protected void onPostExecute(Boolean bSuccess)
		{
			// remove the progress dialog from the screen
			if (m_dialogProgress != null)
			{
				// The dialog is dismissed before initState so its result is visible on a clean
				// screen.
				try
				{
					m_dialogProgress.dismiss();
				}
				catch (Exception e)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "Couldn't dismiss dialog e:" + e);
				}
			}

			// turns off a loading flag
			m_bLoading = false;

			// Sync up state - now that loading is done, we need to make sure we
			// are posted to the screen correctly
			initState();

			// if we are supposed to play on load
			if (m_bPlayOnLoad)
			{
				// play the greeting that is now ready
				startPlaying();
				// The flag is cleared after the play attempt so later loads do not auto-play
				// unless startPlaying requests it again.
				m_bPlayOnLoad = false;
			}

			// The failure toast comes after initState, so the screen already shows record or play
			// for whatever is stored locally.
			if (!bSuccess)
			{
				String sMsg = "Unable to load greeting at this time.  Please try again later.";
				Toast.makeText(GreetingActivity.this, sMsg, Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * Load the greeting from the server
		 * 
		 * @return true if the greeting was loaded
		 */
		@Override
		protected Boolean doInBackground(Void... Void)
		{

			// Returns false only when a fetch reports failure or a NullPointerException occurs,
			// for example when m_group or m_DBHelper is null.
			boolean bSuccess;
			try
			{
				if (m_nGreetingMode == MODE_PLAY)
				{
					bSuccess = fetchGroupGreeting(m_group, true);
				}
				else
				{
					// The synced preference is written from the background thread; onCreate reads
					// it later to decide whether a missing local file needs a download.
					bSuccess = fetchGeneralGreeting_NON_UI_THREAD();
					// UI Thread will use this flag to determine whether it
					// needs to load the greeting
					TPSVMPreference.setHasSyncedPersonalGreeting(GreetingActivity.this, bSuccess);
				}
			}
			catch (NullPointerException e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "LoadGreetingTask:failed");
				bSuccess = false;
			}
			return bSuccess;
		}
	} // class LoadGreetingTask

	/**
	 * Downloads a group greeting only when the group has a network greeting, no local copy is
	 * flagged, and a greeting URL exists; each failed check returns false.
	 */
	public boolean fetchGroupGreeting(CtGroup group, boolean bForceUpdate)
	{
		boolean bResult = false;
		if (group == null || group.hasNetworkGreeting() == false) return false;
		if (!m_bHasGroupGreeting)
		{
			String sLogin = TPSVMPreference.getUserHandle(this);
			String sPassword = TPSVMPreference.getPIN(this);

			//get the greeting url
			String sGreetingUrl = group.getGreetingUrl();

			if (MyUtils.isEmpty(sGreetingUrl))
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupGreeting:No greeting URL");
				return false;
			}

			// The download authenticates with the stored user handle and PIN; a null result means
			// it failed.
			byte[] abGreeting = AndroidUtils.saveUrlAsBytes(sLogin, sPassword, sGreetingUrl);

			// The bytes are written to the group's DB row before the cache file, so the DB holds
			// the audio even if the file write fails.
			if (abGreeting == null)
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupGreeting:greeting bytes==null");
				return false;
			}

			// save in the DB regardless
			m_DBHelper.updateGroupGreeting(m_nGroupRowID, abGreeting);

			// save the cache file on the phone
			bResult = MyUtils.toFile(abGreeting, m_fGroupGreetingCacheFile);
		}

		// m_bHasGroupGreeting is set only when the cache file write succeeded.
		if (bResult)
		{
			m_bHasGroupGreeting = true;
		}

		return bResult;
	}

	/**
	 * Outcomes: a null settings response gives false; an inactive personal greeting gives true
	 * with nothing to fetch; an active one with a null list gives false; an active one never
	 * uploaded gives true; otherwise the result is whether the play URL was fetched and saved into
	 * m_fPersonalGreetingFile.
	 */
	public boolean fetchGeneralGreeting_NON_UI_THREAD()
	{
		boolean bResult = false;
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN = TPSVMPreference.getPIN(this);

		CSFGreetingSettingsResponse csfGreetingSettingsResp = CSFRequest.getGreetingSettings(sNumber, sPIN);
		// Every later network step depends on the settings response; without it the method returns
		// false.
		if (csfGreetingSettingsResp != null)
		{

			boolean bPersonalGreetingIsActive = csfGreetingSettingsResp.isPersonalActive();
			// check whether a personal greeting was ever uploaded
			if (bPersonalGreetingIsActive)
			{
				CSFGreetingListResponse csfGreetingListResp = CSFRequest.greetings(sNumber, sPIN);
				if (csfGreetingListResp == null)
				{
					return bResult;
				}
				boolean bHasPersonalGreeting = csfGreetingListResp.getHasPersonalGreeting();
				// Returning true here lets the caller store the synced flag, so later visits do
				// not try this fetch again.
				if (!bHasPersonalGreeting)
				{
					// No need to get the audio, this greeting has never been uploaded.
					return true;
				}
			}

			if (bPersonalGreetingIsActive)
			{
				// get the general, personal greeting from the server
				if (MyLog.DEBUG) MyLog.d(TAG, "fetchGeneralGreeting:network has general greeting fetching..");
				CSFPlayPersonalGreetingResponse csfPlayPersonalGreetingResp = CSFRequest.getPersonalGreetingUrl(sNumber, sPIN);
				if (csfPlayPersonalGreetingResp == null)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "fetchGeneralGreeting:couldn't get personalgreeting resp");
				}
				else
				{
					if (csfPlayPersonalGreetingResp.isSuccess())
					{
						String sUrl = csfPlayPersonalGreetingResp.getPlayUrl();

						// Writes into m_fPersonalGreetingFile, which onCreate sets before it
						// starts this task.
						bResult = AndroidUtils.saveUrlAsFile(sUrl, m_fPersonalGreetingFile);
					}
					else
					{
						if (MyLog.ERROR) MyLog.e(TAG, "fetchGeneralGreeting:personalgreeting resp failed");
					}
				}
			}
			else
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "fetchGeneralGreeting:no general greeting in network");
				// nothing to do
				bResult = true;
			}
		}
		return bResult;
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: UpdateSeekBarPlayTask
	// / DESCRIPTION:
	// / Task does nothing but update the seek bar at regular intervals
	// ////////////////////////////////////////////////////////

	private class UpdateSeekBarPlayTask extends AsyncTask<Void, Integer, Void>
	{
		@Override
		protected void onPostExecute(Void param)
		{
		}

		/**
		 * Takes a first reading of duration, position and playing state, then publishes the
		 * position every 500 ms while the player exists, the state is STATE_PLAYING, the player is
		 * playing and the end has not been reached. A 3000 ms greeting therefore gives about six
		 * updates.
		 */
		@Override
		protected Void doInBackground(Void... param)
		{
			if (m_mediaPlayer == null)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "UpdateSeekBar:mediaplayer=null");
				return null;
			}

			int nCurPosMS = 0;
			int nDurationMS;
			boolean bIsPlaying;
			try
			{
				nDurationMS = m_mediaPlayer.getDuration();
				nCurPosMS = m_mediaPlayer.getCurrentPosition();
				bIsPlaying = m_mediaPlayer.isPlaying();
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "SBarPlay:setup failed to get duration from player:" + e);
				return null;
			}

			// A pause makes isPlaying false, so the loop and this task end; m_nState alone does
			// not stop it.
			while (m_mediaPlayer != null && m_nState == STATE_PLAYING && bIsPlaying && (nCurPosMS < nDurationMS))
			{
				try
				{
					nCurPosMS = m_mediaPlayer.getCurrentPosition();

					// send UI an update with my position
					publishProgress(nCurPosMS);
					// then we sleep before the next update
					Thread.sleep(UPDATE_SEEK_SLEEP_DURATION);
					// Read after the sleep so a pause or the end of the file during the wait ends
					// the loop on its next check.
					bIsPlaying = m_mediaPlayer.isPlaying();
				}
				catch (InterruptedException e1)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "SBarPlay:Player Interrupt:" + e1);
					return null;
				}
				catch (Exception e2)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "SBarPlay:Player ex:" + e2);
					return null;
				}
			}

			return null;
		}

		/**
		 * Runs on the UI thread. Updates that arrive after the state has left STATE_PLAYING are
		 * dropped, so they cannot move the seek bar that stopPlaying just reset to 0.
		 */
		@Override
		protected void onProgressUpdate(Integer... anPos)
		{
			// skip if we are no longer in playing state
			if (m_nState != STATE_PLAYING)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "SBarPlay:onProg SKIP state="	+ m_nState);
			}
			else
			{
				try
				{
					int nCurPosMS = anPos[0];
					m_seekBar.setProgress(nCurPosMS);
					if (m_tvPlayProgressTime != null)
					{
						m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(nCurPosMS));
					}
				}
				catch (Exception e1)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "SBarPlay:onProgress ex:" + e1);
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////
	// /
	// / CLASS: UpdateSeekBarRecordTask
	// / DESCRIPTION:
	// / Task does nothing but update the seekbar at regular intervals
	// / in conjuction with the recording state.
	// / If recording state was lost release this thread;
	// ////////////////////////////////////////////////////////

	private class UpdateSeekBarRecordTask extends AsyncTask<Void, Integer, Void>
	{
		@Override
		protected void onPostExecute(Void param)
		{}

		/**
		 * Simulates recording progress. The seek bar max is set to 60000, and the position grows
		 * 500 ms per step until the state leaves STATE_RECORDING or 60000 is reached, which is at
		 * most 120 updates.
		 */
		@Override
		protected Void doInBackground(Void... param)
		{
			int nCurPosMS = 0;
			if (MyLog.DEBUG)
				MyLog.d(TAG, "SBarRec:START state(s1,r2,p3)=" + m_nState);

			if (m_seekBar == null)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "SBarRec:SEEKBAR==NULL");
				return null;
			}
			else
			{
				try
				{
					// The max matches the recorder's 60000 ms cap, so a full-length recording
					// fills the bar exactly.
					m_seekBar.setMax(60000);
				}
				catch (Exception e)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "SBarRec:setup error e:" + e);
					return null;
				}

			}

			// simulate with seekbar
			int nSleepMSecs = UPDATE_SEEK_SLEEP_DURATION;
			// Ends when a stop press, onInfo or an error changes m_nState, or when the simulated
			// time reaches the cap.
			while (m_nState == STATE_RECORDING
					&& nCurPosMS < 60000)
			{
				// The step is added before publishing, so the first update shows 500 ms and the
				// last one shows 60000.
				nCurPosMS += (nSleepMSecs);
				try
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "SBarRec:back state(s1,r2,p3)="
								+ m_nState + " pos=" + nCurPosMS + " time="
								+ MyUtils.getTimeStringMinSec(nCurPosMS));
					// send UI an update with my position
					publishProgress(nCurPosMS);
					// then we sleep before the next update

					Thread.sleep(nSleepMSecs);
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged; the loop carries on until the state or the cap
					// ends it.
					if (MyLog.ERROR)
						MyLog.e(TAG, "SBarRec:Recorder interrupted e:" + e);
				}
				catch (Exception ex)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "SBarRec:Recorder ex:" + ex);
				}
			}

			return null;
		}

		/**
		 * Runs on the UI thread and drops updates once recording has stopped, so a late step
		 * cannot overwrite the bar that initState has already reset.
		 */
		@Override
		protected void onProgressUpdate(Integer... anPos)
		{
			// skip if we are no longer in recording state
			if (m_nState != STATE_RECORDING)
			{
				if (MyLog.WARNING)
					MyLog.w(TAG, "SBarRec:onProg:SKIP state=" + m_nState);
			}
			else
			{
				try
				{
					int nCurPosMS = anPos[0];
					if (MyLog.DEBUG)
						MyLog.d(TAG, "SBarRec:onProg state(s1,r2,p3)="
								+ m_nState + " pos=" + nCurPosMS + " time="
								+ MyUtils.getTimeStringMinSec(nCurPosMS));
					m_seekBar.setProgress(nCurPosMS);
					if (m_tvPlayProgressTime != null)
					{
						m_tvPlayProgressTime.setText(MyUtils
								.getTimeStringMinSec(nCurPosMS));
					}
				}
				catch (Exception e1)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "SBarRec:onProgress:Record Player ex:" + e1);
				}
			}
		}
	}
}
