package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SectionData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int sectionId;
    private String sectionName;
    /** languageId to text. */
    private Map<Integer, TextPair> sectionTextMap = new HashMap<>();

    /** The language's text; an empty pair when there is none. */
    public TextPair getSectionText(final int languageId) {
        return sectionTextMap.getOrDefault(languageId, new TextPair("", ""));
    }
}
