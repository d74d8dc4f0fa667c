/*
 * Sends translated section names, help, pick text and media, question text and media, and edited
 * translator comments to the server, one ServerConnection.call per method. None returns a value:
 * each answer is deserialized and dropped, and a failure shows only as a thrown
 * ClientProxyException. Three methods also send the original object next to the new text.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;

import java.util.List;

/** Writes translations and comments. Each method forwards its call to the server. */
public class UpdateDataClient {

    public void updateTranslatorComment(final int commentId,
            final TranslatorCommentData comment) throws ClientProxyException {
        // The comment id is sent as its own argument ahead of the comment object.
        ServerConnection.call("updateTranslatorComment", commentId, comment);
    }

    public void updateAltSectionName(final int instrumentId, final int languageId, final TextPair newText,
            final SectionData orig) throws ClientProxyException {
        // The new text pair and the original section object both travel serialized, in that order,
        // after the two ids.
        ServerConnection.call("updateAltSectionName", instrumentId, languageId, newText, orig);
    }

    public void updateAltHelp(final int instrumentId, final int languageId, final TextPair helpText,
            final HelpData orig) throws ClientProxyException {
        // Same layout as updateAltSectionName: the two ids, then the new text, then the original
        // help object.
        ServerConnection.call("updateAltHelp", instrumentId, languageId, helpText, orig);
    }

    public void updateAltPick(final int instrumentId, final int pickId, final String pickName,
            final int languageId, final boolean textFlag, final boolean mediaFlag, final List<String> htmlList,
            final List<String> plainList, final List<MediaData> audioList, final List<MediaData> imageList,
            final List<MediaData> videoList) throws ClientProxyException {
        // Eleven arguments go by position: textFlag and mediaFlag sit between languageId and the
        // lists, and the five lists keep the order html, plain, audio, image, video. Swapping two
        // lists of the same type still compiles, so that order has to be kept by hand.
        ServerConnection.call("updateAltPick", instrumentId, pickId, pickName, languageId, textFlag, mediaFlag,
                htmlList, plainList, audioList, imageList, videoList);
    }

    public void updateAltQTextMedia(final int instrumentId, final int languageId, final TextEntry entry,
            final boolean textFlag, final boolean mediaFlag, final QuestionData orig,
            final QuestionMediaLink link) throws ClientProxyException {
        // Seven arguments in parameter order, with link after orig; every object here must be
        // Serializable, or the call fails before anything is sent.
        ServerConnection.call("updateAltQTextMedia", instrumentId, languageId, entry, textFlag, mediaFlag, orig,
                link);
    }
}
