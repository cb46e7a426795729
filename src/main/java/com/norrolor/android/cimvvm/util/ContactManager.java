/*
 * Declares a log tag and a void method with an empty body.
 */
package com.norrolor.android.cimvvm.util;

public class ContactManager {
    private static final String TAG = "ContactMgr";

    public void ContactManager() {


    }

}
