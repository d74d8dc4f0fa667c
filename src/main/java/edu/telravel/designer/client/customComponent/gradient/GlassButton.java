/*
 * A JButton that paints its own background: a rounded gradient from a lighter to a darker shade of
 * its background colour, with a translucent white gloss over the top half. Swing then draws the
 * text and icon on top.
 */
package edu.telravel.designer.client.customComponent.gradient;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A button painted with a glossy vertical gradient; the text is its label and action command.
 */
public class GlassButton extends JButton {

    /**
     * White at alpha 90 of 255, so the gradient shows through the gloss.
     */
    private static final Color GLOSS = new Color(255, 255, 255, 90);

    public GlassButton(final String text) {
        super(text);
        // Stops Swing from filling the background over the custom painting.
        setContentAreaFilled(false);
        setFocusPainted(false);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        // Drawing on a copy keeps the antialiasing hint and paints from leaking into
        // super.paintComponent; the copy is disposed below.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final int w = getWidth();
        final int h = getHeight();
        // A pressed button is drawn one shade darker.
        final Color base = getModel().isPressed() ? getBackground().darker() : getBackground();
        g2.setPaint(GlassImpl.gradientPaint(0, 0, base.brighter(), 0, h, base.darker()));
        // Width and height minus 1 keep the rounded rectangle inside the component's bounds.
        g2.fillRoundRect(0, 0, w - 1, h - 1, 8, 8);
        g2.setPaint(GLOSS);
        // The gloss covers the upper half; for a height of 30 it is 15 pixels high.
        g2.fillRoundRect(1, 1, w - 3, h / 2, 8, 8);
        g2.dispose();
        // Runs last so the label is drawn over the gradient and gloss.
        super.paintComponent(g);
    }
}
