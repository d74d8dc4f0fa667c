/*
 * Fetches name-value lists, question summaries, do-not-translate data and translator comments for
 * an instrument, each through one ServerConnection.call that sends the same method name as the
 * Java method. Arguments go by position in a serialized array with no names, so their order in
 * each call is part of what the server receives. Every int goes out boxed, since call takes Object
 * varargs.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DoNotTranslateData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentFilter;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;

import java.util.List;

/** Reads lists of design objects, in design order. Each method forwards its call to the server. */
public class GroupDataClient {

    public List<NameValuePair> getAltDesignerObjectNvpList(final int instrumentId, final DesignerData folderType,
            final int parentId) throws ClientProxyException {
        // Differs from getDesignerObjectNvpList below only in the method name sent; the three
        // arguments are the same.
        return ServerConnection.call("getAltDesignerObjectNvpList", instrumentId, folderType, parentId);
    }

    public List<NameValuePair> getDesignerObjectNvpList(final int instrumentId, final DesignerData folderType,
            final int parentId) throws ClientProxyException {
        return ServerConnection.call("getDesignerObjectNvpList", instrumentId, folderType, parentId);
    }

    /**
     * The section id travels as a boxed Integer next to the instrument id; the answer is cast
     * unchecked to a list of question summaries.
     */
    public List<QuestionSimpData> getOnScreenQuestions(final int instrumentId,
            final int sectionId) throws ClientProxyException {
        return ServerConnection.call("getOnScreenQuestions", instrumentId, sectionId);
    }

    public List<QuestionSimpData> getInternalQWithDoubleQuoteList(final int instrumentId)
            throws ClientProxyException {
        return ServerConnection.call("getInternalQWithDoubleQuoteList", instrumentId);
    }

    public List<QuestionSimpData> getRosterQuestionList(final int instrumentId,
            final int rosterId) throws ClientProxyException {
        return ServerConnection.call("getRosterQuestionList", instrumentId, rosterId);
    }

    /**
     * Answers one object rather than a list; the unchecked cast means an answer of another type
     * fails with ClassCastException in the caller.
     */
    public DoNotTranslateData getDoNotTranslateData(final int instrumentId) throws ClientProxyException {
        return ServerConnection.call("getDoNotTranslateData", instrumentId);
    }

    /**
     * Takes only the instrument id, unlike getOnScreenQuestions, which also narrows by section.
     */
    public List<NameValuePair> getAltAllOnScreenQuestions(final int instrumentId) throws ClientProxyException {
        return ServerConnection.call("getAltAllOnScreenQuestions", instrumentId);
    }

    /**
     * The filter object is serialized whole into the request along with the object type and id, so
     * it must be Serializable for the call to go out.
     */
    public List<String> getTranslatorCommentFilterList(final int instrumentId, final DesignerData objType,
            final int objId, final CommentFilter filter) throws ClientProxyException {
        return ServerConnection.call("getTranslatorCommentFilterList", instrumentId, objType, objId, filter);
    }

    /**
     * Same object type and id as the filter list call above, but with a CommentFilterOptions
     * object in place of a single CommentFilter, and the answer is the comment records themselves.
     */
    public List<TranslatorCommentData> getTranslatorCommentDataList(final int instrumentId,
            final DesignerData objType, final int objId,
            final CommentFilterOptions options) throws ClientProxyException {
        return ServerConnection.call("getTranslatorCommentDataList", instrumentId, objType, objId, options);
    }
}
