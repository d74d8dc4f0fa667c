package edu.telravel.designer.shared.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ListUtil {
    private ListUtil() {
    }

    /** The list itself, or a new empty (mutable) list for null. */
    public static <T> List<T> nvlList(final List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /** Index of the first element matching p, -1 when none does. */
    public static <T> int indexOf(final List<T> list, final Predicate<? super T> p) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (p.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The element at i, or null when the list is null or i is out of range. */
    public static <T> T getObjectByIndex(final List<T> list, final int i) {
        return list == null || i < 0 || i >= list.size() ? null : list.get(i);
    }

    /** The string at i, or "" when it is missing or null. */
    public static String getStringByIndex(final List<String> list, final int i) {
        final String s = getObjectByIndex(list, i);
        return s == null ? "" : s;
    }
}
