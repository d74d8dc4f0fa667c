/*
 * Lists the diagnostics of one type and runs a chosen set of them for an instrument and language,
 * each through a single ServerConnection.call.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.enums.DiagnosticsType;

import java.util.List;

/** Lists and runs the diagnostics. Each method forwards its call to the server. */
public class DiagnosticsClient {

    public List<DiagnosticsInfo> getDiagnosticsList(final DiagnosticsType type) throws ClientProxyException {
        return ServerConnection.call("getDiagnosticsList", type);
    }

    public List<List<String>> runAltDiagnostics(final int instrumentId, final int languageId,
            final List<DiagnosticsInfo> selected) throws ClientProxyException {
        // The selected list is serialized into the request, so its elements must be Serializable
        // or the call fails before sending; the answer is cast unchecked to rows of strings.
        return ServerConnection.call("runAltDiagnostics", instrumentId, languageId, selected);
    }
}
