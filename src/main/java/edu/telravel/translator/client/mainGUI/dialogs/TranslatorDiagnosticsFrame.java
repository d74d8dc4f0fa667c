/*
 * A window for choosing diagnostics for one instrument, running them through the diagnostics
 * client, listing what they find, saving that list as a text report, and jumping from a finding to
 * the matching object in the main translator frame. refreshTopTable records the instrument id and
 * fills the checkbox table. The Run button gathers the checked DiagnosticsInfo rows and issues a
 * RunDiagnosticsTask, which fills the result table. Save and double-click both read that result
 * table by column index. instrumentId is shared by the run task, the report header and the
 * double-click lookups, and stays 0 until refreshTopTable is called.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

public class TranslatorDiagnosticsFrame extends JFrame {
    @NonNull
    private final DesignerDataClient designerDataClient;

    @NonNull
    private final DiagnosticsClient diagnosticsClient;

    private final JPanel topPanel = new JPanel();

    /**
     * Column 0 holds a Boolean checkbox value and column 1 holds the DiagnosticsInfo object itself
     * rather than its text, because the Run handler casts column 1 back to DiagnosticsInfo.
     */
    private final DefaultTableModel diagTableModel = new DefaultTableModel(
            new String[]{" ", "Symptom Description"},
            0) {
        // Only the checkbox column can be edited, so the user can tick diagnostics but cannot
        // change their descriptions.
        @Override
        public boolean isCellEditable(final int row, final int col) {
            // return true for the first column -- the ones with boolean values
            return col == 0;
        }

        // Reporting Boolean.class makes JTable draw and edit column 0 as a checkbox instead of
        // showing the text "true" or "false".
        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            // make sure that the first column is a boolean;
            return columnIndex == 0 ? Boolean.class : String.class;
        }
    };

    private final JTable diagTable = new JTable(diagTableModel);

    private final JScrollPane topScrollPane = new JScrollPane(diagTable);

    private final JPanel sTopPanel = new JPanel(new BorderLayout());

    private final JButton allButton = new JButton("Select All");

    private final JButton noneButton = new JButton("Select None");

    private final JButton runButton = new JButton("Run");

    private final JPanel bottomPanel = new JPanel();

    /**
     * Each result row is (object name, diagnostic description); the save code and the double-click
     * handler rely on this column order.
     */
    private final DefaultTableModel resultTableModel = new ReadOnlyTableModel(new String[]{"Object Name", "Error Description"});

    private final JTable resultTable = new JTable(resultTableModel);

    private final JScrollPane bottomScrollPane = new JScrollPane(resultTable);

    private final JPanel sBottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private final JButton saveButton = new JButton("Save Result");

    private final JButton closeButton = new JButton("Close");

    /**
     * Written only by refreshTopTable; it stays 0 if that method is never called, and the run
     * task, the report header and the lookups all use whatever value it holds.
     */
    private int instrumentId;

    /**
     * When null, the run task sends language id 0 and the Run button keeps its plain "Run" label.
     */
    @Nullable
    private final NameValuePair diagnosticLanguage;

    public TranslatorDiagnosticsFrame(@Nullable final NameValuePair diagnosticLanguage,
                                @Nonnull final DesignerDataClient designerDataClient,
                                @Nonnull final DiagnosticsClient diagnosticsClient) {
        this.diagnosticLanguage = diagnosticLanguage;
        this.designerDataClient = designerDataClient;
        this.diagnosticsClient = diagnosticsClient;
        // Layout errors are logged and not rethrown, so the constructor still returns a frame even
        // if the layout was only partly built.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * instrumentId is stored before the fetch, so when the fetch fails the user is notified and
     * the method returns with the new id but the previous rows still listed.
     */
    public void refreshTopTable(final int instrumentId, final DiagnosticsType diagType) {
        this.instrumentId = instrumentId;

        List<DiagnosticsInfo> diagnosticsInfoList;
        try {
            diagnosticsInfoList = diagnosticsClient.getDiagnosticsList(diagType);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        // Clearing first keeps repeated refreshes from piling up rows; a null list leaves the
        // table empty, and every added row starts unchecked.
        TableUtil.removeAll(diagTableModel);
        if (diagnosticsInfoList != null) {
            for (DiagnosticsInfo diagData : diagnosticsInfoList) {
                diagTableModel.addRow(new Object[]{Boolean.FALSE, diagData});
            }
        }
        TableUtil.setColumnSizes(diagTable, 0, 20);
    }

    /**
     * Builds the whole report in memory first (header, then either a no-error line or padded
     * rows), then asks for a file and writes the report to it as UTF-8.
     */
    private void saveButtonActionPerformed() {
        // create a string with the header info
        StringBuilder sb = new StringBuilder();

        InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
        // The cohort, round and instrument header appears only when the id is positive and the
        // instrument store has data for it; otherwise the report starts with the separator.
        if (instrumentId > 0 && instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);

        // add the rest of the table data to the string
        if (resultTableModel.getRowCount() == 0) {
            sb.append("There is no error.");
        } else {
            // add header
            for (int i = 0; i < resultTableModel.getColumnCount(); i++) {
                String columnHeader = resultTableModel.getColumnName(i);
                sb.append(columnHeader);
                // Pads the first column to 50 characters so the second column lines up. For
                // example, "Object Name" has 11 characters and gets 39 spaces after it. Values of
                // 50 characters or more get no padding and are not cut, so their rows fall out of
                // line.
                if (i == 0 && columnHeader.length() < 50) {
                    sb.append(" ".repeat(50 - columnHeader.length()));
                }
            }
            sb.append(ConstantValues.LINEFEED);
            sb.append("-------------------------------------------------------------------------------------------------------");
            sb.append(ConstantValues.LINEFEED);
            // add data
            for (int x = 0; x < resultTableModel.getRowCount(); x++) {
                for (int y = 0; y < resultTableModel.getColumnCount(); y++) {
                    String cellText = NVL.nvlObj(resultTableModel.getValueAt(x, y));
                    sb.append(cellText);
                    // Same 50-character padding as the header, so each data row lines up under its
                    // column title.
                    if (y == 0 && cellText.length() < 50) {
                        sb.append(" ".repeat(50 - cellText.length()));
                    }
                }
                sb.append(ConstantValues.LINEFEED);
            }
        }

        // get the filename to save to
        JFileChooser fileChooser = MainFileChooser.getFileChooser();
        // Returns the lower-cased text after the last dot: "Report.TXT" gives "txt". dotIndex > 0
        // means a name such as ".txt", whose only dot comes first, counts as having no extension.
        Function<String, String> fileExtensionGetter = fileName -> {
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                return StringUtil.toLower(fileName.substring(dotIndex + 1));
            } else {
                return "";
            }
        };
        // Only "txt" and "doc" count as text extensions; this is the test used both by the dialog
        // filter and by the check after the dialog closes.
        Function<String, Boolean> isTextExtension = ext -> ext.equals("txt") || ext.equals("doc");
        Function<File, Boolean> fileHasTextExt = file -> fileExtensionGetter.andThen(isTextExtension).apply(file.getName());
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File f) {
                // Directories stay visible so the user can move between folders; regular files
                // show only when they have a txt or doc extension.
                return f.isDirectory() || (f.isFile() && fileHasTextExt.apply(f));
            }

            @Override
            public String getDescription() {
                return "Text Documents";
            }
        });
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();
        // A name without a txt or doc extension gets ".txt" added: "results" becomes "results.txt"
        // and "results.csv" becomes "results.csv.txt".
        if (!fileHasTextExt.apply(selectedFile)) {
            selectedFile = new File(selectedFile.getParent(), selectedFile.getName() + ".txt");
        }

        // overwrite confirmation
        if (selectedFile.exists() && !GUI.confirm(selectedFile + " already exists. Overwrite?", this)) {
            return;
        }

        // save into the file
        try (Writer fileWriter = Files.newBufferedWriter(selectedFile.toPath(), StandardCharsets.UTF_8);
             PrintWriter out = new PrintWriter(fileWriter)) {
            out.println(sb);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        // offer to open the file
        if (GUI.confirm("Results have been saved to " + selectedFile + ". Do you want to view them now?", this)) {
            DesktopProxy.open(selectedFile);
        }
    }

    private void guiInit() {
        this.setTitle("Run Diagnostics");
        this.setSize(new Dimension(640, 540));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(topPanel, BorderLayout.NORTH);
        this.getContentPane().add(bottomPanel, BorderLayout.CENTER);

        topPanel.setPreferredSize(new Dimension(640, 230));
        topPanel.setBorder(BorderFactory.createTitledBorder("Select Diagnostics"));
        topPanel.setLayout(new BorderLayout());
        topPanel.add(topScrollPane, BorderLayout.CENTER);
        topPanel.add(sTopPanel, BorderLayout.SOUTH);

        JPanel wPanel = new JPanel();
        sTopPanel.add(wPanel, BorderLayout.WEST);
        wPanel.add(allButton, null);
        wPanel.add(noneButton, null);
        JPanel cPanel = new JPanel();
        sTopPanel.add(cPanel, BorderLayout.CENTER);
        cPanel.add(runButton, BorderLayout.EAST);

        // Writes the same Boolean into column 0 of every row; Select All and Select None share
        // this loop.
        Consumer<Boolean> setAllSelection = setToValue -> {
            for (int i = 0; i < diagTableModel.getRowCount(); i++) {
                diagTableModel.setValueAt(setToValue, i, 0);
            }
        };

        allButton.addActionListener(event -> setAllSelection.accept(true));

        noneButton.addActionListener(event -> setAllSelection.accept(false));

        if (diagnosticLanguage != null) {
            // The label uses the NameValuePair's string form, so its text depends on that class's
            // toString.
            runButton.setText("Run " + diagnosticLanguage + " Diagnostics");
        }

        runButton.addActionListener(event -> {
            List<DiagnosticsInfo> selectedDiagList = new ArrayList<>();
            for (int i = 0; i < diagTableModel.getRowCount(); i++) {
                // Boolean.TRUE.equals treats a null cell as unchecked. Selected diagnostics are
                // collected in table order, and the run task depends on that order.
                if (Boolean.TRUE.equals(diagTableModel.getValueAt(i, 0))) {
                    selectedDiagList.add((DiagnosticsInfo) diagTableModel.getValueAt(i, 1));
                }
            }
            // With nothing checked, a message is shown and no task is issued.
            if (selectedDiagList.isEmpty()) {
                JOptionPane.showMessageDialog(TranslatorDiagnosticsFrame.this, "Please select the diagnostics that you want to run.");
                return;
            }

            GuiTask.issueTask(this, false, new RunDiagnosticsTask(selectedDiagList));
        });

        bottomPanel.setBorder(BorderFactory.createTitledBorder("Results"));
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(bottomScrollPane, BorderLayout.CENTER);
        bottomPanel.add(sBottomPanel, BorderLayout.SOUTH);
        sBottomPanel.add(saveButton, null);
        sBottomPanel.add(closeButton, null);

        saveButton.addActionListener(event -> saveButtonActionPerformed());

        closeButton.addActionListener(event -> dispose());

        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                String resultName = NVL.nvlObj(table.getValueAt(row, 0));
                // Only a double-click on a row with a non-empty object name does anything; the
                // single presses that make up a double-click arrive with a count of 1 and are
                // ignored.
                if (!resultName.isEmpty() && e.getClickCount() == 2) {
                    String resultDescription = StringUtil.toUpper(NVL.nvlObj(table.getValueAt(row, 1)).trim());
                    DesignerData searchType = DesignerData.QUESTION;
                    int sectionId = 0;
                    int rosterId = 0;
                    String searchName = resultName;
                    // The search type comes from the start of the upper-cased, trimmed diagnostic
                    // description; for example, "Pick list missing" selects PICK. Any description
                    // not starting with PICK, HELP, SECTION or RANGE is handled as a question.
                    if (resultDescription.startsWith("PICK")) {
                        searchType = DesignerData.PICK;
                    } else if (resultDescription.startsWith("HELP")) {
                        searchType = DesignerData.HELP;
                    } else if (resultDescription.startsWith("SECTION")) {
                        searchType = DesignerData.SECTION;
                    } else if (resultDescription.startsWith("RANGE")) {
                        searchType = DesignerData.RANGE;
                    } else {
                        // question result:
                        // clean up the name
                        try {
                            // Strips the " (RQ)" marker before the lookup: "Q12 (RQ)" becomes
                            // "Q12".
                            int rqIndex = resultName.indexOf(" (RQ)");
                            if (rqIndex > -1) {
                                searchName = resultName.substring(0, rqIndex).trim();
                            }

                            // Looks up the question id by its cleaned name, then loads its
                            // summary. An internal function is searched as a literal string. A
                            // question with a positive section id is searched as a plain question;
                            // otherwise it is searched as a roster question under its stored name.
                            // If any step throws, the error is logged and the search goes ahead as
                            // a QUESTION with section and roster 0.
                            int qNum = designerDataClient.getIdByName(instrumentId, DesignerData.QUESTION, searchName);
                            QuestionSimpData qSimpData = designerDataClient.getDesignerObject(instrumentId, qNum, QuestionSimpData.class);
                            if (qSimpData != null) {
                                sectionId = qSimpData.getSectionId();
                                rosterId = qSimpData.getRosterId();
                                if (qSimpData.getQType() == QuestionType.INTERNAL_FUNCTION) {
                                    searchType = DesignerData.LITERAL_STRING;
                                } else if (sectionId > 0) {
                                    searchType = DesignerData.QUESTION;
                                } else {
                                    searchType = DesignerData.ROSTER_QUESTION;
                                    searchName = qSimpData.getQName();
                                }
                            }
                        } catch (Exception ex) {
                            GUI.log(ex);
                        }
                    }

                    try {
                        // Navigation is handed to the main frame singleton; a failure there is
                        // logged, not shown to the user.
                        TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, searchType, sectionId, rosterId, searchName);
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            }
        });
    }

    /**
     * Runs the selected diagnostics and turns the result lists into rows for the result table. Its
     * list is an unmodifiable view of a list that the Run handler creates fresh on each click.
     */
    private class RunDiagnosticsTask implements Callable<String> {
        private final List<DiagnosticsInfo> selectedDiagList;

        private RunDiagnosticsTask(final List<DiagnosticsInfo> selectedDiagList) {
            this.selectedDiagList = Collections.unmodifiableList(selectedDiagList);
        }

        @Override
        public String call() throws TaskException {
            Vector<Vector<?>> dataVec = new Vector<>();
            try {
                // Language id 0 is sent when no diagnostic language was given.
                int languageId = diagnosticLanguage != null ? diagnosticLanguage.getValue() : 0;
                List<List<String>> resultListList = diagnosticsClient.runAltDiagnostics(instrumentId, languageId, selectedDiagList);
                if (resultListList != null) {
                    // each list in this list is for each diagnostic that is run
                    for (int i = 0; i < resultListList.size(); i++) {
                        // will be in the order of selectedDiagList
                        String diagDescription = selectedDiagList.get(i).getDiagnosticDescription();
                        List<String> resultList = ListUtil.nvlList(resultListList.get(i));
                        for (String objectName : resultList) {
                            dataVec.add(TableUtil.asVector(new String[]{objectName, diagDescription}));
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, including a mismatch in list count, is wrapped in a TaskException
                // and the result table is left unchanged.
                throw new TaskException(ex);
            }

            // The model is updated through invokeLater so the Swing change happens on the event
            // dispatch thread, whatever thread runs call.
            SwingUtilities.invokeLater(() -> TableUtil.setData(resultTableModel, dataVec));

            // A message string is returned only when no rows were produced; otherwise the result
            // is null.
            if (dataVec.isEmpty()) {
                return "No errors found.";
            } else {
                return null;
            }
        }
    }
}
