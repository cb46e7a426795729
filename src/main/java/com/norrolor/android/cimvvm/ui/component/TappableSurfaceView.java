package com.norrolor.android.cimvvm.ui.component;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.norrolor.utils.MyLog;

/**
 * SurfaceView that reports single taps and double taps on it to the listeners added for each.
 */
public class TappableSurfaceView extends SurfaceView
{
	private static final String TAG = "TappableSV";

	/** Called for a tap on the view. */
	public interface TapListener
	{
		/** The tap's event. */
		void onTap(MotionEvent event);
	}

	private ArrayList<TapListener> m_alTapListeners = new ArrayList<TapListener>();
	private ArrayList<TapListener> m_alDoubleTapListeners = new ArrayList<TapListener>();
	private GestureDetector m_gestureDetector = null;

	/** Constructor used when the view is inflated from a layout. */
	public TappableSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent event)
			{
				// Claiming the down is what lets the following events arrive, so taps can be
				// recognised at all.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event)
			{
				// This fires only after the double-tap timeout passes with no second tap. The
				// first tap of a double tap therefore never reaches the single-tap listeners.
				if (MyLog.DEBUG) MyLog.d(TAG, "onSingleTapConfirmed");
				// Listeners run in the order they were added. Adding or removing one from inside
				// onTap would break this iteration.
				for (TapListener listener : m_alTapListeners)
				{
					listener.onTap(event);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event)
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "onDoubleTap");
				for (TapListener listener : m_alDoubleTapListeners)
				{
					listener.onTap(event);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes only to the detector; SurfaceView's own handling is not called.
		return m_gestureDetector.onTouchEvent(event);
	}

	/** Adds a listener for single taps. */
	public void addTapListener(TapListener listener)
	{
		// Adding the same listener twice makes it run twice. A remove takes out one occurrence.
		m_alTapListeners.add(listener);
	}

	/** Removes a listener for single taps. */
	public void removeTapListener(TapListener listener)
	{
		m_alTapListeners.remove(listener);
	}

	/** Adds a listener for double taps. */
	public void addDoubleTapListener(TapListener listener)
	{
		m_alDoubleTapListeners.add(listener);
	}

	/** Removes a listener for double taps. */
	public void removeDoubleTapListener(TapListener listener)
	{
		m_alDoubleTapListeners.remove(listener);
	}
}
