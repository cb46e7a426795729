/*
 * Gathers static helpers that an Android app calls with an Activity or Context. They launch system
 * screens by intent for calls, texts, mail, sharing, new contacts and photo picking. They also
 * read package, device, display and identifier data, manage files in the app's internal and
 * external cache and files directories, download URLs to bytes or files, and query the contacts
 * provider by number or URI. The only shared state is the last-error pair: setLastError and
 * clearLastError write it, and the getters read it for every caller in the process. Many helpers
 * catch their own exceptions and report failure as null, false, 0 or -1, and they log through
 * MyLog only when the matching level flag is on. The file helpers build on each other: hasFile and
 * deleteCachedFile resolve names through getFile, and the external share copies find their target
 * through getExtFile.
 */
package com.norrolor.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;

public class AndroidUtils
{
// ########################################################################
// ########################################################################
    private static final String TAG = "AndroidUtils";

// ########################################################################
// ########################################################################
// ########################################################################
// ########################################################################
    public static final int ERROR_TYPE_NETWORK = 1;
    /**
     * ERROR_TYPE_NETWORK and ERROR_TYPE_SYSTEM are the only two values interpretLastResponseCode
     * returns, so callers compare its result against these constants.
     */
    public static final int ERROR_TYPE_SYSTEM = 2;
    private static final int ERROR_TYPE_UNKNOWN = 3;

    /**
     * The last-error pair is shared by every caller in the process. setLastError overwrites both
     * fields, clearLastError resets them to null and 0, and no other method in this class writes
     * them.
     */
    private static String m_sLastErrorMsg = null;
    private static int m_nLastErrorCode = 0;

    public static final int REFRESH_RESULT_SUCCESS = 0;
    public static final int REFRESH_RESULT_FAILURE = 0;
    public static final int REFRESH_RESULT_COMM_FAILURE = 0;

// ########################################################################
// Function: dialNumber
// ########################################################################
    public static boolean dialNumber(Activity oActivity, String sNumber)
    {
        // A request code of -1 means startActivityForResult sends nothing back to
        // onActivityResult, so this overload acts like a plain startActivity.
        int nActivityRequestCode = -1;
        return dialNumber(oActivity, sNumber, nActivityRequestCode);
    }

// ########################################################################
// Returns: true if the call was attempted (no status on whether or not it
//              actually was dialed)
//          false if the number was invalid
// ########################################################################
    public static boolean dialNumber(Activity oActivity, String sNumber, int nActivityRequestCode)
    {
        // The result only reports whether the number was non-empty. An exception while starting
        // the call is logged, and the method still returns true.
        boolean bSuccess = true;
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "Calling forwardCalls");
        }
        if((sNumber == null) || (sNumber.length() == 0))
        {
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "dialNumber: invalid number");
            }
            bSuccess = false;
        }
        else
        {
            // The number goes through MyUtils.cleanPhoneNumber and is then URI-encoded. This keeps
            // any URI-reserved character, such as '#', inside the tel: URI instead of it being
            // read as a fragment marker.
            sNumber = MyUtils.cleanPhoneNumber(sNumber);
            String sEncodedUri = Uri.encode(sNumber);
            try
            {
                // ACTION_CALL places the call directly, without the dialer's confirmation screen,
                // and needs the CALL_PHONE permission. A SecurityException or a missing handler
                // lands in the catch below.
                Intent dialintent = new Intent("android.intent.action.CALL",
                                              Uri.parse("tel:" + sEncodedUri));
                oActivity.startActivityForResult(dialintent, nActivityRequestCode);
            }
            catch(Exception e)
            {
                if(MyLog.DEBUG)
                {
                    MyLog.d(TAG, "forwardCalls: call failed" + e.toString());
                }
            }
        }

        return (bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean sendSMS(Activity oActivity, String sNumber, String sMessage)
    {
        // A null number or body becomes an empty string, so the messaging app opens with blank
        // fields instead of null extras.
        if(sNumber == null)
        {
            sNumber = "";
        }
        if(sMessage == null)
        {
            sMessage = "";
        }
        boolean bSuccess = true;
        // ACTION_VIEW with the mms-sms directory type and the "address" and "sms_body" extras
        // opens a compose screen, and the user still has to press send. The true result only means
        // startActivity returned; it says nothing about delivery.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", sNumber);
        sendIntent.putExtra("sms_body", sMessage);
        sendIntent.setType("vnd.android-dir/mms-sms");
        oActivity.startActivity(sendIntent);

        return (bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean sendEmail(Activity oActivity, String sAddress, String sSubject, String sMessage)
    {
        // Subject and body are defaulted to empty strings, but the address is not defaulted.
        if(sMessage == null)
        {
            sMessage = "";
        }
        if(sSubject == null)
        {
            sSubject = "";
        }

        boolean bSuccess = true;


        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
        // one-element array. A null address is passed on as a null element.
        String[] aEmailList = {sAddress}; // to

        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
        // With the text/plain type, any app that accepts ACTION_SEND text can take the intent, not
        // only mail apps. startActivity below throws ActivityNotFoundException if no such app is
        // installed.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, sMessage);

        oActivity.startActivity(emailIntent);

        return (bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean newContact(Activity oActivity, String sName, String sNumber, int nRequestCode)
    {
        boolean bSuccess = true;
// ACTION_INSERT in constants:android.intent.action.INSERT

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // The insert action with the contact directory type opens the contacts editor. It is
        // prefilled only with the name and phone extras that are non-empty, and any missing value
        // shows as a blank field.
        intent.setType("vnd.android.cursor.dir/contact");

        if(!MyUtils.isEmpty(sName))
        {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, sName);
        }
        if(!MyUtils.isEmpty(sNumber))
        {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, sNumber);
        }

        // A request code of 0 means no result is wanted. Any other value goes through
        // startActivityForResult, and a positive code brings the editor's outcome back to the
        // caller's onActivityResult.
        if(nRequestCode == 0)
        {
            oActivity.startActivity(intent);
        }
        else
        {
            oActivity.startActivityForResult(intent, nRequestCode);
        }

        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean shareText(Activity oActivity, String sSubject, String sText)
    {
        boolean bSuccess = true;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if(!MyUtils.isEmpty(sSubject))
        {
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sSubject);
        }
        if(!MyUtils.isEmpty(sText))
        {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sText);
        }

        // Wrapping the intent in createChooser shows the app picker titled "Share Via" every time,
        // instead of letting a remembered default app take the share.
        oActivity.startActivity(Intent.createChooser(shareIntent, "Share Via"));

        return(bSuccess);
    }


// ########################################################################
// ########################################################################
    public static boolean shareTextAudio(Activity oActivity, String sSubject, String sText, String sLinkToAudio)
    {
        boolean bSuccess = true;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if(!MyUtils.isEmpty(sSubject))
        {
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sSubject);
        }
        if(!MyUtils.isEmpty(sLinkToAudio))
        {
            // The audio link is sent as the shared text body, under EXTRA_TEXT.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sLinkToAudio);
        }

        oActivity.startActivity(Intent.createChooser(shareIntent, "Share Via"));

        return(bSuccess);
    }


// ########################################################################
// ########################################################################
    public static void pickPhoto(Activity oActivity, int nID)
    {
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "doPickPhotoAction");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        // The crop, aspect and output extras ask the picker for a square crop scaled to 96 by 96
        // pixels. Only picker apps that recognise these extras honour them.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);

        try
        {
            // return-data asks the picker to put the cropped Bitmap in the result intent's extras.
            // The caller reads it in onActivityResult under request code nID.
            intent.putExtra("return-data", true);
            oActivity.startActivityForResult(intent, nID);
        }
        catch(ActivityNotFoundException e)
        {
            // If no app can handle the intent, the method returns silently and onActivityResult is
            // never called for nID.
            ;
        }

        return;
    }

// ########################################################################
// ########################################################################
    public static String getDeviceNumber(Context context)
    {
        // The override is allowed by default. Pass false to get the device-derived value even when
        // a debug build has the override configured.
        boolean bAllowOverride = true;
        return getDeviceNumber(context, bAllowOverride);
    }
// ########################################################################
// ########################################################################
    public static String getDeviceNumber(Context context, boolean bAllowOverride)
    {
        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Has to have the READ_PHONE_STATE permission to work below
        String sMyNumber = teleMgr.getLine1Number();

        // Many devices report a null or blank line number, for example when the SIM does not store
        // it. That case sends control to the fallback below.
        if((sMyNumber == null) || (sMyNumber.trim().equals("")))
        {
            // IMEI (International Mobile Equipment Identity)
            String sIMEI = teleMgr.getDeviceId();
            // International Mobile Subscriber Identity
            String sIMSI = teleMgr.getSubscriberId();
            // ANDROID_ID is read from the secure settings table. The IMEI and IMSI read above are
            // only logged and never returned.
            String sMyId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "MyNumber:" + MyUtils.STR(sMyNumber) + " sIMEI:=" + MyUtils.STR(sIMEI) + " IMSI:" + MyUtils.STR(sIMSI) + " ANDROID_ID:" + MyUtils.STR(sMyId));
            }

            // Fall back to the digits of the ANDROID_ID
            String sBackupNumber = MyUtils.cleanUp(sMyId, "0123456789", true);
            // After only digits are kept and MyUtils.removeLeadingChar handles leading '1'
            // characters, the value is capped at ten characters. For example, a 16-digit string
            // keeps only its first 10 digits.
            sBackupNumber = MyUtils.removeLeadingChar(sBackupNumber, '1');
            // If the cleanup gives null, the original null or blank line number is returned
            // unchanged.
            if(sBackupNumber != null)
            {
                if(sBackupNumber.length() > 10)
                {
                    sBackupNumber = sBackupNumber.substring(0, 10);
                }
                sMyNumber = sBackupNumber;
            }
        }// NumberEmpty

        // The debug override needs three things at once: the caller allows it, ApiConfig enables
        // the device override, and the DEBUG flag is on. The swap is logged at error level so it
        // stands out in the log.
        if(bAllowOverride && ApiConfig.overrideDevice()&& MyLog.DEBUG)
        {
            String sNewNumber = ApiConfig.getDebugPhoneNumber();
            MyLog.e(TAG, "getMyNumber:Overriding Number=" + sMyNumber + " with:" + sNewNumber);
            sMyNumber = sNewNumber;
        }

        return(sMyNumber);
    }

// ########################################################################
// ########################################################################
    public static String getClientVersion(Context context)
    {
        // Passes -1 for both fallback resource ids. On a normal package lookup the result looks
        // like "a_12_1.4".
        String sAppVersion = AndroidUtils.getAppVersion(context, -1,-1);

        return(sAppVersion);
    }

// ########################################################################
// ########################################################################
    public static void logAndroidSignatureKeyHash(Context context)
    {
        // Runs only when the ERROR_LOCAL flag is on. It logs a hash of each signing certificate of
        // the fixed package name below, and silently ignores a missing package or digest
        // algorithm.
        if(MyLog.ERROR_LOCAL)
        {
            PackageManager pm = context.getPackageManager();
            String packageName = "com.norrolor.android.vml";
            // GET_SIGNATURES fills PackageInfo.signatures with the certificates the package was
            // signed with. The loop below hashes each one separately.
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
                Signature[] signatures = packageInfo.signatures;
                for (Signature signature : signatures)
                {
                    MessageDigest md;
                    // "SHA" selects SHA-1 from the Java security providers, which gives a 20-byte
                    // digest for each certificate.
                    md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // Flag 0 is Base64.DEFAULT, which appends a line break. A 20-byte digest
                    // becomes 28 Base64 characters before that break.
                    String sKeyHash = Base64.encodeToString(md.digest(), 0);
                    MyLog.le("KeyHash:", sKeyHash);
                }
            } catch (NameNotFoundException e1)
            {
            } catch (NoSuchAlgorithmException e)
            {
            }
        }
        return;
    }

// ########################################################################
// Warning API 9+
// ########################################################################
    @SuppressLint("NewApi")
    public static long getAppFirstInstallTime(Context context)
    {
        // Returns milliseconds since the epoch, or 0 when the package lookup throws.
        long lInstallTime = 0L;
        try
        {
            // SDK_INT above 8 means API 9 or later, where PackageInfo.firstInstallTime exists.
            // Older releases fall back to the last-modified time of the installed APK file, which
            // reflects the last write of that file rather than the first install.
            if(android.os.Build.VERSION.SDK_INT > 8)
            {
                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                lInstallTime = packageInfo.firstInstallTime;
            }
            else
            {
                ApplicationInfo appInfo;
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String sAppFile = appInfo.sourceDir;
                File f = new File(sAppFile);
                lInstallTime = f.lastModified();
            }
        }
        catch (NameNotFoundException e)
        {
            if(MyLog.WARNING)
            {
                MyLog.w(TAG, "getAppFirstInstallTime error:" + e);
            }
        }

        return(lInstallTime);
    }

// ########################################################################
// Warning API 9+
// ########################################################################
    @SuppressLint("NewApi")
    public static long getAppLastUpdateTime(Context context)
    {
        long lLastUpdateTime = 0L;
        try
        {
            // Uses the same API split as getAppFirstInstallTime. On API 9 and later,
            // lastUpdateTime equals firstInstallTime until the app is first updated.
            if(android.os.Build.VERSION.SDK_INT > 8)
            {
                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                lLastUpdateTime = packageInfo.lastUpdateTime;
            }
            else
            {
                ApplicationInfo appInfo;
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String sAppFile = appInfo.sourceDir;
                File f = new File(sAppFile);
                lLastUpdateTime = f.lastModified();
            }
        }
        catch (NameNotFoundException e)
        {
            if(MyLog.WARNING)
            {
                MyLog.w(TAG, "getAppLastUpdateTime error:" + e);
            }
        }

        return(lLastUpdateTime);
    }

// ########################################################################
// ########################################################################
    public static int getAppVersionCode(Context context)
    {
        // Returns the manifest's integer versionCode, or 0 if looking up the app's own package
        // throws.
        int iAppVer = 0;

        try
        {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            iAppVer = packageInfo.versionCode;
        }
        catch (NameNotFoundException e)
        {
            if(MyLog.WARNING)
            {
                MyLog.w(TAG, "getAppVerCode packageInfo versionCode error:" + e);
            }
        }

        return(iAppVer);
    }

// ########################################################################
// ########################################################################
    public static String getAppVersion(Context context, int iResVersionName, int iResVersionCode)
    {
        // The code and the name are looked up in separate try blocks. If one lookup fails, it
        // falls back to its own string resource id, while the other can still come from
        // PackageInfo.
        String sAppVer = "";

        String sVersionCode;

        try
        {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        sVersionCode = String.valueOf(packageInfo.versionCode);
        }
        catch (NameNotFoundException e)
        {
            sVersionCode = context.getString(iResVersionCode);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "getAppVer packageInfo versionCode error:" + e);
            }
        }

        String sVersionName;
        try
        {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", so this branch never
            // puts a Java null into the result.
            sVersionName = String.valueOf(packageInfo.versionName);
        }
        catch (NameNotFoundException e)
        {
            sVersionName = context.getString(iResVersionName);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "Rest_register packageInfo versionName error:" + e);
            }
        }

        // For example, versionCode 12 and versionName "1.4" give "a_12_1.4". The "a_" prefix
        // matches the one getOS puts before the SDK level.
        sAppVer = "a_" + sVersionCode + "_" + sVersionName;
        return(sAppVer);
    }

// ########################################################################
// ########################################################################
    public static String getAppVersionName(Context context)
    {
        // -1 is passed as the fallback resource id, which is read only if the app's own package
        // cannot be found.
        return(getAppVersionName(context, -1));
    }

// ########################################################################
// ########################################################################
    public static String getAppVersionName(Context context, int iResVersionName)
    {
        String sVersionName;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // As in getAppVersion, a null versionName comes back as the text "null" through
            // String.valueOf.
            sVersionName = String.valueOf(packageInfo.versionName);
        }
        catch (NameNotFoundException e)
        {
            sVersionName = context.getString(iResVersionName);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "getClientVersionMame packageInfo versionName error:" + e);
            }
        }
        return(sVersionName);
    }

// ########################################################################
// ########################################################################
    public static String getOS(Context context)
    {
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "getOS:SDK=a_" + Build.VERSION.SDK);
        }

        // For example, a device on API 19 gives "a_19". The older string field Build.VERSION.SDK
        // appears only in the debug log above.
        return("a_" + android.os.Build.VERSION.SDK_INT);
    }

// ########################################################################
// ########################################################################
    public static String getClientId(Context context)
    {
        // ANDROID_ID from secure settings is the default client id.
        String sClientId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        // When the DEBUG flag is on and ApiConfig enables the device override, the configured
        // debug id replaces ANDROID_ID, and the swap is logged at error level. Otherwise the real
        // value passes through MyUtils.STR.
        if(ApiConfig.overrideDevice()&& MyLog.DEBUG)
        {
            String sOverrideId = ApiConfig.getDebugClientId();
            MyLog.e(TAG, "getClientId:Overriding clientid=" + sClientId + " with:" + sOverrideId);
            sClientId = sOverrideId;
        }
        else
        {
            sClientId = MyUtils.STR(sClientId);
        }

        return(sClientId);
    }

// ########################################################################
// ########################################################################
    public static String getDeviceInfo(Context context)
    {
        // The phone type and all the Build fields are read for the debug log, but only the
        // manufacturer is returned.
        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sManufacturer;
        String sModel;
        String sProduct;
        String sType;
        String sBrand;

// 0=NONE 1=GSM 2=CDMA 3=SIP
        int iPhoneType = teleMgr.getPhoneType();
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "getDeviceInfo: PhoneType=" + iPhoneType + " NONE=0 GSM=1 CDMA=2 SIP=3");
        }

        sManufacturer = Build.MANUFACTURER;
        sModel = Build.MODEL;
        sProduct = Build.PRODUCT;
        sType = Build.TYPE;
        sBrand = Build.BRAND;

        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "getDeviceInfo:Manufacturer=" + MyUtils.STR(sManufacturer) + " Model=" + MyUtils.STR(sModel) + " Product=" + MyUtils.STR(sProduct) + " Brand=" + MyUtils.STR(sBrand));
        }

        return(MyUtils.STR(sManufacturer));
    }

// ########################################################################
// ########################################################################
    public static void getDisplayInfo(Activity activity)
    {
        String sScreenSizeCategory;
        String sDensity;
        try
        {
            // Density, pixel size and screen-size class are gathered only to be logged. Nothing is
            // returned, and any exception is swallowed by the catch below.
            DisplayMetrics metrics = new DisplayMetrics();
            sDensity = "";
            Display display = activity.getWindowManager().getDefaultDisplay();
            // A null display skips all of the logging.
            if(display != null)
            {
                Configuration config;
                display.getMetrics(metrics);

                // Only the low, medium, high and extra-high density buckets get a label. Any other
                // densityDpi value leaves sDensity empty in the log.
                switch(metrics.densityDpi)
                {
                    case DisplayMetrics.DENSITY_LOW:
                        sDensity = "Low";
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        sDensity = "Medium";
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        sDensity = "High";
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        sDensity = "Extra-High";
                        break;
                }

                // getWidth and getHeight are the older pixel-size calls on Display. They give the
                // raw display size that is logged next to the density.
                int iScreenWidth = display.getWidth();
                int iScreenHeight = display.getHeight();

                config = activity.getResources().getConfiguration();
                // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps just the size class. For
                // a normal-size screen that value is 2, so the label becomes "Normal:2".
                int iLayoutSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if(iLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
                {
                    sScreenSizeCategory = "Large:" + iLayoutSize;
                }
                else if(iLayoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                {
                    sScreenSizeCategory = "Normal:" + iLayoutSize;
                }
                else if(iLayoutSize == Configuration.SCREENLAYOUT_SIZE_SMALL)
                {
                    sScreenSizeCategory = "Small:" + iLayoutSize;
                }
                else if(iLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                {
                    // API-9
                    sScreenSizeCategory = "XLarge:" + iLayoutSize;
                }
                else
                {
                    // A size class that matches none of the four above still logs its raw masked
                    // number, for example "Unknown:0" when no size is set.
                    sScreenSizeCategory = "Unknown:" + iLayoutSize;
                }

                if(MyLog.DEBUG)
                {
                    MyLog.d(TAG, "getDisplayInfo:ScreenDensity=" + sDensity + " Width=" + iScreenWidth + " Height=" + iScreenHeight + " screenCategory=" + sScreenSizeCategory);
                    String sDmInfo = metrics.toString();
                    String sConfigInfo = config.toString();
                    MyLog.d(TAG, "DisplayMetrics:" + sDmInfo);
                    MyLog.d(TAG, "ConfigInfo:" + sConfigInfo);
                }
            }
        }
        catch(Exception ex)
        {
            ;
        }

        return;
    }

// ########################################################################
// ########################################################################
    public static void logDeviceInfo(Context context)
    {
        // The whole body runs only when DEBUG is on, so with it off the telephony identifiers are
        // never read here. Any exception, such as a missing permission, is logged at error level.
        if(MyLog.DEBUG)
        {
        try
        {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sMyNumber;
            String sManufacturer;
            String sModel;
            String sProduct;
            String sType;
            String sIMEI;
            String sIMSI;
            String sMyId;
            String sBrand;

        // Has to have the READ_PHONE_STATE permission to work below
        sMyNumber = teleMgr.getLine1Number();

        // Returns the unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones.
        // Return null if device ID is not available.
        sIMEI = teleMgr.getDeviceId();
        // Returns the unique subscriber ID, for example, the IMSI for a GSM phone. Return null if it is unavailable.
        sIMSI = teleMgr.getSubscriberId();
        // ANDROID_ID is read together with the telephony identifiers so that all four appear on
        // one log line.
        sMyId  = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

            MyLog.i(TAG, "logDeviceInfo MyNumber:" + MyUtils.STR(sMyNumber) + " sIMEI:=" + MyUtils.STR(sIMEI) + " IMSI:" + MyUtils.STR(sIMSI) + " ANDROID_ID:" + MyUtils.STR(sMyId));

// 0=NONE 1=GSM 2=CDMA 3=SIP
        int iPhoneType = teleMgr.getPhoneType();
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "logDeviceInfo: PhoneType=" + iPhoneType + " NONE=0 GSM=1 CDMA=2 SIP=3");
        }

        sManufacturer = Build.MANUFACTURER;
        sModel = Build.MODEL;
        sProduct = Build.PRODUCT;
        sType = Build.TYPE;
        sBrand = Build.BRAND;

        if(MyLog.DEBUG)
        {
            // The client id logged here comes through getClientId, so it includes any debug
            // override. The line number logged above is the raw getLine1Number value.
            MyLog.d(TAG, "logDeviceInfo: ClientVersion=" + MyUtils.STR(getClientVersion(context)));
            MyLog.d(TAG, "logDeviceInfo: ClientVersionName=" + MyUtils.STR(getAppVersionName(context)));
            MyLog.d(TAG, "logDeviceInfo: clientId=" + MyUtils.STR(getClientId(context)));
            MyLog.d(TAG, "logDeviceInfo: os=" + MyUtils.STR(getOS(context)));
            MyLog.d(TAG, "logDeviceInfo: Manufacturer=" + MyUtils.STR(sManufacturer));
            MyLog.d(TAG, "logDeviceInfo: Model=" + MyUtils.STR(sModel));
            MyLog.d(TAG, "logDeviceInfo: Product=" + MyUtils.STR(sProduct));
            MyLog.d(TAG, "logDeviceInfo: Brand=" + MyUtils.STR(sBrand));
            MyLog.d(TAG, "logDeviceInfo: Type=" + MyUtils.STR(sType));
        }
        }
        catch(Exception ex)
        {
                MyLog.e(TAG, "logDeviceInfo: Exception occurred:" + ex);
        }
        }

        return;
    }

// ########################################################################
// ########################################################################
    public static File getTmpFile(Context appContext, String sPrefix, String sSuffix)
    {
        // Creates a new, empty, uniquely named file in the internal cache directory.
        // clearApplicationCache, called with the same prefix, later deletes these files.
        File fCacheDir = appContext.getCacheDir();

        File f = null;
        try
        {
            // For example, prefix "img" and suffix ".jpg" give a file such as img123456.jpg, and
            // the random middle keeps calls from colliding. File.createTempFile needs a prefix of
            // at least three characters and uses ".tmp" when the suffix is null.
            f = File.createTempFile(sPrefix, sSuffix, fCacheDir);
        }
        catch(Exception ex)
        {
            // Any failure, such as a too-short prefix or an unwritable directory, gives null, so
            // callers must check the result before using it.
            f = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "Failed to getTmpFile:" + ex);
            }
        }

        return(f);
    }

// ########################################################################
// WARNING API8+
// ########################################################################
    public static File getExtFile(Context appContext, String sFileName)
    {
        File fCacheDir = appContext.getExternalCacheDir();

        // Only builds a path inside the external cache directory. The file is neither created nor
        // checked for existence.
        File fFile = new File(fCacheDir, sFileName);
        return(fFile);
    }

// ########################################################################
// ########################################################################
    public static File getExtTmpFile(Context appContext, String sPrefix, String sSuffix)
    {
        File fCacheDir = appContext.getExternalCacheDir();

        File f = null;
        try
        {
            // Works the same as getTmpFile but in the external cache directory.
            // clearApplicationCache scans only the internal cache, so it never deletes files made
            // here.
            f = File.createTempFile(sPrefix, sSuffix, fCacheDir);
        }
        catch(Exception ex)
        {
            f = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "Failed to getTmpFile:" + ex);
            }
        }

        return(f);
    }

// ########################################################################
// ########################################################################
    public static String getVideoExtPath(Activity aActivity, Uri uri)
    {
        // Asks the content provider behind the URI for its DATA column, which holds the
        // file-system path of the video for MediaStore URIs.
        String[] filePathColumn = { MediaStore.Video.Media.DATA };

        // Get the cursor
        Cursor cursor = aActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
        // Move to first row
        String sPath = null;
        try
        {
            // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no DATA
            // column. The exception propagates after the finally block closes the cursor.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // Only the first row is read. For a URI that names a single item, that row is the item
            // itself.
            cursor.moveToFirst();
            sPath = cursor.getString(columnIndex);
        }
        finally
        {
            // The cursor is closed on every way out of the try, including when an exception is
            // thrown.
            cursor.close();
        }
        return(sPath);
    }

// ########################################################################
// ########################################################################
    public static File getShareAudioFile(Context appContext, File fAudio)
    {
        final String SHARE_AUDIO_FILE_NAME = "share.mp3";
        FileOutputStream fos = null;
        File fNewAudio = null;
        int nBytesRead = 0;

        // Sharing through internal storage is disabled
        if(true)
        {
            return(fNewAudio);
        }

        try
        {
            fos = appContext.openFileOutput(SHARE_AUDIO_FILE_NAME, Context.MODE_WORLD_READABLE);
            fNewAudio = appContext.getFileStreamPath(SHARE_AUDIO_FILE_NAME);
            FileInputStream fis = new FileInputStream(fAudio);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "Input:" + fAudio.toString() + " output:" + fNewAudio.toString());
            }
            byte buf[] = new byte[1024];
            long lTotalLen = fAudio.length();

            do
            {
                int nLen = fis.read(buf);
                if(nLen <= 0)
                {
                    break;
                }

                fos.write(buf, 0, nLen);
                nBytesRead += nLen;
            }
            while(true);
            fis.close();
            fos.close();

            long lNewLen = fNewAudio.length();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "setShareAudioData source bytes=" + lTotalLen + " bytes read = " + nBytesRead + "new file len=" + lNewLen);
            }
        }
        catch(Exception ex)
        {
            fNewAudio = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "setShareAudioData ex:" + ex);
            }
        }

        return(fNewAudio);
    }

// ########################################################################
// ########################################################################
    public static File getShareExtAudioFile(Context appContext, File fAudio)
    {
// Checks if external storage is available for write
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        File fNewAudio = null;
        // Only MEDIA_MOUNTED counts as writable. A read-only mount or any other state makes the
        // method return null before it touches any file.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // We can read and write the media
            mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else
        {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }

        if(!mExternalStorageWriteable)
        {
            return(fNewAudio);
        }

        // Every call uses the fixed name share.mp3 in the external cache. A new share therefore
        // overwrites the copy from the previous one.
        final String SHARE_AUDIO_FILE_NAME = "share.mp3";
        FileOutputStream fos = null;
        int nBytesRead = 0;

        fNewAudio = getExtFile(appContext, SHARE_AUDIO_FILE_NAME);
        if(fNewAudio == null)
        {
            return(fNewAudio);
        }

        try
        {
            // FileOutputStream truncates any existing share.mp3 before the copy starts, so no old
            // bytes remain after a shorter source.
            fos = new FileOutputStream(fNewAudio);
            FileInputStream fis = new FileInputStream(fAudio);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "Input:" + fAudio.toString() + " output:" + fNewAudio.toString());
            }
            // Copies in 1024-byte chunks until read returns -1. A 2500-byte source is written as
            // 1024, 1024 and 452 bytes, and nBytesRead ends at 2500.
            byte buf[] = new byte[1024];
            long lTotalLen = fAudio.length();

            do
            {
                int nLen = fis.read(buf);
                if(nLen <= 0)
                {
                    break;
                }

                fos.write(buf, 0, nLen);
                nBytesRead += nLen;
            }
            while(true);
            fis.close();
            fos.close();

            long lNewLen = fNewAudio.length();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "setShareAudioData source bytes=" + lTotalLen + " bytes read = " + nBytesRead + "new file len=" + lNewLen);
            }
        }
        catch(Exception ex)
        {
            // Any I/O failure during the copy makes the method return null instead of the target
            // file.
            fNewAudio = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "setShareAudioData ex:" + ex);
            }
        }

        return(fNewAudio);
    }

// ########################################################################
// ########################################################################
    public static File getShareExtVideoFile(Context appContext, File fVideo)
    {
// Checks if external storage is available for write
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        File fNewVideo = null;
        // As with audio, only a fully mounted external storage lets the copy go ahead. Any other
        // state returns null.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // We can read and write the media
            mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else
        {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }

        if(!mExternalStorageWriteable)
        {
            return(fNewVideo);
        }

        // Video copies use the name share.3gp, separate from the audio name, so an audio share and
        // a video share do not overwrite each other.
        final String SHARE_VIDEO_FILE_NAME = "share.3gp";
        FileOutputStream fos = null;
        int nBytesRead = 0;

        fNewVideo = getExtFile(appContext, SHARE_VIDEO_FILE_NAME);
        if(fNewVideo == null)
        {
            return(fNewVideo);
        }

        try
        {
            fos = new FileOutputStream(fNewVideo);
            FileInputStream fis = new FileInputStream(fVideo);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "Input:" + fVideo.toString() + " output:" + fNewVideo.toString());
            }
            // Uses a 4096-byte buffer. A 10000-byte source takes reads of 4096, 4096 and 1808
            // bytes before read returns -1.
            byte buf[] = new byte[4096];
            long lTotalLen = fVideo.length();

            do
            {
                int nLen = fis.read(buf);
                if(nLen <= 0)
                {
                    break;
                }

                fos.write(buf, 0, nLen);
                nBytesRead += nLen;
            }
            while(true);
            fis.close();
            fos.close();

            long lNewLen = fNewVideo.length();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "setShareVideoData source bytes=" + lTotalLen + " bytes read = " + nBytesRead + "new file len=" + lNewLen);
            }
        }
        catch(Exception ex)
        {
            fNewVideo = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "setShareVideoData ex:" + ex);
            }
        }

        return(fNewVideo);
    }

// ########################################################################
// ########################################################################
    public static File getFile(Context appContext, String sFileName)
    {
        File fFile = null;

        // An empty name returns null rather than a File for the files directory itself.
        if(MyUtils.isEmpty(sFileName))
        {
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "getFile:Missing FileName");
            }
            return(fFile);
        }

        try
        {
            File fDir = appContext.getFilesDir();
            // The File only names a path inside getFilesDir and is not created. A name that
            // contains '/' points into a subdirectory.
            fFile = new File(fDir, sFileName);
        }
        catch(Exception ex)
        {
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "Failed to getFile[" + sFileName + "]:" + ex);
            }
        }

        return(fFile);
    }

// ########################################################################
// ########################################################################
    public static boolean deleteFile(Context context, String sFileName)
    {
        boolean bSuccess;

        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "deleteFile:" + MyUtils.STR(sFileName));
        }

        // Context.deleteFile removes a file from the same internal files directory that getFile
        // uses. It returns false when nothing was deleted, for example when the file is absent.
        bSuccess = context.deleteFile(sFileName);

        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean hasFile(Context context, String sFileName)
    {
        boolean bExists = false;

        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "hasFile:" + MyUtils.STR(sFileName));
        }

        // getFile returns null only for an empty name, so an empty name always reports false here.
        File fFile = getFile(context, sFileName);
        if(fFile != null)
        {
            bExists = fFile.exists();
        }

        return(bExists);
    }

// ########################################################################
// ########################################################################
    public static boolean createFile(Context context, byte[] abData, String sFileName)
    {
        boolean bSuccess = true;

        if(MyLog.DEBUG)
        {
            String sLength = "N/A";
            if(abData != null)
            {
                sLength = "" + abData.length;
            }
            MyLog.d(TAG, "createFile:" + MyUtils.STR(sFileName) + " numBytes=" + sLength);
        }

        try
        {
            // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
            // this app. A null abData makes write throw, which is reported as false.
            FileOutputStream fos = context.openFileOutput(sFileName, Context.MODE_PRIVATE);
            fos.write(abData);
            fos.close();
        }
        catch(Exception ex)
        {
            bSuccess = false;
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "createFile:failed to create:" + MyUtils.STR(sFileName));
            }
        }

        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean saveUrlAsFile(String sUri, File fFile)
    {
        String sLogin = null;
        String sPassword = null;
        // Passes null login and password to the four-argument overload, which hands them to
        // NetworkUtils.readBytesFromNetwork.
        return(saveUrlAsFile(sLogin, sPassword, sUri, fFile));
    }

// ########################################################################
// ########################################################################
    public static boolean saveUrlAsFile(String sLogin, String sPassword, String sUri, String sFile)
    {
        boolean bSuccess = false;

        // The URI is checked before the path, so an empty URI returns false without building a
        // File.
        if(MyUtils.isEmpty(sUri))
        {
            if(MyLog.INFO)
            {
                MyLog.i(TAG, "saveUrlAsFile:uri is empty");
            }
            return(bSuccess);
        }

        File fFile = null;
        try
        {
            // new File throws NullPointerException for a null path. The catch turns that into a
            // false result.
            fFile = new File(sFile);
        }
        catch(Exception ex)
        {
            fFile = null;
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "saveUrlAsFile:ex=" + ex);
            }
            return(bSuccess);
        }

        bSuccess = saveUrlAsFile(sLogin, sPassword, sUri, fFile);
        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static boolean saveUrlAsFile(String sLogin, String sPassword, String sUri, File fFile)
    {
        boolean bSuccess = false;

        try
        {
            // An empty URI returns false before any network call is made.
            if(MyUtils.isEmpty(sUri))
            {
                if(MyLog.INFO)
                {
                    MyLog.i(TAG, "saveUrlAsFile:uri is empty");
                }
                return(bSuccess);
            }

            byte[] abBytes = null;
            // The whole response is held in memory before it is written, so a download needs
            // memory for its full size.
            abBytes = NetworkUtils.readBytesFromNetwork(sLogin, sPassword, sUri);

            // The result is whatever MyUtils.toFile reports for the downloaded bytes. An exception
            // during the download or the write leaves it false.
            bSuccess = MyUtils.toFile(abBytes, fFile);
        }

        catch(Exception ex)
        {
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "saveUrlAsFile:ex=" + ex);
            }
        }

        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static byte[] saveUrlAsBytes(String sUri)
    {
        String sLogin = null;
        String sPassword = null;
        return(saveUrlAsBytes(sLogin, sPassword, sUri));
    }

// ########################################################################
// ########################################################################
    public static byte[] saveUrlAsBytes(String sLogin, String sPassword, String sUri)
    {
        byte[] abBytes = null;

        // An empty URI returns null without a network call. Otherwise the result is exactly what
        // NetworkUtils.readBytesFromNetwork returns.
        if(MyUtils.isEmpty(sUri))
        {
            abBytes = null;
            if(MyLog.INFO)
            {
                MyLog.i(TAG, "saveUrlAsBytes:uri is empty");
            }
        }
        else
        {
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "saveUrlAsBytes:Begin:" + sUri);
            }
            abBytes = NetworkUtils.readBytesFromNetwork(sLogin, sPassword, sUri);
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "saveUrlAsBytes:End");
            }
        }

        return(abBytes);
    }

// ########################################################################
// ########################################################################
    public static boolean saveAsPNG(Bitmap bm, File fFile)
    {
        boolean bSuccess = true;

        try
        {
           FileOutputStream out = new FileOutputStream(fFile);
           // compress writes the whole PNG into the stream. PNG is lossless, so the quality value
           // 0 does not lower image quality.
           bm.compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "saveAsPNG:failed to save " + fFile + " ex:" + e);
            }
            bSuccess = false;
        }

        return(bSuccess);
    }

// ########################################################################
// ########################################################################
    public static byte[] getBytes(Context context, int iResID)
    {
        byte[] abData;
        try
        {
            // decodeResource returns null for a resource that is not a decodable image. The
            // compress call then throws, and the method returns null.
            Bitmap bmLogo = BitmapFactory.decodeResource(context.getResources(), iResID);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmLogo.compress(Bitmap.CompressFormat.PNG, 0, bos);
            // The bytes are a full PNG file image, ready to upload or store as is.
            abData = bos.toByteArray();
        }
        catch (Exception e)
        {
            abData = null;
            e.printStackTrace();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "getBytes:failed to convert ResourceID=" + iResID + " into byte array ex:" + e);
            }
        }
    return(abData);
    }

// ########################################################################
// ########################################################################
    public static void clearApplicationCache(Context appContext, String sTmpFilePrefix)
    {
        // A missing cache directory, or a path that is not a directory, means there is nothing to
        // clean.
        File dir = appContext.getCacheDir();
        if(dir== null || !dir.isDirectory())
        {
            return;
        }
        try
        {
            // listFiles returns null on an I/O error. The loop then throws inside the try, and the
            // catch logs a failure to clean.
            File[] children = dir.listFiles();
            for(File child : children)
            {
                String sFileName = child.getName();

                // Only regular files directly in the cache directory whose names start with the
                // prefix are deleted. Subdirectories and other files are left alone, so the
                // getTmpFile prefix removes those files and any other file that shares the prefix.
                if(child.isFile())
                {
                    if(sFileName.startsWith(sTmpFilePrefix))
                    {
                        // A failed delete is only logged, and the loop goes on to the next file.
                        boolean doesDelete = child.delete();
                        if(doesDelete)
                        {
                            if(MyLog.DEBUG)
                            {
                                MyLog.d(TAG, "Deleted:" + sFileName);
                            }
                        }
                        else
                        {
                            if(MyLog.DEBUG)
                            {
                                MyLog.d(TAG, "Couldn't Delete:" + sFileName);
                            }
                        }
                    }
                    else
                    {
                        if(MyLog.DEBUG)
                        {
                            MyLog.d(TAG, "Delete:Skipping:" + sFileName);
                        }
                    }

                }
            }
        }
        catch(Exception ex)
        {
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "Failed to clean the cache");
            }
        }
        return;
    }

// ########################################################################
// Function: getPhotoFromContact
// ########################################################################
    public static Bitmap getPhotoFromContact(Context context, long nContactId)
    {
        // Builds the contact's content URI from its row id. openContactPhotoInputStream returns
        // null when the contact has no photo, and the method then returns null.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, nContactId);
        InputStream stream = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        Bitmap photo = null;
        if(stream != null)
        {
            // This overload of openContactPhotoInputStream gives the contact's thumbnail, so the
            // decoded bitmap is thumbnail-sized.
            photo = BitmapFactory.decodeStream(stream);
        }

        return(photo);
    }

// ########################################################################
// ########################################################################
    public Bitmap getPhoto(ContentResolver contentResolver, Long contactId)
    {
        // Get Photo
        Uri contactPhotoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        // Instance method, so callers need an AndroidUtils object, unlike the static
        // getPhotoFromContact. The boxed contactId is unboxed for withAppendedId.
        InputStream photoDataStream = Contacts.openContactPhotoInputStream(contentResolver, contactPhotoUri);
        Bitmap photo = BitmapFactory.decodeStream(photoDataStream);

        return(photo);
    }

// ########################################################################
// ########################################################################
    public static long getContactIdFromNumber(Context context, String sPhoneNumber)
    {
        if(MyLog.VERBOSE)
        {
            MyLog.v(TAG, "getMemberFromNumber:Start:num=" + MyUtils.STR(sPhoneNumber));
        }

        long lContactId = -1;
        String sDisplayName = null;
        long lPhotoId = 0;
        String sLookupKey = null;
        Cursor cur = null;
        try
        {
            // PhoneLookup's filter URI takes the number as an encoded path segment. The contacts
            // provider then does its own number matching against the stored numbers.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sPhoneNumber));

            ContentResolver cr = context.getContentResolver();
            cur = cr.query(uri, new String[] { PhoneLookup._ID, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID }, null, null, null);
            if (cur != null)
            {
                int nRowCount = cur.getCount();
                // When several contacts share the number, only a warning is logged, and the first
                // row of the cursor decides the result.
                if(nRowCount > 1)
                {
                    if(MyLog.WARNING)
                    {
                        MyLog.w(TAG, "getMemberFromNumber:found multiple contacts for number:" + MyUtils.STR(sPhoneNumber));
                    }
                }

                if (cur.moveToFirst())
                {
                    // This row's _ID is the returned contact id. The result stays -1 when there is
                    // no cursor, no row, or an exception.
                    lContactId = cur.getLong(cur.getColumnIndex(PhoneLookup._ID));
                    if(MyLog.VERBOSE)
                    {
                        MyLog.v(TAG, "getMemberFromNumber:getting lookupkey");
                    }
                    // The phone type, lookup key, display name and photo id are read only for
                    // verbose logging and do not change the return value.
                    int nColIdx = cur.getColumnIndex(PhoneLookup.TYPE);
                    if(nColIdx >= 0)
                    {
                        try
                        {
                            int nPhoneType = cur.getInt(nColIdx);
                            if(MyLog.VERBOSE)
                            {
                                MyLog.v(TAG, "getMemberFromNumber:phonetype=" + nPhoneType);
                            }
                            switch(nPhoneType)
                            {
                                default:
                                    break;
                            }

                        }
                        catch(Exception ex)
                        {
                            if(MyLog.ERROR)
                            {
                                MyLog.e(TAG, "getMemberFromNumber:can't find number=" + sPhoneNumber + " PhoneType:" + ex);
                            }
                        }
                    }
                    sLookupKey = cur.getString(cur.getColumnIndex(PhoneLookup.LOOKUP_KEY));
                    if(MyLog.VERBOSE)
                    {
                        MyLog.v(TAG, "getMemberFromNumber:got lookupkey");
                    }
                    sDisplayName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    lPhotoId = cur.getLong(cur.getColumnIndex(PhoneLookup.PHOTO_ID));

                    if(MyLog.VERBOSE)
                    {
                        MyLog.v(TAG, "getMemberFromNumber:cnt=" + cur.getCount() + " num=" + MyUtils.STR(sPhoneNumber) + " contact=" + lContactId + " name=" + MyUtils.STR(sDisplayName) + " photid=" + lPhotoId);
                    }
                }
            }
        }
         catch(Exception ex)
         {
             lContactId = -1;
             if(MyLog.ERROR)
             {
                 MyLog.e(TAG, "getMemberFromNumber Failed:" + MyUtils.STR(sPhoneNumber) + " ex:" + ex);
             }
         }
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if(cur != null)
            {
                cur.close();
            }
            if(MyLog.VERBOSE)
            {
                MyLog.v(TAG, "getMemberFromNumber:End:num=" + MyUtils.STR(sPhoneNumber));
            }
        }

        return(lContactId);
    }

// ########################################################################
// ########################################################################
    public static String getFacebookSocialInfo(Context context, String sNumber, long lContactId, String sLookupKey)
    {
        String sSocialMessage = null;

        try
        {
            // getLookupUri joins the row id and the lookup key into one contact URI. Without a URI
            // there is nothing to query, so null is returned.
            Uri uriContact = Contacts.getLookupUri(lContactId, sLookupKey);
            if(uriContact == null)
            {
                if(MyLog.ERROR)
                {
                    MyLog.e(TAG, "getSocialInfo:uri=null");
                }
                return(null);
            }

            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "getSocialInfo:number=" + MyUtils.STR(sNumber) + " uri=" + uriContact.toString());
            }

            ContentResolver cr = context.getContentResolver();
            // The projection asks for presence, the has-phone flag and the latest social status,
            // with its timestamp, label, icon and the package that owns those label and icon
            // resources.
            final String[] FACEBOOK_PROJECTION = new String[]
            {
                    Contacts.CONTACT_PRESENCE,
                    Contacts.HAS_PHONE_NUMBER,
                    Contacts.CONTACT_STATUS,
                    Contacts.CONTACT_STATUS_TIMESTAMP,
                    Contacts.CONTACT_STATUS_RES_PACKAGE,
                    Contacts.CONTACT_STATUS_LABEL,
                    Contacts.CONTACT_STATUS_ICON
            };
            Cursor cur = cr.query(uriContact, FACEBOOK_PROJECTION, null, null, null);
            if (cur != null)
            {
                // An empty cursor is closed and gives null, since there is no status row to read.
                if(!cur.moveToFirst())
                {
                    if(MyLog.INFO)
                    {
                        MyLog.i(TAG, "getSocialInfo:cursor invalid");
                    }
                    if(cur != null)
                    {
                        cur.close();
                    }
                    return(null);
                }
            }

        // The status label and icon are resource ids inside the package named by
        // CONTACT_STATUS_RES_PACKAGE. Here they are read as longs for the log line.
        Integer iPresence = cur.getInt(cur.getColumnIndex(Contacts.CONTACT_PRESENCE));
        String sHasPhoneNumber = cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
        String sStatus = cur.getString(cur.getColumnIndex(Contacts.CONTACT_STATUS));
        long lResIdStatusLabel = cur.getLong(cur.getColumnIndex(Contacts.CONTACT_STATUS_LABEL));
        long lResIdIcon = cur.getLong(cur.getColumnIndex(Contacts.CONTACT_STATUS_ICON));
        String sResPackage = cur.getString(cur.getColumnIndex(Contacts.CONTACT_STATUS_RES_PACKAGE));
        boolean bIsFacebook = false;
        // A status counts only when its resource package name contains the lower-case substring
        // checked below. contains is case-sensitive, so other casings do not match.
        if(!MyUtils.isEmpty(sResPackage))
        {
            if(sResPackage.contains("facebook"))
            {
                bIsFacebook = true;
            }
        }

        try
        {
            final Resources resources = Resources.getSystem();
            String name = resources.getString((int)lResIdStatusLabel);
        }
        catch(Exception excepx)
        {
        }

            // Only a non-empty status text from the matching package is returned. In every other
            // case, including any exception, the result is null.
            if(bIsFacebook && !MyUtils.isEmpty(sStatus))
            {
                if(MyLog.INFO)
                {
                    MyLog.i(TAG, "getSocialInfo:DB has SocialStatus number=" + sNumber + " status=" + sStatus + " LABEL=" + lResIdStatusLabel + " icon=" + lResIdIcon + " resPackage=" + MyUtils.STR(sResPackage));
                }
                sSocialMessage = sStatus;
            }
            if(cur != null)
            {
                cur.close();
            }
        }
        catch(Exception ex)
        {
            if(MyLog.ERROR)
            {
                MyLog.e(TAG, "getSocialInfo Failed:");
            }
        }

        return(sSocialMessage);
    }

// ########################################################################
// ########################################################################
    public static Bitmap getPhotoFromMember(Context context, long lContactId)
    {
        Bitmap bmPhoto = null;
        // Ids of 0 or less skip the lookup and give null. This includes the -1 that
        // getContactIdFromNumber returns when no contact matches.
        if(lContactId > 0)
        {
            bmPhoto = AndroidUtils.getPhotoFromContact(context, lContactId);
        }

        return(bmPhoto);
    }

// ########################################################################
// ########################################################################
    public static String  getdContact(Context context, Uri uriContact)
    {
        String sName = null;
        ContentResolver cr = context.getContentResolver();
        // Reads the first row of the given contact URI and returns its display name. It returns
        // null when the query gives no cursor or no rows.
        Cursor cur = cr.query(uriContact, new String[] { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER }, null, null, null);
        if (cur != null)
        {
            if(!cur.moveToFirst())
            {
                if(cur != null)
                {
                    cur.close();
                }
            }
            else
            {
                // Indexes 0 to 2 follow the projection order of id, lookup key and display name.
                // Only the display name is returned.
                long lContactId = cur.getLong(0);
                String sLookupKey = cur.getString(1);
                sName = cur.getString(2);
                cur.close();
            }
        }

        return(sName);
    }


// ########################################################################
// ########################################################################
    public static void showLongDbgMsg(Context context, String sMsg)
    {
    // Uses a long duration, and the toast appears only if ApiConfig.showToasts allows it inside
    // showDbgMsg.
    int nDuration = Toast.LENGTH_LONG;
    AndroidUtils.showDbgMsg(context, sMsg, nDuration);

        return;
    }

// ########################################################################
// ########################################################################
    public static void showShortDbgMsg(Context context, String sMsg)
    {
    // Uses a short duration, behind the same ApiConfig.showToasts check in showDbgMsg.
    int nDuration = Toast.LENGTH_SHORT;
    AndroidUtils.showDbgMsg(context, sMsg, nDuration);

        return;
    }

// ########################################################################
// ########################################################################
    public static void showDbgMsg(Context context, String sMsg)
    {
    // Same as showLongDbgMsg: the two-argument form defaults to LENGTH_LONG.
    int nDuration = Toast.LENGTH_LONG;
    AndroidUtils.showDbgMsg(context, sMsg, nDuration);

        return;
    }

// ########################################################################
// ########################################################################
    public static void showDbgMsg(Context context, String sMsg, int nDuration)
    {
    // The message is logged and shown only when ApiConfig.showToasts is true; otherwise the call
    // does nothing. Toast.makeText must run on a thread with a Looper, normally the main thread.
    if(ApiConfig.showToasts())
    {
            MyLog.d(TAG, "showDbgMsgs:dur=" + nDuration + " msg=" + sMsg);
        Toast.makeText(context, sMsg, nDuration).show();
        }
    }

// ########################################################################
// ########################################################################
    public static void showInfoMsg(Context context, String sMsg, int nDuration)
    {
    // Same check as showDbgMsg; only the log level differs, and here it is info.
    if(ApiConfig.showToasts())
    {
            MyLog.i(TAG, "showDbgMsgs:dur=" + nDuration + " msg=" + sMsg);
        Toast.makeText(context, sMsg, nDuration).show();
        }
    }

// ########################################################################
// ########################################################################
    public static void showWarningMsg(Context context, String sMsg, int nDuration)
    {
    // Same check as showDbgMsg; only the log level differs, and here it is warning.
    if(ApiConfig.showToasts())
    {
            MyLog.w(TAG, "showDbgMsgs:dur=" + nDuration + " msg=" + sMsg);
        Toast.makeText(context, sMsg, nDuration).show();
        }
    }

// ########################################################################
// ########################################################################
    public static void showToastMsg(Context context, String sMsg)
    {
        // Unlike the Dbg, Info and Warning helpers, this toast ignores ApiConfig.showToasts. It
        // always appears for a non-null message, with LENGTH_LONG.
        if(sMsg != null)
        {
            Toast toast = Toast.makeText(context, sMsg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

// ########################################################################
// Function: clearLastError
// ########################################################################
    public static void clearLastError()
    {
        // Returns to the no-error state: getLastErrorCode then gives 0, and getLastErrorMsg passes
        // the null message through MyUtils.STR.
        m_sLastErrorMsg = null;
        m_nLastErrorCode = 0;
    }

// ########################################################################
// Function: setLastError
// ########################################################################
    public static void setLastError(int nCode, String sMsg)
    {
        // Overwrites any earlier error, so only the most recent code and message are kept.
        m_nLastErrorCode = nCode;
        m_sLastErrorMsg = sMsg;
    }

// ########################################################################
// ########################################################################
    public static String getLastErrorMsg()
    {
        // The stored message passes through MyUtils.STR before it is handed out, so a cleared
        // error is never returned as the raw null field.
        return(MyUtils.STR(m_sLastErrorMsg));
    }

// ########################################################################
// ########################################################################
    public static int getLastErrorCode()
    {
        return(m_nLastErrorCode);
    }

// ########################################################################
// Function: showGenericDialog
// ########################################################################
    public static void showGenericDialog(final Activity oActivity, String sActionLabel, String message, final boolean close)
    {
        // The dialog is tied to oActivity's window, so the activity must still be running when
        // show is called at the end.
        final AlertDialog alertDialog = new AlertDialog.Builder(oActivity).create();
        alertDialog.setTitle(sActionLabel);
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
        {
        // Pressing OK cancels the dialog. When close is true, it also finishes the activity that
        // showed the dialog.
        public void onClick(DialogInterface dialog, int which)
            {
            alertDialog.cancel();
                if(oActivity != null && close)
                {
                    oActivity.finish();
                }
            }
        });

    // Showing Alert Message
    alertDialog.show();
    }

// ########################################################################
// ########################################################################
    public static int interpretLastResponseCode(int lastResponseCode)
    {
        int lastResponseType = 0;

        // Only HTTP 500 maps to ERROR_TYPE_NETWORK, and every other code, success codes included,
        // maps to ERROR_TYPE_SYSTEM. For example, 500 gives 1, while 404 and 200 both give 2.
        if(lastResponseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
        {
            lastResponseType = ERROR_TYPE_NETWORK;
        }
        else
        {
        lastResponseType = ERROR_TYPE_SYSTEM;
        }

        return(lastResponseType);
    }

// ########################################################################
// ########################################################################
// ########################################################################
// ########################################################################
    public static boolean deleteCachedFile(Context context, String sMsgID)
    {
        boolean bFileDeleted = false;

        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "deleteCachedFile():message not found...deleting msgid:" + sMsgID);
        }

        // The message id is used as a file name in the internal files directory through getFile.
        // The result is false when no file exists or the delete fails.
        File fVideoCachedFile = AndroidUtils.getFile(context, sMsgID);
        if(fVideoCachedFile.exists())
        {
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "deleteCachedFile():deleting cached file [id:" + sMsgID + "]...");
            }
            bFileDeleted = fVideoCachedFile.delete();
            if(MyLog.DEBUG)
            {
                MyLog.d(TAG, "deleteCachedFile():cached file [id:" + sMsgID + "] deleted:" + bFileDeleted);
            }
        }
        return (bFileDeleted);
    }

// ########################################################################
// ########################################################################
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void debugSetStrictMode()
    {
        if(MyLog.DEBUG)
        {
            // StrictMode policies are installed only when DEBUG is on. StrictMode exists from API
            // 9, so older releases get nothing.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // detectAll turns on every thread check, including the disk read and write checks
                // named before it. Violations on this thread are only logged.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build());
                // penaltyDeath() kills the process on a violation
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
            }
            else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // On API 9 and 10 the VM policy watches only leaked SQLite objects, because
                // closable-object detection needs API 11. A violation still kills the process.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects(). penaltyLog().penaltyDeath().build());
            }
        }
    }

// ########################################################################
// ########################################################################
    public static void LogExtras(String sTag, Intent intent)
    {
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "LogExtras:" + MyUtils.STR(sTag));
        }
        // Each extra is logged under the caller's tag. An intent without extras logs only the
        // header line above.
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            Set<String> oKeys = bundle.keySet( );
            if (oKeys != null)
            {
                Iterator<String> oIter = oKeys.iterator( );
                while(oIter.hasNext())
                {
                    String sKey = oIter.next();
                    try
                    {
                        // Bundle.getString returns null for a key whose value is not a String, so
                        // such extras log as [null]. The catch logs just the key if reading fails
                        // outright.
                        String sValue = bundle.getString( sKey );

                        if(MyLog.DEBUG)
                        {
                            MyLog.d(TAG, MyUtils.STR(sTag) + "[" + sKey + "]=[" + sValue + "]");
                        }
                    }
                    catch(Exception exc)
                    {
                        if(MyLog.DEBUG)
                        {
                            MyLog.d(TAG, MyUtils.STR(sTag) + "[" + sKey + "]");
                        }
                    }
                }
            }
        }

        return;
    }

// ########################################################################
// ########################################################################
    public static void WaitForDebuggger()
    {
        if(MyLog.DEBUG)
        {
            MyLog.d(TAG, "WaitForDebugger .... Waiting");
            // Blocks the calling thread until a debugger attaches, and only when DEBUG is on.
            // Calling it on the main thread freezes the UI while it waits.
            Debug.waitForDebugger();
            MyLog.d(TAG, "WaitForDebugger .... Done");
        }

        return;
    }

// ########################################################################
// ########################################################################
    public static boolean isServiceRunning(Context context, String sServiceName)
    {
        if(MyLog.INFO)
        {
            MyLog.i(TAG, "isSvcRunning:" + MyUtils.STR(sServiceName));
        }
        boolean bSvcRunning = false;

        ActivityManager manager = ((ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE));
        if(manager != null)
        {
            // getRunningServices with Integer.MAX_VALUE asks for as many running services as the
            // platform will report. The loop stops at the first match.
            for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                // The match is on the fully qualified class name, so callers pass a value like
                // SomeService.class.getName(), not a simple class name.
                if (sServiceName.equals(service.service.getClassName()))
                {
                    bSvcRunning = true;
                    if(MyLog.DEBUG)
                    {
                        MyLog.d(TAG, "isSvcRunning:svc=" + service.service.getClassName() + " is running");
                    }
                    break;
                }
            }
        }
        else
        {
            if(MyLog.INFO)
            {
                MyLog.i(TAG, "isSvcRunning: mgr == null");
            }
        }

        return bSvcRunning;
    }

}//AndroidUtils
