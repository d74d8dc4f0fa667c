package edu.telravel.translator.client.mainGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.testsupport.TestServer;
import edu.telravel.translator.client.mainGUI.dialogs.ShowPickFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowQuestionFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowSymbolUsageFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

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

    static TranslatorMainFrame frame;
    static TranslatorMainTree tree;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        MainLogin.signIn("admin", "admin");
        frame = MainLogin.openFrame(TranslatorMainFrame.class);
        GUI.runOnEdt(() -> CenterFrame.setCenter(frame));
        tree = frame.getTree();
    }

    @AfterAll
    static void close() {
        GUI.runOnEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    @Order(1)
    void siblingButtonsFollowThePositionAndTheTitleTheNode() {
        press(health(), true);
        press(folder(101, DesignerData.SECTION), true);
        assertEquals(List.of(false, false, true, true), navButtons());
        click(frame, "Last");
        assertEquals(DesignerData.DO_NOT_TRANSLATE, current().getUserObject().getType());
        assertEquals(List.of(true, true, false, false), navButtons());
        assertEquals("Survey Suite Translator - Cohort 2024/Round 1/Health Survey 2024/Do Not Translate", frame.getTitle());
        click(frame, "Previous");
        assertEquals(DesignerData.HELP_FOLDER, current().getUserObject().getType());
        assertEquals(List.of(true, true, true, true), navButtons());
    }

    @Test
    @Order(2)
    void historyListsKeepTenNodesAndJumpAlongThem() {
        final DesignerTreeNode followUp = tree.findInstrumentNode(102);
        final List<DesignerTreeNode> visits = new ArrayList<>(health().getChildren());
        visits.add(followUp);
        for (DesignerTreeNode node : visits) {
            press(node, true);
        }
        for (DesignerData type : new DesignerData[] {DesignerData.SECTION, DesignerData.LITERAL_STRING,
                DesignerData.PICK, DesignerData.HELP, DesignerData.DNT_LITERAL_STRING}) {
            press(folder(102, type), true);
        }
        // Entries with the same name: the one chosen is the one opened.
        click(frame, "Back History");
        assertEquals(List.of("Helps", "Picks", "Literal Strings", "Sections", "Follow-up Survey 2025", "Do Not Translate",
                "Helps", "Picks", "Rosters", "Literal Strings"), choose(6));
        assertSame(folder(101, DesignerData.HELP), current());
        click(frame, "Forward History");
        assertEquals(List.of("Do Not Translate", "Follow-up Survey 2025", "Sections", "Literal Strings", "Picks", "Helps",
                "Do Not Translate"), choose(6));
        assertSame(folder(102, DesignerData.DNT_LITERAL_STRING), current());
        assertFalse(find(frame, "Forward").isEnabled());
        click(frame, "Back");
        assertSame(folder(102, DesignerData.HELP), current());
        click(frame, "Forward");
        assertSame(followUp, current().getParent());
    }

    @Test
    @Order(3)
    void restoreDropsUnsavedEditsAndReturnsToTheNode() throws Exception {
        press(find(101, DesignerData.SECTION, "Demographics"), true);
        final JTextComponent spanish = pane("Datos demográficos");
        GUI.runOnEdt(() -> spanish.setText("Datos sin guardar"));
        restore();
        assertEquals("Datos demográficos", plain(spanish));
        assertEquals("Datos demográficos", spanishSection());

        // S1: a literal string and an unopened folder are found again in the rebuilt tree.
        press(find(101, DesignerData.LITERAL_STRING, "GREETING"), true);
        restore();
        assertEquals("Literal Strings", current().getParent().toString());
        assertSame(tree.getRootNode(), current().getRoot());
        press(tree.findInstrumentNode(102), true);
        restore();
        assertSame(tree.findInstrumentNode(102), current());
        press(current(), true);
        press(folder(102, DesignerData.SECTION), true);
        click(frame, "Last");
        restore();
        assertSame(tree.getRootNode(), current().getRoot());
        assertEquals(DesignerData.DO_NOT_TRANSLATE, current().getUserObject().getType());
    }

    @Test
    @Order(4)
    void searchDataByNameForEachTypeWithItsFallbacks() {
        press(health(), true);
        search(DesignerData.QUESTION, "smoke", "SMOKE");
        assertEquals("Health", current().getParent().toString());
        search(DesignerData.ROSTER, "household", "Household");
        search(DesignerData.PICK, "yesno", "YESNO");
        search(DesignerData.HELP, "h_age", "H_AGE");
        search(DesignerData.LITERAL_STRING, "greeting", "GREETING");
        search(DesignerData.LITERAL_STRING, "date_fmt", "Literal String (Do Not Translate)");
        final JTable dnt = showing(frame, JTable.class, t -> t.getSelectedRow() >= 0);
        assertTrue(onEdt(() -> dnt.getValueAt(dnt.getSelectedRow(), 0).toString()).contains("DATE_FMT"));
        search(DesignerData.LITERAL_STRING, "hola", "GREETING");
        assertEquals("Cannot find NOSUCH.", dialogAfter(() -> search(DesignerData.LITERAL_STRING, "nosuch", null), null));
        assertEquals("Please enter an object name to start searching.",
                dialogAfter(() -> search(DesignerData.HELP, " ", null), null));
    }

    @Test
    @Order(5)
    void findInstrumentByIdExplainsBadInput() {
        for (String input : new String[] {"12a", "999"}) {
            later(() -> find(frame, "Find Instrument By ID").doClick());
            dialog(input);
            assertEquals(input.equals("999") ? "Cannot find instrument with the given ID "
                    + "(or you have no privilege to view the instrument)." : "Please enter a whole number", dialog(null));
        }
        later(() -> find(frame, "Find Instrument By ID").doClick());
        assertEquals("Please enter an instrument ID:", dialog(" 102 "));
        await(() -> current() == tree.findInstrumentNode(102));
        assertEquals("Survey Suite Translator - Cohort 2025/Round 2/Follow-up Survey 2025", frame.getTitle());
    }

    @Test
    @Order(6)
    void languageFromMenuAndLinkSavesFirstAndExplainsWrongChoices() throws Exception {
        press(find(101, DesignerData.SECTION, "Demographics"), true);
        final JTextComponent spanish = pane("Datos demográficos");
        GUI.runOnEdt(() -> spanish.setText("Datos guardados"));
        click(frame, "French");
        assertEquals("Datos guardados", spanishSection());
        assertEquals("French", frame.getCurrentLanguage().getName());
        idle();
        assertNotNull(pane("Démographie"));
        GUI.runOnEdt(() -> showing(frame, HyperLinkButton.class, b -> "French".equals(b.getText())).doClick());
        assertEquals(List.of("Spanish", "French"), choose("Spanish"));
        idle();
        assertEquals(new NameValuePair("Spanish", 2), frame.getCurrentLanguage());
        assertEquals("German is not an alternate language in this instrument.\n"
                + "You may select an alternate language between Spanish and French.",
                dialogAfter(() -> frame.setWorkingLanguage(new NameValuePair("German", 4)), null));
    }

    @Test
    @Order(7)
    void treePopupOpensCompanionWindowsThatFollowTheSelection() {
        press(health(), false);
        final List<String> items = new ArrayList<>();
        later(() -> items.addAll(choose("Properties...")));
        assertTrue(dialog(null).matches("Instrument Id: \\S+\nYour Privilege: \\S.*"));
        assertEquals(List.of("Properties..."), await(() -> items.isEmpty() ? null : items));

        final DesignerTreeNode smoke = find(101, DesignerData.QUESTION, "SMOKE");
        press(smoke, false);
        assertEquals(List.of("Show symbol def/usage...", "Show pick..."), choose("Show pick..."));
        final ShowPickFrame pickFrame = window(ShowPickFrame.class);
        assertEquals("Show pick for question SMOKE", pickFrame.getTitle());
        click(pickFrame, "Pick:");
        assertEquals("YESNO", current().toString());
        assertEquals("Show pick for question ", pickFrame.getTitle());

        press(current(), false);
        assertEquals(List.of("Show question..."), choose("Show question..."));
        final ShowQuestionFrame questionFrame = window(ShowQuestionFrame.class);
        assertEquals("Show question list for pick YESNO", questionFrame.getTitle());
        press(find(101, DesignerData.HELP, "H_SMOKE"), true);
        assertEquals("Show question list for help H_SMOKE", questionFrame.getTitle());
        doubleClick(showing(questionFrame, JTable.class, t -> "SMOKE".equals(t.getValueAt(0, 0).toString())), 0);
        assertSame(smoke, current());
        assertEquals("Show pick for question SMOKE", pickFrame.getTitle());

        press(find(101, DesignerData.QUESTION, "AGE"), false);
        assertEquals(List.of("Show symbol def/usage..."), choose("Show symbol def/usage..."));
        final ShowSymbolUsageFrame symbolFrame = window(ShowSymbolUsageFrame.class);
        assertEquals("{NAME}", showing(symbolFrame, JComboBox.class, c -> true).getSelectedItem());
        final JTable usages = showing(symbolFrame, JTable.class, t -> true);
        assertEquals("[AGE, NAME, SMOKE]", onEdt(() -> List.of(usages.getValueAt(0, 0).toString(),
                usages.getValueAt(1, 0).toString(), usages.getValueAt(2, 0).toString()).toString()));
        doubleClick(usages, 0);
        assertEquals("AGE", current().toString());
    }

    @Test
    @Order(8)
    void helpLinksTestSurveyAboutAndContactUs() {
        // Without a desktop browser or xdg-open (as under CI), DesktopProxy names the address it could not open.
        assumeTrue(!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                && Stream.of(System.getenv("PATH").split(":")).noneMatch(dir -> new File(dir, "xdg-open").exists()));
        press(health(), true);
        assertTrue(clickDialog("Help Homepage").startsWith(
                "Cannot open http://www.suite-vendor.example/content/training/manuals/translator.html\n"));
        assertTrue(clickDialog("Function List").startsWith(
                "Cannot open http://www.suite-vendor.example/CapiDesigner/functions/test_functions_ndx.html\n"));
        assertTrue(clickDialog("Test Survey").startsWith("Cannot open https://apps.suite-vendor.example/websurvey/login.jsp"
                + "?screenType=login&loginType=user&instrumentMode=TEST&instrumentID=101&webMode=website&language=2"
                + "&ipwd=hs24test\n"));
        assertEquals("Translator version: " + ClientVersionLookup.get().getFullVersionString(), clickDialog("About Translator"));
        later(() -> find(frame, "Contact Us").doClick());
        final JOptionPane contact = await(() -> optionPane());
        assertEquals("For help, email|help@suite-vendor.example", text(contact.getMessage()));
        later(() -> find(contact, "help@suite-vendor.example").doClick());
        await(() -> optionPane() != contact ? optionPane() : null);
        assertTrue(dialog(null).startsWith("Cannot open mailto:help@suite-vendor.example\n"));
        assertEquals("For help, email|help@suite-vendor.example", dialog(null));
    }

    @Test
    @Order(9)
    void logoutSavesTheOpenPanelAndCloses() throws Exception {
        press(find(101, DesignerData.SECTION, "Demographics"), true);
        final JTextComponent spanish = pane("Datos guardados");
        GUI.runOnEdt(() -> spanish.setText("Datos al salir"));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }

            @Override
            public void checkPermission(final Permission perm, final Object context) {
                checkPermission(perm);
            }
        });
        try {
            click(frame, "Logout");
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("Datos al salir", spanishSection());
        assertFalse(frame.isDisplayable());
    }

    // ---- driving the window; modal dialogs are answered from the test thread ----

    static DesignerTreeNode current() {
        return onEdt(tree::getCurrentTreeNode);
    }

    static DesignerTreeNode health() {
        return tree.findInstrumentNode(101);
    }

    static DesignerTreeNode folder(final int instrumentId, final DesignerData type) {
        return onEdt(() -> {
            tree.populateFolderNode(tree.findInstrumentNode(instrumentId));
            return ClientConstantValues.getInstrumentSubFolderNode(tree.findInstrumentNode(instrumentId), type);
        });
    }

    static DesignerTreeNode find(final int instrumentId, final DesignerData type, final String name) {
        final int section = type == DesignerData.QUESTION ? (name.equals("AGE") ? 11 : 12) : 0;
        return onEdt(() -> tree.findNode(instrumentId, type, section, 0, name));
    }

    static void press(final DesignerTreeNode node, final boolean left) {
        GUI.runOnEdt(() -> {
            final JTree jtree = (JTree) tree.getViewport().getView();
            jtree.makeVisible(new TreePath(node.getPath()));
            mouse(jtree, jtree.getPathBounds(new TreePath(node.getPath())), left, 1);
        });
    }

    static void doubleClick(final JTable table, final int row) {
        GUI.runOnEdt(() -> {
            table.setRowSelectionInterval(row, row);
            mouse(table, table.getCellRect(row, 0, true), true, 2);
        });
    }

    static void mouse(final Component c, final Rectangle r, final boolean left, final int clicks) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, left ? InputEvent.BUTTON1_DOWN_MASK
                : InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, clicks, !left, left ? 1 : 3));
    }

    /** The button, menu item or link with that text (plain or in HTML), tooltip or command. */
    static AbstractButton find(final Component c, final String key) {
        if (c instanceof AbstractButton b && !(c instanceof JMenu) && (key.equals(b.getText())
                || key.equals(b.getToolTipText()) || key.equals(b.getActionCommand())
                || b.isShowing() && b.getText().contains(">" + key + "<"))) {
            return b;
        }
        final Component[] kids = c instanceof JMenu m ? m.getMenuComponents()
                : c instanceof Container k ? k.getComponents() : new Component[0];
        return Arrays.stream(kids).map(kid -> find(kid, key)).filter(b -> b != null).findFirst().orElse(null);
    }

    static void click(final Container root, final String key) {
        GUI.runOnEdt(() -> find(root, key).doClick());
    }

    static String clickDialog(final String key) {
        return dialogAfter(() -> find(frame, key).doClick(), null);
    }

    static void restore() {
        click(frame, "Restore Original Data");
        idle();
    }

    /** Waits until no background task shows the PleaseWait window. */
    static void idle() {
        await(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && !all(w, JProgressBar.class).isEmpty()));
    }

    static List<Boolean> navButtons() {
        return onEdt(() -> Stream.of("First", "Previous", "Next", "Last").map(k -> find(frame, k).isEnabled()).toList());
    }

    static void search(final DesignerData type, final String text, final String expected) {
        GUI.runOnEdt(() -> {
            showing(frame, JComboBox.class, c -> c.getItemAt(0) == DesignerData.QUESTION).setSelectedItem(type);
            showing(frame, JTextField.class, f -> f.getDocument() instanceof UpperCaseDocument).setText(text);
            find(frame, "Search Data By Name").doClick();
        });
        if (expected != null) {
            idle();
            assertEquals(expected, current().toString());
        }
    }

    /** The items of the popup now shown; clicks the one named or at that index. */
    static List<String> choose(final Object item) {
        return onEdt(() -> {
            final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            final List<String> items = Arrays.stream(popup.getComponents()).map(c -> ((JMenuItem) c).getText()).toList();
            MenuSelectionManager.defaultManager().clearSelectedPath();
            if (item != null) {
                ((JMenuItem) popup.getComponent(item instanceof Integer i ? i : items.indexOf(item))).doClick();
            }
            return items;
        });
    }

    static <T extends Component> T showing(final Container root, final Class<T> type, final Predicate<T> test) {
        return onEdt(() -> all(root, type).stream().filter(c -> c.isShowing() && test.test(c)).findFirst().orElse(null));
    }

    static <T> List<T> all(final Component c, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component kid : c instanceof Container k ? k.getComponents() : new Component[0]) {
            found.addAll(all(kid, type));
        }
        return found;
    }

    static <T extends Window> T window(final Class<T> type) {
        return await(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
                .map(type::cast).findFirst().orElse(null));
    }

    static JTextComponent pane(final String plain) {
        return showing(frame, JTextComponent.class, t -> t.isEditable() && plain.equals(plain(t)));
    }

    static String plain(final JTextComponent t) {
        return onEdt(() -> t.getDocument().getText(0, t.getDocument().getLength()).trim());
    }

    static String spanishSection() throws Exception {
        return new DesignerDataClient().<SectionData>getDesignerObject(101, 11, SectionData.class).getSectionText(2).getPlain();
    }

    static void later(final Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    static String dialogAfter(final Runnable action, final String input) {
        later(action);
        return dialog(input);
    }

    /** Waits for the newest option pane, types the input (if any), presses OK and returns its message. */
    static String dialog(final String input) {
        final JOptionPane pane = await(MainWindowJobsTest::optionPane);
        return onEdt(() -> {
            final String message = text(pane.getMessage());
            if (input != null) {
                all(pane, JTextField.class).get(0).setText(input);
            }
            find(pane, "OK").doClick();
            return message;
        });
    }

    static JOptionPane optionPane() {
        final List<JOptionPane> panes = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .flatMap(w -> all(w, JOptionPane.class).stream()).toList();
        return panes.isEmpty() ? null : panes.get(panes.size() - 1);
    }

    static String text(final Object message) {
        if (!(message instanceof Component c)) {
            return String.valueOf(message);
        }
        return Stream.concat(all(c, JLabel.class).stream().map(JLabel::getText),
                all(c, AbstractButton.class).stream().map(AbstractButton::getText)).collect(Collectors.joining("|"));
    }

    static <T> T await(final Callable<T> condition) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            final T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            LockSupport.parkNanos(50_000_000);
        }
        throw new AssertionError("Timed out waiting");
    }

    static <T> T onEdt(final Callable<T> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        GUI.runOnEdt(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }
}
