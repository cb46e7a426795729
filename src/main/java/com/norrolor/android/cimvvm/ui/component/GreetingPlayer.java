/*
 * Drives one on-screen audio control that plays a locally stored voice greeting and, in PLAYRECORD
 * mode, records a new one when no file exists for the id. The play/pause button's tag string holds
 * the state, and onClick dispatches on it to the start and stop methods, which then set the next
 * tag and icon. initializePlayer chooses the starting state: it loads and prepares the file if one
 * exists, and otherwise switches to record mode. In playlist mode it loads the current track
 * instead. While playing or recording, a Handler runnable reposts itself each second to move the
 * seek bar and time labels, and every start, stop and close first clears that handler's queue. The
 * GreetingPlayerRoutines methods let a host stop everything and then commit, cancel or discard the
 * recording through MediaGetter.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.util.MyGreetings;
import com.norrolor.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as click listener for both the button and the root view, as touch listener, and as
 * completion listener of the player it starts.
 */
public class GreetingPlayer implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, GreetingPlayerRoutines{
	   
    //media player
    private MediaRecorder mediaRecorder = null;    	
	private MediaPlayer mediaPlayer = null;
	/**
	 * File id handed to MediaGetter and returned by saveMedia; the playlist constructor leaves it
	 * as the empty string.
	 */
	private String mId = ""; 
    private SeekBar seekBarProgress;
	private ImageButton buttonPlayPause;
	private final Handler handler= new Handler();
    /**
     * Set only in startPlaying_lite; the playback branch of the updater divides by it to get a
     * percentage.
     */
    private   int mediaFileLengthInMilliseconds; 
    private static final String TAG = "GreetingPlayer - BCA";
    private String mFolder = "";
    private Context mCtx;
    private View mView;
    /**
     * Wall-clock time when recording began; the elapsed time since then drives the progress, the
     * current-time label and the automatic stop.
     */
    private long recordRefTimer = 0;
    /**
     * PLAY and RECORD are passed to listener.onStartMode and also select the branch the progress
     * updater takes.
     */
    public static final int PLAY = -1;
    public static final int RECORD = -2;
    public TextView currTime;
    public TextView totTime;
    private ArrayList<MyGreetings.Greeting> mPlaylist;
    /**
     * Index into mPlaylist; onCompletion advances it, and stopPlaying and the end of the list set
     * it back to 0.
     */
    private int mPlayListTrack = 0;
    private GreetingPlayerMode mMode;
    /**
     * Static, so every instance shares the value set by the most recently constructed player; it
     * is the recording limit and the total shown in record mode.
     */
    private static int m_iGreetingLengthMillis; 
    
    private GreetingPlayerListener listener = null;
    
    /**
     * Assigned only on PLAYRECORD paths (doesFileExist, getFullMediaPath, initializePlayer); the
     * record, discard and save paths read the most recent instance.
     */
    private MediaGetter mGet = null;
    private boolean isDiscarded = false;
    private boolean isImmediatePlay = false;
    public enum GreetingPlayerMode{
    	PLAYLIST,
    	PLAYRECORD
    }
    
    /**
     * Each player in this list is closed with close(true) whenever this player runs
     * initializePlayer, so loading or replaying here silences them.
     */
    private ArrayList<GreetingPlayer> sharedPlayers = new ArrayList<GreetingPlayer>(); //for primary use only
    
    /* Constructor which maintain individual player
     * */
    public GreetingPlayer(Context ctx, View v, String url, String id, String version, String folder,int iGreetingLengthMillis,GreetingPlayerListener listn){
    	// All fields are set before initialize() because initializePlayer branches on mMode and
    	// builds MediaGetter from mId and mFolder.
    	mCtx = ctx;
    	mView = v;
    	mId = id;
        mFolder = folder;
        m_iGreetingLengthMillis = iGreetingLengthMillis;
        mMode = GreetingPlayerMode.PLAYRECORD;
        listener = listn;
        initialize();
        if(MyLog.DEBUG){MyLog.d(TAG,"Construct audio player: "+v.toString() + "  url: "+url+" id: "+id);}
        mAud = new AudioController(mCtx);
    }
   
    /* Constructor for play list
     * */
    public GreetingPlayer(Context ctx, View v, ArrayList<MyGreetings.Greeting> playlist, String folder,int iGreetingLengthMillis){
    	// This constructor does not call initialize(), so views and the player are wired only when
    	// loadMedia() is called.
    	mMode = GreetingPlayerMode.PLAYLIST;
    	mCtx = ctx;
    	mView = v;
    	mPlaylist = playlist;
        mFolder = folder;
        mAud = new AudioController(mCtx);
        m_iGreetingLengthMillis = iGreetingLengthMillis;
        if(MyLog.DEBUG){MyLog.d(TAG,"put construct called"+" folder:"+mFolder + " id: "+playlist.toString());}
    }

    public void setImmediatePlay(boolean b){
    	isImmediatePlay = b;
    }
    
    public void setListener(GreetingPlayerListener glist){
    	listener = glist;
    }
    
    public void addSharedPlayer(GreetingPlayer mp){
    	sharedPlayers.add(mp);
    }
    
    /**
     * Returns false in playlist mode without checking anything; in PLAYRECORD mode it replaces
     * mGet as a side effect.
     */
    public boolean doesFileExist(){
    	boolean ret = false;
    	if(mMode == GreetingPlayerMode.PLAYRECORD){
	    	mGet = new MediaGetter(mCtx, "", mId, mFolder);
	        ret =  mGet.isFileAvailable();
    	}
        return ret;
    }
    
    /**
     * Empty string in playlist mode; in PLAYRECORD mode it also replaces mGet.
     */
    public String getFullMediaPath(){
    	String ret = "";
    	if(mMode == GreetingPlayerMode.PLAYRECORD){
	    	mGet = new MediaGetter(mCtx, "", mId, mFolder);
	        ret =  mGet.getCompleteFilePath();
    	}
        return ret;
    }
    
    public void initialize(){
    	//Creating MediaPlayer and MediaRecorder and seekBar  
    	if(MyLog.DEBUG){MyLog.d(TAG,"put initialize called");}
    	// The whole setup shares one try block, so if the button lookup fails the remaining steps
    	// are skipped and the exception is only logged.
    	try{
	        buttonPlayPause = (ImageButton)mView.findViewById(R.id.ButtonPlayPause);
	        buttonPlayPause.setOnClickListener(this);
	 
	        seekBarProgress = (SeekBar)mView.findViewById(R.id.seekBar);
	        if(seekBarProgress !=null){
		        // Progress values are computed as percentages; SeekBar clamps a value of 100 to
		        // this max.
		        seekBarProgress.setMax(99);
		        seekBarProgress.setOnTouchListener(this);
	        }
	        currTime = (TextView)mView.findViewById(R.id.currTime);
	        totTime = (TextView)mView.findViewById(R.id.totTime);
	        // A repeated loadMedia call frees the old native player before a new one is created.
	        if(mediaPlayer!=null){
	        	try{
	        		mediaPlayer.reset();
		        	mediaPlayer.release();
	        	}catch(Exception e){
	        		if(MyLog.DEBUG){MyLog.d(TAG,"Exception in release med:"+e.toString());}
	        	}
	        }
	        // initializePlayer releases this player right away and sets the field to null;
	        // putMediaFile then creates the player that is actually used.
	        mediaPlayer = new MediaPlayer();
	        mediaRecorder = new MediaRecorder();
	        //Registering Play and Stop button events
	        mView.setOnClickListener(this);
	        mView.setOnTouchListener(this);
	        
	        //initializing parameters to track times
	        resetTimes();
	        
	        initializePlayer();
    	}catch(Exception e){
    		if(MyLog.DEBUG){MyLog.d(TAG,"Exception in init:"+e.toString());}
    	}
    } 
    
     
    /** Closes shared players and loads the current media, or switches to record mode if none exists */
    private void initializePlayer(){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put initplayer called");}
    	// minimize history by closing shared players..
    	if(sharedPlayers!=null){
    		if(!sharedPlayers.isEmpty()){
    		    for(GreetingPlayer gp : sharedPlayers){
    		    	if(gp!=null)
    		    		gp.close(true);
    		    }
	    	}
       	}
        
        if(MyLog.DEBUG){MyLog.d(TAG,"init called");}
        // The player is released so that putMediaFile can start from a fresh idle instance, since
        // setDataSource is valid only in that state.
        if(mediaPlayer!=null){
            try{
			   	 mediaPlayer.release();
                 mediaPlayer=null;
            }catch(Exception e){
            	if(MyLog.DEBUG){MyLog.d(TAG,"Exception in iplayer:"+e.toString());}
            }
        }
    	if(mMode == GreetingPlayerMode.PLAYRECORD){
    		mGet = new MediaGetter(mCtx, "", mId, mFolder);
            if(mGet.isFileAvailable()){
            	// Load without playing; the button shows play with the tag waitingToPlay.
            	putMediaFile(mId, false);
            }else{
            	setRecordMode();
            }
    	}else if(mMode == GreetingPlayerMode.PLAYLIST){
    		//put for first track as default
    		if(mPlaylist != null && !mPlaylist.isEmpty()){
    			putMediaFile(mPlaylist.get(mPlayListTrack).greetingFileName, false);
    		}else{
    			// Null or empty playlist: only the root view's listeners are removed, and the
    			// button keeps its click listener.
    			disablePlayer();
    		}
    		
    	}
        if(seekBarProgress !=null){
        	seekBarProgress.setProgress(0);
        }
    }
    
    private void disablePlayer(){
    	mView.setOnClickListener(null);
    	mView.setOnTouchListener(null);
    }
    
    /**
     * Loads and prepares one file and shows its length in the total-time label. On any failure it
     * logs, and the button is already set to play.
     */
    private void putMediaFile(String filename, boolean immediatePlay){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put media file called");}
    	try{
	    	if(listener!=null)
	    		listener.onStartMode(PLAY);
	    	
	    	if(mMode == GreetingPlayerMode.PLAYLIST)
	    		buttonPlayPause.setImageResource(R.drawable.play_black);
	    	else
	    		buttonPlayPause.setImageResource(R.drawable.icn_play);
	        buttonPlayPause.setTag("waitingToPlay");
	        
	        MediaGetter get = new MediaGetter(mCtx, "", filename, mFolder);
	        File media  = get.getMediaFromUrl();
	        if(seekBarProgress != null)
	        	seekBarProgress.setSecondaryProgress(100); 
	         
	        FileInputStream fis = new FileInputStream(media);
	        
	        if(mediaPlayer == null){
	        	mediaPlayer = new MediaPlayer();
	        }
	        mediaPlayer.setDataSource(fis.getFD());
	        // Uses the voice-call stream; startPlaying_lite then routes output to the speaker
	        // through mAud.
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	        setctime(getTimeinMins(0));
	        // prepare() is synchronous, so getDuration on the next line returns the file's length.
	        mediaPlayer.prepare();
	        setttime(getTimeinMins(mediaPlayer.getDuration()));
	        
	       if(immediatePlay){
	    	   startPlaying_lite();
	       }
    	}catch(Exception e){
    		if(MyLog.DEBUG){MyLog.d(TAG,"Exception in put media file:"+e.toString());}
    	}
    }
 
    /**
     * Performs one tick, then reposts itself after 1000 ms. The chain ends only when a caller
     * clears the handler, when the recording limit is reached (return before the repost), or when
     * an exception skips the repost.
     */
    private void primarySeekBarProgressUpdater(final int operation) 
    {
    	try{
    		// Playlist mode updates nothing on screen, but the runnable is still reposted each
    		// second.
    		if(mMode == GreetingPlayerMode.PLAYLIST){
    			//did nothing
    		}else if (mMode == GreetingPlayerMode.PLAYRECORD){
    			if(operation == PLAY){
    				if(seekBarProgress !=null){
    					// Example: position 15000 ms of 60000 ms gives 0.25 * 100 = 25.
    					seekBarProgress.setProgress((int)(((float)mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100)); 
    				}
    				setctime(getTimeinMins(mediaPlayer.getCurrentPosition()));
    			}else{
    				// Example: with a 30000 ms limit and 30500 ms elapsed, recording stops and no
    				// further tick is posted.
    				if((System.currentTimeMillis() - recordRefTimer) > m_iGreetingLengthMillis){
    					stopRecording();
    					return;
    				}
    				if(seekBarProgress !=null){
	    				// Example: 12000 ms elapsed of 30000 gives 1200000 / 30000 = 40.
	    				seekBarProgress.setProgress((int)((System.currentTimeMillis() - recordRefTimer)*100/m_iGreetingLengthMillis));
    				}
    				setctime(getTimeinMins(System.currentTimeMillis() - recordRefTimer));
    			
    			}
    		}
	        
	        Runnable notification = new Runnable() { 
	        	@Override
	        	public void run() {
	        		primarySeekBarProgressUpdater(operation);
	        	}
	        }; 
	        handler.postDelayed(notification,1000);
    	}catch(Exception e){
    		if(MyLog.ERROR){MyLog.e(TAG,"race condition found with handle call..: "+e.toString());}
    	}
    }
    @Override
	public void onClick(View v) {
    	if(MyLog.DEBUG){MyLog.d(TAG,"state is: "+v.getTag());}
    	// The id test comes first, so a root-view click, whose tag may be null, never reaches
    	// equals().
    	if (v.getId()==R.id.ButtonPlayPause && v.getTag().equals("waitingToPlay")) {              
    		startPlaying();
        }else if (v.getId()==R.id.ButtonPlayPause && v.getTag().equals("waitingToRecord")) {              
    		startRecording();
        }else if (v.getId()==R.id.ButtonPlayPause && v.getTag().equals("waitingToStopRecording")) {              
    		stopRecording();
        }else if (v.getId()==R.id.ButtonPlayPause && v.getTag().equals("waitingToStopPlaying")) {              
    		stopPlaying();
        }
    }
    
    private void startPlaying(){
       if(MyLog.DEBUG){MyLog.d(TAG,"put startplaying called");}
 
       /** Method which starts the mediaplayer to play the song */
        initializePlayer();
        try{
            startPlaying_lite();
         }
         catch(Exception e){
            if(MyLog.ERROR){MyLog.e(TAG,"Error in initializing player, fileid: "+mId);}
         }
    }
    
    private void startPlaying_lite(){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put startplayinglite called");}
        // Clears any pending tick so that only one updater chain runs.
        if(handler!=null){handler.removeCallbacksAndMessages(null);}
   	     	
    	if(mMode==GreetingPlayerMode.PLAYLIST)
    		buttonPlayPause.setImageResource(R.drawable.stop_black);
    	else
    		buttonPlayPause.setImageResource(R.drawable.icn_stop);
        buttonPlayPause.setTag("waitingToStopPlaying");
            
        mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds
        setttime(getTimeinMins(mediaFileLengthInMilliseconds));
        
        // Completion leads to onCompletion, which advances the playlist or reloads the single
        // file.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        if(mAud != null)
        	mAud.setToSpeaker(); //default to speaker
        if(listener!=null)
            listener.onPlayStart();
        
        primarySeekBarProgressUpdater(PLAY);
    }
    
    private AudioController mAud = null;
    
    /**
     * With force true, as used by stopAllStuff, the icon is left unchanged, but the tag, the track
     * reset and onPlayStop still happen.
     */
    private void stopPlaying(boolean force){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put stopplaying called");}
    	if(handler!=null){handler.removeCallbacksAndMessages(null);}
    	
    	mPlayListTrack=0; //reset track
    	if(!force){
    		if(mMode==GreetingPlayerMode.PLAYLIST)
    			buttonPlayPause.setImageResource(R.drawable.play_black);
    		else
    			buttonPlayPause.setImageResource(R.drawable.icn_play);
    	}
        buttonPlayPause.setTag("waitingToPlay");
            
        try{
            // stop() is called only while playing, and any exception from it is caught.
            if(mediaPlayer!=null && mediaPlayer.isPlaying())
                mediaPlayer.stop();
        }catch(Exception e){
            if(MyLog.DEBUG){MyLog.d(TAG,"MediaPlayer Stop exception::"+e.toString());}
        }
        if(listener!=null)
            listener.onPlayStop();
    }
    
    private void startRecording() {
    	if(MyLog.DEBUG){MyLog.d(TAG,"put startrecording called");}
    	if(handler!=null){handler.removeCallbacksAndMessages(null);}
    	
    	if(MyLog.DEBUG){MyLog.d(TAG,"swap file path: "+mGet.getCompleteFilePath());}
        mediaRecorder = new MediaRecorder();
        try{
	        // Any existing file at the output path is deleted before a new recording is written
	        // there.
	        File f = new File(mGet.getCompleteFilePath());
	        if(MyLog.DEBUG){MyLog.d(TAG,"swap file exists: "+f.exists());}
	        if(f.exists()){
	        	f.delete();
	        }
	        if(MyLog.DEBUG){MyLog.d(TAG,"swap file exists post delete: "+f.exists());}
        }catch(Exception e){
        	if(MyLog.ERROR){MyLog.e(TAG,"Exception deleting file.."+e.toString());}
        }
        // The clock starts before prepare(), so the time prepare takes counts toward the recording
        // limit.
        recordRefTimer = System.currentTimeMillis();
    	if(mMode == GreetingPlayerMode.PLAYLIST)
    		buttonPlayPause.setImageResource(R.drawable.stop_black);
    	else
    		buttonPlayPause.setImageResource(R.drawable.icn_stop);
        buttonPlayPause.setTag("waitingToStopRecording");
        
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, all before prepare().
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setOutputFile(mGet.getCompleteFilePath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    
        setttime(getTimeinMins(m_iGreetingLengthMillis));
        
        try {
        	mediaRecorder.prepare();
        	mediaRecorder.start();
	        if(listener!=null)
	        	 listener.onRecordStart();
	        
	        // The updater starts only if prepare and start succeed; a failure is just logged.
	        primarySeekBarProgressUpdater(RECORD);
        } catch (IOException e) {
        	if(MyLog.DEBUG){MyLog.d(TAG, "prepare() failed"+e.toString());}
        } catch(Exception e){
        	if(MyLog.DEBUG){MyLog.d(TAG, "prepare() failed"+e.toString());}
        }
    }
   
    /**
     * Releases the recorder and clears the times; force suppresses the icon change and the
     * onRecordComplete callback.
     */
    private void stopRecording(boolean force){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put stoprecording called");}
    	if(handler!=null){handler.removeCallbacksAndMessages(null);}
    	
        buttonPlayPause.setTag("waitingToPlay");
        if(!force){
        	if(mMode==GreetingPlayerMode.PLAYLIST)
        		buttonPlayPause.setImageResource(R.drawable.play_black);
        	else
        		buttonPlayPause.setImageResource(R.drawable.icn_play);	
        }
           
        try{
        	if(mediaRecorder!=null){
	            mediaRecorder.reset();
	            mediaRecorder.release();
	            mediaRecorder = null;
        	}
        }catch(Exception e){
        	if(MyLog.ERROR){MyLog.e(TAG,"MediaRecord release failed"+e.toString());}
        }

        resetTimes();
        if(listener!=null && !force){
            listener.onRecordComplete();
        }
    }
    
    private void stopRecording(){
    	stopRecording(false);
    }
    
    private void stopPlaying(){
    	stopPlaying(false);
    }
    
    /**
     * Used when no file exists for the id and after a discard; it uses the same record icon in
     * both modes.
     */
    private void setRecordMode(){
    	//delete original file
    	if(MyLog.DEBUG){MyLog.d(TAG,"put setrecord called");}
         try{
             File f = new File(mGet.getCompleteFilePath());
             if(f.exists()){
             	f.delete();
             }
         }catch(Exception e){
         	if(MyLog.ERROR){MyLog.e(TAG,"Exception deleting file.."+e.toString());}
         }
         buttonPlayPause.setImageResource(R.drawable.icn_rec);
         buttonPlayPause.setTag("waitingToRecord");
         setttime(getTimeinMins(m_iGreetingLengthMillis));
         if(listener!=null)
 			listener.onStartMode(RECORD);
         resetTimes();
    }
    
    private void cleanUpFiles(){
    	mediaFileCleanup(mGet.getMediaFilesMatching(mId));
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the seek bar handle the touch as it normally would.
		if(v.getId()==R.id.seekBar){
		}
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		//reset tracks
		if(MyLog.DEBUG){MyLog.d(TAG,"put oncomplete called");}
		if(mMode == GreetingPlayerMode.PLAYLIST){
			
			// Advances while a next track remains. After the last track it reloads the first
			// track without playing.
			if(mPlayListTrack+1 < mPlaylist.size()){
				mPlayListTrack++;
				// The completed player is reset to idle so that putMediaFile can set the next
				// track's data source on it.
				mp.reset();
				putMediaFile(mPlaylist.get(mPlayListTrack).greetingFileName, true);
			}else{
				mPlayListTrack=0;
				initializePlayer();
			}
			
		}else if(mMode == GreetingPlayerMode.PLAYRECORD){
			// Reloads the same file so it can be replayed; putMediaFile raises onStartMode(PLAY)
			// again.
			initializePlayer();
		}
		
	}

	/**
	 * Each resource is released in turn; a failing stop() is caught on its own so that reset and
	 * release still run.
	 */
	public void close(){
		if(MyLog.DEBUG){MyLog.d(TAG,"close called");}
		try{
	        if(handler!=null){handler.removeCallbacksAndMessages(null);}
	        if(mGet != null)
	        	mGet.close();
	        if(mediaRecorder!=null){
	        	try{
	        		mediaRecorder.reset();
	        		mediaRecorder.release();
	        	}catch(Exception e){
	        		if(MyLog.DEBUG){MyLog.d(TAG,"exception while recorder release close(): "+e.toString());}
	        	}
	        	mediaRecorder = null;
	        }
	        if(mediaPlayer!=null){
	        	try{
	        		mediaPlayer.stop();
	        	}catch(Exception e){
	        		if(MyLog.DEBUG){MyLog.d(TAG,"exception while stop close(): "+e.toString());}
	        	}
	        	mediaPlayer.reset();
	        	mediaPlayer.release();
	        }
	        if(seekBarProgress != null){
	        	seekBarProgress.setProgress(0);
	        	seekBarProgress.setSecondaryProgress(0);
	        }
	        if(mAud != null)
	        	mAud.close();
		}catch(Exception e){
			if(MyLog.DEBUG){MyLog.d(TAG,"exception while close(): "+e.toString());}
		}
	}
	public void close(boolean force){
		if(MyLog.DEBUG){MyLog.d(TAG,"close called: force: "+force);}
		// After a full close, only playlist mode restores the play icon.
		close();
		if(buttonPlayPause != null){
			if(mMode==GreetingPlayerMode.PLAYLIST)
				buttonPlayPause.setImageResource(R.drawable.play_black);
		}
	}
	
	private void stopAllStuff(){
		if(MyLog.DEBUG){MyLog.d(TAG,"put stopallstuff called");}
    	// Each stop has its own try block, so a failure while stopping the recorder does not skip
    	// stopping the player.
    	try{
    		stopRecording(true);
    	}catch(Exception e){
    		if(MyLog.ERROR){MyLog.e(TAG,"MediaRecorder Stop ALL exception::"+e.toString());}
    	}
         
        try{	
    		stopPlaying(true);
    	}catch(Exception e){
    		if(MyLog.ERROR){MyLog.e(TAG,"MediaPlayer Stop ALL exception::"+e.toString());}
    	}
	}
    public void mediaFileCleanup(ArrayList<String> currActivities){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put mediacleanup called");}
        if(mGet!=null)
        	mGet.mediaCleanup(currActivities);
    }
    
    private void resetTimes(){
    	if(MyLog.DEBUG){MyLog.d(TAG,"put resettimes called");}
    	setctime(getTimeinMins(0));
    	if(seekBarProgress !=null){
        	seekBarProgress.setProgress(0);
        }
    }
    
    /**
     * Example: 125000 ms gives 125 s, which is 2 min 5 s, shown as "02:05"; minutes are not
     * capped, so 6000000 ms gives "100:00".
     */
    private String getTimeinMins(long time){
    	//could be advanced and reduced to day/hr/min/sec
    	long sec_tot = time/1000;
    	long min = sec_tot/60;
    	long sec = sec_tot%60;
    	return (min<10 ? "0"+min : min )+":"+(sec<10 ? "0"+sec : sec);
    }
    
    private void setctime(String t){
    	if(currTime!=null)
    		currTime.setText(t);
    }
    
    private void setttime(String t){
    	if(totTime!=null)
    		totTime.setText(t);
    }
    

	@Override
	public void discardMedia() {
		if(MyLog.DEBUG){MyLog.d(TAG,"put discard called");}
		stopAllStuff();
		// Deletes the current media through MediaGetter, then returns the control to record mode.
		mGet.deleteCurrent();
        setRecordMode();
	}

	@Override
	public void cancelMedia() {
		if(MyLog.DEBUG){MyLog.d(TAG,"put cancel called");}
		stopAllStuff();
		if(mMode == GreetingPlayerMode.PLAYRECORD)
			mGet.close();
	}

	@Override
	public String saveMedia() {
		//save changes to file
		if(MyLog.DEBUG){MyLog.d(TAG,"put save called");}
		stopAllStuff();
		if(mMode == GreetingPlayerMode.PLAYRECORD)
			mGet.commitChanges();
		// In playlist mode no commit happens and the empty mId is returned.
		return mId;
	}

	@Override
	public void loadMedia() {
		// Rebuilds views, listeners and the player; for the playlist constructor this is the first
		// wiring.
		initialize();
	}
	
    
}
