/*
 * A document that upper-cases each inserted string and then applies the inherited character limit,
 * so the limit counts the upper-cased text.
 */
package edu.telravel.designer.client.customComponent.document;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A length-limited document that upper-cases what is inserted.
 */
public class UpperCaseDocument extends LimitCharactersDocument {

    public UpperCaseDocument(final int max) {
        super(max);
    }

    /**
     * Upper-casing happens before the length cut in the superclass. A string whose upper case is
     * longer (German ß becomes SS) therefore uses more of the limit.
     */
    @Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
        // Locale.ROOT gives the same casing in every default locale; Turkish dotless-i rules would
        // otherwise change i. Null is passed on, and the superclass ignores it.
        super.insertString(offset, str == null ? null : str.toUpperCase(Locale.ROOT), attr);
    }
}
