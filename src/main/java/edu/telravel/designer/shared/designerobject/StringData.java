package edu.telravel.designer.shared.designerobject;

import lombok.Data;

/** Wraps a string (HTML) for display; shows as that string. */
@Data
public class StringData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private final String html;

    @Override
    public String toString() {
        return html;
    }
}
