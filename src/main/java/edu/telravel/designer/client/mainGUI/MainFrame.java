package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.Getter;

/**
 * The client's main window; one per program. MainLogin creates it through its protected
 * constructor, calls init() off the event thread, then shows it. Closing it (or a synthetic
 * WINDOW_CLOSING for Logout) calls handleClose() and ends the program.
 */
public abstract class MainFrame extends JFrame {

    /** The frame MainLogin created; set as soon as the frame is constructed. */
    @Getter
    private static MainFrame INSTANCE;

    protected MainFrame() {
        INSTANCE = this;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** Builds the tree and the panels; must not run on the event thread. */
    public abstract MainFrame init() throws ClientException;

    /** Saves what is pending before the program ends. */
    protected abstract void handleClose() throws ClientException;

    public abstract MainTree getTree();

    /** On WINDOW_CLOSING: handleClose(); if that fails the user may stay; otherwise the program ends. */
    @Override
    protected void processWindowEvent(final WindowEvent e) {
        if (e.getID() != WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
            return;
        }
        try {
            handleClose();
        } catch (Exception ex) {
            GUI.log(ex);
            if (!GUI.confirm(ex + "\nExit without saving?", "Exit", this, JOptionPane.YES_NO_OPTION)) {
                return;
            }
        }
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        System.exit(0);
    }
}
