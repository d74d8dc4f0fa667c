/*
 * Turns each client call into one blocking HTTP POST: the user name, the method name and the
 * arguments are Java-serialized together and sent to the current server URL, and the body of a 200
 * answer is deserialized and returned. Server URL and user name are static and volatile, so
 * setServerUrl and setUserName affect every later call from any thread; until setUserName runs,
 * the user name sent is null. Every failure, whether in serializing, sending, the status or
 * reading the answer, becomes a ClientProxyException.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sends one call to the server: an HTTP POST to {@code <serverUrl>/call} of the Java-serialized
 * {@code Object[]{userName, method, args}}; the answer is the serialized result.
 */
public final class ServerConnection {

    /**
     * One client is shared by all calls; only connecting is limited to ten seconds, and no request
     * timeout is set, so a slow answer is waited for.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static volatile String serverUrl = "http://localhost:8080";
    private static volatile String userName;

    /**
     * No instances; all state is static.
     */
    private ServerConnection() {
    }

    public static void setServerUrl(final String url) {
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setUserName(final String name) {
        userName = name;
    }

    public static String getUserName() {
        return userName;
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(final String method, final Object... args) throws ClientProxyException {
        // A single null argument arrives as a null array.
        final Object[] callArgs = args == null ? new Object[] {null} : args;
        // Read once so the request and any error message name the same URL, even if setServerUrl
        // runs meanwhile.
        final String url = serverUrl;
        final HttpResponse<byte[]> response;
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // userName is read here, at call time, so a name set later applies to later calls.
                out.writeObject(new Object[] {userName, method, callArgs});
            }
            final HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/call"))
                    .header("Content-Type", "application/x-java-serialized-object")
                    .POST(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray())).build();
            // Blocks the calling thread until the whole body arrives; called from the Swing event
            // thread, it freezes the UI meanwhile.
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException | IllegalArgumentException ex) {
            // IllegalArgumentException comes from URI.create when the server URL is malformed; an
            // argument that cannot be serialized throws an IOException and lands here too, with
            // the same message.
            throw new ClientProxyException("Cannot reach the server at " + url + ": " + ex, ex);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            throw new ClientProxyException("Cannot reach the server at " + url + ": interrupted", ex);
        }
        if (response.statusCode() != 200) {
            final String text = new String(response.body(), StandardCharsets.UTF_8);
            // A 500 with a non-blank body passes the server's text on as the message; any other
            // status, or a blank 500, gets a generic message, e.g. a 404 on login reads "...
            // answered login with HTTP status 404".
            throw new ClientProxyException(response.statusCode() == 500 && !text.isBlank() ? text
                    : "The server at " + url + " answered " + method + " with HTTP status " + response.statusCode());
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(response.body()))) {
            // The cast is not checked here, so a wrong type shows up as ClassCastException where
            // the caller uses the result.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            // ClassNotFoundException means the answer holds a class that the client cannot load.
            throw new ClientProxyException("Cannot read the answer of the server at " + url + " to " + method + ": " + ex, ex);
        }
    }
}
