/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.calsatra.android.google.global.mlb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calsatra.android.google.global.mlb.permission.C2D_MESSAGE";
    }
}
