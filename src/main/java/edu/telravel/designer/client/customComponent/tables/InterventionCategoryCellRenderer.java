/*
 * A table renderer that shows a collection as its elements joined by commas, and any other value
 * as its string.
 */
package edu.telravel.designer.client.customComponent.tables;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a list of intervention categories as their names joined with ", ".
 */
public class InterventionCategoryCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(final Object value) {
        if (value instanceof Collection) {
            // For example, [A, B] shows "A, B", an empty collection shows nothing, and a null
            // element shows "null".
            setText(((Collection<?>) value).stream().map(String::valueOf).collect(Collectors.joining(", ")));
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
