/*
 * Lifecycle commands a host sends: load, save, cancel, discard.
 */
package com.norrolor.android.cimvvm.ui.component;

public interface GreetingPlayerRoutines {
	void loadMedia();
	String saveMedia();
	void cancelMedia();
	void discardMedia();
}
