package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.DateComboBox;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;
import edu.telravel.translator.client.treeNodeObject.Instrument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Find language version of a questionnaire (by round or by instrument) frame.
 *
 */
public class TranslatorSearchFrame extends JFrame
{

   private static final String DEFAULT_TITLE = "Search for Alternate Languages ...";
   
   // frame top level split
   private final JSplitPane splitPane = new JSplitPane();
   // (L) left panel (menu panel, L side)
   private final JPanel leftPanel = new JPanel(new VerticalFlowLayout());
   // (R) right panel (display panel, right side)
   private final CardLayout rightCL = new CardLayout();
   private final JPanel rightPanel = new JPanel(rightCL);

   // (L) (menu panel, left side)
   private final JPanel cLeftPanel = new JPanel(new BorderLayout());
   // (L N, C)
   private final JPanel sLeftPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
   // (L C N, C N)
   private final JPanel nCLeftPanel = new JPanel(new VerticalFlowLayout());
   // (L C S, C S)
   private final JPanel sCLeftPanel = new JPanel(new VerticalFlowLayout());

   // (R N)
   private final JPanel firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   // (R S)
   private final JPanel inRightPanel = new JPanel(new BorderLayout());

   // (R S C, C)
   private final CardLayout centerCL = new CardLayout();
   // (R S S, S)
   private final CardLayout southCL = new CardLayout();

   // (R S N, N)
   private final JPanel northPanel = new JPanel(new GridLayout(4, 1));

   // (R S C)
   private final JPanel centerPanel = new JPanel(centerCL);

   // (R S S)
   private final JPanel southPanel = new JPanel(southCL);

   // (R S N N)
   private final JPanel nPanel_1 = new JPanel(new GridBagLayout());
   // (R S N A)
   private final JPanel nPanel_2 = new JPanel(new GridBagLayout());
   // (R S N B)
   private final JPanel nPanel_3 = new JPanel(new GridBagLayout());
   // (R S N C)
   private final JPanel nPanel_4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
   // (R S N D)
   private final JPanel nPanel_5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
   private final JPanel noPanel_5 = new JPanel();

   private final JLabel operatorLabel = new JLabel("Operator Option:");
   // RS E 
   private final ButtonGroup operatorGroup = new ButtonGroup();
   private final JRadioButton andRB = new JRadioButton("And", true);
   // RS F
   private final JRadioButton orRB = new JRadioButton("Or");
   
   private final CardLayout qOrderCL = new CardLayout();
   private final JPanel qOrderCard = new JPanel(qOrderCL);
   
   private final JLabel orderLabel = new JLabel("       Order By:    ");
   // RS I
   private final ButtonGroup orderGroup = new ButtonGroup();
   // radio buttons for order by
   // RS G
   private final JRadioButton qOrderRB = new JRadioButton("QOrder ", true);
   // RS H
   private final JRadioButton qNameRB = new JRadioButton("QName");
   
   // rs 0 first panel, empty
   private final JPanel saveResultPanel = new JPanel();

   // rs 0 third panel, empty
   private final JPanel noSaveResultPanel = new JPanel();

   // rs 1   save result button

   private final JButton saveResultButton = new JButton("Save");

   private final JLabel findLabel = new JLabel("Find information in:");
   private final TypedComboBox<String>
      cohortCombo = new TypedComboBox<>(),
      roundCombo = new TypedComboBox<>();
   private final TypedComboBox<NameValuePair> instrumentCombo
      = new TypedComboBox<>();

   private final ButtonGroup LHSgroup = new ButtonGroup();
   private final JRadioButton quexRB = new JRadioButton("On-screen Questions"),
      literalStringRB = new JRadioButton("Literal String"),
      pickRB = new JRadioButton("Picks"),
      helpRB = new JRadioButton("Helps"),
      updateRB = new JRadioButton("Updates");
   private final JButton goButton = new JButton("Go");

   private final FindLangQuexPanel quexPanel;
   private final FindLangLiteralStringPanel literalStringPanel;
   private final FindLangPickPanel pickPanel;
   private final FindLangHelpPanel helpPanel;
   private final FindLangUpdatePanel updatePanel;

   // RS A, north panel
   // search language
   private final JLabel langLabel = new JLabel("Search Language:");
   private final TypedComboBox<NameValuePair> langCombo = new TypedComboBox<>();
   // from and to dates
   private final JLabel datesLabel = new JLabel("Changed Between:");
   private final JLabel commaLabel = new JLabel(" , ");
   
   private final DateComboBox fromDateCB = new DateComboBox();
   private final DateComboBox toDateCB = new DateComboBox();

   // search match criteria 
   private final JLabel matchLabel = new JLabel("Match Criteria:");
   private final JLabel emptyLabel = new JLabel("");
   
   private final JCheckBox wholeCB = new JCheckBox("Whole Field");
   private final JCheckBox caseCB = new JCheckBox("Case Sensitive");

   /**
    * Remembered between calls to setupFindLangFrame. A later null argument does not clear it.
    */
   private DesignerTreeNode selectedTreeNode;
   /**
    * Holds 0 until a search or a tree node sets it. goButtonAction overwrites it from the
    * instrument combo on every search.
    */
   private int instrumentId;

   /**
    * 
    * Constructor for the TranslatorSearchFrame object
    *
    */
   public TranslatorSearchFrame(
      final DesignerDataClient designerDataClient,
      final SearchClient searchClient,
      final GroupDataClient groupDataClient)
   {
      // pass object in as parameter, once for each panel
      quexPanel = new FindLangQuexPanel(designerDataClient, searchClient, groupDataClient);
      literalStringPanel = new FindLangLiteralStringPanel(designerDataClient, searchClient, groupDataClient);
      pickPanel = new FindLangPickPanel(designerDataClient, searchClient, groupDataClient);
      helpPanel = new FindLangHelpPanel(designerDataClient, searchClient, groupDataClient);
      updatePanel = new FindLangUpdatePanel(designerDataClient, searchClient, groupDataClient);
      try
      {
         // A layout failure is only logged, and construction still completes.
         guiInit();
      }
      catch(Exception ex)
      {
         GUI.log(ex);
      }
   }

   public NameValuePair getSelectedLanguage()
   {
      // The language list stays empty until a search fills it. Callers get NameValuePair.EMPTY
      // instead of null.
      if(langCombo.getItemCount() == 0)
         return NameValuePair.EMPTY;
      return langCombo.getSelectedItem();
   }
   /**
    * Given a <Object> Parameter object, set the different flags according to GUI selection
    *
    * @param searchParams - Object Parameter of the search.
    */
   public void setSearchFlags(final SearchParams searchParams)
   {
      searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
      searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
      // When And is not selected, Or is, because both are in one button group. So false here means
      // OR.
      searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
   }

   /**
    * Whether the question results should be ordered by question name.
    *
    * @return true if ordering by QName is selected
    */
   public boolean getOrderByQNameFlag()
   {
      return qNameRB.isSelected();
   }

   /**
    * GUI manipulators to reset the flags in the North Panel
    * to initial settings.
    */
   public void resetNorthPanel()
   {
      NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
      // The current language only becomes selected if it is already in the list loaded by the last
      // search.
      langCombo.setSelectedItem(currentLanguage);
      setDates();
      wholeCB.setSelected(false);
      caseCB.setSelected(false);
      // These are the same defaults the buttons are created with.
      andRB.setSelected(true);
      qOrderRB.setSelected(true);
   }
   
   /**
    * Initialize the GUI, set cohort(if the tree selection was on a cohort node),
    * set round, instrument and the radio button. <br>
    * 
    * If the search was called from tree menu popup action, pass the parent tree
    * node in the parameter. If the search was called from menu bar, set the parameter
    * to null.
    * 
    * @param selectedNode - the tree node that is the parent of all the nodes 
    * shown in the select tree
    */
   public void setupFindLangFrame(final DesignerTreeNode selectedNode)
   {
      if(selectedNode != null )
         this.selectedTreeNode = selectedNode;
      initializeChoice();
   }

   /**
    * Set the instrument id for the search.
    *
    * @param instrumentId the new instrument id
    */
   public void setInstrumentId(final int instrumentId)
   {
      // Go recomputes the id from the instrument combo, so this value only lasts until the next
      // search.
      this.instrumentId = instrumentId;
   }

   /**
    * Search for the comboCohort whose selected name matches the cohort Name.<br>
    * There should be only one found.<br>
    * If found, adjust other comboRound, comboInstrument accordingly.
    *
    * @param cohortName the new cohort index
    */
   private void setCohortIndex(final String cohortName)
   {
      //select cohort
      int cohortSize = cohortCombo.getModel().getSize();
      //start from index 1 because index 0 is "-Cohort-"
      for(int i = 1; i < cohortSize ; i++)
      {
         if(cohortCombo.getItemAt(i).equals(cohortName))
         {
            // Selecting a new index fires the cohort listener, which already rebuilds the round
            // list. The explicit rebuild covers the case where the index was already selected and
            // no event fires. The loop does not stop at a match, so each duplicate name rebuilds
            // again.
            cohortCombo.setSelectedIndex(i);
            roundCombo.setEnabled(true);
            buildRoundCB(cohortName);
         }
      }
   }

   /**
    * Set the round index.<br>
    * There should be only one found.<br>
    * If Found set instrumentChoice enabled
    *
    * @param cohortName the cohort name
    * @param roundName the round name
    */
   private void setRoundIndex(final String cohortName, final String roundName)
   {
      //select round
      int roundSize = roundCombo.getModel().getSize();
      for(int j = 0; j < roundSize; j++)
      {
         if(roundCombo.getItemAt(j).equals(roundName))
         {
            // As with the cohort, the explicit rebuild covers a selection that does not change and
            // so fires no listener event.
            roundCombo.setSelectedIndex(j);
            instrumentCombo.setEnabled(true);
            buildInstrumentCB(cohortName, roundName);
         }
      }
   }

   /**
    * Set instrument index.<br>
    * There should be only one found.<br>
    * If found, select it (which enables the radio buttons and the go button)
    * and enable the frame.
    *
    * @param instrumentName the instrument name
    */
   private void setInstrumentIndex(String instrumentName)
   {
      for(int j = 0; j < instrumentCombo.getItemCount(); j++)
      {
         String comboInstrumentName = instrumentCombo.getItemAt(j).toString();
         if(comboInstrumentName.equals(instrumentName))
         {
            // Items are matched by their display text, not by instrument id. Selecting a
            // non-placeholder item fires the instrument listener, which enables the radio buttons
            // and the Go button and shows the reminder card.
            instrumentCombo.setSelectedIndex(j);
            setEnabled(true);
         }
      }
   }

   /**
    * Selecting Cohort/Round/Instrument based on current instrument of the tree model.
    * If Pick/Help/Symbol folder/Update/Question selected,
    * set the relevant radio button accordingly.<br>
    * Any other node inside an instrument selects the question search.
    *
    */
   private void initializeChoice()
   {
      // Each setup starts from the reminder card with the save button hidden, whatever the
      // previous search displayed.
      setReminderPanel();
      //Note :must select the cohort before select instrument and others
      if(selectedTreeNode == null)
      {
         // Index 0 is the "-Cohort-" placeholder. Its listener empties the round list and disables
         // the round combo.
         cohortCombo.setSelectedIndex(0);
         return ;
      }
      //get the userObject from onscreen selection
      UserObject userObj = selectedTreeNode.getUserObject();
      DesignerData userObjType = userObj.getType();

      switch(userObjType)
      {
         case COHORT:
         {
            //If the select cohortNode itself selected,
            setCohortIndex(userObj.toString());
         }
         break;
         case ROUND:
         {
            //If the selected Node is roundLevel itself,
            String roundName = userObj.toString();
            String cohortName = ((Round) userObj).getCohortName();

            setCohortIndex(cohortName);
            setRoundIndex(cohortName, roundName);
         }
         break;

         case INSTRUMENT:
         {
            //If the Node is instrumentLevel already,
            String cohortName = ((Instrument) userObj).getCohortName();
            String roundName = ((Instrument) userObj).getRoundName();
            String instrumentName = userObj.toString();

            setCohortIndex(cohortName);
            setRoundIndex(cohortName, roundName);
            setInstrumentIndex(instrumentName);
            quexRB.setSelected(true);
         }
         break;

         default:
         {
            // select the instrument containing the node, then the radio button matching the node type
            instrumentId = userObj.getInstrumentId();
            InstrumentData instData = InstrumentStore.getInstrumentData(instrumentId);
            if(instData == null)
               break;

            String cohortName = instData.getCohortName();
            String roundName = instData.getRoundName();
            String instrumentName = instData.getInstrumentName();

            setCohortIndex(cohortName);
            setRoundIndex(cohortName, roundName);
            setInstrumentIndex(instrumentName);

            if(userObjType == DesignerData.PICK || userObjType == DesignerData.PICK_FOLDER)
            {
               pickRB.setSelected(true);
            }
            else if(userObjType == DesignerData.HELP || userObjType == DesignerData.HELP_FOLDER)
            {
               helpRB.setSelected(true);
            }
            else if(userObjType == DesignerData.LITERAL_STRING_FOLDER || userObjType == DesignerData.DO_NOT_TRANSLATE
                    || userObjType == DesignerData.DNT_LITERAL_STRING)
            {
               literalStringRB.setSelected(true);
            }
            else if(userObjType == DesignerData.UPDATE)
            {
               updateRB.setSelected(true);
            }
            else if(userObjType == DesignerData.QUESTION)
            {
               // This is the fallback when the question type cannot be read. It leads to the
               // on-screen question search.
               QuestionType qType = QuestionType.SELECT_ONE;
               try
               {
                  qType = ((QuestionData)userObj.getDesignerObject()).getQType();
               }
               catch(Exception ex)
               {
                  GUI.log(ex);
               }

               // Internal-function questions are searched as literal strings. Every other question
               // type uses the on-screen question search.
               if(qType == QuestionType.INTERNAL_FUNCTION)
                  literalStringRB.setSelected(true);
               else
                  quexRB.setSelected(true);
            }
            else
            {
               quexRB.setSelected(true);
            }
         }
      }
   }

   //~ **************************************************************  METHODS ******

   /**
    * Initialize & layout of the gui
    */
   private void guiInit()
	{
      setSize(new Dimension(700, 730));

      setTitle(DEFAULT_TITLE);

      getContentPane().setLayout(new BorderLayout());

      //rs 0, leftPanel
      leftPanel.setMaximumSize(new Dimension(135, Integer.MAX_VALUE));
      leftPanel.setMinimumSize(new Dimension(135, 340));
      langLabel.setPreferredSize(new Dimension(105, 21));
      langLabel.setText("Search Language:");
      toDateCB.setToolTipText("To Date");
      toDateCB.setMaximumSize(new Dimension(50, 17));
      toDateCB.setMinimumSize(new Dimension(50, 21));
      toDateCB.setPreferredSize(new Dimension(100, 21));
      northPanel.setMinimumSize(new Dimension(363, 125));
      northPanel.setPreferredSize(new Dimension(363, 125));
      datesLabel.setPreferredSize(new Dimension(82, 21));
      emptyLabel.setPreferredSize(new Dimension(82, 21));
      matchLabel.setPreferredSize(new Dimension(105, 17));
      wholeCB.setPreferredSize(new Dimension(112, 25));
      // rs 00, split panels
      splitPane.setOneTouchExpandable(true);
      splitPane.setDividerLocation(260);
      splitPane.setDividerSize(10);
      // "left" and "right" are the values of JSplitPane.LEFT and JSplitPane.RIGHT.
      splitPane.add(leftPanel, "left");
      splitPane.add(rightPanel, "right");

      //////////////////////////////////////////////////////////////////////
      //rs 01 , rightPanel, first panel
      rightPanel.add(firstPanel, "Reminder");
      JLabel reminder = new JLabel("First, select a search area from the left hand side. Then, click GO button.");
      firstPanel.add(reminder, null);

      //rs 02 , rightPanel, second panel
      rightPanel.add(inRightPanel, "alternate language search interface");

      //rs 020 inRightPanel,  in south panel
      inRightPanel.add(southPanel, BorderLayout.SOUTH);
      setCenterPanel();
      inRightPanel.add(centerPanel, BorderLayout.CENTER);

      //rs 021, inRightPanel, in north panel
      inRightPanel.add(northPanel, BorderLayout.NORTH);

      ////////////////////////////////////////////////////////////////////////
      //rs 0210 northPanel, nPanel_1,
      northPanel.add(nPanel_1, null);
      nPanel_1.add(langLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,3,0,0), 0, 0));
      nPanel_1.add(langCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,0,0), 0, 0));

      //rs 0211 northPanel, nPanel_2, 1
      northPanel.add(nPanel_2, null);
      nPanel_2.add(matchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,3,0,0), 33, 0));
      nPanel_2.add(wholeCB, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,0,0), 10, 0));
      nPanel_2.add(caseCB, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,40,0,30), 0, 0));

      // rs 0212, nPanel_3 3
      northPanel.add(nPanel_3, null);
      nPanel_3.add(datesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,3,0,0), 0, 0));
      nPanel_3.add(fromDateCB, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,0,0), 0, 0));
      nPanel_3.add(commaLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2,0,0,0), 0, 0));
      nPanel_3.add(toDateCB, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,0,0), 0, 0));


      //rs 0213, nPanel_4, 4
      northPanel.add(nPanel_4, null);
      nPanel_4.add(operatorLabel, null);
      operatorLabel.setPreferredSize(new Dimension(100, 21));
      andRB.setToolTipText("AND all search terms");
      orRB.setToolTipText("OR all search terms");

      operatorGroup.add(andRB);
      operatorGroup.add(orRB);
      nPanel_4.add(andRB, null);
      nPanel_4.add(orRB, null);

      nPanel_4.add(qOrderCard, null);//add Qorder
      // "w qOrder" and "no qOrder" toggle the Order By buttons on and off within the operator row.
      qOrderCard.add(nPanel_5, "w qOrder");

      //rs 02131
      nPanel_5.add(orderLabel, null);//add Qorder

      orderGroup.add(qOrderRB);//add Qorder
      orderGroup.add(qNameRB);//add Qorder

      qOrderRB.setMargin(new Insets(0, 0, 0, 0));//add Qorder
      qOrderRB.setPreferredSize(new Dimension(60, 17));//add Qorder

      qNameRB.setMargin(new Insets(0, 0, 0, 0));//add Qorder
      qNameRB.setPreferredSize(new Dimension(58, 17));//add Qorder

      nPanel_5.add(qOrderRB, null);//add Qorder
      nPanel_5.add(qNameRB, null);//add Qorder

      qOrderCard.add(noPanel_5, "no qOrder");//add Qorder

      // rs 021x , end
      TitledBorder northTitle = BorderFactory.createTitledBorder("Search Option Group I");
      northPanel.setBorder(northTitle);
      // This overrides the 82-pixel width set earlier, giving the label the same 105-pixel width
      // as the language label.
      datesLabel.setPreferredSize(new Dimension(105, 21));
      langCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      langCombo.setPreferredSize(new Dimension(205, 21));

      fromDateCB.setToolTipText("From Date");
      fromDateCB.setMaximumSize(new Dimension(50, 17));
      fromDateCB.setMinimumSize(new Dimension(50, 21));
      fromDateCB.setPreferredSize(new Dimension(100, 21));

      //rs 0201, southPanel, save result button panel
      southPanel.add(noSaveResultPanel, "empty");//rs 0
      southPanel.add(saveResultPanel, "save result");

      //rs 0201 1, save result button
      saveResultPanel.add(saveResultButton, null);
      saveResultButton.setToolTipText("Save Result Sets ...");
      saveResultButton.addActionListener(e -> saveResultButtonAction());

      southCL.show(southPanel, "empty");
      ///////////////////////////////////////////////////////////////////

      buildCohortCB();

      roundCombo.addItem("-Round-");
      roundCombo.setEnabled(false);
      // The placeholder value 0 is what goButtonAction reads as "no instrument".
      instrumentCombo.addItem(new NameValuePair("-Instrument-", 0));
      instrumentCombo.setEnabled(false);

      LHSgroup.add(quexRB);
      LHSgroup.add(literalStringRB);
      LHSgroup.add(pickRB);
      LHSgroup.add(helpRB);
      LHSgroup.add(updateRB);
      // Nothing can be searched until an instrument other than the placeholder is selected.
      setRadioButtons(false);

      getContentPane().add(splitPane, BorderLayout.CENTER);

      ///////////////////////////////////////////////////////////
      leftPanel.add(findLabel, null);
      leftPanel.add(cLeftPanel, null);

      cLeftPanel.add(nCLeftPanel, BorderLayout.NORTH);
      cLeftPanel.add(sCLeftPanel, BorderLayout.SOUTH);

      nCLeftPanel.add(cohortCombo, null);
      nCLeftPanel.add(roundCombo, null);
      nCLeftPanel.add(instrumentCombo, null);

      sCLeftPanel.add(quexRB, null);
      sCLeftPanel.add(literalStringRB, null);
      sCLeftPanel.add(pickRB, null);
      sCLeftPanel.add(helpRB, null);
      sCLeftPanel.add(updateRB, null);

      //end
      leftPanel.add(sLeftPanel, null);
      
      // end left panel setting

      goButton.setMaximumSize(new Dimension(40, 23));
      goButton.setMinimumSize(new Dimension(40, 23));
      goButton.setPreferredSize(new Dimension(40, 23));
      goButton.setMargin(new Insets(0, 0, 0, 0));
      goButton.addActionListener(e -> goButtonAction());
      sLeftPanel.add(goButton);

      // action listener for cohort Combo Box
      cohortCombo.addItemListener(e ->
      {
         if(e.getStateChange() == ItemEvent.SELECTED)
         {
            int index = cohortCombo.getSelectedIndex();
            String cohortName = cohortCombo.getSelectedItem();
            roundCombo.removeAllItems();
            // Adding the placeholder to the emptied combo selects it. That runs the round listener
            // at index 0, which also resets and disables the instrument combo.
            roundCombo.addItem("-Round-");
            roundCombo.setEnabled(index > 0);
            if(index > 0)
            {
               buildRoundCB(cohortName);                  //rebuild roundChoice
            }
         }
      });

      // action listener for round Combo Box
      roundCombo.addItemListener(e ->
      {
         if(e.getStateChange() == ItemEvent.SELECTED)
         {
            int index = roundCombo.getSelectedIndex();
            String roundName = roundCombo.getSelectedItem();
            String cohortName = cohortCombo.getSelectedItem();
            instrumentCombo.removeAllItems();
            instrumentCombo.addItem(new NameValuePair("-Instrument-", 0));
            instrumentCombo.setEnabled(index > 0);
            if(index > 0)
            {
               buildInstrumentCB(cohortName, roundName);
            }
         }
      });

      // action listener for instrument Combo Box
      instrumentCombo.addItemListener(e ->
      {
         if(e.getStateChange() == ItemEvent.SELECTED)
         {
            int index = instrumentCombo.getSelectedIndex();
            // Going back to the placeholder hides any earlier results and restores the plain
            // title. Go is disabled through setRadioButtons(false).
            if(index == 0)
            {
               setReminderPanel();
               setTitle(DEFAULT_TITLE);
            }
            setRadioButtons(index > 0);
         }
      });

   } // gui init

   //----------- methods related to data locator subpanel

   /**
    * method to clear the from date
    * and set the to date to today
    *
    */
   public void setDates()
   {
      //rs 0102, 0, find language dlg: min/max dates
      toDateCB.setSelectedItem(reformat(new Date()));
      // An empty from date means no lower bound. getStartDate returns "" for it without a warning.
      fromDateCB.setSelectedItem("");

   }

   /**
    * Given a <Date> parameter object, reformat it into the form of MM-dd-yyyy and return it.
    *
    * @param aDate Date object to be reformated
    * @return String Return the date in form of MM-dd-yyyy
    */
   public static String reformat(Date aDate)
   {
      String dateString = "";
      SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
      try
      {
         dateString = formatter.format(aDate);
      }
      catch(IllegalArgumentException iae)
      {
         GUI.log(iae);
      }
      return(dateString);
   }

   /**
    * get To date from Find Language panel
    *
    * @return String
    */
   public String getEndDate()
   {
      String result = DateFormatter.getFormattedDate("yyyy-MM-dd");
      String toDate = NVL.nvlTrim(toDateCB.getSelectedItem());

      int indexOne;
      int indexTwo;
      String month;
      String day;
      String year;

      // Anything shorter than 8 characters, such as "1-1-24" (6 characters), is rejected. An empty
      // field is accepted silently and means today. In both cases the field is reset to today's
      // date and today is returned in yyyy-MM-dd form.
      if(toDate.length() < 8)
      {
         if(!toDate.isEmpty())
         {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
         }

         toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
         return(result);
      }

      indexOne = toDate.indexOf('-');

      if(indexOne == -1)
      {
         JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
         toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
         return(result);
      }

      month = toDate.substring(0, indexOne).trim();
      indexTwo = toDate.indexOf('-', indexOne + 1);
      // A second dash right after the first means an empty day. A dash as the last character means
      // an empty year.
      if(indexTwo == -1 || indexTwo == indexOne
         || indexTwo == indexOne + 1 || indexTwo == toDate.length() - 1)
      {
         JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
         toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
         return(result);
      }

      day = toDate.substring(indexOne + 1, indexTwo).trim();
      year = toDate.substring(indexTwo + 1).trim();

      // Single digits are padded: month "3" and day "5" become "03" and "05", so "3-5-YYYY" is
      // returned as "YYYY-03-05". Longer month or day text is not padded or length-checked.
      if(day.length() == 1)
      {
         day = "0" + day;
      }

      if(month.length() == 1)
      {
         month = "0" + month;
      }

      // Two-digit years are rejected, so "03-05-24" fails here. Years longer than four digits
      // pass.
      if(year.length() < 4)
      {
         JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
         toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
         return(result);
      }

      // check that month, day and year are numeric
      try
      {
         Integer.parseInt(day);
         Integer.parseInt(month);
         Integer.parseInt(year);

         // The search gets yyyy-MM-dd, while the field is rewritten in the padded mm-dd-yyyy form
         // the user typed.
         String toDateString = year + "-" + month + "-" + day;
         toDateCB.setSelectedItem(month + "-" + day + "-" + year);
         return(toDateString);
      }
      catch(Exception e)
      {
         JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
      }
      toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
      return(result);

   }

   /**
    * get From date from Find Language panel
    *
    * @return String
    */
   public String getStartDate()
   {
      String fromDate = NVL.nvlTrim(fromDateCB.getSelectedItem());

      int indexTwo;
      int indexOne;

      String month;
      String day;
      String year;

      // Unlike the end date, an empty start date is valid and returns "", meaning no lower bound.
      // Invalid input is reported and cleared, and also returns "".
      if(fromDate.length() < 8)
      {
         if(!fromDate.isEmpty())
         {
            GUI.notifyUser("Incorrect date format (please use mm-dd-yyyy).",this);
         }
         fromDateCB.setSelectedItem("");
         return("");
      }

      indexOne = fromDate.indexOf('-');

      if(indexOne == -1)
      {
         GUI.notifyUser("Incorrect date format (please use mm-dd-yyyy).", this);
         fromDateCB.setSelectedItem("");
         return("");
      }

      month = fromDate.substring(0, indexOne).trim();

      indexTwo = fromDate.indexOf('-', indexOne + 1);

      if(indexTwo == -1 || indexTwo == indexOne || indexTwo == indexOne + 1
         || indexTwo == fromDate.length() - 1)
      {
         GUI.notifyUser("Incorrect date format (please use mm-dd-yyyy).", this);
         fromDateCB.setSelectedItem("");
         return("");
      }

      day = fromDate.substring(indexOne + 1, indexTwo).trim();
      year = fromDate.substring(indexTwo + 1).trim();

      if(day.length() == 1)
      {
         day = "0" + day;
      }

      if(month.length() == 1)
      {
         month = "0" + month;
      }

      if(year.length() < 4)
      {
         // This branch leaves a single space rather than an empty string in the field. The saved
         // report treats whitespace-only as "None".
         fromDateCB.setSelectedItem(" ");
         GUI.notifyUser("Incorrect date format (please use mm-dd-yyyy).", this);
         return("");
      }

      try
      {
         Integer.parseInt(day);
         Integer.parseInt(month);
         Integer.parseInt(year);

         String fromDateString = year + "-" + month + "-" + day;
         fromDateCB.setSelectedItem(month + "-" + day + "-" + year);
         return(fromDateString);
      }
      catch(Exception e)
      {
         GUI.notifyUser("Incorrect date format (please use mm-dd-yyyy).", this);
      }
      fromDateCB.setSelectedItem("");

      return("");
   }
   
   /**
    * Add the five search cards to the center panel
    */
   private void setCenterPanel()
   {
      // These card names must match the names passed to centerCL.show in goButtonAction.
      centerPanel.add(quexPanel, "Quex");
      centerPanel.add(literalStringPanel, "Symbol");
      centerPanel.add(pickPanel, "Pick");
      centerPanel.add(helpPanel, "Help");
      centerPanel.add(updatePanel, "Update");
   }

   /**
    * Set the reminder Panel reminder showed
    */
   private void setReminderPanel()
   {
      rightCL.show(rightPanel, "Reminder");
      southCL.show(southPanel, "empty");
   }

   /**
    * set the five radio buttons and the go button enabled according to the Instrument Choice
    *
    * @param enableFlag the enabled flag
    */
   private void setRadioButtons(boolean enableFlag)
   {
      if(enableFlag == true)
      {
         // Enabling the buttons for a newly selected instrument also brings back the reminder
         // card, so results from another instrument are not left on show.
         LHSgroup.clearSelection();
         setReminderPanel();
      }

      quexRB.setEnabled(enableFlag);
      literalStringRB.setEnabled(enableFlag);
      pickRB.setEnabled(enableFlag);
      helpRB.setEnabled(enableFlag);
      updateRB.setEnabled(enableFlag);
      goButton.setEnabled(enableFlag);
   }

   /**
    * build the cohortCombo component, the cohort part
    * of the labels of all cohorts
    */
   private void buildCohortCB()
   {
      //make the list of cohort labels
      cohortCombo.removeAllItems();
      // Index 0 is always the placeholder, which is why setCohortIndex starts at 1. Cohort names
      // are deduplicated and sorted case-sensitively.
      cohortCombo.addItem("-Cohort-");
      InstrumentStore.getAllInstrumentData().stream()
            .map(InstrumentData::getCohortName)
            .distinct()
            .sorted()
            .forEachOrdered(cohortCombo::addItem);
   }

   /**
    * build the roundCombo component, the round part of the list of
    * all rounds within the selected cohort
    *
    * @param cohort the cohort
    */
   private void buildRoundCB(final String cohort)
   {
      //make the list of round labels
      List<String> roundList = new ArrayList<>();

      for(InstrumentData instrumentData : InstrumentStore.getAllInstrumentData())
      {
         // The cohort is matched ignoring case, but rounds are deduplicated and sorted
         // case-sensitively. A null cohort matches nothing and leaves only the placeholder.
         if(instrumentData.getCohortName().equalsIgnoreCase(cohort)
            && !roundList.contains(instrumentData.getRoundName()))
         {
            roundList.add(instrumentData.getRoundName());
         }
      }

      if(roundCombo.getItemCount() > 0)
      {
         roundCombo.removeAllItems();
      }

      roundCombo.addItem("-Round-");

      if(roundList.isEmpty())
      {
         return;
      }

      Collections.sort(roundList);
      roundList.forEach(roundCombo::addItem);
   }

   /**
    * build the instrumentCombo, instrument part of the list of all instruments
    * within the selected the round and the cohort
    *
    * @param cohort the cohort
    * @param round the round
    */
   private void buildInstrumentCB(final String cohort, final String round)
   {
      //make the list of instrument labels
      instrumentCombo.removeAllItems();
      instrumentCombo.addItem(new NameValuePair("-Instrument-", 0));

      InstrumentStore.getAllInstrumentData().stream()
            .filter(instData -> instData.getCohortName().equalsIgnoreCase(cohort)
                                && instData.getRoundName().equalsIgnoreCase(round))
            .map(instData -> new NameValuePair(instData.getInstrumentName(), instData.getInstrumentId()))
            .sorted((i1, i2) -> i1.getName().compareToIgnoreCase(i2.getName()))
            .forEachOrdered(instrumentCombo::addItem);
   }

   /*
    * Make clean all Data in All cards
    * 
    */
   private void cleanUpDataInAllCards()
   {
      quexPanel.removeAllDataInUI();
      literalStringPanel.removeAllDataInUI();
      pickPanel.removeAllDataInUI();
      helpPanel.removeAllDataInUI();
      updatePanel.cleanUpData();
   }

   /**
    * fill north panel, other info
    */
   private void fillNorthPanelData()
   {
      InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
      // With no instrument data, the language list and dates from the previous search are left
      // unchanged.
      if(instrumentData == null)
      {
         GUI.trace("instrumentData is null");
         return;
      }
      List<NameValuePair> accessibleLanguageList = LanguageStore
            .getUserAccessibleLanguageNapListForInstrument(instrumentId);
      langCombo.removeAllItems();
      langCombo.addAllItems(accessibleLanguageList);
      NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
      // If the current language is not among the accessible languages just loaded, the
      // non-editable combo keeps its existing selection.
      langCombo.setSelectedItem(currentLanguage);

      setDates();

   }

   /**
    * Act when go button pressed
    * set up the Search Result JTextPanel according to the radio button and the search parameters
    */
   // go button
   public void goButtonAction()
   {

      //remove all cards first to refresh the display, add the first card
      rightPanel.removeAll();
      rightPanel.add(firstPanel, "Reminder");
      rightPanel.add(inRightPanel, "alternate language search interface");
      // an update search below moves the save card; take it back
      inRightPanel.add(southPanel, BorderLayout.SOUTH);

      // The save button becomes visible as soon as a search is started, before any results are
      // filled in.
      southCL.show(southPanel, "save result");

      GUI.setWaitCursor(this);
      // The title is built from the combos' display text, e.g. "Find ...:
      // cohort/round/instrument/Question".
      String title = "Find ...: " + cohortCombo.getSelectedItem() + "/"
         + roundCombo.getSelectedItem() + "/" + instrumentCombo.getSelectedItem();

      //--------------------------------------------------//
      cleanUpDataInAllCards();

      rightCL.show(rightPanel, "alternate language search interface");

      NameValuePair selectedInstrument = instrumentCombo.getSelectedItem();
      // The "-Instrument-" placeholder carries value 0, and a null selection also maps to 0. So 0
      // is the "no instrument" id passed to the panels and to InstrumentStore.
      instrumentId = selectedInstrument == null ? 0 : selectedInstrument.getValue();

      fillNorthPanelData();

      //if Question is selected, then the label in preference panel shall be changed to Question
      if(quexRB.isSelected())
      {
         title += "/Question";
         centerCL.show(centerPanel, "Quex");
         quexPanel.fillData(instrumentId);
         // The Order By buttons exist only for the question search. The other searches show the
         // empty "no qOrder" card.
         qOrderCL.show(qOrderCard, "w qOrder");
      }
      else if(literalStringRB.isSelected())
      {
         title += "/Literal String";
         centerCL.show(centerPanel, "Symbol");
         literalStringPanel.fillData(instrumentId);
         qOrderCL.show(qOrderCard, "no qOrder");
      }
      else if(pickRB.isSelected())
      {
         title += "/Pick";
         centerCL.show(centerPanel, "Pick");
         pickPanel.fillData(instrumentId);
         qOrderCL.show(qOrderCard, "no qOrder");
      }
      else if(helpRB.isSelected())
      {
         title += "/Help";
         centerCL.show(centerPanel, "Help");
         helpPanel.fillData(instrumentId);
         qOrderCL.show(qOrderCard, "no qOrder");
      }
      else if(updateRB.isSelected())
      {
         title += "/Update";
         // Update results take over the whole right side, replacing the north options; the save
         // card stays below them. The qOrder card is left as the previous search set it.
         rightPanel.removeAll();
         JPanel updateCard = new JPanel(new BorderLayout());
         // hidden as a centre card; a card layout would show it, a plain panel does not
         updatePanel.setVisible(true);
         updateCard.add(updatePanel);
         updateCard.add(southPanel, BorderLayout.SOUTH);
         rightPanel.add(updateCard);
         // behind the results, so a newly chosen instrument can show the reminder again
         rightPanel.add(firstPanel, "Reminder");
         updatePanel.fillData(InstrumentStore.getInstrumentData(instrumentId));
      }

      //add selected instrument to the title
      setTitle(title);
      GUI.setDefaultCursor(this);
   }

   /**
    * Act when save result button pressed.
    * Get Result Report from each panel
    * then save the resultString to a text file
    */
   void saveResultButtonAction()
   {
      StringBuilder sb = new StringBuilder();

      // prepare for the parameters of the search
      if(quexRB.isSelected())
      {
         sb.append("Question Searching Results: \t\t");
      }
      else if(literalStringRB.isSelected())
      {
         sb.append("Literal String Searching Results: \t\t");
      }
      else if(pickRB.isSelected())
      {
         sb.append("Pick Searching Results: \t\t");
      }
      else if(helpRB.isSelected())
      {
         sb.append("Help Searching Results: \t\t");
      }
      else if(updateRB.isSelected())
      {
         sb.append("Section Update Results: \t\t");
      }
      else
      {
         // Save only appears after Go, but no search type may be selected at that point. In that
         // case no file is written.
         throw new IllegalStateException("Attempting to save with unknown search selection.");
      }

      sb.append(DateFormatter.getFormattedDate("yyyy-MM-dd")).append(ConstantValues.LINEFEED);
      sb.append(ConstantValues.LINEFEED);

      String cohortName = cohortCombo.getSelectedItem();
      String roundName = roundCombo.getSelectedItem();
      String instrumentName = NVL.nvlObj(instrumentCombo.getSelectedItem());
      sb.append("Cohort:     \t\t").append(cohortName).append(ConstantValues.LINEFEED);
      sb.append("Round:      \t\t").append(roundName).append(ConstantValues.LINEFEED);
      sb.append("Instrument: \t\t").append(instrumentName).append(ConstantValues.LINEFEED);
      // the language line is only written when a language is selected
      if(langCombo.getSelectedItem() != null)
      {
         sb.append("Language:     \t\t").append(langCombo.getSelectedItem());
         sb.append(ConstantValues.LINEFEED);
      }

      if(wholeCB.isSelected())
      {
         sb.append("Match Criteria: \tWhole Field");
         sb.append(ConstantValues.LINEFEED);
      }
      if(caseCB.isSelected())
      {
         sb.append("Match Criteria: \tCase Sensitive");
         sb.append(ConstantValues.LINEFEED);
      }

      sb.append("Between Dates:\t");
      // A blank or whitespace-only field is written as "None" for the start and "Now" for the end.
      if(!StringUtil.isNullOrWs(fromDateCB.getSelectedItem()))
         sb.append(fromDateCB.getSelectedItem().trim());
      else
         sb.append("None");

      sb.append("\tto:\t");
      if(!StringUtil.isNullOrWs(toDateCB.getSelectedItem()))
         sb.append(toDateCB.getSelectedItem().trim());
      else
         sb.append("Now");
      sb.append(ConstantValues.LINEFEED);

      if(andRB.isSelected())
      {
         sb.append("Operator Option:\tAND");
      }
      else
      {
         sb.append("Operator Option:\tOr");
      }

      sb.append(ConstantValues.LINEFEED);

      // The order option is only visible for the question search, so it is reported only for that
      // search.
      if(quexRB.isSelected())
      {
         sb.append("Order result by: \t");
         if(qOrderRB.isSelected())
         {
            sb.append("QOrder");
         }

         if(qNameRB.isSelected())
         {
            sb.append("QName");
         }
         sb.append(ConstantValues.LINEFEED);
      }

      // append each search panel's search result to a stringBuffer
      sb.append(ConstantValues.LINEFEED);
      sb.append("-----------------------------------------------------------------------");
      sb.append(ConstantValues.LINEFEED);

      if(quexRB.isSelected())
      {
         sb.append(quexPanel.getResultReport());
      }
      else if(literalStringRB.isSelected())
      {
         sb.append(literalStringPanel.getResultReport());
      }
      else if(pickRB.isSelected())
      {
         sb.append(pickPanel.getResultReport());
      }
      else if(helpRB.isSelected())
      {
         sb.append(helpPanel.getResultReport());
      }
      else if(updateRB.isSelected())
      {
         sb.append(updatePanel.getResultReport());
      }

      ////////////////////////////////////////////////////////////////
      //save || cancel
      JFileChooser saveLocationChooser = MainFileChooser.getFileChooser();
      saveLocationChooser.setFileFilter(new FileFilter()
      {
         @Override
         public boolean accept(File f)
         {
            // Directories are always accepted so the user can navigate. Files are accepted by a
            // .txt or .doc suffix in any case.
            boolean accept = f.isDirectory();
            if(!accept)
            {
               String suffix = getSuffix(f);
               if(suffix != null)
               {
                  accept = suffix.equals("txt") || suffix.equals("doc");
               }
            }
            return accept;
         }

         @Override
         public String getDescription()
         {
            return "Text Documents";
         }

         private String getSuffix(File f)
         {
            String pathString = f.getPath();
            int i = pathString.lastIndexOf('.');
            // A dot at position 0 or at the end yields no suffix. So ".txt" and "notes." are both
            // rejected, while "Report.TXT" gives "txt".
            if(i > 0 && i < pathString.length() - 1)
            {
               return StringUtil.toLower(pathString.substring(i + 1));
            }
            return null;
         }
      });

      if(saveLocationChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
         return;

      // Got the target output file
      String fileString = saveLocationChooser.getSelectedFile().getPath();

      // The extension check ignores case. "results" becomes "results.txt", and "results.csv"
      // becomes "results.csv.txt".
      if(!StringUtil.toLower(fileString).endsWith(".txt") && !StringUtil.toLower(fileString).endsWith(".doc"))
      {
         fileString += ".txt";
      }

      // Overwrite?
      if(new File(fileString).exists())
      {
         if(!GUI.confirm(fileString + " already exists. Overwrite?"))
            return;
      }

      File saveFile = new File(fileString);

      OutputStream fileOut = null;
      Writer out = null;
      try
      {
         fileOut = new FileOutputStream(saveFile);
         // The report is always written as UTF-8, whatever the platform default charset is.
         out = new BufferedWriter(new OutputStreamWriter(fileOut, StandardCharsets.UTF_8));
         out.write(sb.toString());
      }
      catch(Exception ex)
      {
         // A file that cannot be written is reported, and nothing is offered to open.
         GUI.notifyUser(ex);
         return;
      }
      finally
      {
         // The writer is listed before the stream it wraps. Closing the buffered writer is what
         // flushes the text into the file.
         IOUtil.close(out, fileOut);
      }

      if(GUI.confirm("Results have been saved to " + saveFile + ". Do you want to view them now?", this))
      {
         // needs to be open in text editor
         DesktopProxy.open(saveFile);
      }
   }

}
