package oracle.jdeveloper.layout;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VerticalFlowLayoutTest {

    private static JPanel stack(final VerticalFlowLayout layout) {
        final JPanel panel = new JPanel(layout);
        for (int h : new int[]{20, 30}) {
            final JLabel label = new JLabel();
            label.setPreferredSize(new Dimension(40, h));
            panel.add(label);
        }
        panel.setSize(100, 200);
        panel.doLayout();
        return panel;
    }

    @Test
    void stacksTopDownWithGapsAndFills() {
        final JPanel filled = stack(new VerticalFlowLayout(0, 2, 5, true, false));
        assertEquals(new Rectangle(2, 5, 96, 20), filled.getComponent(0).getBounds());
        assertEquals(new Rectangle(2, 30, 96, 30), filled.getComponent(1).getBounds());
        assertEquals(new Dimension(44, 65), filled.getPreferredSize());

        final JPanel last = stack(new VerticalFlowLayout(0, 2, 5, false, true));
        assertEquals(new Rectangle(2, 30, 40, 165), last.getComponent(1).getBounds());
    }
}
