/*
 * Shows, in a frame, the questions that refer to one pick or one help item, and the text of the
 * question picked in that list. A caller sets the instrument id first, then the alternate
 * language, then a pick or help id. Each later call reads instrumentId, so before setInstrumentId
 * they all work with 0. The pick or help id drives a search, and the resulting question list fills
 * the table. Row 0 is then selected and its text is fetched into the primary and alternate panes.
 * Selecting another row fetches that row's text, and a double-click asks the main translator frame
 * to open the question.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import lombok.NonNull;

public class ShowQuestionFrame extends JFrame {

    /**
     * Fetches a question's Text for the panes and its QuestionSimpData for the double-click jump,
     * each by instrument id and question number.
     */
    @NonNull
    private final DesignerDataClient designerDataClient;
    /**
     * Supplies the question list for a pick id or for a help foreign key.
     */
    @NonNull
    private final SearchClient searchClient;
    /**
     * Switches between the cards "empty" and "question". The names passed to CardUtil.show must
     * match the names added in guiInit.
     */
    private final JPanel centerCardPanel = new JPanel(new CardLayout());
    /**
     * Selected by default in guiInit. Its state is read only through getAutoRefreshFlag, and its
     * label changes with the kind of item shown.
     */
    private final JCheckBox autoRefreshCB = new JCheckBox();
    /**
     * Each row is a NameValuePair whose value displayQText uses as the question number.
     */
    private final ListTableModel<NameValuePair> quexTableModel = new ListTableModel<>("Question");
    private final JTable quexTable = new JTable(quexTableModel);
    /**
     * Switches between the "question text" card and the "no question text" card to the right of
     * the list.
     */
    private final JPanel eastCardPanel = new JPanel(new CardLayout());
    private final DesignerJTextPane primTextPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane primTextPromptPane = DesignerJTextPane.multiLineInstance();
    /**
     * Kept as a field so setAltLangData can retitle the panel after layout; "English Text" is only
     * the title until then.
     */
    private final TitledBorder primTextTitle = BorderFactory.createTitledBorder("English Text");
    private final DesignerJTextPane altTextPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane altTextPromptPane = DesignerJTextPane.multiLineInstance();
    private final TitledBorder altTextTitle = BorderFactory.createTitledBorder("Spanish Text");
    /**
     * Read by each lookup; it stays 0 until setInstrumentId is called.
     */
    private int instrumentId;
    /**
     * The name labels the alternate panel and the value is the language id passed to getTextEntry;
     * null means no alternate language.
     */
    private NameValuePair altSuperLangData;

    public ShowQuestionFrame(@Nonnull final DesignerDataClient designerDataClient,
            @Nonnull final SearchClient searchClient) {
        this.designerDataClient = designerDataClient;
        this.searchClient = searchClient;
        // A failure while building the layout is logged, not thrown, so the frame is still
        // created, possibly with only part of its layout.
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
        // Looks the primary language up by instrumentId, which is why setInstrumentId must come
        // first.
        String primaryLanguageName = LanguageStore.getPrimaryLanguage(instrumentId).getName();
        primTextTitle.setTitle(primaryLanguageName + " Text");
        // Example: a pair named French gives the title "French Text", and null gives "Pick Text".
        altTextTitle.setTitle(altSuperLangData == null ? "Pick Text" : altSuperLangData.getName() + " Text");
        // Lays the window out again so the retitled borders are redrawn with their new text.
        revalidate();
    }

    public boolean getAutoRefreshFlag() {
        return autoRefreshCB.isSelected();
    }

    //
    // Methods for NamedIdPick
    //
    public void setPickNameId(final int pickId, final String pickName) {
        autoRefreshCB.setText(" Auto refresh pick for selected question");
        setTitle("Show question list for pick " + pickName);
        // A pickId of 0 or less shows the empty card, but the search below still runs and the
        // table is still filled.
        CardUtil.show(centerCardPanel, pickId > 0 ? "question" : "empty");
        List<NameValuePair> questionNvpList = null;
        try {
            // If the search fails, the exception is logged and the list stays null. That null is
            // passed on and leads to the "no question text" card.
            questionNvpList = searchClient.searchQuexListByPickId(instrumentId, pickId);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        setTableDataHighlightFirstRow(questionNvpList);
    }

    //
    // Methods for NamedIdHelp
    //
    public void setHelpNameId(final int helpId, final String helpName) {
        autoRefreshCB.setText(" Auto refresh help for selected question");
        setTitle("Show question list for help " + helpName);
        // Same flow as setPickNameId, but the questions are found through the HELP foreign key
        // instead of a pick id.
        CardUtil.show(centerCardPanel, helpId > 0 ? "question" : "empty");
        List<NameValuePair> questionNvpList = null;
        try {
            questionNvpList = searchClient.searchQuexListByForeignKey(instrumentId, DesignerData.HELP, helpId);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        setTableDataHighlightFirstRow(questionNvpList);
    }

    //
    // General methods
    //
    private void setTableDataHighlightFirstRow(List<NameValuePair> questionNvpList) {
        // The model takes the new list before any row is selected, so row 0 below refers to the
        // new data.
        quexTableModel.setDataList(questionNvpList);
        if (questionNvpList != null && !questionNvpList.isEmpty()) {
            // Row 0 is selected and then shown directly, so its text appears even when the
            // selection listener does not fire, for example when row 0 was already selected.
            quexTable.setRowSelectionInterval(0, 0);
            displayQText(quexTable, 0);
        } else {
            CardUtil.show(eastCardPanel, "no question text");
        }
    }

    private void displayQText(final JTable quexTable, final int row) {
        // Reads column 0 of the row. A cell that is not a NameValuePair is ignored, and the panes
        // keep what they showed.
        Object obj = quexTable.getValueAt(row, 0);
        if (obj instanceof NameValuePair) {
            int qNum = ((NameValuePair) obj).getValue();
            // The card switches before the fetch. If the fetch fails, the "no question text" card
            // takes its place, so no earlier question's text is left on show.
            CardUtil.show(eastCardPanel, "question text");
            try {
                Text text = designerDataClient.getDesignerObject(instrumentId, qNum, Text.class);
                // The primary language id comes from the instrument, so the primary panes follow
                // the same language named in the primary title.
                int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);
                TextEntry primaryTextEntry = text.getTextEntry(primaryLanguageId);
                String primTextHtml = NVL.nvl(primaryTextEntry.getTextHtml());
                String primTextPromptHtml = NVL.nvl(primaryTextEntry.getPromptHtml());
                // Text and prompt each get their own pane, wrapped in a minimal UTF-8 HTML page
                // with the content in a single paragraph.
                primTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + primTextHtml + "</p></body></html>");
                primTextPromptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + primTextPromptHtml + "</p></body></html>");
                // Without an alternate language (a null pair) the alternate panes are emptied.
                TextEntry altTextEntry = altSuperLangData == null ? new TextEntry()
                        : text.getTextEntry(altSuperLangData.getValue());
                String altTextHtml = NVL.nvl(altTextEntry.getTextHtml());
                String altTextPromptHtml = NVL.nvl(altTextEntry.getPromptHtml());
                altTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + altTextHtml + "</p></body></html>");
                altTextPromptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + altTextPromptHtml + "</p></body></html>");
            } catch (Exception ex) {
                GUI.log(ex);
                CardUtil.show(eastCardPanel, "no question text");
            }
        }
    }

    /**
     * Builds the frame's components and layout.
     */
    private void guiInit() {
        setSize(new Dimension(600, 500));
        setTitle("Show question list");

        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.add(new JLabel("There is no questions for this data type."), BorderLayout.NORTH);

        JPanel centerQuexPanel = new JPanel();
        centerQuexPanel.setBorder(BorderFactory.createTitledBorder("Question List"));
        autoRefreshCB.setSelected(true);
        centerQuexPanel.setLayout(new BorderLayout());
        // Single selection means the min selection index read in the listener is the one selected
        // row.
        quexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = quexTable.getSelectionModel();
        rowSM.addListSelectionListener(listEvent -> {
            // Events sent while the selection is still changing are skipped, so text is fetched
            // once per settled selection.
            if (listEvent.getValueIsAdjusting())
                return;
            ListSelectionModel lsm = (ListSelectionModel) listEvent.getSource();
            if (!lsm.isSelectionEmpty()) {
                displayQText(quexTable, lsm.getMinSelectionIndex());
            }
        });
        quexTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                // Only a double-click opens the question. A single click only changes the
                // selection, which the listener above handles.
                if (row != -1 && me.getClickCount() == 2) {
                    try {
                        Object obj = table.getModel().getValueAt(row, 0);
                        if (obj instanceof NameValuePair questionNvp) {
                            // Unlike the text lookup, this fetches only the data needed to locate
                            // the question: section, roster, type and name.
                            QuestionSimpData quexSimpData = designerDataClient.getDesignerObject(instrumentId, questionNvp.getValue(), QuestionSimpData.class);
                            // Defaults used when no data comes back: section 0, roster 0, no type
                            // and an empty name.
                            int sectionId = 0;
                            int rosterId = 0;
                            QuestionType qType = null;
                            String qName = "";
                            if (quexSimpData != null) {
                                sectionId = quexSimpData.getSectionId();
                                rosterId = quexSimpData.getRosterId();
                                qType = quexSimpData.getQType();
                                qName = quexSimpData.getQName();
                            }
                            // The roster test comes before the type test. Example: rosterId 3
                            // gives ROSTER_QUESTION whatever the type; rosterId 0 with
                            // INTERNAL_FUNCTION gives LITERAL_STRING; rosterId 0 with a null type
                            // gives QUESTION.
                            DesignerData searchType = rosterId > 0 ? DesignerData.ROSTER_QUESTION : (qType == QuestionType.INTERNAL_FUNCTION ? DesignerData.LITERAL_STRING : DesignerData.QUESTION);
                            TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, searchType, sectionId, rosterId, qName);
                        }
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            }
        });
        JScrollPane quexScrollPane = new JScrollPane(quexTable);
        // The list sits on the west side and the text card fills the centre.
        centerQuexPanel.add(quexScrollPane, BorderLayout.WEST);
        quexScrollPane.setPreferredSize(new Dimension(200, 450));

        // Two rows: the primary-language panel above the alternate one.
        JPanel quexTextPanel = new JPanel(new GridLayout(2, 1));
        JLabel emptyQuexTextLabel = new JLabel("<html><head></head><body>Single-click one 'Question Name' (on the left hand side) "
                + "to have its question text shown (in various languages); "
                + "or double-click one 'Question Name' to go to that question screen.</body></html>");
        JPanel emptyQuexTextPanel = new JPanel(new BorderLayout());
        emptyQuexTextPanel.add(emptyQuexTextLabel, BorderLayout.NORTH);

        JScrollPane primTextScrollPane = new JScrollPane(primTextPane);
        JPanel primTextPanel = new JPanel(new BorderLayout());
        primTextPanel.add(primTextScrollPane, BorderLayout.CENTER);
        primTextPanel.add(primTextPromptPane, BorderLayout.SOUTH);
        // Each language panel holds the text in a scrolling area with the prompt beneath it, and
        // both sit inside the border titled with the language name.
        primTextScrollPane.setBorder(BorderFactory.createTitledBorder("Text"));
        primTextPromptPane.setBorder(BorderFactory.createTitledBorder("Prompt"));
        primTextPanel.setBorder(primTextTitle);

        JScrollPane altTextScrollPane = new JScrollPane(altTextPane);
        JPanel altTextPanel = new JPanel(new BorderLayout());
        altTextPanel.add(altTextScrollPane, BorderLayout.CENTER);
        altTextPanel.add(altTextPromptPane, BorderLayout.SOUTH);
        altTextScrollPane.setBorder(BorderFactory.createTitledBorder("Text"));
        altTextPromptPane.setBorder(BorderFactory.createTitledBorder("Prompt"));
        altTextPanel.setBorder(altTextTitle);

        quexTextPanel.add(primTextPanel, null);
        quexTextPanel.add(altTextPanel, null);

        // All four panes are display only.
        primTextPane.setEditable(false);
        primTextPromptPane.setEditable(false);
        altTextPane.setEditable(false);
        altTextPromptPane.setEditable(false);

        // These card names are the ones displayQText and setTableDataHighlightFirstRow switch
        // between.
        eastCardPanel.add("question text", quexTextPanel);
        eastCardPanel.add("no question text", emptyQuexTextPanel);
        centerQuexPanel.add(eastCardPanel, BorderLayout.CENTER);

        centerCardPanel.add("empty", emptyPanel);
        centerCardPanel.add("question", centerQuexPanel);

        getContentPane().setLayout(new BorderLayout());
        // The checkbox spans the top, and the card panel takes the rest of the window.
        getContentPane().add(autoRefreshCB, BorderLayout.NORTH);
        getContentPane().add(centerCardPanel, BorderLayout.CENTER);
    }

}
