package edu.telravel.designer.client.customComponent;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import javax.swing.JComboBox;

/**
 * An editable combo for a MM-dd-yyyy date: the user types one or picks today, a week ago or a
 * month ago. getSelectedItem gives the text as shown, typed or picked.
 */
public class DateComboBox extends JComboBox<String> {

    public DateComboBox() {
        setEditable(true);
        final DateTimeFormatter format = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        final LocalDate today = LocalDate.now();
        addItem(today.format(format));
        addItem(today.minusWeeks(1).format(format));
        addItem(today.minusMonths(1).format(format));
        setSelectedItem("");
    }

    @Override
    public String getSelectedItem() {
        // The editor holds text typed but not yet committed with Enter.
        return Objects.toString(getEditor().getItem(), "");
    }

    @Override
    public void setSelectedItem(final Object item) {
        super.setSelectedItem(item);
        // The UI refills the editor from getSelectedItem, which reads the editor: set it here.
        getEditor().setItem(item);
    }
}
