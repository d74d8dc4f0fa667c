package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

/** A question's text in each language (languageId keys). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Text implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private Map<Integer, TextEntry> textEntryMap = new HashMap<>();

    /** The language's entry; an empty entry when there is none. */
    public TextEntry getTextEntry(final int languageId) {
        final TextEntry e = textEntryMap.get(languageId);
        return e == null ? new TextEntry() : e;
    }

    public TextEntry getTextEntry(final NameValuePair language) {
        return getTextEntry(language.getValue());
    }
}
