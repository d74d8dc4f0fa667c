package edu.telravel.designer.client.customComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout filled column by column: items 0 to rows-1 go down the first column, and so on.
 * As in GridLayout, the number of columns follows from the item count, so no column stays empty.
 */
public class ColumnFirstGridLayout extends GridLayout {

    public ColumnFirstGridLayout(final int rows, final int cols) {
        super(rows, cols);
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            final Component[] items = parent.getComponents();
            if (items.length == 0) {
                return;
            }
            final int rows = getRows();
            final int cols = (items.length + rows - 1) / rows;
            final Insets in = parent.getInsets();
            final int w = (parent.getWidth() - in.left - in.right) / cols;
            final int h = (parent.getHeight() - in.top - in.bottom) / rows;
            for (int i = 0; i < items.length; i++) {
                items[i].setBounds(in.left + (i / rows) * w, in.top + (i % rows) * h, w, h);
            }
        }
    }
}
