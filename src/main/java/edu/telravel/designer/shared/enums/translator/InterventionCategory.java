/*
 * Categories a translator comment may be tagged with, each shown by its label; the helpers give
 * either the full list or the list allowed for a classification.
 */
package edu.telravel.designer.shared.enums.translator;

import java.util.List;

public enum InterventionCategory {
    ACCURACY("Accuracy"),
    TERMINOLOGY("Terminology"),
    GRAMMAR("Grammar"),
    STYLE("Style"),
    CULTURAL_ADAPTATION("Cultural adaptation"),
    FORMATTING("Formatting"),
    OTHER("Other");

    private final String label;

    InterventionCategory(final String label) {
        this.label = label;
    }

    /**
     * All constants in declaration order, as an unmodifiable list.
     */
    public static List<InterventionCategory> getDefaultValues() {
        return List.of(values());
    }

    /** Categories offered for a classification; an approval carries none. */
    public static List<InterventionCategory> getInterventionCategoriesForCommentClassification(
            final CommentClassification classification) {
        // Only APPROVED gets an empty list; every other classification, EMPTY and null included,
        // gets all categories.
        return classification == CommentClassification.APPROVED ? List.of() : getDefaultValues();
    }

    @Override
    public String toString() {
        return label;
    }
}
