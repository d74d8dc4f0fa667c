/*
 * Runs the Translation Report and Translation Diagnostics tools from the main window's menu. The
 * window opens once, but before each test the test server restarts and admin signs in again, so
 * each test starts from the sample data with instrument 101 pressed. Tests write translations or
 * comments through the data clients and then run a report, whose dialog writes a file into the
 * temp directory. report, openDialog and finish drive that dialog and read the file back, and
 * diagnoses waits for the result table and reads it.
 */
package edu.telravel.translator.client.reports;

import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.proxy.UpdateDataClient;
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
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorDiagnosticsFrame;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorReportDialog;

import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Tools ▸ Translation Report and Translation Diagnostics, run from the real frame's menu on fresh sample data. */
@Timeout(180)
class TranslationReportsTest {

    /**
     * Static so that one directory serves the whole class; every report and diagnostics file is
     * written under it.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        open("admin", "admin");
    }

    @BeforeEach
    void freshData() throws Exception {
        // Restarting gives each test the sample data again, and admin then signs in afresh.
        TestServer.start();
        MainLogin.signIn("admin", "admin");
        press(node(101, null));
    }

    @AfterAll
    static void end() {
        close();
    }

    @Test
    void sectionReportsFollowTheSelectedSections() throws Exception {
        // Gives question 1004 a Spanish (2) text and prompt, so the report has a translation to
        // show.
        saveQuestion(1004, 2, "¿Qué comió ayer?", "Marque todo.");
        final String content = report("Content Questionnaire", "content", false);
        // The content report is a whole HTML page that names Spanish and links each section by
        // anchor.
        assertTrue(content.startsWith("<!doctype html") && content.endsWith("</FORM></BODY></HTML>"));
        assertTrue(content.contains("Full Content Translation Report") && content.contains("<TD>Spanish"), content);
        assertTrue(content.contains("<a href=\"#Demographics\">") && content.contains("<a name=\"Health\"></a>"));
        assertTrue(content.contains("<td>¿Qué comió ayer?</td>") && content.contains("<td>Marque todo.</td>"));

        // With only the Health section selected, the question report leaves out Demographics and
        // its question.
        press(node(101, DesignerData.SECTION_FOLDER, "Health"));
        final String question = report("Question", "question", false);
        assertTrue(question.contains("<a href=\"#Health\">") && question.contains("<td>¿Qué comió ayer?</td>"));
        assertFalse(question.contains("Demographics") || question.contains("Marque todo."), question);
        // The Ctrl-click adds Demographics to the selection, so both sections appear.
        press(node(101, DesignerData.SECTION_FOLDER, "Demographics"), InputEvent.CTRL_DOWN_MASK);
        final String both = report("Question", "both", false);
        assertTrue(both.contains("<a href=\"#Demographics\">") && both.contains("<a href=\"#Health\">"), both);

        // Pick refuses a section selection, Question refuses a pick folder, and with nothing
        // selected Roster asks for an instrument.
        assertEquals("Please select an instrument to run report.", clickMessage("Pick"));
        press(node(101, DesignerData.PICK_FOLDER));
        assertEquals("Please select an instrument node or section nodes.", clickMessage("Question"));
        // Clears the selection of the JTree held in the tree's scroll pane viewport.
        GUI.runOnEdt(() -> ((JTree) frame.getTree().getViewport().getView()).clearSelection());
        assertEquals("Please select an instrument to run Translation report.", clickMessage("Roster"));
    }

    @Test
    void objectReportsShowEachKindFromItsFolder() throws Exception {
        // Seeds Spanish text for each kind, namely a roster question, a literal string, a help and
        // the FOODS pick, and then runs each report from its own folder.
        saveQuestion(1013, 2, "¿Qué relación tiene {HH_NAME} con usted?", "");
        saveQuestion(1011, 2, "MSG := \"Gracias, \" + NAME", "");
        final HelpData help = new HelpData();
        help.setHelpId(502);
        new UpdateDataClient().updateAltHelp(101, 2, new TextPair("Incluya cigarrillos.", "Incluya cigarrillos."), help);
        new UpdateDataClient().updateAltPick(101, 303, "FOODS", 2, true, false, List.of("Fruta", "Verduras", "Carne"),
                null, null, null, null);
        press(node(101, DesignerData.PICK_FOLDER));
        // Pick rows pair each English item with its translation.
        assertTrue(report("Pick", "pick", false).contains("<td>Meat</td><td>Carne</td>"));
        press(node(101, DesignerData.HELP_FOLDER));
        assertTrue(report("Help", "help", false).contains("<td>Incluya cigarrillos.</td>"));
        press(node(101, DesignerData.LITERAL_STRING_FOLDER));
        assertTrue(report("Literal String", "literal", false).contains("<td>MSG := \"Gracias, \" + NAME</td>"));
        press(node(101, DesignerData.ROSTER_FOLDER));
        final String roster = report("Roster", "roster", false);
        assertTrue(roster.contains("<h3>Household</h3>") && roster.contains("¿Qué relación tiene {HH_NAME} con usted?"));
    }

    @Test
    void updateReportsShowTheLastChangesAndAFailureLeavesTheDialogUsable() throws Exception {
        saveQuestion(1004, 2, "¿Qué comió ayer?", "");
        new UpdateDataClient().updateAltPick(101, 303, "FOODS", 2, true, false, List.of("Fruta", "Verduras", "Carne"),
                null, null, null, null);
        press(node(101, null));
        final String qtext = report("Update Qtext", "qtext", false);
        assertTrue(qtext.contains("<a href=\"#Health\">") && qtext.contains("<a name=\"Health\"></a>"));
        // Both changes appear, the pick before the question, each credited to admin.
        assertTrue(qtext.matches("(?s).*FOODS.*¿Qué comió ayer\\?.*by admin.*"), qtext);
        assertTrue(report("Update Pick", "upick", false).matches("(?s).*FOODS.*Carne.*by admin.*"));

        final String url = ServerConnection.getServerUrl();
        // The dialog opens while the real server is set; the URL is then pointed at port 1 so that
        // Create Report fails.
        final TranslatorReportDialog dialog = openDialog("Pick", "failed");
        ServerConnection.setServerUrl("http://localhost:1");
        try {
            clickLater(dialog, "Create Report");
            assertTrue(answer("OK").startsWith("Cannot reach the server"));
        } finally {
            ServerConnection.setServerUrl(url);
        }
        // After the failure the dialog can still be closed, and a second try with the server
        // restored writes the file.
        assertTrue(button(dialog, "Close").isEnabled());
        clickLater(dialog, "Create Report");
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
        // A comment by the signed-in user, containing angle brackets so the reports' escaping can
        // be checked.
        c.setComment("Keep <Salud> short");
        new InsertDataClient().insertTranslatorComment(c);
        press(node(101, null));
        final String shared = report("Comments", "comments", false);
        // Without the personal box, the user's own comment and the approval are left out, while
        // the other comment appears HTML-escaped.
        assertTrue(shared.contains("Use &quot;fuma&quot; here") && !shared.contains("Salud") && !shared.contains("Approved"), shared);
        final String all = report("Comments", "all", true);
        assertTrue(all.contains("Keep &lt;Salud&gt; short") && all.contains("Approved by admin"), all);
        // The ASCII report uses tab-separated columns and keeps quotes and angle brackets as
        // written.
        final String text = report("Comments ASCII Text", "ascii", true);
        assertTrue(text.contains("Question SMOKE\tSuggestion") && text.contains("Section Health\t\tTarget"), text);
        assertTrue(text.contains("Use \"fuma\" here") && text.contains("Keep <Salud> short") && !text.contains("<td>"));
    }

    @Test
    void diagnosticsListTheUntranslatedAndOutdatedItemsOfTheChosenLanguage() throws Exception {
        // New English (1) text for SMOKE's question makes its Spanish translation outdated, and
        // translating 1004 keeps that question off the list.
        saveQuestion(1003, 1, "{NAME}, do you smoke now?", "");
        saveQuestion(1004, 2, "¿Qué comió ayer?", "Marque todo.");
        press(node(101, null));
        clickLater(frame, "Translation Diagnostics");
        // The language prompt is answered by choosing Spanish.
        assertEquals("Which alternate language you want to run diagnostics?", answer("Spanish"));
        TranslatorDiagnosticsFrame diag = window(TranslatorDiagnosticsFrame.class);
        clickLater(diag, "Select All");
        clickLater(diag, "Run Spanish Diagnostics");
        final JTable results = showing(diag, JTable.class, t -> t.getColumnName(0).equals("Object Name"));
        // Each entry joins the object name and its symptom, as read by diagnoses.
        assertEquals(List.of("PAIN: Question text not translated", "HH_REL (RQ): Question text not translated",
                "SMOKE: Question text changed after its translation", "FOODS: Pick text not translated",
                "H_SMOKE: Help text not translated", "THANKS_MSG: Literal string not translated"), diagnoses(results));

        // A double click on the second row opens HH_REL in the tree.
        click(results, 1, 0, 2);
        await(() -> "HH_REL".equals(String.valueOf(current())));

        clickLater(diag, "Save Result");
        final JFileChooser chooser = window(JFileChooser.class);
        // The chooser's filter accepts the directory, so it can be browsed.
        assertTrue(chooser.getFileFilter().accept(dir.toFile()));
        GUI.runOnEdt(() -> {
            chooser.setSelectedFile(dir.resolve("diag").toFile());
            chooser.approveSelection();
        });
        // The .txt extension is added to the chosen name, and No declines opening the saved file.
        assertTrue(answer("No").contains("diag.txt"));
        final String saved = Files.readString(dir.resolve("diag.txt"));
        assertTrue(saved.startsWith("Cohort:     \t\tCohort 2024") && saved.contains("THANKS_MSG"), saved);
        // a place that cannot be written (below a file): the error, and no offer to open the file
        clickLater(diag, "Save Result");
        final JFileChooser again = window(JFileChooser.class);
        GUI.runOnEdt(() -> {
            // diag.txt is a file, so a path below it cannot be written; the message names the
            // failed file and offers only OK.
            again.setSelectedFile(dir.resolve("diag.txt").resolve("inner").toFile());
            again.approveSelection();
        });
        assertTrue(answer("OK").contains("inner.txt"));
        GUI.runOnEdt(diag::dispose);

        clickLater(frame, "Translation Diagnostics");
        answer("All alternate languages");
        diag = window(TranslatorDiagnosticsFrame.class);
        clickLater(diag, "Select All");
        // Select None after Select All leaves nothing ticked to run.
        clickLater(diag, "Select None");
        clickLater(diag, "Run");
        assertEquals("Please select the diagnostics that you want to run.", answer("OK"));
        final JTable checks = showing(diag, JTable.class, t -> t.getColumnName(1).equals("Symptom Description"));
        // Ticks the first column of the third diagnostic row, the one that finds the untranslated
        // section name.
        GUI.runOnEdt(() -> checks.setValueAt(true, 2, 0));
        clickLater(diag, "Run");
        assertEquals(List.of("Health: Section name not translated"),
                diagnoses(showing(diag, JTable.class, t -> t.getColumnName(0).equals("Object Name"))));
        GUI.runOnEdt(diag::dispose);
    }

    // ---- driving the window ----

    private static void saveQuestion(final int qNum, final int lang, final String text, final String prompt) throws Exception {
        // The same string serves as both HTML and plain text, for the text and for the prompt;
        // only the question number is set on the QuestionData.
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
        // The first check box is the personal option, and it is shown only for the Comments
        // reports.
        final TranslatorReportDialog dialog = openDialog(item, name);
        final JCheckBox box = all(dialog, JCheckBox.class).get(0);
        assertEquals(item.startsWith("Comments"), box.isVisible());
        if (personal) {
            GUI.runOnEdt(box::doClick);
        }
        clickLater(dialog, "Create Report");
        // Only the ASCII comments report writes a .txt file, and the dialog adds the extension to
        // the name it was given.
        final String file = name + (item.equals("Comments ASCII Text") ? ".txt" : ".html");
        // The closing message names the full path of the file, and No declines opening it.
        assertTrue(answer("No").startsWith("Results have been saved to " + dir.resolve(file)));
        return finish(dialog, file);
    }

    private static TranslatorReportDialog openDialog(final String item, final String name) {
        clickLater(frame, item);
        final TranslatorReportDialog dialog = window(TranslatorReportDialog.class);
        // The first text field takes the output path, without an extension.
        GUI.runOnEdt(() -> all(dialog, JTextField.class).get(0).setText(dir.resolve(name).toString()));
        return dialog;
    }

    private static String finish(final TranslatorReportDialog dialog, final String file) throws Exception {
        clickLater(dialog, "Close");
        // Waits for the dialog to close before reading the file.
        await(() -> !dialog.isShowing());
        return Files.readString(dir.resolve(file));
    }

    /** The rows of the results once there are some. */
    private static List<String> diagnoses(final JTable table) {
        await(() -> table.getRowCount() > 0);
        // rows reads columns 0 and 1 of each row together, which gives entries like "PAIN:
        // Question text not translated".
        return rows(table, 0, 1);
    }
}
