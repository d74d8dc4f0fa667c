package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;

/** Inserts data on the server. Each method forwards its call to the server. */
public class InsertDataClient {

    public void insertTranslatorComment(final TranslatorCommentData comment) throws ClientProxyException {
        ServerConnection.call("insertTranslatorComment", comment);
    }
}
