package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.media.AudioManager;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Switches audio output between speakerphone and earpiece and restores the earlier output on
 * close().
 */
public class AudioController 
{
	public static final String key_speaker = "Speakerphone";
	public static final String key_phone_earpiece = "Phone Earpiece";
	public static final String key_wired_headset = "Wired Headset";
	public static final String key_bluetooth = "Bluetooth";
	/**
	 * Compulsory interface implementation. All the key codes defined in this
	 * module should be sent to the onAudioSwitch method
	 */
	public interface AudioControlListener {
		public void onAudioSwitch(String selected);
	}

	private Context mCtx;
	private AudioManager mAud;
	private static final String log_tag = "AudioService";
	private static final String default_device = key_speaker;
	private String key_current = ""; // val by default
	private String key_backedup=""; // val to track the previous state
	private int key_mode_backedup=-1;
	private String key_preferred = ""; // val to track the preferences set in
										// properties
	
	/**
	 * Construct the instance and get the audio manager
	 * 
	 * @param ctx
	 */
	public AudioController(Context ctx) {
		mCtx = ctx;
		mAud = (AudioManager)mCtx.getSystemService(Context.AUDIO_SERVICE);
		
	}

	/***
	 * Initiate the controls
	 */
	public String Start() {
		if(MyLog.INFO){
			MyLog.i(log_tag, "Start called:::");
		}
		// backup the previous audio state
		try {
			key_backedup = getCurrentSetting();
			key_mode_backedup = mAud.getMode();

			key_preferred = TPSVMPreference.getAudioOut(mCtx);
			if(MyLog.INFO){
				MyLog.i(log_tag, "Preferred key is: " + key_preferred);
			}
			if (MyUtils.isEmpty(key_preferred))
				key_preferred = default_device;
			
			processSwitch(key_preferred, false);
		} catch (Exception e) {
			if(MyLog.ERROR){
				MyLog.e(log_tag, "Exception in start: " + e.toString());
			}
		}
		return key_preferred;
	}

	/**
	 * Only the speakerphone is detected. Wired headset or Bluetooth output is reported as the
	 * earpiece.
	 */
	private String getCurrentSetting() {
		String retval = key_phone_earpiece;
		if (mAud.isSpeakerphoneOn()) {
			retval = key_speaker;
		}
		if(MyLog.INFO){
			MyLog.i(log_tag, "current settting is: "+retval);
		}
		return retval;
	}

	/**
	 * When isRevert is true the stored preference is not written, so restoring on close keeps the
	 * user's choice. Keys other than speaker and earpiece change nothing, and key_current keeps
	 * its old value.
	 */
	private void processSwitch(String key, boolean isRevert) {

		if(MyLog.INFO){
			MyLog.i(log_tag, "AudioControl Switch called: " + key);
		}
		if (key_speaker.equals(key)) {
			mAud.setSpeakerphoneOn(true);
			mAud.setMode(AudioManager.MODE_NORMAL);
			key_current = key;
			if (!isRevert)
				TPSVMPreference.setAudioOut(mCtx, key);
		} else if (key_phone_earpiece.equals(key)) {
			mAud.setBluetoothScoOn(false);
			mAud.setWiredHeadsetOn(false);
			mAud.setSpeakerphoneOn(false);
			mAud.setSpeakerphoneOn(false);
			key_current = key;
			if (!isRevert)
				TPSVMPreference.setAudioOut(mCtx, key);
		}
	}

	/**
	 * get current audio device
	 * 
	 * @return the current audio device key
	 */
	public String getCurrentAudioDevice() {
		String retval = getCurrentSetting();
		if (MyLog.DEBUG) {
			MyLog.e(log_tag, "Get current sett: "+retval);
		}
		return retval;
	}

	/**
	 * Set to speaker
	 */
	public void setToSpeaker() {
		// Does not update key_current or the stored preference, so a later toggleAudio() works
		// from the old key.
		mAud.setSpeakerphoneOn(true);
	}

	/**
	 * Toggle the audio
	 */
	public String toggleAudio() {
		if(MyLog.INFO){
			MyLog.i(log_tag, "TOggle called:::");
		}
		String retval;
		if (MyUtils.isEqual(key_current, key_phone_earpiece)) {
			processSwitch(key_speaker, false);
			retval = key_speaker;
		} else {
			processSwitch(key_phone_earpiece, false);
			retval = key_phone_earpiece;
		}
		return retval;
	}

	/**
	 * Close the control
	 */
	public void close() {
		if(MyLog.INFO){
			MyLog.i(log_tag, "CLose called:::");
		}
		// key_backedup is empty if Start() never ran, and then processSwitch does nothing.
		processSwitch(key_backedup, true);
		// restore the speaker phone mode
		mAud.setMode(key_mode_backedup);
	}
}
