/*
 * Each public method passes a Desktop call and a target string to run, which uses Desktop when the
 * action is supported and otherwise starts xdg-open on the target.
 */
package edu.telravel.designer.client.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/** Opens links, files and mail through java.awt.Desktop where supported, else xdg-open. Reports failures. */
public final class DesktopProxy {

    private DesktopProxy() {
    }

    public static void browse(final String url) {
        run(Desktop.Action.BROWSE, d -> d.browse(new URI(url)), url);
    }

    public static void open(final File file) {
        run(Desktop.Action.OPEN, d -> d.open(file), file.getPath());
    }

    public static void mail(final String mailtoUri) {
        run(Desktop.Action.MAIL, d -> d.mail(new URI(mailtoUri)), mailtoUri);
    }

    private interface DesktopCall {
        void call(Desktop desktop) throws Exception;
    }

    /**
     * A URI syntax error thrown inside the call lambda is also caught here; in the fallback, only
     * a failure to start xdg-open is reported, since the started process is not waited for.
     */
    private static void run(final Desktop.Action action, final DesktopCall call, final String target) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)) {
                call.call(Desktop.getDesktop());
            } else {
                new ProcessBuilder("xdg-open", target).start();
            }
        } catch (Exception ex) {
            GUI.log(ex);
            GUI.notifyUser("Cannot open " + target + "\n" + ex);
        }
    }
}
