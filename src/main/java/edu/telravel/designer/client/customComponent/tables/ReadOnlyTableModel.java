package edu.telravel.designer.client.customComponent.tables;

import javax.swing.table.DefaultTableModel;

/**
 * A table model the user cannot edit; code may still set values.
 */
public class ReadOnlyTableModel extends DefaultTableModel {

    public ReadOnlyTableModel(final String[] columnNames) {
        super(columnNames, 0);
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }

    /**
     * The class of the column's first non-null value, so dates and numbers sort by value.
     */
    @Override
    public Class<?> getColumnClass(final int column) {
        for (int row = 0; row < getRowCount(); row++) {
            final Object value = getValueAt(row, column);
            if (value != null) {
                return value.getClass();
            }
        }
        return Object.class;
    }
}
