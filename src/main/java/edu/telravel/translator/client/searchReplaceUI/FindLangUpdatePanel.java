/*
 * Searches the update history of the current instrument and lists it in a read-only table. The
 * user can filter by who made the change, a date range, the updated table name, the action taken
 * and the description text, with whole-field, case and And/Or options. fillData stores the
 * instrument, reloads the user list from searchClient and calls resetAction, which restores the
 * default form and runs submitSearchAction. As a result, each load shows results at once.
 * submitSearchAction turns the typed mm-dd-yyyy dates into yyyy-MM-dd, sends every filter in one
 * SearchParams and fills the table. getResultReport reads the form and the table back to build a
 * fixed-width text listing.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.DateComboBox;
import edu.telravel.designer.client.customComponent.FixedDynaPanel;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class FindLangUpdatePanel extends TranslatorSearchPanel {

    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel bottomPanel = new JPanel(new BorderLayout());

    private final JPanel cPanel = new JPanel(new BorderLayout());
    /**
     * Holds the Options box (match criteria and And/Or operator), stacked vertically on the east
     * side of the top half.
     */
    private final JPanel eastPanel = new FixedDynaPanel(new VerticalFlowLayout(0, 2, 5, true, false), 115, 0);
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel();

    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel datesPanel = new JPanel();

    private final JSplitPane topBottomSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JScrollPane updatesScrollPane = new JScrollPane();

    private final JLabel upByLabel = new JLabel();
    private final JLabel upTableLabel = new JLabel();
    private final JLabel datesLabel = new JLabel();
    private final JLabel actionLabel = new JLabel("Action Taken:");
    private final JLabel descriptionLabel = new JLabel("Description:");
    private final JLabel commaLabel = new JLabel(" , ");
    private final JLabel msgLabel = new JLabel("");

    private final TypedComboBox<String> updatedByCB = new TypedComboBox<>();
    /**
     * The leading empty entry is index 0, which resetAction selects, so a reset form sends an
     * empty action string to the search.
     */
    private final TypedComboBox<String> actionCB = new TypedComboBox<>(List.of("", "COPY/PASTE", "CUT/PASTE",
            "DELETE", "INSERT", "REORDER", "REPLACE", "UPDATE", "EXPORT", "RESET", "DELETE-GENERATE"));
    private final JTextField descriptionField = new JTextField();
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");

    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    private final ButtonGroup operatorGroup = new ButtonGroup();
    private final JButton resetButton = new JButton();
    private final JButton submitButton = new JButton();

    /**
     * As with actionCB, the empty first entry is the reset default and sends an empty table name.
     */
    private final TypedComboBox<String> updateTableCB = new TypedComboBox<>(List.of("", "DOCUMENTATION",
            "HELP", "INTEREST", "INTERESTQ", "JUMP", "PICK", "QUESTION", "RANGE", "ROSTER", "ROSTERQUESTION",
            "SECTION", "SYMBOL", "TEXT", "USER GUIDE", "USERGUIDEQ", "SURVEY", "COMMENTS"));
    private final DateComboBox fromDateCB = new DateComboBox();
    private final DateComboBox toDateCB = new DateComboBox();

    /**
     * Column order is fixed: submitSearchAction builds rows in this order, guiInit sorts on column
     * 0, and getResultReport reads cells by index 0 to 4.
     */
    private final ReadOnlyTableModel resultTableModel = new ReadOnlyTableModel(new String[]{"Date", "Updated By", "Action", "Table Name", "Description"});
    private final JTable resultTable = new JTable(resultTableModel);
    /**
     * Null until fillData runs. While it is null, submitSearchAction returns without searching and
     * getResultReport leaves out the cohort, round and instrument lines.
     */
    private InstrumentData instrumentData;

    public FindLangUpdatePanel(final DesignerDataClient designerDataClient,
                               final SearchClient searchClient, final GroupDataClient groupDataClient) {
        super(designerDataClient, searchClient, groupDataClient);
        // A failure while building the layout is logged, not thrown, so construction always
        // completes even if some components were not added.
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Called when an instrument is chosen. A null instrument asks for the user list with id 0. A
     * failed lookup is logged and treated as an empty list, which leaves only the blank entry to
     * choose.
     */
    protected void fillData(final InstrumentData instrumentData) {
        this.instrumentData = instrumentData;
        setDates();
        // Clears the users of the previous instrument so names do not pile up across repeated
        // calls.
        if (updatedByCB.getItemCount() > 0) {
            updatedByCB.removeAllItems();
        }
        // The blank entry must come first: resetAction selects index 0, and an empty trimmed value
        // is what the search receives for an unfiltered user.
        updatedByCB.addItem("");
        int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();
        List<String> userNameList = null;
        try {
            userNameList = searchClient.getUserList(instrumentId);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        userNameList = ListUtil.nvlList(userNameList);
        for (String userName : userNameList) {
            updatedByCB.addItem(userName);
        }
        // Runs the search with default filters, so the table reflects the new instrument right
        // away.
        resetAction();
    }

    /**
     * Empties only the table rows; the form fields and instrumentData keep their values.
     */
    public void cleanUpData() {
        TableUtil.removeAll(resultTableModel);
    }

    /**
     * The To box gets today's date in the same mm-dd-yyyy form the user types. The From box is
     * blanked, which getStartDate reads as no lower bound.
     */
    private void setDates() {
        Date aDate = new Date();  // set the date of today
        toDateCB.setSelectedItem(reformat(aDate));
        fromDateCB.setSelectedItem("");
    }

    /**
     * Formats with two-digit month and day and a four-digit year, so month 3 day 5 becomes
     * 03-05-yyyy. If the formatter rejects the date, the failure is logged and an empty string is
     * returned.
     */
    private String reformat(final Date aDate) {
        String dateString = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        try {
            dateString = formatter.format(aDate);
        } catch (IllegalArgumentException iae) {
            GUI.log(iae);
        }//end of try-catch
        return dateString;//MM-dd-yyyy
    }

    /**
     * Builds the form top to bottom: search fields in the top pane and results in the bottom pane
     * of a vertical split. Labels in westPanel and controls in centerPanel line up only by the
     * order they are added, so adding or moving a field means changing both lists at the same
     * position.
     */
    private void guiInit() {
        setLayout(new BorderLayout());
        topBottomSplitPane.setMinimumSize(new Dimension(402, 550));
        topBottomSplitPane.setPreferredSize(new Dimension(402, 550));
        topBottomSplitPane.setDividerSize(10);
        topBottomSplitPane.setLastDividerLocation(200);
        topBottomSplitPane.setDividerLocation(200);
        topBottomSplitPane.setOneTouchExpandable(true);
        //comboBoxes
        fromDateCB.setMaximumSize(new Dimension(Short.MAX_VALUE, 17));
        fromDateCB.setMinimumSize(new Dimension(110, 21));
        fromDateCB.setPreferredSize(new Dimension(177, 21));
        toDateCB.setMaximumSize(new Dimension(Short.MAX_VALUE, 17));
        toDateCB.setMinimumSize(new Dimension(110, 21));
        toDateCB.setPreferredSize(new Dimension(177, 21));
        updatedByCB.setMaximumSize(new Dimension(Short.MAX_VALUE, 17));
        updatedByCB.setMinimumSize(new Dimension(4, 17));
        updatedByCB.setPreferredSize(new Dimension(187, 21));
        GUI.setAllSizes(westPanel, new Dimension(122, 4));
        southPanel.setLayout(new FlowLayout());
        resetButton.setPreferredSize(new Dimension(87, 23));
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setText("Reset Form");
        // Reset restores the defaults and also re-runs the search, through resetAction.
        resetButton.addActionListener(e -> resetAction());
        submitButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setText("Submit Search");
        submitButton.addActionListener(e -> submitSearchAction());
        upByLabel.setPreferredSize(new Dimension(122, 21));
        upByLabel.setText("Updated By:");
        upTableLabel.setPreferredSize(new Dimension(122, 21));
        upTableLabel.setText("Update Table Name:");
        datesLabel.setPreferredSize(new Dimension(122, 21));
        datesLabel.setText("Between Dates:");
        actionLabel.setPreferredSize(new Dimension(122, 21));
        descriptionLabel.setPreferredSize(new Dimension(122, 21));
        actionCB.setPreferredSize(new Dimension(187, 21));
        updateTableCB.setPreferredSize(new Dimension(187, 21));
        updatesScrollPane.setMaximumSize(new Dimension(130, Short.MAX_VALUE));
        updatesScrollPane.setMinimumSize(new Dimension(130, 24));
        updatesScrollPane.setPreferredSize(new Dimension(130, 4));
        bottomPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 400));
        bottomPanel.setMinimumSize(new Dimension(295, 400));
        bottomPanel.setPreferredSize(new Dimension(564, 400));
        topPanel.setMinimumSize(new Dimension(372, 172));
        topPanel.setPreferredSize(new Dimension(372, 172));
        southPanel.setMinimumSize(new Dimension(170, 33));
        southPanel.setPreferredSize(new Dimension(186, 33));
        this.add(topBottomSplitPane, BorderLayout.CENTER);
        topBottomSplitPane.add(topPanel, JSplitPane.TOP);
        topPanel.add(cPanel, BorderLayout.CENTER);
        cPanel.add(westPanel, BorderLayout.WEST);

        // The order here must match the control order added to centerPanel below: user, dates,
        // table name, action, description.
        westPanel.add(this.upByLabel, null);
        westPanel.add(this.datesLabel, null);
        westPanel.add(this.upTableLabel, null);
        westPanel.add(this.actionLabel, null);
        westPanel.add(this.descriptionLabel, null);
        cPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(updatedByCB, null);
        centerPanel.add(datesPanel, null);
        datesPanel.setPreferredSize(new Dimension(187, 21));
        datesPanel.setMinimumSize(new Dimension(187, 21));
        datesPanel.setMaximumSize(new Dimension(187, 21));
        datesPanel.setLayout(new GridBagLayout());
        // From and To both have weightx 1.0, so they split the spare width evenly, and the comma
        // label keeps its natural size between them.
        datesPanel.add(fromDateCB, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        datesPanel.add(commaLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        datesPanel.add(toDateCB, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        centerPanel.add(updateTableCB, null);
        centerPanel.add(actionCB, null);
        centerPanel.add(descriptionField, null);
        topPanel.add(eastPanel, BorderLayout.EAST);
        eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        eastPanel.add(new JLabel("Match Criteria:"), null);
        wholeCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(wholeCB, null);
        caseCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(caseCB, null);
        andRB.setToolTipText("AND all search terms");
        orRB.setToolTipText("OR all search terms");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        // The group makes And and Or mutually exclusive; And starts selected from its constructor.
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);
        eastPanel.add(Box.createVerticalStrut(3), null);
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);
        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(resetButton, null);
        topBottomSplitPane.add(bottomPanel, JSplitPane.BOTTOM);
        bottomPanel.add(msgLabel, BorderLayout.NORTH);
        bottomPanel.add(updatesScrollPane, BorderLayout.CENTER);
        cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set"));
        // Starts the result sort on column 0 (Date) in descending order.
        TableUtil.configureTableSorting(resultTable,
                new RowSorter.SortKey[]{new RowSorter.SortKey(0, SortOrder.DESCENDING)});
        resultTable.getTableHeader().setReorderingAllowed(false);
        // Disabling the table stops selection and editing, so it works only as a display.
        resultTable.setEnabled(false);
        updatesScrollPane.getViewport().add(resultTable, null);
    }

    /**
     * Resets every text and combo filter and both match checkboxes, then searches again, so the
     * Reset button also refreshes the results. The And/Or choice is not touched here.
     */
    @Override
    protected void resetAction() {
        updatedByCB.setSelectedIndex(0);
        updateTableCB.setSelectedIndex(0);
        setDates();
        actionCB.setSelectedIndex(0);
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        descriptionField.setText("");
        submitSearchAction();
    }

    /**
     * Turns the From text into yyyy-MM-dd, or returns "" for no lower bound. Single-digit parts
     * are zero-padded, so 3-5-yyyy returns yyyy-03-05. The box is rewritten as 03-05-yyyy so the
     * user sees the normalised value. Any malformed input shows a format message, blanks the box
     * and returns "".
     */
    private String getStartDate() {
        String result = ""; // must be a blank string by default, not today's date
        String aDate = NVL.nvlObj(fromDateCB.getSelectedItem()).trim();
        // Eight characters is the shortest accepted form, m-d-yyyy (1+1+1+1+4). A blank box passes
        // silently as no bound, while other short text gets the message.
        if (aDate.length() < 8) {
            if (!aDate.isEmpty())
                JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            fromDateCB.setSelectedItem(""); // must be blank right now
            return result;
        }//end of if
        int indexOne = aDate.indexOf('-');
        if (indexOne == -1) {
            JOptionPane.showMessageDialog(null, "Incorrect date format (please use mm-dd-yyyy).");
            fromDateCB.setSelectedItem("");
            return result;
        }//end of if
        String month = aDate.substring(0, indexOne);
        int indexTwo = aDate.indexOf('-', indexOne + 1);
        // Rejects a missing second dash, a second dash right after the first (empty day) or a dash
        // as the last character (empty year).
        if ((indexTwo == -1) || (indexTwo == indexOne) || (indexTwo == (indexOne + 1))
                || (indexTwo == aDate.length() - 1)) {
            JOptionPane.showMessageDialog(null, "Incorrect date format (please use mm-dd-yyyy).");
            fromDateCB.setSelectedItem("");
            return result;
        }//end of if
        String day = aDate.substring(indexOne + 1, indexTwo);
        String year = aDate.substring(indexTwo + 1);
        if (day.trim().length() == 1)
            day = "0" + day;
        if (month.trim().length() == 1)
            month = "0" + month;
        //4 digits are used here
        if (year.trim().length() < 4) {
            fromDateCB.setSelectedItem("");
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            return result;
        }//end of if
        // The parse calls only check that each part is an integer; month and day values are not
        // range-checked.
        try {
            Integer.parseInt(day);
            Integer.parseInt(month);
            Integer.parseInt(year); //non-negative is not required
            // Year-first, zero-padded strings let submitSearchAction compare dates as plain
            // strings.
            String fromDateString = year + "-" + month + "-" + day;
            fromDateCB.setSelectedItem(month + "-" + day + "-" + year);
            return fromDateString;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            fromDateCB.setSelectedItem("");
            return result;
        }//end of try
    }

    /**
     * Parses the To text the same way as getStartDate. A blank or malformed value does not mean no
     * bound here: it falls back to DateFormatter's yyyy-MM-dd value and puts the matching
     * MM-dd-yyyy text back in the box, so the search always gets an upper date.
     */
    private String getEndDate() {
        String result = DateFormatter.getFormattedDate("yyyy-MM-dd");
        String toDate = NVL.nvlTrim(toDateCB.getSelectedItem());
        // As with the From date, a blank box skips the message, but it still resets to the default
        // date rather than staying empty.
        if (toDate.length() < 8) {
            if (!toDate.isEmpty())
                JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
            return result;
        }
        int indexOne = toDate.indexOf('-');
        if (indexOne == -1) {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
            return result;
        }//end of if

        String month = toDate.substring(0, indexOne);
        int indexTwo = toDate.indexOf('-', indexOne + 1);
        // Same dash-position checks as getStartDate: the day and year between and after the dashes
        // must not be empty.
        if ((indexTwo == -1) || (indexTwo == indexOne) || (indexTwo == (indexOne + 1))
                || (indexTwo == toDate.length() - 1)) {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
            return result;
        }//end of if

        String day = toDate.substring(indexOne + 1, indexTwo);
        String year = toDate.substring(indexTwo + 1);
        if (day.trim().length() == 1)
            day = "0" + day;
        if (month.trim().length() == 1)
            month = "0" + month;
        //4 digits are used here
        if (year.trim().length() < 4) {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
            return result;
        }//end of if
        try {
            Integer.parseInt(day);
            Integer.parseInt(month);
            // A successful parse rewrites the box in padded form and returns the year-month-day
            // string used in the search.
            Integer.parseInt(year); //non-negative is not required
            String toDateString = year + "-" + month + "-" + day;
            toDateCB.setSelectedItem(month + "-" + day + "-" + year);
            return toDateString;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Incorrect date format (please use mm-dd-yyyy).");
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
            return result;
        }//end of try
    }

    /**
     * Both date getters run first, so format messages appear before the query is sent. The search
     * is built only from the current form state.
     */
    @Override
    protected void submitSearchAction() {
        if (instrumentData == null)
            return;
        List<List<String>> updateRecordList = null;
        try {
            String fromDate = getStartDate();
            String toDate = getEndDate();
            // The swap happens only when both dates are present. For example, a From of yyyy-06-01
            // and a To of yyyy-01-31 in the same year compare greater, so they are exchanged and
            // the range still covers the days between them. An empty From skips this and is sent
            // as an empty string.
            if (fromDate != null && !fromDate.isEmpty() && toDate != null && !toDate.isEmpty()) {
                if (fromDate.compareTo(toDate) > 0) {
                    String temp = fromDate;
                    fromDate = toDate;
                    toDate = temp;
                }
            }
            SearchParams searchParams = new SearchParams();
            searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
            // Combo values are trimmed before sending, so the blank first entries reach the search
            // as empty strings. The description text is sent untrimmed.
            searchParams.setValue(SearchParams.UPDATED_BY, NVL.nvlObj(updatedByCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.FROM_DATE, fromDate);
            searchParams.setValue(SearchParams.TO_DATE, toDate);
            searchParams.setValue(SearchParams.UPDATED_TABLE_NAME, NVL.nvlObj(updateTableCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.UPDATE_ACTION, NVL.nvlObj(actionCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.UPDATE_DESCRIPTION, descriptionField.getText());
            searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
            searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
            searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
            // Any failure while building the parameters or searching is logged and leaves the list
            // null. It is then treated as empty, so the table is cleared rather than left showing
            // earlier results.
            updateRecordList = searchClient.searchUpdate(searchParams);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        updateRecordList = ListUtil.nvlList(updateRecordList);
        // overLimit switches the border title to read "Limited to" before the row count.
        boolean overLimit = false;
        if (updateRecordList.size() > 10000) {
            updateRecordList.remove(10000);
            overLimit = true;
        }
        Vector<Vector<?>> dataVec = new Vector<>(updateRecordList.size());
        for (List<String> stringList : updateRecordList) {
            // Element 2 holds the action and description together, split at the first space. For
            // example, "UPDATE changed label" gives Action "UPDATE" and Description "changed
            // label". With no space, or a space in the first position, Action is empty and the
            // whole string becomes the description.
            String updateDesc = ListUtil.getStringByIndex(stringList, 2);
            int spaceIndex = updateDesc.indexOf(' ');
            dataVec.add(TableUtil.asVector(new String[]{
                    ListUtil.getStringByIndex(stringList, 0),
                    ListUtil.getStringByIndex(stringList, 1),
                    spaceIndex > 0 ? updateDesc.substring(0, spaceIndex) : "",
                    ListUtil.getStringByIndex(stringList, 3),
                    spaceIndex > 0 ? updateDesc.substring(spaceIndex + 1) : updateDesc
            }));
        }
        // Clears the selection before the model data is replaced.
        resultTable.clearSelection();
        TableUtil.setData(resultTableModel, dataVec);
        // The title shows how many rows are displayed after this load.
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "")
                + dataVec.size() + " records)"));
    }

    /**
     * Builds a plain-text report from the current form and table, not from the last search's
     * parameters. It has a header, the match and operator options, the search conditions, and the
     * rows in padded columns. Edits made after the last search therefore show up in the conditions
     * section.
     */
    String getResultReport() {
        StringBuilder sb = new StringBuilder();
        StringBuilder subSb = new StringBuilder();
        sb.append("Update Table Searching Results: \t\t").append(DateFormatter.getFormattedDate()).append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }
        if (wholeCB.isSelected()) {
            sb.append("Match Criteria: \tWhole Field").append(ConstantValues.LINEFEED);
        }
        if (caseCB.isSelected()) {
            sb.append("Match Criteria: \tCase Sensitive").append(ConstantValues.LINEFEED);
        }
        if (andRB.isSelected()) {
            sb.append("Operator Option:        AND");
        } else {
            sb.append("Operator Option:        Or");
        }
        sb.append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------").append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");
        // The user, table name, action and description lines are added only when filled in. The
        // date range line is always written, with None for a blank From and Now for a blank To.
        if (updatedByCB.getSelectedItem() != null && !updatedByCB.getSelectedItem().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Update By: \t\t\t").append(updatedByCB.getSelectedItem().trim());
        }
        subSb.append(ConstantValues.LINEFEED);
        subSb.append("Between Dates:\t");
        String fromDate = NVL.nvlTrim(fromDateCB.getSelectedItem());
        if (!fromDate.isEmpty())
            subSb.append(fromDate);
        else subSb.append("None");
        subSb.append("\tto:\t");
        if (!StringUtil.isNullOrWs(toDateCB.getSelectedItem()))
            subSb.append(toDateCB.getSelectedItem().trim());
        else subSb.append("Now");
        if (!StringUtil.isNullOrWs(updateTableCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Update Table Name: \t\t").append(updateTableCB.getSelectedItem().trim());
        }
        if (!StringUtil.isNullOrWs(actionCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Action Taken: \t\t\t").append(actionCB.getSelectedItem().trim());
        }
        if (!descriptionField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Description: \t\t\t").append(descriptionField.getText());
        }
        if (!subSb.isEmpty())
            sb.append(subSb);
        else sb.append("None");
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------").append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        // Each column's width is the longest cell in that column. numLen is the digit count of the
        // row count plus 2, for the period and at least one space after the row number. For
        // example, 250 rows gives numLen 3 + 2 = 5.
        if (resultTable != null && resultTable.getRowCount() > 0) {
            int num = resultTable.getRowCount(); //number of digits requirement
            int numLen = Integer.toString(num).length() + 2;
            int firstCL = 0;  //the longest length of the first column
            int secondCL = 0; //the longest length of the second column
            int thirdCL = 0;
            int forthCL = 0;
            int fifthCL = 0;
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                int cl1 = resultTable.getValueAt(i, 0).toString().length();
                int cl2 = resultTable.getValueAt(i, 1).toString().length();
                int cl3 = resultTable.getValueAt(i, 2).toString().length();
                int cl4 = resultTable.getValueAt(i, 3).toString().length();
                int cl5 = resultTable.getValueAt(i, 4).toString().length();
                if (cl1 > firstCL)
                    firstCL = cl1;
                if (cl2 > secondCL)
                    secondCL = cl2;
                if (cl3 > thirdCL)
                    thirdCL = cl3;
                if (cl4 > forthCL)
                    forthCL = cl4;
                if (cl5 > fifthCL)
                    fifthCL = cl5;
            }//end of for
            // The rule width is the number column plus the five column widths plus 12, for the
            // three spaces of padding after each of the first four columns.
            int wholeLength = numLen + firstCL + secondCL + thirdCL + forthCL + fifthCL + 12;

            sb.append("-".repeat(wholeLength));
            sb.append(ConstantValues.LINEFEED);
            // Blank space the width of the number column, so the header labels sit over the data
            // and not over the row numbers.
            sb.append(" ".repeat(numLen));
            sb.append("Date");

            // "Date" is 4 characters, so firstCL - 1 spaces fill its slot to firstCL + 3, the same
            // width each data cell in that column pads to.
            if (firstCL > 1)
                sb.append(" ".repeat(firstCL - 1));
            sb.append("By");
            // "By" is 2 characters, so secondCL + 1 spaces fill the slot to secondCL + 3, matching
            // the data rows.
            sb.append(" ".repeat(secondCL + 1));  //least is 1
            sb.append("Action");
            // The floor of 4 keeps the 6-character label within its slot: thirdCL - 3 spaces
            // gives 6 + 1 = 7 = 4 + 3. The floor of 8 on forthCL does the same for "Table Name".
            if (thirdCL < 4)
                thirdCL = 4;
            sb.append(" ".repeat(thirdCL - 3));
            sb.append("Table Name");
            // The raised thirdCL and forthCL carry into the row loop below, so data cells pad to
            // the same widened slots as the header labels.
            if (forthCL < 8)
                forthCL = 8;
            sb.append(" ".repeat(forthCL - 7));
            sb.append("Description");

            sb.append(ConstantValues.LINEFEED);
            //second row
            sb.append("-".repeat(wholeLength));
            sb.append(ConstantValues.LINEFEED);
            //other rows
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // The row number, its period and the padding add up to numLen characters. For
                // example, with numLen 5, row 7 is written as "7." followed by 3 spaces.
                sb.append(i + 1);
                sb.append('.');
                int numL = Integer.toString(i + 1).length();
                if (numL < numLen)
                    sb.append(" ".repeat(numLen - (numL + 1)));

                String date = resultTable.getValueAt(i, 0).toString();
                sb.append(date);
                // Each cell pads to its column maximum plus 3. Since no cell is longer than the
                // maximum, the repeat count is never negative, and columns are always separated by
                // at least three spaces.
                sb.append(" ".repeat((firstCL + 3) - date.length()));

                String by = resultTable.getValueAt(i, 1).toString();
                sb.append(by);
                sb.append(" ".repeat((secondCL + 3) - by.length()));

                String action = resultTable.getValueAt(i, 2).toString();
                sb.append(action);
                sb.append(" ".repeat((thirdCL + 3) - action.length()));

                String tableName = resultTable.getValueAt(i, 3).toString();
                sb.append(tableName);
                sb.append(" ".repeat((forthCL + 3) - tableName.length()));
                // Description is the last column, so it is written without padding.
                sb.append(resultTable.getValueAt(i, 4));
                sb.append(ConstantValues.LINEFEED);
            }//end of for
        } else sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        return sb.toString();
    }

    @Override
    protected void showDataInRightSidePanel(int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
