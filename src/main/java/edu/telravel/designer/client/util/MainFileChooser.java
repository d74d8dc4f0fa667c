package edu.telravel.designer.client.util;

import javax.swing.JFileChooser;

/** One file chooser for the client, so the last folder is kept between uses. */
public final class MainFileChooser {

    private static JFileChooser chooser;

    private MainFileChooser() {
    }

    /** The shared chooser with its filters reset and no file selected. */
    public static synchronized JFileChooser getFileChooser() {
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        chooser.resetChoosableFileFilters();
        chooser.setSelectedFile(null);
        return chooser;
    }
}
