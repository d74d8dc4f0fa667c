/*
 * A static helper that tells whether a question has media of a given kind for one language; the
 * private constructor keeps the class from being instantiated.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;

import java.util.Map;

public final class DesignerObjectUtil {
    private DesignerObjectUtil() {
    }

    /** True when q has at least one media item of mediaType (AUDIO, IMAGE or VIDEO) for the language. */
    public static boolean quexHasMedia(final QuestionData q, final DesignerData mediaType, final int languageId) {
        // A null question, or a question without a media link, counts as having no media.
        final QuestionMediaLink link = q == null ? null : q.getQuestionMediaLink();
        if (link == null) {
            return false;
        }
        final Map<Integer, MediaDataListWrapper> map = switch (mediaType) {
            case AUDIO -> link.getAudioDataMap();
            case IMAGE -> link.getImageDataMap();
            case VIDEO -> link.getVideoDataMap();
            // Any other DesignerData kind yields no map, so the result is false instead of an
            // exception.
            default -> null;
        };
        final MediaDataListWrapper w = map == null ? null : map.get(languageId);
        // A present entry with an empty list still counts as no media; for example, languageId 2
        // mapped to a wrapper with an empty list gives false.
        return w != null && !w.getMediaDataList().isEmpty();
    }
}
