package edu.telravel.designer.shared.designerobject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** A display name with an id; equal by (name, value); shows as its name. */
@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public final class NameValuePair implements DesignerObject {
    private static final long serialVersionUID = 1L;

    /** "Not set": blank name, id 0. */
    public static final NameValuePair EMPTY = new NameValuePair("", 0);

    private final String name;
    private final int value;

    public boolean contentEquals(final NameValuePair other) {
        return equals(other);
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
