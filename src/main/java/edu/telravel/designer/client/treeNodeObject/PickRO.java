/*
 * A pick leaf that differs from Pick only in its icon; it inherits both the data loading and the
 * PICK type.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.NameValuePair;

/** A read-only pick list leaf (under PickROFolder). */
public class PickRO extends Pick {

    public PickRO(final int instrumentId, final NameValuePair pickNvp, final DesignerDataClient designerDataClient) {
        super(instrumentId, pickNvp, designerDataClient);
    }

    @Override
    public String getImageName() {
        return "pickRO.gif";
    }
}
