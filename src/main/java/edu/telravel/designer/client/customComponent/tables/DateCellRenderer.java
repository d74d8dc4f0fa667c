package edu.telravel.designer.client.customComponent.tables;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a Date as MM-dd-yyyy, with the time of day when showTime is set.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    private final String pattern;

    public DateCellRenderer(final boolean showTime) {
        pattern = showTime ? "MM-dd-yyyy HH:mm:ss" : "MM-dd-yyyy";
    }

    @Override
    protected void setValue(final Object value) {
        setText(value instanceof Date ? new SimpleDateFormat(pattern).format((Date) value)
                : (value == null ? "" : value.toString()));
    }
}
