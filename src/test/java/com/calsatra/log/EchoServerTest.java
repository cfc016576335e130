package com.calsatra.log;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A server on the address that logsdk.properties names: it answers each request with its method,
 * URI, X-Test header and body; a request to /never gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EchoServerTest {
    private HttpServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        mServer.createContext("/", EchoServerTest::echo);
        mServer.createContext("/never", exchange -> { });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static void echo(HttpExchange _exchange) throws IOException {
        String _body = new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] _answer = (_exchange.getRequestMethod() + " " + _exchange.getRequestURI() + " "
                + _exchange.getRequestHeaders().getFirst("X-Test") + " " + _body).getBytes(StandardCharsets.UTF_8);
        _exchange.sendResponseHeaders(200, _answer.length);
        try (OutputStream _out = _exchange.getResponseBody()) {
            _out.write(_answer);
        }
    }

    /** Runs the main looper, as the game's main thread does, until _done holds or 10 s have passed. */
    static void runUntil(BooleanSupplier _done) throws InterruptedException {
        for (int i = 0; i < 1000 && !_done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
