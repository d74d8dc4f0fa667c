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

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.*;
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

    /** The node in the instrument's folder, found by the names below it. */
    static DesignerTreeNode node(final int instrumentId, final DesignerData folder, final String... names) {
        return on(() -> {
            final DesignerTreeNode instrument = frame.getTree().findInstrumentNode(instrumentId);
            DesignerTreeNode n = instrument;
            if (n.isLeaf()) {
                frame.getTree().populateFolderNode(n);
            }
            n = ClientConstantValues.getInstrumentSubFolderNode(instrument, folder);
            for (String name : names) {
                if (n.isLeaf()) {
                    frame.getTree().populateFolderNode(n);
                }
                n = n.getChildren().stream().filter(c -> c.toString().equals(name)).findFirst().orElseThrow();
            }
            return n;
        });
    }

    /** A left press on the node; gives the right-side card then on show. */
    static AltRightSideTransPanel go(final DesignerTreeNode node) {
        final JTree tree = (JTree) frame.getTree().getViewport().getView();
        return on(() -> {
            final TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
            final Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            return card();
        });
    }

    static AltRightSideTransPanel card() {
        return on(() -> (AltRightSideTransPanel) Arrays.stream(all(frame, AltMainRightSidePanel.class).get(0)
                .getComponents()).filter(Component::isVisible).findFirst().orElseThrow());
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

    static <T extends SubPanel> T sub(final Container card, final Class<T> type, final SubPanel.SubPanelMode mode) {
        return all(card, type).stream().filter(s -> s.subPanelMode == mode).findFirst().orElseThrow();
    }

    /** The button with that text, or with that icon for a .gif name. */
    static AbstractButton button(final Container root, final String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.endsWith(".gif")
                ? b.getIcon() == ImageIconStore.getImageIcon(text) : text.equals(b.getText())).findFirst().orElseThrow();
    }

    static String message(final JDialog dialog) {
        return String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
    }

    /** Ctrl+A, then the text typed (or pasted) over the selection. */
    static void type(final JTextComponent pane, final String text) {
        GUI.runOnEdt(() -> {
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
            pane.replaceSelection(text);
        });
    }

    /** Starts editing the table cell and types into it. */
    static void typeInCell(final JTable table, final int row, final String text) {
        on(() -> table.editCellAt(row, 1));
        type((JTextComponent) table.getEditorComponent(), text);
    }

    static void press(final JTable table, final int row, final int column) {
        final Rectangle r = table.getCellRect(row, column, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    /** Chooses the translating language from the menu and waits for the reload. */
    static void language(final String name) throws Exception {
        GUI.runOnEdt(() -> item(all(frame, JMenuBar.class).get(0), name).doClick());
        while (on(() -> showing().stream().anyMatch(w -> w instanceof JDialog && ((JDialog) w).isUndecorated()))) {
            Thread.sleep(50);
        }
    }

    private static JMenuItem item(final MenuElement menu, final String name) {
        for (MenuElement e : menu.getSubElements()) {
            final JMenuItem found = e instanceof JMenuItem && name.equals(((JMenuItem) e).getText()) ? (JMenuItem) e
                    : item(e, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the action later on the event thread, waits for the dialog it opens and hands it to the
     * handler there. A null action takes the dialog on show.
     */
    static void withDialog(final Runnable action, final Consumer<JDialog> handler) throws Exception {
        final List<Window> before = action == null ? List.of() : on(Ui::showing);
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        later(action == null ? () -> { } : action, failure);
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            dialog = (JDialog) on(() -> showing().stream().filter(w -> w instanceof JDialog && !before.contains(w))
                    .findFirst().orElse(null));
        }
        final JDialog d = Objects.requireNonNull(dialog, "no dialog opened");
        later(() -> handler.accept(d), failure);
        on(() -> null);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static List<Window> showing() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).collect(Collectors.toList());
    }

    private static void later(final Runnable r, final AtomicReference<Throwable> failure) {
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure.compareAndSet(null, t);
            }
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
