package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell's HTML in a single-line HTML pane; the value is the pane's HTML. A double click
 * starts editing. Not editable, the text can be viewed and copied only.
 */
public class HtmlCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final DesignerJTextPane pane = DesignerJTextPane.singleLineInstance();
    private Object originalValue;
    private String originalHtml;

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                                                 final int row, final int column) {
        pane.setText((value == null) ? "" : value.toString());
        originalValue = value;
        originalHtml = pane.getText();
        return pane;
    }

    @Override
    public Object getCellEditorValue() {
        // An unchanged cell keeps its value rather than the pane's rewritten HTML.
        final String html = pane.getText();
        return html.equals(originalHtml) ? originalValue : html;
    }

    @Override
    public boolean isCellEditable(final EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    public void setEditable(final boolean editable) {
        pane.setEditable(editable);
    }

    public void setComponentOrientation(final ComponentOrientation orientation) {
        pane.setComponentOrientation(orientation);
    }
}
