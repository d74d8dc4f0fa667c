/*
 * Runs text, pick, help and on-screen searches from a SearchParams object, and looks up users and
 * questions by symbol name, pick id or foreign key, each through one ServerConnection.call. The
 * first five methods send only the params object, so every search setting travels inside that one
 * serialized object; the rest send their ids and names directly.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;

import java.util.List;

/** Searches on the server. Each method forwards its call to the server. */
public class SearchClient {

    /**
     * Four searches share this shape and differ only in the method name sent.
     */
    public List<NameValuePair> searchAltLiteralString(final SearchParams params) throws ClientProxyException {
        return ServerConnection.call("searchAltLiteralString", params);
    }

    public List<NameValuePair> searchAltPick(final SearchParams params) throws ClientProxyException {
        return ServerConnection.call("searchAltPick", params);
    }

    public List<NameValuePair> searchAltHelp(final SearchParams params) throws ClientProxyException {
        return ServerConnection.call("searchAltHelp", params);
    }

    public List<NameValuePair> searchAltOnScreenQuestionString(final SearchParams params)
            throws ClientProxyException {
        return ServerConnection.call("searchAltOnScreenQuestionString", params);
    }

    /**
     * Same params as the searches above, but the answer is cast to rows of strings instead of
     * name-value pairs.
     */
    public List<List<String>> searchUpdate(final SearchParams params) throws ClientProxyException {
        return ServerConnection.call("searchUpdate", params);
    }

    public List<String> getUserList(final int instrumentId) throws ClientProxyException {
        return ServerConnection.call("getUserList", instrumentId);
    }

    /**
     * The symbol name is sent as given; a null goes out as a null entry in the argument array.
     */
    public List<QuestionSimpData> getQuexSimpDataListBySymbolName(final int instrumentId,
            final String symbolName) throws ClientProxyException {
        return ServerConnection.call("getQuexSimpDataListBySymbolName", instrumentId, symbolName);
    }

    /**
     * Takes a bare pick id, while searchAltPick above takes a whole SearchParams; the two calls
     * share no arguments.
     */
    public List<NameValuePair> searchQuexListByPickId(final int instrumentId,
            final int pickId) throws ClientProxyException {
        return ServerConnection.call("searchQuexListByPickId", instrumentId, pickId);
    }

    /**
     * The DesignerData value is sent next to the id, so the server receives the pair rather than
     * the id alone.
     */
    public List<NameValuePair> searchQuexListByForeignKey(final int instrumentId, final DesignerData fkType,
            final int fkId) throws ClientProxyException {
        return ServerConnection.call("searchQuexListByForeignKey", instrumentId, fkType, fkId);
    }
}
