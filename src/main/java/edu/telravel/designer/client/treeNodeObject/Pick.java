/*
 * A pick list leaf that fetches its PickData through DesignerDataClient when the node's object is
 * asked for, keyed by the instrument and the pick's id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerrules.DesignerData;

/** A pick list leaf; its object is the PickData in all languages. */
public class Pick extends UserObject {

    /**
     * The pair supplies the label and the pick's id, and the type is fixed at PICK, which also
     * holds for PickRO.
     */
    public Pick(final int instrumentId, final NameValuePair pickNvp, final DesignerDataClient designerDataClient) {
        super(pickNvp, instrumentId, DesignerData.PICK, designerDataClient);
    }

    @Override
    public PickData getDesignerObject() throws ClientException {
        // Requests the object typed as PickData; a ClientException from the client reaches the
        // caller unchanged.
        return designerDataClient.getDesignerObject(instrumentId, id, PickData.class);
    }

    @Override
    public String getImageName() {
        return "pick.gif";
    }
}
