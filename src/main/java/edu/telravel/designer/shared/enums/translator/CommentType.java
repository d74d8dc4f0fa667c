/*
 * Where a translator comment points: source, target or reference, each shown by its label.
 */
package edu.telravel.designer.shared.enums.translator;

public enum CommentType {
    SOURCE("Source"),
    TARGET("Target"),
    REFERENCE("Reference");

    private final String label;

    CommentType(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
