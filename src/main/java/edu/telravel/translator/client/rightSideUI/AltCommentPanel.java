/*
 * Shows the translator comments attached to one designer object of an instrument in a sortable
 * table, with filters above it and Edit and Delete buttons below. fillData stores the instrument
 * and object ids and calls fillTableData, which is also the refresh path after every filter
 * change, save, edit and delete. fillTableData captures the current filter choices, empties the
 * table and the language and user combos, refills those combos from the server, then loads the
 * filtered rows. The dataType from the setter and the ids from fillData are shared state read by
 * every server call and every new comment, so both should be set before comments are added. Row
 * selection decides which buttons are enabled, and delete checks ownership or FULL privilege again
 * for each row.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.tables.DateCellRenderer;
import edu.telravel.designer.client.customComponent.tables.InterventionCategoryCellRenderer;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentFilter;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorCommentDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AltCommentPanel extends JPanel {

    private final GroupDataClient groupDataClient;

    private final InsertDataClient insertDataClient;

    private final DeleteClient deleteClient;

    /**
     * One shared listener instance, so removeActionListener detaches the same object that was
     * added; any action on a combo it is attached to reloads the table.
     */
    private final ActionListener comboBoxListener = ae -> fillTableData();

    /**
     * Built from the default intervention categories and shared with the filter panel; its
     * selected values become the category filter in getCommentFilterOptions.
     */
    private final JList<InterventionCategory> interventionCategoryJList = new JList(new Vector(InterventionCategory.getDefaultValues()));

    private final CommentFilterPanel filterPanel = new CommentFilterPanel(interventionCategoryJList);

    /**
     * Column names serve both as model headers and as keys for the TableUtil.setColumnSizes and
     * getColumn lookups, so renaming one changes both.
     */
    private final String idColumn = "ID";

    private final String classificationColumn = "Classification";

    private final String languageColumn = "Language";

    private final String interventionCatColumn = "Intervention Categories";

    private final String typeColumn = "Type";

    private final String timestampColumn = "Timestamp";

    private final String userColumn = "User";

    /**
     * Model column order is fixed: 0 ID, 1 classification, 2 language, 3 intervention categories,
     * 4 type, 5 timestamp, 6 user, 7 comment; the numeric getValueAt calls rely on this and
     * fillTableData builds rows in the same order.
     */
    private final ReadOnlyTableModel tableModel = new ReadOnlyTableModel(new String[]{idColumn, classificationColumn,
            languageColumn, interventionCatColumn, typeColumn, timestampColumn, userColumn, "Comment"});

    private final JTable table;

    private final JButton editButton = new JButton("Edit");

    private final JButton deleteButton = new JButton("Delete");

    /**
     * Object type sent with every query and new comment; it stays null until set.
     */
    @Setter
    private DesignerData dataType;

    /**
     * Both ids stay 0 until fillData assigns them.
     */
    private int instrumentId = 0;

    private int objectId = 0;

    /**
     * Creates a new instance of AltCommentPanel
     * @param groupDataClient proxy to access the group data resources
     * @param insertDataClient proxy for inserting the comment into the database
     * @param deleteClient proxy for deleting comments
     */
    public AltCommentPanel(final GroupDataClient groupDataClient, final InsertDataClient insertDataClient, final DeleteClient deleteClient) {
        this.groupDataClient = groupDataClient;
        this.insertDataClient = insertDataClient;
        this.deleteClient = deleteClient;

        table = new JTable(tableModel) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int col) {
                // Column indexes here are view indexes; with the ID column hidden, view column 2
                // is the intervention-category column (model column 3), and every other column
                // uses the String renderer.
                if (col == 2) {
                    return new InterventionCategoryCellRenderer();
                }

                return this.getDefaultRenderer(String.class);
            }

            @Override
            public String getToolTipText(final @Nonnull MouseEvent e) {
                String tip = "";
                Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                if (rowIndex >= 0) {
                    int modelIndex = convertRowIndexToModel(rowIndex);
                    // The tooltip reads model column 3 through the converted model index, so it
                    // stays correct under sorting; returning null when there are no categories
                    // makes Swing show no tooltip.
                    List<InterventionCategory> selectedInterventionCategoryList = (List<InterventionCategory>) getModel().getValueAt(modelIndex, 3);
                    if (!selectedInterventionCategoryList.isEmpty()) {
                        tip = "Intervention Category: ";
                        tip += selectedInterventionCategoryList.stream().map(Object::toString).collect(Collectors.joining(","));
                    }
                }

                return tip.isEmpty() ? null : tip;
            }
        };

        jbInit();
    }

    //initialize the panel
    private void jbInit() {
        BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(bl);
        this.setBorder(BorderFactory.createTitledBorder("Comments"));

        interventionCategoryJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        interventionCategoryJList.setSelectionModel(new DefaultListSelectionModel() {

            /**
             * override the default setSelectionInterval method, and check if the selected index is already selected first.
             * if it is then deselect it, else select the selected index.
             */
            @Override
            public void setSelectionInterval(int index0, int index1) {
                // A plain click calls setSelectionInterval, so this turns each click into a
                // toggle: with A selected, clicking B selects both, and clicking A again deselects
                // only A, giving multi-select without modifier keys.
                if (super.isSelectedIndex(index0)) {
                    super.removeSelectionInterval(index0, index1);
                } else {
                    super.addSelectionInterval(index0, index1);
                }
            }
        });

        this.add(filterPanel);

        // Reacts only once the selection settles, so one toggle causes one reload.
        interventionCategoryJList.addListSelectionListener(le -> {
            if (!le.getValueIsAdjusting())
                fillTableData();
        });

        table.getSelectionModel().addListSelectionListener(new RowListener());

        // show the full comment on double click
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // Indexes are converted from view to model because sorting reorders rows;
                    // model columns 5, 6 and 7 hold timestamp, user and comment.
                    int modelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                    String commentUsername = (String) tableModel.getValueAt(modelIndex, 6);

                    // Twelve-hour clock with an AM/PM marker.
                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    String timestamp = df.format(tableModel.getValueAt(modelIndex, 5));
                    String headerMsg = "User: %s%nDate: %s%n%n";
                    String comment = (String) tableModel.getValueAt(modelIndex, 7);
                    // The fixed-width paragraph makes long comments wrap inside the dialog instead
                    // of producing one very wide line. Its own line breaks become <br>, so the
                    // whole comment stays on the one HTML line.
                    comment = "<html><body><p style='width: 400px;font'>" + comment.replaceAll("\\R", "<br>") + "</p></body></html>";
                    // The newlines from %n separate the user and date lines from the HTML part
                    // that follows them.
                    comment = String.format(headerMsg + "%s", commentUsername, timestamp, comment);
                    String title = "Comment";

                    JOptionPane.showMessageDialog(null, comment, title, JOptionPane.PLAIN_MESSAGE);
                }
            }
        });

        table.setDefaultRenderer(Date.class, new DateCellRenderer(false));
        TableUtil.setColumnSizes(table, classificationColumn, 125);
        TableUtil.setColumnSizes(table, languageColumn, 110);
        TableUtil.setColumnSizes(table, typeColumn, 65);
        TableUtil.setColumnSizes(table, timestampColumn, 110);
        TableUtil.setColumnSizes(table, interventionCatColumn, 180);
        TableUtil.setColumnSizes(table, userColumn, 120);

        // Looked up before the ID column is hidden, so the view index equals model index 5, which
        // is what a SortKey expects; after removal it would be 4, the type column. Newest comments
        // come first.
        int timestampColumnIndex = table.getColumnModel().getColumnIndex(timestampColumn);
        TableUtil.configureTableSorting(table, new RowSorter.SortKey(timestampColumnIndex, SortOrder.DESCENDING));

        // Hides the ID column from view only; the model keeps it at index 0 for edit and delete.
        table.removeColumn(table.getColumn(idColumn));

        this.add(new JScrollPane(table));

        JPanel buttonPanel = new JPanel();
        // Caps the height so the vertical BoxLayout gives spare space to the table rather than the
        // buttons.
        buttonPanel.setMaximumSize(new Dimension(10000, 100));

        buttonPanel.add(editButton, BorderLayout.CENTER);
        buttonPanel.add(deleteButton, BorderLayout.PAGE_END);

        this.add(buttonPanel);

        editButton.addActionListener(ae -> editComment());

        deleteButton.addActionListener(ae -> deleteComment());

        // Classification and type combos keep this listener for the panel's lifetime; language and
        // user combos get it in initComboBoxes after each refill.
        filterPanel.classificationCombo.addActionListener(comboBoxListener);

        filterPanel.typeCombo.addActionListener(comboBoxListener);
    }

    /**
     * Saves the text at once as an approved REFERENCE comment for the language, then reloads; a
     * failed save is reported by saveComment and the reload still runs.
     */
    protected void approveButtonAction(final String comment, final NameValuePair language) {
        TranslatorCommentData commentData = getTranslatorCommentData(language, CommentType.REFERENCE, comment);
        commentData.setClassification(CommentClassification.APPROVED);
        saveComment(commentData);

        fillTableData();
    }

    /**
     * Opens the comment dialog prefilled with the current instrument, object and language and an
     * empty text, then reloads once the dialog call returns.
     */
    protected void commentButtonActionPerformed(final NameValuePair language, final CommentType type) {
        TranslatorCommentDialog.addComment(getTranslatorCommentData(language, type, ""));

        fillTableData();
    }

    /**
     * Reads the current instrumentId, dataType and objectId, so fillData and the dataType setter
     * must have run; language must be non-null, and its value becomes the alternate-language id.
     */
    private TranslatorCommentData getTranslatorCommentData(final NameValuePair language, final CommentType type, final String comment) {
        TranslatorCommentData commentData = new TranslatorCommentData();
        commentData.setInstrumentId(instrumentId);
        commentData.setDesignerObjectType(dataType);
        commentData.setDesignerObjectId(objectId);
        commentData.setAltLangId(language.getValue());
        commentData.setCommentType(type);
        commentData.setComment(comment);

        return commentData;
    }

    private void saveComment(final TranslatorCommentData commentData) {
        // Proxy exceptions are shown to the user instead of thrown, so callers carry on either
        // way.
        try {
            insertDataClient.insertTranslatorComment(commentData);
        } catch (ClientProxyException ex) {
            GUI.notifyUser(ex);
        }
    }

    /**
     * remove all data in the UI, e.g. combobox entries and table values.
     */
    public void removeAllDataInUI() {
        // Detaches the listener before emptying the language and user combos so that clearing them
        // cannot re-enter fillTableData; it stays off until initComboBoxes adds it back.
        filterPanel.languageCombo.removeActionListener(comboBoxListener);
        filterPanel.userCombo.removeActionListener(comboBoxListener);

        TableUtil.removeAll(tableModel);
        filterPanel.languageCombo.removeAllItems();
        filterPanel.userCombo.removeAllItems();
    }

    private void deleteComment() {
        PrivilegeLevel userPrivLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);
        String currentUser = ClientConstantValues.currentUser().getUserName();

        List<Integer> ids = new ArrayList<>();

        // Only rows written by the current user, or any row when the user holds at least FULL
        // privilege on the instrument, contribute their column-0 id; others are skipped silently.
        // With three rows selected and only one owned by a user below FULL, one id is kept and the
        // prompt uses the singular text.
        for (int i : table.getSelectedRows()) {
            int modelIndex = table.convertRowIndexToModel(i);
            String commentUsername = (String) tableModel.getValueAt(modelIndex, 6);
            if (currentUser.equals(commentUsername) || userPrivLevel.isAtLeast(PrivilegeLevel.FULL)) {
                ids.add((Integer) tableModel.getValueAt(modelIndex, 0));
            }
        }

        // When no selected row is permitted, there is no prompt and no server call.
        if (ids.isEmpty()) {
            return;
        }

        String message = ids.size() > 1 ? " these comments?" : " this comment?";
        if (!GUI.confirm("Are you sure you want to delete" + message, "Delete Comment", JOptionPane.YES_NO_CANCEL_OPTION)) {
            return;
        }

        try {
            // One call deletes all collected ids; the reload runs only if it succeeded.
            deleteClient.deleteTranslatorComments(instrumentId, ids);

            fillTableData();
        } catch (Exception ex) {
            GUI.notifyUser(ex);
        }
    }

    private void editComment() {
        // Edit is enabled only for exactly one selected row, but a missing selection is still
        // checked here.
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }

        int modelIndex = table.convertRowIndexToModel(row);

        // The comment text is the last model column, index 7.
        String selectedCommentText = (String) tableModel.getValueAt(modelIndex, tableModel.getColumnCount() - 1);
        CommentClassification selectedCommentClassification = (CommentClassification) tableModel.getValueAt(modelIndex,
                1);
        NameValuePair selectedCommentLanguage = (NameValuePair) tableModel.getValueAt(modelIndex,
                2);
        List<InterventionCategory> selectedInterventionCategory = (List<InterventionCategory>) tableModel.getValueAt(modelIndex,
                3);
        CommentType selectedCommentType = (CommentType) tableModel.getValueAt(modelIndex,
                4);

        // Approved comments are read-only here, and the check runs before any dialog opens.
        if (selectedCommentClassification == CommentClassification.APPROVED) {
            GUI.notifyUser("Approved comments cannot be edited.");

            return;
        }

        // Copies the row's id and shown fields, plus the current instrument, object type and
        // object id, into a new data object for the edit dialog.
        TranslatorCommentData commentData = new TranslatorCommentData();
        commentData.setCommentId((Integer) tableModel.getValueAt(modelIndex,
                0));
        commentData.setInstrumentId(instrumentId);
        commentData.setDesignerObjectType(dataType);
        commentData.setDesignerObjectId(objectId);
        commentData.setAltLangId(selectedCommentLanguage.getValue());
        commentData.setComment(selectedCommentText);
        commentData.setCommentType(selectedCommentType);
        commentData.setClassification(selectedCommentClassification);
        commentData.setInterventionCategoryList(selectedInterventionCategory);
        commentData.setUsername((String) tableModel.getValueAt(modelIndex,
                6));

        TranslatorCommentDialog.editComment(commentData);
        fillTableData();
    }

    /**
     * Stores both ids, which all later queries and new comments use, then reloads the table for
     * that object.
     */
    public void fillData(final int instrumentId, final int objId) {
        this.instrumentId = instrumentId;
        this.objectId = objId;

        fillTableData();
    }

    private void initComboBoxes(final NameValuePair selectedLanguage, final String selectedUser) {
        try {
            // Language and user values come from the server for the current object; language
            // values arrive as strings and are parsed as integers before being resolved to
            // super-language pairs.
            List<String> languageFilterList = groupDataClient.getTranslatorCommentFilterList(instrumentId, dataType, objectId,
                    CommentFilter.LANGUAGE);
            List<String> userFilterList = groupDataClient.getTranslatorCommentFilterList(instrumentId, dataType, objectId,
                    CommentFilter.USERNAME);

            filterPanel.languageCombo.removeActionListener(comboBoxListener);
            // Index 0 is an empty entry meaning no filter, which getSelectedLanguage relies on.
            filterPanel.languageCombo.addItem(NameValuePair.EMPTY);

            languageFilterList
                    .stream()
                    .map(Integer::valueOf)
                    .map(LanguageStore::getSuperLangNvpById)
                    .forEachOrdered(filterPanel.languageCombo::addItem);

            // The selection held before the refresh is reapplied while the listener is still
            // detached, so neither filling nor reselecting triggers a reload.
            filterPanel.languageCombo.setSelectedItem(selectedLanguage);
            filterPanel.languageCombo.addActionListener(comboBoxListener);

            filterPanel.userCombo.removeActionListener(comboBoxListener);
            filterPanel.userCombo.addItem("");
            userFilterList.forEach(filterPanel.userCombo::addItem);
            filterPanel.userCombo.setSelectedItem(selectedUser);
            filterPanel.userCombo.addActionListener(comboBoxListener);
        } catch (Exception ex) {
            // Failures are only logged, leaving the combos as far as they got, and fillTableData
            // still goes on to load the table.
            GUI.log(ex);
        }
    }

    private void fillTableData() {
        // Buttons start disabled; RowListener enables them again once rows are selected.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Selections and filter options are captured before removeAllDataInUI empties the combos,
        // because clearing them loses the selection.
        NameValuePair selectedLanguage = filterPanel.languageCombo.getSelectedItem();
        String selectedUser = filterPanel.userCombo.getSelectedItem();

        CommentFilterOptions filterOptions = getCommentFilterOptions();

        removeAllDataInUI();

        initComboBoxes(selectedLanguage, selectedUser);

        try {
            List<TranslatorCommentData> translatorCommentsData = groupDataClient.getTranslatorCommentDataList(instrumentId, dataType,
                    objectId, filterOptions);
            // Each row follows the model column order; the language id becomes its super-language
            // pair and the timestamp is wrapped in a Date, read as milliseconds since the epoch.
            Vector<Vector<?>> tableData = ListUtil.nvlList(translatorCommentsData)
                    .stream()
                    .map(data -> TableUtil.asVector(
                            data.getCommentId(),
                            data.getClassification(),
                            LanguageStore.getSuperLangNvpById(data.getAltLangId()),
                            data.getInterventionCategoryList(),
                            data.getCommentType(),
                            new Date(data.getTimestamp()),
                            data.getUsername(),
                            data.getComment()))
                    .collect(TableUtil.toVector());
            TableUtil.setData(tableModel, tableData);
        } catch (Exception ex) {
            // A load failure is shown to the user and leaves the table empty, since it was cleared
            // earlier.
            GUI.notifyUser(ex);
        }
    }

    private CommentFilterOptions getCommentFilterOptions() {
        // Argument order is classification, intervention categories, language id, type, user; an
        // empty category selection is passed as an empty list.
        return new CommentFilterOptions(filterPanel.classificationCombo.getSelectedItem(),
                ListUtil.nvlList(interventionCategoryJList.getSelectedValuesList()),
                getSelectedLanguage(),
                filterPanel.typeCombo.getSelectedItem(),
                filterPanel.userCombo.getSelectedItem());
    }

    private Integer getSelectedLanguage() {
        // Index 0 is the empty placeholder, so only a later entry yields a language id; index 0,
        // or -1 with nothing selected, returns null, meaning no language filter.
        if (filterPanel.languageCombo.getSelectedIndex() > 0) {
            return Objects.requireNonNull(filterPanel.languageCombo.getSelectedItem()).getValue();
        }

        return null;
    }

    private class RowListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
                return;
            }

            // Zero rows disables both buttons, one row enables Edit, and several rows enable
            // Delete without checking owners, because deleteComment filters each row itself.
            int count = table.getSelectedRowCount();
            editButton.setEnabled(count == 1);
            deleteButton.setEnabled(count > 1);

            // For a single row, Delete is enabled only when the current user wrote it or holds at
            // least FULL privilege on the instrument.
            if (count == 1) {
                PrivilegeLevel userPrivLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);
                String currentUser = ClientConstantValues.currentUser().getUserName();

                int modelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                String commentUsername = (String) tableModel.getValueAt(modelIndex, 6);
                deleteButton.setEnabled(
                        currentUser.equals(commentUsername) || userPrivLevel.isAtLeast(PrivilegeLevel.FULL)
                );
            }
        }
    }
}
