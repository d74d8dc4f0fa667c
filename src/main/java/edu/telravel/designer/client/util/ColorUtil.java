package edu.telravel.designer.client.util;

import java.awt.Color;

/** Colours of the header tabs. */
public final class ColorUtil {

    public static final Color internalColor = new Color(70, 110, 170);
    public static final Color baseColor = new Color(90, 140, 200);

    private ColorUtil() {
    }

    public static Color getHoverColor(final Color c) {
        return mix(c, Color.WHITE, 0.25f);
    }

    public static Color getPressColor(final Color c) {
        return mix(c, Color.BLACK, 0.20f);
    }

    /** The colour with its saturation changed by delta percent points. */
    public static Color adjustSaturation(final Color c, final int delta) {
        final float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        final float s = Math.max(0f, Math.min(1f, hsb[1] + delta / 100f));
        return new Color(Color.HSBtoRGB(hsb[0], s, hsb[2]));
    }

    /** a blended with b, weight being b's share (0 gives a, 1 gives b). */
    public static Color mix(final Color a, final Color b, final float weight) {
        final float w = Math.max(0f, Math.min(1f, weight));
        return new Color(Math.round(a.getRed() * (1 - w) + b.getRed() * w),
                Math.round(a.getGreen() * (1 - w) + b.getGreen() * w),
                Math.round(a.getBlue() * (1 - w) + b.getBlue() * w));
    }
}
