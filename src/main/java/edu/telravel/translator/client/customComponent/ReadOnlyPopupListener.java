/*
 * Gives a text component a right-click menu holding only Copy and Select All. The menu is built
 * once in the constructor, with actions bound to that component, and each right-button press shows
 * it at the press point.
 */
package edu.telravel.translator.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class ReadOnlyPopupListener extends MouseAdapter {
    private final JTextComponent textComponent;
    private final JPopupMenu popup = new JPopupMenu();
    
    public ReadOnlyPopupListener(final JTextComponent textComponent) {
        // Rejecting null at construction matters because both menu actions capture this component.
        if (textComponent == null) {
            throw new NullPointerException("textComponent may not be null.");
        }
        this.textComponent = textComponent;
        final JMenuItem copyMenuItem = new JMenuItem("Copy", ImageIconStore.getImageIcon("copy.gif"));
        copyMenuItem.addActionListener(ae -> textComponent.copy());
        popup.add(copyMenuItem);
        final JMenuItem selectAllMenuItem = new JMenuItem("Select All");
        selectAllMenuItem.addActionListener(ae -> {
            textComponent.requestFocus();
            textComponent.selectAll();
        });
        popup.add(selectAllMenuItem);
    }
    
    @Override
    public void mousePressed(final MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            // Focus is requested first so the menu's Copy and Select All act on this component.
            // The menu opens on press rather than release.
            if (!textComponent.hasFocus()) textComponent.requestFocusInWindow();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
