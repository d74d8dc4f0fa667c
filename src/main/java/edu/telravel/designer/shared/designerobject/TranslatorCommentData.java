/*
 * Records one translator comment: the instrument, the object kind and id it concerns, the
 * alternate language, the author and the time, plus its type, classification and categories;
 * CommentFilterOptions.matches tests these fields.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A translator comment on one designer object in one alternate language. */
@Data
public class TranslatorCommentData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int commentId;
    private int instrumentId;
    private DesignerData designerObjectType;
    private int designerObjectId;
    /**
     * Compared with CommentFilterOptions.languageId when comments are filtered by language.
     */
    private int altLangId;
    private String comment;
    private String username;
    private CommentType commentType;
    private CommentClassification classification;
    /**
     * Starts empty; a filter that names categories matches only if this list shares at least one
     * of them.
     */
    private List<InterventionCategory> interventionCategoryList = new ArrayList<>();
    /** Epoch milliseconds. */
    private long timestamp;
}
