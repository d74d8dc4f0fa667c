/*
 * The Helps folder node of one instrument: asking for its children fetches the instrument's help
 * name-id pairs and wraps each pair as a Help leaf that shares the folder's instrument and
 * designer client.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

/** The folder of an instrument's helps. */
public class HelpFolder extends UserObject {

    /**
     * Used only to list the folder's content; loading each help's data goes through
     * designerDataClient.
     */
    private final GroupDataClient groupDataClient;

    public HelpFolder(final int instrumentId, final DesignerDataClient designerDataClient,
                      final GroupDataClient groupDataClient) {
        // The folder constructor labels the node "Helps" and gives it id 0.
        super(instrumentId, DesignerData.HELP_FOLDER, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    /** Null when the instrument has no helps. */
    @Override
    public List<Help> getChildren() throws ClientException {
        final List<NameValuePair> helpNvpList = groupDataClient.getAltDesignerObjectNvpList(instrumentId,
                DesignerData.HELP_FOLDER, 0);
        // An empty list is also turned into null, so callers see one value for a folder with
        // nothing in the database.
        if (helpNvpList == null || helpNvpList.isEmpty()) {
            return null;
        }
        return helpNvpList.stream().map(nvp -> new Help(instrumentId, nvp, designerDataClient)).collect(Collectors.toList());
    }

    @Override
    public String getImageName() {
        return "helpFolder.gif";
    }
}
