package edu.telravel.designer.shared.concurrent;

/** Wraps a failure inside a background task so the GUI task can report it. */
public class TaskException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskException(final Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
