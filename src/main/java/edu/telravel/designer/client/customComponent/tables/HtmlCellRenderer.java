/*
 * A table renderer that draws each cell's text through JLabel's HTML support. It prefixes "<html>"
 * when the text does not already start with it, and copies the table's colours and font.
 */
package edu.telravel.designer.client.customComponent.tables;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell's HTML (or plain text) as HTML, with the table's selection colours.
 */
public class HtmlCellRenderer extends JLabel implements TableCellRenderer {

    public HtmlCellRenderer() {
        // Opaque so the selection background set for each cell is painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                   final boolean hasFocus, final int row, final int column) {
        final String text = (value == null) ? "" : value.toString();
        // The check ignores case, so "<HTML>..." is kept as is. Plain text gains the prefix, and
        // any markup in it, such as "a<b>", is then read as HTML.
        setText(text.regionMatches(true, 0, "<html>", 0, 6) ? text : "<html>" + text);
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setFont(table.getFont());
        return this;
    }
}
