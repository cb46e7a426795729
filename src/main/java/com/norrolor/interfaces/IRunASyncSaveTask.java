/*
 * Three callbacks for a background save: a pre-step, a background step returning success, and a
 * post-step taking a success flag.
 */
package com.norrolor.interfaces;

public interface IRunASyncSaveTask
{
	public boolean IRunASyncSaveTask_doInBackground();
	public void IRunASyncSaveTask_onPreExcecute();
	public void IRunASyncSaveTask_onPostExcecute(boolean bSuccess);
}
