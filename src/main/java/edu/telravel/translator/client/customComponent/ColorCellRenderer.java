/*
 * Renders each table cell as a label. A DoNotTranslateRecord shows its name, in red when its
 * number is positive, and any other value shows NVL.nvlObj's text. The single label is reused for
 * every cell, so each call resets foreground, border, text and background.
 */
package edu.telravel.translator.client.customComponent;

import edu.telravel.designer.shared.designerobject.DoNotTranslateRecord;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object obj,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		String text;
		if (obj instanceof DoNotTranslateRecord) {
			final DoNotTranslateRecord record = (DoNotTranslateRecord) obj;
			text = record.getName();
			if (record.getNum() > 0)
				setForeground(Color.RED);
			else
				setForeground(null);
		} else {
			text = NVL.nvlObj(obj);
			setForeground(null);
		}
		setBorder(null);
		setText(text);
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Opaque only when selected, so unselected cells let the table's own background show
		// through.
		setOpaque(isSelected);
		return this;
	}
}
