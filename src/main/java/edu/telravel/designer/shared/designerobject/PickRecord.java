package edu.telravel.designer.shared.designerobject;

import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** One answer choice; the maps are keyed by languageId. */
@Data
public class PickRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pickValue;
    private Map<Integer, TextPair> pickTextMap = new HashMap<>();
    private Map<Integer, MediaData> audioDataMap = new HashMap<>();
    private Map<Integer, MediaData> imageDataMap = new HashMap<>();
    private Map<Integer, MediaData> videoDataMap = new HashMap<>();

    /** The language's text; an empty pair when there is none. */
    public TextPair getPickText(final int languageId) {
        return pickTextMap.getOrDefault(languageId, new TextPair("", ""));
    }
}
