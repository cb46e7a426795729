/*
 * Three callbacks for a background load: a pre-step, a background step returning success, and a
 * post-step taking a success flag.
 */
package com.norrolor.interfaces;

public interface IRunASyncLoadTask
{
	public boolean IRunASyncLoadTask_doInBackground();
	public void IRunASyncLoadTask_onPreExcecute();
	public void IRunASyncLoadTask_onPostExcecute(boolean bSuccess);
}
