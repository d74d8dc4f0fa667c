package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** A do-not-translate question: name, question number and how many alternate languages translate it. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DoNotTranslateRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int value;
    private int num;

    @Override
    public String toString() {
        return name;
    }
}
