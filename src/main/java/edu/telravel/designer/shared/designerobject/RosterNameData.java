/*
 * Pairs a roster id with its name for display in trees and lists; Lombok equals compares both
 * fields.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A roster; shows as its name. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RosterNameData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int rosterId;
    private String rosterName;

    @Override
    public String toString() {
        return rosterName;
    }
}
