/*
 * Checks Network's asynchronous requests against the echo server through a listener that records
 * each callback as a line of text. The tests cover a GET with headers, a POST with a JSON string,
 * an unsupported method, a port with no server, and a server that never answers. In the last case
 * the failure has to arrive once between 9 and 11 s of main-looper time have passed, and
 * afterwards no AsyncTask pool thread may be left running.
 */
package com.calsatra.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.calsatra.log.core.Network;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class NetworkTest extends EchoServerTest {
    /**
     * The query string is part of the URL so that the echoed URI shows it is kept.
     */
    private static final String URL = "http://localhost:18080/log?q=1";
    private final List<String> mAnswers = new ArrayList<String>();
    private final Network.NetworkListener mListener = new Network.NetworkListener() {
        @Override
        public void didFinished(HttpResponse response, String responseString) {
            mAnswers.add("didFinished " + responseString);
        }

        @Override
        public void didFailed(String responseString) {
            mAnswers.add("didFailed " + responseString);
        }
    };

    /**
     * Waits up to 10 s for the first callback; if none comes, it returns the list still empty.
     */
    private List<String> answers() throws InterruptedException {
        runUntil(() -> !mAnswers.isEmpty());
        return mAnswers;
    }

    @Test
    public void getSendsTheHeaders() throws Exception {
        List<NameValuePair> _header = Collections.<NameValuePair>singletonList(new BasicNameValuePair("X-Test", "v"));
        Network.sendAsyncRequest(URL, _header, mListener);
        // The trailing space is there because a GET has an empty body.
        assertEquals(Collections.singletonList("didFinished GET /log?q=1 v "), answers());
    }

    @Test
    public void postSendsAJsonString() throws Exception {
        Network.sendAsyncRequestJSON(URL, "POST", "{\"a\":1}", mListener);
        assertEquals(Collections.singletonList("didFinished POST /log?q=1 null {\"a\":1}"), answers());
    }

    @Test
    public void anUnsupportedMethodFails() throws Exception {
        // A PUT makes the listener get didFailed with an empty string.
        Network.sendAsyncRequest(URL, "PUT", null, mListener);
        assertEquals(Collections.singletonList("didFailed "), answers());
    }

    @Test
    public void noServerFails() throws Exception {
        // Nothing listens on port 1, so the connection fails.
        Network.sendAsyncRequest("http://localhost:1/", mListener);
        assertEquals(Collections.singletonList("didFailed "), answers());
    }

    @Test
    public void aSilentServerFailsAfterTenSecondsAndFreesTheThread() throws InterruptedException {
        Network.sendAsyncRequest("http://localhost:18080/never", mListener);
        // The /never handler never responds, so after 9 s of looper time there must be no callback
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(mAnswers.isEmpty());
        // Two more seconds take the looper clock to 11 s, and by then exactly one failure must be
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("didFailed "), mAnswers);
        ThreadPoolExecutor _pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 15 s of real time for the pool's worker threads to finish.
        for (int i = 0; i < 150 && _pool.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, _pool.getActiveCount());
    }
}
