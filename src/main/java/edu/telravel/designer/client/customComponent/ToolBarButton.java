/*
 * An icon-only JButton for toolbars, with a small margin, rollover enabled and no focus ring.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * An icon-only toolbar button; the string is its tooltip.
 */
public class ToolBarButton extends JButton {

    public ToolBarButton(final String toolTip, final String iconName) {
        // An image name with no file gives ImageIconStore's blank 16x16 icon instead of no icon.
        super(ImageIconStore.getImageIcon(iconName));
        setToolTipText(toolTip);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setMargin(new Insets(2, 2, 2, 2));
    }
}
