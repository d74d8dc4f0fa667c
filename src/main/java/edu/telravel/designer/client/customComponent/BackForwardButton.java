package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A fixed-size history button: normal, pressed and rollover icons. The text is always the action
 * command and tooltip; it is shown as a label only when it fits beside the icon.
 */
public class BackForwardButton extends JButton {

    public BackForwardButton(final String text, final String iconName, final String pressedIconName,
                             final String rolloverIconName, final int width, final int height) {
        final Icon icon = ImageIconStore.getImageIcon(iconName);
        setIcon(icon);
        setPressedIcon(ImageIconStore.getImageIcon(pressedIconName));
        setRolloverIcon(ImageIconStore.getImageIcon(rolloverIconName));
        setRolloverEnabled(true);
        setActionCommand(text);
        if (!text.isEmpty()) {
            setToolTipText(text);
        }
        setMargin(new Insets(0, 0, 0, 0));
        setFocusPainted(false);
        final Insets in = getInsets();
        final int iconWidth = (icon == null) ? 0 : icon.getIconWidth() + getIconTextGap();
        if (!text.isEmpty() && in.left + in.right + iconWidth + getFontMetrics(getFont()).stringWidth(text) <= width) {
            setText(text);
        }
        final Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
