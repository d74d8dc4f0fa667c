/*
 * Shows one section's name in the primary language, in any chosen reference languages and in the
 * alternative language being translated, and saves edits to the alternative name. fillData stores
 * the SectionData and fills each sub-panel, and saveData later compares the working pane against
 * that stored data. Reference panels are added through a language picker and removed by their own
 * Close button, and every addition or removal rebuilds the upper half of the split through
 * repackPanels. Changing the instrument drops all reference panels, so their languages must be
 * picked again.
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
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

@ParametersAreNonnullByDefault
public class AltSectionPanel extends AltRightSideTransPanel {

    private final UpdateDataClient updateDataClient;

    private final JPanel textPanel = new JPanel(new BorderLayout());
    private final JSplitPane cTextPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);  //Contains: readOnlyTopPanel and workingAltPanel
    private final JPanel readOnlyTopPanel = new JPanel(new BorderLayout());

    private final JPanel eTextPanel = new JPanel(new GridBagLayout()); //Contains: none

    private final AltSectionSubPanel priPanel = new AltSectionSubPanel(SubPanel.SubPanelMode.SOURCE);
    private final AltSectionSubPanel workingAltPanel = new AltSectionSubPanel(SubPanel.SubPanelMode.WORKING);

    /**
     * Kept in step with readOnlyAltPanelList: entry i is the language shown by reference panel i.
     * fillData relies on that pairing, so both lists are always added to and removed from
     * together.
     */
    private final List<NameValuePair> extraLangNameIdList = new ArrayList<>();
    private final List<AltSectionSubPanel> readOnlyAltPanelList = new ArrayList<>();

    private final JButton addReferenceButton = new JButton(ImageIconStore.getImageIcon("reference.gif"));
    private final JButton updateButton = new JButton(ImageIconStore.getImageIcon("update.gif"));

    /**
     * Last section given to fillData; it stays null until then, and saveData and newly added
     * reference panels read from it.
     */
    private SectionData sectionData;

    public AltSectionPanel(final GroupDataClient groupDataClient, final InsertDataClient insertDataClient,
                           final UpdateDataClient updateDataClient, final DeleteClient deleteClient) {
        super(groupDataClient, insertDataClient, deleteClient);
        this.updateDataClient = updateDataClient;

        // Layout errors are logged rather than thrown, so the panel is still constructed, possibly
        // with an incomplete layout.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    protected void instrumentIdChanged() {
        // Both lists are cleared before repackPanels, so the upper half falls back to the primary
        // panel alone.
        readOnlyAltPanelList.clear();
        extraLangNameIdList.clear();
        repackPanels();

        // With three or more accessible languages the picker always has a choice: it skips the
        // first language and filters out the alt language, which removes at most two. With only
        // two the option list may be empty, so the button stays off.
        int accessibleLangCount = LanguageStore.getUserAccessibleLanguageNapListForInstrument(getInstrumentId()).size();
        addReferenceButton.setEnabled(accessibleLangCount > 2);
    }

    @Override
    public void removeAllDataInUI() {
        priPanel.removeAllDataInUI();
        workingAltPanel.removeAllDataInUI();
        readOnlyAltPanelList.forEach(AltSectionSubPanel::removeAllDataInUI);
        altCommentPanel.removeAllDataInUI();
    }

    @Override
    protected void readOnlyChanged() {
        workingAltPanel.setReadOnly(isReadOnly());
    }

    @Override
    public void fillData(final DesignerObject object) {
        // Other object types are ignored, and the previously loaded section stays in place.
        if (!(object instanceof SectionData)) {
            return;
        }

        sectionData = (SectionData) object;

        priPanel.fillData(sectionData, getPrimaryLanguage().getValue());

        // Index i pairs each reference language with its panel; the title is reset here as well as
        // the text.
        for (int i = 0; i < extraLangNameIdList.size(); i++) {
            NameValuePair langNvp = extraLangNameIdList.get(i);
            AltSectionSubPanel altOnScreenSectionPanel = readOnlyAltPanelList.get(i);
            altOnScreenSectionPanel.setLanguageString(langNvp.getName());
            altOnScreenSectionPanel.fillData(sectionData, langNvp.getValue());
        }

        workingAltPanel.fillData(sectionData, getAltLanguage().getValue());

        altCommentPanel.setDataType(DesignerData.SECTION);
        altCommentPanel.fillData(getInstrumentId(), sectionData.getSectionId());
    }

    @Override
    protected void primaryLanguageChanged() {
        priPanel.sectionPane.setEditable(false);
        priPanel.setLanguageString(getPrimaryLanguage().getName());
    }

    @Override
    protected void altLanguageChanged() {
        workingAltPanel.setLanguageString(getAltLanguage().getName());
    }

    @Override
    public void saveData() throws ClientException {
        saveData(workingAltPanel, getAltLanguage().getValue());
    }

    /**
     * Takes the edited HTML, strips it with remove3PairTags and derives plain text from the
     * result. An update is sent only when that HTML differs from what the stored section holds for
     * the language. For example, stored "Intro" and an untouched pane reading "Intro" cause no
     * server call.
     */
    private void saveData(final AltSectionSubPanel subPanel, final int languageId) throws ClientException {
        String sectionName = subPanel.sectionPane.getText();
        String sectionNameHtml = StringUtil.remove3PairTags(sectionName);

        String sectionNamePlain = StringUtil.getPlainText(sectionNameHtml);

        //section name may change
        String originalSectionName = "";
        // With no section loaded the original is taken as the empty string, so any non-empty edit
        // counts as a change.
        if (sectionData != null) {
            originalSectionName = sectionData.getSectionText(languageId).getHtml();
        }

        if (!originalSectionName.equals(sectionNameHtml)) {
            GUI.trace(originalSectionName, "/", sectionNameHtml);
            TextPair newSectionText = new TextPair(sectionNameHtml, sectionNamePlain);
            updateDataClient.updateAltSectionName(getInstrumentId(), languageId, newSectionText, sectionData);
        }
    }

    /**
     * The working panel stays in the lower half of cTextPanel for the life of this panel; only the
     * upper half is rebuilt later, by repackPanels.
     */
    private void guiInit() {
        this.setLayout(new BorderLayout());

        transPanel.add(textPanel, BorderLayout.CENTER);

        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(addReferenceButton);
        buttonPanel.add(updateButton);

        updateButton.setEnabled(false); //updateButton is not used yet.

        addReferenceButton.addActionListener(e -> addPanelButtonAction());

        priPanel.priCommentButton.setEnabled(false); //primary comment button is disabled and is not used yet.
        // Source-language comments are tagged CommentType.SOURCE and tied to the primary language.
        priPanel.priCommentButton.addActionListener(ae -> altCommentPanel.commentButtonActionPerformed(getPrimaryLanguage(), CommentType.SOURCE));

        // Working-language comments are tagged CommentType.TARGET and tied to the alt language.
        workingAltPanel.altCommentButton.addActionListener(ae -> altCommentPanel.commentButtonActionPerformed(getAltLanguage(), CommentType.TARGET));
        // Copy overwrites the working pane with the primary pane's current text, markup included.
        workingAltPanel.altCopyButton.addActionListener(ae -> workingAltPanel.sectionPane.setText(priPanel.sectionPane.getText()));

        northPanel.add(buttonPanel, BorderLayout.EAST);
        transPanel.add(northPanel, BorderLayout.NORTH);

        textPanel.add(eTextPanel, BorderLayout.EAST);
        textPanel.add(cTextPanel, BorderLayout.CENTER);
        cTextPanel.setOneTouchExpandable(true);
        // Equal split while no reference panels exist; repackPanels changes this weight as panels
        // come and go.
        cTextPanel.setResizeWeight(0.5);
        cTextPanel.setDividerSize(10);
        cTextPanel.add(readOnlyTopPanel, "top");
        cTextPanel.add(workingAltPanel, "bottom");

        //bottom panel of splitPane to show comment panel
        setUpSplitPane();
        this.add(splitPane, BorderLayout.CENTER);
    }

    private void addPanelButtonAction() {
        //let user add an extra read only section panel
        List<NameValuePair> accessibleLangList = LanguageStore.getUserAccessibleLanguageNapListForInstrument(getInstrumentId());
        List<NameValuePair> optionList = new ArrayList<>();

        // skip(1) drops the first accessible language, and the filter drops the current alt
        // language and the languages already shown.
        accessibleLangList.stream().skip(1)
                .filter(accessibleLang -> accessibleLang.getValue() != getAltLanguage().getValue()
                        && !extraLangNameIdList.contains(accessibleLang))
                .forEachOrdered(optionList::add);

        // When nothing is left to offer, a message is shown instead of the dialog.
        if (optionList.isEmpty()) {
            JOptionPane.showMessageDialog(TranslatorMainFrame.getInstance(),
                    "Current help panel displays all languages in this instrument.");
        } else {
            NameValuePair[] languageOptions = optionList.toArray(new NameValuePair[0]);
            final JList<NameValuePair> list = new JList<>(languageOptions);

            ListDialog dialog = new ListDialog("Please select reference languages: ", list);
            // The selection is read only when OK is pressed; JList's default selection mode lets
            // several languages be picked at once.
            dialog.setOnOk(ae -> addLanguages(list.getSelectedValuesList()));

            dialog.show();
        }
    }

    /**
     * Builds one read-only REFERENCE panel per selected language, wires its comment, close and
     * approve buttons, and appends it to both lists. repackPanels runs after each addition.
     */
    private void addLanguages(final List<NameValuePair> selectedLanguageNvpList) {
        PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();

        for (NameValuePair languageNvp : selectedLanguageNvpList) {
            AltSectionSubPanel extraPanel = new AltSectionSubPanel(SubPanel.SubPanelMode.REFERENCE);
            extraPanel.setReadOnly(true);
            extraPanel.setLanguageString(languageNvp.getName());

            extraPanel.refCommentButton.addActionListener(ae -> altCommentPanel.commentButtonActionPerformed(languageNvp, CommentType.REFERENCE));
            // Filled from the stored sectionData, so the panel shows whichever section is loaded
            // at the moment the language is added.
            extraPanel.fillData(sectionData, languageNvp.getValue());
            // Close removes the language and the panel from both lists, which keeps the index
            // pairing that fillData uses.
            extraPanel.refCloseButton.addActionListener(ae -> {
                extraLangNameIdList.remove(languageNvp);
                readOnlyAltPanelList.remove(extraPanel);
                repackPanels();
            });

            //disable the text area if the user cannot access the language
            if (!privData.isSuperUser()) {
                // For a non-super user this instrument needs a privilege record and, under
                // TRANSLATE_ONLY, the language needs an entry, because both lookups are
                // dereferenced directly.
                PrivilegeRecord instrumentPrivRecord = privData.getInstrumentPrivilegeMap().get(getInstrumentId());
                if (instrumentPrivRecord.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY &&
                        instrumentPrivRecord.getTranslatorLanguagePrivilegeMap().get(languageNvp.getValue())
                                .isWeakerThan(TranslatorPrivilegeLevel.WRITE)) {

                    // Only the text pane is disabled; the buttons keep the states set elsewhere in
                    // this loop.
                    extraPanel.sectionPane.setEnabled(false);
                }
            }
            //End of disable.

            //Only enabled when permission is allowed.
            boolean enabled = PrivilegeLookup.privilegeLookup()
                    .userMay(DesignerAction.ADD, DesignerData.TRANSLATOR_COMMENT, getInstrumentId(), languageNvp.getValue());

            extraPanel.refApproveButton.setEnabled(enabled);
            extraPanel.refApproveButton.addActionListener(ae -> {
                // The text names the language and the current user, with a local timestamp in
                // yyyy-MM-dd HH:mm:ss form.
                String info = languageNvp.getName() + " translation is approved by " + ClientConstantValues.currentUser()
                        + " on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                if (!GUI.confirm("Are you sure you want to approve " + languageNvp.getName() +
                        " translation? The following text will be appended in public comments:\n"
                        + info, "WARNING", JOptionPane.YES_NO_OPTION)) {
                    // Answering No leaves the comments untouched.
                    return;
                }
                altCommentPanel.approveButtonAction(info, languageNvp);
            });
            extraLangNameIdList.add(languageNvp);
            readOnlyAltPanelList.add(extraPanel);
            repackPanels();
        }
    }

    /**
     * Rebuilds the upper half from scratch on each call. With no references it holds the primary
     * panel alone; otherwise it holds a nested split with the primary panel above a one-column
     * grid of reference panels. For example, two references give GridLayout(2, 1) and an outer
     * weight of 0.7.
     */
    private void repackPanels() {
        int extraPanelCount = extraLangNameIdList.size();

        //repack readOnlyTopPanel
        readOnlyTopPanel.removeAll();

        if (extraPanelCount > 0) {
            //if there are extra panels, use new splitPane for read only panels
            JSplitPane readOnlySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            readOnlySplitPane.setResizeWeight(0.7); //show more for priPanel
            readOnlySplitPane.setDividerSize(10);

            //number of extra panels is the row count of extra panels.
            JPanel extraReadOnlyPane = new JPanel();
            extraReadOnlyPane.setLayout(new GridLayout(extraPanelCount, 1));
            for (AltSectionSubPanel extraReadOnlyPanel : readOnlyAltPanelList) {
                extraReadOnlyPane.add(extraReadOnlyPanel);
            }

            // Adding priPanel here takes it from its previous parent, as Swing does whenever a
            // component is re-added.
            readOnlySplitPane.add(priPanel, "top");
            readOnlySplitPane.add(extraReadOnlyPane, "bottom");

            readOnlyTopPanel.add(readOnlySplitPane, BorderLayout.CENTER);

            // With references present, the upper half takes 70% of any extra height.
            cTextPanel.setResizeWeight(0.7);
        } else {
            readOnlyTopPanel.add(priPanel, BorderLayout.CENTER);
            cTextPanel.setResizeWeight(0.5);
        }

        // Needed because the children changed after the panel may already be on screen.
        readOnlyTopPanel.revalidate();
        readOnlyTopPanel.repaint();
    }
}
