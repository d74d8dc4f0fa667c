package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** Design details of a question: its save symbol and picks (each may be null). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionDesignData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String saveSymbolName;
    private PickData pickData;
    private PickData matrixPickData;
}
