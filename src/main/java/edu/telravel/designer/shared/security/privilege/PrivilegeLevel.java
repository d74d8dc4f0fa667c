package edu.telravel.designer.shared.security.privilege;

/** A user's level on one instrument, weakest first. */
public enum PrivilegeLevel {
    READ_ONLY, TRANSLATE_ONLY, FULL, SYSTEM_SUPER;

    public boolean isAtLeast(final PrivilegeLevel other) {
        return compareTo(other) >= 0;
    }
}
