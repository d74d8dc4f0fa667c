/*
 * A folder node for an instrument's PickRO objects. It asks the group client for their name-value
 * pairs and turns each pair into a PickRO node that shares this folder's designer client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.PickRO;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class PickROFolder extends UserObject {

    private final GroupDataClient groupDataClient;

    public PickROFolder(final int instrumentId,
                        final DesignerDataClient designerDataClient, 
                        final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.PICKRO_FOLDER, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    public String getImageName() {
        return "pickROFolder.gif";
    }

    public List<PickRO> getChildren() throws ClientException {
        // The PICKRO_FOLDER type selects which objects the client lists.
        List<NameValuePair> pickRONvpList = groupDataClient.getAltDesignerObjectNvpList(instrumentId, DesignerData.PICKRO_FOLDER, 0);
        // A null or empty result returns null rather than an empty list, so callers must check for
        // null.
        if (pickRONvpList != null && !pickRONvpList.isEmpty()) {
            List<PickRO> pickList = new ArrayList<PickRO>();
            for (NameValuePair pickNvp : pickRONvpList) {
                // Exactly one child is added per pair, in the order the client returned them.
                pickList.add(new PickRO(instrumentId, pickNvp, designerDataClient));
            }
            return pickList;
        }
        return null;
    }
}
