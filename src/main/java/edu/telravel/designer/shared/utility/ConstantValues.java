/*
 * Holds a shared line-feed string; the class cannot be instantiated.
 */
package edu.telravel.designer.shared.utility;

public final class ConstantValues {
    public static final String LINEFEED = "\n";

    private ConstantValues() {
    }
}
