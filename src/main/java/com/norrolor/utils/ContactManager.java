/*
 * Static helpers over the Android ContactsContract provider that create, find, update and delete
 * raw contacts and their data rows, plus several dumps of provider state to the log. Most writes
 * build a list of ContentProviderOperation objects and hand it to ContentResolver.applyBatch. In
 * createContact the raw contact insert comes first so that every data row can back-reference its
 * new id. Lookups query the raw contact's Entity directory, RawContacts, Data, Contacts or
 * PhoneLookup, and they return -1, null or false when nothing matches or the query throws. Custom
 * phone numbers, stored as TYPE_CUSTOM with a LABEL, are the convention shared by addCustomNumber,
 * removeCustomNumber, hasNumber, getDataID, getCustomLabel, getNumbers and getPersonalNumbers. No
 * state is kept between calls; each method gets its own ContentResolver from the Context it is
 * given.
 */
package com.norrolor.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holds only static methods and one constant, so callers never create an instance; every provider
 * call needs the usual contacts permissions granted to the calling app.
 */
public class ContactManager {
    /**
     * Tag passed as the first argument of this class's MyLog calls.
     */
    private static final String TAG = "CntctMgr";

    /**
     * Inserts one ContactsContract.Settings row for the account, which sets whether its contacts
     * that belong to no group are shown. The returned Uri is only logged, so the caller gets no
     * success signal; a null Uri shows up only in the INFO log.
     */
    public static void setAccountContactsVisibilitya(Context context, String sAccountType, String sAccountName, boolean bVisible) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, sAccountName);
        values.put(ContactsContract.Settings.ACCOUNT_TYPE, sAccountType);
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, bVisible);

        ContentResolver cr = context.getContentResolver();
        // The provider returns the Uri of the new Settings row, or null if it stored nothing.
        Uri uri = cr.insert(ContactsContract.Settings.CONTENT_URI, values);
        if (MyLog.INFO) {
            if (uri == null) {
                MyLog.i(TAG, "setAcctVisible[" + bVisible + "] uri=null");
            } else {
                MyLog.i(TAG, "setAcctVisible[" + bVisible + "] uri=" + uri.toString());
            }
        }
    }

    /**
     * Writes the visibility and sync counters of ContactsContract.Settings rows to the INFO log. A
     * failed query or a null cursor ends the method after a log line. An error while reading a row
     * ends the walk, but the cursor is still closed at the end.
     */
    public static void logAccountSettings(Context context, String sAccountType, String sAccountName) {
        Uri uri = ContactsContract.Settings.CONTENT_URI;
        uri = uri.buildUpon().appendQueryParameter(ContactsContract.Settings.ACCOUNT_TYPE, sAccountType)
                .appendQueryParameter(ContactsContract.Settings.ACCOUNT_NAME, sAccountName).build();
        uri = ContactsContract.Settings.CONTENT_URI;
        // All-null arguments ask for every column and every row, in the provider's default order.
        String projection[] = null;
        String selection = null;
        String selArgs[] = null;
        String sortOrder = null;
        ContentResolver cr = context.getContentResolver();

        Cursor c;
        // Provider calls can throw, for example a SecurityException when the contacts permission
        // is missing. That case is logged and the method returns without a cursor to close.
        try {
            c = cr.query(uri, projection, selection, selArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "logAcctSettings:exception:" + e);
            }
            return;
        }
        if (c == null) {
            if (MyLog.INFO)
                MyLog.i(TAG, "logAcctSettings:null cursor");
            return;
        }
        try {
            if (c != null && c.moveToFirst()) {
                while (c.moveToNext()) {
                    String sAcctName = DbUtils.getString(c, ContactsContract.Settings.ACCOUNT_NAME);
                    String sAcctType = DbUtils.getString(c, ContactsContract.Settings.ACCOUNT_TYPE);
                    int iUnGroupedVisible = DbUtils.getInt(c, ContactsContract.Settings.UNGROUPED_VISIBLE);
                    int iShouldSync = DbUtils.getInt(c, ContactsContract.Settings.SHOULD_SYNC);
                    int iAnyUnSynced = DbUtils.getInt(c, ContactsContract.Settings.ANY_UNSYNCED);
                    int iUnGroupedCount = DbUtils.getInt(c, ContactsContract.Settings.UNGROUPED_COUNT);
                    int iUnGroupedWithPhones = DbUtils.getInt(c, ContactsContract.Settings.UNGROUPED_WITH_PHONES);
                    if (MyLog.INFO) {
                        MyLog.i(TAG, "logAcctSettings:acctname=" + MyUtils.STR(sAcctName) + " acctype=" + MyUtils.STR(sAcctType));
                        MyLog.i(TAG, "logAcctSettings:unGrpVisible:" + iUnGroupedVisible + " shouldSync:" + iShouldSync + " anyUnsynced:"
                                + iAnyUnSynced + " UnGrpCnt:" + iUnGroupedCount + " UnGrpWithPhone:" + iUnGroupedWithPhones);
                    }
                }
            }
        } catch (Exception e) {
            if (MyLog.INFO) {
                MyLog.i(TAG, "logAcctSettings:exception e:" + e);
            }
        }
        c.close();
    }

    /**
     * Builds one batch that creates a raw contact together with whichever optional fields are
     * non-empty, then applies it in a single applyBatch call. The raw contact insert is always
     * operation 0, and each data row takes its RAW_CONTACT_ID from that result by back-reference.
     * The method returns true when applyBatch hands back a result array. It returns false when the
     * array is null or any operation throws.
     */
    public static boolean createContact(Context context, String sAccountType, String sAccountName, String sSourceID, String sDisplayName,
            String sMobileNumber, String sHomeNumber, String sWorkNumber, String sEmail, String sCompany, String sJobTitle,
            String sCustomNumberLabel1, String sCustomNumber1, String sCustomNumberLabel2, String sCustomNumber2, byte[] abPhoto,
            Uri uriRingtone) {
        if (MyLog.INFO)
            MyLog.i(TAG, "createContact atype=" + MyUtils.STR(sAccountType) + " aname=" + MyUtils.STR(sAccountName) + " srcId="
                    + MyUtils.STR(sSourceID));
        boolean rv = true;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Position of the raw contact insert in ops. withValueBackReference reads the inserted raw
        // contact id from the result at this index, so the raw contact insert must stay the first
        // operation added.
        int rawContactInsertIndex = 0;
        // There are four variants of the raw contact insert: with or without a ringtone, each with
        // or without account columns. SOURCE_ID is set in every variant, so
        // getRawContactIDBySourceID can find the contact later.
        if (uriRingtone != null) {
            if (MyLog.INFO) {
                MyLog.i(TAG, "createContact:ringtone=" + uriRingtone.toString());
            }
            // Account columns are written only when both type and name are non-empty; a type
            // without a name counts as no account, and the raw contact is inserted without
            // ACCOUNT_TYPE and ACCOUNT_NAME.
            if (MyUtils.notEmpty(sAccountType) && MyUtils.notEmpty(sAccountName)) {
                // The ringtone is stored as the string form of the Uri in the raw contact's
                // CUSTOM_RINGTONE column; getCurrentRingtone parses it back with Uri.parse.
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, sAccountType)
                        .withValue(RawContacts.ACCOUNT_NAME, sAccountName).withValue(ContactsContract.RawContacts.SOURCE_ID, sSourceID)
                        .withValue(RawContacts.CUSTOM_RINGTONE, uriRingtone.toString()).build());
            } else {
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.SOURCE_ID, sSourceID)
                        .withValue(RawContacts.CUSTOM_RINGTONE, uriRingtone.toString()).build());
            }
        } else {
            if (MyUtils.notEmpty(sAccountType) && MyUtils.notEmpty(sAccountName)) {
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, sAccountType)
                        .withValue(RawContacts.ACCOUNT_NAME, sAccountName).withValue(ContactsContract.RawContacts.SOURCE_ID, sSourceID)
                        .build());
            } else {
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.SOURCE_ID, sSourceID).build());
            }
        }

        // With an account, a Settings row marks that account's ungrouped contacts visible and
        // SHOULD_SYNC false. It is added after the raw contact insert, so it does not move index 0
        // that the data rows refer to.
        if (MyUtils.notEmpty(sAccountType) && MyUtils.notEmpty(sAccountName)) {
            ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Settings.CONTENT_URI)
                    .withValue(ContactsContract.Settings.ACCOUNT_TYPE, sAccountType)
                    .withValue(ContactsContract.Settings.ACCOUNT_NAME, sAccountName).withValue(ContactsContract.Settings.UNGROUPED_VISIBLE, true)
                    .withValue(ContactsContract.Settings.SHOULD_SYNC, false).build());
        }

        // Each optional field adds at most one Data row and is skipped when empty. For example, a
        // display name, a mobile number and an email with no account give four operations: the raw
        // contact, the name, the phone and the email. With an account there are five, because the
        // Settings row is added too.
        if (MyUtils.notEmpty(sDisplayName)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, sDisplayName).build());
        }

        // Mobile, home and work numbers become Phone rows of TYPE_MOBILE, TYPE_HOME and TYPE_WORK;
        // they carry no LABEL, so the custom-number lookups below never match them.
        if (MyUtils.notEmpty(sMobileNumber)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, sMobileNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }

        if (MyUtils.notEmpty(sHomeNumber)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, sHomeNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_HOME).build());
        }
        if (MyUtils.notEmpty(sWorkNumber)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, sWorkNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_WORK).build());
        }

        // A custom number needs both its label and its number. It is stored as TYPE_CUSTOM with
        // LABEL, which is the pair that getDataID, getCustomLabel and getNumbers later select on.
        // If only one of the two is given, no row is written.
        if (MyUtils.notEmpty(sCustomNumberLabel1) && MyUtils.notEmpty(sCustomNumber1)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, sCustomNumber1)
                    .withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, sCustomNumberLabel1).build());
        }

        if (MyUtils.notEmpty(sCustomNumberLabel2) && MyUtils.notEmpty(sCustomNumber2)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, sCustomNumber2)
                    .withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, sCustomNumberLabel2).build());
        }

        // The email address goes into Email.DATA and is always typed TYPE_WORK.
        if (MyUtils.notEmpty(sEmail)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, sEmail)
                    .withValue(Email.TYPE, Email.TYPE_WORK).build());
        }
        // Company and job title share one Organization row when both are given. Either one alone
        // gets its own row, still typed TYPE_WORK. When both are empty, no Organization row is
        // written.
        if (MyUtils.notEmpty(sCompany) && MyUtils.notEmpty(sJobTitle)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, sCompany)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK).withValue(Organization.TITLE, sJobTitle)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        } else if (MyUtils.notEmpty(sCompany) && MyUtils.isEmpty(sJobTitle)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, sCompany)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        } else if (MyUtils.isEmpty(sCompany) && MyUtils.notEmpty(sJobTitle)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.TITLE, sJobTitle)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        }

        // The photo bytes are stored unchanged in Photo.PHOTO. A null array adds no photo row, but
        // an empty array still adds one.
        if (abPhoto != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, abPhoto).build());
        }

        try {
            // All operations go to the contacts authority in one call. If one operation fails,
            // applyBatch throws, and the catch below turns that into false.
            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // The result loop only logs. True is returned as soon as an array comes back, whatever
            // counts or Uris it holds.
            if (cpResults != null) {
                int cnt = 0;
                for (ContentProviderResult cpr : cpResults) {
                    if (MyLog.DEBUG)
                        MyLog.d(TAG, "createContact[" + cnt + "]: " + cpr.toString());
                    cnt++;
                }
                return true;
            }
            if (MyLog.ERROR) {
                MyLog.e(TAG, "createContacts:applyBatch Failed");
            }
            rv = false;
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "createContacts:Exception:" + e.getMessage());
            }
            rv = false;
        }
        return rv;
    }

    /**
     * Replaces the display name on the raw contact's StructuredName row using a one-operation
     * batch. It returns true only when the first result reports at least one updated row. For
     * example, raw contact 42 with a name row binds {"42", the StructuredName mime type}, updates
     * one row and returns true. Without a name row the count is 0 and the method returns false; no
     * row is created. An empty name returns false before the provider is touched.
     */
    public static boolean updateContact(Context context, long lRawContactID, String sDisplayName) {
        boolean rv = false;
        if (MyUtils.isEmpty(sDisplayName)) {
            if (MyLog.INFO)
                MyLog.d(TAG, "updateContact missing display name");
            return rv;
        }
        // This Uri is built only for the log line; the update itself selects through
        // Data.CONTENT_URI.
        Uri uriRawContact = ContentUris.withAppendedId(RawContacts.CONTENT_URI, lRawContactID);
        if (MyLog.INFO)
            MyLog.i(TAG, "updateContact rawcontact=" + uriRawContact + " displayName=" + sDisplayName);

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The selection pins the row to this raw contact and the StructuredName mime type.
        // Phone.DATA and StructuredName.DISPLAY_NAME both name the generic data1 column, so this
        // writes the display name. RAW_CONTACT_ID and MIMETYPE are written back with the same
        // values the selection matched.
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[] { String.valueOf(lRawContactID), StructuredName.CONTENT_ITEM_TYPE })
                .withValue(Phone.RAW_CONTACT_ID, lRawContactID).withValue(Phone.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(Phone.DATA, sDisplayName)
                .build());
        ContentProviderResult cpr[] = null;
        try {
            cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "updateContact failed err=" + e);
            }
            return rv;
        }
        // count is the number of rows the update touched; checking length first keeps an empty
        // result array from reaching cpr[0].
        if (cpr != null && cpr.length > 0 && cpr[0].count > 0) {
            rv = true;
        }
        return rv;
    }

    public static boolean updateContact_incomplete(Context context, String sAccountType, String sAccountName, String sDisplayName,
            String sMobileNumber, String sHomeNumber, String sWorkNumber, String sEmail, String sCompany, String sJobTitle,
            String sCustomNumberLabel1, String sCustomNumber1, String sCustomNumberLabel2, String sCustomNumber2, byte[] abPhoto,
            Uri uriRingtone) {
        long lRawContactId = getRawContactIDByAccount(context, sAccountType, sAccountName);

        if (MyLog.INFO)
            MyLog.i(TAG, "updateContact rawcontactId=" + lRawContactId);

        String[] sArgs = new String[1];
        sArgs[0] = String.valueOf(lRawContactId);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        return true;
    }

    /**
     * Performs the same display-name update as updateContact, but through one
     * ContentResolver.update call instead of a batch. The result is true when at least one row
     * changed. An exception is logged and leaves updateCnt at 0, so the method returns false.
     */
    public static boolean updateContact2(Context context, long lRawContactID, String sDisplayName) {
        boolean rv = false;
        Uri uriRawContact = ContentUris.withAppendedId(RawContacts.CONTENT_URI, lRawContactID);

        if (MyUtils.isEmpty(sDisplayName)) {
            if (MyLog.INFO)
                MyLog.d(TAG, "updateContact missing display name");
            return rv;
        }
        if (MyLog.INFO)
            MyLog.i(TAG, "updateContact rawcontact=" + uriRawContact + " displayName=" + sDisplayName);
        ContentValues values = new ContentValues();
        // Phone.DATA is the data1 column, which for a StructuredName row holds the display name.
        values.put(Phone.DATA, sDisplayName);
        String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
        String[] selectionArgs = { String.valueOf(lRawContactID), StructuredName.CONTENT_ITEM_TYPE };
        int updateCnt = 0;
        try {
            updateCnt = context.getContentResolver().update(Data.CONTENT_URI, values, where, selectionArgs);
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "updateContact failed err=" + e);
            }
        }
        if (MyLog.INFO)
            MyLog.i(TAG, "updateContact updatecnt=" + updateCnt);
        if (updateCnt > 0)
            rv = true;
        return rv;
    }

    /**
     * Adds a TYPE_CUSTOM phone row with the given label to an existing raw contact. The number
     * first passes four gates: a special number is refused, the number is cleaned, a number that
     * is empty after cleaning is refused, and a label-and-number pair that already exists is
     * refused. Each refused number returns false. Otherwise the method returns true after
     * applyBatch succeeds, and false if it throws.
     */
    public static boolean addCustomNumber(Context context, long lRawContactID, String sCustomLabel, String sNumber) {
        boolean rv = true;

        if (MyUtils.isSpecialNumber(sNumber)) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "addCustNum:Ingoring special number:label=" + MyUtils.STR(sCustomLabel) + " number=" + MyUtils.STR(sNumber));
            }
            return false;
        }
        // Cleaning happens before the duplicate check and the insert, so the stored value and the
        // compared value are the same string. The lookup methods bind their argument unchanged, so
        // they find this row again only when given the cleaned form.
        sNumber = MyUtils.cleanPhoneNumber(sNumber);
        if (MyUtils.isEmpty(sNumber)) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "addNumber ignoring empty number:label=" + MyUtils.STR(sCustomLabel) + " number=" + MyUtils.STR(sNumber));
            }
            return false;
        }
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "addNumber label=" + MyUtils.STR(sCustomLabel) + " number=" + MyUtils.STR(sNumber));
        }
        // getDataID returns a positive data id only when a row with this label and number already
        // exists; -1 means none was found or the lookup failed.
        long lDataID = getDataID(context, lRawContactID, sCustomLabel, sNumber);
        if (lDataID > 0) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "addCustomNumber number(" + sNumber + ") already exists dataid=" + lDataID);
            return false;
        }
        if (MyLog.INFO)
            MyLog.i(TAG, "updateAddCustomNumber adding number=" + sNumber);

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact already exists, so RAW_CONTACT_ID is set directly instead of by
        // back-reference.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(Phone.RAW_CONTACT_ID, lRawContactID).withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, sNumber).withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, sCustomLabel).build());
        try {
            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            int cnt = 0;
            for (ContentProviderResult cpr : cpResults) {
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "addNumber result[" + cnt + "]: " + cpr.toString());
                cnt++;
            }
            return true;
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "addNumber failed:Exception:" + e.getMessage());
            }
            rv = false;
        }
        return rv;
    }

    /**
     * Deletes one custom-typed phone row of the raw contact whose number equals sNumber, whatever
     * its label. The row to delete comes from the label-blind getDataID. The method returns false
     * when no row is found or the batch throws, and true otherwise.
     */
    public static boolean removeCustomNumber(Context context, long lRawContactID, String sNumber) {
        boolean rv = true;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "removeCustomNumber sNumber=" + MyUtils.STR(sNumber));
        }
        long lDataID = getDataID(context, lRawContactID, sNumber);
        if (lDataID <= 0) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "removeCustomNumber dataid not found=" + lDataID);
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The delete selects by the data row's _ID, so only that row goes, even if the same number
        // is also stored under other labels or on other raw contacts.
        ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(lDataID) }).build());

        try {
            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            int cnt = 0;
            for (ContentProviderResult cpr : cpResults) {
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "removeCustomNumber[" + cnt + "]: " + cpr.toString());
                cnt++;
            }
            return true;
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "removeCustomNumber:Ex:" + e.getMessage());
            }
            rv = false;
        }
        return rv;
    }

    /**
     * Works like the overload above, except the row must also carry sCustomLabel. The same number
     * under a different label is left untouched and makes the method return false.
     */
    public static boolean removeCustomNumber(Context context, long lRawContactID, String sCustomLabel, String sNumber) {
        boolean rv = true;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "removeCustomNumber sNumber=" + MyUtils.STR(sNumber));
        }
        long lDataID = getDataID(context, lRawContactID, sCustomLabel, sNumber);
        if (lDataID <= 0) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "removeCustomNumber dataid not found=" + lDataID);
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(lDataID) }).build());

        try {
            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            int cnt = 0;
            for (ContentProviderResult cpr : cpResults) {
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "removeCustomNumber[" + cnt + "]: " + cpr.toString());
                cnt++;
            }
            return true;
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "removeCustomNumber:Ex:" + e.getMessage());
            }
            rv = false;
        }
        return rv;
    }

    /**
     * Returns true when getDataID finds a custom row with this exact label and number. A failed
     * lookup also reads as false.
     */
    public static boolean hasNumber(Context context, long lRawContactID, String sCustomLabel, String sNumber) {
        if (getDataID(context, lRawContactID, sCustomLabel, sNumber) > 0)
            return true;
        return false;
    }

    /**
     * Looks up the data id of the raw contact's TYPE_CUSTOM phone row with this label and number.
     * The query runs on the raw contact's Entity directory, filtered in SQL. The first row that
     * has a data id is then checked again in Java, and its id is returned only if it passes. Any
     * other outcome returns -1, including a query that throws or a null cursor.
     */
    public static long getDataID(Context context, long lRawContactID, String sCustomLabel, String sNumber) {
        long lDataID = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "hasNumber label=" + MyUtils.STR(sCustomLabel) + " number=" + MyUtils.STR(sNumber));
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
        // The Entity directory returns the raw contact's columns joined with each of its data
        // rows. Rows whose DATA_ID is null carry no data and are skipped by the loop.
        Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3 }; // PHONE sData3, LABEL : look for sCustomLabel
        // Phone.TYPE, Phone.LABEL and Phone.NUMBER are aliases of the generic data2, data3 and
        // data1 columns. A row of another mime type with matching values could pass this filter,
        // which is why the loop checks the mime type again.
        String select = Phone.TYPE + "=? and " + Phone.LABEL + "=? and " + Phone.NUMBER + "=?";
        // The arguments bind in the order of the placeholders: type, then label, then number.
        String[] selectArgs = { String.valueOf(Phone.TYPE_CUSTOM), sCustomLabel, sNumber };
        String sortOrder = null;

        Cursor c;
        try {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "hsaNumber:query failed");
            return lDataID;
        }
        if (c == null) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "hasNumber:couldn't find rawcontact with ID=" + lRawContactID);
            }
            return lDataID;
        }
        try {
            // Columns are read by position in the projection: 1 is DATA_ID, 2 the mime type, 3 the
            // number, 4 the type and 5 the label. Reordering the projection would break every read
            // below.
            while (c.moveToNext()) {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                String sData3 = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try {
                    // If DATA2 cannot be read as an int, iData2 stays -1, so the TYPE_CUSTOM check
                    // fails and no id is returned.
                    iData2 = c.getInt(4);
                } catch (Exception e) {
                }
                if (MyLog.DEBUG) {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sData3) + " dataUri=" + dataUri);
                }
                // Example: with label "Desk" and number "5551234", a first row that is a Phone row
                // with type TYPE_CUSTOM, number "5551234" and label "Desk" returns its data id. If
                // that first row fails any of the checks, the loop stops and -1 is returned.
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM && sData.equals(sNumber)
                        && sData3.equals(sCustomLabel))
                    return lDataID;
                // only the first row with a data id is compared
                break;
            }
        } finally {
            if (c != null)
                c.close();
        }
        // Reached when the cursor has no row with a data id, or when the first such row failed the
        // checks.
        return -1;
    }

    /**
     * Returns true when some TYPE_CUSTOM row of the raw contact holds this number under any label.
     */
    public static boolean hasNumber(Context context, long lRawContactID, String sNumber) {
        if (getDataID(context, lRawContactID, sNumber) > 0)
            return true;
        return false;
    }

    /**
     * Works like the label-and-number getDataID, but the label is neither filtered nor compared.
     * When the number is stored under several labels, the id of whichever row the provider returns
     * first wins. The sort order is null, so which row that is has no set rule.
     */
    public static long getDataID(Context context, long lRawContactID, String sNumber) {
        long lDataID = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "hasNumber:number=" + MyUtils.STR(sNumber));
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
        Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3 }; // PHONE sData3, LABEL
        // There are only two placeholders here, type and number, matching the two selectArgs
        // below.
        String select = Phone.TYPE + "=? and " + Phone.NUMBER + "=?";
        String[] selectArgs = { String.valueOf(Phone.TYPE_CUSTOM), sNumber };
        String sortOrder = null;

        Cursor c;
        try {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "hsaNumber:query failed");
            return lDataID;
        }
        if (c == null) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "hasNumber:couldn't find rawcontact with ID=" + lRawContactID);
            }
            return lDataID;
        }
        try {
            while (c.moveToNext()) {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                String sData3 = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try {
                    iData2 = c.getInt(4);
                } catch (Exception e) {
                }
                if (MyLog.DEBUG) {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sData3) + " dataUri=" + dataUri);
                }
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM && sData.equals(sNumber))
                    return lDataID;
                // only the first row with a data id is compared
                break;
            }
        } finally {
            if (c != null)
                c.close();
        }
        return -1;
    }

    /**
     * Returns the LABEL of the raw contact's TYPE_CUSTOM phone row holding sNumber. If the query
     * fails, the cursor is null, no row has a data id or the first such row fails the checks, it
     * returns null.
     */
    public static String getCustomLabel(Context context, long lRawContactID, String sNumber) {
        long lDataID = -1;
        String sLabel = null;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getCustomLabel:number=" + MyUtils.STR(sNumber));
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
        Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3 }; // PHONE sData3, LABEL
        String select = Phone.TYPE + "=? and " + Phone.NUMBER + "=?";
        String[] selectArgs = { String.valueOf(Phone.TYPE_CUSTOM), sNumber };
        String sortOrder = null;

        Cursor c;
        try {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "hsaNumber:query failed");
            return sLabel;
        }
        if (c == null) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "hasNumber:couldn't find rawcontact with ID=" + lRawContactID);
            }
            return sLabel;
        }
        try {
            while (c.moveToNext()) {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                // sLabel is filled before the checks, but the method returns it only on a match.
                // Otherwise it falls through to the null return at the end and not to this value.
                sLabel = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try {
                    iData2 = c.getInt(4);
                } catch (Exception e) {
                }
                if (MyLog.DEBUG) {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sLabel) + " dataUri=" + dataUri);
                }
                // Example: number "5551234" stored as a custom number under "Desk" returns "Desk".
                // The same number stored as TYPE_MOBILE never passes the SQL type filter, so the
                // result is null.
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM && sData.equals(sNumber))
                    return sLabel;
                // only the first row with a data id is compared
                break;
            }
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * Collects the numbers of every TYPE_CUSTOM phone row of the raw contact that carries
     * sCustomLabel. Unlike the single-row lookups, it walks all rows instead of stopping at the
     * first. The result is null when the query throws or the cursor is null, and an empty set when
     * nothing matches.
     */
    public static HashSet<String> getNumbers(Context context, long lRawContactID, String sCustomLabel) {
        HashSet<String> hsNumbers = null;
        long lDataID = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getNumbers label=" + MyUtils.STR(sCustomLabel));
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
        Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3 }; // PHONE sData3, LABEL : look for sCustomLabel
        String select = Phone.TYPE + "=? and " + Phone.LABEL + "=?";
        String[] selectArgs = { String.valueOf(Phone.TYPE_CUSTOM), sCustomLabel };
        String sortOrder = null;

        Cursor c;
        try {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "getNumbers:query failed");
            return hsNumbers;
        }
        if (c == null) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "getNumbers:couldn't find rawcontact with ID=" + lRawContactID);
            }
            return hsNumbers;
        }
        // The set is created only after a cursor exists, so callers can tell a failed query (null)
        // from an empty match (empty set).
        hsNumbers = new HashSet<String>();
        try {
            while (c.moveToNext()) {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                String sData3 = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try {
                    iData2 = c.getInt(4);
                } catch (Exception e) {
                }
                if (MyLog.DEBUG) {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sData3) + " dataUri=" + dataUri);
                }
                // A HashSet keeps each number once. Two rows with the same label and number add a
                // single entry.
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM && sData3.equals(sCustomLabel))
                    hsNumbers.add(sData);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return hsNumbers;
    }

    /**
     * Collects the numbers of all TYPE_CUSTOM phone rows of the raw contact, whatever their
     * labels. Null and empty-set results follow the same rule as the label-filtered overload.
     */
    public static HashSet<String> getNumbers(Context context, long lRawContactId) {
        HashSet<String> hsNumbers = null;
        long lDataID = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getNumbers: rawContactId=" + lRawContactId);
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactId);
        Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3 }; // PHONE sData3, LABEL
        // Only the type is filtered in SQL; the mime type is checked per row in the loop.
        String select = Phone.TYPE + "=?";
        String[] selectArgs = { String.valueOf(Phone.TYPE_CUSTOM) };
        String sortOrder = null;

        Cursor c;
        try {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "getNumbers:query failed");
            return hsNumbers;
        }
        if (c == null) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "getNumbers:couldn't find rawcontact with ID=" + lRawContactId);
            }
            return hsNumbers;
        }
        hsNumbers = new HashSet<String>();
        try {
            while (c.moveToNext()) {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                String sData3 = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try {
                    iData2 = c.getInt(4);
                } catch (Exception e) {
                }
                if (MyLog.DEBUG) {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sData3) + " dataUri=" + dataUri);
                }
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM) {
                    hsNumbers.add(sData);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return hsNumbers;
    }

    /**
     * Collects the labels, not the numbers, under which sPersonalNumber is stored as a TYPE_CUSTOM
     * phone row on this raw contact. For example, a number stored under "Desk" and under "Lab"
     * gives {"Desk", "Lab"}. The result is null on query failure or a null cursor, and an empty
     * set when there is no match.
     */
    public static HashSet<String> getPersonalNumbers(Context context, long lRawContactID, String sPersonalNumber) {
        HashSet<String> hsLabels = null;
        long lDataID = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getNumbers label=" + MyUtils.STR(sPersonalNumber));
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
        Uri uri = Uri.withAppendedPath(contactUri, RawContacts.Entity.CONTENT_DIRECTORY);
        String[] projection = {ContactsContract.RawContacts.SOURCE_ID, Entity.DATA_ID, // PHONE sDataId
                Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                Entity.DATA2, // PHONE sData2, TYPE : look for equal to TYPE_CUSTOM
                Entity.DATA3}; // PHONE sData3, LABEL
        String select = Phone.TYPE + "=? and " + Phone.NUMBER + "=?";
        String[] selectArgs = {String.valueOf(Phone.TYPE_CUSTOM), sPersonalNumber};
        String sortOrder = null;

        Cursor c;
        try
        {
            c = context.getContentResolver().query(uri, projection, select, selectArgs, sortOrder);
        } catch (Exception e)
        {
            if (MyLog.ERROR)
                MyLog.e(TAG, "getNumbers:query failed");
            return hsLabels;
        }
        if (c == null)
        {
            if (MyLog.DEBUG)
            {
                MyLog.d(TAG, "getNumbers:couldn't find rawcontact with ID=" + lRawContactID);
            }
            return hsLabels;
        }
        hsLabels = new HashSet<String>();
        try
        {
            while (c.moveToNext())
            {
                if (c.isNull(1))
                    continue;
                lDataID = c.getLong(1);
                String sMimeType = MyUtils.STR(c.getString(2));
                String sData = MyUtils.STR(c.getString(3));
                String sData2 = MyUtils.STR(c.getString(4));
                String sData3 = MyUtils.STR(c.getString(5));
                int iData2 = -1;
                try
                {
                    iData2 = c.getInt(4);
                } catch (Exception e)
                {
                }
                if (MyLog.DEBUG)
                {
                    Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, lDataID);
                    MyLog.d(TAG, "hasNumber:ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType) + " num=" + MyUtils.STR(sData) + " type="
                            + MyUtils.STR(sData2) + " label=" + MyUtils.STR(sData3) + " dataUri=" + dataUri);
                }
                // The number is compared again here after the SQL filter. Labels from all matching
                // rows are kept, and a repeated label appears once.
                if (sMimeType.equals(Phone.CONTENT_ITEM_TYPE) && iData2 == Phone.TYPE_CUSTOM && sData.equals(sPersonalNumber))
                    hsLabels.add(sData3);
            }
        } finally
        {
            if (c != null)
                c.close();
        }
        return hsLabels;
    }

    /**
     * Reads CUSTOM_RINGTONE from the raw contact Uri and parses it into a Uri. A null argument
     * returns null without a query. Exceptions are logged, and the method then returns whatever
     * value it had already read.
     */
    public static Uri getCurrentRingtone(Context context, Uri uriRawContact) {
        Uri ringtone = null;
        Cursor cur = null;
        if (uriRawContact == null) {
            if (MyLog.INFO) {
                MyLog.d(TAG, "getCurrentRingtone invalid uriRawContact");
            }
            return ringtone;
        } else if (MyLog.INFO) {
            MyLog.w(TAG, "getCurrentRingtone=" + uriRawContact);
        }

        try {
            String[] projection = new String[] { RawContacts.CUSTOM_RINGTONE };
            String whereClause = null;
            String[] whereArgs = null;
            String sortOrderphones = null;

            cur = context.getContentResolver().query(uriRawContact, projection, whereClause, whereArgs, sortOrderphones);
            if (cur != null) {
                // Every row overwrites ringtone, so with several rows the last one read decides
                // the result.
                while (cur.moveToNext()) {
                    String sUri = cur.getString(0);
                    ringtone = Uri.parse(sUri);

                    if (MyLog.DEBUG) {
                        MyLog.d(TAG, "getCurrRingtone rawcontact=" + uriRawContact);
                        if (ringtone != null) {
                            MyLog.d(TAG, "getCurrRingtone ringtone=" + ringtone);
                            MyLog.w(TAG, "getCurrentRingtone ringtone=" + ringtone.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "getCurRingtone: failed ex=" + e);
        } finally {
            if (cur != null)
                cur.close();
        }
        return ringtone;
    }

    /**
     * Writes the ringtone Uri string onto the raw contact row, then onto its aggregate Contacts
     * row found through getContactID. The return value reflects only the second write. It is true
     * when the aggregate update changed a row, and false when no aggregate id was found or nothing
     * changed, even though the raw contact was already updated. A null ringtone returns false
     * before any write.
     */
    public static boolean updateCustomRingtone(Context context, long lRawContactID, Uri uriRingtone) {
        boolean rv = false;
        Uri uriRawContact = ContentUris.withAppendedId(RawContacts.CONTENT_URI, lRawContactID);
        if (uriRingtone == null) {
            if (MyLog.INFO)
                MyLog.i(TAG, "updateCustomRingtone missing ringtone uri");
            return rv;
        }

        if (MyLog.INFO) {
            MyLog.i(TAG, "updateCustomRingtone rawcontact=" + uriRawContact);
            MyLog.i(TAG, "updateCustomRingtone ringtone=" + uriRingtone);
        }
        ContentValues values = new ContentValues();
        values.put(RawContacts.CUSTOM_RINGTONE, uriRingtone.toString());

        String where = null;
        String[] selectionArgs = null;
        // The number of raw contact rows updated is not checked; the outcome is decided by the
        // aggregate update below.
        context.getContentResolver().update(uriRawContact, values, where, selectionArgs);

        // The aggregate's CUSTOM_RINGTONE is what the Contacts table exposes, so it is written as
        // well as the raw contact's own column.
        long lContactID = getContactID(context, lRawContactID);
        if (lContactID > 0) {
            Uri uriContact = ContentUris.withAppendedId(Contacts.CONTENT_URI, lContactID);
            ContentValues contactValues = new ContentValues();
            contactValues.put(Contacts.CUSTOM_RINGTONE, uriRingtone.toString());
            int updateCnt = context.getContentResolver().update(uriContact, contactValues, where, selectionArgs);
            if (updateCnt > 0)
                rv = true;
            else
                rv = false;
        } else {
            if (MyLog.WARNING) {
                MyLog.w(TAG, "updateCustomRingtone couldn not find contactID using rawcontactid=" + lRawContactID);
            }
            rv = false;
        }
        return rv;
    }

    /**
     * Builds a sample contact with separate insert calls instead of one batch. Each insert is its
     * own provider call, so a failure partway leaves the rows already inserted in place.
     */
    public static void FOR_REFERENCE_incrementalCreateContact(Context c) {
        String name = "First Family";
        String phone = "0123456789";

        ContentValues values = new ContentValues();
        values.put(RawContacts.DISPLAY_NAME_PRIMARY, name);
        // The insert returns the new raw contact Uri; parseId takes the id from its last path
        // segment, and the data rows below attach to that id.
        Uri rawContactUri = c.getContentResolver().insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        // The aggregate id is looked up right after the raw contact insert and is used only for
        // the debug log.
        long contactId = getContactID(c, rawContactId);
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "rawContactId = " + rawContactId);
            MyLog.d(TAG, "contactId = " + contactId);
        }

        values.clear();
        values.put(Phone.NUMBER, phone);
        values.put(Phone.TYPE, 7);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        c.getContentResolver().insert(Data.CONTENT_URI, values);

        values.clear();
        values.put(Data.MIMETYPE, Data.CONTENT_TYPE);
        values.put(Data.DATA1, name);
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        c.getContentResolver().insert(Data.CONTENT_URI, values);

        values.clear();
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        c.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * Returns the _ID of a raw contact belonging to the given account. When several raw contacts
     * match, the last row read wins, and with no sort order that row has no set rule. The result
     * is -1 when type or name is empty (no query is made), when the cursor is null or when nothing
     * matches.
     */
    public static long getRawContactIDByAccount(Context context, String sAccountType, String sAccountName) {
        String[] projection = { RawContacts._ID };
        String select = RawContacts.ACCOUNT_TYPE + "=? and " + RawContacts.ACCOUNT_NAME + "=?";
        String[] selectArgs = { sAccountType, sAccountName };
        String sortOrder = null;
        Cursor c = null;
        long rawContactId = -1;
        if (MyUtils.isEmpty(sAccountType) || MyUtils.isEmpty(sAccountName)) {
            if (MyLog.INFO)
                MyLog.d(TAG, "getRawContactIDByAccount NULL type or name");
            return rawContactId;
        }
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getRawContactID(AcctType=" + sAccountType + ",AcctName=" + sAccountName + ") searching");
        }
        c = context.getContentResolver().query(RawContacts.CONTENT_URI, projection, select, selectArgs, sortOrder);
        if (c == null)
            return rawContactId;
        try {
            // Each row overwrites rawContactId, so for an account with raw contacts 10, 11 and 12
            // the result is whichever of them the cursor returns last.
            while (c.moveToNext()) {
                rawContactId = c.getLong(0);
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "getRawContactID(AcctType,AcctName) rawContactId = " + rawContactId);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawContactId;
    }

    /**
     * Returns the _ID of a raw contact whose SOURCE_ID equals sSourceID, which is the value
     * createContact writes. When several rows match, the last one read wins, and -1 means none
     * did. An exception while reading is logged and leaves the value reached so far.
     */
    public static long getRawContactIDBySourceID(Context context, String sSourceID) {
        String[] projection = { RawContacts._ID };
        String select = RawContacts.SOURCE_ID + "=?";
        String[] selectArgs = { sSourceID };
        String sortOrder = null;
        Cursor c = null;
        long rawContactId = -1;

        if (MyLog.DEBUG)
            MyLog.d(TAG, "getRawContactID(SrcId=" + sSourceID + ") searching");
        c = context.getContentResolver().query(RawContacts.CONTENT_URI, projection, select, selectArgs, sortOrder);

        try {
            while (c.moveToNext()) {
                rawContactId = c.getLong(0);
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "getRawContactID(srcId) rawContactId = " + rawContactId);
            }
        } catch (Exception e) {
            if (MyLog.INFO) {
                MyLog.i(TAG, "Error in getRawContactIDBySourceID(" + MyUtils.STR(sSourceID) + "), cursor is null" + e.toString());
            }
        } finally {
            if (c != null)
                c.close();
        }
        return rawContactId;
    }

    /**
     * Returns the raw contact id of a phone data row whose NUMBER equals sNumber exactly, so
     * "555-1234" and "5551234" are different keys. When several rows match, the last one read
     * wins; -1 means no match.
     */
    public static long getRawContactIDByNumber(Context context, String sNumber) {
        long rawContactId = -1;

        // The mime type is written into the SQL as a quoted literal, while the number goes through
        // a bind argument.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { Phone._ID, Phone.RAW_CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL },

                ContactsContract.CommonDataKinds.Phone.NUMBER + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[] { sNumber }, null);

        try {
            while (c.moveToNext()) {
                c.getLong(0);
                rawContactId = c.getLong(1);
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "getRawContactIDByNum rawContactId = " + rawContactId + " num=" + sNumber);
                c.getString(2);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return rawContactId;
    }

    /**
     * Logs every raw contact row and returns how many rows were read without an exception. The
     * count is taken whether or not INFO logging is on. A row that throws is skipped and not
     * counted.
     */
    public static int logAllRawContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur1 = cr.query(RawContacts.CONTENT_URI, null, null, null, null);
        int iCnt = 0;
        try {
            while (cur1.moveToNext()) {
                try {
                    String id = cur1.getString(cur1.getColumnIndex(RawContacts._ID));
                    String contactId = cur1.getString(cur1.getColumnIndex(RawContacts.CONTACT_ID));
                    String sAggregationMode = cur1.getString(cur1.getColumnIndex(RawContacts.AGGREGATION_MODE));
                    String sDeleted = cur1.getString(cur1.getColumnIndex(RawContacts.DELETED));
                    String sAcctName = cur1.getString(cur1.getColumnIndex(RawContacts.ACCOUNT_NAME));
                    String sAcctType = cur1.getString(cur1.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                    String sSrcId = cur1.getString(cur1.getColumnIndex(RawContacts.SOURCE_ID));
                    if (MyLog.INFO) {
                        MyLog.i(TAG, "logAllRawContactID [" + iCnt + "] rawCId=" + MyUtils.STR(id) + " CId=" + MyUtils.STR(contactId)
                                + " aggrMode=" + MyUtils.STR(sAggregationMode) + " deleted=" + MyUtils.STR(sDeleted) + " acctname="
                                + MyUtils.STR(sAcctName) + " accttype=" + MyUtils.STR(sAcctType) + " srcId=" + MyUtils.STR(sSrcId));
                    }
                    iCnt++;
                } catch (Exception e) {
                    System.out.println(e.getStackTrace());
                }
            }
        } finally {
            if (cur1 != null)
                cur1.close();
        }
        return iCnt;
    }

    /**
     * Logs all aggregate contacts without deleting any.
     */
    public static int logAllContacts(Context context) {
        boolean bDeleteBCA = false;
        return logAllContacts(context, bDeleteBCA);
    }

    /**
     * Walks every aggregate contact, logging each one and returning how many were visited.
     * Contacts whose display name contains "BusinessCall" are logged as warnings. When bDeleteBCA
     * is true, those contacts are also deleted through their lookup Uri, and the number of rows
     * deleted appears only in the log.
     */
    public static int logAllContacts(Context context, boolean bDeleteBCA) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur1 = cr.query(Contacts.CONTENT_URI, null, null, null, null);
        int iCnt = 0;
        int iDelCnt = 0;

        try {
            while (cur1.moveToNext()) {
                try {
                    long lContactId = cur1.getLong(cur1.getColumnIndex(Contacts._ID));
                    String sDisplayName = cur1.getString(cur1.getColumnIndex(Contacts.DISPLAY_NAME));
                    String sInVisibleGroup = cur1.getString(cur1.getColumnIndex(Contacts.IN_VISIBLE_GROUP));
                    String sLookupKey = cur1.getString(cur1.getColumnIndex(Contacts.LOOKUP_KEY));
                    // The lookup Uri addresses the aggregate contact by LOOKUP_KEY. Deleting the
                    // aggregate through it removes the raw contacts joined under it.
                    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, sLookupKey);
                    // The counter goes up before the name check. A row whose display name is null
                    // still counts, even though the check below then throws and is caught.
                    iCnt++;
                    if (sDisplayName.contains("BusinessCall")) {
                        if (bDeleteBCA) {
                            iDelCnt += context.getContentResolver().delete(uri, null, null);
                        }
                        if (MyLog.WARNING) {
                            MyLog.w(TAG, "logAllContactID BCA[" + iDelCnt + "/" + iCnt + "] rawCId=" + lContactId + " displayName="
                                    + MyUtils.STR(sDisplayName) + " invisiblegrp=" + MyUtils.STR(sInVisibleGroup) + " uri=" + uri + " lookupkey="
                                    + sLookupKey);
                        }
                    } else {
                        if (MyLog.INFO) {
                            MyLog.i(TAG, "logAllContactID !BCA[" + iDelCnt + "/" + iCnt + "] rawCId=" + lContactId + " displayName="
                                    + MyUtils.STR(sDisplayName) + " invisiblegrp=" + MyUtils.STR(sInVisibleGroup) + " uri=" + uri + " lookupkey="
                                    + sLookupKey);
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.getStackTrace());
                }
            }
        } finally {
            if (cur1 != null)
                cur1.close();
        }
        if (MyLog.INFO)
            MyLog.i(TAG, "logAllContactID [" + iCnt + "] delCnt=" + iDelCnt);
        return iCnt;
    }

    /**
     * Returns the aggregate CONTACT_ID of one raw contact, or -1 when no row matches or anything
     * throws. The id is a long, so building the selection by concatenation puts only digits into
     * the SQL.
     */
    public static long getContactID(Context context, long lRawContactID) {
        long rv = -1;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
                    RawContacts._ID + "=" + lRawContactID, null, null);
            // Only the first row is read; a raw contact _ID matches at most one row.
            if (c.moveToFirst()) {
                int nIndex = c.getColumnIndex(RawContacts.CONTACT_ID);
                rv = c.getLong(nIndex);
            }
        } catch (Exception e) {
            if (MyLog.INFO) {
                MyLog.i(TAG, "getContactID failed rawcontactid=" + lRawContactID + " ex=" + e);
                e.printStackTrace();
            }
        } finally {
            if (c != null)
                c.close();
        }
        return rv;
    }

    /**
     * Returns the aggregate CONTACT_ID of a raw contact in the given account, taken from the last
     * matching row read. The result is -1 when none matches.
     */
    public static long getContactID(Context context, String sAccountType, String sAccountName) {
        String[] projection = { RawContacts._ID, RawContacts.CONTACT_ID };
        String select = RawContacts.ACCOUNT_TYPE + "=? and " + RawContacts.ACCOUNT_NAME + "=?";
        String[] selectArgs = { sAccountType, sAccountName };
        String sortOrder = null;
        Cursor c = null;
        long rawContactId = -1;
        long contactId = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getRawContactID(AcctType=" + sAccountType + ",AcctName=" + sAccountName + ") searching");
        }
        c = context.getContentResolver().query(RawContacts.CONTENT_URI, projection, select, selectArgs, sortOrder);
        try {
            while (c.moveToNext()) {
                rawContactId = c.getLong(0);
                contactId = DbUtils.getLong(c, RawContacts.CONTACT_ID);
                if (MyLog.INFO)
                    MyLog.i(TAG, "getRawContactID(AcctType,AcctName) contactid=" + contactId + " rawContactId = " + rawContactId);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactId;
    }

    /**
     * Queries the given raw contact Uri for its _ID and returns the last value read. The result is
     * -1 when the cursor is null or has no rows. A read error is logged and leaves the value
     * reached so far.
     */
    public static long getRawContactID(Context context, Uri rawContactUri) {
        String[] projection = { RawContacts._ID };
        String select = null;
        String[] selectArgs = null;
        String sortOrder = null;
        Cursor c = null;
        long rawContactId = -1;

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "getRawContactID uri=" + rawContactUri);
        }
        c = context.getContentResolver().query(rawContactUri, projection, select, selectArgs, sortOrder);
        if (c == null) {
            if (MyLog.INFO)
                MyLog.i(TAG, "getRawContactID(Uri) contact not found");
            return rawContactId;
        }
        try {
            while (c.moveToNext()) {
                rawContactId = c.getLong(0);
                if (MyLog.INFO)
                    MyLog.i(TAG, "getRawContactID(Uri) rawContactId = " + rawContactId);
            }
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "getRawContactID:query failed:" + e);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return rawContactId;
    }

    /**
     * Finds the raw contact of the first Data row whose DATA1 equals sDisplayName. DATA1 holds the
     * display name for name rows, but also the number for phone rows and the address for email
     * rows. So any data row holding that exact string matches, whatever its mime type. The result
     * is -1 when there is no row or the query throws.
     */
    public static long getRawContactIDByDisplayName(Context context, String sDisplayName) {
        Cursor cursor = null;

        boolean bIterate = false;
        String inprojs[] = { Data.CONTACT_ID, // 0
                Data.RAW_CONTACT_ID, // 1
                Phone.NUMBER, // 2
                Phone.TYPE, // 3
                Phone.LABEL, // 4
                Data.MIMETYPE };

        if (MyLog.INFO)
            MyLog.i(TAG, "getRawContactID(display=" + sDisplayName + ") searching");

        try {
            String selectionOne = Data.DATA1 + "=?";
            // sDisplayName is a String reference, so String.valueOf picks the Object overload. A
            // null name is bound as the four-letter text "null".
            String[] selectionArgsOne = { String.valueOf(sDisplayName) };
            String strOrderOne = null;
            try {
                cursor = context.getContentResolver().query(Data.CONTENT_URI, inprojs, selectionOne, selectionArgsOne, strOrderOne);
            } catch (Exception e) {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "getRawContactIDByDispName:query failed:" + e);
                }
                return -1;
            }

            if (MyLog.DEBUG)
                MyLog.d(TAG, "getRawContactID:Selection:" + MyUtils.STR(selectionOne));
            if (cursor != null && (cursor.getCount() > 0)) {
                int nCount = cursor.getCount();
                long rawContactId = -1;
                int nIdx = 0;
                if (cursor.moveToFirst()) {

                    do {
                        long lContactID = DbUtils.getLong(cursor, Data.CONTACT_ID);
                        rawContactId = DbUtils.getLong(cursor, Data.RAW_CONTACT_ID);
                        String sNumber = DbUtils.getString(cursor, Phone.NUMBER);
                        int nPhoneType = DbUtils.getInt(cursor, Phone.TYPE);
                        String sLabel = DbUtils.getString(cursor, Phone.LABEL);
                        String sMimeType = DbUtils.getString(cursor, Data.MIMETYPE);

                        if (MyLog.DEBUG) {
                            MyLog.d(TAG, "getRawContact:[" + nIdx + "/" + nCount + "]Number:" + MyUtils.STR(sNumber) + " Type:" + nPhoneType
                                    + " Label:" + MyUtils.STR(sLabel) + " MimeType:" + MyUtils.STR(sMimeType) + " ContactID:" + lContactID
                                    + " RawContactID:" + rawContactId);
                        }
                        nIdx++;

                        // bIterate is false, so the first row's raw contact id is returned here
                        // and the type switch below is not reached.
                        if (!bIterate)
                            return rawContactId;

                        switch (nPhoneType) {
                        case Phone.TYPE_HOME:
                            if (MyLog.DEBUG)
                                MyLog.d(TAG, "getRawContact:HOME:" + MyUtils.STR(sNumber));
                            break;
                        case Phone.TYPE_MOBILE:
                            if (MyLog.DEBUG)
                                MyLog.d(TAG, "getRawContact:MOBILE:" + MyUtils.STR(sNumber));
                            break;
                        case Phone.TYPE_WORK:
                            if (MyLog.DEBUG)
                                MyLog.d(TAG, "getRawContact:WORK:" + MyUtils.STR(sNumber));
                            break;
                        case Phone.TYPE_OTHER:
                            if (MyLog.DEBUG)
                                MyLog.d(TAG, "getRawContact:OTHER: LABEL=" + MyUtils.STR(sLabel) + "=" + MyUtils.STR(sNumber));
                            break;
                        default:
                            break;
                        }

                    } while (cursor.moveToNext());
                    return rawContactId;
                }
            } else {
                if (MyLog.INFO)
                    MyLog.i(TAG, "getRawContactID: failed to retrieve contact");
            }
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.e(TAG, "getRawContactID:Exception:" + e.getMessage());
            AndroidUtils.showDbgMsg(context, "Delete Contoso Contacts Failed: " + e.getMessage());
        } finally {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "getRawContactID:finally");
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Logs, at DEBUG level only, each data row of a raw contact from its Entity directory. For
     * each data row it then logs the aggregate contact through logContact, so an aggregate is
     * logged once per data row. Ids below 1 are rejected before any query.
     */
    public static void logRawContact(Context context, long lRawContactID) {
        if (MyLog.DEBUG) {
            if (lRawContactID < 1) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG, "logRawContact:rawContactID=" + lRawContactID);
                }
                return;
            }
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lRawContactID);
            Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "logRawContact:rawContactUri=" + contactUri.toString());
                MyLog.d(TAG, "logRawContact:entityUri=" + uri.toString());
            }

            // Positions 0 to 7 are read by index below, so this order must match those reads. The
            // last three columns are read by name through DbUtils.
            String[] projection = new String[] { ContactsContract.RawContacts.SOURCE_ID, // sSrcId
                    Entity.DATA_ID, // PHONE sDataId
                    Entity.MIMETYPE, Entity.DATA1, // PHONE sData NUMBER
                    Entity.DATA2, // PHONE sData2, TYPE
                    Entity.DATA3, // PHONE sData3, LABEL
                    RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME,
                    BaseColumns._ID, RawContacts.CONTACT_ID, RawContacts.DELETED };
            String whereClause = null;
            String[] whereArgs = null;
            String sortOrderphones = null;

            Cursor c;
            try {
                c = context.getContentResolver().query(uri, projection, whereClause, whereArgs, sortOrderphones);
            } catch (Exception e) {
                if (MyLog.ERROR)
                    MyLog.e(TAG, "logRawContact:query failed rawContactID=" + lRawContactID + " ex=" + e);
                return;
            }
            if (c == null) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG, "logRawContact:couldn't find rawcontact with ID=" + lRawContactID);
                }
                return;
            }
            try {
                while (c.moveToNext()) {
                    if (c.isNull(1))
                        continue;

                    String sSrcId = c.getString(0);
                    long lDataID = c.getLong(1);
                    String sMimeType = c.getString(2);
                    String sData = c.getString(3);
                    String sData2 = c.getString(4);
                    String sData3 = c.getString(5);
                    String sAccountType = c.getString(6);
                    String sAccountName = c.getString(7);

                    if (MyLog.DEBUG) {
                        MyLog.d(TAG, "logRawContact:srcId=" + MyUtils.STR(sSrcId) + " ID=" + lDataID + " mimetype=" + MyUtils.STR(sMimeType)
                                + " data=" + MyUtils.STR(sData) + " data2=" + MyUtils.STR(sData2) + " data3=" + MyUtils.STR(sData3)
                                + " acctType=" + MyUtils.STR(sAccountType) + " acctName=" + MyUtils.STR(sAccountName));
                    }

                    long lID = DbUtils.getLong(c, BaseColumns._ID);
                    long lContactID = DbUtils.getLong(c, RawContacts.CONTACT_ID);
                    int iDeleted = DbUtils.getInt(c, RawContacts.DELETED);
                    if (MyLog.DEBUG) {
                        MyLog.d(TAG, "logRawContact:_ID=" + lID + " contactID=" + lContactID + " deleted=" + iDeleted);
                    }
                    // Every data row points to the same aggregate contact, so each call here
                    // repeats the same aggregate dump.
                    logContact(context, lContactID);
                }
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    /**
     * Logs one aggregate contact's display name, visibility, phone flag, contact count and custom
     * ringtone, at DEBUG level only. Ids below 1 end the method before any query. Rows whose
     * IN_VISIBLE_GROUP (column 1) is null are skipped.
     */
    public static void logContact(Context context, long lContactID) {
        if (MyLog.DEBUG) {
            if (lContactID < 1) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG, "logContact:ContactID=" + lContactID);
                }
                return;
            }
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lContactID);
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "logContact:ContactUri=" + contactUri.toString());
            }

            String[] projection = { Contacts.DISPLAY_NAME_PRIMARY, Contacts.IN_VISIBLE_GROUP,
                    Contacts.HAS_PHONE_NUMBER,
                    Contacts.TIMES_CONTACTED,
                    Contacts.CUSTOM_RINGTONE
            };
            String whereClause = null;
            String[] whereArgs = null;
            String sortOrderphones = null;

            Cursor c;
            try {
                c = context.getContentResolver().query(contactUri, projection, whereClause, whereArgs, sortOrderphones);
            } catch (Exception e) {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "logContact:query failed ContactID=" + lContactID + " ex=" + e);
                }
                return;
            }
            if (c == null) {
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "logContact:couldn't find contact with ID=" + lContactID);
                return;
            }
            try {
                while (c.moveToNext()) {
                    if (c.isNull(1))
                        continue;
                    String sDisplayName = DbUtils.getString(c, Contacts.DISPLAY_NAME_PRIMARY);
                    int iInVisibleGroup = DbUtils.getInt(c, Contacts.IN_VISIBLE_GROUP);
                    int iHasPhoneNumber = DbUtils.getInt(c, Contacts.HAS_PHONE_NUMBER);
                    int iTimesContacted = DbUtils.getInt(c, Contacts.TIMES_CONTACTED);
                    String sCustomRingtone = DbUtils.getString(c, Contacts.CUSTOM_RINGTONE);

                    if (MyLog.DEBUG) {
                        MyLog.d(TAG, "logContact:ID=" + lContactID + " displayName=" + sDisplayName + " InVisibleGroup=" + iInVisibleGroup
                                + " hasPhoneNumber=" + iHasPhoneNumber + " iTimesContacted=" + iTimesContacted);
                        MyLog.d(TAG, "customRingtone=" + sCustomRingtone);
                    }
                }
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    /**
     * Logs the name and type of each account that AccountManager returns for this context.
     */
    public static void logAccounts(Context context) {
        final Account[] accounts = AccountManager.get(context).getAccounts();
        for (final Account acc : accounts) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "logAccts:account name = " + acc.name + ", type = " + acc.type);
            }
        }
    }

    public static void logGroups(Context context) {
    }

    /**
     * Deletes one raw contact by _ID in a one-operation batch. It returns true whenever applyBatch
     * does not throw, even if no row matched, because the result counts are only logged. An
     * exception is logged, shown as a debug message and turns into false.
     */
    public static boolean deleteRawContact(Context context, long lRawContactID) {
        boolean rv = true;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "deleteRContacts:content_uri=" + RawContacts.CONTENT_URI);
        }
        // The plain RawContacts Uri is used without the sync-adapter query parameter. For an
        // account's raw contact, the provider then marks the row DELETED for its sync adapter
        // instead of removing it at once.
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(RawContacts._ID + "=?", new String[] { String.valueOf(lRawContactID) }).build());

        try {
            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            int cnt = 0;
            for (ContentProviderResult cpr : cpResults) {
                if (MyLog.DEBUG)
                    MyLog.d(TAG, "deleteRContacts:rawId=[" + lRawContactID + "]:[" + cnt + "]: " + cpr.toString());
                cnt++;
            }
            return rv;
        } catch (Exception e) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "deleteRContact(" + lRawContactID + ")Exception:" + e.getMessage());
            }
            AndroidUtils.showDbgMsg(context, "Delete RawContact Failed: " + e.getMessage());
            rv = false;
        }
        return rv;
    }

    /**
     * Deletes whatever rows the given raw contact Uri addresses, with no extra selection. It
     * returns true only when the provider reports at least one row deleted.
     */
    public static boolean deleteRawContact(Context context, Uri rawContactUri) {
        String where = null;
        String[] selectionArgs = null;
        int iRowsDeleted = context.getContentResolver().delete(rawContactUri, where, selectionArgs);
        if (MyLog.INFO) {
            MyLog.i(TAG, "deleteUnSycnedContact:rowsDeleted=" + iRowsDeleted + " uri=" + rawContactUri.toString());
        }
        if (iRowsDeleted > 0)
            return true;
        return false;
    }

    /**
     * Reports whether the address book has a contact for sNumber under a display name other than
     * sDisplayNameToSkip; names are compared ignoring case. For example, if the number belongs
     * only to "Office" and the skip name is "office", the single row is passed over and the result
     * is false. An empty number returns false without a query.
     */
    public static boolean addressBookHasContact(Context context, String sNumber, String sDisplayNameToSkip) {
        boolean rv = false;

        if (MyUtils.isEmpty(sNumber)) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "addrBkHasCntct:num=" + sNumber);
            return rv;
        }

        Cursor cur = null;
        String sDisplayName;

        ContentResolver cr = context.getContentResolver();
        // PhoneLookup takes the number as a path segment, so Uri.encode escapes characters such as
        // '/' or '#' that would otherwise split or end the Uri. The provider then matches numbers
        // by phone-number comparison rather than exact text.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sNumber));

        cur = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);

        try {
            if (cur != null && cur.moveToFirst()) {
                // The cursor is stepped by hand with isAfterLast and moveToNext. The first row
                // with a different name ends the search with true.
                while (!cur.isAfterLast()) {
                    try {
                        sDisplayName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                        if (!sDisplayName.equalsIgnoreCase(sDisplayNameToSkip)) {
                            rv = true;
                            if (MyLog.INFO)
                                MyLog.i(TAG, "addrBkHasCntct num[" + sNumber + "]result=" + rv);
                            return rv;
                        }
                    } catch (Exception e) {
                        if (MyLog.INFO) {
                            MyLog.i(TAG, "addrBkHasCntct:exception:" + e.toString());
                            return false;
                        }
                    }
                    cur.moveToNext();
                }
            }
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }

        if (MyLog.INFO)
            MyLog.i(TAG, "addrBkHasCntct num[" + sNumber + "]result=" + rv);
        return rv;
    }

    /**
     * Returns the display name of the first address book contact for sNumber whose name differs,
     * ignoring case, from sDisplayNameToSkip. The lookup and row walk are the same as in
     * addressBookHasContact. An empty number, no rows or only the skipped name gives null.
     */
    public static String getAddressBookContactName(Context context, String sNumber, String sDisplayNameToSkip) {
        String name = null;

        if (MyUtils.isEmpty(sNumber)) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "logContact:num=" + sNumber);
            return name;
        }

        Cursor cur = null;
        String sDisplayName;

        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sNumber));

        cur = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);

        try {
            if (cur != null && cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    try {
                        sDisplayName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                        // A name that differs from the skip name ends the walk, and that name is
                        // returned. Rows with the skipped name are passed over so the next contact
                        // for the same number can be found.
                        if (!sDisplayName.equalsIgnoreCase(sDisplayNameToSkip)) {
                            return MyUtils.STR(sDisplayName);
                        }
                    } catch (Exception e) {
                        if (MyLog.INFO) {
                            MyLog.i(TAG, "getAddrBkContactName exception:" + e.toString());
                            return name;
                        }
                    }
                    cur.moveToNext();
                }
            }
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }
        if (MyLog.INFO)
            MyLog.i(TAG, "getAddrBkCntctName name not found");
        return name;
    }
}
