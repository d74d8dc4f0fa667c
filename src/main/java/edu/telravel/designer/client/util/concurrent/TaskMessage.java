package edu.telravel.designer.client.util.concurrent;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;

/** A message a GuiTask shows when it is done. */
@RequiredArgsConstructor
public class TaskMessage {

    private final String message;
    private final int messageType;
    private final String title;

    /** The failure, shown as an error. */
    public TaskMessage(final Throwable ex) {
        this(String.valueOf(ex), JOptionPane.ERROR_MESSAGE, "Error");
    }

    void show(@Nullable final Component parent) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
