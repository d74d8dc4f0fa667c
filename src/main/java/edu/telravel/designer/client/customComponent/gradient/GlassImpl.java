/*
 * Builds the paints used by the glossy components.
 */
package edu.telravel.designer.client.customComponent.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/**
 * Paint helpers for the glossy look.
 */
public final class GlassImpl {

    private GlassImpl() {
    }

    /**
     * A non-cyclic GradientPaint: points before the first end take c1 and points past the second
     * end take c2.
     */
    public static Paint gradientPaint(final float x1, final float y1, final Color c1,
                                      final float x2, final float y2, final Color c2) {
        return new GradientPaint(x1, y1, c1, x2, y2, c2);
    }
}
