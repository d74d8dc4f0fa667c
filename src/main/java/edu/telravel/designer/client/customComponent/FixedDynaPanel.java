/*
 * A JPanel that reports a fixed width, a fixed height or both as its preferred, minimum and
 * maximum size.
 */
package edu.telravel.designer.client.customComponent;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose width and/or height is fixed; 0 leaves that dimension to the layout.
 */
public class FixedDynaPanel extends JPanel {

    private final int fixedWidth;
    private final int fixedHeight;

    public FixedDynaPanel(final LayoutManager layout, final int fixedWidth, final int fixedHeight) {
        super(layout);
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    /**
     * Only a positive value fixes a dimension. For example, with fixedWidth 200, fixedHeight 0 and
     * a layout size of 150x40, the result is 200x40.
     */
    private Dimension fix(final Dimension d) {
        return new Dimension(fixedWidth > 0 ? fixedWidth : d.width, fixedHeight > 0 ? fixedHeight : d.height);
    }

    @Override
    public Dimension getPreferredSize() {
        return fix(super.getPreferredSize());
    }

    @Override
    public Dimension getMinimumSize() {
        return fix(super.getMinimumSize());
    }

    @Override
    public Dimension getMaximumSize() {
        return fix(super.getMaximumSize());
    }
}
