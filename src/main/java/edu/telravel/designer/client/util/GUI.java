/*
 * Every dialog helper goes through runOnEdt, so it can be called from any thread and blocks until
 * the user closes the dialog. Overloads without a parent default to the main frame instance, and
 * logging goes through the class's slf4j logger.
 */
package edu.telravel.designer.client.util;

import edu.telravel.designer.client.mainGUI.MainFrame;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

/** Swing helpers: running on the event thread, logging, messages, questions, cursors and sizes. */
@Slf4j
public final class GUI {

    private GUI() {
    }

    /** Runs r on the event thread and waits for it; an exception from r is rethrown unchecked. */
    public static void runOnEdt(final Runnable r) {
        // Running directly on the event thread avoids invokeAndWait, which throws an Error when it
        // is called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException ex) {
            // invokeAndWait wraps whatever r threw; unwrapping it lets callers see the original
            // RuntimeException or Error, and any other cause is wrapped in IllegalStateException.
            final Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag, which the caught exception cleared, before failing.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the event thread", ex);
        }
    }

    public static void log(final Throwable ex) {
        // String.valueOf turns the throwable into the log message through its toString, for
        // example a ClientException's own message.
        log.error(String.valueOf(ex), ex);
    }

    public static void trace(final Object... parts) {
        // The check skips building the text when debug is off; the parts are joined with no
        // separator, so trace("id=", 5) logs "id=5".
        if (log.isDebugEnabled()) {
            log.debug(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining()));
        }
    }

    public static void notifyUser(final String message) {
        notifyUser(message, MainFrame.getINSTANCE());
    }

    public static void notifyUser(final Throwable ex) {
        notifyUser(ex, MainFrame.getINSTANCE());
    }

    public static void notifyUser(final String message, @Nullable final Component parent) {
        // A null parent lets JOptionPane centre the dialog on its default frame.
        runOnEdt(() -> JOptionPane.showMessageDialog(parent, message));
    }

    public static void notifyUser(final Throwable ex, @Nullable final Component parent) {
        // The throwable is logged before the dialog appears, since the dialog shows only its
        // string and not its stack.
        log(ex);
        runOnEdt(() -> JOptionPane.showMessageDialog(parent, String.valueOf(ex), "Error", JOptionPane.ERROR_MESSAGE));
    }

    public static boolean confirm(final String message) {
        return confirm(message, "Confirm", MainFrame.getINSTANCE(), JOptionPane.YES_NO_OPTION);
    }

    public static boolean confirm(final String message, @Nullable final Component parent) {
        return confirm(message, "Confirm", parent, JOptionPane.YES_NO_OPTION);
    }

    public static boolean confirm(final String message, @Nullable final Component parent, final int optionType) {
        return confirm(message, "Confirm", parent, optionType);
    }

    public static boolean confirm(final String message, final String title) {
        return confirm(message, title, MainFrame.getINSTANCE(), JOptionPane.YES_NO_OPTION);
    }

    public static boolean confirm(final String message, final String title, final int optionType) {
        return confirm(message, title, MainFrame.getINSTANCE(), optionType);
    }

    public static boolean confirm(final String message, final String title, @Nullable final Component parent) {
        return confirm(message, title, parent, JOptionPane.YES_NO_OPTION);
    }

    /** True when the user answers Yes (or OK). */
    public static boolean confirm(final String message, final String title, @Nullable final Component parent,
                                  final int optionType) {
        // The lambda cannot assign a local variable, so the answer is carried out through this
        // AtomicBoolean, set on the event thread.
        final AtomicBoolean yes = new AtomicBoolean();
        // OK_OPTION has the same value as YES_OPTION, so OK also counts as yes; No, Cancel or
        // closing the dialog give false.
        runOnEdt(() -> yes.set(JOptionPane.showConfirmDialog(parent, message, title, optionType)
                == JOptionPane.YES_OPTION));
        return yes.get();
    }

    public static void setWaitCursor(final Component c) {
        setCursor(c, Cursor.WAIT_CURSOR);
    }

    public static void setDefaultCursor(final Component c) {
        setCursor(c, Cursor.DEFAULT_CURSOR);
    }

    public static void setCursor(final Component c, final int cursorType) {
        c.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    public static void setAllSizes(final JComponent c, final Dimension size) {
        // Setting the maximum as well pins the component at one size in layouts that respect it.
        c.setMaximumSize(size);
        setMinAndPrefSizes(c, size);
    }

    public static void setMinAndPrefSizes(final JComponent c, final Dimension size) {
        c.setMinimumSize(size);
        c.setPreferredSize(size);
    }

    public static void bringToFront(final Frame frame) {
        // An iconified frame is restored first, because toFront alone does not de-iconify it.
        if (frame.getState() == Frame.ICONIFIED) {
            frame.setState(Frame.NORMAL);
        }
        frame.toFront();
        frame.requestFocus();
    }
}
