package com.norrolor.android.cimvvm;

import android.app.Activity;

import com.norrolor.android.cimvvm.ui.screen.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (not a test of a job): run with
 * mvn -q test -Dtest=Launcher [-Dport=N] [-Duser=HANDLE -Dpin=PIN]
 * It starts the stand-in server, launches the app and prints the screen that comes up; with a
 * user and PIN it logs in on the login screen and prints the screen after it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void launch() throws Exception
	{
		// With no -Dport given, port 0 is passed on.
		AppRunner runner = new AppRunner(Integer.getInteger("port", 0));
		Activity activity = runner.launch();
		String sUser = System.getProperty("user");
		// Logging in only happens when launch stops on the login screen and a user was given. The
		// PIN defaults to "".
		if (activity instanceof LoginActivity && sUser != null)
		{
			print(activity);
			activity = runner.logIn(sUser, System.getProperty("pin", ""));
		}
		print(activity);
		// Stopping the server frees its port before the run ends.
		runner.m_server.stop();
	}

	private static void print(Activity activity)
	{
		System.out.println("== " + activity.getClass().getSimpleName() + " (server on 127.0.0.1)");
		System.out.println(AppRunner.visibleTexts(activity.getWindow().getDecorView()));
	}
}
