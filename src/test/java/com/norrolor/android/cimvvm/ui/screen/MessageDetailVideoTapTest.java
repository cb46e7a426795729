package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video message's player surface: a single tap brings back the play button, a double tap
 * switches between the normal and the stretched video size.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailVideoTapTest
{
	private static final String HANDLE = "5555550123";
	private static final String PIN = "1234";
	private static final String VIDEO_MSG_ID = "1001.3";

	private AppRunner m_runner;
	private Activity m_activity;
	private View m_svVideo;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, PIN);
		DBHelper dbHelper = DBHelper.getInstance(m_runner.m_app);
		dbHelper.open();
		// Fetching from the server creates the row for the video message.
		assertTrue(VmUtils.fetchMsgList_NO_UI(m_runner.m_app, dbHelper, false));
		Cursor cMesg = dbHelper.fetchMsgByMsgId(VIDEO_MSG_ID);
		assertTrue(cMesg.moveToFirst());
		long lRowId = cMesg.getLong(cMesg.getColumnIndex("_id"));
		cMesg.close();

		Intent intent = new Intent(m_runner.m_app, MessageDetailActivity.class);
		intent.putExtra("_id", lRowId);
		m_activity = m_runner.show(intent);
		m_svVideo = m_activity.findViewById(R.id.video_inside_player);
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	/** Sends a finger down and up at the given time onto the video surface. */
	private void tap(long lTime)
	{
		m_svVideo.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The finger lifts 50 ms after it touches down, short enough to count as a tap.
		m_svVideo.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private void doubleTap() throws Exception
	{
		long lNow = SystemClock.uptimeMillis();
		tap(lNow);
		// The second tap comes 150 ms after the first, inside the double-tap timeout (300 ms by
		// default), so the two count as one double tap.
		tap(lNow + 150);
		// Waits past the timeout so nothing is left pending from the gesture.
		m_runner.idle(ViewConfiguration.getDoubleTapTimeout() + 100);
	}

	@Test
	public void singleTapShowsThePlayButton() throws Exception
	{
		View play = m_activity.findViewById(R.id.play_btn);
		play.setVisibility(View.GONE); // as while the video plays
		tap(SystemClock.uptimeMillis());
		assertEquals(View.GONE, play.getVisibility()); // a double tap might still follow
		// A single tap is only confirmed once the double-tap timeout has run out.
		m_runner.idle(ViewConfiguration.getDoubleTapTimeout() + 100);
		assertEquals(View.VISIBLE, play.getVisibility());
	}

	@Test
	public void doubleTapTogglesStretchedVideo() throws Exception
	{
		int iScreenWidth = m_activity.getWindowManager().getDefaultDisplay().getWidth();
		doubleTap();
		// The stretched size fills the screen width; the normal size is narrower.
		assertEquals(iScreenWidth, m_svVideo.getLayoutParams().width);
		doubleTap();
		assertTrue(m_svVideo.getLayoutParams().width < iScreenWidth);
	}
}
