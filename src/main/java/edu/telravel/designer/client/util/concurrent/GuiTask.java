package edu.telravel.designer.client.util.concurrent;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.concurrent.TaskResult;

import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Work done off the event thread, its result handed back on the event thread. The message that
 * done returns is shown against the parent unless it is NO_MESSAGE.
 */
public abstract class GuiTask<T> {

    protected static final TaskMessage NO_MESSAGE = new TaskMessage("", JOptionPane.PLAIN_MESSAGE, "");

    /** Runs on a worker thread. */
    protected abstract T doInBackground() throws Exception;

    /** Runs on the event thread; by default reports a failure. */
    protected TaskMessage done(final TaskResult<T> result) {
        return result.success() ? NO_MESSAGE : new TaskMessage(result.exception());
    }

    /** Runs the task; with showWait the PleaseWait window is shown while it runs. */
    public static <T> void issueTask(@Nullable final Component parent, final boolean showWait, final GuiTask<T> task) {
        if (showWait) {
            PleaseWait.show(parent);
        }
        new SwingWorker<T, Void>() {
            @Override
            protected T doInBackground() throws Exception {
                return task.doInBackground();
            }

            @Override
            protected void done() {
                TaskResult<T> result;
                try {
                    result = TaskResult.ok(get());
                } catch (ExecutionException ex) {
                    GUI.log(ex.getCause());
                    result = TaskResult.failed(ex.getCause());
                } catch (InterruptedException ex) {
                    result = TaskResult.failed(ex);
                }
                if (showWait) {
                    PleaseWait.hide();
                }
                TaskMessage message;
                try {
                    message = task.done(result);
                } catch (RuntimeException ex) {
                    GUI.log(ex);
                    message = new TaskMessage(ex);
                }
                if (message != NO_MESSAGE) {
                    message.show(parent);
                }
            }
        }.execute();
    }

    /** Runs the callable; a non-null result is shown to the user as a message. */
    public static void issueTask(@Nullable final Component parent, final boolean showWait, final Callable<String> task) {
        issueTask(parent, showWait, new GuiTask<String>() {
            @Override
            protected String doInBackground() throws Exception {
                return task.call();
            }

            @Override
            protected TaskMessage done(final TaskResult<String> result) {
                if (!result.success() || result.value() == null) {
                    return super.done(result);
                }
                return new TaskMessage(result.value(), JOptionPane.INFORMATION_MESSAGE, "Message");
            }
        });
    }
}
