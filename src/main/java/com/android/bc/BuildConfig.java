package com.android.bc;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.mcu.swann";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "Swann";
    public final static int VERSION_CODE = 67;
    public final static String VERSION_NAME = "2.2.1.26";
}
