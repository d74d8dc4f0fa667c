/*
 * A modeless Swing frame that shows a question's pick list as two read-only tables, one in the
 * instrument's primary language and one in an alternate language. setQNum fetches question data
 * and hands it to setQuestionData, which switches to one of three cards by question type and then
 * fills the tables through fillPickData and fillMatrixPickData. Matrix questions show their column
 * pick and row pick on two tabs. instrumentId must be set before the other public methods run,
 * because the data fetch and the primary-language lookups read it. setAltLangData should come
 * before a fill, because the new header names are only applied when the tables are refilled.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.tables.HtmlCellRenderer;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import lombok.Setter;

/**
 * Frame used to show pick lists.
 * This is modeless.
 */
@ParametersAreNonnullByDefault
public class ShowPickFrame extends JFrame {
  /**
   * Used only by setQNum to fetch the alternate-language question data.
   */
  private final IndividualDataClient individualDataClient = new IndividualDataClient();
  /**
   * Starts selected in guiInit; this class only reports its state through getAutoRefreshFlag and
   * never acts on it.
   */
  private final JCheckBox autoRefreshCB = new JCheckBox("Auto refresh pick for selected question");
  /**
   * Holds three cards, "No Pick", "Pick" and "Matrix Pick"; setQType shows them by these exact
   * names, so a renamed card must be renamed in both places.
   */
  private final JPanel centerCardPanel = new JPanel();
  private final CardLayout centerCardLayout = new CardLayout();

  //selection picks
  private final JTextField pickTextField = new JTextField();
  /**
   * The selection models and tables are built in guiInit, so they stay null if the constructor's
   * guiInit call failed.
   */
  private DefaultTableModel primTableModel;
  private DefaultTableModel altTableModel;
  private JTable primPickTable;
  private JTable altPickTable;

  //grid picks
  private JTextField matrixColPickTextField;
  private JTextField matrixRowPickTextField;
  private DefaultTableModel primMatrixColTableModel;
  private DefaultTableModel altMatrixColTableModel;
  private DefaultTableModel primMatrixRowTableModel;
  private DefaultTableModel altMatrixRowTableModel;
  private JTable primMatrixColTable;
  private JTable altMatrixColTable;
  private JTable primMatrixRowTable;
  private JTable altMatrixRowTable;
  /**
   * setAltLangData overwrites the second header in place, and every setDataVector call passes
   * these arrays; DefaultTableModel copies the headers into its own vector, so a change shows only
   * after the next fill.
   */
  private final String[] priColumnNames = {"Value", "English Text"};
  private final String[] altColumnNames = {"Value", "Spanish Text"};
  
  /**
   * Read by the data fetch and by every LanguageStore lookup, so it must be set before setQNum,
   * setAltLangData or a fill.
   */
  @Setter
  private int instrumentId;
  /**
   * Last type given to setQType; fillPickData reads it to choose between the matrix column tables
   * and the selection tables.
   */
  private QuestionType qType;
  /**
   * Null until setAltLangData runs; the fill methods then fall back to language id 1.
   */
  private NameValuePair altLanguage;

  /**
   * A failure while building the UI is logged, not thrown, so the frame can exist with some
   * components still null.
   */
  public ShowPickFrame() {
    try {
      guiInit();
    } catch (Exception ex) {
      GUI.log(ex);
    }
  }

  public boolean getAutoRefreshFlag() {
    return autoRefreshCB.isSelected();
  }
  
  /**
   * MATRIX shows the tabbed matrix card, SELECT_ONE or SELECT_ALL shows the single pick card, and
   * null or any other type shows the "No Pick" message.
   */
  private void setQType(@Nullable final QuestionType qType) {
    this.qType = qType;
    if (qType == QuestionType.MATRIX) {
      centerCardLayout.show(centerCardPanel, "Matrix Pick");
    } else if (qType == QuestionType.SELECT_ONE || qType == QuestionType.SELECT_ALL) {
      centerCardLayout.show(centerCardPanel, "Pick");
    } else {
      centerCardLayout.show(centerCardPanel, "No Pick");
    }
  }

  /**
   * If the fetch throws, the error is logged and null is passed on, which clears the frame: an
   * empty name in the title, the "No Pick" card and empty tables.
   */
  public void setQNum(final int qNum) {
    QuestionData qData = null;
    try {
      qData = individualDataClient.getAltQuestionData(instrumentId, qNum);
    } catch (Exception ex) {
      GUI.log(ex);
    }
    setQuestionData(qData);
  }

  /**
   * Any null along the path from qData to its design data gives empty tables and an empty pick
   * name instead of an exception.
   */
  public void setQuestionData(@Nullable final QuestionData qData) {
    String qName = qData == null ? "" : NVL.nvl(qData.getQName());
    QuestionType quexType = qData == null ? null : qData.getQType();

    setQType(quexType);
    setTitle("Show pick for question "+qName);
    // The selection pick also serves as the column pick for matrix questions, as fillPickData
    // routes it by qType.
    PickData pickData = (qData == null || qData.getQDesignData() == null) ? null : qData.getQDesignData().getPickData();
    // This reads the field qType, not quexType, so it depends on setQType having run above.
    // Matrix pick data is taken only for MATRIX questions; otherwise it is null, which
    // empties the row tables.
    PickData matrixPickData = (qType == QuestionType.MATRIX && qData != null && qData.getQDesignData() != null) ? qData.getQDesignData().getMatrixPickData() : null;

    // Must follow setQType, since fillPickData reads the qType field to pick its target tables.
    fillPickData(pickData);
    fillMatrixPickData(matrixPickData);
  }

  /**
   * For example, if the primary language is named "English" and altSuperLangData is named
   * "French", the headers become "English Text" and "French Text". The primary-language result is
   * dereferenced without a check.
   */
  public void setAltLangData(final NameValuePair altSuperLangData) {
    this.altLanguage = altSuperLangData;

    String primaryLanguageName = LanguageStore.getPrimaryLanguage(instrumentId).getName();
    priColumnNames[1] = primaryLanguageName+" Text";
    altColumnNames[1] = NVL.nvl(altSuperLangData.getName())+" Text";
  }

  /**
   * Builds one row per pick record with the value as a string and the record's HTML text for the
   * language. For example, three records give two 3x2 arrays, and an empty or null pick gives zero
   * rows.
   */
  public void fillPickData(@Nullable final PickData pickData) {
    // Language id 1 is used when no alternate language has been set.
    int altLanguageId = altLanguage==null ? 1 : altLanguage.getValue();
    int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);

    String pickName = pickData == null ? "" : NVL.nvl(pickData.getPickName());
    List<PickRecord> pickRecordList = pickData == null ? Collections.emptyList() : pickData.getPickRecordList();
    String[][] primPickValueTextArray = new String[pickRecordList.size()][2];
    String[][] altPickValueTextArray = new String[pickRecordList.size()][2];
    for (int i = 0; i < pickRecordList.size(); i++) {
      PickRecord record = pickRecordList.get(i);
      primPickValueTextArray[i][0] = ""+record.getPickValue();
      primPickValueTextArray[i][1] = record.getPickText(primaryLanguageId).getHtml();
      altPickValueTextArray[i][0] = ""+record.getPickValue();
      altPickValueTextArray[i][1] = record.getPickText(altLanguageId).getHtml();
    }

    // Only MATRIX fills the column tables; any other type, null included, fills the selection
    // tables, even when the "No Pick" card is showing.
    if (qType == QuestionType.MATRIX) {
      matrixColPickTextField.setText(pickName);
      primMatrixColTableModel.setDataVector(primPickValueTextArray, priColumnNames);
      altMatrixColTableModel.setDataVector(altPickValueTextArray, altColumnNames);
      initColumn(primMatrixColTable);
      initColumn(altMatrixColTable);
    } else {
      pickTextField.setText(pickName);
      primTableModel.setDataVector(primPickValueTextArray, priColumnNames);
      altTableModel.setDataVector(altPickValueTextArray, altColumnNames);
      // setDataVector makes the JTable rebuild its columns from the model, which drops widths and
      // renderers, so initColumn has to run after every refill.
      initColumn(primPickTable);
      initColumn(altPickTable);
    }
  }

  /**
   * Fixes the value column at 50 pixels and renders the text column as HTML; the table must
   * already have at least two columns.
   */
  private void initColumn(final JTable table) {
    TableColumn column0 = table.getColumnModel().getColumn(0);
    column0.setMaxWidth(50);
    column0.setMinWidth(50);
    column0.setPreferredWidth(50);
    TableColumn column1 = table.getColumnModel().getColumn(1);
    column1.setCellRenderer(new HtmlCellRenderer());
  }

  /**
   * A null or whitespace-only name does nothing; otherwise the main translator frame is asked to
   * search this instrument's PICK data by that name.
   */
  public void gotoMainFramePick(final String pickName) {
    if (StringUtil.isNullOrWs(pickName)) { return; }

    TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, DesignerData.PICK, 0, 0, pickName);
  }

  /**
   * Unlike fillPickData, this uses each record's plain text and always fills the matrix row
   * tables, whatever qType is.
   */
  public void fillMatrixPickData(@Nullable final PickData matrixPickData) {
    int altLanguageId = altLanguage==null ? 1: altLanguage.getValue();
    int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);

    String matrixPickName = matrixPickData==null ? "" : NVL.nvl(matrixPickData.getPickName());
    List<PickRecord> pickRecordList = matrixPickData==null ? Collections.emptyList() :matrixPickData.getPickRecordList();

    String[][] primMatrixRowPickValueTextArray = new String[pickRecordList.size()][2];
    String[][] altMatrixRowPickValueTextArray = new String[pickRecordList.size()][2];
    for (int i = 0; i < pickRecordList.size(); i++) {
      PickRecord record = pickRecordList.get(i);
      primMatrixRowPickValueTextArray[i][0] = ""+record.getPickValue();
      primMatrixRowPickValueTextArray[i][1] = record.getPickText(primaryLanguageId).getPlain();
      altMatrixRowPickValueTextArray[i][0] = ""+record.getPickValue();
      altMatrixRowPickValueTextArray[i][1] = record.getPickText(altLanguageId).getPlain();
    }

    // A null pick still clears the row tables, because the zero-row arrays replace their old
    // contents.
    matrixRowPickTextField.setText(matrixPickName);
    primMatrixRowTableModel.setDataVector(primMatrixRowPickValueTextArray, priColumnNames);
    altMatrixRowTableModel.setDataVector(altMatrixRowPickValueTextArray, altColumnNames);

    initColumn(primMatrixRowTable);
    initColumn(altMatrixRowTable);
  }

  /**
   * Builds the frame once: the checkbox along the top, and in the center a card panel holding the
   * selection pick, the tabbed matrix picks and an empty message.
   */
  private void guiInit() {
    // main frame
    setSize(new Dimension(600,600));
    getContentPane().setLayout(new BorderLayout());

    // Auto refresh CB
    autoRefreshCB.setSelected(true);
    // Selected by default, so getAutoRefreshFlag reports true until the user clears it.
    getContentPane().add(autoRefreshCB, BorderLayout.NORTH);

    // Pick 
    primTableModel = new DefaultTableModel(new Object[0][2], priColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    primPickTable = new JTable(primTableModel);
    primPickTable.setRowHeight(25);
    primPickTable.setCellSelectionEnabled(true);
    JScrollPane primPickSP = new JScrollPane(primPickTable);
    TitledBorder primPickTitle = BorderFactory.createTitledBorder("Pick text in source language");
    primPickSP.setBorder(primPickTitle);
    altTableModel = new DefaultTableModel(new Object[0][2], altColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    altPickTable = new JTable(altTableModel);
    altPickTable.setRowHeight(25);
    altPickTable.setCellSelectionEnabled(true);
    JScrollPane altPickSP = new JScrollPane(altPickTable);
    TitledBorder altPickTitle = BorderFactory.createTitledBorder("Pick text in alternate language");
    altPickSP.setBorder(altPickTitle);

    JPanel pickPanel = new JPanel(new BorderLayout());
    JPanel northPickPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    // The HTML label and the removed border make the button look like a link.
    JButton pickButton = new JButton("<html><head></head><body><font color = blue><u>Pick:</u></font></body></html>");
    // The text field is read when the button is clicked, so the button follows the most recent
    // fill.
    pickButton.addActionListener(e -> gotoMainFramePick(pickTextField.getText()));
    pickButton.setBorder(null);
    pickTextField.setEditable(false);
    pickTextField.setPreferredSize(new Dimension(200,21));
    northPickPanel.add(pickButton);
    northPickPanel.add(pickTextField);
    // A two-row grid stacks the source-language table above the alternate-language table.
    JPanel centerPickPanel = new JPanel(new GridLayout(2, 1));
    centerPickPanel.add(primPickSP, null);
    centerPickPanel.add(altPickSP, null);
    pickPanel.add(northPickPanel, BorderLayout.NORTH);
    pickPanel.add(centerPickPanel, BorderLayout.CENTER);

    //matrix column pick
    JPanel matrixColNorthPickPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JButton matrixColPickButton = new JButton("<html><head></head><body><font color = blue><u>Pick:</u></font></body></html>");
    // The lambda reads the field only when clicked, so assigning the field two lines later is
    // enough.
    matrixColPickButton.addActionListener(e -> gotoMainFramePick(matrixColPickTextField.getText()));
    matrixColPickButton.setBorder(null);
    matrixColPickTextField = new JTextField();
    matrixColPickTextField.setEditable(false);
    matrixColPickTextField.setPreferredSize(new Dimension(200,21));
    matrixColNorthPickPanel.add(matrixColPickButton);
    matrixColNorthPickPanel.add(matrixColPickTextField);
    primMatrixColTableModel = new DefaultTableModel(new Object[0][2], priColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    primMatrixColTable = new JTable(primMatrixColTableModel);
    primMatrixColTable.setRowHeight(25);
    primMatrixColTable.setCellSelectionEnabled(true);
    JScrollPane primMatrixColPickSP = new JScrollPane(primMatrixColTable);
    TitledBorder primMatrixColTitle = BorderFactory.createTitledBorder("Pick text in source language");
    primMatrixColPickSP.setBorder(primMatrixColTitle);
    altMatrixColTableModel = new DefaultTableModel(new Object[0][2], altColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    altMatrixColTable = new JTable(altMatrixColTableModel);
    altMatrixColTable.setRowHeight(25);
    altMatrixColTable.setCellSelectionEnabled(true);
    JScrollPane altMatrixColPickSP = new JScrollPane(altMatrixColTable);
    TitledBorder altMatrixColTitle = BorderFactory.createTitledBorder("Pick text in alternate language");
    altMatrixColPickSP.setBorder(altMatrixColTitle);
    JPanel matrixColPanel = new JPanel(new BorderLayout());
    JPanel matrixColCenterPanel = new JPanel(new GridLayout(2, 1));
    matrixColCenterPanel.add(primMatrixColPickSP, null);
    matrixColCenterPanel.add(altMatrixColPickSP, null);
    matrixColPanel.add(matrixColNorthPickPanel, BorderLayout.NORTH);
    matrixColPanel.add(matrixColCenterPanel, BorderLayout.CENTER);

    //matrix row
    primMatrixRowTableModel = new DefaultTableModel(new Object[0][2], priColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    primMatrixRowTable = new JTable(primMatrixRowTableModel);
    primMatrixRowTable.setRowHeight(25);
    primMatrixRowTable.setCellSelectionEnabled(true);
    JScrollPane primMatrixRowPickSP = new JScrollPane(primMatrixRowTable);
    TitledBorder primMatrixRowTitle = BorderFactory.createTitledBorder("Pick text in source language");
    primMatrixRowPickSP.setBorder(primMatrixRowTitle);
    altMatrixRowTableModel = new DefaultTableModel(new Object[0][2], altColumnNames) {
      @Override
      public boolean isCellEditable(int row, int column) { return false; }
    };
    altMatrixRowTable = new JTable(altMatrixRowTableModel);
    altMatrixRowTable.setRowHeight(25);
    altMatrixRowTable.setCellSelectionEnabled(true);
    JScrollPane altMatrixRowPickSP = new JScrollPane(altMatrixRowTable);
    TitledBorder altMatrixRowTitle = BorderFactory.createTitledBorder("Pick text in alternate language");
    altMatrixRowPickSP.setBorder(altMatrixRowTitle);
    JPanel matrixRowPanel = new JPanel(new BorderLayout());
    JPanel matrixRowNorthPickPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JButton matrixRowPickButton = new JButton("<html><head></head><body><font color = blue><u>Pick:</u></font></body></html>");
    matrixRowPickButton.setBorder(null);
    // As with the column button, the field is read at click time, after it has been assigned
    // below.
    matrixRowPickButton.addActionListener(e -> gotoMainFramePick(matrixRowPickTextField.getText()));
    matrixRowPickTextField = new JTextField();
    matrixRowPickTextField.setEditable(false);
    matrixRowPickTextField.setPreferredSize(new Dimension(200,21));
    matrixRowNorthPickPanel.add(matrixRowPickButton);
    matrixRowNorthPickPanel.add(matrixRowPickTextField);
    JPanel matrixRowCenterPanel = new JPanel(new GridLayout(2, 1));
    matrixRowCenterPanel.add(primMatrixRowPickSP, null);
    matrixRowCenterPanel.add(altMatrixRowPickSP, null);
    matrixRowPanel.add(matrixRowNorthPickPanel, BorderLayout.NORTH);
    matrixRowPanel.add(matrixRowCenterPanel, BorderLayout.CENTER);

    // matrix pick panels with tab
    JTabbedPane matrixPickPanel = new JTabbedPane();
    // The column pick comes first as a tab, so it is the tab shown when the matrix card first
    // appears.
    matrixPickPanel.add("Matrix Column Pick", matrixColPanel);
    matrixPickPanel.add("Matrix Row Pick", matrixRowPanel);

    // empty pick
    JPanel emptyPanel = new JPanel();
    JLabel emptyPickLabel = new JLabel("This data type doesn't have pick list.");
    emptyPanel.setLayout(new BorderLayout());
    emptyPanel.add(emptyPickLabel, BorderLayout.NORTH);

    // add all the panels to center card panel with one card at a time
    centerCardPanel.setLayout(centerCardLayout);
    // CardLayout starts on the first card added, so "No Pick" shows until setQType picks another
    // card.
    centerCardPanel.add("No Pick", emptyPanel);
    centerCardPanel.add("Pick", pickPanel);
    centerCardPanel.add("Matrix Pick", matrixPickPanel);
    getContentPane().add(centerCardPanel, BorderLayout.CENTER);
  }
}
