/*
 * Checks the messages a client gets when it calls the server before signing in and when the server
 * address cannot be reached.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.testsupport.TestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Failures in transport and on the server, as the client sees them. */
class ServerConnectionTest {

    private final SuperDataClient client = new SuperDataClient();

    @Test
    void failuresReachTheCallerReadably() {
        final String url = TestServer.start();
        // A call made before any sign-in in this test is expected to fail with a message asking
        // the user to sign in first.
        assertEquals("Please sign in first.",
                assertThrows(ClientProxyException.class, client::getMultiLangInstrumentDataList).getMessage());
        // Port 1 on localhost serves as an unreachable address. The finally restores the test
        // server URL so later tests can still connect.
        ServerConnection.setServerUrl("http://localhost:1");
        try {
            assertTrue(assertThrows(ClientProxyException.class, client::getLanguageNvpList).getMessage()
                    .startsWith("Cannot reach the server at http://localhost:1"));
        } finally {
            ServerConnection.setServerUrl(url);
        }
    }
}
