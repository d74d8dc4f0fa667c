/*
 * Holds one instrument's id, names, cohort, round, description HTML and languages; Lombok
 * generates the accessors and content equality.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int instrumentId;
    private String instrumentName;
    private String cohortName;
    private String roundName;
    /** Description HTML, may be null. */
    private String instrumentHtml;
    /**
     * Starts as an empty language list, so getLanguageIdList works before any language is set.
     */
    private LanguageData languageData = new LanguageData();
}
