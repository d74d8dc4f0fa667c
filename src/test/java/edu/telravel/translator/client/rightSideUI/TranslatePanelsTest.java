package edu.telravel.translator.client.rightSideUI;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static edu.telravel.translator.client.rightSideUI.SubPanel.SubPanelMode.*;
import static edu.telravel.translator.client.rightSideUI.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.translator.client.customComponent.ReadOnlyPopupListener;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Each panel run as a translator runs it (admin, Spanish): type, leave, the server holds it, come back. */
@Timeout(120)
class TranslatePanelsTest {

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
        return DESIGNER.getDesignerObject(101, qNum, Text.class).getTextEntry(2);
    }

    @Test
    void sectionNameAndCopy() throws Exception {
        final AltSectionSubPanel working = sub(go(node(101, SECTION_FOLDER, "Demographics")), AltSectionSubPanel.class, WORKING);
        type(working.sectionPane, "Demografía");
        go(node(101, SECTION_FOLDER, "Health"));
        assertEquals("Demografía", DESIGNER.getDesignerObject(101, 11, SectionData.class).getSectionText(2).getPlain());
        on(() -> { working.altCopyButton.doClick(); return null; });
        go(node(101, SECTION_FOLDER, "Demographics"));
        assertEquals("Demografía", working.sectionPane.getPlainText());
        assertEquals("Health", DESIGNER.getDesignerObject(101, 12, SectionData.class).getSectionText(2).getHtml());
    }

    @Test
    void questionTextPromptSliderAndRosterHeader() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        final List<DesignerJTextPane> panes = all(sub(card, AltOnScreenQSubPanel.class, WORKING), DesignerJTextPane.class);
        type(panes.get(0), "¿Su nombre?");
        type(panes.get(1), "Nombre de pila:");
        withDialog(iconButton(card, "update.gif")::doClick, d -> {
            assertEquals("English text was updated on N/A.\nSpanish text was updated on 2024-05-01 09:05:00 by translator",
                    message(d));
            d.dispose();
        });
        go(node(101, SECTION_FOLDER, "Health", "PAIN"));
        assertEquals("¿Su nombre?", spanish(1001).getTextPlain());
        assertEquals("Nombre de pila:", spanish(1001).getPromptHtml());
        type(panes.get(4), "Lo peor");
        go(node(101, ROSTER_FOLDER, "Household", "HH_NAME"));
        assertEquals("Lo peor", spanish(1006).getSliderMaxPromptHtml());
        type(all(sub(card, AltOnScreenQSubPanel.class, WORKING), JTextField.class).get(0), "Nombre completo");
        go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        assertEquals("Nombre completo", spanish(1012).getRosterColumnHeader());
        assertEquals("¿Su nombre?", panes.get(0).getPlainText());
        withDialog(iconButton(card, "update.gif")::doClick, d -> {
            assertTrue(message(d).matches("(?s).*Spanish text was updated on 20\\d\\d-.* by admin"), message(d));
            d.dispose();
        });
    }

    @Test
    void questionMediaIsChosenSavedAndShown() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Demographics", "AGE"));
        withDialog(button(card, "Media")::doClick, d -> {
            final List<JList> lists = all(d, JList.class);
            final List<AbstractButton> adds = all(d, AbstractButton.class).stream().filter(b -> "Add >".equals(b.getText())).toList();
            lists.get(0).setSelectedIndex(1);
            adds.get(0).doClick();
            lists.get(2).setSelectedIndex(0);
            adds.get(1).doClick();
            button(d, "OK").doClick();
        });
        go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        final QuestionMediaLink media = new IndividualDataClient().getAltQuestionData(101, 1002).getQuestionMediaLink();
        assertEquals("[smoke_es.wav]", media.getAudioDataMap().get(2).getMediaDataList().toString());
        assertEquals("[fruit.gif]", media.getImageDataMap().get(2).getMediaDataList().toString());
        go(node(101, SECTION_FOLDER, "Demographics", "AGE"));
        withDialog(all(card, AbstractButton.class).stream().filter(b -> "Audio button".equals(b.getToolTipText()))
                .findFirst().orElseThrow()::doClick, d -> {
            assertEquals("smoke_es.wav", String.valueOf(all(d, JList.class).get(0).getModel().getElementAt(0)));
            d.setVisible(false);
        });
        withDialog(all(card, AbstractButton.class).stream().filter(b -> "Image button".equals(b.getToolTipText()))
                .findFirst().orElseThrow()::doClick, d -> {
            final JLabel label = all(d, JLabel.class).get(0);
            assertEquals("fruit.gif", label.getText());
            assertNotNull(label.getIcon());
            d.dispose();
        });
    }

    @Test
    void literalStringThroughTheTranslateDialog() throws Exception {
        go(node(102, LITERAL_STRING_FOLDER, "W_UNIT"));
        for (String answer : new String[] {"Cancel", "OK"}) {
            withDialog(() -> button(card(), "Translate").doClick(), d -> {
                final List<JTable> tables = all(d, JTable.class);
                assertEquals("lb", tables.get(0).getValueAt(0, 1));
                press(tables.get(0), 0, 0);
                assertEquals("W_UNIT", tables.get(1).getValueAt(0, 0).toString());
                tables.get(1).changeSelection(0, 0, false, false);
                // The languages bar comes back on every open (C5).
                final JLabel bar = all(d, JLabel.class).stream().filter(l -> l.getText().startsWith("Question text in"))
                        .findFirst().orElseThrow();
                d.validate();
                assertTrue(bar.isShowing() && bar.getHeight() > 0);
                tables.get(0).setValueAt("libras", 0, 2);
                button(d, answer).doClick();
            });
        }
        go(node(102, LITERAL_STRING_FOLDER));
        assertEquals("WU := \"libras\"", DESIGNER.getDesignerObject(102, 2003, Text.class).getTextEntry(2).getTextPlain());
        final AltRightSideTransPanel card = go(node(102, LITERAL_STRING_FOLDER, "W_UNIT"));
        assertEquals("WU := \"libras\"", all(card, DesignerJTextPane.class).get(1).getPlainText());
    }

    @Test
    void pickTextAndMediaByRowWithNameAndUsages() throws Exception {
        final AltRightSideTransPanel card = go(node(101, PICK_FOLDER, "FOODS"));
        final JTextField name = all(card, JTextField.class).get(0);
        assertTrue(name.isShowing() && name.getText().contains("FOODS"));
        final AltPickSubPanel working = sub(card, AltPickSubPanel.class, WORKING);
        on(() -> working.pickTable.editCellAt(2, 1));
        type((JTextComponent) working.pickTable.getEditorComponent(), "Carne");
        on(() -> { all(card, JTabbedPane.class).get(0).setSelectedIndex(1); return null; });
        for (int[] rowKind : new int[][] {{2, 1}, {0, 0}}) {
            withDialog(() -> press(working.mediaTable, rowKind[0], 1), d -> {
                all(d, JList.class).get(rowKind[1] * 2).setSelectedIndex(0);
                all(d, AbstractButton.class).stream().filter(b -> "Add >".equals(b.getText())).toList().get(rowKind[1]).doClick();
                button(d, "OK").doClick();
            });
        }
        go(node(101, PICK_FOLDER, "YESNO"));
        final List<PickRecord> records = DESIGNER.getDesignerObject(101, 303, PickData.class).getPickRecordList();
        assertEquals("Carne", records.get(2).getPickText(2).getPlain());
        assertEquals("fruit.gif", String.valueOf(records.get(2).getImageDataMap().get(2)));
        assertEquals("smoke_en.wav", String.valueOf(records.get(0).getAudioDataMap().get(2)));
        assertEquals("{1=fruit.gif}", records.get(0).getImageDataMap().toString());
        go(node(101, PICK_FOLDER, "FOODS"));
        assertEquals("[null, fruit.gif]", Arrays.toString(new Object[] {working.mediaTable.getValueAt(0, 3), working.mediaTable.getValueAt(2, 3)}));
        on(() -> { iconButton(card, "findLang.gif").doClick(); return null; });
        assertTrue(closeFrame("Show question list for pick FOODS"));
    }

    @Test
    void helpTextReferenceCommentAndUsages() throws Exception {
        final AltRightSideTransPanel card = go(node(101, HELP_FOLDER, "H_SMOKE"));
        type(sub(card, AltHelpSubPanel.class, WORKING).helpPane, "Incluya cigarrillos.");
        go(node(101, HELP_FOLDER, "H_AGE"));
        assertEquals("Incluya cigarrillos.", DESIGNER.getDesignerObject(101, 502, HelpData.class).getHelpText(2).getPlain());
        go(node(101, HELP_FOLDER, "H_SMOKE"));
        assertEquals("Incluya cigarrillos.", sub(card, AltHelpSubPanel.class, WORKING).helpPane.getPlainText());
        withDialog(iconButton(card, "reference.gif")::doClick, d -> {
            all(d, JList.class).get(0).setSelectedIndex(0);
            button(d, "OK").doClick();
        });
        withDialog(sub(card, AltHelpSubPanel.class, REFERENCE).refCommentButton::doClick, d -> {
            assertTrue(d.isModal());
            d.dispose();
        });
        on(() -> { iconButton(card, "findLang.gif").doClick(); return null; });
        assertTrue(closeFrame("Show question list for help H_SMOKE"));
    }

    @Test
    void doNotTranslateListTextsAndDelete() throws Exception {
        final AltRightSideTransPanel card = go(node(101, DO_NOT_TRANSLATE, "Literal String (Do Not Translate)"));
        final JTable table = all(card, JTable.class).get(0);
        final JLabel first = on(() -> (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0));
        assertEquals("DATE_FMT", first.getText());
        assertEquals(java.awt.Color.RED, first.getForeground());
        on(() -> { table.changeSelection(0, 0, false, false); return null; });
        assertTrue(all(card, DesignerJTextPane.class).get(1).getPlainText().contains("Spanish translation ----------- FMT := \"AAAA-MM-DD\""));
        withDialog(button(card, "Delete Spanish translations")::doClick, d -> button(d, "Yes").doClick());
        withDialog(null, d -> {
            assertEquals("Translations have been deleted.", message(d));
            d.dispose();
        });
        assertEquals("", DESIGNER.getDesignerObject(101, 1008, Text.class).getTextEntry(2).getTextHtml());
        assertEquals(0, table.getSelectedRow());
    }

    @Test
    void copyReferenceAndReadOnlyPopupOnTheQuestion() throws Exception {
        final AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Health", "SMOKE"));
        withDialog(iconButton(card, "reference.gif")::doClick, d -> {
            assertEquals("French", String.valueOf(all(d, JList.class).get(0).getModel().getElementAt(0)));
            all(d, JList.class).get(0).setSelectedIndex(0);
            button(d, "OK").doClick();
        });
        final DesignerJTextPane reference = all(sub(card, AltOnScreenQSubPanel.class, REFERENCE), DesignerJTextPane.class).get(0);
        assertEquals("{NAME}, fumez-vous ?", reference.getPlainText());
        go(node(101, SECTION_FOLDER, "Health", "FOODS"));
        assertEquals("", reference.getPlainText());
        final DesignerJTextPane working = all(sub(card, AltOnScreenQSubPanel.class, WORKING), DesignerJTextPane.class).get(0);
        type(working, "x");
        withDialog(sub(card, AltOnScreenQSubPanel.class, WORKING).copyButton::doClick, d -> {
            assertTrue(message(d).contains("not empty"));
            button(d, "OK").doClick();
        });
        assertEquals("Which of these foods did you eat yesterday?", working.getPlainText());
        // One Copy / Select All menu on read-only panes, however often the panel is filled (C14).
        final DesignerJTextPane source = all(sub(card, AltOnScreenQSubPanel.class, SOURCE), DesignerJTextPane.class).get(0);
        assertEquals(1, Arrays.stream(source.getMouseListeners()).filter(l -> l instanceof ReadOnlyPopupListener).count());
        assertEquals(0, Arrays.stream(working.getMouseListeners()).filter(l -> l instanceof ReadOnlyPopupListener).count());
        on(() -> {
            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            final JPopupMenu popup = Arrays.stream(Window.getWindows()).flatMap(w -> all(w, JPopupMenu.class).stream())
                    .filter(JPopupMenu::isShowing).findFirst().orElseThrow();
            button(popup, "Select All").doClick();
            return null;
        });
        assertEquals(source.getDocument().getLength(), source.getSelectionEnd() - source.getSelectionStart());
    }

    private static boolean closeFrame(final String title) {
        return on(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JFrame && w.isShowing()
                && title.equals(((JFrame) w).getTitle())).peek(Window::dispose).count() == 1);
    }
}
