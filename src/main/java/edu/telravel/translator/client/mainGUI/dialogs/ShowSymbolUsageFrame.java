/*
 * Lists the symbols written in braces in one question's primary-language text, and, for the symbol
 * chosen in the combo box, lists the questions a search finds by that name. A caller sets the
 * instrument id, then the alternate language, then a question number. setQNum fetches the question
 * and breaks its plain text into tokens through the data client. Each distinct token that starts
 * with "{" goes into the combo box. Choosing a symbol runs the search and fills the table.
 * Clicking or selecting a row shows that question's save symbol name and its text in both
 * languages, and a double-click asks the main translator frame to open it.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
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
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import lombok.NonNull;

public class ShowSymbolUsageFrame extends JFrame {

    /**
     * Fetches the question data used for the symbol list and for the text panes, and breaks text
     * into tokens.
     */
    @NonNull
    private final IndividualDataClient individualDataClient;
    /**
     * Supplies the questions that use a given symbol name.
     */
    @NonNull
    private final SearchClient searchClient;
    /**
     * Switches between "empty" and "question". The names must match the names added in guiInit.
     */
    private final JPanel centerCardPanel = new JPanel(new CardLayout());

    /**
     * Selected by default in guiInit and read only through getAutoRefreshFlag. Its label stays
     * fixed here.
     */
    private final JCheckBox autoRefreshCheckBox = new JCheckBox(" Auto refresh pick for selected question");
    /**
     * Holds the distinct brace symbols of the current question, in the order they first appear in
     * its text.
     */
    private final TypedComboBox<String> symbolComboBox = new TypedComboBox<>();

    /**
     * Rows are QuestionSimpData, so a double-click can locate a question without another fetch.
     */
    private final ListTableModel<QuestionSimpData> quexTableModel = new ListTableModel<>("Question");
    private final JTable quexTable = new JTable(quexTableModel);

    private final JPanel eastCardPanel = new JPanel(new CardLayout());

    /**
     * Shows the save symbol name of the question whose text is on show. It is cleared to empty
     * when the question has no design data.
     */
    private final JTextField saveSymbolTextField = new JTextField();
    private final DesignerJTextPane primTextPane = DesignerJTextPane.multiLineInstance();
    private final TitledBorder primTextTitle = BorderFactory.createTitledBorder("English Text");
    private final DesignerJTextPane altTextPane = DesignerJTextPane.multiLineInstance();
    private final TitledBorder altTextTitle = BorderFactory.createTitledBorder("Spanish Text");
    /**
     * Read by each lookup; it stays 0 until setInstrumentId is called.
     */
    private int instrumentId;
    /**
     * The name labels the alternate pane and the value is the language id given to getTextEntry;
     * null means no alternate language.
     */
    private NameValuePair altSuperLangData;

    public ShowSymbolUsageFrame(@Nonnull final IndividualDataClient individualDataClient,
            @Nonnull final SearchClient searchClient) {
        this.individualDataClient = individualDataClient;
        this.searchClient = searchClient;
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    public void setInstrumentId(final int instrumentId) {
        this.instrumentId = instrumentId;
    }

    public void setAltLangData(final NameValuePair altSuperLangData) {
        this.altSuperLangData = altSuperLangData;
        String primaryLanguageName = LanguageStore.getPrimaryLanguage(instrumentId).getName();
        primTextTitle.setTitle(primaryLanguageName + " Text");
        // Example: a pair named French gives "French Text", and null gives "Pick Text".
        altTextTitle.setTitle(altSuperLangData == null ? "Pick Text" : altSuperLangData.getName() + " Text");
        revalidate();
    }

    public boolean getAutoRefreshFlag() {
        return autoRefreshCheckBox.isSelected();
    }

    // For QuestionData
    public void setQNum(final int qNum) {
        setTitle("Show symbol definition/usage");
        // A number of 0 or less skips the fetch. The combo box is reset to a single blank entry,
        // and the empty card is shown.
        if (qNum > 0) {
            CardUtil.show(centerCardPanel, "question");
            QuestionData qData = null;
            try {
                // If the fetch fails, the exception is logged and qData stays null.
                // setQuestionData then clears the symbols and shows the empty card.
                qData = individualDataClient.getAltQuestionData(instrumentId, qNum);
            } catch (Exception ex) {
                GUI.log(ex);
            }
            setQuestionData(qData);
        } else {
            symbolComboBox.removeAllItems();
            symbolComboBox.addItem("");  // add blank item if nothing to display
            CardUtil.show(centerCardPanel, "empty");
        }
    }

    private void setQuestionData(final QuestionData qData) {
        if (qData != null) {
            CardUtil.show(centerCardPanel, "question");
            Text text = qData.getText();
            int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);
            TextEntry primTextEntry = text.getTextEntry(primaryLanguageId);
            List<String> textTokenList = null;
            try {
                // Only the primary language's plain text is broken into tokens, so symbols that
                // appear only in the alternate text are not listed.
                textTokenList = individualDataClient.getBreakTextFromSurveyProgram(NVL.nvl(primTextEntry.getTextPlain()));
            } catch (Exception ex) {
                GUI.log(ex);
            }
            // Old symbols are removed even when tokenizing failed, so no earlier question's
            // symbols remain.
            symbolComboBox.removeAllItems();
            if (textTokenList != null) {
                List<String> symbolList = new ArrayList<>(textTokenList.size());
                // Keeps tokens starting with "{" and drops repeats. Example: tokens Hello, {name},
                // {name}, {age} give the entries {name} and {age}, in that order.
                for (String symbol : textTokenList) {
                    if (symbol != null && symbol.startsWith("{") && !symbolList.contains(symbol)) {
                        symbolComboBox.addItem(symbol);
                        symbolList.add(symbol);
                    }
                }
            }
            // A question with no symbols falls back to the empty card, even though the question
            // card was shown above.
            if (symbolComboBox.getItemCount() <= 0)
                CardUtil.show(centerCardPanel, "empty");
        } else {
            symbolComboBox.removeAllItems();
            CardUtil.show(centerCardPanel, "empty");
        }
    }

    private void refreshQuestionList(final String symbolName) {
        List<QuestionSimpData> questionSimpDataList = null;
        try {
            questionSimpDataList = searchClient.getQuexSimpDataListBySymbolName(instrumentId, symbolName);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        // The model takes the list even when the search failed and the list is null.
        quexTableModel.setDataList(questionSimpDataList);
        // Resets the right side so no text stays on show from a question that may not be in the
        // new list.
        CardUtil.show(eastCardPanel, "no question text");
    }

    private void displayQText(final JTable quexTable, final int row) {
        Object obj = quexTable.getValueAt(row, 0);
        if (obj instanceof QuestionSimpData) {
            int qNum = ((QuestionSimpData) obj).getQNum();
            CardUtil.show(eastCardPanel, "question text");
            try {
                QuestionData qData = individualDataClient.getAltQuestionData(instrumentId, qNum);
                // A missing question is shown as an empty Text with an empty save symbol name, not
                // as an error.
                Text text = qData == null ? new Text() : qData.getText();
                String saveSymbolName = (qData == null || qData.getQDesignData() == null) ? "" : NVL.nvl(qData.getQDesignData().getSaveSymbolName());
                saveSymbolTextField.setText(saveSymbolName);
                int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);
                TextEntry primTextEntry = text.getTextEntry(primaryLanguageId);
                primTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + NVL.nvl(primTextEntry.getTextHtml()) + "</p></body></html>");
                // Without an alternate language (a null pair) the alternate pane is emptied.
                TextEntry altTextEntry = altSuperLangData == null ? new TextEntry()
                        : text.getTextEntry(altSuperLangData.getValue());
                altTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + NVL.nvl(altTextEntry.getTextHtml()) + "</p></body></html>");
            } catch (Exception ex) {
                GUI.log(ex);
                // No earlier question's text is left on show.
                CardUtil.show(eastCardPanel, "no question text");
            }
        }
    }

    /**
     * Builds the frame's components and layout.
     */
    private void guiInit() {
        setSize(new Dimension(600, 500));
        setTitle("Show question list for pick");

        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(new BorderLayout());
        emptyPanel.add(new JLabel("There is no question."), BorderLayout.NORTH);
        JPanel centerQuexPanel = new JPanel(new BorderLayout());
        centerQuexPanel.setBorder(BorderFactory.createTitledBorder("Question List"));
        autoRefreshCheckBox.setSelected(true);
        symbolComboBox.setPreferredSize(new Dimension(200, 22));
        // Only the SELECTED half of an item change is handled, so each change of symbol triggers
        // one search.
        symbolComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String symbol = symbolComboBox.getSelectedItem();
                // A blank or whitespace-only entry, such as the one setQNum adds, clears the table
                // instead of searching.
                if (StringUtil.isNullOrWs(symbol)) {
                    quexTableModel.removeAllData();
                    CardUtil.show(eastCardPanel, "no question text");
                } else {
                    // Surrounding spaces are trimmed before the search, so " {age} " searches for
                    // {age}.
                    refreshQuestionList(symbol.trim());
                }
            }
        });
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(autoRefreshCheckBox);
        northPanel.add(new JLabel("Symbol:"));
        northPanel.add(symbolComboBox);
        quexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = quexTable.getSelectionModel();
        rowSM.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting())
                return;
            // The listener's own selection model is read directly. Under single selection, its min
            // index is the one selected row.
            if (!rowSM.isSelectionEmpty()) {
                displayQText(quexTable, rowSM.getMinSelectionIndex());
            }
        });
        quexTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                if (row != -1) {
                    try {
                        // Every press on a row shows its text at once, including a press on a row
                        // that is already selected, which the selection listener would not report.
                        displayQText(table, row);
                        Object obj = table.getModel().getValueAt(row, 0);
                        // A double-click uses the row's own data, so there is no fetch and no
                        // defaults as in the question list frame.
                        if (me.getClickCount() == 2 && obj instanceof QuestionSimpData quexSimpData) {
                            int rosterId = quexSimpData.getRosterId();
                            QuestionType qType = quexSimpData.getQType();
                            // The roster test comes before the type test. Example: rosterId 2
                            // gives ROSTER_QUESTION; rosterId 0 with INTERNAL_FUNCTION gives
                            // LITERAL_STRING; any other type gives QUESTION.
                            DesignerData searchType = rosterId > 0 ? DesignerData.ROSTER_QUESTION : (qType == QuestionType.INTERNAL_FUNCTION ? DesignerData.LITERAL_STRING : DesignerData.QUESTION);
                            TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, searchType, quexSimpData.getSectionId(), rosterId, quexSimpData.getQName());
                        }
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            }
        });
        JScrollPane quexScrollPane = new JScrollPane(quexTable);
        centerQuexPanel.add(quexScrollPane, BorderLayout.WEST);
        quexScrollPane.setPreferredSize(new Dimension(200, 450));

        // The save symbol row sits above the two text panes inside the "question text" card.
        JPanel saveSymbolPanel = new JPanel(new BorderLayout());
        saveSymbolPanel.add(new JLabel("Save Symbol Name"), BorderLayout.WEST);
        saveSymbolPanel.add(saveSymbolTextField, BorderLayout.CENTER);
        JLabel emptyQuexTextLabel = new JLabel("<html><head></head><body>Single-click one 'Question Name' (on the left hand side) "
                + "to have its question text shown (in various languages); "
                + "or double-click one 'Question Name' to go to that question screen.</body></html>");
        JPanel emptyQuexTextPanel = new JPanel(new BorderLayout());
        emptyQuexTextPanel.add(emptyQuexTextLabel, BorderLayout.NORTH);
        JPanel saveSymbolQTextPanel = new JPanel(new BorderLayout());
        saveSymbolQTextPanel.add(saveSymbolPanel, BorderLayout.NORTH);
        // Two rows: the primary-language text above the alternate text, with no prompt panes in
        // this frame.
        JPanel quexTextPanel = new JPanel(new GridLayout(2, 1));

        primTextPane.setEditable(false);
        JScrollPane primTextScrollPane = new JScrollPane(primTextPane);
        // The titled borders go straight onto the scroll panes, so setAltLangData retitles the
        // visible frames.
        primTextScrollPane.setBorder(primTextTitle);
        altTextPane.setEditable(false);
        JScrollPane altTextScrollPane = new JScrollPane(altTextPane);
        altTextScrollPane.setBorder(altTextTitle);

        quexTextPanel.add(primTextScrollPane, null);
        quexTextPanel.add(altTextScrollPane, null);
        saveSymbolQTextPanel.add(quexTextPanel, BorderLayout.CENTER);
        // These card names are the ones displayQText, refreshQuestionList and the combo listener
        // switch between.
        eastCardPanel.add("question text", saveSymbolQTextPanel);
        eastCardPanel.add("no question text", emptyQuexTextPanel);
        centerQuexPanel.add(eastCardPanel, BorderLayout.CENTER);

        centerCardPanel.add("empty", emptyPanel);
        centerCardPanel.add("question", centerQuexPanel);

        getContentPane().setLayout(new BorderLayout());
        // The checkbox, the "Symbol:" label and the combo box share the top row, left-aligned.
        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(centerCardPanel, BorderLayout.CENTER);
    }

}
