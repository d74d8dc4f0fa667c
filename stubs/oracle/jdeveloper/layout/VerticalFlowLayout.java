// Stand-in for Oracle JDeveloper's VerticalFlowLayout, which no registry serves: a small vertical flow layout.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred heights, vgap apart. With hfill
 * each takes the container's width less insets and hgap; with vfill the last takes the rest.
 */
public class VerticalFlowLayout implements LayoutManager {

    /**
     * The alignment constants are private in this stub, while the JDeveloper class makes them
     * public, so code written against it as VerticalFlowLayout.TOP, MIDDLE or BOTTOM will not
     * compile here; pass 0, 1 or 2 instead.
     */
    private static final int TOP = 0;
    private static final int MIDDLE = 1;
    private static final int BOTTOM = 2;

    private final int align;
    private final int hgap;
    private final int vgap;
    private final boolean hfill;
    private final boolean vfill;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(final int align, final int hgap, final int vgap, final boolean hfill,
                              final boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return size(parent, false);
    }

    private Dimension size(final Container parent, final boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = vgap;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height + vgap;
                }
            }
            final Insets in = parent.getInsets();
            return new Dimension(width + 2 * hgap + in.left + in.right, height + in.top + in.bottom);
        }
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            final Insets in = parent.getInsets();
            final int width = parent.getWidth() - in.left - in.right - 2 * hgap;
            final int bottom = parent.getHeight() - in.bottom;
            int y = in.top + vgap;
            // Without vfill the spare height goes above the stack for MIDDLE and BOTTOM.
            final int spare = parent.getHeight() - preferredLayoutSize(parent).height;
            if (!vfill && spare > 0 && align != TOP) {
                y += (align == MIDDLE) ? spare / 2 : spare;
            }
            Component last = null;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    last = c;
                }
            }
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                final Dimension d = c.getPreferredSize();
                final int w = hfill ? width : Math.min(d.width, width);
                final int h = (vfill && c == last) ? Math.max(d.height, bottom - vgap - y) : d.height;
                c.setBounds(in.left + hgap, y, w, h);
                y += h + vgap;
            }
        }
    }
}
