/*
 * Lets the user play, record, save or delete a voice greeting for one group, keeping a working
 * copy in a temp file named after the group's row id. onCreate loads the group row through
 * DBHelper and copies any stored greeting into that file. If the group has a network greeting but
 * no local copy, onCreate starts LoadGreetingTask to download it. The play button drives a small
 * state machine over m_nState and m_nMode, and the MediaPlayer and MediaRecorder callbacks return
 * it to the stopped state. Accept and delete run SaveGreetingTask, which calls updateGreeting off
 * the UI thread to update the server first and then the database.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GroupGreetingActivity extends TrackedActivity
   implements 	View.OnClickListener,
				MediaPlayer.OnCompletionListener,
		   		MediaPlayer.OnErrorListener,
				MediaRecorder.OnErrorListener,
				MediaRecorder.OnInfoListener
{

	private static final String TAG = "GrpGreAct";
	/**
	 * Chooses what the play button does from the stopped state; initState picks the mode from
	 * whether any greeting exists.
	 */
	public static final int MODE_PLAY = 1;
	public static final int MODE_RECORD = 2;
	/**
	 * onClick branches only on STATE_STOP and STATE_RECORDING; STATE_PLAYING is set but falls into
	 * the default branch, so a tap during playback does nothing.
	 */
	public static final int STATE_STOP = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_PLAYING = 3;
	/**
	 * Passed to showActionButton to choose the button icon, and for record also its label.
	 */
	public static final int BUTTON_ACTION_RECORD = 1;
	public static final int BUTTON_ACTION_STOP = 2;
	public static final int BUTTON_ACTION_PLAY = 3;
	/**
	 * Both are created once in onCreate and released in onDestroy; reset() returns them to idle
	 * between uses instead of recreating them.
	 */
	MediaPlayer m_mediaPlayer = null;
	MediaRecorder m_Recorder = null;
	private static final int UPDATE_FREQUENCY = 500;
	/**
	 * Advances the seek bar in 100 ms steps toward the 60 s recording cap for as long as m_nState
	 * stays STATE_RECORDING; an interruption or any exception ends the loop.
	 */
	Thread m_threadUpdateSeek = new Thread(new Runnable(){
		@Override
		public void run() {
			int nCurPos = 0;

			if( m_seekBar != null )
			{
				m_seekBar.setMax(60000);
				while( (m_nState == STATE_RECORDING) && (nCurPos < 60000) )
				{
					try {
						m_seekBar.setProgress(nCurPos);
						Thread.sleep(100);
						nCurPos+=100;
					} catch (InterruptedException e) {
						if( MyLog.ERROR) MyLog.e(TAG, "Thread Runnable Recorder interrupted e:"+e);
						break;
					}catch(Exception ex){
						if( MyLog.ERROR) MyLog.e(TAG, "Thread Runnable Recorder ex:"+ex);
						break;
					}				
				}
			}
			return;
		}
	});
	
	/**
	 * Set true by deleteGreeting once a delete has succeeded on both the server and the database.
	 */
	private boolean m_bDeletedGreeting = false;
	
	/**
	 * Written on the UI thread; UpdateSeekBarRecordTask's background loop reads it to know when
	 * recording has stopped.
	 */
	private int m_nState = STATE_STOP;
	/**
	 * The initial value is always overwritten by initState before any click can be handled.
	 */
	private int m_nMode = MODE_RECORD;
	/**
	 * Set by stopRecording; decides whether accept uploads the temp file or just discards it.
	 */
	public boolean m_bRecorded = false;
	Cursor m_cGroup = null;
	Button m_ibPlay = null;
	ImageButton m_ibAccept = null;
	ImageButton m_ibDelete = null;
	View m_vGreetingText = null;
	/**
	 * Comes from the "_id" extra and also names the temp file, so each group gets its own cache
	 * file.
	 */
	int m_nGroupRowID = -1;
	/**
	 * Read from the "mode" extra, defaulting to MODE_PLAY; the play button follows m_nMode, not
	 * this field.
	 */
	int m_nGreetingMode = MODE_PLAY; 
	DBHelper m_DBHelper = null;
	private CtGroup m_group;
	/**
	 * True when m_fGreetingCacheFile holds a greeting ready to play or upload. It is set from the
	 * database in onCreate, by a successful fetch, or by stopRecording, and cleared by
	 * deleteGreeting.
	 */
	private boolean m_bHasGroupGreeting = false;
	private File m_fGreetingCacheFile = null;
	/**
	 * Tells LoadGreetingTask.onPostExecute to start playback rather than only prepare the player.
	 */
	boolean m_bPlayOnLoad = false; 
	private SeekBar m_seekBar = null;
	TextView m_tvPlayProgressTime = null;
	TextView m_tvPlayTotalTime = null;
	ImageView m_ibActBarMsgs = null;
	ImageView m_ibActBarGrps = null;
	ProgressBar m_progressBar = null;
	/**
	 * Set in LoadGreetingTask.onPreExecute and cleared in its onPostExecute, so a second load is
	 * not started while one is running.
	 */
	boolean m_bLoading = false;
	
	/**
	 * Runs on LoadGreetingTask's background thread. It downloads only when the group has a network
	 * greeting and no local copy exists, using the user handle and PIN. The bytes are stored in
	 * the group row and then written to the cache file. It returns true only when the file write
	 * succeeds. When a local greeting already exists, it returns false without fetching.
	 * bForceUpdate is not read.
	 */
	public boolean fetchGroupGreeting(CtGroup grp, boolean bForceUpdate)
	{
		boolean bSuccess = false;

		if( (grp != null) && grp.hasNetworkGreeting() )
		{
			if( !m_bHasGroupGreeting )
			{
				String sLogin = TPSVMPreference.getUserHandle(this);
				String sPassword = TPSVMPreference.getPIN(this);
				
				String sGreetingUrl = grp.getGreetingUrl();
				// An empty URL returns false before any request, so neither the database nor the
				// file is touched.
				if( MyUtils.isEmpty(sGreetingUrl) )
				{
					if( MyLog.DEBUG) MyLog.d(TAG, "fetchGroupGreeting:No greeting URL");
					return( bSuccess );
				}
			
				byte[] abGreeting = AndroidUtils.saveUrlAsBytes( sLogin, sPassword, sGreetingUrl );
				if( abGreeting == null )
				{
					if( MyLog.DEBUG) MyLog.d(TAG, "fetchGroupGreeting:greeting bytes==null");
					return( bSuccess );
				}
				// The database is updated before the file write, so the row keeps the bytes even
				// if writing the temp file fails.
				m_DBHelper.updateGroupGreeting(m_nGroupRowID, abGreeting);
				
				bSuccess = MyUtils.toFile(abGreeting, m_fGreetingCacheFile);
			}
			
			// m_bHasGroupGreeting becomes true only after the file write reports success.
			if( bSuccess)
				m_bHasGroupGreeting = true;
		}
		
		return( bSuccess );

	}    
	
	 /**
	  * Returns RESULT_OK to the caller with a boolean extra "stored" set to true. It is called
	  * after a successful save or delete.
	  */
	 public void setStoredResult() 
	 {
	    final Intent result = new Intent();
	    Bundle b = new Bundle();
	    b.putBoolean("stored", true);
	    result.putExtras(b);
	    setResult(RESULT_OK, result);
	  }	
	
	/**
	 * With bSave true, it uploads the cache file and then writes it to the group row. With bSave
	 * false, it sends a null file and, on success, removes the greeting from the row. Without a
	 * group or a local greeting, it returns false and makes no request. It returns true only when
	 * both the server response and the database step succeed.
	 */
	public boolean updateGreeting(boolean bSave)
	{
		boolean bSuccess = false;
		
		String sNumber = TPSVMPreference.getUserHandle(this);
		String sPIN    = TPSVMPreference.getPIN(this);
		
		if( (m_group!= null) && m_bHasGroupGreeting )
		{
			File fGreeting = bSave ? m_fGreetingCacheFile : null;
			
			CtCreateUpdateGroupResponse oResp = CtRequest.updateGreeting(sNumber, sPIN, m_group.getGID(), 
																		 fGreeting );
			if( (oResp != null) && oResp.isSuccess() )
			{
				if( bSave )
				{
					// A failed database write is retried once, and the second result is final.
					bSuccess = VmUtils.updateGroupGreeting( m_DBHelper, 
									  						m_nGroupRowID,
									  						m_fGreetingCacheFile);
					if( !bSuccess )
					{
						bSuccess = VmUtils.updateGroupGreeting( m_DBHelper, 
  	  						  								m_nGroupRowID,
  	  						  								m_fGreetingCacheFile);						
					}
				}
				else
				{
					bSuccess = VmUtils.removeGroupGreeting( m_DBHelper, m_nGroupRowID );
					if( !bSuccess )
					{
						bSuccess = VmUtils.removeGroupGreeting( m_DBHelper, m_nGroupRowID );						
					}
				}
						
				if( !bSuccess )
				{
					if( MyLog.ERROR) MyLog.e(TAG, "Failed to store Greeting in DB");
				} 
								
			}
			else
			{
				// On server failure the last HTTP code is logged, the database is left as it was,
				// and the method returns false.
				if( MyLog.ERROR) MyLog.e(TAG, "Failed to store Greeting:"+CtRequest.getLastHttpResponseCode());
			}	
		}
		
		return( bSuccess );
	}	

	/**
	 * Each setup step runs only if the previous one succeeded. A missing extra, a missing row, a
	 * group that can't be built, or no temp file each log an error and may show a toast. In those
	 * cases the layout is shown with no listeners bound and no media objects created; onDestroy
	 * tolerates the nulls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_greeting_view);

		Bundle extras = getIntent().getExtras();
		if( extras == null )
		{
			if( MyLog.ERROR) MyLog.e(TAG, "oncreate extras = null.");
		}
		else
		{
	
			m_DBHelper = DBHelper.getInstance(this);		
			m_DBHelper.open();
			
			m_nGroupRowID = extras.getInt("_id");
			m_nGreetingMode = extras.getInt("mode", MODE_PLAY);
			
			m_cGroup = m_DBHelper.fetchGroupById(m_nGroupRowID);
			if( (m_cGroup == null) || !m_cGroup.moveToFirst() )
			{
				MyLog.e(TAG, "oncreate failed to get group cursor="+m_nGroupRowID );
				Toast.makeText(this, "Group Error.", Toast.LENGTH_SHORT).show();
			}
			else
			{			
				m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
				if( m_group == null )
				{
					if( MyLog.ERROR) MyLog.e( TAG, "oncreate failed to find CSFGroup row="+m_nGroupRowID );
				}
				else
				{
					// The file name is the row id, so reopening the same group reuses the same
					// temp file.
					m_fGreetingCacheFile = AndroidUtils.getTmpFile(this, "cimvvm", ""+m_nGroupRowID);
					if( m_fGreetingCacheFile == null )
					{
						if( MyLog.ERROR) MyLog.e( TAG, "oncreate failed to create tmp file row="+m_nGroupRowID );
						Toast.makeText(this, "Resource Error.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Copies the greeting stored in the cursor row into the temp file; the
						// result is true when one was present.
						m_bHasGroupGreeting = VmUtils.getGroupGreeting( m_cGroup, m_fGreetingCacheFile );
	
						findViews();

						if (m_ibActBarMsgs != null) {
							m_ibActBarMsgs.setOnClickListener(this);
						}
						
						if (m_ibActBarGrps != null) {
							m_ibActBarGrps.setOnClickListener(this);
						}

						/*
						 * Play, stop, reset listener
						 */
						if( m_ibPlay != null )
							m_ibPlay.setOnClickListener(this);
						

						// The recorder and player must exist before initState, which prepares
						// m_mediaPlayer when a local greeting is present.
						m_Recorder = new MediaRecorder();
						m_Recorder.setOnErrorListener(this);

						m_mediaPlayer = new MediaPlayer();
						m_mediaPlayer.setOnCompletionListener(this);
						m_mediaPlayer.setOnErrorListener(this);
										
						initState();
						// After initState, MODE_PLAY with no local copy can only mean the group
						// has a network greeting, so it is downloaded now. m_bPlayOnLoad is false
						// so the load only prepares the player and shows its duration.
						if( (m_nMode == MODE_PLAY) && !m_bHasGroupGreeting && (m_fGreetingCacheFile != null) && !m_bLoading )
						{
							m_bPlayOnLoad = false;
							LoadGreetingTask lt = new LoadGreetingTask();
							lt.execute();							
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the views and wires the accept, delete and play listeners. Each lookup may yield
	 * null, and most later uses check for that.
	 */
	private void findViews() {

		m_vGreetingText = findViewById(R.id.group_greeting_text_2);

		m_ibPlay = (Button) findViewById(R.id.play_btn);
		if( m_ibPlay != null )
			m_ibPlay.setOnClickListener(this);
		
		m_ibAccept = (ImageButton) findViewById(R.id.id_btn_accept);
		if( m_ibAccept != null )
			m_ibAccept.setOnClickListener(this);
		
		m_ibDelete = (ImageButton) findViewById(R.id.id_btn_delete);
		if( m_ibDelete != null )
			m_ibDelete.setOnClickListener(this);		
		
		m_seekBar = (SeekBar)findViewById(R.id.seekbar_greeting);
				
		m_tvPlayProgressTime = (TextView)findViewById(R.id.play_progress_time);
		m_tvPlayTotalTime = (TextView)findViewById(R.id.play_total_time);			
		
		m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
		m_ibActBarGrps = (ImageView) findViewById(R.id.act_bar_grp);
	}
	
	/**
	 * Resets to STATE_STOP and rewinds the bar, then picks the mode. With no network greeting and
	 * no local copy, it enters record mode with accept and delete disabled. Otherwise it enters
	 * play mode. Only when a local copy exists are the buttons enabled and the player prepared to
	 * show the duration. For example, a network greeting that has not yet been downloaded gives a
	 * play icon with both buttons disabled until the load finishes.
	 */
	private void initState()
	{		
		m_nState = STATE_STOP;
		
		if( m_seekBar != null )
			m_seekBar.setProgress(0);
		
		if( m_group != null )
		{
			if( !m_group.hasNetworkGreeting() && !m_bHasGroupGreeting )
			{
				showActionButton(BUTTON_ACTION_RECORD);
				m_nMode = MODE_RECORD;
				enableAccept(false);
				enableDelete(false);
				if( m_tvPlayTotalTime != null )
					m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(60));
			}
			else
			{
				showActionButton(BUTTON_ACTION_PLAY);
				m_nMode = MODE_PLAY;
				if( m_bHasGroupGreeting )
				{					
					enableAccept(true);
					enableDelete(true);
					try {					
						// Preparing here only reads the duration; startPlaying resets and prepares
						// again before it starts. The seek bar max is set in milliseconds here.
						FileInputStream fis = new FileInputStream(m_fGreetingCacheFile);  
						m_mediaPlayer.reset();					
						m_mediaPlayer.setDataSource(fis.getFD());						
						m_mediaPlayer.prepare();

						m_seekBar.setProgress(0);
						int nDurationMS = m_mediaPlayer.getDuration();
						m_seekBar.setMax( nDurationMS );
						if( m_tvPlayTotalTime != null )
							m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nDurationMS));
						
						if( m_tvPlayProgressTime != null )
							m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));
					}catch (Exception e) {
						if( MyLog.ERROR) MyLog.e( TAG, "initState:Coudn't prepare mediaplayer e:"+e );
					}
				}
				else
				{
					enableAccept(false);
					enableDelete(false);						
				}
			}			
		}
	}
	/**
	 * Reached only from SaveGreetingTask after the server and database delete succeeded. It
	 * removes the temp file, clears the group object's greeting, and lets initState recompute the
	 * buttons.
	 */
	private void deleteGreeting()
	{
		if( m_bHasGroupGreeting )
		{
			if( m_fGreetingCacheFile != null )	
				m_fGreetingCacheFile.delete();
			
			m_bHasGroupGreeting = false;
		}
		// m_group is non-null here because updateGreeting only succeeds when m_group is set.
		m_group.setGreeting("");
		m_bDeletedGreeting = true;
		initState();		
	}

	/**
	 * With a local copy, it prepares the player from the cache file, starts it, launches
	 * UpdateSeekBarPlayTask, and returns true. With no local copy and no load running, it starts
	 * LoadGreetingTask with m_bPlayOnLoad set so playback begins after the download. It returns
	 * false in that case, so onClick leaves the state at STOP.
	 */
	private boolean startPlaying()
	{
		boolean bPlayed = false;
		if( m_bHasGroupGreeting && (m_fGreetingCacheFile != null))
		{
			// stopPlaying re-enables accept and delete, so the two disables must come after it to
			// keep the buttons off during playback.
			stopPlaying();		
			enableAccept(false);
			enableDelete(false);
			if( m_mediaPlayer == null )
			{
				if( MyLog.ERROR) MyLog.e( TAG, "new Player failed." );
			}
			else
			{			
				try {
					m_mediaPlayer.reset();
					FileInputStream fis = new FileInputStream(m_fGreetingCacheFile);
					m_mediaPlayer.setDataSource(fis.getFD());
				    m_mediaPlayer.prepare();	
					m_seekBar.setProgress(0);
					int nDurationMS = m_mediaPlayer.getDuration();					
					// The max is set in whole seconds to match what UpdateSeekBarPlayTask
					// publishes; for example, 42800 ms gives a max of 42.
					m_seekBar.setMax( nDurationMS / 1000 );
					
					
					if( m_tvPlayTotalTime != null )
						m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nDurationMS));
					
					if( m_tvPlayProgressTime != null )
						m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));					
					m_mediaPlayer.start();
					
					UpdateSeekBarPlayTask task = new UpdateSeekBarPlayTask();
					task.execute();
					
					bPlayed = true;
				}
				catch( IOException e )
				{
					if( MyLog.ERROR) MyLog.e( TAG, "Player prepare() failed:"+e );
					stopPlaying();
				}
				catch( Exception ex )
				{
					MyLog.e( TAG, "Player prepare() failed:"+ex );
					stopPlaying();
				}			
			}
		}
		else
		if( !m_bLoading )
		{
			m_bPlayOnLoad = true;			
			LoadGreetingTask lt = new LoadGreetingTask();
			lt.execute();			
		}
					
		return( bPlayed );
	}
	
	
	
	/**
	 * Re-enables accept and delete and resets the player to idle, so it must be prepared again
	 * before the next start. It also rewinds the bar and the elapsed-time label. It is called
	 * before each play and when playback completes.
	 */
	private void stopPlaying()
	{		
		enableAccept(true);
		enableDelete(true);
		if ( m_mediaPlayer != null )
		{
			try {
				m_mediaPlayer.reset();
				if( m_seekBar != null )
					m_seekBar.setProgress(0);
				
				if( m_tvPlayProgressTime != null )
					m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));			
			}
			catch( Exception e )
			{
				MyLog.e( TAG, "stopPlaying exception:"+e );
			}
		}
	}
	
	/**
	 * Configures the microphone for 3GPP with AMR-NB into the cache file, overwriting any greeting
	 * already there, and caps recording at 60000 ms. MediaRecorder needs the source, format,
	 * output file and encoder set in this order before prepare(). On success it starts
	 * UpdateSeekBarRecordTask, which watches m_nState.
	 */
	private boolean startRecording()
	{
		boolean bRecorded = false;
		
		// Resetting returns the recorder to its initial state so it can be configured again.
		stopRecording();
		
		enableAccept(false);
		enableDelete(false);
		m_Recorder.setOnInfoListener(this);
		if( m_Recorder == null )
		{
			if( MyLog.ERROR) MyLog.e( TAG, "new Recorder failed." );
		}
		else
		{
			m_Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_Recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			m_Recorder.setOutputFile(m_fGreetingCacheFile.toString());
			m_Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// When the cap is reached, MediaRecorder reports it through onInfo, which ends the
			// recording the same way a tap on stop does.
			m_Recorder.setMaxDuration(60000);
	
			try {
				m_Recorder.prepare();
				m_Recorder.start();
				
				if( m_tvPlayTotalTime != null )
					m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(60000));			
				
				m_seekBar.setProgress(0);
				
				UpdateSeekBarRecordTask st = new UpdateSeekBarRecordTask();
				st.execute();
				
				bRecorded = true;
			} catch (IOException e) {
				if( MyLog.ERROR) MyLog.e( TAG, "Recorder prepare() failed:"+e );
				// On failure the method returns false, so onClick keeps the state at STOP.
				stopRecording();
			}catch( Exception ex ){
				MyLog.e( TAG, "Recorder prepare() failed:"+ex );
				stopRecording();
			}
		}
		return( bRecorded );
	}

	/**
	 * reset() stops any recording in progress and returns the recorder to idle. It then marks the
	 * cache file as holding a greeting and sets m_bRecorded so that accept will upload it. It does
	 * nothing when the recorder is null.
	 */
	private void stopRecording() 
	{
		if( m_Recorder != null )
		{
			m_Recorder.reset();
			enableAccept(true);
			enableDelete(true);
			m_bHasGroupGreeting = true;
			m_bRecorded = true;
		}
  	}
	
	public void onClick(View v)
  	{
	   // The one-element arrays are SaveGreetingTask's varargs: true means save and false means
	   // delete.
	   Boolean[] aBDelete = {false};
	   Boolean[] aBSave = {true};
	   
	   try
	   {
		  switch( v.getId())
		  {
			case R.id.id_btn_accept:
				// Accept without a new recording discards the temp file and closes without setting
				// a result, leaving the stored greeting as it was.
				if( m_bRecorded )
				{
					new SaveGreetingTask().execute(aBSave);
				}
				else
				{
					if( m_fGreetingCacheFile != null )
					{
						m_fGreetingCacheFile.delete();
					}
					finish();
				}
				break;

			case R.id.act_bar_msg:
				{
					Intent iMessageList = new Intent(this, MessageListActivity.class);
					startActivity(iMessageList);
				}
				break;

			case R.id.act_bar_grp:
				{
					Intent iGroupList = new Intent(this, GroupListActivity.class);
					startActivity(iGroupList);
				}
				break;
				
			case R.id.id_btn_delete:
				{
					// The delete runs on the server and database in the background; on success
					// deleteGreeting resets the UI and the screen stays open.
					new SaveGreetingTask().execute(aBDelete);
				}
				break;
			case R.id.play_btn:
				// From STOP, a tap starts playing or recording according to m_nMode. While
				// recording, a tap stops and switches to play mode, so the next tap plays the new
				// greeting.
				switch( m_nState )
				{
				case STATE_STOP:
					switch( m_nMode )
					{
					case MODE_PLAY:
						if( startPlaying() )
						{
							// The state changes only when the start succeeded; on the download
							// path it stays STOP.
							showActionButton(BUTTON_ACTION_PLAY);
							m_nState = STATE_PLAYING;
						}
						break;
					case MODE_RECORD:
						if( startRecording() )
						{
							showActionButton(BUTTON_ACTION_STOP);
							m_nState = STATE_RECORDING;
						}
						break;
					default:
						break;
					}
					break;
				case STATE_RECORDING:
					stopRecording();
					showActionButton(BUTTON_ACTION_PLAY);
					
					m_nState = STATE_STOP;
					m_nMode = MODE_PLAY;
					break;
				default:
					break;
				}	
				break;
			default:
				break;
	      }
	   }
	   catch( Exception e)
	   {
			if( MyLog.ERROR ) 
				MyLog.e( TAG, "OnClick Exception:" + e );
	   }
  	}	

	
	/**
	 * Swaps the button's top drawable. Only the record case also changes the text; the other cases
	 * change the icon alone.
	 */
	private void showActionButton( int nButtonType )
	{
		if( m_ibPlay != null )
		{
			switch( nButtonType )
			{
			case BUTTON_ACTION_RECORD:
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_record_player, 0, 0);
				m_ibPlay.setText("Record");
				break;
			case BUTTON_ACTION_STOP:
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_mic_player, 0, 0);							
				break;
			case BUTTON_ACTION_PLAY:
				m_ibPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_play_player, 0, 0);					
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The enabled flag and the icon change together, so a disabled button also looks inactive.
	 */
	private void enableAccept( boolean bEnable )
	{
		if( m_ibAccept != null )
		{
			if( bEnable )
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
	
	private void enableDelete( boolean bEnable )
	{
		if( m_ibDelete != null )
		{
			if( bEnable )
			{
				m_ibDelete.setEnabled(true);
				m_ibDelete.setImageResource(R.drawable.ico_delete_button);
			}
			else
			{
				m_ibDelete.setEnabled(false);
				m_ibDelete.setImageResource(R.drawable.ico_deleteinactive_button);
			}
		}
	}
	
	/**
	 * At the end of playback the state returns to STOP and the player is reset, which re-enables
	 * accept and delete.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		showActionButton(BUTTON_ACTION_PLAY);
		m_nState = STATE_STOP;
		stopPlaying();
		
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 * The player is not reset here.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int nWhat, int nExtra) {
		
		showActionButton(BUTTON_ACTION_PLAY);
		m_nState = STATE_STOP;
		return( true );
	}

	/**
	 * m_nMode is left unchanged, so the next tap in record mode records again.
	 */
	@Override
	public void onError(MediaRecorder mr, int nWhat, int nExtra) {
		
		showActionButton(BUTTON_ACTION_RECORD);
		m_nState = STATE_STOP;		
		
		
	}
	/**
	 * Any info event, including reaching the 60000 ms cap, ends the recording and switches to play
	 * mode, as a stop tap does.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		
		stopRecording();
		showActionButton(BUTTON_ACTION_PLAY);
		
		m_nState = STATE_STOP;
		m_nMode = MODE_PLAY;
		
	}

	/**
	 * Discards the temp file so an unsaved recording or downloaded copy is not left behind; the
	 * database copy remains.
	 */
	@Override
	public void onBackPressed() {
		if( m_fGreetingCacheFile != null )
		{
			m_fGreetingCacheFile.delete();
		}
		
		super.onBackPressed();
	}

	/**
	 * Every configuration change forces the screen back to portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}	

	/**
	 * Releases the native media resources. The fields are nulled so UpdateSeekBarPlayTask's loop,
	 * which checks for null, stops using the player.
	 */
	@Override
	protected void onDestroy() {
		if( m_Recorder != null )
		{
			m_Recorder.release();
			m_Recorder = null;
		}
		if( m_mediaPlayer != null )
		{
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Publishes the playback position once per second, counted in whole seconds, while the player
	 * runs. For example, 75400 ms becomes 75. startPlaying sets the seek bar max in whole seconds
	 * to match these values.
	 */
	private class UpdateSeekBarPlayTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPostExecute(Void param) {
		}
		/**
		 * Reads the duration and position in whole seconds, then polls every 100 ms and publishes
		 * the current second. Polling continues until the player stops or the position reaches the
		 * duration. If the player is not playing at the first read, the loop never runs. Any
		 * exception, such as the player being reset, ends polling.
		 */
		@Override
		protected Void doInBackground(Void... param) 
		{
			int nDuration, nCurPos;
			boolean bIsPlaying = false;
			
			if( m_mediaPlayer != null )
			{
				try
				{
					nDuration = m_mediaPlayer.getDuration() / 1000;
					nCurPos   = m_mediaPlayer.getCurrentPosition() / 1000;
					bIsPlaying= m_mediaPlayer.isPlaying();
				}catch( Exception e )
				{
					if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBar:setup failed to get duration from player:"+e);
					return null;
				}
				
				while( (m_mediaPlayer != null) && bIsPlaying && (nCurPos < nDuration) )
				{
					try
					{
						nCurPos = m_mediaPlayer.getCurrentPosition() / 1000;
						publishProgress( nCurPos);
						Thread.sleep(100);
						bIsPlaying = m_mediaPlayer.isPlaying();
					}catch (InterruptedException e) {
						if( MyLog.ERROR ) MyLog.e(TAG, "updateSeekBar:Player Interrupt:"+e);
						break;
					}catch( Exception ex )
					{
						if( MyLog.ERROR ) MyLog.e(TAG, "updateSeekBar:Player ex:"+ex);
						break;
					}					
				}
			}
			else
			{
				if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBar:mediaplayer=null");
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so it is safe to touch the seek bar and label here.
		 */
		@Override
		protected void onProgressUpdate( Integer... anPos )
		{
			try
			{
				int nCurPos = anPos[0];

				m_seekBar.setProgress(nCurPos);
				if( m_tvPlayProgressTime != null )
					m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(nCurPos));
			}catch( Exception ex )
			{
				if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBar:onProgress ex:"+ex);				
			}			
		}	
	}	
	/**
	 * Tracks recording time by counting 100 ms sleeps rather than asking the recorder, and
	 * publishes whole seconds against a max of 60. For example, after 250 ticks nCurPos is 25000
	 * and 25 is published. The loop ends when m_nState leaves STATE_RECORDING or the count reaches
	 * 60000.
	 */
	private class UpdateSeekBarRecordTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPostExecute(Void param) {
		}
		@Override
		protected Void doInBackground(Void... param) 
		{
			int nCurPos = 0;
			
			if( m_seekBar != null )
			{
				try
				{
					m_seekBar.setMax(60);
				}catch( Exception e )
				{
					if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBarRecord:setup error e:"+e);
					return( null );
				}
				
				while( (m_nState == STATE_RECORDING) && (nCurPos < 60000) )
				{
					try {
						publishProgress(nCurPos / 1000);
						Thread.sleep(100);
						nCurPos+=100;
					} catch (InterruptedException e) {
						if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBarRecord:Recorder interrupted e:"+e);
					}catch(Exception ex){
						if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBar:Recorder ex:"+ex);
					}				
				}
			}
			return( null );
		}

		@Override
		protected void onProgressUpdate( Integer... anPos )
		{
			try
			{
				int nCurPos = anPos[0];

				m_seekBar.setProgress(nCurPos);
				if( m_tvPlayProgressTime != null )
					m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(nCurPos));
			}catch( Exception ex )
			{
				if( MyLog.ERROR ) MyLog.e(TAG, "UpdateSeekBar:onProgress:Record Player ex:"+ex);				
			}			
		}	
	}	
	/**
	 * Takes one Boolean: true to save, false to delete. A modal progress dialog covers the
	 * background updateGreeting call. A successful save deletes the temp file, sets the result and
	 * finishes. A successful delete sets the result and calls deleteGreeting, keeping the screen
	 * open. A failure shows a toast.
	 */
	private class SaveGreetingTask extends AsyncTask<Boolean, Void, Boolean> {
		ProgressDialog m_dialogProgress = null;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background thread's
		 * writes visible to onPostExecute.
		 */
		boolean m_bSaving = true;		
		@Override
		protected void onPreExecute() 
		{
			if( m_dialogProgress == null )
			{
				try
				{
					m_dialogProgress = ProgressDialog.show( GroupGreetingActivity.this, "", "Saving ...", true );
				}catch( Exception e )
				{
					if( MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:e:"+e);
				}
			}
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			try
			{
				if( m_dialogProgress != null )
					m_dialogProgress.dismiss();
	
				if( m_bSaving )
				{
					if (result) 
					{
						if( m_fGreetingCacheFile != null )
						{
							m_fGreetingCacheFile.delete();
						}					
						setStoredResult();
						
						finish();						
					}
					else
					{
						Toast.makeText(GroupGreetingActivity.this, "Failed to Save Greeting.", Toast.LENGTH_SHORT).show();
					}				
				}
				else
				{
					if( result )
					{
						setStoredResult();
						deleteGreeting();
					}
					else
					{
						Toast.makeText(GroupGreetingActivity.this, "Failed to Delete Greeting.", Toast.LENGTH_SHORT).show();
					}
				}
				
			}catch( Exception e )
			{
				if( MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:PostExecute:e:"+e);
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... BSave) {
			
			Boolean b = false;
			try
			{
				m_bSaving = BSave[0];
				b = updateGreeting( m_bSaving );
			}catch(Exception e )
			{
				// Any exception during the update counts as failure, so onPostExecute shows the
				// failure toast.
				if( MyLog.ERROR) MyLog.e(TAG, "SaveGreeting:background updategreeting failed:e:"+e);
				b = false;
			}			
			return( b );
		}
	}

	/**
	 * Marks m_bLoading on the UI thread before the background fetch so no second load starts.
	 * Afterward it either starts playback (when m_bPlayOnLoad is set) or only prepares the player
	 * to show the duration. m_bLoading is cleared at the end, on failure as well.
	 */
	private class LoadGreetingTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog m_dialogProgress = null;
		@Override
		protected void onPreExecute() 
		{
			m_bLoading = true;
			if( m_dialogProgress == null )
			{
				try
				{
					m_dialogProgress = ProgressDialog.show( GroupGreetingActivity.this, "", "Loading Group Greeting ...", true );
				}catch( Exception e )
				{
				}
			}
		}
		@Override
		protected void onPostExecute(Boolean bResult) 
		{
			if( m_dialogProgress != null )
			{
				try
				{
					m_dialogProgress.dismiss();
				}catch( Exception ex )
				{
					if( MyLog.DEBUG) MyLog.d(TAG, "Couldn't dismiss dialog e:"+ex);
				}
			}
				
			if (bResult) 
			{
				if( m_bPlayOnLoad )
				{
					startPlaying();
					m_bPlayOnLoad = false;
				}
				else
				{
					try {					
						FileInputStream fis = new FileInputStream(m_fGreetingCacheFile);  
						m_mediaPlayer.reset();					
						m_mediaPlayer.setDataSource(fis.getFD());						
						m_mediaPlayer.prepare();

						m_seekBar.setProgress(0);
						int nDurationMS = m_mediaPlayer.getDuration();
						m_seekBar.setMax( nDurationMS );
						if( m_tvPlayTotalTime != null )
							m_tvPlayTotalTime.setText(MyUtils.getTimeStringMinSec(nDurationMS));
						
						if( m_tvPlayProgressTime != null )
							m_tvPlayProgressTime.setText(MyUtils.getTimeStringMinSec(0));
					}catch (Exception e) {
						if( MyLog.ERROR) MyLog.e( TAG, "LoadGreeting:OnPost:Failed to prepare e:"+e );
					}				
				}
				
			}
			else
			{
				if( MyLog.ERROR) MyLog.e(TAG, "LoadGreeting:OnPost:doInBack Failed");			
				Toast.makeText(GroupGreetingActivity.this, "Failed to Fetch Greeting.", Toast.LENGTH_SHORT).show();
			}
			
			m_bLoading = false;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// true is passed as bForceUpdate.
			boolean bResult = fetchGroupGreeting(m_group, true);
			return( bResult );
		}
	}
}
