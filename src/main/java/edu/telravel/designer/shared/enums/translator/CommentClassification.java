package edu.telravel.designer.shared.enums.translator;

import java.util.List;

public enum CommentClassification {
    EMPTY(""),
    ERROR("Error"),
    SUGGESTION("Suggestion"),
    QUERY("Query"),
    INFORMATION("Information"),
    APPROVED("Approved");

    /** What a user may pick for a new comment (EMPTY and APPROVED are set by the program). */
    public static final List<CommentClassification> DEFAULT_SELECTABLE_VALUES =
            List.of(ERROR, SUGGESTION, QUERY, INFORMATION);

    private final String label;

    CommentClassification(final String label) {
        this.label = label;
    }

    /** The values a comment list can be filtered by. */
    public static List<CommentClassification> getDefaultValues() {
        return List.of(ERROR, SUGGESTION, QUERY, INFORMATION, APPROVED);
    }

    @Override
    public String toString() {
        return label;
    }
}
