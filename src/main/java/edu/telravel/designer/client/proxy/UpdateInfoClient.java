package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerrules.DesignerData;

/** Reads when texts were last updated. Each method forwards its call to the server. */
public class UpdateInfoClient {

    public String getTextUpdateInfoString(final int instrumentId, final int languageId, final DesignerData kind,
            final int qNum) throws ClientProxyException {
        return ServerConnection.call("getTextUpdateInfoString", instrumentId, languageId, kind, qNum);
    }
}
