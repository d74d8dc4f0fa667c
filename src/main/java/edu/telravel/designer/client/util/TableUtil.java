/*
 * Stateless static helpers for DefaultTableModel contents, Vector building, fixed column widths
 * and row sorting, each acting only on the model, table or column passed in.
 */
package edu.telravel.designer.client.util;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public final class TableUtil {

    private TableUtil() {
    }

    public static void removeAll(final DefaultTableModel model) {
        model.setRowCount(0);
    }

    /** Replaces all rows, keeping the columns. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setData(final DefaultTableModel model, final Vector<? extends Vector<?>> rows) {
        // Edits the model's own data vector and copies each row, so the caller's rows stay
        // separate, then sends one data-changed event for the whole replacement.
        final Vector<Vector> data = model.getDataVector();
        data.clear();
        rows.forEach(row -> data.add(new Vector<>(row)));
        model.fireTableDataChanged();
    }

    @SafeVarargs
    public static <T> Vector<T> asVector(final T... items) {
        return new Vector<>(Arrays.asList(items));
    }

    public static <T> Collector<T, ?, Vector<T>> toVector() {
        return Collectors.toCollection(Vector::new);
    }

    public static void setColumnSizes(final JTable table, final int modelColumn, final int width) {
        // The column model is in view order, so the model index is converted first; this finds the
        // right column after the user reorders columns.
        setColumnSizes(table.getColumnModel().getColumn(table.convertColumnIndexToView(modelColumn)), width);
    }

    public static void setColumnSizes(final JTable table, final String columnIdentifier, final int width) {
        setColumnSizes(table.getColumn(columnIdentifier), width);
    }

    /** Fixes the column's width. */
    public static void setColumnSizes(final TableColumn column, final int width) {
        // Opening the maximum first keeps the new minimum from being cut down to an older, smaller
        // maximum; min and max then both equal width, so the column cannot be resized.
        column.setMaxWidth(Integer.MAX_VALUE);
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    public static void configureTableSorting(final JTable table, final RowSorter.SortKey... keys) {
        final TableRowSorter<?> sorter = new TableRowSorter<>(table.getModel());
        // List.of rejects a null key with an exception.
        sorter.setSortKeys(List.of(keys));
        table.setRowSorter(sorter);
    }
}
