package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;

import java.util.List;

/** Deletes data on the server. Each method forwards its call to the server. */
public class DeleteClient {

    public void deleteTranslatorComments(final int instrumentId,
            final List<Integer> commentIds) throws ClientProxyException {
        ServerConnection.call("deleteTranslatorComments", instrumentId, commentIds);
    }
}
