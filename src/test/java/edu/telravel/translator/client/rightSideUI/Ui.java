package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.testsupport.TestServer;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/** Drives the real frame as a user would: tree presses, typing, buttons and the dialogs they open. */
final class Ui {

    static TranslatorMainFrame frame;

    private Ui() {
    }

    static void open(final String user, final String password) throws Exception {
        TestServer.start();
        MainLogin.signIn(user, password);
        frame = MainLogin.openFrame(TranslatorMainFrame.class);
        GUI.runOnEdt(() -> CenterFrame.setCenter(frame));
    }

    static void close() {
        GUI.runOnEdt(() -> frame.dispose());
    }

    /** The node under the instrument's folder, found by the names below it. */
    static DesignerTreeNode node(final int instrumentId, final DesignerData folder, final String... names) {
        return on(() -> {
            final DesignerTreeNode instrument = frame.getTree().findInstrumentNode(instrumentId);
            if (instrument.isLeaf()) {
                frame.getTree().populateFolderNode(instrument);
            }
            DesignerTreeNode n = ClientConstantValues.getInstrumentSubFolderNode(instrument, folder);
            for (String name : names) {
                if (n.isLeaf()) {
                    frame.getTree().populateFolderNode(n);
                }
                n = n.getChildren().stream().filter(c -> c.toString().equals(name)).findFirst().orElseThrow();
            }
            return n;
        });
    }

    /** A left press on the node, as the tree gets it from the mouse. */
    static AltRightSideTransPanel go(final DesignerTreeNode node) {
        final JTree jtree = (JTree) frame.getTree().getViewport().getView();
        GUI.runOnEdt(() -> {
            final TreePath path = new TreePath(node.getPath());
            jtree.makeVisible(path);
            jtree.scrollPathToVisible(path);
            final Rectangle r = jtree.getPathBounds(path);
            jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        return card();
    }

    /** The right-side card on show. */
    static AltRightSideTransPanel card() {
        final AltMainRightSidePanel rsp = all(frame, AltMainRightSidePanel.class).get(0);
        return on(() -> (AltRightSideTransPanel) Arrays.stream(rsp.getComponents()).filter(Component::isVisible)
                .findFirst().orElseThrow());
    }

    static <T> List<T> all(final Container root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static AbstractButton button(final Container root, final String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Ctrl+A, then the text typed (or pasted) over the selection. */
    static void type(final JTextComponent pane, final String text) {
        GUI.runOnEdt(() -> {
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
            pane.replaceSelection(text);
        });
    }

    /** A left press on a table cell. */
    static void press(final JTable table, final int row, final int column) {
        final Rectangle r = table.getCellRect(row, column, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    /** The sub-panel of that mode in the card. */
    static <T extends SubPanel> T sub(final Container card, final Class<T> type, final SubPanel.SubPanelMode mode) {
        return all(card, type).stream().filter(s -> s.subPanelMode == mode).findFirst().orElseThrow();
    }

    static JButton iconButton(final Container root, final String icon) {
        return all(root, JButton.class).stream().filter(b -> b.getIcon() == ImageIconStore.getImageIcon(icon))
                .findFirst().orElseThrow();
    }

    /** The message of the option pane in the dialog. */
    static String message(final JDialog dialog) {
        return String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
    }

    /** Chooses the translating language from the language menu. */
    static void language(final String name) {
        GUI.runOnEdt(() -> item(frame.getJMenuBar(), name).doClick());
    }

    private static JMenuItem item(final MenuElement menu, final String name) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText()) && e.getSubElements().length == 0) {
                return (JMenuItem) e;
            }
            final JMenuItem found = item(e, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the action later on the event thread, waits for the dialog it opens and hands it to the
     * handler on the event thread; returns once the action has returned or opened another dialog.
     * With no action, the dialog already on show is handled.
     */
    static void withDialog(final Runnable action, final Consumer<JDialog> handler) throws Exception {
        final List<Window> before = action == null ? new ArrayList<>() : showing();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch actionDone = new CountDownLatch(1);
        final CountDownLatch handlerDone = new CountDownLatch(1);
        later(action == null ? () -> { } : action, failure, actionDone);
        final JDialog dialog = newDialog(before, actionDone);
        if (dialog == null) {
            throw new AssertionError("no dialog opened", failure.get());
        }
        before.add(dialog);
        later(() -> handler.accept(dialog), failure, handlerDone);
        handlerDone.await(10, TimeUnit.SECONDS);
        newDialog(before, actionDone);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static List<Window> showing() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).collect(Collectors.toList());
    }

    /** A dialog shown since, or null once the action is done (or after 10 s). */
    private static JDialog newDialog(final List<Window> before, final CountDownLatch actionDone) throws Exception {
        for (int i = 0; i < 200; i++) {
            final boolean done = actionDone.await(50, TimeUnit.MILLISECONDS);
            final JDialog d = (JDialog) showing().stream().filter(w -> w instanceof JDialog && !before.contains(w))
                    .findFirst().orElse(null);
            if (d != null || done) {
                return d;
            }
        }
        return null;
    }

    private static void later(final Runnable r, final AtomicReference<Throwable> failure, final CountDownLatch done) {
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure.compareAndSet(null, t);
            }
            done.countDown();
        });
    }

    static <T> T on(final Callable<T> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        GUI.runOnEdt(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }
}
