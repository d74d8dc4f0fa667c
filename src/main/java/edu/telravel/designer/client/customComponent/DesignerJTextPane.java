package edu.telravel.designer.client.customComponent;

import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A text pane holding HTML. getText gives the HTML document, getPlainText the visible text.
 */
public class DesignerJTextPane extends JTextPane {

    private DesignerJTextPane() {
        setContentType("text/html");
        // A charset in a meta tag must not make setText fail.
        getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    }

    public static DesignerJTextPane multiLineInstance() {
        return new DesignerJTextPane();
    }

    /**
     * Meta tags are dropped: the document keeps one as a hidden element at offset 0, and text typed
     * over a selection starting there goes into it and is lost.
     */
    @Override
    public void setText(final String t) {
        super.setText(t == null ? null : t.replaceAll("(?i)<meta[^>]*>", ""));
    }

    /**
     * Enter inserts no line break; the key goes on to the enclosing component.
     */
    public static DesignerJTextPane singleLineInstance() {
        final DesignerJTextPane pane = new DesignerJTextPane();
        pane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        return pane;
    }

    /**
     * The visible text, trimmed: "" for an empty paragraph.
     */
    public String getPlainText() {
        final Document doc = getDocument();
        try {
            return doc.getText(0, doc.getLength()).trim();
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
