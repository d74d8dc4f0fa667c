/*
 * Runs the Find window from the main frame through its five searches: question, literal string,
 * pick, help and update. Each search is filtered, selected, saved and opened in the tree. A Swing
 * timer, started on the event thread in BeforeAll, sweeps the showing dialogs every 50 ms. It
 * approves any file chooser with saveAs, and records and answers No to each unanswered option
 * pane. Tests therefore set saveAs before pressing Save and read messages to see which prompts or
 * errors appeared. The session is shared by all tests, and messages is cleared before each one.
 */
package edu.telravel.translator.client.searchReplaceUI;

import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.utility.DateFormatter;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The Find window as a user runs it from the real main frame: the five searches, a click, a double-click and Save. */
@Timeout(120)
class FindWindowTest {

    /**
     * The exact text of the date warning; the date test counts how often it was recorded.
     */
    private static final String WRONG_DATE = "Incorrect date format (please use mm-dd-yyyy).";
    /**
     * Copy-on-write because the timer adds from the event thread while the test thread reads.
     */
    private static final List<String> messages = new CopyOnWriteArrayList<>();
    private static Timer answerer;
    /**
     * Volatile because the test thread writes it and the timer reads it on the event thread.
     */
    private static volatile File saveAs;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        open("admin", "admin");
        // Answers modal dialogs: a message is recorded and answered No; the file chooser saves to saveAs.
        answerer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // A dialog is checked for a file chooser first and an option pane second.
                    final JFileChooser chooser = all(w, JFileChooser.class).stream().findFirst().orElse(null);
                    final JOptionPane pane = all(w, JOptionPane.class).stream().findFirst().orElse(null);
                    if (chooser != null) {
                        chooser.setSelectedFile(saveAs);
                        chooser.approveSelection();
                    } else if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        messages.add(String.valueOf(pane.getMessage()));
                        // No declines any yes/no offer, such as opening the saved file.
                        pane.setValue(JOptionPane.NO_OPTION);
                    }
                }
            }
        });
        GUI.runOnEdt(answerer::start);
    }

    @AfterAll
    static void end() {
        GUI.runOnEdt(answerer::stop);
        close();
    }

    @BeforeEach
    void clearMessages() {
        messages.clear();
    }

    @Test
    void questionSearchOrdersByTheChosenOptionAndSaves() throws Exception {
        // With no folder, the instrument node itself is selected, and the question search is
        // preselected.
        final TranslatorSearchFrame find = openFind(null);
        assertEquals("Cohort 2024/Round 1/Health Survey 2024", on(() -> get(find, "cohortCombo", JComboBox.class)
                .getSelectedItem() + "/" + get(find, "roundCombo", JComboBox.class).getSelectedItem() + "/"
                + get(find, "instrumentCombo", JComboBox.class).getSelectedItem()));
        assertTrue(get(find, "quexRB", AbstractButton.class).isSelected());
        assertEquals(TranslatorSearchFrame.reformat(new Date()), get(find, "toDateCB", JComboBox.class).getSelectedItem());
        final FindLangQuexPanel panel = get(find, "quexPanel", FindLangQuexPanel.class);
        assertEquals(List.of("NAME", "AGE", "SMOKE", "FOODS", "HEALTH_GRID", "PAIN", "HH_NAME (RQ)", "HH_REL (RQ)"), results(panel));

        // Selects the Health section by its text and then orders the results by name, all in one
        // event-thread run.
        GUI.runOnEdt(() -> {
            final JComboBox<?> section = get(panel, "sectionCombo", JComboBox.class);
            for (int i = 0; i < section.getItemCount(); i++) {
                if (section.getItemAt(i) != null && "Health".equals(section.getItemAt(i).toString())) {
                    section.setSelectedIndex(i);
                }
            }
            get(find, "qNameRB", AbstractButton.class).doClick();
        });
        assertEquals(List.of("FOODS", "HEALTH_GRID", "PAIN", "SMOKE"), submit(panel));
        push(find, "qOrderRB");
        // qOrder lists the questions in their questionnaire order rather than by name.
        assertEquals(List.of("SMOKE", "FOODS", "HEALTH_GRID", "PAIN"), submit(panel));
        // The upper-case "FUMA" still finds SMOKE, so text search ignores case unless caseCB is
        // on.
        fill(panel, "qTextField", "FUMA");
        assertEquals(List.of("SMOKE"), submit(panel));

        // A single click shows the Spanish text, and previous steps back to the English.
        click(panel.getResultTable(), 0, 0, 1);
        assertEquals("Question text in Spanish", on(() -> panel.displayLangLabel.getText()));
        assertTrue(on(() -> panel.textContentPane.getText()).contains("fuma usted"));
        GUI.runOnEdt(panel.previousButton::doClick);
        assertTrue(on(() -> panel.textContentPane.getText()).contains("do you smoke"));

        final String report = save(find, "questions");
        assertTrue(report.contains("Order result by: \tQOrder"), report);
        assertEquals(List.of("SMOKE"), listed(report));
        // a place that cannot be written (below a file): the error, and no offer to open the file
        saveAs = dir.resolve("questions.txt").resolve("inner").toFile();
        push(find, "saveResultButton");
        // The last recorded message is the exception text.
        assertTrue(messages.get(messages.size() - 1).startsWith("java.io.FileNotFoundException"), messages.toString());
        assertOpens(panel.getResultTable(), 0, "SMOKE");
    }

    @Test
    void literalStringSearchFromItsFolderAndFromDoNotTranslate() throws Exception {
        // Opening Find from the do-not-translate folder also preselects the literal string search.
        assertTrue(get(openFind(DesignerData.DO_NOT_TRANSLATE), "literalStringRB", AbstractButton.class).isSelected());
        final TranslatorSearchFrame find = openFind(DesignerData.LITERAL_STRING_FOLDER);
        assertTrue(get(find, "literalStringRB", AbstractButton.class).isSelected());
        final FindLangLiteralStringPanel panel = get(find, "literalStringPanel", FindLangLiteralStringPanel.class);
        assertEquals(List.of("GREETING", "THANKS_MSG"), results(panel));
        // The lower-case "hola" finds GREETING, whose text has "Hola".
        fill(panel, "literalField", "hola");
        assertEquals(List.of("GREETING"), submit(panel));
        click(panel.getResultTable(), 0, 0, 1);
        assertTrue(on(() -> panel.textContentPane.getText()).contains("Hola"));
        assertEquals(List.of("GREETING"), listed(save(find, "literals")));
        assertOpens(panel.getResultTable(), 0, "GREETING");
    }

    @Test
    void pickSearchShowsItemsAndTheQuestionsUsingThePick() throws Exception {
        final TranslatorSearchFrame find = openFind(DesignerData.PICK_FOLDER);
        assertTrue(get(find, "pickRB", AbstractButton.class).isSelected());
        final FindLangPickPanel panel = get(find, "pickPanel", FindLangPickPanel.class);
        final List<String> all = List.of("YESNO", "HEALTH_SCALE", "FOODS", "RELATION", "PERIODS");
        assertEquals(all, results(panel));
        // the shared comment filter, then Reset Form lists all again
        GUI.runOnEdt(() -> panel.commentPanel.cClassificationCombo.setSelectedItem(CommentClassification.APPROVED));
        // Only YESNO has a comment with the approved classification.
        assertEquals(List.of("YESNO"), submit(panel));
        push(panel, "resetButton");
        assertEquals(all, results(panel));
        // Reset Form also clears the classification back to no choice.
        assertNull(panel.commentPanel.cClassificationCombo.getSelectedItem());
        fill(panel, "pTextField", "año");
        assertEquals(List.of("PERIODS"), submit(panel));
        click(panel.getResultTable(), 0, 0, 1);
        final JTable items = get(panel, "pickTable", JTable.class);
        // The item table shows each pick code and its Spanish text.
        assertEquals("1 El año pasado / 2 Este año", on(() -> items.getValueAt(0, 0) + " " + items.getValueAt(0, 1)
                + " / " + items.getValueAt(1, 0) + " " + items.getValueAt(1, 1)));
        final JTable questions = get(panel, "quexTable", JTable.class);
        // The questions table lists the questions using PERIODS.
        assertEquals(List.of("HEALTH_GRID"), rows(questions));
        assertEquals(List.of("PERIODS"), listed(save(find, "picks")));
        assertOpens(questions, 0, "HEALTH_GRID");
        assertOpens(panel.getResultTable(), 0, "PERIODS");
    }

    @Test
    void helpSearchShowsTheHelpText() throws Exception {
        final TranslatorSearchFrame find = openFind(DesignerData.HELP_FOLDER);
        assertTrue(get(find, "helpRB", AbstractButton.class).isSelected());
        final FindLangHelpPanel panel = get(find, "helpPanel", FindLangHelpPanel.class);
        assertEquals(List.of("H_AGE", "H_SMOKE"), results(panel));
        // The upper-case text matches "cumplidos" while case is ignored.
        fill(panel, "helpTextField", "CUMPLIDOS");
        assertEquals(List.of("H_AGE"), submit(panel));
        push(find, "caseCB");
        // With case sensitivity on, the same text matches nothing.
        assertEquals(List.of(), submit(panel));
        // Pushing caseCB again turns case off, and orRB joins the name and text filters, so either
        // one matching lists a help.
        push(find, "caseCB", "orRB");
        fill(panel, "helpNameField", "h_smoke");
        assertEquals(List.of("H_AGE", "H_SMOKE"), submit(panel));
        click(panel.getResultTable(), 0, 0, 1);
        assertTrue(on(() -> panel.textContentPane.getText()).contains("cumplidos"));
        assertEquals(List.of("H_AGE", "H_SMOKE"), listed(save(find, "helps")));
        assertOpens(panel.getResultTable(), 0, "H_AGE");
    }

    @Test
    void updateSearchListsUsersFiltersAndSavesActionBeforeTable() throws Exception {
        final TranslatorSearchFrame find = openFind(null);
        push(find, "updateRB", "goButton");
        final FindLangUpdatePanel panel = get(find, "updatePanel", FindLangUpdatePanel.class);
        final JComboBox<?> users = get(panel, "updatedByCB", JComboBox.class);
        // Three items, with admin and translator at indices 1 and 2.
        assertEquals("3: admin, translator", on(() -> users.getItemCount() + ": " + users.getItemAt(1) + ", " + users.getItemAt(2)));
        final JTable table = get(panel, "resultTable", JTable.class);
        assertTrue(on(table::isShowing));
        // Nine update rows before any filter is applied.
        assertEquals(9, (int) on(table::getRowCount));
        GUI.runOnEdt(() -> {
            users.setSelectedItem("translator");
            get(panel, "actionCB", JComboBox.class).setSelectedItem("INSERT");
        });
        push(panel, "submitButton");
        // Only one translator INSERT remains.
        assertEquals(List.of("2024-05-02 10:20:00"), rows(table));
        final String report = save(find, "updates");
        // The header line lists Action before Table Name.
        assertTrue(report.matches("(?s).*Date +By +Action +Table Name +Description\\R.*"), report);
        assertTrue(report.matches("(?s).*\\R1\\. +2024-05-02 10:20:00 +translator +INSERT +COMMENTS +comment 1 on QUESTION 1003\\R.*"), report);

        // another instrument clears the search choice
        GUI.runOnEdt(() -> get(find, "cohortCombo", JComboBox.class).setSelectedItem("Cohort 2025"));
        GUI.runOnEdt(() -> get(find, "roundCombo", JComboBox.class).setSelectedItem("Round 2"));
        GUI.runOnEdt(() -> get(find, "instrumentCombo", JComboBox.class).setSelectedIndex(1));
        // No search kind is selected after the change, the first panel is back, and the update
        // table is hidden.
        assertNull(get(find, "LHSgroup", ButtonGroup.class).getSelection());
        assertTrue(on(get(find, "firstPanel", JPanel.class)::isShowing));
        assertFalse(on(table::isShowing));
        push(find, "quexRB", "goButton");
        assertTrue(on(get(find, "quexPanel", FindLangQuexPanel.class).getResultTable()::isShowing));
    }

    @Test
    void openedAboveTheInstrumentsItFindsNothingWithoutAnError() {
        // The root's first child lies above the instruments.
        press(frame.getTree().getRootNode().getFirstChild());
        command("Find ...");
        // Waits for the search to finish before reading the results.
        idle();
        assertEquals(List.of(), results(get(frame.getSearchFrame(), "quexPanel", FindLangQuexPanel.class)));
        // No message was recorded, so the empty result comes without an error.
        assertEquals(List.of(), messages);
    }

    @Test
    void datesAreCheckedAndSentAsARange() throws Exception {
        final TranslatorSearchFrame find = openFind(DesignerData.PICK_FOLDER);
        final FindLangPickPanel panel = get(find, "pickPanel", FindLangPickPanel.class);
        // The single-digit "5-2-2024" is accepted and shown padded as "05-02-2024".
        dates(find, "5-2-2024", "05-02-2024");
        assertEquals(List.of("YESNO"), submit(panel));
        assertEquals("05-02-2024", get(find, "fromDateCB", JComboBox.class).getSelectedItem());
        assertEquals(List.of(), messages);

        // a two-digit year in the from date: a message, no lower bound; never-changed picks count as older
        dates(find, "05-02-24", "05-02-2024");
        // Without a lower bound, all five picks are listed.
        assertEquals(List.of("YESNO", "HEALTH_SCALE", "FOODS", "RELATION", "PERIODS"), submit(panel));
        assertEquals(List.of(WRONG_DATE), messages);

        // a wrong to date becomes today; an empty from date is no error
        final String today = DateFormatter.getFormattedDate("yyyy-MM-dd");
        // "2024-05-02" is not in mm-dd-yyyy form, so it counts as a wrong to date.
        dates(find, "", "2024-05-02");
        assertEquals("|" + today, on(() -> find.getStartDate() + "|" + find.getEndDate()));
        // One new message for the to date and none for the empty from date.
        assertEquals(List.of(WRONG_DATE, WRONG_DATE), messages);
        // Each wrong from date adds one message and leaves the start empty: two earlier plus three
        // here makes five.
        for (String wrong : List.of("ab-cd-2024", "05--2024", "05/02/2024")) {
            dates(find, wrong, "");
            assertEquals("", on(find::getStartDate), wrong);
        }
        assertEquals(5, messages.size());

        // the update search swaps a reversed range and keeps its bounds inclusive
        push(find, "updateRB", "goButton");
        final FindLangUpdatePanel updates = get(find, "updatePanel", FindLangUpdatePanel.class);
        // The from date is later than the to date; the search swaps them and still finds 8 rows.
        GUI.runOnEdt(() -> {
            get(updates, "fromDateCB", JComboBox.class).getEditor().setItem("05-03-2024");
            get(updates, "toDateCB", JComboBox.class).getEditor().setItem("5-1-2024");
        });
        push(updates, "submitButton");
        assertEquals(8, (int) on(get(updates, "resultTable", JTable.class)::getRowCount));
        GUI.runOnEdt(() -> {
            get(updates, "fromDateCB", JComboBox.class).getEditor().setItem("May 1");
        });
        push(updates, "submitButton");
        assertEquals(6, messages.size());
        assertEquals(3, (int) on(get(updates, "resultTable", JTable.class)::getRowCount));
    }

    // ---- helpers ----

    /** Selects the instrument 101 node (or its folder) in the tree and chooses Search ▸ Find ... */
    private static TranslatorSearchFrame openFind(final DesignerData folder) {
        // A null folder gives the instrument node itself.
        press(node(101, folder));
        command("Find ...");
        assertTrue(frame.getSearchFrame().isShowing());
        return frame.getSearchFrame();
    }

    /** Clicks the owner's buttons held in the fields with these names. */
    private static void push(final Object owner, final String... buttons) {
        // All the named buttons are clicked in order within one event-thread run.
        GUI.runOnEdt(() -> {
            for (String button : buttons) {
                get(owner, button, AbstractButton.class).doClick();
            }
        });
    }

    private static void fill(final Object panel, final String field, final String text) {
        GUI.runOnEdt(() -> get(panel, field, JTextComponent.class).setText(text));
    }

    private static void dates(final TranslatorSearchFrame find, final String from, final String to) {
        // Sets the editors' text rather than the selection; the frame reads and checks that text
        // when it searches.
        GUI.runOnEdt(() -> {
            get(find, "fromDateCB", JComboBox.class).getEditor().setItem(from);
            get(find, "toDateCB", JComboBox.class).getEditor().setItem(to);
        });
    }

    private static List<String> submit(final TranslatorSearchPanel panel) {
        push(panel, "submitButton");
        return results(panel);
    }

    private static List<String> results(final TranslatorSearchPanel panel) {
        return rows(panel.getResultTable());
    }

    /** A double-click on the row shows the item in the main tree. */
    private static void assertOpens(final JTable table, final int row, final String name) {
        click(table, row, 0, 1);
        click(table, row, 0, 2);
        // An empty event-thread run flushes the queued clicks before the tree's current node is
        // read.
        GUI.runOnEdt(() -> { });
        assertEquals(name, String.valueOf(current()));
    }

    /** Presses Save, picks a file without a suffix and returns what was written to it (".txt" added). */
    private static String save(final TranslatorSearchFrame find, final String name) throws Exception {
        saveAs = dir.resolve(name).toFile();
        assertTrue(on(get(find, "saveResultButton", AbstractButton.class)::isShowing));
        push(find, "saveResultButton");
        assertTrue(messages.get(messages.size() - 1).startsWith("Results have been saved to " + saveAs + ".txt."));
        return Files.readString(Path.of(saveAs + ".txt"));
    }

    /** The numbered result lines of a saved report ("1. NAME"). */
    private static List<String> listed(final String report) {
        final List<String> names = new ArrayList<>();
        // Multi-line mode matches each line that starts with a number and ". "; "1. SMOKE" yields
        // "SMOKE" after trimming.
        final Matcher m = Pattern.compile("(?m)^\\d+\\. (.*)$").matcher(report);
        while (m.find()) {
            names.add(m.group(1).trim());
        }
        return names;
    }
}
