package com.norrolor.android.cimvvm.ui.component;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.norrolor.utils.MyLog;

/**
 * Touch listener for the detail screens (mode CvConstants.GESTURES_MESSAGE_DETAIL_ACTIVITY or
 * GESTURES_GROUP_DETAIL_ACTIVITY): a left-to-right swipe does what the screen's back does.
 */
public class SwipeGesturesComponent implements View.OnTouchListener
{
	private static final String TAG = "SwipeGestures";

	/**
	 * Distances are in pixels and the velocity is in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Activity m_activity = null;
	private int m_iMode = 0;
	private GestureDetector m_gestureDetector = null;

	/** Creates the listener for the given screen and mode. */
	public SwipeGesturesComponent(Activity activity, int iMode)
	{
		m_activity = activity;
		m_iMode = iMode;
		m_gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent event)
			{
				// Claiming the down keeps the rest of the gesture coming to the detector, so a
				// fling can be recognised.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float fVelocityX, float fVelocityY)
			{
				// e1 is null when the detector did not see the down of this gesture.
				if (e1 == null || e2 == null)
				{
					return false;
				}
				// A move that drifts more than 250 pixels vertically is not a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				{
					return false;
				}
				// Only a left-to-right swipe counts. For example, a move from x=50 to x=200 is 150
				// pixels, which is past the 120-pixel minimum. A right-to-left swipe returns
				// false.
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(fVelocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					if (MyLog.DEBUG) MyLog.d(TAG, "onFling:left to right, back, mode=" + m_iMode);
					m_activity.onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The detector sees every touch, lists included, so a swipe over a list still goes back.
		boolean bHandled = m_gestureDetector.onTouchEvent(event);
		// A list keeps its own scrolling and item clicks, so its touches are only watched
		if (v instanceof AbsListView)
		{
			return false;
		}
		return bHandled;
	}
}
