/*
 * A JButton drawn as a link, with no border, fill or focus ring, and a hand cursor. Its underline
 * comes from two flags: staticDisplay, set by the caller, and hover, set by the mouse listener.
 * Each change to either flag re-derives the font through underline().
 */
package edu.telravel.designer.client.customComponent;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * A borderless button that looks like a link. With static display (the default) the text is always
 * underlined; without it, only while the mouse is over the link.
 */
public class HyperLinkButton extends JButton {

    /**
     * Together these decide the underline: the text is underlined when either flag is true.
     */
    private boolean staticDisplay;
    private boolean hover;

    public HyperLinkButton() {
        this("");
    }

    public HyperLinkButton(final String text) {
        this(text, true);
    }

    public HyperLinkButton(final String text, final boolean staticDisplay) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Tracks entering and leaving the button, so that a link without static display underlines
        // only while the mouse is over it.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent e) {
                hover = true;
                underline();
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                hover = false;
                underline();
            }
        });
        // Applies the first underline state. Before this call both flags start false.
        setStaticDisplay(staticDisplay);
    }

    public void setStaticDisplay(final boolean staticDisplay) {
        this.staticDisplay = staticDisplay;
        underline();
    }

    private void underline() {
        final Map<TextAttribute, Object> attributes = new HashMap<>();
        // The font is rebuilt from the current flags on every call, so the underline always
        // matches them.
        attributes.put(TextAttribute.UNDERLINE, (staticDisplay || hover) ? TextAttribute.UNDERLINE_ON : null);
        setFont(getFont().deriveFont(attributes));
    }
}
