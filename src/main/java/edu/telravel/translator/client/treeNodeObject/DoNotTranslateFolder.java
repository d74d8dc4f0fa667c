/*
 * A do-not-translate folder node in the instrument tree. Its only child is the literal-string
 * folder for the same instrument and group client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.Collections;
import java.util.List;

public class DoNotTranslateFolder extends UserObject {
   
    private final GroupDataClient groupDataClient;

    public DoNotTranslateFolder(final int instrumentId, final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.DO_NOT_TRANSLATE, null);
        this.groupDataClient = groupDataClient;
    }

    public String getImageName() {
        return "helpFolder.gif";
    }

    /**
     * Builds a new one-element list on every call. The list is immutable, so callers cannot add to
     * it.
     */
    public List<DNTLiteralStringFolder> getChildren() {
        return Collections.singletonList(new DNTLiteralStringFolder(instrumentId, groupDataClient));
    }
}
