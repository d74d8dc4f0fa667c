/*
 * Replaces null values with an empty string, with a caller's default, or with a freshly
 * constructed instance.
 */
package edu.telravel.designer.shared.utility;

/** Null-value replacements. */
public final class NVL {
    private NVL() {
    }

    public static String nvl(final String s) {
        return s == null ? "" : s;
    }

    public static <T> T nvl(final T value, final T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** The value, or a new instance from type's public no-arg constructor when it is null. */
    public static <T> T nvl(final T value, final Class<T> type) {
        if (value != null) {
            return value;
        }
        try {
            // The type needs a public no-argument constructor. A missing constructor, an abstract
            // type or a constructor that throws all come back as IllegalArgumentException naming
            // the type.
            return type.getConstructor().newInstance();
        } catch (final ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), ex);
        }
    }

    public static String nvlObj(final Object o) {
        // Also turns a toString() that returns null into an empty string.
        return o == null ? "" : nvl(o.toString());
    }

    public static String nvlTrim(final Object o) {
        // Trims only after null replacement, so a null argument gives an empty string.
        return nvlObj(o).trim();
    }
}
