package edu.telravel.designer.client.customComponent.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document holding at most max characters; an insert beyond that is cut off.
 */
public class LimitCharactersDocument extends PlainDocument {

    private final int max;

    public LimitCharactersDocument(final int max) {
        this.max = max;
    }

    @Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
        if (str == null) {
            return;
        }
        final int room = max - getLength();
        if (room > 0) {
            super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
        }
    }
}
