/*
 * Deletes translations across a whole instrument in one server call that returns nothing.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.util.List;

/** Instrument-wide translation settings. Each method forwards its call to the server. */
public class GlobalSettingsClient {

    public void globalDeleteTranslation(final int instrumentId, final boolean allLanguages,
            final NameValuePair altLanguage, final List<Integer> qNums) throws ClientProxyException {
        // The answer is read and dropped; a failed call still surfaces as ClientProxyException.
        ServerConnection.call("globalDeleteTranslation", instrumentId, allLanguages, altLanguage, qNums);
    }
}
