package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.shared.designerrules.DesignerData;

/** The root of the tree; its children (cohorts) come from MainTree.refreshTree. */
public class DesignerRoot extends UserObject {

    public DesignerRoot(final String name) {
        super(name, 0, 0, DesignerData.ROOT, null);
    }

    @Override
    public String getImageName() {
        return "root.gif";
    }
}
