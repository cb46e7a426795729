/*
 * Callback contract that receives a request code, a result code and a result Intent.
 */
package com.norrolor.android.cimvvm.util;

import android.content.Intent;

public interface IFinishResultListener {
	public void onFinishResult(int targetRequestCode, int resultCode, Intent data);
}
