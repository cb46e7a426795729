package com.norrolor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.receiver.VmlGcmBroadcastReceiver;
import com.norrolor.android.cimvvm.service.VmlGcmIntentService;
import com.norrolor.utils.MyLog;

/**
 * A push through VmlGcmBroadcastReceiver is run in VmlGcmIntentService: a debug push's level is
 * stored by the app and turns the local logs on in the base.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmPushPathTest
{
	@Test
	public void debugPushReachesOnMessage()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Starting with local logs off makes the last assert show that the push turned them on.
		MyLog.setEnableLocalLogs(false);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setClass(app, VmlGcmBroadcastReceiver.class);
		push.putExtra("mt", "debug");
		push.putExtra("loglevel", "3");
		app.sendOrderedBroadcast(push, null);
		// Running the main looper delivers the broadcast, so the receiver starts the service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VmlGcmIntentService.class.getName(), started.getComponent().getClassName());
		// Started services are not run by Robolectric, so the work is called directly.
		Robolectric.buildService(VmlGcmIntentService.class, started).create().get().onHandleIntent(started);

		assertEquals(3, TPSVMPreference.getDebugLevel(app));
		assertTrue(MyLog.getEnableLocalLogs());
	}
}
