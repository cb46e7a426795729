/*
 * Blanks and restores the screen in response to proximity readings by overriding the window's
 * brightness rather than the device power state. The constructor creates a ProximityTracker with
 * this instance as its listener, obtains a keyguard lock and registers a screen on/off receiver.
 * initialize starts the tracker and close undoes these steps. A very-near reading darkens the
 * screen in the way chosen by setAction. Any other reading restores system brightness, reacquires
 * the shared wake lock through WakeController and disables the keyguard.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.norrolor.utils.MyLog;

/**
 * Class responsible for controlling the display functions. - Proximity
 *         sensor - Screen brightness.
 */

public class DisplayController implements ProximityTracker.IProximityTracker {

	private static final String log_tag = "DisplayController";
	private WindowManager.LayoutParams mLayoutParams;
	private Window mWindow;

	/**
	 * Ways proximityChangeEvent can darken the screen on a very-near reading; mAction starts as
	 * the delayed one.
	 */
	public static enum Action {
		PROXIMITY_SCREEN_OFF,
		PROXIMITY_PROGRESSIVE_SCREEN_OFF,
		PROXIMITY_DELAYED_SCREEN_OFF
	}

	private static final int DELAY = 100;
	private static final float PROGRESSIVE_DECREMENT = 0.01f;
	private static final int PROGRESSIVE_DELAY = 20;// ms

	/**
	 * Only logs screen on and off broadcasts and changes no state.
	 */
	public class ScrRecv extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if(MyLog.INFO){
					MyLog.i(log_tag, "Screen OFF");
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if(MyLog.INFO){
					MyLog.i(log_tag, "Screen ON");
				}
			}
		}
	}

	private float mPrevBrightness = 0f;
	private Context mCtx;
	private ProximityTracker mProx;
	private Action mAction = Action.PROXIMITY_DELAYED_SCREEN_OFF;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private KeyguardManager mKeyguardManager;
	private BroadcastReceiver mReceiver;

	public DisplayController(Context ctx, Window window) {
		mCtx = ctx;
		mWindow = window;
		mLayoutParams = mWindow.getAttributes();
		
		mProx = new ProximityTracker(mCtx,this);
		mKeyguardManager = (KeyguardManager) mCtx.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("TAG");
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScrRecv();
		// Registered here and unregistered in close, which clears mReceiver so that a second
		// close, such as the one from finalize, skips the unregister call.
		mCtx.registerReceiver(mReceiver, filter);
	}

	private PowerManager getPwr() {
		return (PowerManager) mCtx
				.getSystemService(Context.POWER_SERVICE);
	}

	private PowerManager.WakeLock mScreenLock;
	private PowerManager.WakeLock mNewLock;
	

	/**
	 * Rereads the window attributes into mLayoutParams on every call. turnScreenOFF and
	 * progressiveScreenOFF rely on this side effect before they write through the cached field.
	 */
	private WindowManager.LayoutParams getLayoutParams() {
		return mLayoutParams = mWindow.getAttributes();
	}

	public void setAction(Action action) {
		mAction = action;
	}

	public void initialize() {
		mProx.initialize();
		printLog("initialize");
	}

	public void restore() {
		turnScreenON();
	}

	public void close() {
		mProx.close();
		restore();
		WakeController.releaseStaticLock(mCtx);
		mKeyguardLock.reenableKeyguard();
		if (mReceiver != null) {
			mCtx.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void finalize() {
		close();
	}

	/**
	 * Lowers brightness by 0.01 every 20 ms until the power manager reports the screen off or
	 * brightness reaches zero. For
	 * example, starting at 1.0 takes about 100 steps, roughly 2 s. The Handler binds to the
	 * calling thread, which needs a Looper.
	 */
	public void progressiveScreenOFF() {
		printLog("progressiveOFF");
		if (!isScreenOFF()) {

			// A negative value means no override is in effect, so the fade starts from full
			// brightness, 1.0.
			if (getLayoutParams().screenBrightness < 0f) {
				mLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			}
			mLayoutParams.screenBrightness -= PROGRESSIVE_DECREMENT;
			// For example, at 0.01 the decrement gives 0.0, so the screen is turned off here
			// instead of another step being posted.
			if (mLayoutParams.screenBrightness <= 0f) {
				turnScreenOFF();
				return;
			}

			mWindow.setAttributes(mLayoutParams);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressiveScreenOFF();
				}
			}, PROGRESSIVE_DELAY);
		}
	}

	public void turnScreenON() {
		if (MyLog.ERROR) {
			MyLog.e(log_tag, "Turn ON started");
		}
		WakeController.acquireStaticLock(mCtx);
		mKeyguardLock.disableKeyguard();
		// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting instead of a fixed
		// level.
		mLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		mWindow.setAttributes(mLayoutParams);
	}

	public void turnScreenOFF() {
		printLog("turn screen OFF");
		// The wake lock is released even if the screen is already off. Brightness is forced to 0
		// only while the power manager reports the screen on.
		WakeController.releaseStaticLock(mCtx);
		if(MyLog.INFO){
			MyLog.i(log_tag, "Turn OFF started");
		}
		if (!isScreenOFF()) {
			
			getLayoutParams().screenBrightness = 0f;
			mWindow.setAttributes(mLayoutParams);
		}
	}

	public void delayedTurnScreenOFF() {
		printLog("delayed OFF");
		if(MyLog.INFO){
			MyLog.i(log_tag, "delayed Turn OFF started");
		}
		// The Handler needs a Looper on the calling thread and runs turnScreenOFF there 100 ms
		// later. Nothing cancels it if a far reading arrives first.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				turnScreenOFF();
			}
		}, DELAY);
	}

	private boolean isScreenOFF() {
		return !getPwr().isScreenOn();
	}

	@Override
	public void proximityVeryNearEvent() {
		turnScreenOFF();
	}

	@Override
	public void proximityNearEvent() {
	}

	@Override
	public void proximityFarEvent() {
		turnScreenON();
	}

	@Override
	public void proximityUnrelaibleEvent() {}

	@Override
	public void proximityChangeEvent(ProximityTracker.ProximityType type) {
		printLog("proximityChangedEvent type="+type);
		// Any type other than VERY_NEAR, including a near reading, turns the screen back on.
		if(type==ProximityTracker.ProximityType.VERY_NEAR){
			if(mAction==Action.PROXIMITY_SCREEN_OFF){
				turnScreenOFF();
			}else if(mAction == Action.PROXIMITY_DELAYED_SCREEN_OFF){
				delayedTurnScreenOFF();
			}else if(mAction == Action.PROXIMITY_PROGRESSIVE_SCREEN_OFF){
				progressiveScreenOFF();
			}
		}else{
			turnScreenON();
		}
		
	}    
	
	private void printLog(String caller){
		if(MyLog.INFO){
			MyLog.i(log_tag, new StringBuilder().append(caller).append(":::\n")
				.append("Current Brightness: ").append(getLayoutParams().screenBrightness).append("\n")
				.append("Stored Brightness: ").append(mPrevBrightness).append("\n")
				.append("Screen State: ").append(isScreenOFF()).toString());
		}
	}
}
