/*
 * A round folder with no object id, instrument or client, so selecting it shows UserObject's
 * default folder text.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.shared.designerrules.DesignerData;

import lombok.Getter;

/** A round folder under its cohort; its children are instruments. */
public class Round extends UserObject {

    /**
     * Set once in the constructor; the round's own label comes from roundName.
     */
    @Getter
    private final String cohortName;

    public Round(final String roundName, final String cohortName) {
        super(roundName, 0, 0, DesignerData.ROUND, null);
        this.cohortName = cohortName;
    }

    @Override
    public String getImageName() {
        return "round.gif";
    }
}
