/*
 * Three callbacks for a general background task: a pre-step, a background step returning success,
 * and a post-step taking a flag.
 */
package com.norrolor.interfaces;

public interface IRunASyncTask
{
	public boolean IRunASyncTask_doInBackground();
	public void IRunASyncTask_onPreExcecute();
	public void IRunASyncTask_onPostExcecute(boolean bSuccess);
}
