/*
 * Contract with runAsync, which returns a success flag, and done, which takes one.
 */
package com.norrolor.android.cimvvm.util;

public interface IRunAsync {
	boolean runAsync();
	void done(boolean success);
}
