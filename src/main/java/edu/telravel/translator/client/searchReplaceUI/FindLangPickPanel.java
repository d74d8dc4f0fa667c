/*
 * Provides the translator's pick search screen. Pick name, description, value and text fields, the
 * comment filters and the search frame's language and dates are packed into a SearchParams query,
 * and the returned name/id pairs fill the inherited result table. showDataInRightSidePanel loads
 * the pick for a result row and lists its values and texts in one instrument language, chosen
 * through the inherited currentLanguageIndex and the previous/next buttons. It then calls
 * populateRightQuexs to list the questions that use the pick, and double-clicking one of them asks
 * the main frame to find and show it. The constructor first lays out the search fields, then
 * builds the right-hand result side, and only then swaps in the length-limiting field documents.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Builds on TranslatorSearchPanel and uses its fields: the result table, the comment panel, the
 * buttons, the language label, the split pane and the north and one-click panels.
 */
@SuppressWarnings("serial")
public final class FindLangPickPanel extends TranslatorSearchPanel {


   /**
    * westPanel holds the labels and centerPanel the fields. guiInit adds both in the same order
    * (name, description, value, text), so each label sits beside its field.
    */
   private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
   private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
   private final JLabel pNameLabel = new JLabel("Pick Name:");
   private final JLabel pTextLabel = new JLabel("Pick Text:");
   private final JLabel pValueLabel = new JLabel("Pick Value:");
   private final JLabel pDescriptionLabel = new JLabel("Pick Description:");
   private final JTextField pNameField = new JTextField();
   private final JTextField pTextField = new JTextField();
   private final JTextField pValueField = new JTextField();
   private final JTextField pDescriptionField = new JTextField();

   /**
    * Holds two tabs: the pick items in the chosen language, and the questions that use the pick.
    */
   private final JTabbedPane pickQuexTabbedPane = new JTabbedPane(SwingConstants.TOP);
   private final JPanel pickPanel = new JPanel(new BorderLayout());
   private final JPanel quexListPanel = new JPanel(new BorderLayout());
   private final JPanel pickLangPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
   /**
    * Has Value and Text columns, and its rows are replaced on each call to
    * showDataInRightSidePanel.
    */
   private final DefaultTableModel pickTableModel = new DefaultTableModel(null, TableUtil.asVector("Value", "Text"));
   private final JTable pickTable = new JTable(pickTableModel);
   private final JScrollPane pickScrollPane = new JScrollPane(pickTable);
   private final JLabel quexListLabel = new JLabel("Questions refer to the selected pick:");
   /**
    * Has one column of NameValuePair question entries, filled by populateRightQuexs from a search
    * by pick id.
    */
   private final ListTableModel<NameValuePair> quexTableModel = new ListTableModel<NameValuePair>("Question Name");
   private final JTable quexTable = new JTable(quexTableModel);
   private final JScrollPane quexListScrollPane = new JScrollPane(quexTable);

   public FindLangPickPanel(
         final DesignerDataClient designerDataClient,
         final SearchClient searchClient,
         final GroupDataClient groupDataClient) {
      super(designerDataClient, searchClient, groupDataClient);
      // Records that the rows of the result table are picks.
      resultDataType = DesignerData.PICK;
      // Setup runs in this order inside one try, so an exception partway through is only logged
      // and leaves the later steps undone.
      try {
         guiInit();
         initRightSideResultPanel();
         setLimitAndFlag();
      } catch (Exception e) {
         GUI.log(e);
      }
   }

   /**
    * Runs after guiInit has placed the fields. setDocument replaces any text already typed, and
    * the pick value field is left without a limit.
    */
   private void setLimitAndFlag() {
      pNameField.setDocument(new UpperCaseNoSpaceDocument(35));
      pDescriptionField.setDocument(new LimitCharactersDocument(500));
      pTextField.setDocument(new LimitCharactersDocument(400));
   }

   /**
    * rowNum indexes the result table model, whose column 0 holds the pick's NameValuePair with the
    * pick id as its value.
    */
   protected void showDataInRightSidePanel(int rowNum) {
      // An index outside the language list, such as a negative one before any language is chosen,
      // is reset to the main frame's current language. If that language is not in the list, the
      // first one is used.
      if (currentLanguageIndex < 0 || currentLanguageIndex >= instrumentLanguageList.size()) {
         NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
         currentLanguageIndex =
               ListUtil.indexOf(instrumentLanguageList,
                     (NameValuePair lang) -> lang.getValue() == currentLanguage.getValue());
         if (currentLanguageIndex < 0) currentLanguageIndex = 0;
      }
      // Both buttons are enabled first, then turned off at the ends. With three languages, index 0
      // disables previous, index 2 disables next and index 1 keeps both. A single language
      // disables both.
      previousButton.setEnabled(true);
      nextButton.setEnabled(true);
      if (currentLanguageIndex < 1) previousButton.setEnabled(false);
      if (currentLanguageIndex >= instrumentLanguageList.size() - 1) nextButton.setEnabled(false);

      NameValuePair language = instrumentLanguageList.get(currentLanguageIndex);
      displayLangLabel.setText("Pick items in " + language);

      // A row whose first cell is not a NameValuePair leaves the pick table as it was.
      Object obj = getResultTableModel().getValueAt(rowNum, 0);
      if (obj instanceof NameValuePair) {
         int pickId = ((NameValuePair) obj).getValue();
         PickData pickData = null;
         try {
            // A failed fetch is only logged, so pickData stays null here.
            pickData = designerDataClient.getDesignerObject(getInstrumentId(), pickId, PickData.class);
         } catch (Exception ex) {
            GUI.log(ex);
         }
         // The pick, null or not, goes through NVL.nvl before its record list is read by the loop
         // below. Each record gets the same treatment inside the loop.
         pickData = NVL.nvl(pickData, PickData.class);

         Vector<Vector<?>> dataVec = new Vector<Vector<?>>();
         for (PickRecord record : pickData.getPickRecordList()) {
            record = NVL.nvl(record, PickRecord.class);
            // Each item's text is looked up by the language id shown in the label, and only its
            // plain form is displayed.
            String plainText = record.getPickText(language.getValue()).getPlain();
            dataVec
                  .add(TableUtil.asVector(
                        Integer.valueOf(record.getPickValue()), plainText));
         }
         // All rows are replaced at once, then column 0 (the value column) is sized with 35.
         TableUtil.setData(pickTableModel, dataVec);
         TableUtil.setColumnSizes(pickTable, 0, 35);
      }
      // This runs even when the row held no pick pair, but populateRightQuexs makes the same
      // check, so the question list is then left unchanged.
      populateRightQuexs(rowNum);
   }

   /**
    * Builds the right side as two cards on oneClickPanel: a help message named "msg" and the
    * pick/question tabs named "one click". The message card is shown first.
    */
   protected void initRightSideResultPanel() {

      JPanel msgPanel = new JPanel(new BorderLayout());
      String msg =
            "<html><body>" + "Single-click one 'Pick Name' (on the left hand side) to have its English pick items shown; "
                  + "or double-click one 'Pick Name' to go to that pick screen."
                  + "</body></html>";
      msgPanel.add(new JLabel(msg), BorderLayout.NORTH);

      // These starting states hold only until showDataInRightSidePanel sets the buttons from the
      // current language index.
      previousButton.setEnabled(false);
      previousButton.setBorder(null);
      previousButton.setMargin(new Insets(0, 0, 0, 0));
      // Both navigation buttons are fixed at 23 by 23, with no border or margin, so only the icon
      // shows.
      previousButton.setMaximumSize(new Dimension(23, 23));
      previousButton.setMinimumSize(new Dimension(23, 23));
      previousButton.setPreferredSize(new Dimension(23, 23));
      previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));

      nextButton.setEnabled(true);
      nextButton.setBorder(null);
      nextButton.setMargin(new Insets(0, 0, 0, 0));
      nextButton.setMaximumSize(new Dimension(23, 23));
      nextButton.setMinimumSize(new Dimension(23, 23));
      nextButton.setPreferredSize(new Dimension(23, 23));
      nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));

      // The language bar sits above the pick table, with previous, the language label and next
      // centred in one row.
      pickPanel.add(pickLangPanel, BorderLayout.NORTH);
      pickLangPanel.add(previousButton, null);
      pickLangPanel.add(displayLangLabel, null);
      pickLangPanel.add(nextButton, null);
      pickPanel.add(pickScrollPane, BorderLayout.CENTER);
      // Disabling the table keeps the pick items read-only.
      pickTable.setEnabled(false);

      quexListPanel.add(quexListLabel, BorderLayout.NORTH);
      quexListPanel.add(quexListScrollPane, BorderLayout.CENTER);
      // Removing the header leaves a bare list of question names.
      quexTable.setTableHeader(null);

      // Double-clicking a question in the quex table opens that question
      quexTable.addMouseListener(new MouseAdapter() {

         // Acts only when a second press lands on a row. A first press, or a press below the last
         // row, where rowAtPoint gives -1, does nothing.
         public void mousePressed(MouseEvent me) {
            JTable table = (JTable) me.getSource();
            Point p = me.getPoint();
            int row = table.rowAtPoint(p);
            Object obj = null;
            if (row != -1) obj = table.getModel().getValueAt(row, 0);
            try {
               if (me.getClickCount() == 2 && obj != null) {
                  // The question name is taken from the cell's string form.
                  String targetString = NVL.nvlObj(obj);
                  int rosterId = 0;
                  int sectionId = 0;
                  String qName = targetString;
                  try {
                     // Names carrying a " (RQ)" marker are cut back before lookup, so "AGE (RQ)"
                     // becomes "AGE".
                     if (targetString.contains(" (RQ)")) {
                        qName = targetString.substring(0, targetString.indexOf(" (RQ)")).trim();
                     }
                     // The name gives the question id, and the id gives its section, roster and
                     // stored name. If either call fails, the ids stay 0 and the cut-back name is
                     // used.
                     int qNum =
                           designerDataClient.getIdByName(getInstrumentId(), DesignerData.QUESTION, qName);
                     QuestionSimpData qSimpData =
                           designerDataClient
                                 .getDesignerObject(getInstrumentId(), qNum, QuestionSimpData.class);
                     if (qSimpData != null) {
                        sectionId = qSimpData.getSectionId();
                        rosterId = qSimpData.getRosterId();
                        qName = qSimpData.getQName();
                     }
                  } catch (Exception ex) {
                     GUI.log(ex);
                  }
                  // A section id above 0 means a regular question. Anything else, including a
                  // failed lookup that left it at 0, is searched as a roster question.
                  DesignerData searchType = sectionId > 0 ? DesignerData.QUESTION : DesignerData.ROSTER_QUESTION;
                  TranslatorMainFrame.getInstance().searchAndShowData(getInstrumentId(), searchType, sectionId, rosterId,
                        qName);
               }
            } catch (Exception ex) {
               GUI.log(ex);
            }
         }

      });

      // The tab titles are "Pick Items" and "List".
      pickQuexTabbedPane.add(pickPanel, "Pick Items");
      pickQuexTabbedPane.add(quexListPanel, "List");

      // These card names are the keys oneClickCL uses to switch between the help message and the
      // tabs.
      oneClickPanel.add(msgPanel, "msg");
      oneClickPanel.add(pickQuexTabbedPane, "one click");
      oneClickCL.show(oneClickPanel, "msg");
      southResultSplitPane.add(oneClickPanel, JSplitPane.RIGHT);
   }

   /**
    * Takes the pick id from the same column-0 pair as showDataInRightSidePanel and asks the search
    * client for the questions that use it.
    */
   void populateRightQuexs(int rowNum) {
      Object obj = getResultTableModel().getValueAt(rowNum, 0); // Taking pick name column
      if (obj instanceof NameValuePair) {
         int pickId = ((NameValuePair) obj).getValue();
         List<NameValuePair> questionNvpList = null;
         try {
            questionNvpList = searchClient.searchQuexListByPickId(getInstrumentId(), pickId);
         } catch (Exception ex) {
            GUI.log(ex);
         }
         // When the search failed, questionNvpList is still null and is handed to the model as is.
         quexTableModel.setDataList(questionNvpList);
      }
   }

   /**
    * Loads every pick under the pick folder of the current instrument, passing 0 as the third
    * argument, and shows the count in the result border.
    */
   private void initializeResultTable() {
      TranslatorSearchFrame altMainSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
      List<NameValuePair> pickNvpList = null;
      try {
         pickNvpList = groupDataClient.getAltDesignerObjectNvpList(getInstrumentId(), DesignerData.PICK_FOLDER, 0);
      } catch (Exception ex) {
         // A failure is shown to the user over the search frame, not just logged.
         GUI.notifyUser(ex, altMainSearchFrame);
      }
      getResultTableModel().setDataList(pickNvpList);
      // The count is read through ListUtil.nvlList, because pickNvpList is still null when the
      // fetch failed.
      southResultSplitPane
            .setBorder(BorderFactory.createTitledBorder("Result Set (" + ListUtil.nvlList(pickNvpList).size() + " records)"));
   }

   /**
    * Clears the frame's north panel, the four pick fields and the comment filters, then reloads
    * the full pick list. The three combos are set to index 0, so each must hold at least one item.
    */
   protected void resetAction() {
      TranslatorSearchFrame altMainSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
      altMainSearchFrame.resetNorthPanel();
      pNameField.setText("");
      pTextField.setText("");
      pValueField.setText("");
      pDescriptionField.setText("");
      commentPanel.cClassificationCombo.setSelectedIndex(0);
      commentPanel.cInterventionCategoryCombo.setSelectedIndex(0);
      commentPanel.cTypeCombo.setSelectedIndex(0);
      commentPanel.cUserField.setText("");
      commentPanel.cCommentField.setText("");
      initializeResultTable();
   }

   /**
    * Builds the query from the current field values. Only the pick value is trimmed; name, text
    * and description are sent as typed, and the third comment filter option is always null.
    */
   protected void submitSearchAction() {
      TranslatorSearchFrame altSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
      SearchParams searchParams = new SearchParams();
      searchParams.setValue(SearchParams.INSTRUMENT_ID, getInstrumentId());
      searchParams.setValue(SearchParams.LANGUAGE_ID, altSearchFrame.getSelectedLanguage().getValue());
      searchParams.setValue(SearchParams.PICK_VALUE, pValueField.getText().trim());
      searchParams.setValue(SearchParams.PICK_NAME, pNameField.getText());
      searchParams.setValue(SearchParams.PICK_TEXT, pTextField.getText());
      searchParams.setValue(SearchParams.PICK_DESCRIPTION, pDescriptionField.getText());
      searchParams.setValue(SearchParams.FROM_DATE, altSearchFrame.getStartDate());
      searchParams.setValue(SearchParams.TO_DATE, altSearchFrame.getEndDate());
      CommentFilterOptions commentFilterOptions =
            new CommentFilterOptions(
                  commentPanel.cClassificationCombo.getSelectedItem(),
                  commentPanel.cInterventionCategoryCombo.getSelectedItem(),
                  null,
                  commentPanel.cTypeCombo.getSelectedItem(), commentPanel.cUserField.getText());
      searchParams.setValue(SearchParams.COMMENT_FILTER_OPTIONS, commentFilterOptions);
      searchParams.setValue(SearchParams.COMMENT, commentPanel.cCommentField.getText());
      // The search flags are set on the frame from these params before the search is sent.
      altSearchFrame.setSearchFlags(searchParams);
      List<NameValuePair> resultNvpList = null;
      try {
         resultNvpList = searchClient.searchAltPick(searchParams);
      } catch (Exception ex) {
         // On failure the exception text is shown in a dialog, and the still-null result list is
         // passed to the table below.
         JOptionPane.showMessageDialog(altSearchFrame, ex.toString());
      }
      getResultTableModel().setDataList(resultNvpList);
      southResultSplitPane
            .setBorder(BorderFactory.createTitledBorder("Result Set (" + ListUtil.nvlList(resultNvpList).size() + " records)"));
   }

   /**
    * Returns a plain-text report: the search conditions, a dashed rule, then the result names
    * numbered from 1. For example, name "YESNO" and value " 1 " give the lines "Pick
    * Name:\t\tYESNO" and "PickValue: \t\t1" under "Search condition: ".
    */
   String getResultReport() {
      StringBuilder sb = new StringBuilder();
      StringBuilder subSb = new StringBuilder();
      sb.append("Search condition: ");
      // Pick name
      if (!StringUtil.isNullOrWs(pNameField.getText())) {
         subSb.append(ConstantValues.LINEFEED);
         subSb.append("Pick Name:\t\t");
         subSb.append(pNameField.getText().trim());
      }
      // Pick description
      if (!pDescriptionField.getText().isEmpty()) {
         subSb.append(ConstantValues.LINEFEED);
         subSb.append("Pick Description: \t");
         subSb.append(pDescriptionField.getText());
      }
      if (!StringUtil.isNullOrWs(pValueField.getText())) {
         subSb.append(ConstantValues.LINEFEED);
         subSb.append("PickValue: \t\t");
         subSb.append(pValueField.getText().trim());
      }
      // Pick text
      if (!pTextField.getText().isEmpty()) {
         subSb.append(ConstantValues.LINEFEED);
         subSb.append("Pick Text:\t\t");
         subSb.append(pTextField.getText());
      }
      // Conditions, or "None" if there are none
      if (!subSb.isEmpty()) {
         sb.append(subSb);
      } else {
         sb.append("None");
      }
      sb.append(ConstantValues.LINEFEED);
      sb.append("-----------------------------------------------------------------------");
      sb.append(ConstantValues.LINEFEED);
      sb.append(ConstantValues.LINEFEED);

      // Rows are read through the table view in its current row order, and column 0 is the pick
      // name.
      JTable resultTable = getResultTable();
      if (resultTable != null && resultTable.getRowCount() > 0) {
         sb.append("Pick Name:");
         sb.append(ConstantValues.LINEFEED);
         for (int i = 0; i < resultTable.getRowCount(); i++) {
            sb.append(i + 1);
            sb.append(". ");
            sb.append(resultTable.getValueAt(i, 0));
            sb.append(ConstantValues.LINEFEED);
         }
      } else {
         sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
      }

      return sb.toString();
   }

   /**
    * Places the search fields, sets the divider to 320 and gives each label a width of 95 and each
    * field a width of 171, so the two columns stay aligned.
    */
   private void guiInit() {
      setDividerLocation(320);
      westPanel.setPreferredSize(new Dimension(125, 110));
      centerPanel.setMinimumSize(new Dimension(138, 110));
      centerPanel.setPreferredSize(new Dimension(138, 110));
      pTextField.setMinimumSize(new Dimension(4, 17));
      pTextField.setPreferredSize(new Dimension(171, 21));
      pValueField.setMinimumSize(new Dimension(4, 17));
      pValueField.setPreferredSize(new Dimension(171, 21));
      pNameField.setMinimumSize(new Dimension(4, 17));
      pNameField.setPreferredSize(new Dimension(171, 21));
      pDescriptionField.setPreferredSize(new Dimension(171, 21));
      pickScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
      northSearchPanel.add(westPanel, BorderLayout.WEST);
      pNameLabel.setPreferredSize(new Dimension(95, 21));
      westPanel.add(pNameLabel, null);
      pDescriptionLabel.setPreferredSize(new Dimension(95, 21));
      westPanel.add(pDescriptionLabel, null);
      pValueLabel.setPreferredSize(new Dimension(95, 21));
      westPanel.add(pValueLabel, null);
      pTextLabel.setPreferredSize(new Dimension(95, 21));
      westPanel.add(pTextLabel, null);
      northSearchPanel.add(centerPanel, BorderLayout.CENTER);
      centerPanel.add(pNameField, null);
      centerPanel.add(pDescriptionField, null);
      centerPanel.add(pValueField, null);
      centerPanel.add(pTextField, null);
      // Renames the inherited result table's first column to match the pick data it holds.
      getResultTable().getColumnModel().getColumn(0).setHeaderValue("Pick Name");
      northSearchPanel.setBorder(BorderFactory.createTitledBorder("Search Option Group II"));
   }

}
