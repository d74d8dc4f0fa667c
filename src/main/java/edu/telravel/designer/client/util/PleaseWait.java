package edu.telravel.designer.client.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

/** A small "Please wait" window with a status line; shown while start-up or a task runs. */
@Slf4j
public final class PleaseWait {

    private static JDialog dialog;
    private static JLabel statusLabel;
    private static int showCount;

    private PleaseWait() {
    }

    /** Shows the window (or keeps it shown for one more caller). */
    public static void show(@Nullable final Component parent) {
        GUI.runOnEdt(() -> {
            if (showCount++ > 0) {
                return;
            }
            final Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
            dialog = new JDialog(owner != null ? owner : parent instanceof Window ? (Window) parent : null);
            dialog.setUndecorated(true);
            statusLabel = new JLabel(" ");
            final JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            final JPanel panel = new JPanel(new BorderLayout(8, 8));
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(12, 16, 12, 16)));
            panel.add(new JLabel("Please wait..."), BorderLayout.NORTH);
            panel.add(bar, BorderLayout.CENTER);
            panel.add(statusLabel, BorderLayout.SOUTH);
            dialog.setContentPane(panel);
            dialog.setSize(320, 100);
            dialog.setLocationRelativeTo(dialog.getOwner());
            dialog.setVisible(true);
        });
    }

    /** Hides the window once every caller of show has called hide. */
    public static void hide() {
        GUI.runOnEdt(() -> {
            if (showCount > 0 && --showCount == 0) {
                dialog.dispose();
                dialog = null;
            }
        });
    }

    /** Shows the line in the window if it is shown; callable from any thread. */
    public static void addStatusMessage(final String message) {
        log.info(message);
        SwingUtilities.invokeLater(() -> {
            if (dialog != null) {
                statusLabel.setText(message);
            }
        });
    }
}
