package edu.telravel.testsupport;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;
import edu.telravel.translator.client.rightSideUI.AltMainRightSidePanel;
import edu.telravel.translator.client.rightSideUI.AltRightSideTransPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/** Drives the real main window as a user would: tree presses, buttons, typing and the dialogs they open. */
public final class Ui {

    public static TranslatorMainFrame frame;

    private Ui() {
    }

    /** A fresh server, then the user's main window on it. */
    public static TranslatorMainFrame open(final String user, final String password) throws Exception {
        TestServer.start();
        return openFrame(user, password);
    }

    /** Signs in on the current server and shows the real main window. */
    public static TranslatorMainFrame openFrame(final String user, final String password) throws Exception {
        MainLogin.signIn(user, password);
        frame = MainLogin.openFrame(TranslatorMainFrame.class);
        GUI.runOnEdt(() -> CenterFrame.setCenter(frame));
        return frame;
    }

    /** Disposes every window. */
    public static void close() {
        GUI.runOnEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    // ---- the tree and the frame ----

    /** The instrument node (null folder), its folder, or the node found by the names below the folder. */
    public static DesignerTreeNode node(final int instrumentId, @Nullable final DesignerData folder, final String... names) {
        return on(() -> {
            DesignerTreeNode n = frame.getTree().findInstrumentNode(instrumentId);
            if (folder == null) {
                return n;
            }
            frame.getTree().populateFolderNode(n);
            n = ClientConstantValues.getInstrumentSubFolderNode(n, folder);
            for (String name : names) {
                frame.getTree().populateFolderNode(n);
                n = n.getChildren().stream().filter(c -> c.toString().equals(name)).findFirst().orElseThrow();
            }
            return n;
        });
    }

    public static DesignerTreeNode current() {
        return on(() -> frame.getTree().getCurrentTreeNode());
    }

    /** A left press on the node, with the keys held (such as InputEvent.CTRL_DOWN_MASK). */
    public static void press(final DesignerTreeNode node, final int... keys) {
        mouse(node, true, keys.length == 0 ? 0 : keys[0]);
    }

    /** A right press on the node: its popup menu. */
    public static void rightPress(final DesignerTreeNode node) {
        mouse(node, false, 0);
    }

    private static void mouse(final DesignerTreeNode node, final boolean left, final int keys) {
        GUI.runOnEdt(() -> {
            final JTree tree = (JTree) frame.getTree().getViewport().getView();
            final TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
            final Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    keys | (left ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK), r.x + r.width / 2,
                    r.y + r.height / 2, 1, !left, left ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3));
        });
    }

    /** A left press on the node; gives the right-side card then on show. */
    public static AltRightSideTransPanel go(final DesignerTreeNode node) {
        return on(() -> {
            press(node);
            return card();
        });
    }

    public static AltRightSideTransPanel card() {
        return on(() -> (AltRightSideTransPanel) Arrays.stream(all(frame, AltMainRightSidePanel.class).get(0)
                .getComponents()).filter(Component::isVisible).findFirst().orElseThrow());
    }

    /** Sends the frame a command as its menus and buttons do. */
    public static void command(final String command) {
        GUI.runOnEdt(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Chooses the translating language from the menu and waits for the reload. */
    public static void language(final String name) {
        click(frame, name);
        idle();
    }

    /** Waits until no background task shows the PleaseWait window. */
    public static void idle() {
        await(() -> windows().noneMatch(w -> !all(w, JProgressBar.class).isEmpty()));
    }

    // ---- finding components ----

    /** The root and every component below it (menus included) of that type. */
    public static <T> List<T> all(final Component root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (Component kid : root instanceof JMenu m ? m.getMenuComponents()
                : root instanceof Container k ? k.getComponents() : new Component[0]) {
            found.addAll(all(kid, type));
        }
        return found;
    }

    /** The first showing component of that type under root that passes the test, or null. */
    public static <T extends Component> T showing(final Container root, final Class<T> type, final Predicate<? super T> test) {
        return on(() -> all(root, type).stream().filter(c -> c.isShowing() && test.test(c)).findFirst().orElse(null));
    }

    /** The newest showing window, or component in a showing window, of that type that passes the test, or null. */
    public static <T extends Component> T showing(final Class<T> type, final Predicate<? super T> test) {
        return on(() -> windows().flatMap(w -> all(w, type).stream()).filter(c -> c.isShowing() && test.test(c))
                .reduce((a, b) -> b).orElse(null));
    }

    /** Waits for the showing window (or component in one) of that type. */
    public static <T extends Component> T window(final Class<T> type) {
        return await(() -> showing(type, w -> true));
    }

    /** The sub-panel of that type in the card whose mode is the one given. */
    public static <T extends Component> T sub(final Container card, final Class<T> type, final Enum<?> mode) {
        return all(card, type).stream().filter(s -> get(s, "subPanelMode", Enum.class) == mode).findFirst().orElseThrow();
    }

    /** The value of the owner's field with that name (declared in its class or a superclass). */
    public static <T> T get(final Object owner, final String name, final Class<T> type) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return type.cast(f.get(owner));
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * The button, menu item or link with that text (plain or in HTML), tooltip or command, or with that .gif icon;
     * a showing one first.
     */
    public static AbstractButton button(final Container root, final String key) {
        final Icon icon = key.endsWith(".gif") ? ImageIconStore.getImageIcon(key) : null;
        return on(() -> all(root, AbstractButton.class).stream().filter(b -> !(b instanceof JMenu) && (icon != null
                ? b.getIcon() == icon : key.equals(b.getText()) || key.equals(b.getToolTipText())
                || key.equals(b.getActionCommand()) || b.isShowing() && String.valueOf(b.getText()).contains(">" + key + "<")))
                .sorted(Comparator.comparing(b -> !b.isShowing())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + key)));
    }

    /** The values of the columns (the first if none given) of each row, joined by ": ". */
    public static List<String> rows(final JTable table, final int... columns) {
        return on(() -> IntStream.range(0, table.getRowCount()).mapToObj(r -> (columns.length == 0 ? IntStream.of(0)
                : IntStream.of(columns)).mapToObj(c -> String.valueOf(table.getValueAt(r, c)))
                .collect(Collectors.joining(": "))).toList());
    }

    // ---- acting ----

    /** Clicks the button and waits for what it does. */
    public static void click(final Container root, final String key) {
        GUI.runOnEdt(() -> button(root, key).doClick());
    }

    /** Clicks the button later: for a button that opens a modal window. */
    public static void clickLater(final Container root, final String key) {
        later(button(root, key)::doClick);
    }

    /** Clicks the frame's button or menu item and presses OK on the message it shows; gives the message. */
    public static String clickMessage(final String key) {
        clickLater(frame, key);
        return answer("OK");
    }

    /** Presses, releases and clicks the mouse on the table cell, count times in a row. */
    public static void click(final JTable table, final int row, final int column, final int count) {
        GUI.runOnEdt(() -> {
            final Rectangle r = table.getCellRect(row, column, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + r.width / 2, r.y + r.height / 2, count, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Ctrl+A, then the text typed (or pasted) over the selection. */
    public static void type(final JTextComponent pane, final String text) {
        GUI.runOnEdt(() -> {
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
            pane.replaceSelection(text);
        });
    }

    /** Starts editing the table cell and types into it. */
    public static void typeInCell(final JTable table, final int row, final String text) {
        on(() -> table.editCellAt(row, 1));
        type((JTextComponent) table.getEditorComponent(), text);
    }

    // ---- modal dialogs, answered from the test thread ----

    /** Runs the action on the event thread without waiting: for actions that open a modal window. */
    public static void later(final Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    /** Waits for the newest message box, types the input (if any) into its field, presses the button; gives its message. */
    public static String answer(final String button, final String... input) {
        final JOptionPane pane = window(JOptionPane.class);
        return on(() -> {
            final String message = text(pane.getMessage());
            if (input.length > 0) {
                all(pane, JTextField.class).get(0).setText(input[0]);
            }
            button(pane, button).doClick();
            return message;
        });
    }

    /**
     * Runs the action later on the event thread, waits for the dialog it opens and hands it to the
     * handler there. A null action takes the dialog on show.
     */
    public static void withDialog(@Nullable final Runnable action, final Consumer<JDialog> handler) {
        final List<Window> before = action == null ? List.of() : on(() -> windows().toList());
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        later(action == null ? () -> { } : action, failure);
        final JDialog d = await(() -> {
            if (failure.get() != null) {
                throw new AssertionError(failure.get());
            }
            return (JDialog) windows().filter(w -> w instanceof JDialog && !before.contains(w)).findFirst().orElse(null);
        });
        later(() -> handler.accept(d), failure);
        on(() -> null);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static void later(final Runnable r, final AtomicReference<Throwable> failure) {
        later(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure.compareAndSet(null, t);
            }
        });
    }

    /** The message of the dialog's option pane. */
    public static String message(final Window dialog) {
        return text(all(dialog, JOptionPane.class).get(0).getMessage());
    }

    /** A message as text; a component message gives its labels and buttons joined by "|". */
    public static String text(final Object message) {
        if (!(message instanceof Component c)) {
            return String.valueOf(message);
        }
        return Stream.concat(all(c, JLabel.class).stream().map(JLabel::getText),
                all(c, AbstractButton.class).stream().map(AbstractButton::getText)).collect(Collectors.joining("|"));
    }

    private static Stream<Window> windows() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing);
    }

    // ---- the event thread ----

    /** Polls on the event thread until the condition gives true or another non-null value. */
    public static <T> T await(final Callable<T> condition) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            final T value = on(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            LockSupport.parkNanos(50_000_000);
        }
        throw new AssertionError("Timed out waiting");
    }

    /** Runs the call on the event thread and gives its value. */
    public static <T> T on(final Callable<T> call) {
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
