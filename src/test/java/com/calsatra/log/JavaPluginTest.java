/*
 * Runs the plug-in's calls against the echo server and checks them through the lines written under
 * the GPLog tag. A sent log shows up as a didFinished line that carries the server's echo of the
 * request, while a throttled log shows up as a skipped line. The tests cover which server each
 * mode selects, the once-per-interval rule for active and playtime, and the fact that the two keys
 * are kept separate.
 */
package com.calsatra.log;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.calsatra.log.core.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class JavaPluginTest extends EchoServerTest {
    /**
     * This is the echo after the prefix: the method, the alpha path, a null X-Test because no such
     * header is sent, and the form body, with %s taking the log type.
     */
    private static final String SENT = " : POST /alpha/api/log.aspx null type=%s&buildid=2.3.0&sdkver=1.0.1";
    /**
     * The activity is not set up; it is only used as the Context that holds the SharedPreferences.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).get();

    /**
     * Keeps the GPLog messages that start with _prefix, in the order they were written; an empty
     * prefix keeps them all.
     */
    private static List<String> logs(String _prefix) {
        List<String> _lines = new ArrayList<String>();
        for (ShadowLog.LogItem _item : ShadowLog.getLogsForTag("GPLog")) {
            if (_item.msg.startsWith(_prefix)) {
                _lines.add(_item.msg);
            }
        }
        return _lines;
    }

    @Test
    public void loginGoesToTheServerOfTheMode() throws Exception {
        JavaPlugin.javaSetLogServiceMode(mActivity, Config.ELogServiceMode.ELogServiceModeAlpha);
        JavaPlugin.javaLogForLogin("2.3.0");
        runUntil(() -> logs("[login] did").size() == 1);
        assertEquals("[login] didFinished" + String.format(SENT, "login"), logs("[login] did").get(0));

        JavaPlugin.javaSetLogServiceMode(mActivity, Config.ELogServiceMode.ELogServiceModeReal);
        JavaPlugin.javaLogForLogin("2.3.0");
        // Waits for the second answer so that get(1) belongs to the real-mode request.
        runUntil(() -> logs("[login] did").size() == 2);
        // Removing "/alpha" turns the expected alpha path into the real server's /api/log.aspx.
        assertEquals("[login] didFinished" + String.format(SENT, "login").replace("/alpha", ""),
                logs("[login] did").get(1));
    }

    @Test
    public void activeIsSentOncePerInterval() throws Exception {
        JavaPlugin.javaSetLogServiceMode(mActivity, Config.ELogServiceMode.ELogServiceModeAlpha);
        JavaPlugin.javaLogForActive("2.3.0");
        JavaPlugin.javaLogForActive("2.3.0");
        // The skipped line is already there before any answer, because the second call reads the
        // time that the first call stored.
        assertEquals(1, logs("[active] skipped").size());
        runUntil(() -> logs("[active] did").size() == 1);
        assertEquals("[active] didFinished" + String.format(SENT, "active"), logs("[active] did").get(0));

        // Setting the stored time back by the interval plus 1 ms makes the next call pass the
        // interval check.
        mActivity.getSharedPreferences("logsdk", Context.MODE_PRIVATE).edit()
                .putLong(Config.CACHE_KEY_ACTIVE1, System.currentTimeMillis() - Config.ACTIVE_LOG_INTERVAL - 1).commit();
        JavaPlugin.javaLogForActive("2.3.0");
        runUntil(() -> logs("[active] did").size() == 2);
        // The third call was sent rather than skipped, so the count of skipped lines stays at 1.
        assertEquals(1, logs("[active] skipped").size());
        assertEquals(2, logs("[active] didFinished").size());
    }

    @Test
    public void playtimeIsKeptApartFromActive() throws Exception {
        JavaPlugin.javaSetLogServiceMode(mActivity, Config.ELogServiceMode.ELogServiceModeAlpha);
        JavaPlugin.javaLogForActive("2.3.0");
        // Active was just sent, yet the first playtime call is still sent; only the second
        // playtime call is skipped.
        JavaPlugin.javaLogForPlaytime("2.3.0");
        JavaPlugin.javaLogForPlaytime("2.3.0");
        assertEquals(1, logs("[playtime] skipped").size());
        runUntil(() -> logs("[playtime] did").size() == 1 && logs("[active] did").size() == 1);
        assertEquals("[playtime] didFinished" + String.format(SENT, "playtime"), logs("[playtime] did").get(0));
    }

    @Test
    public void pushLogWritesTheLineToTheAndroidLog() {
        JavaPlugin.javaPushLog("hello");
        // A null message is written as the text "null".
        JavaPlugin.javaPushLog(null);
        assertEquals(Arrays.asList("hello", "null"), logs(""));
    }
}
