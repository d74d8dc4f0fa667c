/*
 * A help leaf whose HelpData is fetched through DesignerDataClient only when the node's object is
 * asked for.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

/** A help text leaf under HelpFolder. */
public class Help extends UserObject {

    /**
     * The pair's name becomes the label and its value the help's id, as the UserObject constructor
     * unpacks it.
     */
    public Help(final int instrumentId, final NameValuePair helpNvp, final DesignerDataClient designerDataClient) {
        super(helpNvp, instrumentId, DesignerData.HELP, designerDataClient);
    }

    @Override
    public HelpData getDesignerObject() throws ClientException {
        // Asks the client for the object with this instrument and id, typed as HelpData.
        return designerDataClient.getDesignerObject(instrumentId, id, HelpData.class);
    }

    @Override
    public String getImageName() {
        return "help.gif";
    }
}
