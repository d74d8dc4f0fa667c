/*
 * Lets a user translate each double-quoted literal in a question's primary plain text and writes
 * the result back to the owning AltInternalQPanel. The caller sets the instrument, question,
 * language and both plain texts, then calls populateTranslationTable. That method pairs the
 * quotes, records their positions and edge spaces, finds the nearest {…} symbol before each
 * literal, and pre-fills translations from the alternate text's quote pairs. OK splices the edited
 * translations back into the untouched primary text and hands the result to the parent. Clicking a
 * symbol row lists the questions that use it through SearchClient, and selecting one shows its
 * text per language.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.rightSideUI.AltInternalQPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Element;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class TranslationDialog extends JDialog {
    /**
     * Orders questions by name. displayQuexList uses it for a binary search, so the list returned
     * by the search client must already be sorted by question name for that lookup to find the old
     * selection.
     */
    private static final Comparator<QuestionSimpData> QUEX_COMPARATOR = Comparator.comparing(QuestionSimpData::getQName);
    /**
     * One static pane is shared by every dialog instance. okButtonAction locks on it while it
     * loads the rebuilt text and reads it back, so two dialogs finishing at once cannot interleave
     * their clear, insert and read steps.
     */
    private static final DesignerJTextPane SHARED_TEXT_PANE = DesignerJTextPane.multiLineInstance();

    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final SearchClient searchClient;

    private final JPanel centerPanel = new JPanel(new BorderLayout());
    private final String msgText =
            StringUtil.html("Single-click a 'Question Name' (on the left hand side) to have its question text shown.");
    private final JLabel msgLabel = new JLabel("");
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JPanel quexPanel = new JPanel(new BorderLayout());
    private final JLabel quexLabel = new JLabel();
    private final JScrollPane quexSP = new JScrollPane();

    private final JPanel resultTextPanel = new JPanel(new BorderLayout());
    /**
     * Card panel holding the "empty" card (zero height) and the "qText" card with the language
     * arrows. Its preferred size is switched between 0x0 and 4x27 together with the card, so the
     * empty state takes no room.
     */
    private final JPanel nResultTextPanel = new JPanel(new CardLayout());
    private final JPanel noButtonsPanel = new JPanel();
    private final JPanel buttonsPanel = new JPanel();
    private final JButton previousButton = new JButton();
    private final JLabel displayLangLabel = new JLabel();
    private final JButton nextButton = new JButton();
    private final DesignerJTextPane textPane = DesignerJTextPane.multiLineInstance();
    /**
     * Bottom half of the split pane. It switches between the "msg" hint card and the "questions"
     * card that lists the questions using the clicked symbol.
     */
    private final JPanel bottomPanel = new JPanel(new CardLayout());
    private final EditableTableModel transTableModel =
            new EditableTableModel(new String[] {"Symbol", "Literal String", "Translation"});
    private final JTable transTable = new JTable(transTableModel);
    private final ListTableModel<QuestionSimpData> quexListModel = new ListTableModel<>("Question Name");
    private final JTable quexListTable = new JTable(quexListModel);
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    private QuestionData qData;
    private int instrumentId;
    /**
     * Position in the instrument's language list shown in the question-text view. It is kept
     * across question selections and is only moved by the previous and next buttons.
     */
    private int currentLanguageIndex = 0;
    private String primTextPlain;
    private String altTextPlain;
    /**
     * Parallel arrays with one slot per quote pair in primTextPlain, filled by
     * populateTranslationTable and read by okButtonAction. They hold the opening and closing quote
     * positions and whether each literal began or ended with a space. They must come from the same
     * text the table rows were built from.
     */
    private int[] startIndexArray;
    private int[] endIndexArray;
    private boolean[] startBlankSpaceArray;
    private boolean[] endBlankSpaceArray;
    private boolean isReadOnly;
    /**
     * Cleared only by setAltLanguage for Chinese. When false, OK does not restore the leading and
     * trailing spaces that the original literals had.
     */
    private boolean languageNeedsSpace = true;

    private final AltInternalQPanel parentInternalQPanel;

    public TranslationDialog(
            final AltInternalQPanel parentInternalQPanel,
            final DesignerDataClient designerDataClient,
            final SearchClient searchClient) {
        this.parentInternalQPanel = parentInternalQPanel;
        this.designerDataClient = designerDataClient;
        this.searchClient = searchClient;

        // Layout errors are logged and swallowed, so construction always returns, possibly with a
        // partly built dialog.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    public void setInstrumentId(final int instrumentId) {
        this.instrumentId = instrumentId;
    }

    /**
     * Only the translation column can ever be editable, and only when not read-only. The OK button
     * is disabled too, and okButtonAction closes without writing back if it is reached anyway.
     */
    public void setReadOnly(final boolean readOnlyFlag) {
        isReadOnly = readOnlyFlag;
        transTableModel.setEditableColumnFlags(new boolean[] {false, false, !isReadOnly});
        okButton.setEnabled(!isReadOnly);
    }

    /**
     * Must be called before populateTranslationTable for the save-symbol substitution to apply;
     * setSavedSymbolEntry skips that step when no question or design data is set.
     */
    public void setQuestionData(final QuestionData quexData) {
        qData = quexData;
        setTitle("Translate " + qData.getQName());
    }

    public void setAltLanguage(final NameValuePair altLanguage) {
        // The match is by language name and ignores case, so "chinese" or "CHINESE" also turns
        // spacing off. Any other name turns it back on.
        languageNeedsSpace = !altLanguage.getName().equalsIgnoreCase("Chinese");
    }

    public void setPrimPlainQText(final String primQText) {
        primTextPlain = primQText;
    }

    public void setAltPlainQText(final String altQText) {
        altTextPlain = altQText;
    }

    /**
     * Read-only mode simply closes. Otherwise the alternate text is rebuilt from primTextPlain:
     * every character outside the recorded quote pairs is copied unchanged. Each pair's inner text
     * is replaced by the trimmed Translation cell, re-padded with the original edge spaces. For
     * primary {A}"x" and "y" with translations X and Y, the result is {A}"X" and "Y".
     */
    private void okButtonAction() {
        if (isReadOnly) {
            dispose();
            return;
        }

        // Commits a cell that is still being typed in. Without this, the value read below would be
        // the one from before the edit.
        if (transTable.isEditing()) {
            transTable.getCellEditor().stopCellEditing();
        }

        // When translation table is empty OR primText (prime string) is blank/empty
        // returned alternate text will be prime text.
        if (transTableModel.getRowCount() == 0 || StringUtil.isNullOrEmpty(primTextPlain)) {
            parentInternalQPanel.updateAltInternalQText(
                    "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>"
                            + NVL.nvl(primTextPlain)
                            + "</p></body></html>");
            dispose();
            return;
        }

        // Stays true only while every rebuilt literal is empty, in which case the parent receives
        // a blank paragraph instead of the pane's text. Padding happens first, so a literal that
        // originally began with a space counts as non-empty even with no translation.
        boolean emptyFlag = true;
        StringBuilder resultAltTP = new StringBuilder();

        // Copies the text before the first opening quote. In the example the first quote is at
        // index 3, so "{A}" is kept; a literal starting at index 0 needs no prefix.
        if (startIndexArray[0] != 0) {
            resultAltTP = new StringBuilder(primTextPlain.substring(0, startIndexArray[0]));
        }

        for (int i = 0; i < transTableModel.getRowCount(); i++) {
            String altString = NVL.nvlObj(transTable.getValueAt(i, 2)).trim();

            if (languageNeedsSpace) {
                if (startBlankSpaceArray[i]) {
                    altString = " " + altString;
                }

                if (endBlankSpaceArray[i]) {
                    altString = altString + " ";
                }
            }

            if (!altString.isEmpty()) {
                emptyFlag = false;
            }

            resultAltTP.append('"').append(altString).append('"');

            // Copies the gap between this closing quote and the next opening quote. In the example
            // that is indexes 6 to 10, " and ".
            if (i < startIndexArray.length - 1) {
                resultAltTP.append(primTextPlain, endIndexArray[i] + 1, startIndexArray[i + 1]);
            }
        }

        // Copies any text after the last closing quote. Nothing is added when the text ends with
        // that quote, as in the example, where the last quote is at index 13 of a 14-character
        // string.
        if (endIndexArray[endIndexArray.length - 1] != primTextPlain.length() - 1) {
            resultAltTP.append(primTextPlain.substring(endIndexArray[endIndexArray.length - 1] + 1));
        }

        // The rebuilt plain string is inserted into the shared pane's document with the pane's
        // current character attributes. The pane's getText output is what the parent stores, and
        // the lock keeps the clear, insert and read together.
        synchronized (SHARED_TEXT_PANE) {
            Element ele = SHARED_TEXT_PANE.getDocument().getDefaultRootElement();
            try {
                SHARED_TEXT_PANE.setText("");
                ele.getDocument()
                        .insertString(
                                0,
                                resultAltTP.toString(),
                                SHARED_TEXT_PANE.getCharacterAttributes());
            } catch (Exception ex) {
                GUI.log(ex);
            }

            parentInternalQPanel.updateAltInternalQText(
                    emptyFlag
                            ? "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>"
                            : SHARED_TEXT_PANE.getText());
        }
        dispose();
    }

    /**
     * Rebuilds the rows from primTextPlain and altTextPlain. It returns without touching the table
     * when the primary text is empty or has fewer than two quotes, so the previous rows and index
     * arrays stay. Each row holds the symbol found before a literal, the literal, and the
     * translation taken from the same-numbered quote pair of the alternate text.
     */
    public void populateTranslationTable() {
        transTable.clearSelection();
        quexListTable.clearSelection();
        // Resets the lower pane to the hint card so no stale question list stays visible after a
        // refill.
        CardUtil.show(bottomPanel, "msg");

        if (StringUtil.isNullOrEmpty(primTextPlain)) {
            return;
        }

        int totalQuoteNum = StringUtil.occurs("\"", primTextPlain);
        if (totalQuoteNum <= 1) {
            return;
        }

        // Integer division pairs the quotes in order. With 5 quotes there are 2 pairs, and the
        // fifth quote is skipped by the length guards below.
        int tokenCount = totalQuoteNum / 2;

        startIndexArray = new int[tokenCount]; // starting with "
        endIndexArray = new int[tokenCount]; // ending with "
        startBlankSpaceArray = new boolean[tokenCount];
        endBlankSpaceArray = new boolean[tokenCount];

        // Quotes alternate between opening and closing: the first quote found opens, the next
        // closes, and so on, until both arrays are full.
        boolean isInQuote = false;
        int startQIndex = 0;
        int endQIndex = 0;

        // string index with double quotation
        StringBuilder sb = new StringBuilder(primTextPlain);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) != '"') {
                continue;
            }

            if (!isInQuote && startQIndex < startIndexArray.length) {
                startIndexArray[startQIndex] = i;
                startQIndex++;
                isInQuote = true;
            } else if (isInQuote && endQIndex < endIndexArray.length) {
                endIndexArray[endQIndex] = i;
                endQIndex++;
                isInQuote = false;
            }
        }

        List<String> priStringList = new ArrayList<>(); // Literal String
        List<String> altStringList = new ArrayList<>(); // Translation

        // get primary string in double quotations
        for (int i = 0; i < startIndexArray.length; i++) {
            // The literal is the text strictly between its quotes. For quotes at 3 and 5 this is
            // substring(4, 5), which is "x".
            String priString = primTextPlain.substring(startIndexArray[i] + 1, endIndexArray[i]);

            if (!priString.isEmpty()) {
                if (priString.startsWith(" ")) {
                    startBlankSpaceArray[i] = true;
                }
                // A literal made of a single space sets only the start flag, so OK adds one space
                // back rather than two.
                if (priString.endsWith(" ") && !priString.equalsIgnoreCase(" ")) {
                    endBlankSpaceArray[i] = true;
                }
            }
            priStringList.add(NVL.nvl(priString));
        }

        int stringNum = priStringList.size();
        String[] symArray = new String[stringNum];

        // get the closest inner symbol name to the double quotation
        for (int i = 0; i < stringNum; i++) {
            // The search window runs from the previous closing quote (inclusive) up to this
            // opening quote, or from index 0 for the first literal. A symbol is therefore only
            // looked for between literals.
            int startSIndex = i > 0 ? endIndexArray[i - 1] : 0;
            int endSIndex = startIndexArray[i];
            String symbolString = "";

            if (startSIndex < endSIndex) { // can have symbolName
                int totalLayer = 0;
                int startSymbolIndex = -1;
                int endSymbolIndex = -1;
                String possibleSymbolString = primTextPlain.substring(startSIndex, endSIndex);
                StringBuilder symbolSB = new StringBuilder(possibleSymbolString);

                // Walks the window backwards counting braces: each '}' raises the depth and each
                // '{' lowers it, and the walk stops once the depth returns to zero. For "{A}", the
                // '}' at 2 and the '{' at 0 give "{A}".
                for (int x = symbolSB.length() - 1; x >= 0; x--) {
                    if (symbolSB.charAt(x) == '}') {
                        endSymbolIndex = x;
                        totalLayer++;
                    } else if (symbolSB.charAt(x) == '{') {
                        startSymbolIndex = x;
                        totalLayer--;
                        if (totalLayer == 0) {
                            break;
                        }
                    }
                }

                // A symbol is taken only when an opening brace was found before a closing one. A
                // window with no braces, such as the `" and ` gap in the example, gives an empty
                // symbol.
                if (startSymbolIndex < endSymbolIndex && startSymbolIndex >= 0) {
                    symbolString = possibleSymbolString.substring(startSymbolIndex, endSymbolIndex + 1);
                }
            }

            symArray[i] = symbolString;
        }

        // Requires altTextPlain to be set to a non-null value before this call. Its quote pairs
        // are matched to literals by position only, so the second pair in the alternate text fills
        // the second row whatever its content.
        if (!altTextPlain.isEmpty()) {
            int totalAltQuoteNum = StringUtil.occurs("\"", altTextPlain);

            if (totalAltQuoteNum > 1) {
                int[] startAltIndexArray = new int[totalAltQuoteNum / 2];
                int[] endAltIndexArray = new int[totalAltQuoteNum / 2];

                StringBuilder altSb = new StringBuilder(altTextPlain); // get translation string index
                int startAltQIndex = 0;
                int endAltQIndex = 0;
                boolean isInAltQuote = false;

                for (int i = 0; i < altSb.length(); i++) {
                    if (altSb.charAt(i) != '"') {
                        continue;
                    }

                    if (!isInAltQuote) {
                        if (startAltQIndex < startAltIndexArray.length) {
                            startAltIndexArray[startAltQIndex] = i;
                            startAltQIndex++;
                            isInAltQuote = true;
                        }
                    } else if (endAltQIndex < endAltIndexArray.length) {
                        endAltIndexArray[endAltQIndex] = i;
                        endAltQIndex++;
                        isInAltQuote = false;
                    }
                }

                // translation
                for (int i = 0; i < startAltIndexArray.length; i++) {
                    // Translations are trimmed here; OK later restores the original edge spaces
                    // from the primary literal.
                    altStringList.add(altTextPlain
                            .substring(startAltIndexArray[i] + 1, endAltIndexArray[i])
                            .trim());
                }
            }
        }

        Vector<Vector<?>> dataVec = new Vector<>();

        for (int i = 0; i < symArray.length; i++) {
            Vector<Object> row = new Vector<>();
            row.add(symArray[i]);
            row.add(priStringList.get(i));

            // Rows beyond the alternate text's pair count get an empty translation, and extra
            // alternate pairs are ignored.
            if (altStringList.size() > i) {
                row.add(altStringList.get(i));
            } else {
                row.add("");
            }

            dataVec.add(row);
        }

        // Runs before the data reaches the model, so the substituted symbol names are what the
        // table shows.
        setSavedSymbolEntry(dataVec);
        TableUtil.setData(transTableModel, dataVec);
    }

    /**
     * When the question's design data names a save symbol, that name replaces the found symbol in
     * every row. It is wrapped in blue font tags, which the symbol-click handler strips before
     * searching.
     */
    private void setSavedSymbolEntry(final Vector<Vector<?>> dataVec) {
        if (dataVec.isEmpty()) {
            return;
        }

        if (qData == null || qData.getQDesignData() == null) {
            return;
        }

        String saveSymbolName = qData.getQDesignData().getSaveSymbolName();
        if (saveSymbolName == null) {
            return;
        }

        for (Vector row : dataVec) {
            row.set(0, "<font color='blue'>" + saveSymbolName + "</font>");
        }
    }

    /**
     * Shows the questions that use the clicked symbol and tries to keep the same question selected
     * across reloads. The selection is captured before the model is replaced so it can be looked
     * up in the new list. A failed search is reported to the user and leaves a null list.
     */
    private void displayQuexList(final String symbolName) {
        CardUtil.show(bottomPanel, "questions");
        quexLabel.setText(symbolName + " symbol is used in the following questions:");
        List<QuestionSimpData> questionDataList = null;

        try {
            questionDataList = searchClient.getQuexSimpDataListBySymbolName(instrumentId, symbolName);
        } catch (Exception th) {
            GUI.notifyUser(th);
        }
        QuestionSimpData selectedQuex = null;
        int selectedIndex = quexListTable.getSelectedRow();

        if (selectedIndex > -1) {
            selectedQuex =
                    quexListModel.getValueAt(quexListTable.convertRowIndexToModel(selectedIndex));
        }

        quexListModel.setDataList(questionDataList);

        // A failed lookup leaves no list, so the selection is cleared.
        if (selectedQuex != null && questionDataList != null) {
            // find out if the previously selected question is still in the list,
            // if so, select that question, and scroll the list to make that question visible
            int newIndex =
                    Collections.binarySearch(questionDataList, selectedQuex, QUEX_COMPARATOR);
            // If the old question sits at the same row, the existing selection is left alone.
            // binarySearch returns a negative value when the question is absent.
            if (newIndex != selectedIndex) {
                if (newIndex > -1) {
                    quexListTable.changeSelection(newIndex, 0, false, false);
                } else {
                    quexListTable.clearSelection();
                }
            }
        } else {
            quexListTable.clearSelection();
        }
    }

    /**
     * Shows one question's text in the current language for a view row. A row outside the table,
     * such as -1 when nothing is selected, switches to the empty card and restores the hint text.
     */
    private void displayQText(final int row) {
        nResultTextPanel.setPreferredSize(new Dimension(4, 27));
        CardUtil.show(nResultTextPanel, "qText");
        List<NameValuePair> langNvpList =
                LanguageStore.getUserAccessibleLanguageNapListForInstrument(instrumentId);
        // The arrows are enabled from the accessible-language list: at index 0 previous is off,
        // and at the last index next is off.
        previousButton.setEnabled(currentLanguageIndex > 0);
        nextButton.setEnabled(currentLanguageIndex < langNvpList.size() - 1);

        if (currentLanguageIndex < langNvpList.size()) {
            displayLangLabel.setText("Question text in " + langNvpList.get(currentLanguageIndex));
        }

        if (quexListTable != null && quexListTable.getRowCount() > row && row >= 0) {
            Object obj = quexListTable.getValueAt(row, 0);
            // Rows that are not QuestionSimpData leave the pane unchanged.
            if (!(obj instanceof QuestionSimpData)) {
                return;
            }

            try {
                QuestionSimpData quexSimpData = (QuestionSimpData) obj;
                Text text = null;
                try {
                    // Fetches the question's Text object by instrument and question number. A
                    // fetch failure is reported and then handled like a missing entry.
                    text = designerDataClient.getDesignerObject(
                            instrumentId, quexSimpData.getQNum(), Text.class);
                } catch (Exception ex) {
                    GUI.notifyUser(ex);
                }

                int languageId = langNvpList.get(currentLanguageIndex).getValue();
                // A missing Text, or a missing entry for this language, shows a blank paragraph
                // rather than leaving the previous question's text.
                TextEntry textEntry = text == null ? null : text.getTextEntry(languageId);
                if (textEntry != null) {
                    textPane.setText(StringUtil.patchHtmlString(textEntry.getTextHtml()));
                } else {
                    textPane.setText(
                            "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
                }
            } catch (Exception ex) {
                GUI.notifyUser(ex, this);
            }
        } else {
            nResultTextPanel.setPreferredSize(new Dimension(0, 0));
            CardUtil.show(nResultTextPanel, "empty");
            textPane.setText(msgText);
        }
    }

    /**
     * Moves one language forward, capped at the instrument's language count minus one, then
     * redraws the currently selected question.
     */
    private void nextButtonActionPerformed() {
        int languageCount = LanguageStore.getLanguageCountByInstrumentId(instrumentId);

        if (currentLanguageIndex < languageCount - 1) {
            currentLanguageIndex++;
        }

        displayQText(quexListTable.getSelectedRow());
    }

    /**
     * Moves one language back, never below zero, then redraws the selected question.
     */
    private void previousButtonActionPerformed() {
        if (currentLanguageIndex > 0) {
            currentLanguageIndex--;
        }

        displayQText(quexListTable.getSelectedRow());
    }

    /**
     * The Symbol column gets a minimum width of 160 and a renderer that shows each value in bold
     * gray.
     */
    private void initTable() {
        TableColumn column = transTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(160);
        column.setMinWidth(160);
        column.setCellRenderer(new DefaultTableCellRenderer() {

            {
                setForeground(Color.GRAY);
            }

            @Override
            public Component getTableCellRendererComponent(
                    final JTable table,
                    final Object value,
                    final boolean isSelected,
                    final boolean hasFocus,
                    final int row,
                    final int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setText(StringUtil.html("<b>" + NVL.nvlObj(value) + "</b>"));
                return this;
            }
        });
    }

    /**
     * Builds the layout: a vertical split with the translation table on top and a card panel
     * below. The lower card places the question list and the question text side by side, and OK
     * and Cancel sit at the bottom right. Cancel only disposes the dialog, so nothing is sent to
     * the parent.
     */
    private void guiInit() {
        getContentPane().setLayout(new BorderLayout());
        setSize(new Dimension(800, 500));
        setTitle("Translate");
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.setPreferredSize(new Dimension(800, 470));
        centerPanel.add(msgLabel, BorderLayout.NORTH);
        centerPanel.add(splitPane, BorderLayout.CENTER);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(10);
        splitPane.setResizeWeight(0.5);
        // The Translation column starts editable; setReadOnly can lock it later.
        transTableModel.setEditableColumnFlags(new boolean[] {false, false, true});
        transTable.setRowHeight(20);
        transTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // A press on a row with a symbol strips the blue font tags added by setSavedSymbolEntry
        // and lists the questions using that symbol. A row without a symbol shows the hint card.
        transTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                Object symbolElement = table.getValueAt(row, 0);

                if (symbolElement == null || symbolElement.toString().isEmpty()) {
                    CardUtil.show(bottomPanel, "msg");
                    return;
                }

                String symbolName = symbolElement.toString().trim();
                symbolName = symbolName.replaceAll("<font[^>]*>", "").replace("</font>", "");
                displayQuexList(symbolName);
            }
        });

        transTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane transSP = new JScrollPane(transTable);
        splitPane.add(transSP, JSplitPane.TOP);
        splitPane.add(bottomPanel, JSplitPane.BOTTOM);
        JPanel msgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel msg = new JLabel("Select a symbol to see how it is used in question text.");
        msgPanel.add(msg, null);
        bottomPanel.add(msgPanel, "msg");
        bottomPanel.add(quexPanel, "questions");
        quexLabel.setText(" symbol is used in the following questions:");
        quexPanel.add(quexLabel, BorderLayout.NORTH);
        JSplitPane quexSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        quexSplitPane.setOneTouchExpandable(true);
        quexSplitPane.setDividerSize(10);
        quexSplitPane.setDividerLocation(150);
        quexSplitPane.add(quexSP, JSplitPane.LEFT);
        quexSplitPane.add(resultTextPanel, JSplitPane.RIGHT);
        resultTextPanel.add(nResultTextPanel, BorderLayout.NORTH);
        nResultTextPanel.add(noButtonsPanel, "empty");
        noButtonsPanel.setPreferredSize(new Dimension(0, 0));
        nResultTextPanel.add(buttonsPanel, "qText");
        buttonsPanel.setPreferredSize(new Dimension(4, 27));
        buttonsPanel.add(previousButton, null);
        previousButton.setEnabled(false);
        previousButton.setBorder(null);
        previousButton.setMargin(new Insets(0, 0, 0, 0));
        GUI.setAllSizes(previousButton, new Dimension(23, 23));
        previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));
        buttonsPanel.add(displayLangLabel, null);
        buttonsPanel.add(nextButton, null);
        // Next starts enabled while previous starts disabled, matching language index 0;
        // displayQText recomputes both on every call.
        nextButton.setEnabled(true);
        nextButton.setBorder(null);
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        GUI.setAllSizes(nextButton, new Dimension(23, 23));
        nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));
        nResultTextPanel.setPreferredSize(new Dimension(0, 0));
        CardUtil.show(nResultTextPanel, "empty");

        nextButton.addActionListener(e -> nextButtonActionPerformed());

        previousButton.addActionListener(e -> previousButtonActionPerformed());

        quexPanel.add(quexSplitPane, BorderLayout.CENTER);
        quexListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = quexListTable.getSelectionModel();

        // Selecting a question shows its text. The index passed is the lowest selected row, which
        // is the only row under single selection.
        rowSM.addListSelectionListener(listEvent -> {
            ListSelectionModel lsm = (ListSelectionModel) listEvent.getSource();

            // An empty selection shrinks the button bar and restores the instruction message.
            if (lsm.isSelectionEmpty()) {
                nResultTextPanel.setPreferredSize(new Dimension(0, 0));
                CardUtil.show(nResultTextPanel, "empty");
                textPane.setText(msgText);
            } else {
                displayQText(lsm.getMinSelectionIndex());
            }
        });

        quexSP.getViewport().add(quexListTable);
        resultTextPanel.add(textPane, BorderLayout.CENTER);
        textPane.setText(msgText);
        textPane.setEditable(false);
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        GUI.setAllSizes(okButton, new Dimension(49, 27));

        okButton.setMargin(new Insets(2, 2, 2, 2));
        okButton.setText("OK");

        okButton.addActionListener(e -> okButtonAction());

        cancelButton.setToolTipText("No Save");
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        cancelButton.setPreferredSize(new Dimension(49, 27));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(e -> dispose());
        southPanel.add(okButton, null);
        southPanel.add(cancelButton, null);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        initTable();
    }
}
