package edu.telravel.translator.client.mainGUI;

import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.server.ServerStandIn;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The translating language when instruments differ in their primary language. */
@Timeout(120)
class LanguageChoiceTest {

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // The sample data with Spanish as the primary language of instrument 102.
        final Path data = Files.createTempFile("languages", ".json");
        // Changing Round 2's list from [1, 2, 3] to [2, 1, 3] puts language 2 first, and the test
        // then reads language 2 back as the primary language of instrument 102.
        Files.writeString(data, Files.readString(Path.of("stubs/data/sample.json"), StandardCharsets.UTF_8)
                .replace("\"round\": \"Round 2\", \"languages\": [1, 2, 3]", "\"round\": \"Round 2\", \"languages\": [2, 1, 3]"));
        // Port 0 lets the system pick a free port; the next line reads that port back so the
        // client talks to this server.
        server = ServerStandIn.start(0, data);
        ServerConnection.setServerUrl("http://localhost:" + server.getAddress().getPort());
        openFrame("admin", "admin");
    }

    @AfterAll
    static void stop() {
        // The window is closed first, then the server is stopped with no delay.
        close();
        server.stop(0);
    }

    @Test
    void primaryOfTheNewInstrumentIsNotKeptAsTranslatingLanguage() {
        assertEquals(new NameValuePair("Spanish", 2), LanguageStore.getPrimaryLanguage(102));
        press(node(101, null));
        assertEquals("Spanish", frame.getCurrentLanguage().getName());
        // Moving to 102 raises a message, so the press goes through later while answer reads the
        // message text and clicks OK.
        later(() -> press(node(102, null)));
        assertEquals("Spanish is not an alternate language in this instrument.\n"
                + "Current translating language will be set to English", answer("OK"));
        await(() -> frame.getCurrentLanguage().equals(new NameValuePair("English", 1)));
        // With Spanish (2) primary in 102, the languages left from [2, 1, 3] are English (1) and
        // French (3), in that order.
        assertEquals(List.of("English", "French"), on(() -> Arrays.stream(all(frame, JMenu.class).stream()
                .filter(m -> m.getText().equals("Alt Languages")).findFirst().orElseThrow().getMenuComponents())
                .map(c -> ((JMenuItem) c).getText()).toList()));
    }
}
