/*
 * Question kinds, each with a display label and a flag saying whether its panel shows a prompt;
 * toString gives the label.
 */
package edu.telravel.designer.shared.designerrules;

import java.util.List;

public enum QuestionType {
    SELECT_ONE("Select One", true),
    SELECT_ALL("Select All", true),
    MATRIX("Matrix", false),
    SLIDER("Slider", true),
    TEXT("Text", true),
    NUMERIC("Numeric", true),
    DATE("Date", true),
    TIME("Time", true),
    INTERNAL_FUNCTION("Internal Function", false);

    /** Types offered in the question search. */
    public static final List<QuestionType> SEARCHABLE_TYPES = List.of(values());

    private final String label;
    /**
     * False only for MATRIX and INTERNAL_FUNCTION, per the declarations above.
     */
    private final boolean prompt;

    QuestionType(final String label, final boolean prompt) {
        this.label = label;
        this.prompt = prompt;
    }

    /** True for on-screen types whose panel shows a prompt. */
    public boolean mayHavePrompt() {
        return prompt;
    }

    @Override
    public String toString() {
        return label;
    }
}
