/*
 * Fetches one design object, either by instrument alone or by instrument and id, and looks up an
 * object's id by its name, each through a single ServerConnection.call.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerrules.DesignerData;

/** Reads single design objects. Each method forwards its call to the server. */
public class DesignerDataClient {

    public <T extends DesignerObject> T getDesignerObject(final int instrumentId,
            final Class<T> type) throws ClientProxyException {
        // The Class object is serialized with the other arguments; the answer is cast to T without
        // a check, so a mismatch shows up as ClassCastException in the caller.
        return ServerConnection.call("getDesignerObject", instrumentId, type);
    }

    public <T extends DesignerObject> T getDesignerObject(final int instrumentId, final int id,
            final Class<T> type) throws ClientProxyException {
        // Sends the same method name as the overload above; only the three-entry argument array
        // differs.
        return ServerConnection.call("getDesignerObject", instrumentId, id, type);
    }

    public int getIdByName(final int instrumentId, final DesignerData type,
            final String name) throws ClientProxyException {
        // T is inferred as Integer and unboxed on return, so a null answer throws
        // NullPointerException here.
        return ServerConnection.call("getIdByName", instrumentId, type, name);
    }
}
