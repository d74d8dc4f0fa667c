/*
 * A lightweight question record without text, design or media, suited to lists and search results;
 * toString returns qName, so a question whose name was never set shows as null.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.QuestionType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A question's identity and place; sectionId is 0 for roster questions, rosterId 0 otherwise. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionSimpData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int qNum;
    private String qName;
    private QuestionType qType;
    private int sectionId;
    private int rosterId;
    private boolean rosterQuestionFlag;

    @Override
    public String toString() {
        return qName;
    }
}
