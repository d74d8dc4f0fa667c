package edu.telravel.translator.client.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.testsupport.TestServer;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorDiagnosticsFrame;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorReportDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Tools ▸ Translation Report and Translation Diagnostics, run from the real frame's menu on fresh sample data. */
@Timeout(180)
class TranslationReportsTest {

    private static TranslatorMainFrame frame;
    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        signIn();
        frame = MainLogin.openFrame(TranslatorMainFrame.class);
        GUI.runOnEdt(() -> CenterFrame.setCenter(frame));
    }

    @BeforeEach
    void freshData() throws Exception {
        signIn();
        press(null);
    }

    @AfterAll
    static void close() {
        GUI.runOnEdt(() -> frame.dispose());
    }

    @Test
    void sectionReportsFollowTheSelectedSections() throws Exception {
        saveQuestion(1004, 2, "¿Qué comió ayer?", "Marque todo.");
        final String content = report("Content Questionnaire", "content", false);
        assertTrue(content.startsWith("<!doctype html") && content.endsWith("</FORM></BODY></HTML>"));
        assertTrue(content.contains("Full Content Translation Report") && content.contains("<TD>Spanish"), content);
        assertTrue(content.contains("<a href=\"#Demographics\">") && content.contains("<a name=\"Health\"></a>"));
        assertTrue(content.contains("<td>¿Qué comió ayer?</td>") && content.contains("<td>Marque todo.</td>"));

        press(DesignerData.SECTION_FOLDER, "Health");
        final String question = report("Question", "question", false);
        assertTrue(question.contains("<a href=\"#Health\">") && question.contains("<td>¿Qué comió ayer?</td>"));
        assertFalse(question.contains("Demographics") || question.contains("Marque todo."), question);

        assertEquals("Please select an instrument to run report.", menuMessage("Pick"));
        press(DesignerData.PICK_FOLDER);
        assertEquals("Please select an instrument node or section nodes.", menuMessage("Question"));
        GUI.runOnEdt(() -> jtree().clearSelection());
        assertEquals("Please select an instrument to run Translation report.", menuMessage("Roster"));
    }

    @Test
    void objectReportsShowEachKindFromItsFolder() throws Exception {
        saveQuestion(1013, 2, "¿Qué relación tiene {HH_NAME} con usted?", "");
        saveQuestion(1011, 2, "MSG := \"Gracias, \" + NAME", "");
        final HelpData help = new HelpData();
        help.setHelpId(502);
        new UpdateDataClient().updateAltHelp(101, 2, new TextPair("Incluya cigarrillos.", "Incluya cigarrillos."), help);
        new UpdateDataClient().updateAltPick(101, 303, "FOODS", 2, true, false, List.of("Fruta", "Verduras", "Carne"),
                null, null, null, null);
        press(DesignerData.PICK_FOLDER);
        assertTrue(report("Pick", "pick", false).contains("<td>Meat</td><td>Carne</td>"));
        press(DesignerData.HELP_FOLDER);
        assertTrue(report("Help", "help", false).contains("<td>Incluya cigarrillos.</td>"));
        press(DesignerData.LITERAL_STRING_FOLDER);
        assertTrue(report("Literal String", "literal", false).contains("<td>MSG := \"Gracias, \" + NAME</td>"));
        press(DesignerData.ROSTER_FOLDER);
        final String roster = report("Roster", "roster", false);
        assertTrue(roster.contains("<h3>Household</h3>") && roster.contains("¿Qué relación tiene {HH_NAME} con usted?"));
    }

    @Test
    void updateReportsShowTheLastChangesAndAFailureLeavesTheDialogUsable() throws Exception {
        saveQuestion(1004, 2, "¿Qué comió ayer?", "");
        new UpdateDataClient().updateAltPick(101, 303, "FOODS", 2, true, false, List.of("Fruta", "Verduras", "Carne"),
                null, null, null, null);
        press(null);
        final String qtext = report("Update Qtext", "qtext", false);
        assertTrue(qtext.contains("<a href=\"#Health\">") && qtext.contains("<a name=\"Health\"></a>"));
        assertTrue(qtext.matches("(?s).*FOODS.*¿Qué comió ayer\\?.*by admin.*"), qtext);
        assertTrue(report("Update Pick", "upick", false).matches("(?s).*FOODS.*Carne.*by admin.*"));

        final String url = ServerConnection.getServerUrl();
        final TranslatorReportDialog dialog = openDialog("Pick", "failed");
        ServerConnection.setServerUrl("http://localhost:1");
        try {
            click(dialog, "Create Report");
            assertTrue(answer("OK").startsWith("Cannot reach the server"));
        } finally {
            ServerConnection.setServerUrl(url);
        }
        assertTrue(find(dialog, AbstractButton.class, b -> b.getText().equals("Close")).isEnabled());
        click(dialog, "Create Report");
        answer("No");
        assertTrue(finish(dialog, "failed.html").contains("Carne"));
    }

    @Test
    void commentReportsLeaveOutTheUsersOwnCommentsUnlessAsked() throws Exception {
        final TranslatorCommentData c = new TranslatorCommentData();
        c.setInstrumentId(101);
        c.setDesignerObjectType(DesignerData.SECTION);
        c.setDesignerObjectId(12);
        c.setAltLangId(2);
        c.setCommentType(CommentType.TARGET);
        c.setComment("Keep <Salud> short");
        new InsertDataClient().insertTranslatorComment(c);
        press(null);
        final String shared = report("Comments", "comments", false);
        assertTrue(shared.contains("Use &quot;fuma&quot; here") && !shared.contains("Salud") && !shared.contains("Approved"), shared);
        final String all = report("Comments", "all", true);
        assertTrue(all.contains("Keep &lt;Salud&gt; short") && all.contains("Approved by admin"), all);
        final String text = report("Comments ASCII Text", "ascii", true);
        assertTrue(text.contains("Question SMOKE\tSuggestion") && text.contains("Section Health\t\tTarget"), text);
        assertTrue(text.contains("Use \"fuma\" here") && text.contains("Keep <Salud> short") && !text.contains("<td>"));
    }

    @Test
    void diagnosticsListTheUntranslatedAndOutdatedItemsOfTheChosenLanguage() throws Exception {
        saveQuestion(1003, 1, "{NAME}, do you smoke now?", "");
        saveQuestion(1004, 2, "¿Qué comió ayer?", "Marque todo.");
        press(null);
        menu("Translation Diagnostics");
        assertEquals("Which alternate language you want to run diagnostics?", answer("Spanish"));
        TranslatorDiagnosticsFrame diag = await(() -> window(TranslatorDiagnosticsFrame.class));
        click(diag, "Select All");
        click(diag, "Run Spanish Diagnostics");
        final JTable results = find(diag, JTable.class, t -> t.getColumnName(0).equals("Object Name"));
        assertEquals(List.of("PAIN: Question text not translated", "HH_REL (RQ): Question text not translated",
                "SMOKE: Question text changed after its translation", "FOODS: Pick text not translated",
                "H_SMOKE: Help text not translated", "THANKS_MSG: Literal string not translated"), rows(results));

        GUI.runOnEdt(() -> {
            final Rectangle r = results.getCellRect(1, 0, true);
            results.dispatchEvent(new MouseEvent(results, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        await(() -> "HH_REL".equals(String.valueOf(frame.getTree().getCurrentTreeNode())) ? true : null);

        click(diag, "Save Result");
        final JFileChooser chooser = await(() -> window(JFileChooser.class));
        GUI.runOnEdt(() -> {
            chooser.setSelectedFile(dir.resolve("diag").toFile());
            chooser.approveSelection();
        });
        assertTrue(answer("No").contains("diag.txt"));
        final String saved = Files.readString(dir.resolve("diag.txt"));
        assertTrue(saved.startsWith("Cohort:     \t\tCohort 2024") && saved.contains("THANKS_MSG"), saved);
        final TranslatorDiagnosticsFrame spanish = diag;
        GUI.runOnEdt(spanish::dispose);

        menu("Translation Diagnostics");
        answer("All alternate languages");
        diag = await(() -> window(TranslatorDiagnosticsFrame.class));
        click(diag, "Select All");
        click(diag, "Select None");
        click(diag, "Run");
        assertEquals("Please select the diagnostics that you want to run.", answer("OK"));
        final JTable checks = find(diag, JTable.class, t -> t.getColumnName(1).equals("Symptom Description"));
        GUI.runOnEdt(() -> checks.setValueAt(true, 2, 0));
        click(diag, "Run");
        assertEquals(List.of("Health: Section name not translated"),
                rows(find(diag, JTable.class, t -> t.getColumnName(0).equals("Object Name"))));
        GUI.runOnEdt(diag::dispose);
    }

    // ---- driving the window ----

    private static void signIn() throws Exception {
        TestServer.start();
        MainLogin.signIn("admin", "admin");
    }

    private static void saveQuestion(final int qNum, final int lang, final String text, final String prompt) throws Exception {
        final TextEntry e = new TextEntry();
        e.setTextHtml(text);
        e.setTextPlain(text);
        e.setPromptHtml(prompt);
        e.setPromptPlain(prompt);
        final QuestionData q = new QuestionData();
        q.setQNum(qNum);
        new UpdateDataClient().updateAltQTextMedia(101, lang, e, true, false, q, new QuestionMediaLink());
    }

    /** Makes the report from its menu item into dir/name and returns the file's content. */
    private static String report(final String item, final String name, final boolean personal) throws Exception {
        final TranslatorReportDialog dialog = openDialog(item, name);
        final JCheckBox box = find(dialog, JCheckBox.class, b -> true);
        assertEquals(item.startsWith("Comments"), box.isVisible());
        if (personal) {
            GUI.runOnEdt(box::doClick);
        }
        click(dialog, "Create Report");
        final String file = name + (item.equals("Comments ASCII Text") ? ".txt" : ".html");
        assertTrue(answer("No").startsWith("Results have been saved to " + dir.resolve(file)));
        return finish(dialog, file);
    }

    private static TranslatorReportDialog openDialog(final String item, final String name) {
        menu(item);
        final TranslatorReportDialog dialog = await(() -> window(TranslatorReportDialog.class));
        GUI.runOnEdt(() -> find(dialog, JTextField.class, f -> true).setText(dir.resolve(name).toString()));
        return dialog;
    }

    private static String finish(final TranslatorReportDialog dialog, final String file) throws Exception {
        click(dialog, "Close");
        await(() -> dialog.isShowing() ? null : true);
        return Files.readString(dir.resolve(file));
    }

    /** A press on the instrument 101 node (null folder) or on a node below one of its folders. */
    private static void press(final DesignerData folder, final String... names) {
        GUI.runOnEdt(() -> {
            DesignerTreeNode n = frame.getTree().findInstrumentNode(101);
            for (int i = -1; i < names.length; i++) {
                if (folder == null) {
                    break;
                }
                if (n.isLeaf()) {
                    frame.getTree().populateFolderNode(n);
                }
                final String name = i < 0 ? null : names[i];
                n = i < 0 ? ClientConstantValues.getInstrumentSubFolderNode(n, folder)
                        : n.getChildren().stream().filter(c -> c.toString().equals(name)).findFirst().orElseThrow();
            }
            final TreePath path = new TreePath(n.getPath());
            final JTree tree = jtree();
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
            final Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static JTree jtree() {
        return (JTree) frame.getTree().getViewport().getView();
    }

    /** Clicks the menu item with this text, as a user picks it from the menu bar. */
    private static void menu(final String text) {
        final JMenuItem item = Objects.requireNonNull(item(find(frame, JMenuBar.class, m -> true), text), text);
        SwingUtilities.invokeLater(item::doClick);
    }

    private static JMenuItem item(final MenuElement e, final String text) {
        if (e instanceof JMenuItem && !(e instanceof JMenu) && ((JMenuItem) e).getText().equals(text)) {
            return (JMenuItem) e;
        }
        for (MenuElement sub : e.getSubElements()) {
            final JMenuItem found = item(sub, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String menuMessage(final String item) {
        menu(item);
        return answer("OK");
    }

    /** Waits for a message box, presses its button with this text and returns its message. */
    private static String answer(final String button) {
        final JOptionPane pane = await(() -> window(JOptionPane.class));
        final String message = String.valueOf(pane.getMessage());
        SwingUtilities.invokeLater(find(pane, AbstractButton.class, b -> button.equals(b.getText()))::doClick);
        await(() -> pane.isShowing() ? null : true);
        return message;
    }

    private static void click(final Container c, final String text) {
        SwingUtilities.invokeLater(find(c, AbstractButton.class, b -> text.equals(b.getText()))::doClick);
    }

    private static List<String> rows(final JTable table) {
        await(() -> table.getRowCount() > 0 ? true : null);
        final List<String> rows = new ArrayList<>();
        GUI.runOnEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(table.getValueAt(i, 0) + ": " + table.getValueAt(i, 1));
            }
        });
        return rows;
    }

    /** The showing window of this class, or the component of this class in a showing window. */
    @SuppressWarnings("unchecked")
    private static <T> T window(final Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                final Object c = type.isInstance(w) ? w : find(w, (Class<? extends Component>) type, x -> x.isShowing());
                if (c != null) {
                    return (T) c;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T find(final Container root, final Class<T> type, final Predicate<T> test) {
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                final T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T await(final Supplier<T> condition) {
        for (int i = 0; i < 300; i++) {
            final T value = condition.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        return fail("timed out");
    }
}
