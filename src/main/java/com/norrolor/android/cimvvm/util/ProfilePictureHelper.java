package com.norrolor.android.cimvvm.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Runs pick-or-capture, then an optional crop, and reports the bitmap or a cancellation to the
 * IProfilePicture callback.
 */
public class ProfilePictureHelper implements IFinishResultListener {
    /**
     * These request codes tell onFinishResult which activity returned.
     */
    private static final int REQUEST_CAPTURE = 566;
    private static final int REQUEST_CROP = 567;
    private static final String tag = "profpic";
    private static final int WIDTH = 256;
    private static final int HEIGHT = 256;

    private Activity activity;
    private IProfilePicture profilePicture;
    private Context context;
    private Uri image;

    /**
     * The state is static, so it is shared by every instance. Each constructor resets it to NONE.
     */
    private static State state = State.NONE;

    /**
     * Wrapper class for abstracting a function after finishing for either crop or camera
     */
    public interface IProfilePicture {
        /**
         * finishedProfilePicture method
         *
         * @param bmBitmap  product of completed operation
         */
        void finishedProfilePicture(Bitmap bmBitmap);

        /**
         * In case the user cancelled the operation
         */
        void cancelledProfilePicture();
    }

    /***
     * Constructor for ProfilePictureHelper
     * @param activity  the activity
     * @param profilePicture to execute after completion
     */
    public ProfilePictureHelper(Activity activity, IProfilePicture profilePicture) {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "onfinish:: :create");
        this.activity = activity;
        this.context = activity;
        this.profilePicture = profilePicture;
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "constructor");
        state = State.NONE;
    }

    /**
     * execution of the component, it gets the camera running
     */
    public void execute() {
        if (!isAvailable()) {
            AndroidUtils.showGenericDialog(activity, "Feature not available", "Make sure your device has an SD Card and " +
                    "that it is not connected to a computer", false);
        } else {
            executeCapture();
        }
    }

    /**
     * Returns boolean stating whether the software functionality is available
     * @return  boolean true if available, else false
     */
    private boolean isAvailable() {
        // Capture needs mounted external storage, because the output image is inserted into
        // external MediaStore.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * returns boolean true if the thing you are trying to do is available on the system
     */
    public boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY counts only activities that can handle an implicit launch.
        return resolveInfo.size() > 0;
    }

    /**
     * returns boolean true if the thing you are trying to do is available on the system
     */
    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Method capture is available, executes the camera capture intent for profile picture
     */
    private void executeCapture() {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, " into cappture");
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String pickTitle = "Select or take a new Picture"; // Or get from strings.xml
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

        // Add the camera options.
        Intent[] intentList = new Intent[]{takePhotoIntent};

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList);
        // getTempUri inserts a MediaStore row and also stores its Uri in image as a side effect.
        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());

        try {
            activity.startActivityForResult(chooserIntent, REQUEST_CAPTURE);
        } catch (Exception e) {
            if (MyLog.ERROR) MyLog.e(tag, "Exception while attach intent: " + e.getMessage());
            AndroidUtils.showToastMsg(context, "Couldn't start the camera, please make sure your phone is " +
                    "not plugged into the computer");
        }
    }

    /**
     * check to see whether crop activity is available on the system
     * @return boolean true if it is available on the system
     */
    private boolean isExecuteCropAvailable() {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "isCropAvail");
        Intent intent;
        boolean isIntentavail;

        // These extras must match executeCrop, so the check tests the same intent that will be
        // launched. The crop is square (1:1) and 96x96, and return-data puts the bitmap into the
        // "data" extra.
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(image, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        try {
            isIntentavail = this.isIntentAvailable(this.context, intent);
        } catch(Exception e) {
            if (MyLog.ERROR) MyLog.e(tag, "isCropAvail failed   e="+e.getMessage());
            isIntentavail = false;
        }
        return isIntentavail;
    }


    /**
     * executed, launches the cropping intent
     */
    private void executeCrop() {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, " into crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(image, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            if (MyLog.ERROR) MyLog.e(tag, "Exception while attach intent: " + e.getMessage());
            AndroidUtils.showToastMsg(context, "Couldn't start the camera, please make sure your phone is " +
                    "not plugged into the computer");
        }
    }

    /**
     * method creates a temporary uri for capture and stored in file names PROF_000000.jpg
     * @return Uri the resulting uri of the file
     */
    private Uri getTempUri() {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, " into temp uri");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "PROF_000000.jpg");
        image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return image;
    }

    /**
     * Gets latest picture stored in device gallery
     * @return URI of the image resource from the camera, i.e. the last photo taken
     */
    private Uri getLastPic() {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Last pic start " + System.currentTimeMillis()/1000);
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.ORIENTATION
        };
        // Rows are sorted by date ascending, so after the loop path holds the most recently added
        // image.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATE_ADDED, null, MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");

        Uri path = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    path = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Last pic end " + System.currentTimeMillis()/1000);
        return path;
    }

    /**
     * called upon return from the camera activity when no image uri was passed back
     * @param wholefile - the big photo (usually from the camera)
     * @return Uri - the scaled down version returned
     */
    private Uri getTempFile(Uri wholefile) {
        // scale it down locally to a quarter of its size
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Temp file start " + System.currentTimeMillis()/1000);
        Bitmap wb = BitmapFactory.decodeFile(wholefile.getPath());
        // Each side is divided by 4. For example, 4000x3000 becomes 1000x750, a sixteenth of the
        // pixels.
        Bitmap temp = Bitmap.createScaledBitmap(wb, wb.getWidth()/4, wb.getHeight()/4, false);

        // Any previous "_temp" file is deleted before the scaled copy is written under the same
        // name.
        File f = new File(wholefile.getPath() + "_temp");
        if (f.exists()) f.delete();
        try {
            FileOutputStream out = new FileOutputStream(wholefile.getPath() + "_temp");
            // PNG is lossless, so the quality value 90 has no effect here.
            temp.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Temp file end " + System.currentTimeMillis()/1000);
        return Uri.fromFile(f);
    }

    /*
     * called upon finishing the profile camera or crop activity
     */
    @Override
    public void onFinishResult(int reqcode, int rescode, Intent intent) {
        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Onfinish called:: reqcode: " + reqcode + " rescode: " + rescode + " state: " + state);
        // A cancel, or any result without an intent, resets the flow and notifies the callback
        // whatever the request code.
        if (rescode == Activity.RESULT_CANCELED || intent == null) {
            if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Resetting state i is " + (intent == null));
            state = State.NONE;
            profilePicture.cancelledProfilePicture();
        } else if (reqcode == REQUEST_CAPTURE && state == State.NONE) {
            if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Going into crop");
            state = State.CAMERA_DONE;
            image = intent.getData();
            // When the picker returns no Uri, the newest gallery image is scaled down and used as
            // the crop source instead.
            if (image == null)
                // If no data was passed, use a scaled copy of the last picture taken
                image = getTempFile(getLastPic());
            if (isExecuteCropAvailable()) {
                executeCrop();
            } else {
                if (MyLog.ERROR) MyLog.e(tag, "Crop is not available");
                boolean bUseThumbnail = true;
                if (bUseThumbnail) {
                    try {
                        // Without a crop activity, the thumbnail in the capture result's "data"
                        // extra is used. If the extras are missing, the failure is logged and the
                        // cancelled callback fires.
                        Bitmap bmThumbnail = (Bitmap) intent.getExtras().get("data");
                        profilePicture.finishedProfilePicture(bmThumbnail);
                    } catch (Exception e) {
                        if (MyLog.ERROR_LOCAL) MyLog.le(tag, "profilepicHelper:decodeSample failed to create thumbnailutil e=" + e.toString());
                        profilePicture.cancelledProfilePicture();
                    }
                }
                state = State.NONE;
            }
        } else if (reqcode == REQUEST_CROP && state == State.CAMERA_DONE) {
            if (MyLog.ERROR_LOCAL) MyLog.le(tag, "Going into finish");
            // CROP_DONE lasts only until the callback returns. The state is then back to NONE,
            // ready for the next run.
            state = State.CROP_DONE;
            if (intent.getExtras() == null) {
                state = State.NONE;
                profilePicture.cancelledProfilePicture();
                return;
            }
            Bitmap bmCropped = intent.getExtras().getParcelable("data");
            profilePicture.finishedProfilePicture(bmCropped);
            state = State.NONE;
        }
    }

    /**
     * Local private enum for keeping track and implementing the state machine for the component
     */
    private enum State {
        NONE, CAMERA_DONE, CROP_DONE
    }

}
