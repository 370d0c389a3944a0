/*
 * Exercises AsyncRequestString and ImageCache against a local HttpServer that is started before
 * each test and stopped after it. Its handlers echo a header, record an upload's Content-Type and
 * body, and serve a generated 3x2 PNG while counting hits. Request tests run the task to
 * completion, then idle the main looper so the listener has stored code, response and error before
 * the assertions. Image tests poll instead, because ImageCache starts its own task.
 */
package com.bellavik.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    private HttpServer server;
    private String base;
    /**
     * An AtomicInteger because the server's handler thread increments it while the test thread
     * reads it.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    private String receivedType;
    private byte[] received;

    // what a listener got
    private int code;
    private Object response;
    private String error;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = ("hello " + exchange.getRequestHeaders().getFirst("X-Name")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            received = exchange.getRequestBody().readAllBytes();
            // Answers 201 with a 2-byte body, so a success code other than 200 must still deliver
            // the response text.
            exchange.sendResponseHeaders(201, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.createContext("/image.png", exchange -> {
            imageRequests.incrementAndGet();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void run(AsyncTask<Void, Integer, ?> task) throws Exception {
        // get() waits for the background work. Idling then runs the result delivery queued on the
        // main looper, where the listener fills the fields.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ImageCache starts its own task: the main looper is idled until its answer has come. */
    private static void waitFor(BooleanSupplier answered) throws InterruptedException {
        // Polls at most 200 times at 25 ms each, about 5 seconds, and stops as soon as the answer
        // arrives. On timeout the assertions that follow fail.
        for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AsyncRequestString request(String method, String url) {
        return new AsyncRequestString(method, url, RuntimeEnvironment.getApplication(), (code, headers, response, error) -> {
            this.code = code;
            this.response = response;
            this.error = error;
        });
    }

    @Test
    public void getWithHeadersReturnsTheText() throws Exception {
        run(request("GET", base + "/hello").setHeaders(new String[][]{{"X-Name", "Ana"}}));
        assertEquals(200, code);
        assertEquals("hello Ana", response);
        assertNull(error);
    }

    @Test
    public void multipartPostSendsFieldsAndFiles() throws Exception {
        // The bytes include 0xFF and a CR LF pair (13, 10), so the file part must be copied as raw
        // binary, not as text.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, (byte) 0xFF};
        run(request("POST", base + "/upload").setData(new Object[][]{
                {"user_id", "ñ42"},
                {"receipt", picture, "receipt.jpg", "image/jpeg"}}));
        assertEquals(201, code);
        assertEquals("ok", response);

        String boundary = receivedType.substring(receivedType.indexOf("boundary=") + 9);
        assertTrue(receivedType.startsWith("multipart/form-data"));
        assertTrue(boundary, boundary.matches("[0-9A-Za-z'()+_,./:=?-]{1,70}"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // In the expected body, each part starts with -- and the boundary, then its headers, a
        // blank line and the content. Parts are separated by CR LF, and the body ends with the
        // boundary followed by --.
        expected.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The field value is expected in UTF-8, so ñ takes two bytes, while the headers around it
        // are plain ASCII.
        expected.write("ñ42".getBytes(StandardCharsets.UTF_8));
        expected.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"receipt\"; filename=\"receipt.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        expected.write(picture);
        expected.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Both sides are decoded as ISO-8859-1, which maps each byte to one char, so the bytes are
        // compared exactly while a mismatch still shows as readable text.
        assertEquals(new String(expected.toByteArray(), StandardCharsets.ISO_8859_1), new String(received, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void emptyUrlAndMissingPageAreReportedAsErrors() throws Exception {
        run(request("GET", ""));
        assertEquals(417, code);
        assertEquals("URL is empty", error);

        // No handler serves /missing, so the server's 404 reaches the listener with a null
        // response and the status text as the error.
        run(request("GET", base + "/missing"));
        assertEquals(404, code);
        assertNull(response);
        assertEquals("Not Found", error);
    }

    @Test
    public void imageIsDecodedThenServedFromTheCache() throws Exception {
        String url = base + "/image.png";
        Bitmap[] got = new Bitmap[2];
        // The first call decodes the PNG. The second must answer from the cache at once, since
        // got[1] is checked without waiting and the server must have seen only one request.
        ImageCache.getImage(url, RuntimeEnvironment.getApplication(), (bitmap, error) -> got[0] = bitmap);
        waitFor(() -> got[0] != null);
        assertEquals(3, got[0].getWidth());
        assertEquals(2, got[0].getHeight());

        ImageCache.getImage(url, RuntimeEnvironment.getApplication(), (bitmap, error) -> got[1] = bitmap);
        assertEquals(got[0], got[1]);
        assertEquals(1, imageRequests.get());
    }

    @Test
    public void failedImageIsNotCached() throws Exception {
        String[] errors = new String[2];
        // Both calls must report "Not Found", so the first failure must not be cached as an answer
        // for the second.
        for (int call = 0; call < 2; call++) {
            int index = call;
            ImageCache.getImage(base + "/missing.png", RuntimeEnvironment.getApplication(), (bitmap, error) -> errors[index] = error);
            waitFor(() -> errors[index] != null);
        }
        assertEquals("Not Found", errors[0]);
        assertEquals("Not Found", errors[1]);
    }
}
