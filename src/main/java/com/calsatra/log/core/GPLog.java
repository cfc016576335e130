package com.calsatra.log.core;

import android.util.Log;

public class GPLog {
    private static final String TAG = "GPLog";

    /**
     * Log throws on a null message, so a null line is written as "null".
     */
    public static void pushLog(String _log) {
        Log.d(TAG, String.valueOf(_log));
    }
}
