package edu.telravel.designer.shared.designerobject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;

/** HTML and plain text of one language; null is kept as "". */
@Getter
@EqualsAndHashCode
@ToString
public class TextPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String html;
    private final String plain;

    public TextPair(final String html, final String plain) {
        this.html = html == null ? "" : html;
        this.plain = plain == null ? "" : plain;
    }
}
