package com.norrolor.android.cimvvm.gta;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from the package name; it has to match the package, or push
         * delivery to this package will not line up.
         */
        public static final String C2D_MESSAGE = "com.norrolor.android.cimvvm.gta.permission.C2D_MESSAGE";
    }
}
