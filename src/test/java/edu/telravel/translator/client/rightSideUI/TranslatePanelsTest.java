/*
 * Drives each translation panel as a translator would, logged in as admin and editing Spanish,
 * which is stored under language index 2. The session opens once in BeforeAll and closes in
 * AfterAll, so every test runs in the same main frame and saved data carries over between tests.
 * Most tests edit a panel and then move to another node, which triggers the save. They then read
 * the object back through DesignerDataClient or IndividualDataClient and return to the node to see
 * the panel reload it. Dialogs are driven through withDialog, which runs an action and hands the
 * dialog that appears to a check.
 */
package edu.telravel.translator.client.rightSideUI;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static edu.telravel.translator.client.rightSideUI.SubPanel.SubPanelMode.*;
import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.shared.designerobject.*;
import edu.telravel.translator.client.customComponent.ReadOnlyPopupListener;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.*;

/** Each panel run as a translator runs it (admin, Spanish): type, leave, the server holds it, come back. */
@Timeout(120)
class TranslatePanelsTest {

    /**
     * Used only to read back what the panels saved.
     */
    private static final DesignerDataClient DESIGNER = new DesignerDataClient();

    @BeforeAll
    static void start() throws Exception {
        open("admin", "admin");
    }

    @AfterAll
    static void stop() {
        close();
    }

    private static TextEntry spanish(final int qNum) throws Exception {
        // Spanish entry (index 2) of question qNum in instrument 101.
        return DESIGNER.getDesignerObject(101, qNum, Text.class).getTextEntry(2);
    }

    /** Assigns the first library item of the kind (0 audio, 1 image) in the media dialog. */
    private static void assign(final JDialog d, final int kind) {
        // The library lists sit at even indices, so kind 0 takes list 0 and kind 1 takes list 2.
        all(d, JList.class).get(kind * 2).setSelectedIndex(0);
        // The "Add >" buttons follow the same order, so the kind-th one adds to that kind.
        all(d, AbstractButton.class).stream().filter(b -> "Add >".equals(b.getText())).toList().get(kind).doClick();
    }

    /**
     * Disposes every showing frame with this title and is true only when exactly one was found, so
     * a usages window that failed to open, or opened twice, fails the test.
     */
    private static boolean closeFrame(final String title) {
        return on(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JFrame && w.isShowing()
                && title.equals(((JFrame) w).getTitle())).peek(Window::dispose).count() == 1);
    }

    @Test
    void sectionNameAndCopy() throws Exception {
        final AltSectionSubPanel working = sub(go(node(101, SECTION_FOLDER, "Demographics")), AltSectionSubPanel.class, WORKING);
        type(working.sectionPane, "Demografía");
        go(node(101, SECTION_FOLDER, "Health"));
        // Moving to Health saved the Spanish name typed on Demographics.
        assertEquals("Demografía", DESIGNER.getDesignerObject(101, 11, SectionData.class).getSectionText(2).getPlain());
        // The card now shows Health, so the copy puts the English "Health" into the Spanish pane;
        // returning to Demographics saves it for section 12 and reloads "Demografía".
        on(() -> { working.altCopyButton.doClick(); return null; });
        go(node(101, SECTION_FOLDER, "Demographics"));
        assertEquals("Demografía", working.sectionPane.getPlainText());
        assertEquals("Health", DESIGNER.getDesignerObject(101, 12, SectionData.class).getSectionText(2).getHtml());
    }

    @Test
    void questionTextPromptSliderAndRosterHeader() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        // Panes 0 and 1 are the question text and its prompt; the same list is reused on later
        // nodes because the card keeps its panes.
        final List<DesignerJTextPane> panes = all(sub(card, AltOnScreenQSubPanel.class, WORKING), DesignerJTextPane.class);
        type(panes.get(0), "¿Su nombre?");
        type(panes.get(1), "Nombre de pila:");
        // The dialog reports the stored update record for English and Spanish.
        withDialog(button(card, "update.gif")::doClick, d -> {
            assertEquals("English text was updated on N/A.\nSpanish text was updated on 2024-05-01 09:05:00 by translator",
                    message(d));
            d.dispose();
        });
        final AltRightSideTransPanel foods = go(node(101, SECTION_FOLDER, "Health", "FOODS"));
        withDialog(button(foods, "update.gif")::doClick, d -> {
            // FOODS has no Spanish question text, so the report ends with that line.
            assertTrue(message(d).endsWith("\nQuestion text is not translated."), message(d));
            d.dispose();
        });
        go(node(101, SECTION_FOLDER, "Health", "PAIN"));
        // Moving to PAIN saved NAME: pane 0 became the plain text and pane 1 the prompt.
        assertEquals(List.of("¿Su nombre?", "Nombre de pila:"), List.of(spanish(1001).getTextPlain(), spanish(1001).getPromptHtml()));
        // On PAIN, pane 4 of the same list is the slider's maximum prompt.
        type(panes.get(4), "Lo peor");
        go(node(101, ROSTER_FOLDER, "Household", "HH_NAME"));
        assertEquals("Lo peor", spanish(1006).getSliderMaxPromptHtml());
        // On the roster question, the first text field of the working sub-panel is the column
        // header.
        type(all(sub(card, AltOnScreenQSubPanel.class, WORKING), JTextField.class).get(0), "Nombre completo");
        go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        assertEquals("Nombre completo", spanish(1012).getRosterColumnHeader());
        // Back on NAME, the saved question text is loaded into the same pane.
        assertEquals("¿Su nombre?", panes.get(0).getPlainText());
    }

    @Test
    void questionMediaIsChosenSavedAndShown() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Demographics", "AGE"));
        // The audio item is assigned first and the image second, and OK stores both.
        withDialog(button(card, "Media")::doClick, d -> {
            assign(d, 0);
            assign(d, 1);
            button(d, "OK").doClick();
        });
        go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        // The alt question data keys its media maps by language, so key 2 is Spanish.
        final QuestionMediaLink media = new IndividualDataClient().getAltQuestionData(101, 1002).getQuestionMediaLink();
        assertEquals("[smoke_en.wav][fruit.gif]", media.getAudioDataMap().get(2).getMediaDataList() + ""
                + media.getImageDataMap().get(2).getMediaDataList());
        go(node(101, SECTION_FOLDER, "Demographics", "AGE"));
        // The audio dialog lists the assigned file and is only hidden, not disposed.
        withDialog(button(card, "Audio button")::doClick, d -> {
            assertEquals("smoke_en.wav", all(d, JList.class).get(0).getModel().getElementAt(0).toString());
            d.setVisible(false);
        });
        // An icon on the first label shows that the assigned image was loaded.
        withDialog(button(card, "Image button")::doClick, d -> {
            assertNotNull(all(d, JLabel.class).get(0).getIcon());
            d.dispose();
        });
    }

    @Test
    void literalStringThroughTheTranslateDialog() throws Exception {
        go(node(102, LITERAL_STRING_FOLDER, "W_UNIT"));
        // Cancel runs first; the OK pass still finds "lb" in the cell, which shows that Cancel
        // kept nothing.
        for (String answer : new String[] {"Cancel", "OK"}) {
            withDialog(() -> button(card(), "Translate").doClick(), d -> {
                final List<JTable> tables = all(d, JTable.class);
                assertEquals("lb", tables.get(0).getValueAt(0, 1));
                // A single click on row 0 fills the second table with the literal name.
                click(tables.get(0), 0, 0, 1);
                assertEquals("W_UNIT", tables.get(1).getValueAt(0, 0).toString());
                tables.get(1).changeSelection(0, 0, false, false);
                // Lays the dialog out before the label's height is read.
                d.validate();
                // The languages bar comes back on every open.
                assertTrue(all(d, JLabel.class).stream().anyMatch(l -> l.getText().startsWith("Question text in")
                        && l.isShowing() && l.getHeight() > 0));
                tables.get(0).setValueAt("libras", 0, 2);
                button(d, answer).doClick();
            });
        }
        go(node(102, LITERAL_STRING_FOLDER));
        // Stored text 2003 is rebuilt with the new piece, giving WU := "libras".
        assertEquals("WU := \"libras\"", DESIGNER.getDesignerObject(102, 2003, Text.class).getTextEntry(2).getTextPlain());
        assertEquals("WU := \"libras\"",
                all(go(node(102, LITERAL_STRING_FOLDER, "W_UNIT")), DesignerJTextPane.class).get(1).getPlainText());
    }

    @Test
    void pickTextAndMediaByRowWithNameAndUsages() throws Exception {
        final AltRightSideTransPanel card = go(node(101, PICK_FOLDER, "FOODS"));
        final JTextField name = all(card, JTextField.class).get(0);
        assertTrue(name.isShowing() && name.getText().contains("FOODS"));
        final AltPickSubPanel working = sub(card, AltPickSubPanel.class, WORKING);
        typeInCell(working.pickTable, 2, "Carne");
        // Switches to the media tab so that clicks reach the media table.
        on(() -> { all(card, JTabbedPane.class).get(0).setSelectedIndex(1); return null; });
        // Image for the third row, then audio for the first: each dialog writes to its own row.
        for (int[] rowKind : new int[][] {{2, 1}, {0, 0}}) {
            // A single click in column 1 of the row opens the media dialog for that row.
            withDialog(() -> click(working.mediaTable, rowKind[0], 1, 1), d -> {
                assign(d, rowKind[1]);
                button(d, "OK").doClick();
            });
        }
        go(node(101, PICK_FOLDER, "YESNO"));
        final List<PickRecord> records = DESIGNER.getDesignerObject(101, 303, PickData.class).getPickRecordList();
        // Row 2 holds the Spanish text and image, and row 0 the Spanish audio; row 0's image map
        // still holds only its entry under key 1, so neither dialog wrote to the wrong row.
        assertEquals("Carne fruit.gif smoke_en.wav {1=fruit.gif}", records.get(2).getPickText(2).getPlain() + " "
                + records.get(2).getImageDataMap().get(2) + " " + records.get(0).getAudioDataMap().get(2) + " "
                + records.get(0).getImageDataMap());
        go(node(101, PICK_FOLDER, "FOODS"));
        // Column 3 shows each row's image: none for row 0 and fruit.gif for row 2.
        assertEquals("[null, fruit.gif]", Arrays.toString(new Object[] {working.mediaTable.getValueAt(0, 3),
            working.mediaTable.getValueAt(2, 3)}));
        // The usages window's title names the pick.
        click(card, "findLang.gif");
        assertTrue(closeFrame("Show question list for pick FOODS"));
    }

    @Test
    void helpTextReferenceCommentAndUsages() throws Exception {
        final AltRightSideTransPanel card = go(node(101, HELP_FOLDER, "H_SMOKE"));
        type(sub(card, AltHelpSubPanel.class, WORKING).helpPane, "Incluya cigarrillos.");
        go(node(101, HELP_FOLDER, "H_AGE"));
        // Leaving H_SMOKE saved the Spanish help text.
        assertEquals("Incluya cigarrillos.", DESIGNER.getDesignerObject(101, 502, HelpData.class).getHelpText(2).getPlain());
        go(node(101, HELP_FOLDER, "H_SMOKE"));
        assertEquals("Incluya cigarrillos.", sub(card, AltHelpSubPanel.class, WORKING).helpPane.getPlainText());
        // Choosing the first language in the reference dialog fills the reference sub-panel before
        // its comment button is used.
        withDialog(button(card, "reference.gif")::doClick, d -> {
            all(d, JList.class).get(0).setSelectedIndex(0);
            button(d, "OK").doClick();
        });
        // The reference Comment button opens the comment dialog.
        withDialog(sub(card, AltHelpSubPanel.class, REFERENCE).refCommentButton::doClick, Window::dispose);
        click(card, "findLang.gif");
        assertTrue(closeFrame("Show question list for help H_SMOKE"));
    }

    @Test
    void doNotTranslateListTextsAndDelete() throws Exception {
        final AltRightSideTransPanel card = go(node(101, DO_NOT_TRANSLATE, "Literal String (Do Not Translate)"));
        final JTable table = all(card, JTable.class).get(0);
        // Renders the first column of rows 0 and 1: DATE_FMT comes in red, while " UNIT" has no
        // foreground set.
        assertEquals("DATE_FMT" + Color.RED + " UNITnull", on(() -> {
            final JLabel row0 = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
            final String first = row0.getText() + row0.getForeground();
            final JLabel row1 = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
            return first + " " + row1.getText() + row1.getForeground();
        }));
        // Selecting row 0 fills the text pane with that literal's texts per language.
        on(() -> { table.changeSelection(0, 0, false, false); return null; });
        assertTrue(all(card, DesignerJTextPane.class).get(1).getPlainText()
                .contains("Spanish translation ----------- FMT := \"AAAA-MM-DD\""));
        // After Yes, the result message opens as a second dialog; withDialog with no action checks
        // that dialog.
        withDialog(button(card, "Delete Spanish translations")::doClick, d -> button(d, "Yes").doClick());
        withDialog(null, d -> {
            assertEquals("Translations have been deleted.", message(d));
            d.dispose();
        });
        // The Spanish text of literal 1008 is now empty.
        assertEquals("", DESIGNER.getDesignerObject(101, 1008, Text.class).getTextEntry(2).getTextHtml());
        // The table keeps row 0 selected after the delete.
        assertEquals(0, table.getSelectedRow());
    }

    @Test
    void copyReferenceAndReadOnlyPopupOnTheQuestion() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Health", "SMOKE"));
        withDialog(button(card, "reference.gif")::doClick, d -> {
            // French is the first language listed, and it is chosen for the reference.
            assertEquals("French", all(d, JList.class).get(0).getModel().getElementAt(0).toString());
            all(d, JList.class).get(0).setSelectedIndex(0);
            button(d, "OK").doClick();
        });
        final DesignerJTextPane reference = all(sub(card, AltOnScreenQSubPanel.class, REFERENCE), DesignerJTextPane.class).get(0);
        assertEquals("{NAME}, fumez-vous ?", reference.getPlainText());
        go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        // The reference pane follows navigation, now showing NAME in French.
        assertEquals("Quel est votre prénom ?", reference.getPlainText());
        // Copy asks for confirmation, and after OK the working pane holds the English source.
        withDialog(sub(card, AltOnScreenQSubPanel.class, WORKING).copyButton::doClick, d -> button(d, "OK").doClick());
        final DesignerJTextPane working = all(sub(card, AltOnScreenQSubPanel.class, WORKING), DesignerJTextPane.class).get(0);
        assertEquals("What is your first name?", working.getPlainText());
        // One Copy / Select All menu, on read-only panes only, however often the panel is filled.
        final DesignerJTextPane source = all(sub(card, AltOnScreenQSubPanel.class, SOURCE), DesignerJTextPane.class).get(0);
        // Counts the popup listeners after the panel has been filled on several nodes: one on the
        // read-only source pane and none on the editable working pane.
        assertEquals("1 0", Arrays.stream(source.getMouseListeners()).filter(l -> l instanceof ReadOnlyPopupListener).count()
                + " " + Arrays.stream(working.getMouseListeners()).filter(l -> l instanceof ReadOnlyPopupListener).count());
        on(() -> {
            // A right-button press at (5, 5) with the popup-trigger flag set opens the menu.
            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            // Searches every window for the showing popup menu and presses its Select All.
            button(Arrays.stream(Window.getWindows()).flatMap(w -> all(w, JPopupMenu.class).stream())
                    .filter(JPopupMenu::isShowing).findFirst().orElseThrow(), "Select All").doClick();
            return null;
        });
        // The selection covers the whole document.
        assertEquals(source.getDocument().getLength(), source.getSelectionEnd() - source.getSelectionStart());
    }
}
