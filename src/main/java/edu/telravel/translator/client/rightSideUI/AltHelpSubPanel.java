/*
 * Displays one language's help text in a titled, scrollable pane with a column of buttons on the
 * east. A CardLayout holds SOURCE, WORKING and REFERENCE button sets, and the constructor shows
 * the card named after the panel's mode. The owning panel attaches listeners to the
 * package-visible buttons and reads and writes helpPane directly.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.ComponentOrientation;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class AltHelpSubPanel extends SubPanel {

    private final TitledBorder titleBorder = BorderFactory.createTitledBorder("English");

    private final JTextField nameField = new JTextField(" Name: ");

    private final JPanel priHelpPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel altHelpPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel refHelpPanel = new JPanel(new VerticalFlowLayout());

    final JButton priCommentButton = new JButton("Comment");
    final JButton altCommentButton = new JButton("Comment");
    final JButton refCommentButton = new JButton("Comment");
    
    final JButton refCloseButton = new JButton("Close");
    final JButton refApproveButton = new JButton("Approve");    
    final JButton altCopyButton = new JButton("Copy");

    private final JScrollPane helpSP = new JScrollPane();
    final DesignerJTextPane helpPane = DesignerJTextPane.multiLineInstance();

    private final CardLayout cardLayout = new CardLayout();
    private final JPanel eastPanel = new JPanel(cardLayout);

    /**
     * Constructor.
     *
     * @param subPanelMode sub-panel mode.
     */
    AltHelpSubPanel(final SubPanel.SubPanelMode subPanelMode) {
        super(subPanelMode);
        try {
            guiInit();
            initEastPanel();
            // Each card is registered in initEastPanel under its enum name, so this picks the
            // button set for the given mode.
            cardLayout.show(eastPanel, subPanelMode.name());   
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Shows the help name and the HTML stored for the given language, passed through
     * patchHtmlString before display.
     */
    void fillData(final HelpData helpData, final int languageId) {
        nameField.setText(" Name: " + helpData.getHelpName());
        TextPair helpText = helpData.getHelpText(languageId);
        helpPane.setText(StringUtil.patchHtmlString(helpText.getHtml()));
    }

    private void initEastPanel() {
        priHelpPanel.add(priCommentButton);
        eastPanel.add(priHelpPanel, SubPanelMode.SOURCE.name());

        altHelpPanel.add(altCommentButton);
        altHelpPanel.add(altCopyButton);
        eastPanel.add(altHelpPanel, SubPanelMode.WORKING.name());

        refHelpPanel.add(refCommentButton);
        refHelpPanel.add(refCloseButton);
        refHelpPanel.add(refApproveButton);
        eastPanel.add(refHelpPanel, SubPanelMode.REFERENCE.name());
        
        this.add(eastPanel, BorderLayout.EAST);
    }

    private void guiInit() {
        this.setBorder(titleBorder);
        this.setLayout(new BorderLayout());

        // Setup helpSP.
        this.add(helpSP, BorderLayout.CENTER);
        helpSP.getViewport().add(helpPane, null);
    }

    void setLanguageString(final String langString) {
        // The border title combines the language name with the panel's mode; revalidate makes the
        // change appear.
        titleBorder.setTitle(langString + " (" + subPanelMode + " Language)");
        revalidate();

        // The match is case-insensitive and only "Arabic" gets right-to-left; every other name
        // gets left-to-right. Orientation is set only when it differs from the current one.
        if (langString.equalsIgnoreCase("Arabic")) {
            if (helpPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                helpPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        } else {
            if (helpPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT) {
                helpPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
        }
    }

    void setReadOnly(final boolean readOnlyFlag) {
        helpPane.setEditable(!readOnlyFlag);
        // Read-only also disables the Copy button, so a locked working panel cannot be overwritten
        // from the primary text.
        altCopyButton.setEnabled(!readOnlyFlag);
    }

    void removeAllDataInUI() {
        // Only the text is cleared; the title and name field keep their values.
        helpPane.setText("");
    }
}
