/*
 * A named pick set: its id, its name and its answer choices in list order, all compared by content
 * through Lombok equals.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PickData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int pickId;
    private String pickName;
    private List<PickRecord> pickRecordList = new ArrayList<>();
}
