/*
 * Holds one language's question text, prompt and three slider prompts, each as HTML and plain
 * text, plus a roster column header.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.Data;

import java.io.Serializable;

/** One language's question text. */
@Data
public class TextEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All fields start as empty strings, so a fresh entry, like the one Text.getTextEntry returns
     * for a missing language, reads as blank instead of null.
     */
    private String textHtml = "";
    private String textPlain = "";
    private String promptHtml = "";
    private String promptPlain = "";
    private String sliderMinPromptHtml = "";
    private String sliderMinPromptPlain = "";
    private String sliderMidPromptHtml = "";
    private String sliderMidPromptPlain = "";
    private String sliderMaxPromptHtml = "";
    private String sliderMaxPromptPlain = "";
    private String rosterColumnHeader = "";
}
