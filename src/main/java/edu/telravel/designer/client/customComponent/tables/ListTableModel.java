package edu.telravel.designer.client.customComponent.tables;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.table.AbstractTableModel;

/**
 * A one-column, read-only table of objects; each cell's value is the row object itself.
 */
public class ListTableModel<T> extends AbstractTableModel {

    private final String columnName;
    private List<T> dataList = new ArrayList<>();

    public ListTableModel(final String columnName) {
        this.columnName = columnName;
    }

    /**
     * Keeps a copy of the list; null gives an empty table.
     */
    public void setDataList(final @Nullable List<? extends T> list) {
        dataList = (list == null) ? new ArrayList<>() : new ArrayList<>(list);
        fireTableDataChanged();
    }

    public void removeAllData() {
        setDataList(null);
    }

    public T getValueAt(final int row) {
        return dataList.get(row);
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        return dataList.get(row);
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(final int column) {
        return columnName;
    }
}
