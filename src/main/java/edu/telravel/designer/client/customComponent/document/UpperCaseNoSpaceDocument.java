/*
 * A document that removes every whitespace run from an insert, then upper-cases it and cuts it to
 * the limit through its superclasses.
 */
package edu.telravel.designer.client.customComponent.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * An upper-case, length-limited document that drops all whitespace.
 */
public class UpperCaseNoSpaceDocument extends UpperCaseDocument {

    public UpperCaseNoSpaceDocument(final int max) {
        super(max);
    }

    @Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
        // The removal runs before the limit. For example, pasting "ab cd" with max 3 becomes
        // "abcd", then "ABCD", then "ABC".
        super.insertString(offset, str == null ? null : str.replaceAll("\\s+", ""), attr);
    }
}
