package edu.telravel.designer.shared.designerobject;

import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/** A question's media per language (languageId keys). */
@Data
public class QuestionMediaLink implements DesignerObject, Cloneable {
    private static final long serialVersionUID = 1L;

    private Map<Integer, MediaDataListWrapper> audioDataMap = new HashMap<>();
    private Map<Integer, MediaDataListWrapper> imageDataMap = new HashMap<>();
    private Map<Integer, MediaDataListWrapper> videoDataMap = new HashMap<>();

    /** A deep copy: maps and lists are new, so editing the copy leaves this one unchanged. */
    @Override
    public QuestionMediaLink clone() {
        final QuestionMediaLink c = new QuestionMediaLink();
        copy(audioDataMap, c.audioDataMap);
        copy(imageDataMap, c.imageDataMap);
        copy(videoDataMap, c.videoDataMap);
        return c;
    }

    private static void copy(final Map<Integer, MediaDataListWrapper> from, final Map<Integer, MediaDataListWrapper> to) {
        from.forEach((k, w) -> to.put(k, w == null ? null
                : new MediaDataListWrapper(new java.util.ArrayList<>(w.getMediaDataList()))));
    }
}
