/*
 * Shows one help item's text in three roles: the primary language (always read-only), the working
 * alternative language (editable unless the panel is read-only), and any number of reference
 * languages the user picks. fillData stores the HelpData and pushes it into each sub panel.
 * saveData compares the working pane's HTML with the stored text for that language and calls the
 * update client only when they differ. The reference sub panels and their languages sit in two
 * index-aligned lists. repackPanels rebuilds the upper part of the split view from these lists
 * after every add, close or instrument change, and comment actions go to the inherited
 * altCommentPanel.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.dialog.ListDialog;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.ClientValueFormatException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;
import edu.telravel.translator.client.rightSideUI.SubPanel.SubPanelMode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Help text panel for alternative translation of an instrument.
 */
public class AltHelpPanel extends AltRightSideTransPanel {

    /**
     * for update operation
     */
    private final UpdateDataClient updateDataClient;
    /**
     * add reference language button
     */
    private final JButton addReferenceButton = new JButton(ImageIconStore.getImageIcon(
            "reference.gif"));
    /**
     * Update button, disabled by default.
     */
    private final JButton updateButton = new JButton(ImageIconStore.getImageIcon("update.gif"));

    /**
     * Panel holding the split pane of help components.
     */
    private final JPanel textPanel = new JPanel(new BorderLayout());

    /**
     * Split pane of reference and working language help component
     */
    private final JSplitPane cTextPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * Upper half of cTextPanel. It stays empty until repackPanels first runs, which then fills it
     * with the primary panel alone or with a split of the primary and reference panels.
     */
    private final JPanel readOnlyTopPanel = new JPanel(new BorderLayout());

    /**
     * East side panel of the text panel.
     */
    private final JPanel eTextPanel = new JPanel(new GridBagLayout());
    /**
     * Sub panel for primary language
     */
    private final AltHelpSubPanel priPanel = new AltHelpSubPanel(SubPanelMode.SOURCE);
    /**
     * Sub panel for the working language to display on screen.
     */
    private final AltHelpSubPanel workingAltPanel = new AltHelpSubPanel(SubPanelMode.WORKING);
    /**
     * Reference languages displayed read-only, and their sub panels.
     */
    private final List<NameValuePair> extraLangNameIdList = new ArrayList<>();
    /**
     * Parallel to extraLangNameIdList: entry i is the sub panel showing language i, so fillData
     * pairs them by index. Both lists are changed together in addLanguages and in the close
     * listener, and must stay the same length.
     */
    private final List<AltHelpSubPanel> readOnlyAltPanelList = new ArrayList<>();

    /**
     * Textfield used for display Name.
     */
    private final JTextField nameField = new JTextField(" Name: ");
    /**
     * Opens the show-question frame for the current help item; its tooltip is rebuilt with the
     * help name in fillData.
     */
    private final JButton showUsagesButton = new JButton(ImageIconStore.getImageIcon(
                    "findLang.gif"));
    /**
     * Help data being translated as a alternative language.
     */
    private HelpData helpData;

    /**
     * Constructor with group data entry client.
     *
     * @param groupDataClient    group data client.
     * @param insertDataClient insert client.
     * @param deleteClient delete client.
     */
    public AltHelpPanel(final GroupDataClient groupDataClient,
            final InsertDataClient insertDataClient,
            final DeleteClient deleteClient) {
        super(groupDataClient, insertDataClient, deleteClient);
        updateDataClient = new UpdateDataClient();
        // Any exception while building the layout is logged rather than rethrown, so construction
        // still succeeds with a possibly partial UI.
        try {
            this.jbInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }

    }

    /**
     * Save data to data tables.
     *
     * @throws ClientException exception.
     */
    @Override
    public void saveData() throws ClientException {
        // Only the working panel is saved; the primary and reference panels are never passed to
        // the private overload here.
        saveData(workingAltPanel, getAltLanguage().getValue());
    }

    /**
     * Strips the pane's HTML with remove3PairTags and rejects more than 8000 characters before
     * anything is sent. It then derives plain text from the document and sends both forms only
     * when the HTML differs from what helpData holds for this language.
     */
    private void saveData(final AltHelpSubPanel panel, final int languageId) throws ClientException {
        String helpTextHtml = StringUtil.remove3PairTags(panel.helpPane.getText());
        String helpTextPlain = "";
        // Plain text comes from at most the first 4000 document characters; e.g. a 5000-character
        // document yields its first 4000 characters, trimmed, while an empty document leaves the
        // plain text as "".
        int helpLength = Math.min(panel.helpPane.getDocument().getLength(), 4000);
        
        // Check if the maximum length is exceeded.
        if (helpTextHtml.length() > 8000) {
            throw new ClientValueFormatException("The maximum length of help text is 8000 characters.");
        }

        try {
            if (helpLength > 0) {
                // Offset 0 with a length no greater than the document length stays in range; if
                // extraction still fails, the failure is only logged and the plain text stays
                // empty.
                helpTextPlain = panel.helpPane.getDocument().getText(0, helpLength).trim();
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }
        
        // With no help loaded, the original counts as "", so any non-empty text triggers an
        // update.
        String origHelpTextHtml = helpData == null ? "" : helpData.getHelpText(languageId).getHtml();

        // Identical HTML makes no server call, so saving an untouched panel is free.
        if (!origHelpTextHtml.equals(helpTextHtml)) {
            GUI.trace(origHelpTextHtml, "/helpHtml/", helpTextHtml);

            TextPair helpText = new TextPair(helpTextHtml, helpTextPlain);

            // insert the alt help data.
            updateDataClient.updateAltHelp(getInstrumentId(), languageId, helpText, helpData);
        }
    }

    /**
     * Reset the reference language panels for the new instrument.
     */
    @Override
    protected void instrumentIdChanged() {
        // Reference panels belong to the previous instrument, so both lists are emptied together
        // and the repack shows the primary panel alone.
        readOnlyAltPanelList.clear();
        extraLangNameIdList.clear();
        repackPanels();

        int languageCount = LanguageStore.getLanguageCountByInstrumentId(getInstrumentId());
        // Matches the "more than two languages" check in addPanelButtonActionPerformed; with two
        // or fewer there is nothing extra to offer.
        addReferenceButton.setEnabled(languageCount > 2);
    }

    @Override
    protected void primaryLanguageChanged() {
        priPanel.setLanguageString(getPrimaryLanguage().getName());
        // The primary pane is forced non-editable on every language change.
        priPanel.helpPane.setEditable(false);
    }

    @Override
    protected void altLanguageChanged() {
        workingAltPanel.setLanguageString(getAltLanguage().getName());
    }

    @Override
    protected void readOnlyChanged() {
        // The primary panel is read-only whatever the flag is; only the working panel follows
        // isReadOnly().
        priPanel.setReadOnly(true);
        workingAltPanel.setReadOnly(isReadOnly());
    }

    /**
     * Remove all data in the GUI.
     */
    @Override
    public void removeAllDataInUI() {
        priPanel.removeAllDataInUI();
        workingAltPanel.removeAllDataInUI();
        // Reference panels are emptied but stay on screen; only instrumentIdChanged or their Close
        // button removes them.
        readOnlyAltPanelList.forEach(AltHelpSubPanel::removeAllDataInUI);

        // remove comments
        altCommentPanel.removeAllDataInUI();
    }

    /**
     * Fill in all data in the GUI of target langauge.
     * <p>
     * Note: this method is specific to help panel, so overwrite the abstract
     * method to cast the parameter type.
     * </p>
     *
     * @param anObject   help data object.
     *
     */
    @Override
    public void fillData(final DesignerObject anObject) {
        // Objects of any other type are ignored and the previously shown data remains.
        if (!(anObject instanceof HelpData)) {
            return;
        }

        // Kept for saveData, the usages search and reference panels added later, which all read
        // this field.
        helpData = (HelpData) anObject;
        nameField.setText(" Name: " + helpData.getHelpName());
        showUsagesButton.setToolTipText("Search for questions where " + helpData.getHelpName() + " is used.");

        priPanel.fillData(helpData, getPrimaryLanguage().getValue());
        
        // Relies on the two lists being index-aligned; each reference panel's title is also reset
        // from its language pair.
        for (int i = 0; i < extraLangNameIdList.size(); i++) {
            NameValuePair altLangNvp = extraLangNameIdList.get(i);
            AltHelpSubPanel altOnScreenHelpPanel = readOnlyAltPanelList.get(i);
            altOnScreenHelpPanel.setLanguageString(altLangNvp.getName());
            altOnScreenHelpPanel.fillData(helpData, altLangNvp.getValue());
        }

        workingAltPanel.fillData(helpData, getAltLanguage().getValue());
        
        // for comments panel
        altCommentPanel.setDataType(DesignerData.HELP);
        // Comments are loaded per instrument and help id, under the HELP data type set just
        // before.
        altCommentPanel.fillData(getInstrumentId(), helpData.getHelpId());
    }

    private void findButtonActionPerformed() {
        final TranslatorMainFrame altMainFrame = TranslatorMainFrame.getInstance();

        altMainFrame.popupShowQuestionFrame();
        // With no help loaded, the search is opened with id 0 and an empty name.
        int id = (helpData == null) ? 0 : helpData.getHelpId();
        String userObjName = (helpData == null) ? "" :  helpData.getHelpName();
        altMainFrame.setDataInShowQuestionFrame(DesignerData.HELP, getInstrumentId(), id, userObjName,
                altMainFrame.getCurrentLanguage());
    }

    /**
     * Copy action performed on copyButton
     */
    private void copyButtonActionPerformed() {
        // check if the field is empty, if not, give an option to user
        if (!StringUtil.isNullOrWs(workingAltPanel.helpPane.getText())) {
            // Confirmation is asked only when the working pane holds non-whitespace text; Cancel
            // or closing the dialog keeps that text.
            if (JOptionPane.showConfirmDialog(this,
                    "The field you are copying into is not empty.  Do you wish to overwrite?",
                    "Overwrite", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }
        }
        // Copies the primary pane's full text, markup included, replacing whatever the working
        // pane held.
        workingAltPanel.helpPane.setText(priPanel.helpPane.getText());
    }

    /**
     * For each chosen language, builds a read-only REFERENCE sub panel filled from the current
     * helpData and wires its Comment, Close and Approve buttons. It then appends the language and
     * panel to the two lists and repacks after each one.
     */
    private void addLanguages(final List<NameValuePair> selectedLanguageNvpList) {
        for (NameValuePair languageNvp : selectedLanguageNvpList) {
            AltHelpSubPanel extraPanel = new AltHelpSubPanel(SubPanelMode.REFERENCE);
            extraPanel.setReadOnly(true);
            extraPanel.setLanguageString(languageNvp.getName());
            extraPanel.fillData(helpData, languageNvp.getValue());
            extraPanel.refCommentButton.addActionListener(ae ->
                    altCommentPanel.commentButtonActionPerformed(languageNvp, CommentType.REFERENCE));

            extraPanel.refCloseButton.addActionListener(ae -> {
                // Removes the same pair and panel captured by this listener from both lists,
                // keeping them aligned, then rebuilds the display without it.
                extraLangNameIdList.remove(languageNvp);
                readOnlyAltPanelList.remove(extraPanel);
                repackPanels();
            });

            // Approve is enabled only if the user may add translator comments for this language in
            // the current instrument.
            boolean enabled = PrivilegeLookup.privilegeLookup().userMay(
                    DesignerAction.ADD, DesignerData.TRANSLATOR_COMMENT, getInstrumentId(), languageNvp.getValue());
            extraPanel.refApproveButton.setEnabled(enabled);

            extraPanel.refApproveButton.addActionListener(ae -> {
                // Built when the button is clicked, so the timestamp and user are those of the
                // approval itself.
                String info = languageNvp.getName() + " translation is approved by " +
                        ClientConstantValues.currentUser() +
                        " on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                if (GUI.confirm("Are you sure you want to approve " + languageNvp.getName() +
                        " translation? The following text will be appended in public comments:\n" + info,
                        "WARNING", JOptionPane.YES_NO_OPTION)) {
                    // The approval note is passed on only after a Yes answer.
                    altCommentPanel.approveButtonAction(info, languageNvp);
                }
            });

            extraLangNameIdList.add(languageNvp);
            readOnlyAltPanelList.add(extraPanel);
            repackPanels();
        }
    }

    /**
     * Builds the inherited transPanel with the name row and buttons on the north and textPanel in
     * the center. textPanel holds cTextPanel, a vertical split with the read-only area on top and
     * the working panel below, and the inherited splitPane is set up and added last.
     */
    private void jbInit() {
        this.setLayout(new BorderLayout());
        transPanel.add(textPanel, BorderLayout.CENTER);

        JPanel northPanel = new JPanel(new BorderLayout());
        transPanel.add(northPanel, BorderLayout.NORTH);

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new FlowLayout());
        namePanel.add(nameField);
        namePanel.add(showUsagesButton);

        nameField.setBorder(null);
        nameField.setEditable(false);
        northPanel.add(namePanel, BorderLayout.WEST);
        
        JPanel northEastButtonPanel = new JPanel();
        northEastButtonPanel.setLayout(new BoxLayout(northEastButtonPanel, BoxLayout.X_AXIS));
        northEastButtonPanel.add(addReferenceButton);
        northEastButtonPanel.add(updateButton);
        updateButton.setEnabled(false);

        // add listener to buttons
        workingAltPanel.altCopyButton.addActionListener((ae) -> copyButtonActionPerformed());
        updateButton.addActionListener((ae) -> displayUpdateInfo());
        addReferenceButton.addActionListener((ae) -> addPanelButtonActionPerformed());

        northPanel.add(northEastButtonPanel, BorderLayout.EAST);

        textPanel.add(eTextPanel, BorderLayout.EAST);
        textPanel.add(cTextPanel, BorderLayout.CENTER);
        cTextPanel.setOneTouchExpandable(true);
        cTextPanel.setResizeWeight(0.5);
        cTextPanel.setDividerSize(10);
        cTextPanel.add(readOnlyTopPanel, "top");
        cTextPanel.add(workingAltPanel, "bottom");
        
        showUsagesButton.addActionListener((ae) -> findButtonActionPerformed());

        // The primary Comment button starts disabled; its listener opens a SOURCE comment for the
        // primary language.
        priPanel.priCommentButton.setEnabled(false);

        priPanel.priCommentButton.addActionListener((ae) ->
                altCommentPanel.commentButtonActionPerformed(getPrimaryLanguage(), CommentType.SOURCE));

        workingAltPanel.altCommentButton.addActionListener((ae) ->
                altCommentPanel.commentButtonActionPerformed(getAltLanguage(), CommentType.TARGET));

        setUpSplitPane();

        this.add(splitPane, BorderLayout.CENTER);
    }

    private void displayUpdateInfo() {
    }

    /**
     * With reference panels, the top half becomes a nested vertical split: the primary panel above
     * a one-column grid of reference panels, e.g. three references give GridLayout(3, 1). A weight
     * of 0.7 gives the upper parts 70% of extra space; with none, the primary panel fills the top
     * and the weight returns to 0.5.
     */
    private void repackPanels() {
        int extraPanelCount = extraLangNameIdList.size();

        // The primary panel is re-parented on every rebuild, so the old contents are cleared
        // first.
        readOnlyTopPanel.removeAll();

        if (extraPanelCount > 0) {
            JSplitPane readOnlySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            readOnlySplitPane.setResizeWeight(0.7);
            readOnlySplitPane.setDividerSize(10);

            JPanel extraReadOnlyPane = new JPanel();
            extraReadOnlyPane.setLayout(new GridLayout(extraPanelCount, 1));

            for (AltHelpSubPanel extraReadOnlyPanel : readOnlyAltPanelList) {
                extraReadOnlyPane.add(extraReadOnlyPanel);
            }

            readOnlySplitPane.add(priPanel, "top");
            readOnlySplitPane.add(extraReadOnlyPane, "bottom");

            readOnlyTopPanel.add(readOnlySplitPane, BorderLayout.CENTER);
            cTextPanel.setResizeWeight(0.7);
        } else {
            readOnlyTopPanel.add(priPanel, BorderLayout.CENTER);
            cTextPanel.setResizeWeight(0.5);
        }

        // Components change after the panel may already be visible, so layout and painting are
        // redone explicitly.
        readOnlyTopPanel.revalidate();
        readOnlyTopPanel.repaint();
    }

    /**
     * Offers the instrument's languages from index 1 onward. A TRANSLATE_ONLY user sees only
     * languages in their translator map, and the working language and languages already shown are
     * left out. E.g. with the list [L0, L1, L2, L3], working language L2 and L3 already shown,
     * only L1 is offered.
     */
    private void addPanelButtonActionPerformed() {
        List<NameValuePair> langNvpList = LanguageStore.getLanguageNvpListForInstrument(getInstrumentId());
        List<NameValuePair> optionList = new ArrayList<>();

        // With two or fewer languages the option list stays empty and the message below is shown.
        if (langNvpList.size() > 2) {
            for (int i = 1; i < langNvpList.size(); i++) {
                int langId = langNvpList.get(i).getValue();

                PrivilegeRecord privRecord = getCurrentPrivRecord();
                if (privRecord.getPrivilegeLevel() != PrivilegeLevel.TRANSLATE_ONLY ||
                        privRecord.getTranslatorLanguagePrivilegeMap().containsKey(langId)) {
                    
                    if (langId != getAltLanguage().getValue()) {
                        NameValuePair langNvp = langNvpList.get(i);
                        if (!extraLangNameIdList.contains(langNvp)) {
                            optionList.add(langNvp);
                        }
                    }
                }
            }
        }

        if (optionList.isEmpty()) {
            JOptionPane.showMessageDialog(TranslatorMainFrame.getInstance(), "Current help panel displays all languages in this instrument.");
        } else {
            NameValuePair[] languageOptions = optionList.toArray(new NameValuePair[0]);
            JList<NameValuePair> list = new JList<>(languageOptions);
            ListDialog dialog = new ListDialog("Please select reference languages: ", list);
            // Selections are added only when the dialog's OK action runs.
            dialog.setOnOk(ae -> addLanguages(list.getSelectedValuesList()));

            dialog.show();
        }
    }
}
