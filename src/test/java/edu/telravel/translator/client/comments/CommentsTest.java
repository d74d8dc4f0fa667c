/*
 * Drives translator comments on one question through the real main window against a fresh
 * in-process server loaded with the sample data, which holds one Spanish Suggestion by translator.
 * Each test may seed comments straight to the server with insert, then calls showSmoke, which
 * signs a user in, opens the window on the question and sets the question and panel fields. The
 * other helpers read those fields, so showSmoke must come first, and calling it again replaces
 * them. Checks compare the panel's table rows with what the server returns for the question.
 */
package edu.telravel.translator.client.comments;

import static edu.telravel.designer.shared.enums.translator.CommentClassification.ERROR;
import static edu.telravel.designer.shared.enums.translator.CommentClassification.INFORMATION;
import static edu.telravel.designer.shared.enums.translator.CommentClassification.QUERY;
import static edu.telravel.designer.shared.enums.translator.CommentClassification.SUGGESTION;
import static edu.telravel.designer.shared.enums.translator.InterventionCategory.GRAMMAR;
import static edu.telravel.designer.shared.enums.translator.InterventionCategory.STYLE;
import static edu.telravel.designer.shared.enums.translator.InterventionCategory.TERMINOLOGY;
import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import edu.telravel.testsupport.TestServer;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorCommentDialog;
import edu.telravel.translator.client.rightSideUI.AltCommentPanel;
import edu.telravel.translator.client.rightSideUI.AltOnScreenQPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The comment jobs on question SMOKE (101/1003) of the real main window, against the server stand-in. */
@Timeout(120)
class CommentsTest {

    /**
     * Both fields belong to the window opened by the latest showSmoke and refer to disposed
     * components once close runs.
     */
    private AltOnScreenQPanel question;
    private AltCommentPanel panel;

    @BeforeEach
    void startServer() {
        // A fresh server reloaded from the sample data, so comments added or deleted by one test
        // are not seen by the next.
        TestServer.start();
    }

    @AfterEach
    void end() {
        close();
    }

    @Test
    void addsCommentsThroughTheDialog() throws Exception {
        showSmoke("translator");
        assertEquals(List.of("Suggestion Spanish Target translator"), rows());
        // Source-language comments are off: the English block's Comment button is disabled.
        assertFalse(on(() -> button(titled("English"), "Comment").isEnabled()), "source comments are off");

        // The dialog is modal, so the click is queued with clickLater and the test thread then
        // waits for the dialog to show.
        clickLater(titled("Spanish"), "Comment");
        final TranslatorCommentDialog dialog = window(TranslatorCommentDialog.class);
        assertTrue(on(() -> {
            final JScrollPane list = all(dialog, JScrollPane.class).get(0);
            // Converts the list's bounds into dialog coordinates; its right edge must not pass the
            // dialog's width.
            return SwingUtilities.convertRectangle(list.getParent(), list.getBounds(), dialog).getMaxX() <= dialog.getWidth();
        }), "the whole category list is in view");
        // The classification is left unset, so Save gives a validation message. answer presses OK
        // and returns that message.
        fill(dialog, null, "Tú, not usted.");
        clickLater(dialog, "Save");
        assertEquals("Please select a Classification", answer("OK"));
        // The text typed earlier stays; this adds ERROR and toggles GRAMMAR on.
        fill(dialog, ERROR, null, GRAMMAR);
        clickLater(dialog, "Save");
        // await polls until the save shows; the new row is expected above the sample one.
        await(() -> rows().size() == 2);
        assertEquals("Error Spanish Target translator", rows().get(0));
        // The saved text gets a footer naming the user after the typed words.
        assertTrue(comment(0).startsWith("Tú, not usted.") && comment(0).contains("New Comment: translator @"), comment(0));
        final TranslatorCommentData stored = server().get(1);
        assertEquals(List.of("translator", List.of(GRAMMAR)),
                List.of(stored.getUsername(), stored.getInterventionCategoryList()));
        // The stored timestamp must be within a minute of now, so it is set at save time.
        assertTrue(System.currentTimeMillis() - stored.getTimestamp() < 60_000);

        clickLater(titled("Spanish"), "Comment");
        final TranslatorCommentDialog blank = window(TranslatorCommentDialog.class);
        // Text of only spaces closes the dialog without saving anything, on the panel or on the
        // server.
        fill(blank, QUERY, "   ");
        clickLater(blank, "Save");
        await(() -> !blank.isShowing());
        assertEquals(2, rows().size(), "blank text saves nothing");
        assertEquals(2, server().size());
    }

    @Test
    void editAppendsToTheHistoryAndDoubleClickShowsItAll() throws Exception {
        showSmoke("translator");
        GUI.runOnEdt(() -> table().setRowSelectionInterval(0, 0));
        clickLater(panel, "Edit");
        final TranslatorCommentDialog dialog = window(TranslatorCommentDialog.class);
        // Editing keeps the classification but disables its combo, so it cannot be changed.
        assertEquals(List.of(SUGGESTION, false), on(() -> {
            final JComboBox<?> combo = all(dialog, JComboBox.class).get(0);
            return List.of(combo.getSelectedItem(), combo.isEnabled());
        }));
        // The new words are added after the old text along with an "Updated by" footer, and the
        // server keeps the same comment id 1.
        fill(dialog, null, "Keep fuma.");
        clickLater(dialog, "Save");
        await(() -> comment(0).contains("Updated by: translator"));
        assertTrue(comment(0).startsWith("Use \"fuma\" here, as in the follow-up.") && comment(0).contains("Keep fuma."));
        final TranslatorCommentData stored = server().get(0);
        assertEquals(List.of(1, "translator", SUGGESTION, comment(0)),
                List.of(stored.getCommentId(), stored.getUsername(), stored.getClassification(), stored.getComment()));

        // A double click opens a modal message, so it runs through later while answer waits for it
        // and presses OK.
        later(() -> click(table(), 0, 0, 2));
        final String shown = answer("OK");
        // The last line of the message is an HTML document holding the whole history.
        final String html = shown.lines().reduce((a, b) -> b).orElseThrow();
        assertTrue(shown.startsWith("User: translator") && html.startsWith("<html>") && html.contains("Use \"fuma\"")
                && html.contains("Keep fuma.") && html.endsWith("</html>"), shown);
    }

    @Test
    void filtersReloadTheList() throws Exception {
        // Signing in without a window makes the seeded comment belong to admin (user "admin" in
        // its row); language 3 shows as French.
        TestServer.signIn("admin", "admin");
        insert(INFORMATION, 3, CommentType.REFERENCE, STYLE);
        showSmoke("admin");
        final String translator = "Suggestion Spanish Target translator";
        final String admin = "Information French Reference admin";
        assertEquals(List.of(admin, translator), rows());
        final JComboBox<?> user = combo(String.class);
        final JComboBox<?> language = combo(NameValuePair.class);
        // In each combo the first, empty item stands for no filter.
        assertEquals(List.of("", "admin", "translator"), items(user));
        assertEquals(List.of("", "Spanish", "French"), items(language));

        assertEquals(List.of(admin), select(user, "admin"));
        // Filters combine: user admin with Suggestion matches nothing.
        assertEquals(List.of(), select(combo(CommentClassification.class), SUGGESTION), "filters combine");
        assertEquals("admin", on(user::getSelectedItem), "a reload keeps the choices");
        // Clearing only the user leaves Suggestion active, so just the translator's row shows.
        assertEquals(List.of(translator), select(user, ""));
        assertEquals(List.of(admin, translator), select(combo(CommentClassification.class), null));
        assertEquals(List.of(admin), select(combo(CommentType.class), CommentType.REFERENCE));
        assertEquals(List.of(admin, translator), select(combo(CommentType.class), null));
        assertEquals(List.of(translator), select(language, on(() -> language.getItemAt(1))));
        assertEquals(List.of(admin, translator), select(language, NameValuePair.EMPTY));

        // Category filters toggle: TERMINOLOGY alone keeps the translator's row, and adding STYLE
        // matches a comment with any selected category. Turning both off again shows every row.
        assertEquals(List.of(translator), toggle(TERMINOLOGY));
        assertEquals(List.of(admin, translator), toggle(STYLE), "any category");
        toggle(STYLE);
        assertEquals(List.of(admin, translator), toggle(TERMINOLOGY));
    }

    @Test
    void deleteTakesOwnCommentsOrAnyWithFullRights() throws Exception {
        // Seeds two comments as different users; the window then lists them newest first above the
        // sample comment.
        TestServer.signIn("admin", "admin");
        insert(ERROR, 2, CommentType.TARGET);
        TestServer.signIn("translator", "translator");
        insert(QUERY, 2, CommentType.TARGET);
        showSmoke("translator");
        assertEquals(List.of("Query Spanish Target translator", "Error Spanish Target admin",
                "Suggestion Spanish Target translator"), rows());

        // selecting returns whether Edit and Delete are enabled. Row 1 is admin's, so a translator
        // may not delete it.
        assertEquals(List.of(true, false), selecting(1, 1), "another's comment: Delete refused");
        assertEquals(List.of(true, true), selecting(2, 2));
        clickLater(panel, "Delete");
        // Answering No must leave all three comments on the server.
        assertEquals("Are you sure you want to delete this comment?", answer("No"));
        assertEquals(3, server().size());

        // With rows 1 and 2 selected, Edit is off. Delete then removes only row 2, the
        // translator's own, and keeps admin's.
        assertEquals(List.of(false, true), selecting(1, 2), "several rows: no Edit");
        clickLater(panel, "Delete");
        assertEquals("Are you sure you want to delete this comment?", answer("Yes"), "only the own row counts");
        await(() -> rows().size() == 2);
        assertEquals(List.of("Query Spanish Target translator", "Error Spanish Target admin"), rows());

        showSmoke("admin");
        // admin, with FULL rights, may delete the translator's Query in row 0, leaving only
        // admin's Error on the server.
        assertEquals(List.of(true, true), selecting(0, 0), "FULL rights: another's comment");
        clickLater(panel, "Delete");
        answer("Yes");
        await(() -> rows().size() == 1);
        assertEquals(List.of("Error Spanish Target admin"), server().stream()
                .map(c -> c.getClassification() + " Spanish Target " + c.getUsername()).toList());
    }

    @Test
    void approvesAReferenceLanguageWhenAllowed() throws Exception {
        showSmoke("translator");
        addFrenchReference();
        // Approve stays disabled for translator on French, though commenting there is still
        // allowed.
        assertFalse(on(() -> button(titled("French"), "Approve").isEnabled()), "translator only reads French");
        clickLater(titled("French"), "Comment");
        final TranslatorCommentDialog dialog = window(TranslatorCommentDialog.class);
        fill(dialog, QUERY, "Is \"fumez-vous\" too formal?");
        clickLater(dialog, "Save");
        await(() -> rows().size() == 2);
        assertEquals("Query French Reference translator", rows().get(0));

        showSmoke("admin");
        addFrenchReference();
        clickLater(titled("French"), "Approve");
        // The confirmation message carries the approval text, which becomes a new Approved comment
        // at the top and the third entry on the server.
        assertTrue(answer("Yes").contains("French translation is approved by admin on "));
        await(() -> rows().size() == 3);
        assertEquals("Approved French Reference admin", rows().get(0));
        assertTrue(comment(0).startsWith("French translation is approved by admin on "));
        assertEquals(CommentClassification.APPROVED, server().get(2).getClassification());

        GUI.runOnEdt(() -> table().setRowSelectionInterval(0, 0));
        clickLater(panel, "Edit");
        // Edit on an approved comment shows a message instead of opening the dialog.
        assertEquals("Approved comments cannot be edited.", answer("OK"));
        assertEquals(null, on(() -> showing(TranslatorCommentDialog.class, d -> true)), "no edit dialog");
    }

    // ---- the window as a user drives it ----

    /** Signs in, opens the real main window and shows question SMOKE in Spanish. */
    private void showSmoke(final String user) throws Exception {
        // Disposes the previous window first; the password equals the user name.
        close();
        openFrame(user, user);
        GUI.runOnEdt(() -> frame.searchAndShowData(101, DesignerData.QUESTION, 12, 0, "SMOKE"));
        // Waits for the question panel, then for its comment table to fill.
        question = await(() -> showing(frame, AltOnScreenQPanel.class, q -> true));
        panel = all(question, AltCommentPanel.class).get(0);
        await(() -> table().getRowCount() > 0);
    }

    private void addFrenchReference() {
        // The reference icon button opens a "Select" dialog; its first entry is chosen, and the
        // French block must then appear.
        clickLater(question, "reference.gif");
        final JDialog choice = await(() -> showing(JDialog.class, d -> "Select".equals(d.getTitle())));
        GUI.runOnEdt(() -> {
            all(choice, JList.class).get(0).setSelectedIndex(0);
            button(choice, "OK").doClick();
        });
        await(() -> titled("French") != null);
    }

    private void insert(final CommentClassification classification, final int languageId, final CommentType type,
            final InterventionCategory... categories) throws Exception {
        // A comment on question 1003 of instrument 101 whose text is the classification plus "
        // note", for example "ERROR note".
        final TranslatorCommentData c = new TranslatorCommentData();
        c.setInstrumentId(101);
        c.setDesignerObjectType(DesignerData.QUESTION);
        c.setDesignerObjectId(1003);
        c.setAltLangId(languageId);
        c.setCommentType(type);
        c.setClassification(classification);
        c.setInterventionCategoryList(List.of(categories));
        c.setComment(classification + " note");
        new InsertDataClient().insertTranslatorComment(c);
        // Spaces consecutive inserts at least 5 ms apart; the tests expect rows newest first.
        Thread.sleep(5);
    }

    private static List<TranslatorCommentData> server() throws Exception {
        return new GroupDataClient().getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, null);
    }

    /** Sets the dialog's classification (if given), adds to its text (if given) and toggles categories. */
    private static void fill(final TranslatorCommentDialog dialog, final CommentClassification classification,
            final String text, final InterventionCategory... categories) {
        GUI.runOnEdt(() -> {
            if (classification != null) {
                // The first combo in the dialog is the classification.
                all(dialog, JComboBox.class).get(0).setSelectedItem(classification);
            }
            if (text != null) {
                // The first editable text area is the input; the others show the history.
                all(dialog, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().orElseThrow().setText(text);
            }
            final JList<?> list = all(dialog, JList.class).get(0);
            // Selects by ordinal, so the list's entries must follow the enum order.
            Arrays.stream(categories).forEach(c -> list.setSelectedIndex(c.ordinal()));
        });
    }

    private List<Boolean> selecting(final int from, final int to) {
        return on(() -> {
            // Selects the rows and reads both buttons in one task on the event thread, after the
            // selection has been handled.
            table().setRowSelectionInterval(from, to);
            return List.of(button(panel, "Edit").isEnabled(), button(panel, "Delete").isEnabled());
        });
    }

    private List<String> select(final JComboBox<?> combo, final Object item) {
        GUI.runOnEdt(() -> combo.setSelectedItem(item));
        return rows();
    }

    /** Clicks a category of the filter list, which toggles it. */
    private List<String> toggle(final InterventionCategory category) {
        GUI.runOnEdt(() -> all(panel, JList.class).get(0).setSelectedIndex(category.ordinal()));
        return rows();
    }

    private JComboBox<?> combo(final Class<?> itemType) {
        // Picks the combo whose last item has the given type; the first item can be the empty
        // choice. For example, the user combo ends in "translator", a String.
        return all(panel, JComboBox.class).stream().filter(c -> itemType.isInstance(c.getItemAt(c.getItemCount() - 1)))
                .findFirst().orElseThrow();
    }

    private static List<String> items(final JComboBox<?> combo) {
        return on(() -> {
            return IntStream.range(0, combo.getItemCount()).mapToObj(i -> String.valueOf(combo.getItemAt(i))).toList();
        });
    }

    private JTable table() {
        return all(panel, JTable.class).get(0);
    }

    /** The rows in view order: classification, language, type, user. */
    private List<String> rows() {
        return on(() -> {
            final JTable t = table();
            final List<String> rows = new ArrayList<>();
            for (int i = 0; i < t.getRowCount(); i++) {
                // Rows are read in view order but from the model, so the view index is converted
                // first. Columns 1, 2, 4 and 6 give classification, language, type and user.
                final int m = t.convertRowIndexToModel(i);
                rows.add(t.getModel().getValueAt(m, 1) + " " + t.getModel().getValueAt(m, 2) + " "
                        + t.getModel().getValueAt(m, 4) + " " + t.getModel().getValueAt(m, 6));
            }
            return rows;
        });
    }

    private String comment(final int row) {
        // Column 7 of the model holds the comment text.
        return on(() -> (String) table().getModel().getValueAt(table().convertRowIndexToModel(row), 7));
    }

    private JComponent titled(final String language) {
        // Matches a border title such as "French (…)", giving null while none shows, which
        // addFrenchReference awaits.
        return on(() -> all(question, JComponent.class).stream().filter(c -> c.getBorder() instanceof TitledBorder
                && ((TitledBorder) c.getBorder()).getTitle().startsWith(language + " (")).findFirst().orElse(null));
    }
}
