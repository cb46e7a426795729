/*
 * Records microphone audio to one file under external storage and plays it back from that same
 * file; the path is fixed when the object is built. Each start call puts a new player or recorder
 * in its field, and the matching stop call releases it and sets the field to null, so a stop needs
 * a start before it.
 */
package com.norrolor.android.cimvvm.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.norrolor.utils.MyLog;

import java.io.IOException;

public class MediaManager {
	private static final String LOG_TAG = "MedMngr";
	private String msFileName = null;

	MediaPlayer mPlayer = null;
	MediaRecorder mRecorder = null;
	
	/**
	 * Plays and records the named file in the external storage directory.
	 */
	public MediaManager(String sFileName) {
		msFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For a name of greeting.3gp the path is the storage root plus /greeting.3gp; nothing
		// checks that the file exists.
		msFileName += "/" + sFileName;
	}
	
	public String sGetFileName(){
		return msFileName;
	}

	public boolean startPlaying() {
		boolean bRet = true;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(msFileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			MyLog.e(LOG_TAG, "prepare() failed");
			bRet = false;
		}
	    return bRet;
	}

	public boolean startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.reset();
		// The setters follow MediaRecorder's required order: audio source, then output format,
		// then encoder and output file, then prepare, then start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(msFileName);

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			MyLog.e(LOG_TAG, "prepare() failed");
			return false;
		}

		mRecorder.start();
		return true;
	}

	public void stopRecording() {
		// Needs a successful startRecording first; the field is null afterwards, so a second call
		// in a row throws NullPointerException.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
	}

	public void stopPlaying() {
		mPlayer.release();
		mPlayer = null;
	}
}
