/*
 * Checks that the list table model copies the row list it is given, returns row objects by
 * identity and fires a listener event for each change.
 */
package edu.telravel.designer.client.customComponent.tables;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ListTableModelTest {

    @Test
    void holdsACopyOfTheRowObjects() {
        final ListTableModel<StringBuilder> model = new ListTableModel<>("Name");
        final int[] events = {0};
        model.addTableModelListener(e -> events[0]++);
        final StringBuilder row = new StringBuilder("q1");
        final List<StringBuilder> list = new ArrayList<>(List.of(row));
        model.setDataList(list);
        // This row is added after setDataList, so the model still reports one row.
        list.add(new StringBuilder("q2"));
        assertEquals(1, model.getRowCount());
        assertSame(row, model.getValueAt(0, 0));
        assertSame(row, model.getValueAt(0));
        assertEquals("Name", model.getColumnName(0));
        model.setDataList(null);
        assertEquals(0, model.getRowCount());
        model.setDataList(list);
        model.removeAllData();
        assertEquals(0, model.getRowCount());
        // Four events: two setDataList calls with the list, one with null, and removeAllData.
        assertEquals(4, events[0]);
    }
}
