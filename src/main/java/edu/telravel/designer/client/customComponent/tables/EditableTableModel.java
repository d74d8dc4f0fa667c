package edu.telravel.designer.client.customComponent.tables;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose editable columns are set by flags; every column is editable until set.
 */
public class EditableTableModel extends DefaultTableModel {

    private boolean[] editableColumnFlags;

    public EditableTableModel(final String[] columnNames) {
        super(columnNames, 0);
    }

    public void setEditableColumnFlags(final boolean[] flags) {
        editableColumnFlags = flags.clone();
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        if (editableColumnFlags == null) {
            return true;
        }
        return column < editableColumnFlags.length && editableColumnFlags[column];
    }
}
