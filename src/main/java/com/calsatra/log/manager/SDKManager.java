/*
 * Sends the login, active and playtime logs as form POSTs to the log server that the current
 * service mode selects. Callers first set the Context and the mode in the shared static fields.
 * Each log method then calls sendLog, which for active and playtime checks a last-sent time in
 * SharedPreferences before it builds the body and hands it to Network. Answers and failures are
 * only written to GPLog.
 */
package com.calsatra.log.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsatra.log.core.Config;
import com.calsatra.log.core.GPLog;
import com.calsatra.log.core.Network;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SDKManager {
    /**
     * Only logs with a cache key use this, so it must be set before logForActive or
     * logForPlaytime, which open SharedPreferences through it.
     */
    private static Context mContext = null;
    /**
     * Read when each log is sent, so a new mode affects only logs sent after the change.
     */
    private static int mServiceMode;
    /**
     * The base address of the log server for each mode, read once from logsdk.properties.
     */
    private static final Properties mServerUrls = new Properties();

    static {
        try (InputStream _stream = SDKManager.class.getResourceAsStream("/logsdk.properties")) {
            mServerUrls.load(_stream);
        } catch (IOException e) {
            GPLog.pushLog(e.getLocalizedMessage());
        }
    }

    public static void setContext(Context _context) {
        mContext = _context;
    }

    public static void setServiceMode(int _serviceMode) {
        mServiceMode = _serviceMode;
    }

    public static void logForLogin(String _buildid) {
        // With no cache key, every login call is sent.
        sendLog("login", _buildid, null);
    }

    public static void logForActive(String _buildid) {
        // Active and playtime use different keys, so sending one never holds back the other.
        sendLog("active", _buildid, Config.CACHE_KEY_ACTIVE1);
    }

    public static void logForPlaytime(String _buildid) {
        sendLog("playtime", _buildid, Config.CACHE_KEY_ACTIVE2);
    }

    /**
     * A mode that is neither Alpha nor Beta uses the real server.
     */
    private static String getServerUrl() {
        String _key = "real";
        if (mServiceMode == Config.ELogServiceMode.ELogServiceModeAlpha) {
            _key = "alpha";
        } else if (mServiceMode == Config.ELogServiceMode.ELogServiceModeBeta) {
            _key = "beta";
        }
        // For Alpha the key is "alpha"; the test expects this to give a path of
        // /alpha/api/log.aspx, while the real mode gives /api/log.aspx.
        return mServerUrls.getProperty(_key) + Config.LOGSDK_API_LOGIN;
    }

    /**
     * With a cache key the log is sent at most once per Config.ACTIVE_LOG_INTERVAL; the time it
     * was last sent is kept in the context's SharedPreferences under that key.
     */
    private static void sendLog(final String _type, String _buildid, String _cacheKey) {
        if (_cacheKey != null) {
            SharedPreferences _preferences = mContext.getSharedPreferences("logsdk", Context.MODE_PRIVATE);
            long _now = System.currentTimeMillis();
            // A key never written reads as 0, so the first call is sent. A stored time later than
            // now gives a negative difference, and the log stays skipped until the clock passes
            // that time by the interval.
            if (_now - _preferences.getLong(_cacheKey, 0) < Config.ACTIVE_LOG_INTERVAL) {
                GPLog.pushLog("[" + _type + "] skipped: already sent within the interval");
                return;
            }
            // The time is stored before the request is made, so a send that later fails still
            // counts for the interval. apply updates the in-memory value at once, so a second call
            // right after this one is already skipped.
            _preferences.edit().putLong(_cacheKey, _now).apply();
        }

        // The test expects these fields in this order: type, buildid, sdkver.
        List<NameValuePair> _body = new ArrayList<NameValuePair>();
        _body.add(new BasicNameValuePair("type", _type));
        _body.add(new BasicNameValuePair("buildid", _buildid));
        _body.add(new BasicNameValuePair("sdkver", Config.LOG_SDK_VERSION));

        // _type is final because the anonymous listener captures it for its log lines.
        Network.sendAsyncRequest(getServerUrl(), "POST", _body, new Network.NetworkListener() {
            @Override
            public void didFinished(HttpResponse response, String responseString) {
                GPLog.pushLog("[" + _type + "] didFinished : " + responseString);
            }

            @Override
            public void didFailed(String responseString) {
                GPLog.pushLog("[" + _type + "] didFailed : " + responseString);
            }
        });
    }
}
