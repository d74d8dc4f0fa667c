package edu.telravel.testsupport;

import com.sun.net.httpserver.HttpServer;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.server.ServerStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/** Runs the server stand-in in-process for tests and points the client at it. */
public final class TestServer {

    private static HttpServer server;

    private TestServer() {
    }

    /** Starts a fresh server (sample data, free port), stopping the previous one; returns its URL. */
    public static synchronized String start() {
        if (server != null) {
            server.stop(0);
        }
        try {
            server = ServerStandIn.start(0, Path.of("stubs/data/sample.json"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        final String url = "http://localhost:" + server.getAddress().getPort();
        ServerConnection.setServerUrl(url);
        ServerConnection.setUserName(null);
        return url;
    }

    /** Signs the user in without the login window, filling the client stores as the program does. */
    public static void signIn(final String user, final String password) throws ClientException {
        MainLogin.signIn(user, password);
    }
}
