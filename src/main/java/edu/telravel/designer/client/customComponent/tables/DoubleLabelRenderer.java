/*
 * A table cell renderer that shows only an icon, centred. A null cell shows the dim icon and any
 * other value shows the normal one, with the table's selection background.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows one icon when the cell has a value and a dim one when it is null.
 */
public class DoubleLabelRenderer extends JLabel implements TableCellRenderer {

    private final Icon icon;
    private final Icon dimIcon;

    public DoubleLabelRenderer(final String iconName, final String dimIconName) {
        // Both icons are looked up once here. The renderer is then reused for every cell.
        icon = ImageIconStore.getImageIcon(iconName);
        dimIcon = ImageIconStore.getImageIcon(dimIconName);
        setHorizontalAlignment(SwingConstants.CENTER);
        // Opaque so the background set for each cell is actually painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                   final boolean hasFocus, final int row, final int column) {
        // Only null counts as empty, so an empty string or false still shows the full icon.
        setIcon(value == null ? dimIcon : icon);
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
