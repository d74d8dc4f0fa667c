/*
 * A non-modal dialog that fetches images by media id from MediaClient and stacks them vertically
 * in a scroll pane, each with its name below it. An image that fails to load, or whose bytes are
 * not an image, shows a message label in its place. The dialog shrinks to fit its images, up to
 * MAX_WIDTH by MAX_HEIGHT.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.MediaData;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Shows images fetched from the server, one under the other with the file name below each.
 */
public class ImageDisplayDialog extends JDialog {

    /**
     * Upper bounds on the window size. Content beyond them is reached by scrolling.
     */
    private static final int MAX_WIDTH = 800;
    private static final int MAX_HEIGHT = 600;

    private final MediaClient mediaClient = new MediaClient();
    private final JPanel imagePanel = new JPanel();

    public ImageDisplayDialog() {
        super((Frame) null, "Image", false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));
        imagePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(new JScrollPane(imagePanel));
    }

    public void setImageList(final int instrumentId, final List<MediaData> images) {
        // Clears the previous images, so the dialog can be filled again.
        imagePanel.removeAll();
        if (images.isEmpty()) {
            imagePanel.add(new JLabel("There is no image for this language."));
        }
        images.forEach(image -> imagePanel.add(imageLabel(instrumentId, image)));
        pack();
        // pack sets the natural size and this caps it. For example, a packed size of 1200x500
        // becomes 800x500.
        setSize(Math.min(getWidth(), MAX_WIDTH), Math.min(getHeight(), MAX_HEIGHT));
    }

    private JLabel imageLabel(final int instrumentId, final MediaData image) {
        JLabel label;
        try {
            // ImageIcon decodes the bytes. Bytes it cannot decode give a width below 1, which the
            // next line checks.
            final ImageIcon icon = new ImageIcon(mediaClient.getMediaContent(instrumentId, image.getMediaId()));
            label = (icon.getIconWidth() > 0)
                    ? new JLabel(image.toString(), icon, SwingConstants.CENTER)
                    : new JLabel("Cannot show " + image + ": not an image.");
        } catch (ClientProxyException ex) {
            label = new JLabel("Cannot load " + image + ": " + ex.getMessage());
        }
        // Puts the name centered below the icon. The alignment centers each label across the
        // BoxLayout column.
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        return label;
    }
}
