package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HelpData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int helpId;
    private String helpName;
    /** languageId to text. */
    private Map<Integer, TextPair> helpTextMap = new HashMap<>();

    /** The language's text; an empty pair when there is none. */
    public TextPair getHelpText(final int languageId) {
        return helpTextMap.getOrDefault(languageId, new TextPair("", ""));
    }
}
