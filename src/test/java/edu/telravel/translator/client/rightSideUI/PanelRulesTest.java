/*
 * Checks the rules the translation panels enforce on instrument 101, reading the results back
 * through the designer and update-info clients. Revisiting untouched nodes must write no update
 * record. Overlong question and help text is refused with a prompt. The translation dialog
 * rebuilds a literal string from its table of quoted pieces. A language the user may only read is
 * locked in every panel, while a writable one still saves. Each test opens its own session, and
 * the AfterEach hook closes it, so no test inherits UI state from another.
 */
package edu.telravel.translator.client.rightSideUI;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static edu.telravel.translator.client.rightSideUI.SubPanel.SubPanelMode.*;
import static edu.telravel.testsupport.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.*;
import edu.telravel.designer.shared.designerobject.*;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.translator.client.mainGUI.dialogs.TranslationDialog;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.*;

/** The rules the panels rest on: what counts as changed, the length limits, the literal rebuild, read-only. */
@Timeout(120)
class PanelRulesTest {

    /**
     * Reads the stored designer objects after the UI has saved them; the tests use it only to
     * check what the server now holds.
     */
    private static final DesignerDataClient DESIGNER = new DesignerDataClient();

    @AfterEach
    void stop() {
        // Runs after every test because each test opens its own session, as admin or as
        // translator.
        close();
    }

    private static String lastUpdate(final int language, final DesignerData kind, final int id) throws Exception {
        return new UpdateInfoClient().getTextUpdateInfoString(101, language, kind, id);
    }

    @Test
    void unchangedTextAndMediaAreNotSavedAgain() throws Exception {
        open("admin", "admin");
        // Each row pairs a tree node with the kind and id whose Spanish update record is checked
        // after the walk; together they cover section, question, roster, literal string, help and
        // pick panels.
        final Object[][] visits = {{node(101, SECTION_FOLDER, "Demographics"), SECTION, 11},
            {node(101, SECTION_FOLDER, "Demographics", "NAME"), QUESTION_TEXT, 1001},
            {node(101, SECTION_FOLDER, "Health", "PAIN"), QUESTION_TEXT, 1006},
            {node(101, SECTION_FOLDER, "Health", "SMOKE"), QUESTION, 1003},
            {node(101, ROSTER_FOLDER, "Household", "HH_NAME"), QUESTION_TEXT, 1012},
            {node(101, LITERAL_STRING_FOLDER, "GREETING"), QUESTION_TEXT, 1007},
            {node(101, HELP_FOLDER, "H_AGE"), HELP, 501}, {node(101, PICK_FOLDER, "FOODS"), PICK, 303},
            {node(101, PICK_FOLDER, "YESNO"), PICK, 301}};
        // Each node is only filled and left without typing, so none of these visits may count as a
        // change.
        for (Object[] visit : visits) {
            go((DesignerTreeNode) visit[0]);
        }
        // Spaces around a pick text do not count as a change.
        typeInCell(sub(card(), AltPickSubPanel.class, WORKING).pickTable, 0, " Sí  ");
        // Leaving the pick node is the step that would save the padded cell if the padding
        // counted.
        go(node(101, SECTION_FOLDER, "Health"));
        for (Object[] visit : visits) {
            assertFalse(lastUpdate(2, (DesignerData) visit[1], (int) visit[2]).endsWith("admin"), visit[0].toString());
        }
    }

    @Test
    void questionTextIsLimitedTo4000AndHelpTo8000Characters() throws Exception {
        open("admin", "admin");
        // Each case gives the node, its character limit and the word the warning uses; AGE and
        // H_SMOKE are stored as ids 1002 and 502, which are checked at the end.
        final Object[][] cases = {{node(101, SECTION_FOLDER, "Demographics", "AGE"), 4000, "question"},
            {node(101, HELP_FOLDER, "H_SMOKE"), 8000, "help"}};
        for (Object[] c : cases) {
            final int max = (int) c[1];
            // The limit picks the pane: index 5 is the question-text pane on the question card and
            // index 1 is the help pane.
            final DesignerJTextPane pane = all(go((DesignerTreeNode) c[0]), DesignerJTextPane.class).get(max == 4000 ? 5 : 1);
            // One character over, for example 4001 for question text, makes leaving the node raise
            // the warning.
            type(pane, "a".repeat(max + 1));
            // The warning comes up while navigating away; after Yes, the test retypes exactly max
            // characters, so the final save is at the limit.
            withDialog(() -> go(node(101, SECTION_FOLDER, "Health")), d -> {
                assertTrue(message(d).contains("The maximum length of " + c[2] + " text is " + max + " characters."));
                button(d, "Yes").doClick();
            });
            type(pane, "a".repeat(max));
            go(node(101, SECTION_FOLDER, "Health"));
        }
        assertEquals(4000, DESIGNER.getDesignerObject(101, 1002, Text.class).getTextEntry(2).getTextHtml().length());
        final TextPair help = DESIGNER.getDesignerObject(101, 502, HelpData.class).getHelpText(2);
        // Help html keeps all 8000 characters, while the stored plain copy is 4000 long.
        assertEquals(List.of(8000, 4000), List.of(help.getHtml().length(), help.getPlain().length()));
    }

    @Test
    void literalStringIsRebuiltFromTheTranslations() throws Exception {
        open("admin", "admin");
        // The panel and the dialog are built on the event thread, each with its own clients; OK in
        // the dialog writes its result into this panel.
        final AltInternalQPanel panel = on(() -> new AltInternalQPanel(DESIGNER, new GroupDataClient(),
                new UpdateInfoClient(), new InsertDataClient(), new UpdateDataClient(), new DeleteClient(), new SearchClient()));
        final TranslationDialog dialog = on(() -> new TranslationDialog(panel, DESIGNER, new SearchClient()));
        // Each case is language, new first piece, new second piece, and the expected rebuilt text.
        // The rebuild keeps the English template and swaps only the quoted pieces. For Spanish,
        // the trailing space of "Hello " is carried over to give "Buenos días ", while for Chinese
        // it is not. Empty pieces give an empty string.
        final String[][] cases = {{"Spanish", "Buenos días", "ti", "{NAME} says \"Buenos días \" to {X} \"ti\" now"},
            {"Chinese", "你好", "ti", "{NAME} says \"你好\" to {X} \"ti\" now"}, {"Chinese", "", "", ""}};
        for (String[] c : cases) {
            assertEquals(c[3], on(() -> {
                // Both cases pass the same value 9, so only the language name differs between
                // them.
                dialog.setAltLanguage(new NameValuePair(c[0], 9));
                dialog.setPrimPlainQText("{NAME} says \"Hello \" to {X} \"you\" now");
                dialog.setAltPlainQText("dice \"Hola\" a \"ti\" ahora");
                // This must follow both text setters; the rows it builds pair each {marker} with
                // its English piece and the alt piece taken in order from the alt text.
                dialog.populateTranslationTable();
                dialog.setReadOnly(false);
                final JTable table = all(dialog, JTable.class).get(0);
                assertEquals("[[{NAME}, Hello , Hola], [{X}, you, ti]]", ((DefaultTableModel) table.getModel())
                        .getDataVector().toString());
                table.setValueAt(c[1], 0, 2);
                table.setValueAt(c[2], 1, 2);
                button(dialog, "OK").doClick();
                // The rebuilt text lands in the panel's second DesignerJTextPane and is read back
                // as plain text.
                return all(panel, DesignerJTextPane.class).get(1).getPlainText();
            }));
        }
        on(() -> { dialog.setReadOnly(true); return null; });
        assertFalse(button(dialog, "OK").isEnabled() || all(dialog, JTable.class).get(0).isCellEditable(0, 2));
    }

    @Test
    void aLanguageTheUserMayOnlyReadIsReadOnlyEverywhereAndSavesNothing() throws Exception {
        // This user may only read French, and the end of the test shows it may write Spanish.
        open("translator", "translator");
        go(node(101, SECTION_FOLDER, "Demographics"));
        language("French");
        final AltSectionSubPanel section = sub(card(), AltSectionSubPanel.class, WORKING);
        assertFalse(section.sectionPane.isEditable() || section.altCopyButton.isEnabled());
        // setText bypasses the disabled pane on purpose, so the later read-back shows that the
        // change was not saved.
        on(() -> { section.sectionPane.setText("Changé"); return null; });
        AltRightSideTransPanel card = go(node(101, SECTION_FOLDER, "Demographics", "NAME"));
        final AltOnScreenQSubPanel question = sub(card, AltOnScreenQSubPanel.class, WORKING);
        assertTrue(all(question, JTextComponent.class).stream().noneMatch(JTextComponent::isEditable));
        assertFalse(button(card, "Media").isEnabled() || question.copyButton.isEnabled());
        on(() -> { all(question, DesignerJTextPane.class).get(0).setText("Changé"); return null; });
        card = go(node(101, LITERAL_STRING_FOLDER, "THANKS_MSG"));
        assertFalse(all(card, DesignerJTextPane.class).get(1).isEditable() || button(card, "Copy").isEnabled());
        // The Translate dialog still opens, but its OK button stays off.
        withDialog(button(card, "Translate")::doClick, d -> {
            assertFalse(button(d, "OK").isEnabled());
            d.dispose();
        });
        final AltPickSubPanel pick = sub(go(node(101, PICK_FOLDER, "YESNO")), AltPickSubPanel.class, WORKING);
        assertEquals("Oui", pick.pickTable.getValueAt(0, 1));
        assertFalse(pick.pickTable.isCellEditable(0, 1) || pick.mediaTable.isEnabled() || pick.copyButton.isEnabled());
        assertFalse(sub(go(node(101, HELP_FOLDER, "H_AGE")), AltHelpSubPanel.class, WORKING).helpPane.isEditable());
        card = go(node(101, DO_NOT_TRANSLATE, "Literal String (Do Not Translate)"));
        assertFalse(button(card, "Delete French translations").isEnabled()
                || button(card, "Delete translations in all languages").isEnabled());
        // Leaving the section is where a save would happen; the stored French html stays
        // "Démographie".
        go(node(101, SECTION_FOLDER, "Demographics"));
        assertEquals("Démographie", DESIGNER.getDesignerObject(101, 11, SectionData.class).getSectionText(3).getHtml());
        assertEquals("", lastUpdate(3, QUESTION_TEXT, 1001));
        // Spanish, which the translator may write, is saved.
        language("Spanish");
        // The same section sub-panel serves the node after the language switch, so the earlier
        // reference is still live.
        type(section.sectionPane, "Datos");
        go(node(101, SECTION_FOLDER, "Health"));
        assertEquals("Datos", DESIGNER.getDesignerObject(101, 11, SectionData.class).getSectionText(2).getHtml());
    }
}
