/*
 * Report kinds that ReportArgs.reportType can name; each constant carries a fixed title in a
 * public final field, which callers read directly without a getter.
 */
package edu.telravel.designer.shared.enums;

/** Report kinds; reportName is the title shown in the dialog and the report header. */
public enum ReportType {
    ALT_FULL_CONTENT_QUEX("Full Content Translation Report"),
    ALT_QUESTION("Question Translation Report"),
    ALT_PICK("Pick Translation Report"),
    ALT_HELP("Help Translation Report"),
    ALT_LITERAL_STRING("Literal String Translation Report"),
    ALT_ROSTER("Roster Translation Report"),
    ALT_UPDATE_QTEXT("Updated Question Text Report"),
    ALT_UPDATE_PICK("Updated Pick Text Report"),
    ALT_COMMENT("Translator Comment Report"),
    /**
     * Differs from ALT_COMMENT here only by its title; the two stay separate kinds for callers to
     * tell apart.
     */
    ALT_ASCII_COMMENT("Translator Comment Report (Text)"),
    DESIGNER_QUEX("Designer Questionnaire Report"),
    FULL_CONTENT_QUEX("Full Content Questionnaire Report"),
    QTEXT_ONLY("Question Text Only Report");

    /**
     * The only state each constant holds; it is set once by the constructor and never changes.
     */
    public final String reportName;

    ReportType(final String reportName) {
        this.reportName = reportName;
    }
}
