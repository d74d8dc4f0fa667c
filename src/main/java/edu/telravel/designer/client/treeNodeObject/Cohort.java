package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.shared.designerrules.DesignerData;

/** A cohort folder under the root; its children are rounds. */
public class Cohort extends UserObject {

    public Cohort(final String cohortName) {
        super(cohortName, 0, 0, DesignerData.COHORT, null);
    }

    @Override
    public String getImageName() {
        return "cohort.gif";
    }
}
