package edu.telravel.designer.shared.concurrent;

/** Outcome of a background task: its value on success, or the failure. */
public record TaskResult<T>(boolean success, T value, Throwable exception) {

    public static <T> TaskResult<T> ok(final T value) {
        return new TaskResult<>(true, value, null);
    }

    public static <T> TaskResult<T> failed(final Throwable exception) {
        return new TaskResult<>(false, null, exception);
    }
}
