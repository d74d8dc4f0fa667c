/*
 * Provides a Swing search form for finding an instrument's questions in the translator, filtering
 * by name, type, text, section, pick, prompt, media and help flags, plus comment filters. The
 * constructor builds the form, then the inherited result panel, then the field limits.
 * submitSearchAction combines these inputs with the search frame's language, dates and flags into
 * a SearchParams and loads the hits into the shared result table model. showDataInRightSidePanel
 * renders a result row's question text in one instrument language, and showDataInMainFrame opens a
 * named question in the main frame. resetAction reloads the combos, clears every input and refills
 * the table with all on-screen questions.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.OptionalBoolean;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Sets resultDataType to QUESTION and fills the inherited northSearchPanel with question filters;
 * the result table model, commentPanel, navigation buttons and currentLanguageIndex come from
 * TranslatorSearchPanel.
 */
@ParametersAreNonnullByDefault
public class FindLangQuexPanel extends TranslatorSearchPanel {
    /**
     * Labels go in westPanel and inputs in centerPanel, added in the same order so each label
     * lines up with its input row.
     */
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    private final JLabel qNameLabel = new JLabel("Question Name:");
    private final JLabel qTypeLabel = new JLabel("Question Type:");
    private final JLabel qTextLabel = new JLabel("Question Text:");
    private final JLabel promptLabel = new JLabel("Prompts:");
    private final JLabel mediaLabel = new JLabel("With Media?");
    private final JLabel sectionLabel = new JLabel("Section Name:");
    private final JLabel helpLabel = new JLabel("With Help?");
    private final JLabel pickNameLabel = new JLabel("Pick Name:");

    private final JTextField qNameField = new JTextField();
    private final JTextField qTextField = new JTextField();
    private final JTextField promptField = new JTextField();
    private final TypedComboBox<NameValuePair> sectionCombo = new TypedComboBox<>();
    private final TypedComboBox<NameValuePair> pickCombo = new TypedComboBox<>();
    /**
     * Only QuestionType.SEARCHABLE_TYPES are offered, after a leading null that reads as "any
     * type".
     */
    private final TypedComboBox<QuestionType> qTypeCombo = new TypedComboBox<>(null, QuestionType.SEARCHABLE_TYPES);

    /**
     * The blank first choice means no filter, and yesNoFlag maps it to OptionalBoolean.NOT_SET.
     */
    private static final String[] yesNoChoices = { "", "Yes", "No" };
    private final TypedComboBox<String> mediaCombo = new TypedComboBox<>(yesNoChoices);
    private final TypedComboBox<String> helpCombo = new TypedComboBox<>(yesNoChoices);

    /**
     * The steps run in order, and an exception in any one is logged and skips the steps after it,
     * so the panel can be left partly built.
     */
    public FindLangQuexPanel(final DesignerDataClient designerDataClient, final SearchClient searchClient,
        final GroupDataClient groupDataClient) {
        super(designerDataClient, searchClient, groupDataClient);
        resultDataType = DesignerData.QUESTION;

        try {
            guiInit();
            initRightSideResultPanel();
            setLimitAndFlag();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * This runs after guiInit, so the UpperCaseNoSpaceDocument set here replaces the
     * UpperCaseDocument that guiInit gave qNameField.
     */
    private void setLimitAndFlag() {
        qNameField.setDocument(new UpperCaseNoSpaceDocument(64));
        qTextField.setDocument(new LimitCharactersDocument(200));
        promptField.setDocument(new LimitCharactersDocument(50));
        promptField.setToolTipText("For prompt and min/mid/max slider prompts");
    }

    @Override
    protected void showDataInRightSidePanel(final int rowNum) {
        if ( currentLanguageIndex < 0 || currentLanguageIndex >= instrumentLanguageList.size() ) {
            NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
            currentLanguageIndex = ListUtil.indexOf(instrumentLanguageList, lang -> lang.getValue() == currentLanguage.getValue());
            // fallback to 0 if no match.
            if (currentLanguageIndex < 0) {
                currentLanguageIndex = 0;
            }
        }

        previousButton.setEnabled(true);
        nextButton.setEnabled(true);

        // The buttons step through instrumentLanguageList. At index 0 previous is off, and at the
        // last index next is off, so with a single language both are disabled.
        if ( currentLanguageIndex < 1 ) {
            previousButton.setEnabled(false);
        }

        if ( currentLanguageIndex >= instrumentLanguageList.size() - 1 ) {
            nextButton.setEnabled(false);
        }

        // Column 0 holds a NameValuePair whose int value is the question id; any other cell type
        // leaves the text pane unchanged.
        Object obj = getResultTableModel().getValueAt(rowNum, 0);
        if (obj instanceof NameValuePair) {
            int qNum = ((NameValuePair) obj).getValue();
            try {
                NameValuePair language = instrumentLanguageList.get(currentLanguageIndex);
                displayLangLabel.setText("Question text in " + language);
                Text text = designerDataClient.getDesignerObject(getInstrumentId(), qNum, Text.class);

                // A missing Text object gives an empty string, which leads to the blank page
                // below.
                String qTextHtml = (text == null ? "" : NVL.nvl(text.getTextEntry(language.getValue()).getTextHtml()));

                if (!qTextHtml.isEmpty()) {
                    // Each line break becomes a paragraph boundary, e.g. "a<br>b" becomes "a</p>
                    // <p>b", before StringUtil.patchHtmlString prepares it for the pane.
                    qTextHtml = qTextHtml.replace("<br>", "</p> <p>");
                    textContentPane.setText(StringUtil.patchHtmlString(qTextHtml));
                } else {
                    // Shows an empty UTF-8 HTML paragraph so the previous row's text does not stay
                    // visible.
                    textContentPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
                }
            } catch (Exception ex) {
                GUI.log(ex);
            }
        }
    }

    @Override
    protected void showDataInMainFrame(final String targetString) {
        int rosterId = 0;
        int sectionId = 0;
        String qName = targetString;

        try {
            // question string target string may contain roster indicator
            if (targetString.contains(" (RQ)")) {
                qName = targetString.substring(0, targetString.indexOf(" (RQ)")).trim();
            }

            int qNum = designerDataClient.getIdByName(getInstrumentId(), DesignerData.QUESTION, qName);
            QuestionSimpData qSimpData = designerDataClient
                .getDesignerObject(getInstrumentId(), qNum, QuestionSimpData.class);

            if (qSimpData != null) {
                sectionId = qSimpData.getSectionId();
                rosterId = qSimpData.getRosterId();
                qName = qSimpData.getQName();
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // A positive section id opens the question as a QUESTION; 0, including after a failed
        // lookup, makes it a ROSTER_QUESTION search using rosterId.
        DesignerData searchType = (sectionId > 0 ? DesignerData.QUESTION : DesignerData.ROSTER_QUESTION);
        TranslatorMainFrame.getInstance().searchAndShowData(getInstrumentId(), searchType, sectionId, rosterId, qName);
    }

    @Override
    protected void submitSearchAction() {
        final TranslatorSearchFrame altSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();

        int sectionId = 0;
        // The leading null entry of sectionCombo means no section filter, sent as section id 0.
        if (sectionCombo.getSelectedItem() != null) {
            sectionId = sectionCombo.getSelectedItem().getValue();

        }

        final SearchParams searchParams = new SearchParams();
        searchParams.setValue(SearchParams.INSTRUMENT_ID, getInstrumentId());
        // Language, dates and the remaining flags come from the enclosing TranslatorSearchFrame,
        // not from this panel.
        searchParams.setValue(SearchParams.LANGUAGE_ID, altSearchFrame.getSelectedLanguage().getValue());
        searchParams.setValue(SearchParams.QUESTION_TYPE, qTypeCombo.getSelectedItem());
        searchParams.setValue(SearchParams.SECTION_ID, sectionId);
        searchParams.setValue(SearchParams.FROM_DATE, altSearchFrame.getStartDate());
        searchParams.setValue(SearchParams.TO_DATE, altSearchFrame.getEndDate());
        searchParams.setValue(SearchParams.QUESTION_NAME, qNameField.getText().trim());
        searchParams.setValue(SearchParams.QUESTION_TEXT, qTextField.getText().trim());
        searchParams.setValue(SearchParams.PROMPT, promptField.getText().trim());
        // pickCombo is editable, so the selection may be typed text; it is trimmed and upper-cased
        // before it is used as the pick name.
        searchParams.setValue(SearchParams.PICK_NAME, StringUtil.toUpper(NVL.nvlTrim((Object)pickCombo.getSelectedItem())));
        searchParams.setValue(SearchParams.HAS_MEDIA_FLAG, yesNoFlag(mediaCombo));
        searchParams.setValue(SearchParams.HAS_HELP_FLAG, yesNoFlag(helpCombo));

        // The third argument is always null here; the other filter values come from the shared
        // commentPanel.
        final CommentFilterOptions commentFilterOptions = new CommentFilterOptions(
            commentPanel.cClassificationCombo.getSelectedItem(),
            commentPanel.cInterventionCategoryCombo.getSelectedItem(),
            null,
            commentPanel.cTypeCombo.getSelectedItem(),
            commentPanel.cUserField.getText());

        searchParams.setValue(SearchParams.COMMENT_FILTER_OPTIONS, commentFilterOptions);
        searchParams.setValue(SearchParams.COMMENT, commentPanel.cCommentField.getText());
        // The frame's flags are written before ORDER_BY_QORDER_FLAG, which is the inverse of the
        // frame's order-by-name choice.
        altSearchFrame.setSearchFlags(searchParams);
        searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, !altSearchFrame.getOrderByQNameFlag());

        // A failed search leaves the list null; the user is notified, the table model is given
        // null, and the title shows 0 records.
        List<NameValuePair> resultNvpList = null;
        try {
            resultNvpList = searchClient.searchAltOnScreenQuestionString(searchParams);
        } catch (Exception ex) {
            GUI.notifyUser(ex, altSearchFrame);
        }

        getResultTableModel().setDataList(resultNvpList);
        southResultSplitPane.setBorder(BorderFactory.createTitledBorder(
            "Result Set (" + (resultNvpList == null ? 0 : resultNvpList.size()) + " records)" ));
    }

    /**
     * Maps the combo text to a tri-state flag: "Yes" gives YES, "No" gives NO, and the blank or
     * any other value gives NOT_SET.
     */
    private static OptionalBoolean yesNoFlag(final TypedComboBox<String> combo) {
        String value = combo.getSelectedItem();
        if ("Yes".equals(value)) {
            return OptionalBoolean.YES;
        }
        if ("No".equals(value)) {
            return OptionalBoolean.NO;
        }
        return OptionalBoolean.NOT_SET;
    }

    @Override
    protected void resetAction() {
        final TranslatorSearchFrame altSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();

        // Reloads the section and pick lists from the server first, so a reset also picks up
        // folders added since the last load.
        populateCombos();
        altSearchFrame.resetNorthPanel();

        qTypeCombo.setSelectedIndex(0);
        qNameField.setText("");
        qTextField.setText("");
        promptField.setText("");
        mediaCombo.setSelectedIndex(0);
        helpCombo.setSelectedIndex(0);

        commentPanel.cClassificationCombo.setSelectedIndex(0);
        commentPanel.cInterventionCategoryCombo.setSelectedIndex(0);
        commentPanel.cTypeCombo.setSelectedIndex(0);
        commentPanel.cUserField.setText("");
        commentPanel.cCommentField.setText("");

        // After clearing, the table shows every on-screen question unfiltered, and the card panel
        // shows its "msg" card.
        initializeResultTable();

        oneClickCL.show(oneClickPanel, "msg");
    }

    private void populateCombos() {
        // Both lists stay null if the first call throws, and the second list stays null if only
        // the second call throws.
        List<NameValuePair> pickNvpList = null, sectionNvpList = null;
        try {
            pickNvpList = groupDataClient.getAltDesignerObjectNvpList(getInstrumentId(), DesignerData.PICK_FOLDER, 0);
            sectionNvpList = groupDataClient.getAltDesignerObjectNvpList(getInstrumentId(), DesignerData.SECTION_FOLDER, 0);

        } catch (Exception ex) {
            GUI.notifyUser(ex, TranslatorMainFrame.getInstance().getSearchFrame());
        }

        pickCombo.removeAllItems();
        // Each combo starts with a null entry that stands for no filter, and it is added before
        // the fetched items, so even a failed fetch leaves that choice.
        pickCombo.addItem(null);
        pickCombo.addAllItems(ListUtil.nvlList(pickNvpList));

        sectionCombo.removeAllItems();
        sectionCombo.addItem(null);
        sectionCombo.addAllItems(ListUtil.nvlList(sectionNvpList));
    }

    /**
     * Loads every on-screen question of the instrument. On failure the error is logged and shown
     * in a dialog, and the title's count is taken from the model's row count.
     */
    private void initializeResultTable() {
        final TranslatorSearchFrame altSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
        List<NameValuePair> resultNvpList = null;

        try {
            resultNvpList = groupDataClient.getAltAllOnScreenQuestions(getInstrumentId());
        } catch (Exception ex) {
            GUI.log(ex);
            JOptionPane.showMessageDialog(altSearchFrame, ex.toString());
        }
        getResultTableModel().setDataList(resultNvpList);
        southResultSplitPane.setBorder(BorderFactory.createTitledBorder("Result Set (" + getResultTableModel().getRowCount() + " records)" ));
    }

    /**
     * Builds a plain-text report of the active filters followed by the numbered result names;
     * subSb gathers only non-blank filters, and if it stays empty, "None" is written instead.
     */
    String getResultReport() {
        final StringBuilder sb = new StringBuilder(), subSb = new StringBuilder();
        sb.append("Search condition: ");

        if (!StringUtil.isNullOrWs(qNameField.getText())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Name:\t\t");
            subSb.append(qNameField.getText().trim());
        }

        if (qTypeCombo.getSelectedItem() != null) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Type:\t\t").append(qTypeCombo.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs(qTextField.getText())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Text:\t\t").append(qTextField.getText());
        }

        if (sectionCombo.getSelectedItem() != null) {
            subSb.append(ConstantValues.LINEFEED);
            // Section and pick entries are printed through their trimmed string form, which here
            // is the NameValuePair's toString.
            subSb.append("Section:\t\t").append(NVL.nvlTrim((Object) sectionCombo.getSelectedItem()));
        }

        if (pickCombo.getSelectedItem() != null) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Pick Name:\t\t").append(NVL.nvlTrim((Object) pickCombo.getSelectedItem()));
        }

        if (!StringUtil.isNullOrWs(promptField.getText())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Prompt:\t").append(promptField.getText());
        }

        if (!StringUtil.isNullOrWs(mediaCombo.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("With Media:\t\t").append(mediaCombo.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs(helpCombo.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("With Help:\t\t").append(helpCombo.getSelectedItem());
        }

        if (!subSb.isEmpty()) {
            sb.append(subSb);
        } else {
            sb.append("None");
        }

        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);

        // Rows are numbered from 1 using column 0, e.g. two rows give "1. Q1" and "2. Q2", each on
        // its own line.
        final JTable resultTable = getResultTable();
        if (resultTable != null && resultTable.getRowCount() > 0) {
            sb.append("Question Name:");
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

    private void guiInit() {
        setDividerLocation(425);
        qTextField.setPreferredSize(new Dimension(63, 21));
        qTextField.setToolTipText("Plain Text Only");
        sectionCombo.setPreferredSize(new Dimension(63, 21));
        mediaCombo.setPreferredSize(new Dimension(63, 21));
        // The media combo is disabled, so its value stays at the blank choice and the media flag
        // is sent as NOT_SET.
        mediaCombo.setEnabled(false);
        helpCombo.setPreferredSize(new Dimension(63, 21));
        promptField.setPreferredSize(new Dimension(63, 21));
        pickCombo.setPreferredSize(new Dimension(63, 21));
        pickCombo.setEditable(true);
        westPanel.setMaximumSize(new Dimension(115, Short.MAX_VALUE));
        westPanel.setMinimumSize(new Dimension(100, 5));
        westPanel.setPreferredSize(new Dimension(100, 5));
        qTextLabel.setToolTipText("Plain Text Only");
        setMinimumSize(new Dimension(432, 630));
        setPreferredSize(new Dimension(432, 630));
        mediaLabel.setPreferredSize(new Dimension(65, 21));
        helpLabel.setPreferredSize(new Dimension(60, 21));
        northSearchPanel.setBorder(BorderFactory.createTitledBorder("Search Option Group II"));
        qNameLabel.setPreferredSize(new Dimension(120, 21));
        qNameField.setPreferredSize(new Dimension(63, 21));
        // This document is replaced by setLimitAndFlag, which runs after guiInit.
        qNameField.setDocument(new UpperCaseDocument(64));
        qTypeLabel.setPreferredSize(new Dimension(120, 21));
        qTypeCombo.setPreferredSize(new Dimension(125, 21));
        northSearchPanel.add(westPanel, BorderLayout.WEST);
        westPanel.add(qNameLabel, null);
        qTextLabel.setPreferredSize(new Dimension(120, 21));
        westPanel.add(qTypeLabel, null);
        westPanel.add(qTextLabel, null);
        sectionLabel.setPreferredSize(new Dimension(120, 21));
        westPanel.add(sectionLabel, null);
        pickNameLabel.setPreferredSize(new Dimension(120, 21));
        westPanel.add(pickNameLabel, null);
        promptLabel.setPreferredSize(new Dimension(96, 21));
        promptLabel.setToolTipText("For prompt and min/mid/max slider prompts");
        westPanel.add(promptLabel, null);
        westPanel.add(mediaLabel, null);
        westPanel.add(helpLabel, null);
        northSearchPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(qNameField, null);
        centerPanel.add(qTypeCombo, null);
        centerPanel.add(qTextField, null);
        centerPanel.add(sectionCombo, null);
        centerPanel.add(pickCombo, null);
        centerPanel.add(promptField, null);
        centerPanel.add(mediaCombo, null);
        centerPanel.add(helpCombo, null);
        sectionCombo.setEditable(false);
        mediaCombo.setEditable(false);
        helpCombo.setEditable(false);
        // The table's first column holds the question NameValuePair that showDataInRightSidePanel
        // reads.
        getResultTable().getColumnModel().getColumn(0).setHeaderValue("Question Name");
    }
}
