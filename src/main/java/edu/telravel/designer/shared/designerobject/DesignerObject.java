package edu.telravel.designer.shared.designerobject;

import java.io.Serializable;
import java.util.Objects;

/** Any object the designer tree or a panel shows; all implementations compare by content (equals). */
public interface DesignerObject extends Serializable {

    /** Null-safe content comparison: null equals only null. */
    static boolean contentEquals(final DesignerObject a, final DesignerObject b) {
        return Objects.equals(a, b);
    }
}
