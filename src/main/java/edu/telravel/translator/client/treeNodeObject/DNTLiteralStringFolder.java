/*
 * A do-not-translate tree node with a fixed label. It fetches that instrument's do-not-translate
 * data through the group client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.DoNotTranslateData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class DNTLiteralStringFolder extends UserObject {
    
    private final GroupDataClient groupDataClient;
    
    public DNTLiteralStringFolder(final int instrumentId, final GroupDataClient groupDataClient) {
        // The parent gets a null data client because this node loads its data through
        // groupDataClient instead.
        super("Literal String (Do Not Translate)", instrumentId, DesignerData.DNT_LITERAL_STRING, null);
        this.groupDataClient = groupDataClient;
    }

    public String getImageName() {
        return "helpFolder.gif";
    }

    /**
     * Looks up the data by instrument id alone and returns it as DoNotTranslateData.
     */
    @Override
    public DoNotTranslateData getDesignerObject() throws ClientException {
        return groupDataClient.getDoNotTranslateData(instrumentId);
    }
}
