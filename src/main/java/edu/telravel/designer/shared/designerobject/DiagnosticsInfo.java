/*
 * Holds one diagnostic check (id, kind, description) as a serializable Lombok data class; toString
 * returns only the description, so a list of checks shows readable text.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.DiagnosticsType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** One diagnostic check; shows as its description. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DiagnosticsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int diagnosticId;
    private DiagnosticsType diagnosticsType;
    private String diagnosticDescription;

    @Override
    public String toString() {
        // Returns null when the description was never set, because the no-arg constructor leaves
        // it unset.
        return diagnosticDescription;
    }
}
