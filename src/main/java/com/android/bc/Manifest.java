package com.android.bc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name the GCM library requires; its prefix must equal the application id.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mcu.swann.permission.C2D_MESSAGE";
    }
}
