/*
 * Shows one question in a translator view. The primary-language text sits read-only on top,
 * optional read-only reference-language panels sit beneath it, and an editable
 * alternative-language panel sits at the bottom, with media buttons at the side. fillData loads a
 * QuestionData into every sub-panel and takes a clone of its media link into qMediaLink; the media
 * dialog then edits that clone for the current alternative language. saveData compares the working
 * panel's text and qMediaLink against the loaded question and makes one update call only when
 * something differs. Reference panels are kept in two parallel lists, and repackPanels rebuilds
 * the top area from them whenever they change.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.dialog.AudioPlayerDialog;
import edu.telravel.designer.client.customComponent.dialog.ImageDisplayDialog;
import edu.telravel.designer.client.customComponent.dialog.ListDialog;
import edu.telravel.designer.client.customComponent.dialog.MediaAssignDialog;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.ClientValueFormatException;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DesignerObjectUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Builds on AltRightSideTransPanel, which supplies altCommentPanel, transPanel, splitPane, the
 * language getters and the instrument id used throughout this class.
 */
public class AltOnScreenQPanel extends AltRightSideTransPanel {

    //==========================================================================
    //  Fields
    //==========================================================================

    //regular fields
    private final IndividualDataClient individualDataClient;
    private final MediaClient mediaClient;
    private final UpdateInfoClient updateInfoClient;
    private final UpdateDataClient updateDataClient;
    /**
     * Holds the vertical text split in its centre and the media button column on its east side.
     */
    private final JPanel textPanel = new JPanel(new BorderLayout());
    /**
     * Its top half is readOnlyTopPanel and its bottom half is workingAltPanel; repackPanels
     * switches its resize weight between 0.5 and 0.7 depending on whether reference panels are
     * shown.
     */
    private final JSplitPane cTextPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * Emptied and refilled by repackPanels, so it holds either priPanel alone or a split of
     * priPanel over the reference panels.
     */
    private final JPanel readOnlyTopPanel = new JPanel(new BorderLayout());

    //ui fields
    final private JButton updateButton = new JButton(ImageIconStore
            .getImageIcon("update.gif")),
                          addReferenceButton = new JButton(ImageIconStore
                                  .getImageIcon("reference.gif"));
    /**
     * Not editable; fillData sets it to " Name: " followed by the question name.
     */
    private final JTextField nameField = new JTextField(" Name: ");

    /**
     * priPanel is forced read-only in readOnlyChanged, so workingAltPanel is the only sub-panel
     * whose text saveData reads back.
     */
    private final AltOnScreenQSubPanel priPanel = new AltOnScreenQSubPanel(SubPanel.SubPanelMode.SOURCE),
            workingAltPanel = new AltOnScreenQSubPanel(SubPanel.SubPanelMode.WORKING);

    // Reference languages and their panels
    private final List<NameValuePair> extraLangNameIdList = new ArrayList<>();
    /**
     * Entry i of this list is the panel for language i of extraLangNameIdList; fillData pairs them
     * by index, so every add or remove has to change both lists together.
     */
    private final List<AltOnScreenQSubPanel> readOnlyAltPanelList = new ArrayList<>();

    // The buttons and the panels underneath them.
    private final JPanel eTextPanel = new JPanel(new GridBagLayout()),
                         mediaPanel = new JPanel(new CardLayout()),
                         mediaButtonPanel = new JPanel(new GridBagLayout()),
                         noMediaButtonPanel = new JPanel();
    /**
     * The audio, image and video buttons start disabled and are switched on only when the question
     * has that kind of media for the alternative language.
     */
    private final JButton mediaButton = new JButton("Media"),
                          audioButton = new JButton(),
                          videoButton = new JButton(),
                          imageButton = new JButton();

    //other info
    private QuestionData quexData;
    /**
     * Working media link: cloned from the question in fillData and changed by the media dialog;
     * saveData compares it against the question's own link to decide whether media changed.
     */
    private QuestionMediaLink qMediaLink;
    /**
     * Set by setQType; saveData reads it to decide whether the roster column header or the media
     * link is compared, and addLanguages passes it on to new reference panels.
     */
    private boolean isRosterQuexFlag;

    //==========================================================================
    //  Methods
    //==========================================================================

    AltOnScreenQPanel(final IndividualDataClient individualDataClient,
                      final GroupDataClient groupDataClient,
                      final MediaClient mediaClient,
                      final UpdateInfoClient updateInfoClient,
                      final InsertDataClient insertDataClient,
                      final UpdateDataClient updateDataClient,
                      final DeleteClient deleteClient) {
        super(groupDataClient, insertDataClient, deleteClient);

        // The three clients kept here serve media lookup, update-date lookup and saving; the other
        // three go to the superclass.
        this.individualDataClient = individualDataClient;
        this.mediaClient = mediaClient;
        this.updateInfoClient = updateInfoClient;
        this.updateDataClient = updateDataClient;

        // A failure while building the layout is logged instead of thrown, so the panel is still
        // constructed even if guiInit stops part way.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Passes the type and roster flag to the primary and working panels; reference panels receive
     * the type when they are added, and only if a question is already loaded then.
     */
    void setQType(final QuestionType qType, final boolean isRosterQuexFlag) {

        this.isRosterQuexFlag = isRosterQuexFlag;

        priPanel.setQType(qType, isRosterQuexFlag);
        workingAltPanel.setQType(qType, isRosterQuexFlag);

        // Non-roster questions show the media button card and comments are filed under QUESTION;
        // roster questions show the empty card and comments are filed under ROSTER_QUESTION.
        if (!isRosterQuexFlag) {
            CardUtil.show(mediaPanel, "with media");
            altCommentPanel.setDataType(DesignerData.QUESTION);
        } else {
            CardUtil.show(mediaPanel, "without media");
            altCommentPanel.setDataType(DesignerData.ROSTER_QUESTION);
        }
    }

    @Override
    public void saveData() throws ClientException {
        // In read-only mode nothing is compared or sent.
        if (isReadOnly()) {
            return;
        }

        boolean qTextFlag = false;
        boolean qMediaFlag = false;

        // With no question or no text loaded, an empty Text is used so the original-value lookups
        // below have an object to read from.
        final Text origQText = (quexData != null && quexData.getText() != null)
                ? quexData.getText() : new Text();

        // With no question loaded the type falls back to SELECT_ONE, which decides whether prompt
        // and slider fields are read from the UI.
        final QuestionType qType = (quexData == null) ? QuestionType.SELECT_ONE
                : quexData.getQType();

        // One snapshot of every field currently typed in the working panel; all values below come
        // from it.
        final TextEntry textInUi = workingAltPanel.getAllTextInUI();

        //clean up to store

        String altTextHtml = StringUtil.replaceRightSingleQuote(StringUtil
                .remove3PairTags(textInUi.getTextHtml()));
        // Fields that do not apply to the question type stay empty strings, so they are stored
        // empty and compare against the originals as empty.
        String altTextPlain = "";
        String altPromptHtml = "";
        String altPromptPlain = "";
        String altSMaxPromptHtml = "";
        String altSMidPromptHtml = "";
        String altSMinPromptHtml = "";
        String altSMaxPromptPlain = "";
        String altSMidPromptPlain = "";
        String altSMinPromptPlain = "";
        // The roster column header is always read and trimmed, whatever the question type.
        String altRosterColumnHeader = textInUi.getRosterColumnHeader().trim();

        // The limit applies to the cleaned HTML, not the plain text, and is checked before any
        // comparison; for example 4001 characters of markup throw and nothing is sent.
        if (altTextHtml.length() > 4000) {
            throw new ClientValueFormatException("The maximum length of question text is 4000 characters.");
        }

        // Plain text is derived from the raw UI HTML rather than the cleaned altTextHtml; when it
        // is blank altTextPlain stays empty.
        final String textPlainInUI = StringUtil.getPlainText(textInUi.getTextHtml()).trim();

        if (!textPlainInUI.isEmpty()) {
            altTextPlain = StringUtil.replaceRightSingleQuote(textPlainInUI);
        }

        // Prompt values are read only for types whose mayHavePrompt is true; unlike the question
        // text they are not passed through replaceRightSingleQuote.
        if (qType.mayHavePrompt()) {
            final String altTextPrompt = textInUi.getPromptHtml().trim();
            altPromptHtml = StringUtil.remove3PairTags(altTextPrompt);
            altPromptPlain = StringUtil.getPlainText(altTextPrompt);
        }

        // Only slider questions carry the three min, mid and max prompts; each gets a cleaned HTML
        // form and a plain form.
        if (qType == QuestionType.SLIDER) {
            final String altSMinPrompt = textInUi.getSliderMinPromptHtml().trim();
            final String altSMidPrompt = textInUi.getSliderMidPromptHtml().trim();
            final String altSMaxPrompt = textInUi.getSliderMaxPromptHtml().trim();

            altSMinPromptHtml = StringUtil.remove3PairTags(altSMinPrompt);
            altSMinPromptPlain = StringUtil.getPlainText(altSMinPrompt);
            altSMidPromptHtml = StringUtil.remove3PairTags(altSMidPrompt);
            altSMidPromptPlain = StringUtil.getPlainText(altSMidPrompt);
            altSMaxPromptHtml = StringUtil.remove3PairTags(altSMaxPrompt);
            altSMaxPromptPlain = StringUtil.getPlainText(altSMaxPrompt);
        }

        // The alternative language's previously stored values, with NVL applied so each can be
        // compared with equals.
        final TextEntry origAltTextEntry = origQText.getTextEntry(getAltLanguage());
        final String origAltHtml = NVL.nvl(origAltTextEntry.getTextHtml());
        final String origAltTextPrompt = NVL.nvl(origAltTextEntry.getPromptHtml());
        final String origAltSMinPrompt = NVL.nvl(origAltTextEntry.getSliderMinPromptHtml());
        final String origAltSMidPrompt = NVL.nvl(origAltTextEntry.getSliderMidPromptHtml());
        final String origAltSMaxPrompt = NVL.nvl(origAltTextEntry.getSliderMaxPromptHtml());
        final String origAltRosterColumnHeader = NVL.nvl(origAltTextEntry
                .getRosterColumnHeader());

        // Any single difference is enough to set qTextFlag, so the chain stops at the first one;
        // slider prompts are checked only when text and prompt match.
        if (!altTextHtml.equals(origAltHtml)) {
            qTextFlag = true;
        } else if (!altPromptHtml.equals(origAltTextPrompt)) {
            qTextFlag = true;
        } else if (qType == QuestionType.SLIDER) {
            if (!altSMinPromptHtml.equals(origAltSMinPrompt)
                    || !altSMidPromptHtml.equals(origAltSMidPrompt)
                    || !altSMaxPromptHtml.equals(origAltSMaxPrompt)) {
                qTextFlag = true;
            }
        }

        // For a roster question whose header changed, only qTextFlag is set and media is not
        // compared; in every other case media change is decided by content-comparing qMediaLink
        // with the loaded question's link.
        if (this.isRosterQuexFlag && !origAltRosterColumnHeader
                .equals(altRosterColumnHeader)) {
            qTextFlag = true;
        } else {
            final QuestionMediaLink originalQMediaLink
                    = (quexData == null) ? null : quexData.getQuestionMediaLink();
            qMediaFlag = !DesignerObject.contentEquals(this.qMediaLink,
                    originalQMediaLink);
        }

        // Tracing only; it does not affect what is saved.
        if (qMediaFlag) {
            GUI.trace(qMediaFlag + " is qMedia flag.");
        }

        // When neither flag is set no call is made; otherwise the entry carries every field, and
        // the two flags tell the update call which parts changed.
        if (qTextFlag || qMediaFlag) {
            final TextEntry updatedTextEntry = new TextEntry();

            updatedTextEntry.setTextHtml(altTextHtml);
            updatedTextEntry.setTextPlain(altTextPlain);
            updatedTextEntry.setPromptHtml(altPromptHtml);
            updatedTextEntry.setPromptPlain(altPromptPlain);
            updatedTextEntry.setSliderMaxPromptHtml(altSMaxPromptHtml);
            updatedTextEntry.setSliderMaxPromptPlain(altSMaxPromptPlain);
            updatedTextEntry.setSliderMidPromptHtml(altSMidPromptHtml);
            updatedTextEntry.setSliderMidPromptPlain(altSMidPromptPlain);
            updatedTextEntry.setSliderMinPromptHtml(altSMinPromptHtml);
            updatedTextEntry.setSliderMinPromptPlain(altSMinPromptPlain);
            updatedTextEntry.setRosterColumnHeader(altRosterColumnHeader);

            // Sends the instrument, the alternative language id, the new entry, both flags, the
            // loaded question and the edited media link in one call.
            updateDataClient.updateAltQTextMedia(getInstrumentId(),
                                                 getAltLanguage().getValue(),
                                                 updatedTextEntry,
                                                 qTextFlag,
                                                 qMediaFlag,
                                                 quexData,
                                                 qMediaLink);
        }
    }

    @Override
    public void removeAllDataInUI() {
        // Clears every sub-panel, including reference panels, and the comment panel, then drops
        // the loaded question and the working media link.
        priPanel.removeAllDataInUI();
        workingAltPanel.removeAllDataInUI();
        readOnlyAltPanelList.forEach(AltOnScreenQSubPanel::removeAllDataInUI);
        altCommentPanel.removeAllDataInUI();

        quexData = null;
        qMediaLink = null;
    }

    @Override
    protected void instrumentIdChanged() {
        // A new instrument discards all reference panels and their languages together, keeping the
        // two lists in step, then relays out with priPanel alone.
        readOnlyAltPanelList.clear();
        extraLangNameIdList.clear();
        repackPanels();
        final int accessibleLangCount = LanguageStore
                .getUserAccessibleLanguageCountForInstrument(getInstrumentId());
        // The reference button is enabled only when the user can access more than two languages in
        // the instrument; with exactly two it stays disabled.
        addReferenceButton.setEnabled(accessibleLangCount > 2);
    }

    @Override
    protected void readOnlyChanged() {
        // priPanel is always read-only; the working panel, the media assignment button and the
        // copy button follow this panel's read-only state, while the playback buttons are left as
        // they are.
        priPanel.setReadOnly(true);
        workingAltPanel.setReadOnly(this.isReadOnly());
        mediaButton.setEnabled(!this.isReadOnly());
        workingAltPanel.copyButton.setEnabled(!this.isReadOnly());
    }

    @Override
    public void fillData(final DesignerObject object) {
        // Other object types are ignored and the previously shown question stays.
        if (!(object instanceof QuestionData)) {
            return;
        }

        quexData = (QuestionData) object;
        nameField.setText(" Name: " + quexData.getQName());
        // priPanel is filled with the instrument's primary language id, not with
        // getPrimaryLanguage().
        final int primLangId = LanguageStore.getPrimaryLanguageId(getInstrumentId());
        priPanel.fillData(quexData, primLangId);

        // Walks both reference lists by the same index, giving each panel its language name,
        // read-only state and that language's text.
        for (int i = 0; i < extraLangNameIdList.size(); i++) {
            final NameValuePair langNvp = extraLangNameIdList.get(i);
            final AltOnScreenQSubPanel altOnScreenQSubPanel = readOnlyAltPanelList.get(i);
            altOnScreenQSubPanel.setLanguageString(langNvp.getName());
            altOnScreenQSubPanel.setReadOnly(true);
            altOnScreenQSubPanel.fillData(quexData, langNvp.getValue());
        }

        workingAltPanel.fillData(quexData, getAltLanguage().getValue());
        // Comments are loaded by question number for the current instrument.
        altCommentPanel.fillData(getInstrumentId(), quexData.getQNum());

        // Roster questions have no media. Their buttons are not touched here, and qMediaLink takes
        // the question's own link, so a save finds it unchanged.
        if (quexData.isRosterQuestionFlag()) {
            qMediaLink = quexData.getQuestionMediaLink() == null ? null : quexData.getQuestionMediaLink().clone();
            return;
        }

        // Without a media link all three playback buttons are disabled and qMediaLink is cleared.
        if (quexData.getQuestionMediaLink() == null) {
            qMediaLink = null;
            audioButton.setEnabled(false);
            imageButton.setEnabled(false);
            videoButton.setEnabled(false);
        } else {
            // Each playback button is enabled only when quexHasMedia finds that media kind for the
            // alternative language, so media in other languages alone leaves it off.
            qMediaLink = quexData.getQuestionMediaLink().clone();
            final int altLanguageId = getAltLanguage().getValue();
            audioButton.setEnabled(DesignerObjectUtil.quexHasMedia(quexData,
                    DesignerData.AUDIO, altLanguageId));
            imageButton.setEnabled(DesignerObjectUtil.quexHasMedia(quexData,
                    DesignerData.IMAGE, altLanguageId));
            videoButton.setEnabled(DesignerObjectUtil.quexHasMedia(quexData,
                    DesignerData.VIDEO, altLanguageId));
        }
    }

    @Override
    protected void primaryLanguageChanged() {
        // Only the header label changes; the text is reloaded by fillData.
        priPanel.setLanguageString(getPrimaryLanguage().getName());
    }

    @Override
    protected void altLanguageChanged() {
        workingAltPanel.setLanguageString(getAltLanguage().getName());
    }

    /**
     * Opens the media assignment dialog for the alternative language. Changes made there land only
     * in qMediaLink and reach storage when saveData sends the link.
     */
    private void mediaButtonAction() {
        final int languageId = getAltLanguage().getValue();

        final MediaAssignDialog mediaAssignDialog
                = new MediaAssignDialog(MainFrame.getINSTANCE(),
                        individualDataClient,
                        mediaClient);
        mediaAssignDialog.setFromQuesUIFlag(true);
        // On OK the dialog's three lists are written into qMediaLink under the alternative
        // language id; entries for other languages are left untouched.
        mediaAssignDialog.addOkListener(e -> {
            try {
                //save current information
                final MediaDataListWrapper audioDataListInUI = mediaAssignDialog
                        .getAudioDataList();
                final MediaDataListWrapper imageDataListInUI = mediaAssignDialog
                        .getImageDataList();
                final MediaDataListWrapper videoDataListInUI = mediaAssignDialog
                        .getVideoDataList();

                // A question that had no media gets a new link on its first assignment.
                if (qMediaLink == null) {
                    qMediaLink = new QuestionMediaLink();
                }

                Map<Integer, MediaDataListWrapper> audioLangDataMap = qMediaLink
                        .getAudioDataMap();
                Map<Integer, MediaDataListWrapper> imageLangDataMap = qMediaLink
                        .getImageDataMap();
                Map<Integer, MediaDataListWrapper> videoLangDataMap = qMediaLink
                        .getVideoDataMap();

                // A non-empty list is stored and its button enabled; an empty list removes the
                // language's entry and disables the button, so clearing all audio in the dialog
                // leaves no audio entry for that language.
                if (!audioDataListInUI.getMediaDataList().isEmpty()) {
                    audioButton.setEnabled(true);
                    audioLangDataMap.put(languageId, audioDataListInUI);
                } else {
                    audioButton.setEnabled(false);
                    audioLangDataMap.remove(languageId);
                }

                if (!imageDataListInUI.getMediaDataList().isEmpty()) {
                    imageButton.setEnabled(true);
                    imageLangDataMap.put(languageId, imageDataListInUI);
                } else {
                    imageButton.setEnabled(false);
                    imageLangDataMap.remove(languageId);
                }

                if (!videoDataListInUI.getMediaDataList().isEmpty()) {
                    videoButton.setEnabled(true);
                    videoLangDataMap.put(languageId, videoDataListInUI);
                } else {
                    videoButton.setEnabled(false);
                    videoLangDataMap.remove(languageId);
                }

                // The dialog closes only after all three lists are applied; after a failure the
                // user is asked, and answering yes keeps the dialog open for another try.
                mediaAssignDialog.dispose();
            } catch (Exception ex) {
                GUI.log(ex);

                if (!GUI.confirm(ex + "\n Do you want to continue working on "
                        + "media assignment?", "Warning", mediaAssignDialog)) {
                    mediaAssignDialog.dispose();
                }
            }
        });

        // The instrument is set before the dialog is filled below.
        mediaAssignDialog.setInstrumentId(getInstrumentId());

        // The dialog shows the working panel's text as currently typed, which may differ from what
        // was last saved.
        final TextEntry textInUi = workingAltPanel.getAllTextInUI();
        final String textHtml = StringUtil.remove3PairTags(textInUi.getTextHtml());
        final String textPlain = StringUtil.getPlainText(textHtml).trim();

        try {
            // Without a link, empty maps are used so each get returns null and null lists are
            // passed to the fill calls.
            final Map<Integer, MediaDataListWrapper> audioLangDataMap
                    = (qMediaLink == null) ? Collections.emptyMap() : qMediaLink
                    .getAudioDataMap();
            final Map<Integer, MediaDataListWrapper> imageLangDataMap
                    = (qMediaLink == null) ? Collections.emptyMap() : qMediaLink
                    .getImageDataMap();
            final Map<Integer, MediaDataListWrapper> videoLangDataMap
                    = (qMediaLink == null) ? Collections.emptyMap() : qMediaLink
                    .getVideoDataMap();

            final MediaDataListWrapper audioDataListWrapper = audioLangDataMap
                    .get(languageId);
            final MediaDataListWrapper imageDataListWrapper = imageLangDataMap
                    .get(languageId);
            final MediaDataListWrapper videoDataListWrapper = videoLangDataMap
                    .get(languageId);

            final List<MediaData> audioList = (audioDataListWrapper == null) ? null
                    : audioDataListWrapper.getMediaDataList();
            final List<MediaData> imageList = (imageDataListWrapper == null) ? null
                    : imageDataListWrapper.getMediaDataList();
            final List<MediaData> videoList = (videoDataListWrapper == null) ? null
                    : videoDataListWrapper.getMediaDataList();

            mediaAssignDialog.fillText(textHtml);
            mediaAssignDialog.fillAudioData(textPlain, audioList);
            mediaAssignDialog.fillImageData(imageList);
            mediaAssignDialog.fillVideoData(videoList);
        } catch (Exception ex) {
            GUI.log(ex);
        }

        CenterFrame.setCenter(mediaAssignDialog);
    }

    /**
     * The guard checks whether any language has audio, not the alternative language; the dialog
     * receives the whole link together with the alternative language id.
     */
    private void audioButtonAction() {
        if (qMediaLink != null && !qMediaLink.getAudioDataMap().isEmpty()) {
            final TextEntry textInUi = workingAltPanel.getAllTextInUI();
            final String textPlain = StringUtil.getPlainText(textInUi.getTextHtml());

            final AudioPlayerDialog audioDialog = AudioPlayerDialog
                    .getAudioDialog(individualDataClient);
            audioDialog.fillQuexAudioData(
                    getInstrumentId(),
                    textPlain,
                    qMediaLink,
                    getAltLanguage().getValue());
            CenterFrame.setCenter(audioDialog);
        } else {
            GUI.notifyUser("There is no audio assigned to this question.");
        }
    }

    /**
     * Same guard as audio; when only other languages have images, an empty list reaches the dialog
     * instead of the notice.
     */
    private void imageButtonAction() {
        if (qMediaLink != null && !qMediaLink.getImageDataMap().isEmpty()) {
            final MediaDataListWrapper imageDataListWrapper = qMediaLink.getImageDataMap().get(
                    getAltLanguage().getValue());

            final List<MediaData> imageDataList
                    = (imageDataListWrapper == null)
                    ? Collections.emptyList()
                    : imageDataListWrapper.getMediaDataList();

            final ImageDisplayDialog imageDisplayDialog
                    = new ImageDisplayDialog();
            imageDisplayDialog.setImageList(getInstrumentId(), imageDataList);
            CenterFrame.setCenter(imageDisplayDialog);
        } else {
            GUI.notifyUser("There is no image assigned to this question.");
        }
    }

    private void videoButtonAction() {
        GUI.notifyUser("Cannot play video at this moment, coming soon.");
    }

    /**
     * Builds a two-line message from the stored update info of the primary and alternative
     * question text; with no question loaded, question number 0 is queried.
     */
    private void updateButtonAction() {
        final String plUpdateInfo = getPrimaryLanguage() + " text was updated on ";
        final String altLanUpdateInfo = getAltLanguage() + " text was updated on ";
        final int qnum = (quexData != null) ? quexData.getQNum() : 0;

        String plUpdateDate = "";
        String slUpdateDate = "";

        // If the first lookup throws, the second is skipped; the user is notified and any date not
        // loaded stays empty and is shown as N/A.
        try {
            plUpdateDate = updateInfoClient.getTextUpdateInfoString(
                                getInstrumentId(), getPrimaryLanguage().getValue(), 
                                DesignerData.QUESTION_TEXT, qnum);
            slUpdateDate = updateInfoClient.getTextUpdateInfoString(
                                getInstrumentId(), getAltLanguage().getValue(), 
                                DesignerData.QUESTION_TEXT, qnum);
        } catch (final Exception ex) {
            GUI.notifyUser(ex);
        }

        // A blank working panel replaces the alternative-language line with a not-translated
        // notice, whatever date was returned.
        final boolean isEmpty = workingAltPanel.isEmptyText();
        final String message = plUpdateInfo
                + (StringUtil.isNullOrWs(plUpdateDate) ? "N/A" : plUpdateDate) + ".\n"
                + (isEmpty ? "Question text is not translated."
                        : altLanUpdateInfo
                        + (StringUtil.isNullOrWs(slUpdateDate) ? "N/A" : slUpdateDate));

        JOptionPane.showMessageDialog(TranslatorMainFrame.getInstance(), message);
    }

    /**
     * Offers reference languages the user may add. Entry 0 of the instrument's language list is
     * always skipped, and the list is considered only when it has more than two entries.
     */
    private void addPanelButtonActionPerformed() {
        final List<NameValuePair> langNvpList = LanguageStore.getLanguageNvpListForInstrument(
                getInstrumentId());
        final List<NameValuePair> optionList = new ArrayList<>();

        //add data to option list only when there are more than 1 extra language
        if (langNvpList.size() > 2) {
            for (int i = 1; i < langNvpList.size(); i++) {
                // TRANSLATE_ONLY users see only languages present in their per-language privilege
                // map; other privilege levels see all of them.
                final PrivilegeRecord privRecord = getCurrentPrivRecord();

                //don't show Target Alternative language if the user does not have privileges
                if (privRecord.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY) {
                    final Map<Integer, TranslatorPrivilegeLevel> privilegeMap
                            = privRecord.getTranslatorLanguagePrivilegeMap();

                    if (!privilegeMap.containsKey(langNvpList.get(i).getValue())) {
                        continue;
                    }
                }

                //current languages don't need to be shown in the list.
                if (langNvpList.get(i).getValue() == getAltLanguage().getValue()) {
                    continue;
                }

                final NameValuePair langNvp = langNvpList.get(i);

                if (!extraLangNameIdList.contains(langNvp)) {
                    optionList.add(langNvp);
                }
            }
        }

        // With nothing left to offer, a message is shown instead of the dialog.
        if (optionList.isEmpty()) {
            JOptionPane.showMessageDialog(TranslatorMainFrame.getInstance(),
                    "Current question panel displays all languages in this "
                    + "instrument.");
        } else {
            final NameValuePair[] languageOptions = optionList.toArray(new NameValuePair[0]);

            final JList<NameValuePair> list = new JList<>(languageOptions);

            final ListDialog dialog = new ListDialog("Please select reference languages: ", list);
            // On OK every selected language is added at once, in selection order.
            dialog.setOnOk(ae -> {
                addLanguages(list.getSelectedValuesList());
            });
            dialog.show();
        }
    }

    /**
     * Fills each new panel from the loaded question; with none loaded yet, fillData fills it later.
     */
    private void addLanguages(final List<NameValuePair> selectedLanguageNvpList) {
        //iterate through the selected languages and add panels
        for (NameValuePair languageNvp : selectedLanguageNvpList) {
            // Each selected language gets its own panel in REFERENCE mode, set read-only from the
            // start.
            final AltOnScreenQSubPanel extraPanel = new AltOnScreenQSubPanel(SubPanel.SubPanelMode.REFERENCE);

            //initialize
            extraPanel.setReadOnly(true);
            // Type and text are applied only when a question is loaded; without one, the next
            // fillData fills the panel through the parallel lists.
            if (quexData != null) {
                extraPanel.setQType(quexData.getQType(), isRosterQuexFlag);
            }
            extraPanel.setLanguageString(languageNvp.getName());
            // The panel's comment button opens comments for its own language as a REFERENCE
            // comment.
            extraPanel.extraCommentButton.addActionListener(ae -> {
                altCommentPanel.commentButtonActionPerformed(languageNvp,CommentType.REFERENCE);
            });
            if (quexData != null) {
                extraPanel.fillData(quexData, languageNvp.getValue());
            }

            //when the panel is closed
            extraPanel.closeButton.addActionListener(ae -> {
                extraLangNameIdList.remove(languageNvp);
                readOnlyAltPanelList.remove(extraPanel);
                repackPanels();
            });

            // For TRANSLATE_ONLY users the language's privilege is looked up, and the panel is set
            // read-only when that level is weaker than WRITE.
            final PrivilegeRecord privRecord = getCurrentPrivRecord();
            
            //If the user has translator privilege and only has READ for a particular language, disable its edit
            if (privRecord.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY) {
                final Map<Integer, TranslatorPrivilegeLevel> privilegeMap
                        = privRecord.getTranslatorLanguagePrivilegeMap();
                final TranslatorPrivilegeLevel trnPrivLev
                        = privilegeMap.get(languageNvp.getValue());

                if (trnPrivLev.isWeakerThan(TranslatorPrivilegeLevel.WRITE)) {
                    extraPanel.setReadOnly(true);
                }
            }

            // Approving is only allowed for users who may add translator comments.
            final boolean enabled = PrivilegeLookup.privilegeLookup().userMay(
                                        DesignerAction.ADD, 
                                        DesignerData.TRANSLATOR_COMMENT,
                                        getInstrumentId(),
                                        languageNvp.getValue());
            extraPanel.approveButton.setEnabled(enabled);

            // Builds an approval line naming the language, the current user and the current time
            // in yyyy-MM-dd HH:mm:ss form, and hands it to the comment panel only after a YES
            // answer.
            extraPanel.approveButton.addActionListener(ae -> {
                final String info = languageNvp.getName() + " translation is approved "
                        + "by " + ClientConstantValues.currentUser() + " on "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                if (GUI.confirm("Are you sure you want to approve "
                        + languageNvp.getName() + " translation? The following "
                        + "text will be appended in public comments:\n" + info,"WARNING",JOptionPane.YES_NO_OPTION)) {
                    altCommentPanel.approveButtonAction(info, languageNvp);
                }
            });

            // The language and panel are appended together at the same index, and the layout is
            // rebuilt after each language is added.
            extraLangNameIdList.add(languageNvp);
            readOnlyAltPanelList.add(extraPanel);
            
            repackPanels();
        }
    }

    /**
     * Copies the primary panel's text into the working panel. If any working field, slider and
     * roster fields included whatever the type, has non-blank plain text, the user must confirm,
     * and cancelling leaves the working panel unchanged.
     */
    private void copyButtonActionPerformed() {
        final TextEntry originalText = priPanel.getAllTextInUI();

        if (originalText != null) {
            final TextEntry altText = workingAltPanel.getAllTextInUI();

            if ((!StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getPromptHtml()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getPromptPlain()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getRosterColumnHeader()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMaxPromptHtml()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMaxPromptPlain()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMidPromptHtml()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMidPromptPlain()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMinPromptHtml()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getSliderMinPromptPlain()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getTextHtml()))
                            || !StringUtil.isNullOrWs(StringUtil.getPlainText(altText.getTextPlain())))
                    && JOptionPane.showConfirmDialog(this,
                            "A field you are copying into is not empty.  Do you "
                            + "wish to overwrite?",
                            "Overwrite",
                            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }

            // Only reached when every field was blank or the user chose OK.
            workingAltPanel.copyText(originalText);
        }
    }

    /**
     * Rebuilds the top half of the text split. With reference panels, priPanel sits above a
     * single-column grid of them in a new vertical split; for example two references give a 2-row
     * grid, and weight 0.7 gives most extra height to priPanel.
     */
    private void repackPanels() {
        final int extraPanelCount = extraLangNameIdList.size();
        readOnlyTopPanel.removeAll();

        // Without references priPanel goes back directly into readOnlyTopPanel, and the outer
        // split returns to an even 0.5 weight.
        if (extraPanelCount > 0) {
            JSplitPane readOnlySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            readOnlySplitPane.setResizeWeight(0.7);
            readOnlySplitPane.setDividerSize(10);

            JPanel extraReadOnlyPane = new JPanel();
            extraReadOnlyPane.setLayout(new GridLayout(extraPanelCount, 1));

            for (AltOnScreenQSubPanel extraReadOnlyPanel : readOnlyAltPanelList) {
                extraReadOnlyPane.add(extraReadOnlyPanel);
            }

            readOnlySplitPane.add(priPanel, JSplitPane.TOP);
            readOnlySplitPane.add(extraReadOnlyPane, JSplitPane.BOTTOM);

            readOnlyTopPanel.add(readOnlySplitPane, BorderLayout.CENTER);
            cTextPanel.setResizeWeight(0.7);
        } else {
            readOnlyTopPanel.add(priPanel, BorderLayout.CENTER);
            cTextPanel.setResizeWeight(0.5);
        }

        // The children were replaced after the panel may already be visible, so layout and
        // painting are redone explicitly.
        readOnlyTopPanel.revalidate();
        readOnlyTopPanel.repaint();
    }

    /**
     * Builds the widget tree: the name field and buttons across the top of transPanel, the text
     * split in the centre and the media buttons on the east. The inherited splitPane is added to
     * this panel last.
     */
    private void guiInit() {
        this.setLayout(new BorderLayout());

        transPanel.add(textPanel, BorderLayout.CENTER);
        final JPanel northPanel = new JPanel(new BorderLayout());
        transPanel.add(northPanel, BorderLayout.NORTH);

        nameField.setMinimumSize(new Dimension(300, 21));
        nameField.setPreferredSize(new Dimension(300, 21));
        nameField.setBorder(null);
        nameField.setEditable(false);
        updateButton.addActionListener(e -> updateButtonAction());

        northPanel.add(nameField, BorderLayout.WEST);

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(addReferenceButton);
        buttonPanel.add(updateButton);
        northPanel.add(buttonPanel, BorderLayout.EAST);
        textPanel.add(eTextPanel, BorderLayout.EAST);

        GridBagConstraints gbc = new GridBagConstraints();
        // All media buttons share column 0, so they stack vertically in the order they are added.
        gbc.gridx = 0;

        mediaButton.setMargin(new Insets(0, 0, 0, 0));
        mediaButton.setToolTipText("Media Assignment");
        mediaButton.addActionListener((e) -> mediaButtonAction());

        audioButton.setPreferredSize(new Dimension(21, 21));
        audioButton.setMargin(new Insets(0, 0, 0, 0));
        audioButton.setToolTipText("Audio button");
        audioButton.setEnabled(false);
        audioButton.setIcon(ImageIconStore.getImageIcon("sound.gif"));
        audioButton.addActionListener((e) -> audioButtonAction());

        imageButton.setPreferredSize(new Dimension(21, 21));
        imageButton.setMargin(new Insets(0, 0, 0, 0));
        imageButton.setToolTipText("Image button");
        imageButton.setEnabled(false);
        imageButton.setIcon(ImageIconStore.getImageIcon("camera.gif"));
        imageButton.addActionListener((e) -> imageButtonAction());

        videoButton.setPreferredSize(new Dimension(21, 21));
        videoButton.setMargin(new Insets(0, 0, 0, 0));
        videoButton.setToolTipText("Video button");
        videoButton.setEnabled(false);
        videoButton.setIcon(ImageIconStore.getImageIcon("video2.gif"));
        videoButton.addActionListener((e) -> videoButtonAction());

        mediaButtonPanel.add(mediaButton, gbc);
        mediaButtonPanel.add(audioButton, gbc);
        mediaButtonPanel.add(imageButton, gbc);
        mediaButtonPanel.add(videoButton, gbc);

        // These card names must match the strings setQType passes to CardUtil.show.
        mediaPanel.add(mediaButtonPanel, "with media");
        mediaPanel.add(noMediaButtonPanel, "without media");

        eTextPanel.add(mediaPanel, null);

        textPanel.add(cTextPanel, BorderLayout.CENTER);
        cTextPanel.setOneTouchExpandable(true);
        cTextPanel.setResizeWeight(0.5);
        cTextPanel.setDividerSize(10);
        // Reference panels are added through the language picker, not here.
        addReferenceButton.addActionListener(e -> addPanelButtonActionPerformed());

        workingAltPanel.copyButton.addActionListener(e -> copyButtonActionPerformed());

        // The starting layout matches what repackPanels produces with no reference panels.
        readOnlyTopPanel.add(priPanel, BorderLayout.CENTER);

        cTextPanel.add(readOnlyTopPanel, JSplitPane.TOP);
        cTextPanel.add(workingAltPanel, JSplitPane.BOTTOM);

        priPanel.primCommentButton.addActionListener(ae -> {
            altCommentPanel.commentButtonActionPerformed(getPrimaryLanguage(), CommentType.SOURCE);
        });
        // Starts disabled; nothing in this class enables it.
        priPanel.primCommentButton.setEnabled(false);

        // Target comments are filed under the current alternative language.
        workingAltPanel.workingCommentButton.addActionListener(ae -> {
            altCommentPanel.commentButtonActionPerformed(getAltLanguage(), CommentType.TARGET);
        });

        // splitPane is added to this panel only after setUpSplitPane has run.
        setUpSplitPane();
        this.add(splitPane, BorderLayout.CENTER);
    }

}
