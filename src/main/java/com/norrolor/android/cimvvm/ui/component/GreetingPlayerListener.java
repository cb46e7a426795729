package com.norrolor.android.cimvvm.ui.component;

public interface GreetingPlayerListener {
	/**
	 * opt is GreetingPlayer.PLAY or GreetingPlayer.RECORD.
	 */
	void onStartMode(int opt);
    void onRecordComplete(); //could be success or failure (which is transparent)
    void onRecordStart(); // indicates recorder has started
    void onPlayComplete();
    void onPlayStart();
    void onPlayStop();
}
