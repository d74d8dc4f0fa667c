/*
 * A folder node for an instrument's picks. It asks the group client for their name-value pairs and
 * turns each pair into a Pick node that shares this folder's designer client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.Pick;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class PickFolder extends UserObject {
    
    private final GroupDataClient groupDataClient;

    public PickFolder(final int instrumentId, 
                      final DesignerDataClient designerDataClient, 
                      final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.PICK_FOLDER, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    public String getImageName() {
        return "pickFolder.gif";
    }    

    public List<Pick> getChildren() throws ClientException {
        // The folder's own type, PICK_FOLDER, is what selects which objects the client lists.
        List<NameValuePair> pickNvpList = groupDataClient.getAltDesignerObjectNvpList(instrumentId, DesignerData.PICK_FOLDER, 0);
        // A null or empty result returns null rather than an empty list, so callers must check for
        // null.
        if (pickNvpList != null && !pickNvpList.isEmpty()) {
            // Sized to the pair count because exactly one node is added per pair.
            List<Pick> userObjectList = new ArrayList<>(pickNvpList.size());
            for (NameValuePair pickNvp : pickNvpList) {
                userObjectList.add(new Pick(instrumentId, pickNvp, designerDataClient));
            }
            return userObjectList;
        }
        return null;
    }
}
