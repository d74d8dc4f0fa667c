package edu.telravel.designer.client.util;

import java.awt.Window;

public final class CenterFrame {

    private CenterFrame() {
    }

    /**
     * Shows the window, centred on its owner (or the screen) the first time, and brings it to the
     * front. A modal dialog blocks here until it closes.
     */
    public static void setCenter(final Window w) {
        if (!w.isVisible()) {
            if (w.getWidth() == 0 || w.getHeight() == 0) {
                w.pack();
            }
            final Window owner = w.getOwner();
            w.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
        }
        w.setVisible(true);
        w.toFront();
    }
}
