/*
 * Signs a user in and fetches the language list and the list of multi-language instruments, each
 * through one ServerConnection.call.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;

import java.util.List;

/** Sign-in and data across instruments. Each method forwards its call to the server. */
public class SuperDataClient {

    public PrivilegeData login(final String userName, final String password) throws ClientProxyException {
        // The name and password go only as call arguments; this method does not call
        // ServerConnection.setUserName, so the name sent with later calls stays whatever was set
        // there.
        return ServerConnection.call("login", userName, password);
    }

    public List<NameValuePair> getLanguageNvpList() throws ClientProxyException {
        // No arguments: the request carries an empty argument array, not null.
        return ServerConnection.call("getLanguageNvpList");
    }

    public List<InstrumentData> getMultiLangInstrumentDataList() throws ClientProxyException {
        return ServerConnection.call("getMultiLangInstrumentDataList");
    }
}
