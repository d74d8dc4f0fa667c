/*
 * Lists each node and object kind the designer tells apart, each with a display label and an
 * upper-level flag; toString returns the label, so UI lists show readable names.
 */
package edu.telravel.designer.shared.designerrules;

/** Kinds of tree nodes, designer objects, tables and media. */
public enum DesignerData {
    ROOT("Root", true),
    COHORT("Cohort", true),
    ROUND("Round", true),
    INSTRUMENT("Instrument", true),
    SECTION_FOLDER("Sections", true),
    SECTION("Section", false),
    QUESTION("Question", false),
    ROSTER_FOLDER("Rosters", true),
    ROSTER("Roster", true),
    ROSTER_QUESTION("Roster Question", false),
    PICK_FOLDER("Picks", true),
    PICKRO_FOLDER("Read-only Picks", true),
    PICK("Pick", false),
    HELP_FOLDER("Helps", true),
    HELP("Help", false),
    LITERAL_STRING_FOLDER("Literal Strings", true),
    LITERAL_STRING("Literal String", false),
    SYMBOL_FOLDER("Symbols", true),
    DO_NOT_TRANSLATE("Do Not Translate", true),
    DNT_LITERAL_STRING("Do Not Translate Literal Strings", false),
    DOCUMENTATION("Documentation", false),
    QUESTION_TEXT("Question Text", false),
    RANGE("Range", false),
    UPDATE("Update", false),
    TRANSLATOR_COMMENT("Translator Comment", false),
    /**
     * AUDIO, IMAGE and VIDEO are the three kinds DesignerObjectUtil.quexHasMedia maps to a
     * question's media maps.
     */
    AUDIO("Audio", false),
    IMAGE("Image", false),
    VIDEO("Video", false);

    private final String label;
    /**
     * Fixed per constant in the declarations above; for example, ROSTER is upper-level while
     * SECTION and QUESTION are not.
     */
    private final boolean upperLevel;

    DesignerData(final String label, final boolean upperLevel) {
        this.label = label;
        this.upperLevel = upperLevel;
    }

    /** True for grouping nodes whose panel shows no language-dependent text (no reload on a language change). */
    public boolean isUpperLevel() {
        return upperLevel;
    }

    @Override
    public String toString() {
        return label;
    }
}
