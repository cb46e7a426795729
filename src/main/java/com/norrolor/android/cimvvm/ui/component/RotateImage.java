package com.norrolor.android.cimvvm.ui.component;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norrolor.utils.MyLog;

/**
 * Sets the avatar image of a contact or group view.
 */
public class RotateImage
{
	private static final String TAG = "RotateImage";

	/** Sets the given bitmap as the view's image. */
	public void setRotateImage(ImageView ivImage, Bitmap bmImage)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "setRotateImage:bitmap");
		// The bitmap is set as given, with no transformation.
		ivImage.setImageBitmap(bmImage);
	}

	/** Sets the given drawable resource as the view's image. */
	public void setRotateImage(ImageView ivImage, int iResId)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "setRotateImage:resId=" + iResId);
		// The resource is set as given, with no transformation.
		ivImage.setImageResource(iResId);
	}
}
