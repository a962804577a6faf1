/*
 * Tests the HTTP client against a JDK HttpServer on a free loopback port. One test records the
 * method, path and raw query of the single request sent by the admin notifier and checks them. The
 * other test checks that a base URL without a trailing slash is refused with
 * IllegalArgumentException.
 */
package c.e.a.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 14: notifying the admin over HTTP. */
public class ApiClientTest {

    @Test
    public void adminNotifierSendsGetWithTitleAndMessage() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the server
        // to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String[] seen = new String[3];
        // The request arrives on the server's thread, so the test waits on this latch; the handler
        // fills seen before it counts down, so the values are complete once the wait ends.
        final CountDownLatch received = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = exchange.getRequestURI().getPath();
            seen[2] = exchange.getRequestURI().getRawQuery();
            // A length of -1 sends headers only, with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiClient.retrofit.b(AdminNotifier.class).sendNotification("Server down", "disk & cpu")
                    .a(new NoOpCallback());
            assertTrue(received.await(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals("GET", seen[0]);
        assertEquals("/notifyAdminOfSomething", seen[1]);
        List<String> query = new ArrayList<>();
        // The raw query is split on & before decoding, so the encoded & inside "disk & cpu" stays
        // inside its value. Each pair is then decoded, with + and %20 alike turned into spaces.
        // The assertion also fixes the order: title comes before message.
        for (String pair : seen[2].split("&")) {
            query.add(URLDecoder.decode(pair, "UTF-8"));
        }
        assertEquals(Arrays.asList("title=Server down", "message=disk & cpu"), query);
    }

    @Test
    public void baseUrlWithoutTrailingSlashIsRefused() {
        try {
            new ApiClient("http://127.0.0.1:1/api");
            throw new AssertionError("accepted");
        } catch (IllegalArgumentException e) {
            // Only the start of the message is compared.
            assertTrue(e.getMessage(), e.getMessage().startsWith("baseUrl must end in /"));
        }
    }
}
