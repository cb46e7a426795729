/*
 * Handles incoming push messages by dispatching on the "mt" extra. For a new voicemail it fetches
 * the message into the database, builds notification text from the caller and the message counts,
 * then downloads the audio or video. Other types refetch a transcript, hand forwarding changes to
 * CFwdProcessor, refresh offers, show alerts or set the debug level. Updates reach the UI through
 * the NEW_MESSAGE broadcast. mNM is assigned just before each notification is shown, and a failed
 * fetch sets the needRefresh preference.
 */
package com.norrolor.android.cimvvm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.processor.CFwdProcessor;
import com.norrolor.android.cimvvm.ui.screen.StartupActivity;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmMessage;
import com.norrolor.service.GcmIntentService;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class VmlGcmIntentService extends GcmIntentService {
 /**
  * Extra key for the new log level in "debug" messages. The value arrives as a string and is
  * parsed in debug().
  */
 public static final String LOG_LEVEL_EXTRA_INT = "loglevel";

 public static final String MESSAGE_TYPE_DEBUG = "debug";

 public static String TAG="VmlGcmIntSvc";

 /**
  * Reassigned before each showMessageNotification call, because that method uses it without a null
  * check.
  */
 private NotificationManager mNM;

 public VmlGcmIntentService(String sName) {
  super(sName);
  if (MyLog.INFO) MyLog.i(TAG, "Constructed:name="+MyUtils.STR(sName));
 }

 // we must have a default constructor!
 public VmlGcmIntentService()
 {
  if (MyLog.INFO) MyLog.i(TAG, "Constructed");
 }

 /**
  * Lets the base class handle the message first. A null intent is only logged. Any exception in
  * the dispatch is caught and logged with the message type, which cuts short the rest of that
  * message's handling.
  */
 @Override
 protected void onMessage(Context context, Intent intent) {
  super.onMessage(context, intent);
  if (intent == null)
  {
   // nothing todo ...
   Log.d(TAG, "onMessage invalid intent\n");
  }
  else
  {
   String sMsgType = null;
   try {
    if (MyLog.DEBUG) AndroidUtils.LogExtras("C2MDRecv", intent);
    String accountName = intent.getExtras().getString("TotalPlay");
    String message = intent
    .getExtras().getString("message");
    // Runs only when the "message" extra is "sync", the account extra is present and debug logging
    // is enabled for this tag through Log.isLoggable. Otherwise it is skipped.
    if ("sync".equals(message) && accountName != null &&
     Log.isLoggable(TAG, Log.DEBUG)) {
     Intent newMesgIntent = new Intent("com.norrolor.android.cimvvm.NEW_MESSAGE");
     context.sendBroadcast(newMesgIntent);
     mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
     showMessageNotification("New message received.", "", "");
     Log.d(TAG,
      "Messaging request received for account "
      + accountName);
    }

    sMsgType = intent.getExtras().getString("mt");
    if (MyLog.INFO) MyLog.i(TAG, "onMessage: msgtype=" + MyUtils.STR(sMsgType));
    if (sMsgType != null) {
     if (sMsgType.equals("newmsg")) {

      String sMsgID = intent.getExtras().getString(
       "id");

      String sCallerID = intent.getExtras().getString(
       "ca");

      String sTag = intent.getExtras().getString(
       "ti");

      String sMsgCnt = intent.getExtras().getString(
       "mc");

      String sMsgCntInfo = "";
      boolean bMsgCntValid = true;

      DBHelper oDBHelper = DBHelper
      .getInstance(this /* Context */);
      // Opened once for all of this message's work and closed after the media fetch. The result of
      // fetchMessage_NO_UI decides whether media is fetched or a refresh is flagged.
      oDBHelper.open();
      boolean bResult = VmUtils.fetchMessage_NO_UI(
       context, oDBHelper, sMsgID);

      // Parses "new,awaiting,heard". For "3,2,40" the counts become new 3, unread 2, read 40,
      // giving " (3/45)". A fourth value is parsed but only logged, and a fifth stops the loop.
      // After one value fails to parse, bMsgCntValid stays false and later values skip the switch.
      if (!MyUtils.isEmpty(sMsgCnt)) {
       // "new,awaiting,heard"
       String asMsgCnts[] = sMsgCnt.split(",");
       if (asMsgCnts != null) {
        int nCnt = 0;
        int nNewCnt = 0;
        int nUnReadCnt = 0;
        int nReadCnt = 0;
        for (int i = 0; i < asMsgCnts.length; i++) {
         if (i <= 3) {
          try {
           nCnt = Integer.parseInt(asMsgCnts[i].trim());
          }
          catch (Exception e) {
           bMsgCntValid = false; // failed to parse msgcnt
           if (MyLog.ERROR) MyLog
           .e(
            TAG,
            "Failed to parse msgcnt:"
            + sMsgCnt);
          }

          if (bMsgCntValid) {
           switch (i) {
           case 0:
            nNewCnt = nCnt;
            break;

           case 1:
            nUnReadCnt = nCnt;
            break;

           case 2:
            nReadCnt = nCnt;
            break;

           default:
            nCnt = 0;
            if (MyLog.ERROR) MyLog
            .e(TAG,
             "Two many ints? msgCnt="
             + sMsgCnt);
            break;

           }
          }

         }
         else {
          if (MyLog.ERROR) MyLog
          .e(TAG, "Two many ints? msgCnt="
           + sMsgCnt);
          break; // passed too many, quit validating
         }

        }

        // With invalid counts sMsgCntInfo stays empty, and the text reads just "From: " plus the
        // label.
        if (bMsgCntValid) {
         int nTotCnt = nNewCnt + nUnReadCnt
         + nReadCnt;
         sMsgCntInfo = " ("
          + nNewCnt
          + "/"
          + nTotCnt
          + ")"; // e.g. (3/45)
         if (MyLog.DEBUG) MyLog.d(TAG,
          "MsgCntInfo=" + sMsgCntInfo);
        }

        // The broadcast and caller notification happen only when "mc" is present. Without it, the
        // else branch shows a generic notification with no caller.
        Intent newMesgIntent = new Intent(
         "com.norrolor.android.cimvvm.NEW_MESSAGE");
        newMesgIntent.putExtra("_id", sMsgID);
        newMesgIntent.putExtra("mt",
         "newmsg");
        context.sendBroadcast(newMesgIntent);

        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Uses the contact name when the number resolves to one, and otherwise keeps the raw
        // caller ID.
        String sLabel = MyUtils.STR(sCallerID);
        if (!MyUtils.isEmpty(sLabel)) {
         String sName = VmUtils.getNameFromNumber(context, sLabel);
         if (!MyUtils.isEmpty(sName)) {
          sLabel = sName;
         }
        }

        String sNotification = sLabel + ": Voicemail";
        String sContentTitle = "New Voicemail";
        String sContentText = "From: " + sLabel + sMsgCntInfo;

        showMessageNotification(sNotification,
         sContentTitle, sContentText);
        if (MyLog.DEBUG) MyLog.d(TAG, "NewMsg:notification"
         + sNotification);
       }
      }
      else {
       // default messages
       mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
       String sNotification = "Voicemail";
       String sContentTitle = "New Voicemail";
       String sContentText = "From: ";

       showMessageNotification(sNotification, sContentTitle,
        sContentText);
      }
      // Media is fetched only if the message row was retrieved. Type "video" takes the video path,
      // and any other type, including null, downloads audio.
      if (bResult) {

       VvmMessage csfMsg = VmUtils
       .getMsgByMsgId(oDBHelper, sMsgID);
       if (csfMsg != null) {
        String sCSFMsgType = csfMsg.getType();
        int iMsgType = 1;
        if (sCSFMsgType != null
         && sCSFMsgType.equals("video")) {
         iMsgType = 2;
        }
        if (MyLog.INFO) MyLog.i(TAG,
         "NewMsg:retrieved msg, now fetch:" + sCSFMsgType);
        if (iMsgType == 2) {
         boolean bForce = false;
         if (VmUtils.fetchMsgVideo_NO_UI(
          context, oDBHelper, sMsgID, bForce)) {
          if (MyLog.INFO) MyLog
          .i(TAG,
           "NewMsg:fetched Video:msgID["
           + sMsgID + "]");
           try {
          // The thumbnail is requested at 800x480 using the stored handle and PIN. It is written
          // to the database only when bytes come back, and any exception is logged without
          // affecting the rest.
          String sVideoThumbUrl = csfMsg.getThumbUrl() + "&w=800&h=480";
             
          String sLogin = TPSVMPreference.getUserHandle(this /* Context */);
          String sPwd   = TPSVMPreference.getPIN(this /* Context */);

          byte[] abVideoThumb = 
            AndroidUtils.saveUrlAsBytes(sLogin,sPwd,sVideoThumbUrl);
          if (abVideoThumb != null)
          {
          if (oDBHelper.updateMessageVideoThumb(sMsgID,abVideoThumb) == true)
          {
           if (MyLog.INFO) MyLog.i(TAG,"VideoThumb fetched and saved.");
          }
          else
           if (MyLog.ERROR) MyLog.e(TAG,"Failed to fetch and save VideoThumb!");
          }
           } catch (Exception e) {
            if (MyLog.ERROR) MyLog.e(TAG,"Exception: Failed to fetch and save Video Thumb! due to: " + e.toString());
           }
         } else {
          if (MyLog.INFO) MyLog
          .i(TAG,
           "NewMsg:error fetching video:msgID["
           + sMsgID + "]");
         }
        }
        else {
         boolean bForce = false;
         if (VmUtils.fetchMsgAudio_NO_UI(
          context, oDBHelper, sMsgID, bForce)) {
          if (MyLog.INFO) MyLog
          .i(TAG,
           "NewMsg:fetched Audio:msgID["
           + sMsgID + "]");
         }
         else {
          if (MyLog.INFO) MyLog
          .i(TAG,
           "NewMsg:error fetching audio:msgID["
           + sMsgID + "]");
         }
        }
       }
      }
      else {
       // failed to fetch message, need a refresh
       if (MyLog.INFO) MyLog
       .i(TAG, "NewMsg:error retrieving:msgID["
        + sMsgID
        + "] setting needRefresh");
       // Marks that the message list must be reloaded later, since this message could not be
       // fetched now.
       TPSVMPreference.setNeedRefresh(context, true);
      }
      oDBHelper.close();

     }
     else
      if (sMsgType.equals("transc")) {

       // Refetches the message so the transcript is stored. It flags a refresh on failure and
       // broadcasts with mt "transc", without posting a notification.
       String sMsgID = intent
       .getExtras()
       .getString("id");
       DBHelper oDBHelper = DBHelper.getInstance(this);
       oDBHelper.open();
       boolean bResult = VmUtils.fetchMessage_NO_UI(
        context, oDBHelper, sMsgID);
       oDBHelper.close();
       if (!bResult) {
        TPSVMPreference.setNeedRefresh(context, true);
       }

       Intent newMesgIntent = new Intent(
        "com.norrolor.android.cimvvm.NEW_MESSAGE");
       newMesgIntent.putExtra("_id", sMsgID);
       newMesgIntent.putExtra("mt",
        "transc");
       context.sendBroadcast(newMesgIntent);

       mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
       if (MyLog.DEBUG) MyLog.d(TAG, "Message Transcript arrived");
      }
      else
       if (sMsgType.equals("newfwd")) {
        String sForwardNumber = intent.getExtras().getString(
         "fn");

        String sAcctName = intent.getExtras().getString(
         "un");

        // The whole Intent is passed on, so CFwdProcessor reads its own extras.
        CFwdProcessor oCFwdProcessor = new CFwdProcessor(this, // Service
         sMsgType, intent);
        oCFwdProcessor.process();
       }
       else
        if (sMsgType.equals("ping")) {
         Log.d(TAG, "Msg TYPE=PING");
        }
        else
         if (sMsgType.equals("report")) {
          if (MyLog.WARNING) MyLog.w(TAG,"Reporting");
         }
         else
          if (sMsgType.equals("acctstat")) {
           // An account status change triggers an offers refresh.
           VmUtils.getOffers(context);
          }
          else
           if (sMsgType.equals("alert")) {
            String sAlertText = intent.getExtras().getString(
             "txt");

            if (!MyUtils.isEmpty(sAlertText)) {
             getString(R.string.app_name);
            }
            // broadcast for message view
            Intent newMesgIntent = new Intent(
             "com.norrolor.android.cimvvm.NEW_MESSAGE");
            // The alert text is broadcast with mt "newmsg", so receivers handle it like a
            // new-message update.
            newMesgIntent.putExtra("txt", sAlertText);
            newMesgIntent.putExtra("mt",
             "newmsg");
            context.sendBroadcast(newMesgIntent);

            mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            String sNotification = "Alert";
            String sContentTitle = "New Alert";
            String sContentText = MyUtils.STR(sAlertText);
            showMessageNotification(sNotification,
             sContentTitle, sContentText);
            if (MyLog.DEBUG) MyLog
            .d(TAG, "AlertMsg:" + sContentText);
           }
           else
            if (sMsgType
             .equals("fwdoff")) {
             CFwdProcessor oCFwdProcessor = new CFwdProcessor(
              this, // Service
              sMsgType, intent);
             oCFwdProcessor.process();
            }
            else
             if (sMsgType
              .equals("fwdon")) {
              // nothing to do
             }
             else
              if (sMsgType
               .equals(MESSAGE_TYPE_DEBUG)) {
               // The level extra is applied and stored.
               debug(context, intent);
              }
              else {
               // nothing to do
               if (MyLog.INFO) MyLog.i(TAG, "Unhandled message type=" 
            		   + sMsgType);
              }

     }
   }
   catch (Exception ex) {
    if (MyLog.ERROR) MyLog.e(TAG, "Trouble recv message MT=" 
      + MyUtils.STR(sMsgType) + " ex=" + ex);
   }
  }
 }

 /**
  * Tapping the notification opens StartupActivity.
  */
 private void showMessageNotification(CharSequence csTickerText, 
   CharSequence csContentTitle, CharSequence csContentText)
 {
  showMessageNotification(csTickerText, csContentTitle, csContentText, StartupActivity.class);
 }
 private void showMessageNotification(CharSequence csTickerText, 
   CharSequence csContentTitle, CharSequence csContentText, Class oClass)
 {
  // Uses the default notification icon unless a brand is set, in which case the brand's icon is
  // used.
  int iNotifBarLogo = R.drawable.ic_notifbar_logo;
  if (CimVvm.BRAND != CimVvm.Brand.NONE) {
   iNotifBarLogo = CimVvm.BRAND.getNotifBarLogoDrawableResourceId();
  }
  
   long lWhen = System.currentTimeMillis();

   Intent notificationIntent = null;
   if (oClass != null) {
    notificationIntent = new Intent(this, oClass);
   }
   // Request code 0 and flags 0. With a null class the PendingIntent wraps a null Intent.
   PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
    notificationIntent, 0);

   Notification notification = new Notification.Builder(this).setSmallIcon(iNotifBarLogo).setTicker(csTickerText).setWhen(lWhen)
    .setContentTitle(csContentTitle).setContentText(csContentText).setContentIntent(contentIntent).build();
   
   // Adds the default light and sound, and auto-cancel clears the notification when it is tapped.
   notification.defaults |= Notification.DEFAULT_LIGHTS;
   notification.defaults |= Notification.DEFAULT_SOUND;
   notification.flags    |= Notification.FLAG_AUTO_CANCEL;
   
   // The fixed ID 1 makes each new notification replace the previous one instead of stacking.
   mNM.notify(1, notification);
 }

 protected void debug(Context context, Intent intent)
 {
  // Any level above 0 is logged as enabling debug and anything else as disabling. The parsed value
  // is stored either way.
  int iLevel = MyUtils.getInt(intent.getExtras().getString(LOG_LEVEL_EXTRA_INT));
  if (iLevel > 0)
  {
   if (MyLog.WARNING) MyLog.w(TAG,"debug:enabling debug level=" + iLevel);
  }
  else
  {
   if (MyLog.WARNING) MyLog.w(TAG,"debug:disabling debug level=" + iLevel);
  }
  
  TPSVMPreference.setDebugLevel(context, iLevel);
 }

}
