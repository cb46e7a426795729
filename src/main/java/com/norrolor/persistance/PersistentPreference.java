package com.norrolor.persistance;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;

/**
 * Base of the library's preference classes: the static getters and setters (getBoolPref,
 * setBoolPref, getPref, setLongPref, ...) are TPSVMPreference's, on the same preference file.
 */
public class PersistentPreference extends TPSVMPreference
{
}
