/*
 * Displays a DesignerObject as read-only HTML in a single text pane. The base class's change hooks
 * are empty and saving does nothing, because nothing here depends on instrument, language or
 * read-only state.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;

public class AltRHSTextPanel extends AltRightSideTransPanel {

    private final DesignerJTextPane htmlPane = DesignerJTextPane.multiLineInstance();

    AltRHSTextPanel(GroupDataClient groupDataClient, InsertDataClient insertDataClient, DeleteClient deleteClient) {
        super(groupDataClient, insertDataClient, deleteClient);
        // The pane is never made editable, which is why saveData has nothing to save.
        htmlPane.setEditable(false);

        setLayout(new BorderLayout());
        add(htmlPane, BorderLayout.CENTER);
    }

    @Override
    protected void instrumentIdChanged() {
    }

    @Override
    protected void readOnlyChanged() {
    }

    @Override
    protected void primaryLanguageChanged() {
    }

    @Override
    protected void altLanguageChanged() {
    }

    @Override
    public void removeAllDataInUI() {
        // Clearing loads a minimal UTF-8 HTML document with one blank paragraph instead of an
        // empty string.
        htmlPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
    }

    @Override
    public void fillData(DesignerObject object) {
        // A null object leaves the current content in place. To clear the pane, use
        // removeAllDataInUI.
        if (object == null) {
            return;
        }

        htmlPane.setText(StringUtil.patchHtmlString(object));
    }

   @Override
    public void saveData() {
    }
}
