/*
 * Shows the caller's JList in a modal dialog with a message above it and OK and Cancel buttons
 * below, centred on whatever window has focus. The caller builds the list, may set onOk, then
 * calls show(), which blocks until the dialog closes. Both buttons close the dialog, but only OK
 * calls the listener, which then reads the selection from the same list object it passed in.
 */
package edu.telravel.designer.client.customComponent.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lombok.Setter;

/**
 * A modal choice from the caller's list, centred on the active window. OK runs the listener, which
 * reads the list's selection, and closes; Cancel only closes.
 */
public class ListDialog {

    private final String message;
    /**
     * Owned by the caller and put straight into the dialog, so the caller sees the selection after
     * OK.
     */
    private final JList<?> list;
    @Setter
    @Nullable
    private ActionListener onOk;

    public ListDialog(final String message, final JList<?> list) {
        this.message = message;
        this.list = list;
    }

    public void show() {
        // With no active window this is null: the dialog then has no owner and
        // setLocationRelativeTo(null) centres it on the screen.
        final Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        final JDialog dialog = new JDialog(owner, "Select", Dialog.ModalityType.APPLICATION_MODAL);
        // Changes the caller's list, so multiple selection stays set after the dialog closes.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(e -> {
            // Disposing first is harmless because the selection lives in the list, not the dialog.
            dialog.dispose();
            if (onOk != null) {
                // The event source is this ListDialog, not the button.
                onOk.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
            }
        });
        cancelButton.addActionListener(e -> dialog.dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        final JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(message), BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        // Enter anywhere in the dialog acts as OK.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // The dialog is application-modal, so this call returns only after OK, Cancel or the
        // window's close button.
        dialog.setVisible(true);
    }
}
