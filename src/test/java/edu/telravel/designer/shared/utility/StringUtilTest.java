/*
 * Tests StringUtil's HTML helpers against a real Swing JTextPane. A stored fragment is wrapped by
 * patchHtmlString, set into the pane and read back; remove3PairTags must then return exactly the
 * stored string. getPlainText must yield only the visible text, and patchHtmlString must turn any
 * argument into a full document.
 */
package edu.telravel.designer.shared.utility;

import org.junit.jupiter.api.Test;

import javax.swing.JTextPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StringUtilTest {

    /** What an HTML pane gives back for a stored fragment shown through patchHtmlString. */
    private static String throughPane(final String stored) {
        final JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        // getText returns the pane's own rewrite of the HTML, not the string that was set.
        pane.setText(StringUtil.patchHtmlString(stored));
        return pane.getText();
    }

    @Test
    void unchangedTextComesBackEqualFromThePane() {
        // The samples cover entities, non-ASCII letters, several paragraphs with a line break, a
        // long line with inline markup, and the empty string.
        final String[] stored = {
            "<p>Hello <b>World</b> &amp; more caf\u00e9 \u00bfqu\u00e9?</p>",
            "Plain words only",
            "<p>a</p><p>b<br>c</p>",
            "<p>A long line that goes on and on and on and on and on and on and on and on and on and on and"
                    + " on and on and <i>on</i> and on and on end</p>",
            ""};
        for (final String s : stored) {
            // The third argument is the failure message, so a failing sample is printed.
            assertEquals(s, StringUtil.remove3PairTags(throughPane(s)), s);
        }
        // The pane writes ’ as an entity; it must come back as a character so it can be replaced.
        assertEquals("<p>it's</p>",
                StringUtil.replaceRightSingleQuote(StringUtil.remove3PairTags(throughPane("<p>it\u2019s</p>"))));
        assertEquals("", StringUtil.remove3PairTags(null));
    }

    @Test
    void plainTextIsTheVisibleText() {
        // Entities decode to their characters and each paragraph becomes a line, so
        // "&quot;hi&quot;" gives "hi" in quotes and the two paragraphs are joined by a newline.
        assertEquals("Say \"hi\" & <go>\nnext caf\u00e9",
                StringUtil.getPlainText(throughPane("<p>Say &quot;hi&quot; &amp; &lt;go&gt;</p><p>next caf\u00e9</p>")));
        // Head content such as the title is dropped, and whitespace runs collapse with the ends
        // trimmed: " x\n   y " gives "x y".
        assertEquals("x y", StringUtil.getPlainText("<html><head><title>t</title></head><body> x\n   y </body></html>"));
        assertEquals("", StringUtil.getPlainText(null));
        // The two &quot; entities decode to two quote characters, which occurs counts.
        assertEquals(2, StringUtil.occurs("\"", StringUtil.getPlainText("say &quot;yes&quot;")));
    }

    @Test
    void patchHtmlStringGivesAFullDocumentForAnything() {
        // Both null and a non-string object (here an exception) give a document. The exception's
        // "a<b" appears escaped as "a&lt;b".
        assertTrue(StringUtil.patchHtmlString(null).startsWith("<html>"));
        assertTrue(StringUtil.patchHtmlString(new IllegalStateException("a<b")).contains("a&lt;b"));
        final String doc = "<html><body><p>x</p></body></html>";
        // An argument that is already a full document is returned unchanged.
        assertEquals(doc, StringUtil.patchHtmlString(doc));
    }
}
