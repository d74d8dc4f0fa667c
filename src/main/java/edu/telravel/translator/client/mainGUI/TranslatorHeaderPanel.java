package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.gradient.GlassImpl;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import lombok.Getter;

/**
 * Header strip with a single "Translate" tab on the left, then an optional testing label and the
 * Logout and Contact Us links on the right. A BAR_HEIGHT line in the selected tab's base colour
 * runs along the bottom.
 */
public class TranslatorHeaderPanel extends JPanel {

    final JButton logoutButton = new HyperLinkButton("Logout");
    final JButton helpButton = new HyperLinkButton("Contact Us");
    private GradientTabButton selectedTabButton = null;
    private static final int BAR_HEIGHT = 2;
    private static final int BORDER = 2;

    public TranslatorHeaderPanel() {
        super(new GridBagLayout());
        // Layout failures are logged rather than thrown, so the constructor always returns a
        // panel.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void paintComponent(final Graphics g) {
        // Fill background.
        Rectangle clip = g.getClipBounds();
        // Only the clip area is cleared. The bar below is drawn across the full width over the
        // last BAR_HEIGHT rows.
        g.setColor(Color.WHITE);
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        // Paint bar
        g.setColor(selectedTabButton.getBaseColor());
        // selectedTabButton is assigned in guiInit, and the bar takes its colour from it.
        g.fillRect(0, getHeight() - BAR_HEIGHT, getWidth(), BAR_HEIGHT);
    }

    private void guiInit() {
        // Tabs sit 3 pixels below the top. The tab height is 39 - 3 = 36, so tab bottoms meet the
        // panel bottom.
        int topGap = 3;
        Dimension thisSize = new Dimension(800, 39);
        GUI.setMinAndPrefSizes(this, thisSize);

        GridBagConstraints tabGbc = new GridBagConstraints();
        tabGbc.gridy = 0;
        tabGbc.insets = new Insets(topGap, 2, 0, 2);
        //add some space on the left side:
        add(Box.createHorizontalStrut(20), tabGbc);

        //__Tabbed buttons.
        Dimension tabButtonSize = new Dimension(77, thisSize.height - topGap);
        // With the sizes above, the tab is 77 x 36.
        GradientTabButton tabButton = new GradientTabButton("Translate");
        tabButton.setBaseColor(ColorUtil.internalColor);
        tabButton.setName("Translate");
        GUI.setAllSizes(tabButton, tabButtonSize);
        add(tabButton, tabGbc);
        selectedTabButton = tabButton;

        selectedTabButton.setSelected(true);

        // From here on, cells are anchored to the line end and get spare width. The label and
        // Logout share the slack, which pushes the group to the right.
        tabGbc.weightx = 1.0;
        tabGbc.anchor = GridBagConstraints.LINE_END;
        tabGbc.insets = new Insets(5, 5, 5, 5);

        // The "Testing Build" label appears only in non-production builds.
        if (!ClientVersionLookup.get().isProductionBuild) {
            JLabel devLabel = new JLabel("Testing Build");
            devLabel.setFont(devLabel.getFont().deriveFont(Font.BOLD));
            add(devLabel, tabGbc);
        }

        //--Logout button.
        logoutButton.setActionCommand("Logout");
        add(logoutButton, tabGbc);

        //--Help button.
        tabGbc.weightx = 0;
        // Help gets weight 0 so it stays at the right end after Logout.
        helpButton.setActionCommand("Help Email");
        add(helpButton, tabGbc);
    }

    private static final Font FONT = new Font("Arial", Font.BOLD, 12);

    /**
     * Toggle button painted as a rounded tab with a vertical gradient. Its text is drawn once into
     * a cached translucent image.
     */
    private final class GradientTabButton extends JToggleButton {

        @Getter
        private Color baseColor;
        private Color hoverColor, pressColor, disabledColor;
        private BufferedImage stringImage;

        private GradientTabButton(final String text) {
            super(text);
            setOpaque(false);
            setFont(FONT);
            setBorder(null);
            setRolloverEnabled(true);

            setBaseColor(ColorUtil.baseColor);
        }

        /**
         * Use this rather than the field so that the hover, press and disabled colours follow the
         * new base.
         */
        public void setBaseColor(final Color color) {
            baseColor = color;
            deriveColors();
            repaint();
        }

        private void deriveColors() {
            hoverColor = ColorUtil.getHoverColor(baseColor);
            pressColor = ColorUtil.getPressColor(baseColor);
            // The disabled colour is derived from the hover colour, not the base, with saturation
            // lowered by 20.
            disabledColor = ColorUtil.adjustSaturation(hoverColor, -20);
        }

        /**
         * Returns two blends of bColor with white, at weights 0.70 and 0.40. They are used as the
         * gradient's top and bottom colours.
         */
        private Color[] getColors(final Color bColor) {
            Color[] colors = new Color[2];
            colors[0] = ColorUtil.mix(bColor, Color.WHITE, 0.70f);
            colors[1] = ColorUtil.mix(bColor, Color.WHITE, 0.40f);

            return colors;
        }

        public boolean isPressed() {
            return getModel().isPressed();
        }

        public boolean isRollover() {
            return getModel().isRollover();
        }

        @Override
        protected void paintComponent(final Graphics g) {
            Graphics2D g2d = (Graphics2D) g.create();
            Color color;

            // Priority order: disabled, then pressed or selected, then rollover or focus, then
            // base. A selected tab therefore always uses pressColor.
            if (!isEnabled()) {
                color = disabledColor;
            } else if (isPressed() || isSelected()) {
                color = pressColor;
            } else if (isRollover() || hasFocus()) {
                color = hoverColor;
            } else {
                color = baseColor;
            }

            Color[] colors = getColors(color);
            int w = getWidth();
            int h = getHeight();

            // Unselected tabs are drawn 4 pixels lower, so the selected tab looks raised.
            int vOff = (isSelected()) ? 0 : 4; // vertical offset

            // Draw background
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setColor(isEnabled() ? baseColor : disabledColor);
            // The height h + 7 runs past the bottom edge, so only the top corners show as rounded.
            g2d.fillRoundRect(0, vOff, w, h + 7, 11, 11);

            // Draw colored button portion
            if (isSelected()) {
                // Both gradients end at h - BORDER - BAR_HEIGHT, for example 36 - 2 - 2 = 32. Only
                // the start point depends on vOff.
                g2d.setPaint(GlassImpl.gradientPaint(0, BORDER, colors[0], 0, h - BORDER - BAR_HEIGHT, colors[1]));
            } else {
                g2d.setPaint(GlassImpl.gradientPaint(0, BORDER + vOff, colors[0], 0, h - BORDER - BAR_HEIGHT, colors[1]));
            }
            g2d.fillRoundRect(BORDER, vOff + BORDER, w - 2 * BORDER, h + 7, 7, 7);

            // Write String
            buildStringImage();
            // Text is centred horizontally, plus 1 pixel, and its top sits just inside the border.
            g2d.drawImage(stringImage, null, (w - stringImage.getWidth()) / 2 + 1, vOff + BORDER + 1);

            // Draw bar
            if (!isSelected()) {
                // Unselected tabs carry the bar across their bottom, so the bar is broken only
                // under the selected tab.
                g2d.setColor(selectedTabButton.getBaseColor());
                g2d.fillRect(0, h - BAR_HEIGHT, w, BAR_HEIGHT);
            }

            g2d.dispose();
        }

        /**
         * Builds the string image.
         * This can be used to centers a multiline string to the component.
         */
        private void buildStringImage() {
            // The image is built on the first paint and reused. Text, font or foreground set
            // afterwards are not picked up.
            if (stringImage == null) {
                Font font = getFont();
                FontMetrics fm = getFontMetrics(font);
                // Each \n or \r starts a new line, so "\r\n" yields an empty line in between.
                // Trailing empty lines are dropped by split.
                String[] textLines = NVL.nvl(getText()).split("[\\n\\r]");

                Dimension textSize = getTextSize(textLines, fm);
                stringImage = getGraphicsConfiguration().createCompatibleImage(
                        textSize.width, textSize.height, Transparency.TRANSLUCENT);

                Graphics2D sig = (Graphics2D) stringImage.getGraphics();
                sig.setFont(font);
                sig.setColor(getForeground());
                sig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // The first baseline is at the ascent, and each later line moves down by ascent
                // plus leading.
                int y = fm.getAscent();

                for (String line : textLines) {
                    // Each line is centred within the widest line's width.
                    sig.drawString(line, (textSize.width - fm.stringWidth(line)) / 2, y);
                    y += (fm.getAscent() + fm.getLeading());
                }

                sig.dispose();
            }
        }

        /**
         * Returns the size of the given text, taking into account multiple
         * lines on a text button.
         *
         * @param text An array of Strings representing each line of text
         * @param fm Used for getting the length and height of the String
         * @return a Dimension object containing the width and height of the
         * String
         */
        private Dimension getTextSize(final String[] text, final FontMetrics fm) {
            return new Dimension(getTextWidth(text, fm), getTextHeight(text, fm));
        }

        /**
         * Returns the width of the widest line of the given text.
         *
         * @param text An array of Strings representing each line of text
         * @param fm Used for getting the length of the String
         * @return the width of the widest line of text
         */
        private int getTextWidth(final String[] text, final FontMetrics fm) {
            int textWidth = 0;

            for (String line : text) {
                int lineWidth = fm.stringWidth(line);
                // Empty lines never set the width.
                if (!line.isEmpty() && lineWidth > textWidth) {
                    textWidth = lineWidth;
                }
            }

            return textWidth;
        }

        /**
         * Returns the height size of the given text. Height of the text
         * including spacing between lines.
         *
         * @param text An array of Strings representing each line of text
         * @param fm Used for getting the string height
         * @return Total height required to write given text
         */
        private int getTextHeight(final String[] text, final FontMetrics fm) {
            int lineCount = text.length;
            // For example, 2 lines with ascent 12, descent 3 and leading 1 give 2 * 15 + 1 = 31.
            return (lineCount * (fm.getAscent() + fm.getDescent())
                    + (lineCount > 1 ? (lineCount - 1) * fm.getLeading() : 0));
        }
    }
}
