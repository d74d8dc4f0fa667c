/*
 * A vertical split pane for searching an instrument's text and browsing the results. The top half
 * scrolls through a stack of three parts: search criteria in northSearchPanel, then commentPanel,
 * then the submit and reset buttons. The bottom half splits horizontally, with the result table on
 * the left and a two-card panel on the right that shows either a help message or the selected
 * result's text in one language. Subclasses place their criteria in northSearchPanel and implement
 * resetAction, submitSearchAction and showDataInRightSidePanel. They must also call
 * initRightSideResultPanel, because guiInit fills only the left side of the result split. fillData
 * loads an instrument, and the previous/next buttons step currentLanguageIndex through that
 * instrument's language list.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

import oracle.jdeveloper.layout.VerticalFlowLayout;

@ParametersAreNonnullByDefault
public abstract class TranslatorSearchPanel extends JSplitPane {

    /**
     * Kept for subclasses, which run the actual search and lookups; this base class only stores
     * the three clients.
     */
    @NonNull
    protected final DesignerDataClient designerDataClient;
    @NonNull
    protected final SearchClient searchClient;
    @NonNull
    protected final GroupDataClient groupDataClient;

    /**
     * guiInit gives this a BorderLayout; subclasses add their criteria controls to it.
     */
    protected final JPanel northSearchPanel = new JPanel();
    /**
     * Placed between the search criteria and the button row in the stacked top area.
     */
    protected final FindLangCommentPanel commentPanel = new FindLangCommentPanel();

    /**
     * Centred, with a 9 pixel horizontal gap and a 1 pixel vertical gap.
     */
    private final JPanel resetSubmitButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 9, 1));
    /**
     * Added to the button row after the submit button, so it appears to the right of it.
     */
    private final JButton resetButton = new JButton("Reset Form");
    private final JButton submitButton = new JButton("Submit Search");

    /**
     * The left side gets the result table's scroll pane in guiInit, and the right side gets
     * oneClickPanel only in initRightSideResultPanel.
     */
    protected final JSplitPane southResultSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    /**
     * Has a single column; the mouse handler reads column 0 of a pressed row as the target string
     * for the main frame.
     */
    @Getter
    private final ListTableModel<NameValuePair> resultTableModel = new ListTableModel("Result Name");
    @Getter
    private final JTable resultTable = new JTable(resultTableModel);

    /**
     * Switches oneClickPanel between the cards named "msg" and "one click", which are registered
     * in initRightSideResultPanel.
     */
    protected final CardLayout oneClickCL = new CardLayout();
    protected final JPanel oneClickPanel = new JPanel(oneClickCL); // Allows the user to click a variable name to view its text.
    // oneClickPanel contains 2 different CardLayout items: 1st: message, 2nd: text. 
    protected final JPanel textPanel = new JPanel(new BorderLayout());
    protected final JPanel textLangPanel = new JPanel();
    protected final JLabel displayLangLabel = new JLabel();
    protected final JButton nextButton = new JButton();
    protected final JButton previousButton = new JButton();
    protected final DesignerJTextPane textContentPane = DesignerJTextPane.multiLineInstance();
    protected final JScrollPane textScrollPane = new JScrollPane(textContentPane);

    /**
     * Set only by fillData, so it stays 0 until the first call.
     */
    @Getter(AccessLevel.PROTECTED)
    private int instrumentId;
    @NonNull
    protected List<NameValuePair> instrumentLanguageList = Collections.emptyList();
    /**
     * Starts at -1. Next raises it by one up to size - 1, and previous lowers it by one but not
     * below 0, so previous leaves -1 unchanged. For example, with three languages, repeated next
     * presses go -1 → 0 → 1 → 2 and then stay at 2.
     */
    protected int currentLanguageIndex = -1;
    /**
     * Not assigned in this class; subclasses set it, and showDataInMainFrame passes it on.
     */
    protected DesignerData resultDataType;

    /**
     * Any exception thrown while building the layout or wiring listeners is logged rather than
     * rethrown, so construction always completes.
     */
    public TranslatorSearchPanel(final DesignerDataClient designerDataClient, final SearchClient searchClient, final GroupDataClient groupDataClient) {
        super(JSplitPane.VERTICAL_SPLIT);
        this.designerDataClient = designerDataClient;
        this.searchClient = searchClient;
        this.groupDataClient = groupDataClient;
        try {
            guiInit();
            initAction();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * The id and language list are stored before resetAction runs, so the subclass reset already
     * sees the new instrument. The method is final, so subclasses cannot change this order.
     */
    protected final void fillData(final int instrumentId) {
        this.instrumentId = instrumentId;
        this.instrumentLanguageList = LanguageStore.getUserAccessibleLanguageNapListForInstrument(instrumentId);
        resetAction();        
    }

    /**
     * The selection is cleared before the rows are removed. The selection listener then sees an
     * empty selection, which it ignores, rather than an index into rows being dropped.
     */
    protected void removeAllDataInUI() {
        if (resultTableModel != null) {
            resultTable.clearSelection();
            resultTableModel.removeAllData();
        }
    }

    /**
     * The row can be -1, either from a press outside any row or from getSelectedRow when nothing
     * is selected, so implementations must handle it.
     */
    protected abstract void showDataInRightSidePanel(int row);

    /**
     * The wait cursor is restored in the finally block even if resetAction throws, and the right
     * side goes back to the help message.
     */
    private void resetButtonAction() {
        try {
            GUI.setCursor(this, Cursor.WAIT_CURSOR);
            resetAction();
            oneClickCL.show(oneClickPanel, "msg");
        } finally {
            GUI.setCursor(this, Cursor.DEFAULT_CURSOR);
        }
    }

    protected abstract void resetAction();

    /**
     * After a new search the old selection is cleared and the message card is shown, so text from
     * a previous result is not left on screen beside the new result list.
     */
    private void submitButtonAction() {
        try {
            GUI.setCursor(this, Cursor.WAIT_CURSOR);
            submitSearchAction();
            resultTable.clearSelection();
            oneClickCL.show(oneClickPanel, "msg");
        } finally {
            GUI.setCursor(this, Cursor.DEFAULT_CURSOR);
        }
    }

    protected abstract void submitSearchAction();

    /**
     * The panel is redrawn for the selected row even when the index is already at its lower limit.
     */
    private void previousButtonAction() {
        if (currentLanguageIndex > 0) {
            currentLanguageIndex--;
        }
        showDataInRightSidePanel(resultTable.getSelectedRow());
    }

    /**
     * With three languages and the index at 2, the index stays at 2, but the panel is still
     * redrawn.
     */
    private void nextButtonAction() {
        if (currentLanguageIndex < instrumentLanguageList.size() - 1) {
            currentLanguageIndex++;
        }
        showDataInRightSidePanel(resultTable.getSelectedRow());
    }

    /**
     * Sends the stored instrument id and resultDataType to the main frame, with -1 for both
     * integer arguments.
     */
    protected void showDataInMainFrame(final String targetString) {
        TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, resultDataType, -1, -1, targetString);
    }

    private void initAction() {

        resetButton.addActionListener((ActionEvent e) -> {
            resetButtonAction();
        });
        submitButton.addActionListener((ActionEvent e) -> {
            submitButtonAction();
        });

        previousButton.addActionListener((ActionEvent e) -> {
            previousButtonAction();
        });
        nextButton.addActionListener((ActionEvent e) -> {
            nextButtonAction();
        });

        // Events marked as still adjusting are skipped, so a drag selection redraws only once. The
        // lowest selected index is shown, and failures are logged instead of propagating out of
        // the listener.
        ListSelectionModel rowSM = resultTable.getSelectionModel();
        rowSM.addListSelectionListener((ListSelectionEvent listSelectEvent) -> {
            if (listSelectEvent.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) listSelectEvent.getSource();
            if (!lsm.isSelectionEmpty()) {
                int row = lsm.getMinSelectionIndex();
                if (row != -1) {
                    try {
                        showDataInRightSidePanel(row);
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            }
        });

        // A press switches to the text card before the row is checked, even on empty table space,
        // where row is -1 and obj stays null. A press on a row may also change the selection, so
        // showDataInRightSidePanel can run from both this handler and the selection listener. The
        // second press of a double-click has a click count of 2, which opens the main frame after
        // the text has already been shown.
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                oneClickCL.show(oneClickPanel, "one click");
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                Object obj = null;
                if (row != -1) {
                    obj = table.getModel().getValueAt(row, 0);
                }
                try {
                    showDataInRightSidePanel(row);
                    final String targetString = NVL.nvlObj(obj);
                    // When double-clicking, Designer will go to the main screen: showing result row.
                    if (me.getClickCount() == 2) {
                        showDataInMainFrame(targetString);
                    }
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        });
    }

    /**
     * Builds the two cards and their language-stepping header. Previous starts disabled and next
     * starts enabled, and this class never changes either state again.
     */
    protected void initRightSideResultPanel() {
        JPanel msgPanel = new JPanel(new BorderLayout());
        String msg = "<html><body>Single-click on the left hand side table to display its text; or double-click on table to go to the main screen.</body></html>";
        msgPanel.add(new JLabel(msg), "North");
        oneClickPanel.add(msgPanel, "msg");
        oneClickPanel.add(textPanel, "one click");
        textLangPanel.add(previousButton, null);
        textLangPanel.add(displayLangLabel, null);
        textLangPanel.add(nextButton, null);
        previousButton.setEnabled(false);
        previousButton.setBorder(null);
        previousButton.setMargin(new Insets(0, 0, 0, 0));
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

        /* textPanel contains below 2 items: 
          top:    textLangPanel  -- cover language name
          center: textScrollPane -- cover text content
         */
        textPanel.add(textLangPanel, "North");
        textPanel.add(textScrollPane, "Center");
        textContentPane.setEditable(false);
        // Starts on the help message until a result row is pressed.
        oneClickCL.show(oneClickPanel, "msg");

        // Fills the right side of the bottom split, which is left empty by guiInit.
        southResultSplitPane.add(oneClickPanel, JSplitPane.RIGHT);
    }

    /**
     * The outer divider starts 130 pixels from the top, so the search area begins that tall. Its
     * contents sit in a scroll pane, so all criteria stay reachable when the divider is moved up.
     */
    private void guiInit() {
        setMinimumSize(new Dimension(402, 650));
        setPreferredSize(new Dimension(402, 650));
        setDividerSize(10);
        setLastDividerLocation(130);
        setDividerLocation(130);
        setOneTouchExpandable(true);
        northSearchPanel.setLayout(new BorderLayout());
        resetButton.setPreferredSize(new Dimension(87, 23));
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setMargin(new Insets(0, 0, 0, 0));
        resetSubmitButtonPanel.add(submitButton, null);
        resetSubmitButtonPanel.add(resetButton, null);
        southResultSplitPane.setBorder(BorderFactory.createTitledBorder("Result Set"));
        southResultSplitPane.setOneTouchExpandable(true);
        southResultSplitPane.setDividerLocation(200);
        southResultSplitPane.setDividerSize(10);

        JScrollPane resultScrollPane = new JScrollPane(resultTable);
        southResultSplitPane.add(resultScrollPane, JSplitPane.LEFT);

        JPanel replace = new JPanel();
        replace.setLayout(new VerticalFlowLayout(0, 2, 5, true, false));
        replace.add(northSearchPanel);
        replace.add(commentPanel);
        replace.add(resetSubmitButtonPanel);

        JScrollPane sp = new JScrollPane(replace);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        add(sp, JSplitPane.TOP);
        add(southResultSplitPane, JSplitPane.BOTTOM);
    }

}
