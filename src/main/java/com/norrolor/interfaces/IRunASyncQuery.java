/*
 * Three callbacks for a background query: a pre-step, a background step returning success, and a
 * post-step taking a flag.
 */
package com.norrolor.interfaces;

public interface IRunASyncQuery
{
	public boolean IRunASyncQuery_doInBackground();
	public void IRunASyncQuery_onPreExcecute();
	public void IRunASyncQuery_onPostExcecute(boolean bSuccess);
}
