/*
 * One sub-panel type serves all three modes: a labelled single-line section-name pane in the
 * centre and, on the east side, a card of buttons chosen by the mode. The owning panel reaches the
 * package-visible buttons and pane to attach listeners and text. This class only fills, clears,
 * titles and locks the pane.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class AltSectionSubPanel extends SubPanel {

    /**
     * Placeholder title until setLanguageString replaces it.
     */
    private final TitledBorder titleBorder = BorderFactory.createTitledBorder("English");

    private final JPanel priSectionPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel altSectionPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel refSectionPanel = new JPanel(new VerticalFlowLayout());

    final JButton priCommentButton = new JButton("Comment");
    final JButton altCommentButton = new JButton("Comment");

    final JButton refCommentButton = new JButton("Comment");
    final JButton refCloseButton = new JButton("Close");
    final JButton refApproveButton = new JButton("Approve");
    final JButton altCopyButton = new JButton("Copy");

    final DesignerJTextPane sectionPane = DesignerJTextPane.singleLineInstance();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel eastPanel = new JPanel(cardLayout);  //three cards: primary panel, working panel with copy button, ref panel with close button

    AltSectionSubPanel(final SubPanelMode subPanelMode) {
        super(subPanelMode);

        try {
            guiInit();
            initEastPanel();
            // Cards are registered under the enum names in initEastPanel, so the mode's name picks
            // the matching button set.
            cardLayout.show(eastPanel, subPanelMode.name()); //SOURCE, WORKING, or REFERENCE
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    void fillData(final SectionData sectionData, final int languageId) {
        // Looks up the section text for the language and patches its HTML before display;
        // sectionData must be non-null.
        String sectionString = sectionData.getSectionText(languageId).getHtml();
        sectionPane.setText(StringUtil.patchHtmlString(sectionString));
    }

    private void guiInit() {
        this.setLayout(new BorderLayout());

        JLabel priLabel = new JLabel("Section Name:");
        // Width is fixed at 300 while height comes from the pane's own preferred size. The pane's
        // maximum height of 20 and the row's maximum of 47 stop the BoxLayouts from stretching it
        // vertically.
        sectionPane.setPreferredSize(new Dimension(300, sectionPane.getPreferredSize().height));
        sectionPane.setMaximumSize(new Dimension(2000, 20));
        sectionPane.setBorder(BorderFactory.createEtchedBorder());

        JPanel sectionPanel = new JPanel();
        sectionPanel.setLayout(new BoxLayout(sectionPanel, BoxLayout.LINE_AXIS));
        sectionPanel.add(priLabel);
        sectionPanel.add(sectionPane);
        sectionPanel.setMaximumSize(new Dimension(2000, 47));

        JPanel centerPanel = new JPanel();  // to use the vertical box layout.
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
        centerPanel.add(sectionPanel);

        this.add(centerPanel, BorderLayout.CENTER);
        this.setBorder(titleBorder);
    }

    private void initEastPanel() {
        priSectionPanel.add(priCommentButton);
        eastPanel.add(priSectionPanel, SubPanelMode.SOURCE.name());

        altSectionPanel.add(altCommentButton);
        altSectionPanel.add(altCopyButton);
        eastPanel.add(altSectionPanel, SubPanelMode.WORKING.name());

        refSectionPanel.add(refCommentButton);
        refSectionPanel.add(refCloseButton);
        refSectionPanel.add(refApproveButton);
        eastPanel.add(refSectionPanel, SubPanelMode.REFERENCE.name());

        this.add(eastPanel, BorderLayout.EAST);
    }

    void setLanguageString(final String langString) {
        // The mode's display string goes into the title, for example "French (Target Language)"
        // for a WORKING panel.
        titleBorder.setTitle(langString + " (" + subPanelMode + " Language)");
        revalidate();

        // Only the name Arabic, in any letter case, switches the pane to right-to-left. Every
        // other name resets it to left-to-right, so a reused panel flips back.
        if (langString.equalsIgnoreCase("Arabic")) {
            if (sectionPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                sectionPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        } else {
            if (sectionPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT) {
                sectionPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
        }
    }

    void setReadOnly(final boolean isReadOnly) {
        // The copy button follows editability; the comment buttons are left as they are.
        sectionPane.setEditable(!isReadOnly);
        altCopyButton.setEnabled(!isReadOnly);
    }

    void removeAllDataInUI() {
        // Clears the pane to a blank HTML document with a single-space paragraph rather than an
        // empty string.
        sectionPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
    }
}
