package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;

/** Reads case settings of an instrument. Each method forwards its call to the server. */
public class CaseDataClient {

    public String getInstrumentModePassword(final int instrumentId, final String mode,
            final boolean create) throws ClientProxyException {
        return ServerConnection.call("getInstrumentModePassword", instrumentId, mode, create);
    }
}
