/*
 * Drives HttpRequestSingleton against a loopback HttpServer that is started on a free port before
 * each test and stopped after it. The get helper turns the asynchronous callback into a return
 * value by blocking on CallbackResult for at most ten seconds.
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestSingletonTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            // The body holds a line break so the test can show that the client joins the lines and
            // drops the breaks.
            byte[] body = "hello\nworld".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String get(String url) throws Exception {
        CallbackResult result = new CallbackResult();
        HttpRequestSingleton.getInstance().executeGetRequest(url, result);
        return result.await();
    }

    @Test
    public void getPassesTheBodyOnWithoutLineBreaks() throws Exception {
        assertEquals("helloworld", get(base + "/ok"));
    }

    @Test
    public void getPassesFailuresOnWithTheirCode() throws Exception {
        // Only "/ok" is registered, so the server answers 404, and the callback gets that code and
        // the message "HTTP Error: 404".
        assertEquals("404 HTTP Error: 404", get(base + "/missing"));
        // With the server stopped the connection fails, and that failure is passed on with code
        // -1.
        server.stop(0);
        assertTrue(get(base + "/ok").startsWith("-1 Network Error: "));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The expected values pin the 32-character lower-case hex output.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HttpRequestSingleton.generateMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HttpRequestSingleton.generateMD5("abc"));
    }
}
