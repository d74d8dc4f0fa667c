/*
 * Exercises the custom Swing components directly: the multi-line text pane, the typed and date
 * combo boxes, the back-forward button and the column-first grid layout. Each test builds its own
 * components and needs no server.
 */
package edu.telravel.designer.client.customComponent;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComponentsTest {

    @Test
    void textPaneGivesHtmlAndTrimmedPlainText() {
        final DesignerJTextPane pane = DesignerJTextPane.multiLineInstance();
        // A full document whose body holds only a paragraph with a space reads as empty plain
        // text.
        pane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        assertEquals("", pane.getPlainText());
        // A bare fragment is also accepted. Plain text drops the tags and the surrounding spaces,
        // while getText still holds the bold tag.
        pane.setText("<p> Hello <b>world</b> </p>");
        assertEquals("Hello world", pane.getPlainText());
        assertTrue(pane.getText().contains("<b>world</b>"));
    }

    @Test
    void combosReturnTheirItems() {
        // The null first item counts, so after adding C the items are null, A, B and C, which is
        // four. Index 2 is therefore B, and index 0 gives null.
        final TypedComboBox<String> combo = new TypedComboBox<>(null, new String[]{"A", "B"});
        combo.addAllItems(List.of("C"));
        assertEquals(4, combo.getItemCount());
        combo.setSelectedIndex(2);
        final String selected = combo.getSelectedItem();
        assertEquals("B", selected);
        combo.setSelectedIndex(0);
        assertNull(combo.getSelectedItem());
        // An editable combo gives back typed text of another type unchecked.
        final TypedComboBox<Integer> numbers = new TypedComboBox<>(List.of(1, 2));
        numbers.setEditable(true);
        numbers.setSelectedItem("typed");
        // The cast to Object keeps the assertion from casting the result to Integer, because the
        // value actually held is the typed String.
        assertEquals("typed", (Object) numbers.getSelectedItem());

        final DateComboBox dates = new DateComboBox();
        // A new date combo gives an empty string, and afterwards whatever text its editor holds.
        assertEquals("", dates.getSelectedItem());
        dates.getEditor().setItem("01-02-2024");
        assertEquals("01-02-2024", dates.getSelectedItem());
    }

    @Test
    void forwardButtonCommandIsItsText() {
        assertEquals("Forward", new BackForwardButton("Forward", "rightArrow.gif", "rightArrow.gif",
                "bRightArrow.gif", 28, 26).getActionCommand());
    }

    @Test
    void columnFirstGridFillsColumnsTopDown() {
        // The layout gets 20 rows and 25 / 20 + 1 = 2 columns. At width 200 each column is 100
        // wide and each row 20 high, so component 19 is last in column one at y 380, and component
        // 20 starts column two at the top.
        final JPanel menu = new JPanel(new ColumnFirstGridLayout(20, 25 / 20 + 1));
        for (int i = 0; i < 25; i++) {
            menu.add(new JLabel("L" + i));
        }
        menu.setSize(200, 400);
        menu.doLayout();
        final Component first = menu.getComponent(0);
        assertEquals(0, menu.getComponent(19).getX());
        assertEquals(19 * 20, menu.getComponent(19).getY());
        assertEquals(100, menu.getComponent(20).getX());
        assertEquals(first.getY(), menu.getComponent(20).getY());
    }
}
