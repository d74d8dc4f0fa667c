package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.ReportArgs;

/** Builds report fragments on the server. Each method forwards its call to the server. */
public class ReportClient {

    public String getAltReport(final ReportArgs args) throws ClientProxyException {
        return ServerConnection.call("getAltReport", args);
    }
}
