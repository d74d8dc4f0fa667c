/*
 * An immutable filter for translator comments: the constructors normalise their input, and matches
 * tests one TranslatorCommentData against every set field, AND-ing the field tests together. The
 * single-category constructor delegates to the list constructor, so both share the same
 * normalisation.
 */
package edu.telravel.designer.shared.enums.translator;

import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import lombok.Getter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Filter for translator comments; a null or empty field means "no filter" for it. */
@Getter
public class CommentFilterOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private final CommentClassification classification;
    /**
     * Never null: the constructor turns null into an empty list and copies any given list, so
     * later changes to the caller's list do not affect the filter.
     */
    private final ArrayList<InterventionCategory> interventionCategoryList;
    private final Integer languageId;
    private final CommentType commentType;
    private final String userName;

    public CommentFilterOptions(final CommentClassification classification, final InterventionCategory category,
            final Integer languageId, final CommentType commentType, final String userName) {
        // A null category becomes a null list, which the other constructor turns into an empty
        // list, meaning any category.
        this(classification, category == null ? null : Collections.singletonList(category), languageId,
                commentType, userName);
    }

    public CommentFilterOptions(final CommentClassification classification,
            final List<InterventionCategory> categories, final Integer languageId, final CommentType commentType,
            final String userName) {
        // EMPTY is treated like null and filters nothing; for example, a filter built with EMPTY
        // matches comments of every classification.
        this.classification = classification == CommentClassification.EMPTY ? null : classification;
        this.interventionCategoryList = categories == null ? new ArrayList<>() : new ArrayList<>(categories);
        this.languageId = languageId;
        this.commentType = commentType;
        this.userName = userName;
    }

    /** True when the comment passes every set filter (any one of the chosen categories suffices). */
    public boolean matches(final TranslatorCommentData c) {
        // For example, categories [GRAMMAR, STYLE] match a comment tagged [STYLE]. languageId is
        // unboxed only after its null check, to compare with altLangId. A blank userName acts like
        // null, while a set one must equal the username exactly, case included.
        return (classification == null || classification == c.getClassification())
                && (interventionCategoryList.isEmpty()
                    || interventionCategoryList.stream().anyMatch(c.getInterventionCategoryList()::contains))
                && (languageId == null || languageId == c.getAltLangId())
                && (commentType == null || commentType == c.getCommentType())
                && (userName == null || userName.isBlank() || userName.equals(c.getUsername()));
    }
}
