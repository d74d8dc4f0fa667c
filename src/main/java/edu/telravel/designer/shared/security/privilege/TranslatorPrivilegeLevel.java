package edu.telravel.designer.shared.security.privilege;

/** A translate-only user's level on one language, weakest first. */
public enum TranslatorPrivilegeLevel {
    READ, WRITE;

    public boolean isWeakerThan(final TranslatorPrivilegeLevel other) {
        return compareTo(other) < 0;
    }
}
