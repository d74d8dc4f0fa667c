package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.proxy.ServerConnection;

/** Reads the program's arguments: {@code -server <url>} sets the server (default http://localhost:8080). */
public final class AppArgumentHandler {

    private AppArgumentHandler() {
    }

    /** Unknown arguments are ignored. */
    public static void processAppArguments(final String[] args) {
        for (int i = 0; i < args.length - 1; i++) {
            if ("-server".equals(args[i])) {
                ServerConnection.setServerUrl(args[++i]);
            }
        }
    }
}
