/*
 * Checks the length-limited text documents by appending strings to them and reading back the
 * result.
 */
package edu.telravel.designer.client.customComponent.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DocumentsTest {

    /**
     * Inserts each string at the end, as typing would, then returns the whole text.
     */
    private static String type(final Document doc, final String... inserts) throws BadLocationException {
        for (String s : inserts) {
            doc.insertString(doc.getLength(), s, null);
        }
        return doc.getText(0, doc.getLength());
    }

    @Test
    void documentsCapUpperCaseAndDropSpaces() throws BadLocationException {
        // With a cap of 5, "ab c" plus only the "d" of "def" fills the document, so "ef" and "g"
        // are dropped.
        assertEquals("ab cd", type(new LimitCharactersDocument(5), "ab c", "def", "g"));
        assertEquals("AB CD", type(new UpperCaseDocument(5), "ab cdef"));
        // Spaces and tabs are removed before the cap is counted.
        assertEquals("ABCDE", type(new UpperCaseNoSpaceDocument(5), "a b\tc", " d ef"));
    }
}
