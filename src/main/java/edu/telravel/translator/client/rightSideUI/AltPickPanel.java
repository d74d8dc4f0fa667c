/*
 * Shows one pick list for translation and saves the alternate-language version. The
 * primary-language picks sit read-only at the top, with any reference languages the user adds
 * below them, and an editable working panel for the alternate language underneath. A Media tab
 * reuses the working panel's media table. fillData stores the PickData and fills every sub panel,
 * and that stored pickData is later read by saving, the show-usages button and new reference
 * panels. The reference flow runs from the add-reference button through a ListDialog to
 * addLanguages and then repackPanels. saveData commits open edits, compares the working panel with
 * the stored records and calls updateAltPick only when something differs.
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
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Hands the group, insert and delete clients to the superclass and keeps the individual, media and
 * update clients here for media dialogs and saving.
 */
public class AltPickPanel extends AltRightSideTransPanel {
  private final IndividualDataClient individualDataClient;
  private final MediaClient          mediaClient;
  private final UpdateDataClient     updateDataClient;
  
  private final JTabbedPane centerTP             = new JTabbedPane(JTabbedPane.BOTTOM);
  
  private final JButton     updateButton         = new JButton(ImageIconStore.getImageIcon("update.gif"));
  private final JButton     addReferenceButton   = new JButton(ImageIconStore.getImageIcon("reference.gif"));
  
  private final JTextField  nameField            = new JTextField(" Name: ");
  private final JButton     showUsagesButton     = new JButton(ImageIconStore.getImageIcon("findLang.gif"));
  
  
  private final JPanel      textPanel            = new JPanel(new BorderLayout());
  private final JSplitPane  cTextPanel           = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  private final JPanel      readOnlyTopPanel     = new JPanel(new BorderLayout());
  private final JPanel      eTextPanel           = new JPanel(new GridBagLayout());
  
  private final AltPickSubPanel priPanel           = new AltPickSubPanel(SubPanel.SubPanelMode.SOURCE);
  private final AltPickSubPanel workingAltPanel    = new AltPickSubPanel(SubPanel.SubPanelMode.WORKING);
  /**
   * Kept parallel with readOnlyAltPanelList by index. addLanguages appends to both, a panel's
   * close button removes from both, and instrumentIdChanged clears both. fillData and repackPanels
   * rely on entry i of one matching entry i of the other.
   */
  private final List<NameValuePair> extraLangNameIdList = new ArrayList<>();
  private final List<AltPickSubPanel> readOnlyAltPanelList = new ArrayList<>();
  
  /**
   * The Media tab is the working panel's media table. Its media lists are indexed by pick row: the
   * OK listener replaces entries with set(row, ...), and saveData compares entry i with record i's
   * media for the language being saved.
   */
  private final JTable mediaTable = workingAltPanel.mediaTable;

  /**
   * Replaced by a new dialog on every column-1 click in the media table. The OK listener reads the
   * chosen media back through this field.
   */
  private MediaAssignDialog mediaAssignDialog;
  
  /**
   * The last PickData given to fillData. A call with any other object type leaves it unchanged.
   */
  private PickData pickData;

  /**
   * Any exception from jbInit is logged and not rethrown, so construction still completes if the
   * layout fails partway.
   */
  public AltPickPanel(final IndividualDataClient individualDataClient,
                      final GroupDataClient groupDataClient,
                      final MediaClient mediaClient,
                      final InsertDataClient insertDataClient,
                      final UpdateDataClient updateDataClient,
                      final DeleteClient deleteClient) {
    super(groupDataClient, insertDataClient, deleteClient);
    
    this.individualDataClient = individualDataClient;
    this.mediaClient     = mediaClient;
    this.updateDataClient    = updateDataClient;

    try {
      jbInit();
    }
    catch (Exception ex) {
      GUI.log(ex);
    }
  }

  /**
   * Clears the displayed data of every sub panel and the comment panel. pickData and the
   * reference-language lists are kept.
   */
  @Override
  public void removeAllDataInUI() {
    priPanel.removeAllDataInUI();
    workingAltPanel.removeAllDataInUI();
    
    readOnlyAltPanelList.forEach(AltPickSubPanel::removeAllDataInUI);
    
    altCommentPanel.removeAllDataInUI();
  }

  /**
   * The primary panel is forced read-only whatever the flag says; only the working panel follows
   * isReadOnly().
   */
  @Override
  protected void readOnlyChanged() {
    priPanel.setReadOnly(true);
    workingAltPanel.setReadOnly(isReadOnly());
  }
  
  /**
   * Non-PickData objects return before anything is touched. The reference loop walks
   * extraLangNameIdList and takes the panel at the same index, passing each language's NVP value
   * as the language id.
   */
  @Override
  public void fillData(DesignerObject object) {
    if (object instanceof PickData) {
      pickData = (PickData) object;
    }
    else {
      return;
    }
    nameField.setText(" Name: " + pickData.getPickName());
    showUsagesButton.setToolTipText("Search for questions where " + pickData.getPickName()
      + " is used.");

    priPanel.fillData(pickData, getInstrumentId(), getPrimaryLanguage().getValue());
    if (!readOnlyAltPanelList.isEmpty()) {
      for (int i = 0; i < extraLangNameIdList.size(); i++) {
        NameValuePair langNvp = extraLangNameIdList.get(i);
        AltPickSubPanel altOnScreenPickSubPanel = readOnlyAltPanelList.get(i);
        altOnScreenPickSubPanel.setLanguageString(langNvp.getName());
        altOnScreenPickSubPanel.fillData(pickData, getInstrumentId(), langNvp.getValue());
      }
    }
    workingAltPanel.fillData(pickData, getInstrumentId(), getAltLanguage().getValue());

    altCommentPanel.setDataType(DesignerData.PICK);
    altCommentPanel.fillData(getInstrumentId(), pickData.getPickId());
  }

  /**
   * Besides relabelling, this turns off editing in the primary panel's cell editor so source text
   * can't be changed.
   */
  @Override
  protected void primaryLanguageChanged() {
    priPanel.setLanguageString(getPrimaryLanguage().getName());
    priPanel.cellEditor.setEditable(false);
    
  }

  @Override
  protected void altLanguageChanged() {
    workingAltPanel.setLanguageString(getAltLanguage().getName());
  }

  /**
   * Copies column 1 of the primary table into the working table. The first non-blank working row
   * triggers a single confirm: OK stops the check and copies, Cancel returns without copying. If
   * every row is blank, there is no prompt. For rows ["", "Sí", ""], row 0 is skipped and row 1
   * prompts.
   */
  private void copyButtonAction() {
    //check if the text in the table is empty or not
    //if not empty, prompt the "sure to overwrite?"
    
    for (int row=0; row<workingAltPanel.pickTableModel.getRowCount(); row++){
      if (StringUtil.isNullOrWs((String)workingAltPanel.pickTableModel.getValueAt(row, 1))){
        continue;
      }else if (JOptionPane.showConfirmDialog(this, 
          "The table you are copying into is not empty.  Do you wish to overwrite?", 
          "Overwrite", JOptionPane.OK_CANCEL_OPTION)
          == JOptionPane.OK_OPTION) {
        break;
      }else{
        return;
      }
    }
    
    // Commits any open cell editor before the working model is overwritten.
    stopEditing();
    // Copies by row index over the primary table's row count.
    for (int row=0; row<priPanel.pickTableModel.getRowCount(); row++){
      workingAltPanel.pickTableModel.setValueAt(priPanel.pickTableModel.getValueAt(row, 1), row, 1);
    }
    

  }

  /**
   * Committing edits first puts text still being typed into the table before it is read. A
   * read-only panel returns without saving, and only the working panel is saved, under the
   * alternate language id.
   */
  @Override
  public void saveData() throws ClientException {
    stopEditing();
    if (isReadOnly()) {
      return;
    }
    saveData(workingAltPanel, getAltLanguage().getValue());
  }

  /**
   * Builds one HTML and one plain-text entry per table row. textFlag is set when any row's HTML
   * differs from the record's stored HTML for languageId. mediaFlag is set at the first record
   * whose audio, image or video differs from the on-screen lists. Nothing is sent unless a flag is
   * set.
   */
  private void saveData(final AltPickSubPanel panel, final int languageId) throws ClientException {
    List<String> pickTextHtmlList  = new ArrayList<String>();
    List<String> pickTextPlainList = new ArrayList<String>();

    // With no pickData the record list is empty.
    List<PickRecord> pickRecordList = (pickData != null ? pickData.getPickRecordList() : Collections.emptyList());

    boolean textFlag = false;
    boolean mediaFlag = false;

    for (int i = 0; i < panel.pickTable.getRowCount(); i++) {
      // Column 1 holds the pick text, which is trimmed before both forms are derived from it.
      String pickText = NVL.nvlObj(panel.pickTable.getValueAt(i, 1)).trim();
      // The remove3PairTags form is compared and sent as HTML; the getPlainText form is sent
      // alongside it as plain text.
      String pickTextHtml  = StringUtil.remove3PairTags(pickText);
      String pickTextPlain = StringUtil.getPlainText(pickText);

      PickRecord pickRecord = pickRecordList.get(i);
      // A null record compares as "", so any non-blank row text counts as a change. Stored
      // "<b>Yes</b>" against an unchanged "<b>Yes</b>" leaves the flag false.
      String origAltPickText = (pickRecord == null ? "" : pickRecord.getPickText(languageId).getHtml());
      if (!pickTextHtml.equals(origAltPickText)) // text does not match
        textFlag = true;

      pickTextHtmlList.add(pickTextHtml);
      pickTextPlainList.add(pickTextPlain);
    }
    // check if media set needs to be saved
    for (int i = 0; i < pickRecordList.size(); i++) {
      PickRecord pickRecord = pickRecordList.get(i);
      if (pickRecord == null) {
        pickRecord = new PickRecord();
      }
      MediaData origAltAudioData = pickRecord.getAudioDataMap().get(languageId);
      MediaData origAltImageData = pickRecord.getImageDataMap().get(languageId);
      MediaData origAltVideoData = pickRecord.getVideoDataMap().get(languageId);
      
      // Entry i of each UI media list belongs to record i; the media table's OK listener keeps
      // that alignment with set(row, ...).
      MediaData altAudioDataOnScreen = ListUtil.getObjectByIndex(panel.audioDataListInUI, i);
      MediaData altImageDataOnScreen = ListUtil.getObjectByIndex(panel.imageDataListInUI, i);
      MediaData altVideoDataOnScreen = ListUtil.getObjectByIndex(panel.videoDataListInUI, i);
      
      // One mismatch is enough, because all three media lists are sent whole, so the loop stops at
      // the first difference.
      if (!DesignerObject.contentEquals(origAltAudioData, altAudioDataOnScreen)) {
        mediaFlag = true;
        break;
      }
      if (!DesignerObject.contentEquals(origAltImageData, altImageDataOnScreen)) {
        mediaFlag = true;
        break;
      }
      if (!DesignerObject.contentEquals(origAltVideoData, altVideoDataOnScreen)) {
        mediaFlag = true; 
        break;
      }
    }
    // If there are not settings to be saved in this panel -- nothing will be done to System
    if (textFlag || mediaFlag) {
      GUI.trace(textFlag, " is the text flag / ", mediaFlag, " is the mediaFlag");
      // Sends the complete text lists and all three media lists, together with both flags.
      updateDataClient.updateAltPick(getInstrumentId(), pickData.getPickId(), pickData.getPickName(),
        languageId, textFlag, mediaFlag,
        pickTextHtmlList, pickTextPlainList,
        panel.audioDataListInUI, panel.imageDataListInUI,
        panel.videoDataListInUI);
    }

  }

  /**
   * The primary panel is left out here; only the working panel and each reference panel commit
   * their editors.
   */
  protected void stopEditing() {
    workingAltPanel.stopEditing();
    readOnlyAltPanelList.forEach(AltPickSubPanel::stopEditing);
  }

  /**
   * transPanel gets the tab pane in CENTER and a north bar with the name and buttons. The Text tab
   * holds cTextPanel, which splits readOnlyTopPanel above workingAltPanel, and the Media tab is
   * the working panel's media scroll pane. The inherited splitPane is added last.
   */
  private void jbInit() {
    this.setLayout(new BorderLayout());
    
    transPanel.add(centerTP, BorderLayout.CENTER);
    JPanel northPanel = new JPanel(new BorderLayout());
    transPanel.add(northPanel, BorderLayout.NORTH);
    
    nameField.setMinimumSize(new Dimension(300, 21));
    nameField.setPreferredSize(new Dimension(300, 21));
    nameField.setBorder(null);
    nameField.setEditable(false);
    JPanel namePanel = new JPanel(new FlowLayout());
    namePanel.add(nameField);
    namePanel.add(showUsagesButton);
    northPanel.add(namePanel, BorderLayout.WEST);
    // Opens the show-question frame for this pick's id and name in the main frame's current
    // language.
    showUsagesButton.addActionListener(ae -> {
      TranslatorMainFrame altMainFrame = TranslatorMainFrame.getInstance();
      altMainFrame.popupShowQuestionFrame();
      altMainFrame.setDataInShowQuestionFrame(DesignerData.PICK, getInstrumentId(), pickData.getPickId(),
        pickData.getPickName(), altMainFrame.getCurrentLanguage());
    });

    updateButton.setEnabled(false);
    
    // Create button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    
    buttonPanel.add(addReferenceButton);
    buttonPanel.add(updateButton);
    
    addReferenceButton.addActionListener(e -> addPanelButtonActionPerformed());
    
    northPanel.add(buttonPanel, BorderLayout.EAST);
    
    textPanel.add(eTextPanel, BorderLayout.EAST);
    // commit pending edits when switching to the media pane
    centerTP.addChangeListener(changeEvent -> {
      int  index = ((JTabbedPane) changeEvent.getSource()).getSelectedIndex();
      if (index == 1 /*media pane*/) {
        stopEditing();
      }
    });

    mediaTable.setRowHeight(20);
    mediaTable.addMouseListener(new MouseAdapter() {
      /**
       * A click on the text column opens the assignment dialog to let the user assign the media;
       * a click on a media column shows the assigned media.
       * @param me
       */
      @Override
      public void mousePressed(MouseEvent me) {
        JTable table  = (JTable) me.getSource();
        Point  p   = me.getPoint();
        int    row = table.rowAtPoint(p);
        int    col = table.columnAtPoint(p);
        Object obj = table.getValueAt(row, col);
        // A column-1 click builds a fresh assignment dialog, unless the table is disabled.
        if (col == 1) {
            if (!table.isEnabled())
              return;
            // A new dialog on each click, so its OK listener writes to the row clicked.
              mediaAssignDialog = new MediaAssignDialog(MainFrame.getINSTANCE(), individualDataClient, mediaClient);
              // whether the assignment dialog is used in questionUI or not
              // if NOT, certain buttons needs to be disabled
              mediaAssignDialog.setFromQuesUIFlag(false);
              // when okButton is pressed in assignment dialog, the table
              // and the media lists in UI need to be updated.
              mediaAssignDialog.addOkListener(e -> {
                // Writes the three chosen media into columns 2, 3 and 4 and into the same row of
                // the working panel's lists, so the table and the lists saveData compares stay in
                // step. On failure the error is logged and the user is asked whether to continue;
                // No disposes the dialog and Yes leaves it open.
                try {
                  MediaData newAudioData = mediaAssignDialog.getAudioData();
                  MediaData newImageData = mediaAssignDialog.getImageData();
                  MediaData newVideoData = mediaAssignDialog.getVideoData();
                  table.setValueAt(newAudioData, row, 2);
                  workingAltPanel.audioDataListInUI.set(row, newAudioData);
                  table.setValueAt(newImageData, row, 3);
                  workingAltPanel.imageDataListInUI.set(row, newImageData);
                  table.setValueAt(newVideoData, row, 4);
                  workingAltPanel.videoDataListInUI.set(row, newVideoData);
                  mediaAssignDialog.dispose();
                }
                catch (Exception ex) {
                  GUI.log(ex);
                  if (JOptionPane.showConfirmDialog(mediaAssignDialog,
                    ex + "\n Do you want to continue working on media assignment?",
                    "WARNING",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                    mediaAssignDialog.dispose();
                  }
                }

              });
            // Seeds the dialog with the row's column-0 text and its current audio, image and video
            // before centring it.
            mediaAssignDialog.setInstrumentId(getInstrumentId());
            String text = NVL.nvlObj(table.getValueAt(row, 0));
            MediaData audioData = (MediaData) table.getValueAt(row, 2);
            MediaData imageData = (MediaData) table.getValueAt(row, 3);
            MediaData videoData = (MediaData) table.getValueAt(row, 4);
            mediaAssignDialog.fillText(text);
            mediaAssignDialog.fillTextMediaData(text, audioData, imageData, videoData);
            CenterFrame.setCenter(mediaAssignDialog);
        } // end of column 1
        else if (col == 2 || col == 3 || col == 4) {
          // check if the clicked cell is audio column or image ,video
          // column
          String message = "";
          if (col == 2) {
            message = "audio";
          }
          else if (col == 3) {
            message = "image";
          }
          else if (col == 4) {
            message = "video";
          }
          if (!(obj instanceof MediaData)) {
            GUI.notifyUser("No " + message + " assigned to this pick item.");
            return;
          }
          if (col == 2) {
            // play
            AudioPlayerDialog audioPlayerDialog = AudioPlayerDialog.getAudioDialog(individualDataClient);
            audioPlayerDialog.fillPickRecordAudioData(getInstrumentId(), (MediaData) obj);
            CenterFrame.setCenter(audioPlayerDialog);
          }
          else if (col == 3) {
            List<MediaData> imageDataList = Collections.singletonList((MediaData) obj);
            ImageDisplayDialog imageDisplayDialog = new ImageDisplayDialog();
            imageDisplayDialog.setImageList(getInstrumentId(), imageDataList);
            CenterFrame.setCenter(imageDisplayDialog);
          }
          else {
            GUI.notifyUser("Cannot play video at this moment, coming soon. ");
          }
        }
      } // end of mouse press
    }); // end of mouse listener

    workingAltPanel.mediaSP.setPreferredSize(new Dimension(600, 200));

    // Column reordering is off so view column indices stay equal to the fixed 1–4 checks in the
    // mouse listener.
    mediaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mediaTable.getTableHeader().setReorderingAllowed(false);

    centerTP.add(textPanel, "Text");
    centerTP.add(workingAltPanel.mediaSP, "Media");
    
        
    // The 0.5 weight set below is the no-reference case; repackPanels switches it to 0.7 once
    // reference panels exist.
    textPanel.add(cTextPanel, BorderLayout.CENTER);
    cTextPanel.setOneTouchExpandable(true);
    cTextPanel.setResizeWeight(0.5);
    cTextPanel.setDividerSize(10);
    cTextPanel.add(readOnlyTopPanel, "top");
    cTextPanel.add(workingAltPanel, "bottom");

    //sub panel buttons functions
    workingAltPanel.workingCommentButton.addActionListener(ae -> altCommentPanel.commentButtonActionPerformed(getAltLanguage(), CommentType.TARGET));
    workingAltPanel.copyButton.addActionListener(ae -> copyButtonAction());
    
    // The primary comment button starts disabled, though its listener for SOURCE comments is still
    // attached.
    priPanel.primCommentButton.setEnabled(false);
    priPanel.primCommentButton.addActionListener(ae -> altCommentPanel.commentButtonActionPerformed(getPrimaryLanguage(), CommentType.SOURCE));
    
    setUpSplitPane();
    add(splitPane, BorderLayout.CENTER);
  }

  /**
   * Drops all reference panels and rebuilds the top area with the primary panel alone. Adding
   * references is enabled only when the instrument has more than two languages; for example, 3
   * languages enables the button and 2 disables it.
   */
  @Override
  protected void instrumentIdChanged() {
    readOnlyAltPanelList.clear();
    extraLangNameIdList.clear();
    repackPanels();
    
    int languageCount = LanguageStore.getLanguageCountByInstrumentId(getInstrumentId());
    addReferenceButton.setEnabled(languageCount > 2);
  }

  /**
   * Starts at index 1, so entry 0 of the language list is never offered. A language qualifies when
   * the user is not TRANSLATE_ONLY or has a translator entry for it, it isn't the alternate
   * language, and it isn't already shown. For [English, Spanish, French, German] with Spanish as
   * alternate and French already shown, only German is offered.
   */
  private void addPanelButtonActionPerformed() {
    List<NameValuePair> languageList = LanguageStore.getLanguageNvpListForInstrument(getInstrumentId());
    List<NameValuePair> optionList = new ArrayList<>();
    
    if (languageList.size() > 2) {
      for (int i = 1 ; i < languageList.size() ; i++) {
        PrivilegeRecord privRecord = getCurrentPrivRecord();
        if (   (privRecord.getPrivilegeLevel() != PrivilegeLevel.TRANSLATE_ONLY
            || privRecord.getTranslatorLanguagePrivilegeMap().containsKey(languageList.get(i).getValue()))
            && languageList.get(i).getValue() != getAltLanguage().getValue()) {
          NameValuePair langNvp = languageList.get(i);
          if (!extraLangNameIdList.contains(langNvp)) {
            optionList.add(langNvp);
          }
        }
      }
    }
    
    // With nothing to offer, a message is shown. Otherwise the OK action of the ListDialog passes
    // every selected language to addLanguages.
    if (optionList.isEmpty()) {
      JOptionPane.showMessageDialog(TranslatorMainFrame.getInstance(), "Current pick panel displays all languages in this instrument.");
    }
    else {
      NameValuePair[] languageOptions = optionList.toArray(new NameValuePair[0]);
      
      JList<NameValuePair> list = new JList<>(languageOptions);
      ListDialog dialog = new ListDialog("Please select reference languages: ", list);
      dialog.setOnOk(ae -> addLanguages(list.getSelectedValuesList()));
      dialog.show();
    }
  }

  /**
   * Builds one read-only REFERENCE panel per selected language and wires its comment, close and
   * approve buttons. The panel is then appended to both parallel lists and the layout is rebuilt
   * after each language.
   */
  private void addLanguages(final List<NameValuePair> selectedLanguageNvpList) {
    for (NameValuePair languageNvp : selectedLanguageNvpList) {
    
      AltPickSubPanel extraPanel = new AltPickSubPanel(SubPanel.SubPanelMode.REFERENCE);
      extraPanel.setReadOnly(true);
      
      extraPanel.setLanguageString(languageNvp.getName());
      extraPanel.extraCommentButton.addActionListener(e -> altCommentPanel.commentButtonActionPerformed(languageNvp, CommentType.REFERENCE));
      extraPanel.fillData(pickData, getInstrumentId(), languageNvp.getValue());
      // Removes this language and its panel from both lists, then rebuilds the layout.
      extraPanel.closeButton.addActionListener(ae -> {
        extraLangNameIdList.remove(languageNvp);
        readOnlyAltPanelList.remove(extraPanel);
        repackPanels();
      });
      
      PrivilegeRecord instrumentPrivRecord = getCurrentPrivRecord();
      // TRANSLATE_ONLY users whose privilege for this language is weaker than WRITE also lose the
      // cell editor.
      if (instrumentPrivRecord.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY
        && instrumentPrivRecord.getTranslatorLanguagePrivilegeMap().get(languageNvp.getValue()).isWeakerThan(TranslatorPrivilegeLevel.WRITE)) {
        extraPanel.cellEditor.setEditable(false);
      }
      
      // Approval is enabled only when the user may ADD a TRANSLATOR_COMMENT for this language on
      // this instrument.
      boolean enabled = PrivilegeLookup.privilegeLookup()
        .userMay(DesignerAction.ADD, DesignerData.TRANSLATOR_COMMENT, getInstrumentId(), languageNvp.getValue());
      extraPanel.approveButton.setEnabled(enabled);
      extraPanel.approveButton.addActionListener(ae -> {
        //append approve text to the public comments
        String info = languageNvp.getName() + " translation is approved by " + ClientConstantValues.currentUser() + " on " 
          + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        
        if (GUI.confirm("Are you sure you want to approve " + languageNvp.getName()
          + " translation? The following text will be appended in public comments:\n" + info, "WARNING", JOptionPane.YES_NO_OPTION)) {
          
          altCommentPanel.approveButtonAction(info, languageNvp);
        }
      });

      extraLangNameIdList.add(languageNvp);
      readOnlyAltPanelList.add(extraPanel);
   
      repackPanels();
    }
  }
  
  /**
   * Rebuilds readOnlyTopPanel from scratch. With reference languages, a split puts the primary
   * panel above a one-column grid with one row per reference language, and both split weights
   * become 0.7; for example, two references give GridLayout(2, 1). Without references, the primary
   * panel fills the area and the outer weight returns to 0.5.
   */
  private void repackPanels() {
    readOnlyTopPanel.removeAll();
    if (!extraLangNameIdList.isEmpty()) {
      JSplitPane readOnlySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      readOnlySplitPane.setResizeWeight(0.7);
      readOnlySplitPane.setDividerSize(10);
      JPanel extraReadOnlyPane = new JPanel(new GridLayout(extraLangNameIdList.size(), 1));
      readOnlyAltPanelList.forEach(extraReadOnlyPane::add);
      
      readOnlySplitPane.add(priPanel, "top");
      readOnlySplitPane.add(extraReadOnlyPane, "bottom");
      
      readOnlyTopPanel.add(readOnlySplitPane, BorderLayout.CENTER);
      cTextPanel.setResizeWeight(0.7);
    }
    else {
      readOnlyTopPanel.add(priPanel, BorderLayout.CENTER);
      cTextPanel.setResizeWeight(0.5);
    }
    // Components were swapped after display, so revalidate and repaint are needed for Swing to lay
    // out and draw the new children.
    readOnlyTopPanel.revalidate();
    readOnlyTopPanel.repaint();
  }
}
