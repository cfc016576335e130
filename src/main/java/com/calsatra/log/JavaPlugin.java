/*
 * Exposes static entry points that forward raw log text, and login, active and playtime events
 * keyed by a build id, to GPLog and SDKManager.
 */
package com.calsatra.log;

import android.app.Activity;

import com.calsatra.log.core.GPLog;
import com.calsatra.log.manager.SDKManager;

public class JavaPlugin {
    public static void javaPushLog(String _log) {
        GPLog.pushLog(_log);
    }

    public static void javaLogForLogin(String _buildid) {
        SDKManager.logForLogin(_buildid);
    }

    public static void javaLogForActive(String _buildid) {
        SDKManager.logForActive(_buildid);
    }

    public static void javaLogForPlaytime(String _buildid) {
        SDKManager.logForPlaytime(_buildid);
    }

    /**
     * Sets the SDK context from the activity first, then the service mode, such as
     * ELogServiceModeAlpha (-1), Beta (0) or Real (1).
     */
    public static void javaSetLogServiceMode(Activity _activity, int _serviceMode) {
        SDKManager.setContext(_activity);
        SDKManager.setServiceMode(_serviceMode);
    }
}
