package com.calsatra.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsatra.log.core.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the game's part and no more: hands its Activity and the mode to the plug-in and sends the
 * logs, then runs the main looper so that the answers arrive. Run with -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void play() throws InterruptedException {
        Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();
        String _buildid = System.getProperty("buildid", "1.0.0");

        JavaPlugin.javaSetLogServiceMode(_activity, Integer.getInteger("mode", Config.ELogServiceMode.ELogServiceModeAlpha));
        JavaPlugin.javaPushLog("game started, build " + _buildid);
        JavaPlugin.javaLogForLogin(_buildid);
        JavaPlugin.javaLogForActive(_buildid);
        JavaPlugin.javaLogForPlaytime(_buildid);

        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
