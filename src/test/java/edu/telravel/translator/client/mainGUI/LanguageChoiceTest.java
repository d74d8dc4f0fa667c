package edu.telravel.translator.client.mainGUI;

import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.all;
import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.await;
import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.dialog;
import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.later;
import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.onEdt;
import static edu.telravel.translator.client.mainGUI.MainWindowJobsTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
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

/** The translating language when instruments differ in their primary language (slip C12). */
@Timeout(120)
class LanguageChoiceTest {

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // The sample data with Spanish as the primary language of instrument 102.
        final Path data = Files.createTempFile("h8-languages", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/data/sample.json"), StandardCharsets.UTF_8)
                .replace("\"round\": \"Round 2\", \"languages\": [1, 2, 3]", "\"round\": \"Round 2\", \"languages\": [2, 1, 3]"));
        server = ServerStandIn.start(0, data);
        ServerConnection.setServerUrl("http://localhost:" + server.getAddress().getPort());
        MainLogin.signIn("admin", "admin");
        MainWindowJobsTest.frame = MainLogin.openFrame(TranslatorMainFrame.class);
        MainWindowJobsTest.tree = MainWindowJobsTest.frame.getTree();
        GUI.runOnEdt(() -> CenterFrame.setCenter(MainWindowJobsTest.frame));
    }

    @AfterAll
    static void stop() {
        GUI.runOnEdt(() -> MainWindowJobsTest.frame.dispose());
        server.stop(0);
    }

    @Test
    void primaryOfTheNewInstrumentIsNotKeptAsTranslatingLanguage() {
        final TranslatorMainFrame frame = MainWindowJobsTest.frame;
        assertEquals(new NameValuePair("Spanish", 2), LanguageStore.getPrimaryLanguage(102));
        press(MainWindowJobsTest.tree.findInstrumentNode(101), true);
        assertEquals("Spanish", frame.getCurrentLanguage().getName());
        later(() -> press(MainWindowJobsTest.tree.findInstrumentNode(102), true));
        assertEquals("Spanish is not an alternate language in this instrument.\n"
                + "Current translating language will be set to English", dialog(null));
        await(() -> frame.getCurrentLanguage().equals(new NameValuePair("English", 1)));
        assertEquals(List.of("English", "French"), onEdt(() -> Arrays.stream(all(frame, JMenu.class).stream()
                .filter(m -> m.getText().equals("Alt Languages")).findFirst().orElseThrow().getMenuComponents())
                .map(c -> ((JMenuItem) c).getText()).toList()));
    }
}
