/*
 * Runs the real start-up against the local test server: argument handling, admin sign-in, the main
 * frame and its translator tree, then tree searches and navigation by presses. All tests share one
 * frame and tree and run in @Order order. Changes an earlier test makes, such as populated folders
 * or the current selection, stay visible to the tests after it. The helpers frame, openFrame, on,
 * press, current and close come from the statically imported Ui support class.
 */
package edu.telravel.designer.client.mainGUI;

import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.testsupport.TestServer;
import edu.telravel.translator.client.mainGUI.TranslatorMainTree;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** The start as the program runs it: arguments, sign-in, the real frame, its tree and navigation. */
@Timeout(120)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartUpTest {

    /**
     * Set once in start and shared by all tests.
     */
    private static TranslatorMainTree tree;

    @BeforeAll
    static void start() throws Exception {
        final String url = TestServer.start();
        // The connection is first pointed at an unreachable address. The sign-in that follows
        // works only if the -server argument replaces it with the test server URL.
        ServerConnection.setServerUrl("http://localhost:1");
        AppArgumentHandler.processAppArguments(new String[] {"-debug", "-server", url});
        // Signs in as admin and keeps the frame's tree for every test.
        tree = openFrame("admin", "admin").getTree();
    }

    @AfterAll
    static void end() {
        // Closes the frame through the Ui helper.
        close();
    }

    @Test
    @Order(1)
    void frameComesUpWithInstrumentsAndTheirSixFolders() throws Exception {
        // The frame opened in start is the MainFrame singleton.
        assertSame(frame, MainFrame.getINSTANCE());
        assertTrue(frame.isShowing());
        assertEquals("admin", ClientConstantValues.currentUser().toString());
        assertEquals("Survey Suite Translator", frame.getTitle());
        // A missing image still gives a non-null icon.
        assertNotNull(ImageIconStore.getImageIcon("no-such-image.gif"));

        // Walks root, then cohorts, rounds and instruments, collecting their paths. Each round's
        // cohort name must match its parent cohort.
        final DesignerTreeNode root = tree.getRootNode();
        assertSame(root, current());
        assertEquals(DesignerData.ROOT, root.getUserObject().getType());
        final List<String> paths = new ArrayList<>();
        for (DesignerTreeNode cohort : root.getChildren()) {
            assertEquals(DesignerData.COHORT, cohort.getUserObject().getType());
            for (DesignerTreeNode round : cohort.getChildren()) {
                assertEquals(cohort.toString(), ((Round) round.getUserObject()).getCohortName());
                for (DesignerTreeNode instrument : round.getChildren()) {
                    paths.add(cohort + "/" + round + "/" + instrument);
                    // findInstrumentNode must return the very node object the walk reached.
                    assertSame(instrument, tree.findInstrumentNode(instrument.getUserObject().getId()));
                }
            }
        }
        assertEquals(List.of("Cohort 2024/Round 1/Health Survey 2024", "Cohort 2025/Round 2/Follow-up Survey 2025"),
                paths);

        for (int instrumentId : new int[] {101, 102}) {
            final DesignerTreeNode instrument = tree.findInstrumentNode(instrumentId);
            // Instrument nodes start as leaves. populateFolderNode adds six folders, and the check
            // below expects them in a fixed order.
            assertTrue(instrument.isLeaf(), "instrument nodes are filled when opened");
            assertTrue(on(() -> tree.populateFolderNode(instrument)));
            assertEquals(List.of(DesignerData.SECTION_FOLDER, DesignerData.LITERAL_STRING_FOLDER,
                            DesignerData.ROSTER_FOLDER, DesignerData.PICK_FOLDER, DesignerData.HELP_FOLDER,
                            DesignerData.DO_NOT_TRANSLATE),
                    instrument.getChildren().stream().map(n -> n.getUserObject().getType()).collect(Collectors.toList()));
        }
    }

    @Test
    @Order(2)
    void findMethodsLocateNodesThroughTheFolders() throws Exception {
        // Finds pick 301 of instrument 101 under that instrument's pick folder.
        final DesignerTreeNode pick = on(() -> tree.findNodeByData(101, DesignerData.PICK, 301));
        assertEquals("YESNO", pick.toString());
        assertEquals(DesignerData.PICK_FOLDER, pick.getParent().getUserObject().getType());
        assertSame(pick, on(() -> tree.findNode(pick)));
        assertNull(tree.findInstrumentNode(999));

        // A fresh node holding an equal Round is enough for findNode, which returns the tree's own
        // round node above instrument 102.
        final DesignerTreeNode round = new DesignerTreeNode(new Round("Round 2", "Cohort 2025"));
        assertSame(tree.findInstrumentNode(102).getParent(), tree.findNode(round));

        final DesignerTreeNode instrument = tree.findInstrumentNode(101);
        // A null instrument gives null rather than an error.
        assertNull(ClientConstantValues.getInstrumentSubFolderNode(null, DesignerData.PICK));
        // Do-not-translate literal strings map to the do-not-translate folder.
        assertEquals(DesignerData.DO_NOT_TRANSLATE, ClientConstantValues
                .getInstrumentSubFolderNode(instrument, DesignerData.DNT_LITERAL_STRING).getUserObject().getType());
        final DesignerTreeNode helps = ClientConstantValues.getInstrumentSubFolderNode(instrument, DesignerData.HELP);
        // Once populated, the help folder lists H_AGE then H_SMOKE, and the first holds help id
        // 501.
        assertTrue(on(() -> tree.populateFolderNode(helps)));
        assertEquals("[H_AGE, H_SMOKE]", helps.getChildren().toString());
        assertEquals(501, ((HelpData) helps.getFirstChild().getUserObject().getDesignerObject()).getHelpId());
    }

    @Test
    @Order(3)
    void pressesOnTheTreeNavigate() throws Exception {
        final DesignerTreeNode instrument = tree.findInstrumentNode(102);
        // A press selects the node and makes it the current one. The second press moves to the
        // pick folder of the same instrument.
        press(instrument);
        assertSame(instrument, current());
        assertSame(instrument, on(tree::getSelectedTreeNode));
        final DesignerTreeNode picks = ClientConstantValues.getInstrumentSubFolderNode(instrument, DesignerData.PICK);
        press(picks);
        assertSame(picks, current());
    }
}
