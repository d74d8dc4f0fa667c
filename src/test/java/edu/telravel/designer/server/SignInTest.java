package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Sign-in against the users of the data file, and failures as the client sees them. */
class SignInTest {

    private final SuperDataClient client = new SuperDataClient();

    @Test
    void signInChecksThePassword() throws Exception {
        TestServer.start();
        assertEquals("Please sign in first.",
                assertThrows(ClientProxyException.class, client::getMultiLangInstrumentDataList).getMessage());
        for (final String[] wrong : new String[][] {{"translator", "admin"}, {"nobody", "translator"}}) {
            assertEquals("Wrong user name or password.", assertThrows(ClientProxyException.class,
                    () -> TestServer.signIn(wrong[0], wrong[1])).toString());
        }
        ServerConnection.setUserName("translator");
        final PrivilegeData translator = client.login("translator", "translator");
        assertFalse(translator.isSuperUser());
        final PrivilegeRecord rec = translator.getInstrumentPrivilegeMap().get(101);
        assertEquals(PrivilegeLevel.TRANSLATE_ONLY, rec.getPrivilegeLevel());
        assertEquals(Map.of(2, TranslatorPrivilegeLevel.WRITE, 3, TranslatorPrivilegeLevel.READ),
                rec.getTranslatorLanguagePrivilegeMap());
        assertEquals(2, client.getMultiLangInstrumentDataList().size());
        assertTrue(client.login("admin", "admin").isSuperUser());
        assertEquals("[English, Spanish, French]", client.getLanguageNvpList().toString());
    }

    @Test
    void unreachableServerGivesReadableMessage() {
        final String url = TestServer.start();
        ServerConnection.setServerUrl("http://localhost:1");
        try {
            assertTrue(assertThrows(ClientProxyException.class, client::getLanguageNvpList).getMessage()
                    .startsWith("Cannot reach the server at http://localhost:1"));
        } finally {
            ServerConnection.setServerUrl(url);
        }
    }
}
