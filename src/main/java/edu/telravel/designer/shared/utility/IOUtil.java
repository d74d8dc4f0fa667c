package edu.telravel.designer.shared.utility;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

public final class IOUtil {
    private IOUtil() {
    }

    /** True when the file name ends with "." + ext, ignoring case. */
    public static boolean hasExt(final File f, final String ext) {
        return f != null && hasExt(f.getName(), ext);
    }

    /** The path with "." + ext appended unless it already ends with it. */
    public static String ensureExt(final String path, final String ext) {
        return hasExt(path, ext) ? path : path + "." + ext;
    }

    public static void createParentFolders(final File f) throws IOException {
        final File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
    }

    /** Closes each non-null argument in order, ignoring failures. */
    public static void close(final Closeable... closeables) {
        for (final Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (final IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }

    private static boolean hasExt(final String name, final String ext) {
        return name.toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT));
    }
}
