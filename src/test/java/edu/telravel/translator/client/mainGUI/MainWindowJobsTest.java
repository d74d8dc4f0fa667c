/*
 * Drives one main window, opened as admin before all tests, through the sibling buttons, the
 * history lists, restore, search, find by ID, language changes, tree popups with their companion
 * windows, help links and logout. The tests run in their @Order sequence and share state: the
 * shared tree, the window itself and the server data saved along the way. For example, test 6
 * saves the Spanish section text that test 11 looks for, and test 10 switches back to Spanish for
 * it. The static helpers at the end set components on the event thread and read popup items,
 * editor text and the saved section from the server.
 */
package edu.telravel.translator.client.mainGUI;

import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.translator.client.mainGUI.dialogs.ShowPickFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowQuestionFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowSymbolUsageFrame;

import java.awt.Desktop;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** The main window's jobs run from its menus, toolbar, tree popup and companion windows, as admin on the sample data. */
@Timeout(120)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowJobsTest {

    /**
     * Tree of the one window, kept so tests can look up instrument nodes and compare nodes against
     * its root.
     */
    static TranslatorMainTree tree;

    @BeforeAll
    static void start() throws Exception {
        tree = open("admin", "admin").getTree();
    }

    @AfterAll
    static void end() {
        close();
    }

    @Test
    @Order(1)
    void siblingButtonsFollowThePositionAndTheTitleNamesTheNode() {
        press(node(101, null));
        press(node(101, DesignerData.SECTION));
        // Flags come in First, Previous, Next, Last order; the Sections folder is first among its
        // siblings, so only Next and Last are enabled.
        assertEquals(List.of(false, false, true, true), navButtons());
        click(frame, "Last");
        assertEquals(DesignerData.DO_NOT_TRANSLATE, current().getUserObject().getType());
        assertEquals(List.of(true, true, false, false), navButtons());
        assertEquals("Survey Suite Translator - Cohort 2024/Round 1/Health Survey 2024/Do Not Translate", frame.getTitle());
        click(frame, "Previous");
        // Previous from the last folder lands on the help folder, a middle sibling, so all four
        // buttons are enabled.
        assertEquals(DesignerData.HELP_FOLDER, current().getUserObject().getType());
        assertEquals(List.of(true, true, true, true), navButtons());
        // the root is the only one of its set
        press(frame.getTree().getRootNode());
        assertEquals(List.of(false, false, false, false), navButtons());
    }

    @Test
    @Order(2)
    void historyListsKeepTenNodesAndJumpAlongThem() {
        final DesignerTreeNode followUp = tree.findInstrumentNode(102);
        // Visits each child folder of 101, then instrument 102 itself, then five of its folders:
        // enough moves that the back list can hold only the newest ten before the current node.
        final List<DesignerTreeNode> visits = new ArrayList<>(node(101, null).getChildren());
        visits.add(followUp);
        for (DesignerTreeNode node : visits) {
            press(node);
        }
        for (DesignerData type : new DesignerData[] {DesignerData.SECTION, DesignerData.LITERAL_STRING,
                DesignerData.PICK, DesignerData.HELP, DesignerData.DNT_LITERAL_STRING}) {
            press(node(102, type));
        }
        // Entries with the same name: the one chosen is the one opened.
        click(frame, "Back History");
        // The list runs newest first and has ten entries; choose takes an Integer as an index, so
        // 6 selects the later "Helps" entry, which belongs to 101, and not the first entry of that
        // name.
        assertEquals(List.of("Helps", "Picks", "Literal Strings", "Sections", "Follow-up Survey 2025", "Do Not Translate",
                "Helps", "Picks", "Rosters", "Literal Strings"), choose(6));
        assertSame(node(101, DesignerData.HELP), current());
        click(frame, "Forward History");
        // After the jump back, the forward list holds the seven nodes passed over, from 101's Do
        // Not Translate up to 102's; index 6 is the newest.
        assertEquals(List.of("Do Not Translate", "Follow-up Survey 2025", "Sections", "Literal Strings", "Picks", "Helps",
                "Do Not Translate"), choose(6));
        assertSame(node(102, DesignerData.DNT_LITERAL_STRING), current());
        // Forward is disabled because the jump reached the end of the history.
        assertFalse(button(frame, "Forward").isEnabled());
        click(frame, "Back");
        assertSame(node(102, DesignerData.HELP), current());
        click(frame, "Forward");
        // Forward after one Back returns to 102's Do Not Translate folder, whose parent is the
        // follow-up instrument.
        assertSame(followUp, current().getParent());
    }

    @Test
    @Order(3)
    void restoreDropsUnsavedEditsAndReturnsToTheNode() throws Exception {
        press(node(101, DesignerData.SECTION, "Demographics"));
        final JTextComponent spanish = pane("Datos demográficos");
        // The edit is made on the event thread and never saved, so restore must bring back both
        // the pane text and the server copy.
        GUI.runOnEdt(() -> spanish.setText("Datos sin guardar"));
        restore();
        assertEquals("Datos demográficos", plain(spanish));
        // spanishSection reads from the server, which shows that the unsaved text never reached
        // it.
        assertEquals("Datos demográficos", spanishSection());

        // A literal string and an unopened folder are found again in the rebuilt tree.
        press(node(101, DesignerData.LITERAL_STRING, "GREETING"));
        restore();
        assertEquals("Literal Strings", current().getParent().toString());
        // Sharing the tree's root shows that the current node belongs to the rebuilt tree and is
        // not a node left over from before restore.
        assertSame(tree.getRootNode(), current().getRoot());
        press(tree.findInstrumentNode(102));
        restore();
        assertSame(tree.findInstrumentNode(102), current());
        press(current());
        press(node(102, DesignerData.SECTION));
        click(frame, "Last");
        restore();
        // The Do Not Translate folder of 102, reached with Last, is found in the rebuilt tree as
        // well.
        assertSame(tree.getRootNode(), current().getRoot());
        assertEquals(DesignerData.DO_NOT_TRANSLATE, current().getUserObject().getType());
    }

    @Test
    @Order(4)
    void searchDataByNameForEachTypeWithItsFallbacks() {
        press(node(101, null));
        // The name field upper-cases what is typed, so lower-case input finds the upper-case node
        // name.
        search(DesignerData.QUESTION, "smoke", "SMOKE");
        assertEquals("Health", current().getParent().toString());
        search(DesignerData.ROSTER, "household", "Household");
        search(DesignerData.PICK, "yesno", "YESNO");
        search(DesignerData.HELP, "h_age", "H_AGE");
        search(DesignerData.LITERAL_STRING, "greeting", "GREETING");
        // date_fmt leads to the Do Not Translate node instead of a literal string node, and the
        // matching row is selected in its table.
        search(DesignerData.LITERAL_STRING, "date_fmt", "Literal String (Do Not Translate)");
        final JTable dnt = showing(frame, JTable.class, t -> t.getSelectedRow() >= 0);
        assertTrue(on(() -> dnt.getValueAt(dnt.getSelectedRow(), 0).toString()).contains("DATE_FMT"));
        // hola is not the name of any literal string, yet the search still leads to GREETING,
        // another of its fallbacks.
        search(DesignerData.LITERAL_STRING, "hola", "GREETING");
        // A search that raises a message goes through later so that answer can read the message
        // and close it.
        later(() -> search(DesignerData.LITERAL_STRING, "nosuch", null));
        assertEquals("Cannot find NOSUCH.", answer("OK"));
        // A blank name is refused with a prompt, and no search runs.
        later(() -> search(DesignerData.HELP, " ", null));
        assertEquals("Please enter an object name to start searching.", answer("OK"));
    }

    @Test
    @Order(5)
    void findInstrumentByIdExplainsBadInput() {
        // Two bad inputs in turn: 12a is not a number, and 999 is a number with no visible
        // instrument; each gets its own message after the prompt is answered.
        for (String input : new String[] {"12a", "999"}) {
            clickLater(frame, "Find Instrument By ID");
            answer("OK", input);
            assertEquals(input.equals("999") ? "Cannot find instrument with the given ID "
                    + "(or you have no privilege to view the instrument)." : "Please enter a whole number", answer("OK"));
        }
        clickLater(frame, "Find Instrument By ID");
        // The padded ID still finds 102, so surrounding spaces do not matter; the value checked
        // here is the prompt's own text.
        assertEquals("Please enter an instrument ID:", answer("OK", " 102 "));
        // Waits because the move to 102 completes after the prompt closes.
        await(() -> current() == tree.findInstrumentNode(102));
        assertEquals("Survey Suite Translator - Cohort 2025/Round 2/Follow-up Survey 2025", frame.getTitle());
    }

    @Test
    @Order(6)
    void languageFromMenuAndLinkSavesFirstAndExplainsWrongChoices() throws Exception {
        press(node(101, DesignerData.SECTION, "Demographics"));
        final JTextComponent spanish = pane("Datos demográficos");
        GUI.runOnEdt(() -> spanish.setText("Datos guardados"));
        // Changing the language saves the open edit first, as the server copy checked next shows.
        language("French");
        assertEquals("Datos guardados", spanishSection());
        assertEquals("French", frame.getCurrentLanguage().getName());
        assertNotNull(pane("Démographie"));
        // The link labelled with the current language opens a popup of the instrument's alternate
        // languages, Spanish and French, and Spanish is chosen from it.
        GUI.runOnEdt(() -> showing(frame, HyperLinkButton.class, b -> "French".equals(b.getText())).doClick());
        assertEquals(List.of("Spanish", "French"), choose("Spanish"));
        idle();
        assertEquals(new NameValuePair("Spanish", 2), frame.getCurrentLanguage());
        // German (4) is not among 101's alternates, so the window refuses it and names the two it
        // allows.
        later(() -> frame.setWorkingLanguage(new NameValuePair("German", 4)));
        assertEquals("German is not an alternate language in this instrument.\n"
                + "You may select an alternate language between Spanish and French.", answer("OK"));
    }

    @Test
    @Order(7)
    void treePopupOpensCompanionWindowsThatFollowTheSelection() {
        rightPress(node(101, null));
        final List<String> items = new ArrayList<>();
        // Clicking Properties opens a modal message, so choose goes through later and hands its
        // item list back through items.
        later(() -> items.addAll(choose("Properties...")));
        assertTrue(answer("OK").matches("Instrument Id: \\S+\nYour Privilege: \\S.*"));
        // Waits until the later call has filled the list; on an instrument node the popup offers
        // only Properties.
        assertEquals(List.of("Properties..."), await(() -> items.isEmpty() ? null : items));

        final DesignerTreeNode smoke = node(101, DesignerData.SECTION, "Health", "SMOKE");
        rightPress(smoke);
        // A question that has a pick offers both windows, and Show pick is opened.
        assertEquals(List.of("Show symbol def/usage...", "Show pick..."), choose("Show pick..."));
        final ShowPickFrame pickFrame = window(ShowPickFrame.class);
        assertEquals("Show pick for question SMOKE", pickFrame.getTitle());
        // The Pick: button moves the tree to the pick; with no question selected, the title keeps
        // only its fixed part.
        click(pickFrame, "Pick:");
        assertEquals("YESNO", current().toString());
        assertEquals("Show pick for question ", pickFrame.getTitle());

        rightPress(current());
        assertEquals(List.of("Show question..."), choose("Show question..."));
        final ShowQuestionFrame questionFrame = window(ShowQuestionFrame.class);
        assertEquals("Show question list for pick YESNO", questionFrame.getTitle());
        // The question window follows the tree selection, now to a help node.
        press(node(101, DesignerData.HELP, "H_SMOKE"));
        assertEquals("Show question list for help H_SMOKE", questionFrame.getTitle());
        // A double click on row 0 of the question list opens SMOKE in the tree, and the pick
        // window follows back to SMOKE.
        click(showing(questionFrame, JTable.class, t -> "SMOKE".equals(t.getValueAt(0, 0).toString())), 0, 0, 2);
        assertSame(smoke, current());
        assertEquals("Show pick for question SMOKE", pickFrame.getTitle());

        rightPress(node(101, DesignerData.SECTION, "Demographics", "AGE"));
        assertEquals(List.of("Show symbol def/usage..."), choose("Show symbol def/usage..."));
        final ShowSymbolUsageFrame symbolFrame = window(ShowSymbolUsageFrame.class);
        // The symbol shown for AGE is {NAME}, and the usage table lists AGE, NAME and SMOKE.
        assertEquals("{NAME}", showing(symbolFrame, JComboBox.class, c -> true).getSelectedItem());
        final JTable usages = showing(symbolFrame, JTable.class, t -> true);
        assertEquals("[AGE, NAME, SMOKE]", on(() -> List.of(usages.getValueAt(0, 0).toString(),
                usages.getValueAt(1, 0).toString(), usages.getValueAt(2, 0).toString()).toString()));
        // A double click on the first usage moves the tree to AGE.
        click(usages, 0, 0, 2);
        assertEquals("AGE", current().toString());
    }

    @Test
    @Order(8)
    void helpLinksTestSurveyAboutAndContactUs() {
        // Without a desktop browser or xdg-open (as under CI), DesktopProxy names the address it could not open.
        assumeTrue(!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                && Stream.of(System.getenv("PATH").split(":")).noneMatch(dir -> new File(dir, "xdg-open").exists()));
        press(node(101, null));
        assertTrue(clickMessage("Help Homepage").startsWith(
                "Cannot open http://www.suite-vendor.example/content/training/manuals/translator.html\n"));
        assertTrue(clickMessage("Function List").startsWith(
                "Cannot open http://www.suite-vendor.example/CapiDesigner/functions/test_functions_ndx.html\n"));
        // Test Survey's address carries instrument 101 and language=2, the current translating
        // language.
        assertTrue(clickMessage("Test Survey").startsWith("Cannot open https://apps.suite-vendor.example/websurvey/login.jsp"
                + "?screenType=login&loginType=user&instrumentMode=TEST&instrumentID=101&webMode=website&language=2"
                + "&ipwd=hs24test\n"));
        // About names the full version reported by ClientVersionLookup.
        assertEquals("Translator version: " + ClientVersionLookup.get().getFullVersionString(), clickMessage("About Translator"));
        clickLater(frame, "Contact Us");
        final JOptionPane contact = window(JOptionPane.class);
        assertEquals("For help, email|help@suite-vendor.example", text(contact.getMessage()));
        clickLater(contact, "help@suite-vendor.example");
        // Clicking the email link opens a second message over the contact pane, so the test waits
        // for it before answering.
        await(() -> showing(JOptionPane.class, p -> p != contact));
        assertTrue(answer("OK").startsWith("Cannot open mailto:help@suite-vendor.example\n"));
        // After the error is closed, the contact pane is still open and is answered last.
        assertEquals("For help, email|help@suite-vendor.example", answer("OK"));
    }

    @Test
    @Order(9)
    void aMoveThatFailsLeavesTheHighlightOnTheNodeShown() {
        final DesignerTreeNode name = node(101, DesignerData.SECTION, "Demographics", "NAME");
        final DesignerTreeNode age = node(101, DesignerData.SECTION, "Demographics", "AGE");
        press(name);
        final String url = ServerConnection.getServerUrl();
        // No server listens on port 1 of localhost, so the move to AGE fails with a message;
        // finally puts the real URL back for later tests.
        ServerConnection.setServerUrl("http://localhost:1");
        try {
            later(() -> press(age));
            answer("OK");
        } finally {
            ServerConnection.setServerUrl(url);
        }
        assertSame(name, current());
        // Both the current node and the tree selection stay on NAME.
        assertEquals(List.of(name), on(tree::getSelectedTreeNodeList));
    }

    @Test
    @Order(10)
    void historyAfterALanguageChangeOrRestoreOpensNodesInTheTree() {
        press(node(101, DesignerData.SECTION, "Demographics", "NAME"));
        press(node(101, DesignerData.SECTION, "Demographics", "AGE"));
        language("French");
        // Back after a language change must open NAME in the tree, select it, and set the title
        // and buttons as a direct press would.
        click(frame, "Back");
        final DesignerTreeNode name = node(101, DesignerData.SECTION, "Demographics", "NAME");
        assertSame(name, current());
        assertEquals(List.of(name), on(tree::getSelectedTreeNodeList));
        assertEquals("Survey Suite Translator - Cohort 2024/Round 1/Health Survey 2024/Sections/Demographics/NAME",
                frame.getTitle());
        // NAME is first among the Demographics children, so First and Previous are off.
        assertEquals(List.of(false, false, true, true), navButtons());
        click(frame, "Forward");
        restore();
        click(frame, "Back History");
        // Even after Forward and a restore, the back history still opens nodes: index 0, the
        // newest entry, is NAME.
        choose(0);
        assertSame(node(101, DesignerData.SECTION, "Demographics", "NAME"), current());
        // Last from NAME lands on AGE, the last child of Demographics.
        click(frame, "Last");
        assertEquals("Survey Suite Translator - Cohort 2024/Round 1/Health Survey 2024/Sections/Demographics/AGE",
                frame.getTitle());
        // Switching back to Spanish leaves the window as test 11 expects it, with the Spanish
        // section text in its pane.
        language("Spanish");
    }

    @Test
    @Order(11)
    void logoutSavesTheOpenPanelAndCloses() throws Exception {
        press(node(101, DesignerData.SECTION, "Demographics"));
        final JTextComponent spanish = pane("Datos guardados");
        GUI.runOnEdt(() -> spanish.setText("Datos al salir"));
        // Logout exits the VM; this security manager turns the exitVM check into a
        // SecurityException so the test JVM keeps running, and it lets every other permission
        // pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }

            @Override
            public void checkPermission(final Permission perm, final Object context) {
                // The context form delegates, so an exit is caught whichever form checks it.
                checkPermission(perm);
            }
        });
        try {
            click(frame, "Logout");
        } finally {
            // The security manager is removed in finally so that no later code runs under it.
            System.setSecurityManager(null);
        }
        // The edit was saved before the window closed, as the server copy shows, and the frame is
        // no longer displayable.
        assertEquals("Datos al salir", spanishSection());
        assertFalse(frame.isDisplayable());
    }

    // ---- driving the window ----

    static void restore() {
        // idle follows the click so that callers see the state after the restore has finished.
        click(frame, "Restore Original Data");
        idle();
    }

    static List<Boolean> navButtons() {
        // Reads the enabled flag of each of the four sibling buttons, in the order First,
        // Previous, Next, Last.
        return on(() -> Stream.of("First", "Previous", "Next", "Last").map(k -> button(frame, k).isEnabled()).toList());
    }

    static void search(final DesignerData type, final String text, final String expected) {
        GUI.runOnEdt(() -> {
            // The type combo is found as the one whose first item is QUESTION, and the name field
            // as the one backed by an UpperCaseDocument.
            showing(frame, JComboBox.class, c -> c.getItemAt(0) == DesignerData.QUESTION).setSelectedItem(type);
            showing(frame, JTextField.class, f -> f.getDocument() instanceof UpperCaseDocument).setText(text);
            button(frame, "Search Data By Name").doClick();
        });
        // A null expected value means a message follows, which the caller answers; otherwise the
        // test waits and checks the node name.
        if (expected != null) {
            idle();
            assertEquals(expected, current().toString());
        }
    }

    /** The items of the popup now shown; clicks the one named or at that index. */
    static List<String> choose(final Object item) {
        return on(() -> {
            // The popup is the first element of the menu selection path.
            final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            final List<String> items = Arrays.stream(popup.getComponents()).map(c -> ((JMenuItem) c).getText()).toList();
            // The item texts are read first, because clearing the selection path dismisses the
            // popup.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            // An Integer selects by index and any other value selects by name through indexOf;
            // null only lists the items.
            if (item != null) {
                ((JMenuItem) popup.getComponent(item instanceof Integer i ? i : items.indexOf(item))).doClick();
            }
            return items;
        });
    }

    static JTextComponent pane(final String plain) {
        // A pane is identified by its content: the editable text component whose trimmed text
        // equals the given string.
        return showing(frame, JTextComponent.class, t -> t.isEditable() && plain.equals(plain(t)));
    }

    static String plain(final JTextComponent t) {
        return on(() -> t.getDocument().getText(0, t.getDocument().getLength()).trim());
    }

    static String spanishSection() throws Exception {
        // Asks the server for section 11 of instrument 101 and returns its language 2 (Spanish)
        // plain text; it bypasses the window, so it shows only what was saved.
        return new DesignerDataClient().<SectionData>getDesignerObject(101, 11, SectionData.class).getSectionText(2).getPlain();
    }
}
