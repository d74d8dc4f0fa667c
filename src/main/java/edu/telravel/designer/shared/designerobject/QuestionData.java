package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.QuestionType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A question with its text, design and media (each of those may be null). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int qNum;
    private String qName;
    private QuestionType qType;
    private boolean rosterQuestionFlag;
    private Text text;
    private QuestionDesignData qDesignData;
    private QuestionMediaLink questionMediaLink;
}
