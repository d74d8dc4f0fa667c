/*
 * Shows one pick (choice list) for a single language in two tables: a Value/Text table whose Text
 * cells are edited as HTML, and a read-only media table with the pick text and the audio, image
 * and video for that language. fillData builds one row per pick record in both tables and appends
 * the media objects to three parallel lists, so index i means the same record everywhere. Because
 * fillData appends, removeAllDataInUI must clear the panel before a refill. setLanguageString
 * should run before fillData, since the orientation it picks only reaches the editor and renderers
 * when initTableColumns runs at the end of fillData. A card panel on the east side holds a
 * different set of buttons for each sub-panel mode.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.tables.DoubleLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.customComponent.tables.HtmlCellEditor;
import edu.telravel.designer.client.customComponent.tables.HtmlCellRenderer;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class AltPickSubPanel extends SubPanel {

    /**
     * The title text is replaced by setLanguageString. The border is installed in guiInit, so the
     * new title shows without building a new border.
     */
    private final TitledBorder title = BorderFactory.createTitledBorder("English");

    final EditableTableModel pickTableModel = new EditableTableModel(
            new String[]{"Value", "Text"});
    final JTable pickTable = new JTable(pickTableModel);
    final JScrollPane pickSP = new JScrollPane(pickTable);

    //Media data stored in the UI, one entry per pick record
    final List<MediaData> audioDataListInUI = new ArrayList<MediaData>();
    final List<MediaData> imageDataListInUI = new ArrayList<MediaData>();
    final List<MediaData> videoDataListInUI = new ArrayList<MediaData>();

    /**
     * This starts from the default locale. setLanguageString overwrites it, and it is read only
     * when initTableColumns runs.
     */
    private ComponentOrientation langOrientation = ComponentOrientation.getOrientation(Locale.getDefault());

    /**
     * One editor is shared by every Text cell. Its editable flag and orientation are reset on each
     * fillData.
     */
    final HtmlCellEditor cellEditor = new HtmlCellEditor();
    private final HtmlCellRenderer cellRenderer = new HtmlCellRenderer();

    // The working panel's media table is the pick panel's Media tab: row i shows record i.
    final DefaultTableModel mediaTableModel = new ReadOnlyTableModel(
            new String[]{"Pick Item Text", "", "", "", ""});
    final JTable mediaTable = new JTable(mediaTableModel);
    final JScrollPane mediaSP = new JScrollPane(mediaTable);

    //panel used to swap between east panels which have differing sets of buttons
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel eastPanel = new JPanel(cardLayout);

    //primary lang
    private final JPanel primLanPanel = new JPanel(new VerticalFlowLayout());
    final JButton primCommentButton = new JButton("Comment");

    //extra lang
    private final JPanel extraLanPanel = new JPanel(new VerticalFlowLayout());
    final JButton extraCommentButton = new JButton("Comment");
    final JButton closeButton = new JButton("Close");
    final JButton approveButton = new JButton("Approve");

    //working
    private final JPanel workingLanPanel = new JPanel(new VerticalFlowLayout());
    final JButton workingCommentButton = new JButton("Comment");
    final JButton copyButton = new JButton("Copy");

    /**
     * The card shown is the one registered under the mode's name in initEastPanel, so each mode
     * gets its own button set. A failure while building the panel is logged and not thrown, which
     * leaves a partly built panel.
     */
    AltPickSubPanel(SubPanelMode subPanelMode) {
        super(subPanelMode);
        try {
            guiInit();
            initEastPanel();
            cardLayout.show(eastPanel, subPanelMode.name());
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Fill the data into the UI.
     *
     * @param pickData the pick object containing the language strings
     * @param instrumentId ID of instrument pick data is being loaded from
     * @param languageId ID of language pick data is being loaded for
     */
    public void fillData(final PickData pickData, final int instrumentId, final int languageId) {


        // When the pick is null or the instrument id is negative, the method returns before
        // touching anything, and the tables keep what they held.
        if (pickData == null || instrumentId < 0) {
            return;
        }


        final List<PickRecord> pickRecordList = pickData.getPickRecordList();

        // Both vectors are sized to the record count, because each record adds exactly one row to
        // each.
        final Vector<Vector<?>> pickItemDataVector = new Vector<Vector<?>>(pickRecordList.size());
        final Vector<Vector<?>> mediaDataVector = new Vector<Vector<?>>(pickRecordList.size());

        for (PickRecord record : pickRecordList) {

            // The text and media are looked up by languageId. A record with no media for that
            // language adds null to the lists and to the row, and the column renderer shows that
            // as an empty cell.
            final PickRecord pickRecord = NVL.nvl(record, PickRecord.class);
            final TextPair pickText = pickRecord.getPickText(languageId);

            final Vector<?> rowData = TableUtil.asVector(pickRecord.getPickValue(),
                    pickText.getHtml());
            pickItemDataVector.add(rowData);

            MediaData audio = pickRecord.getAudioDataMap().get(languageId);
            MediaData image = pickRecord.getImageDataMap().get(languageId);
            MediaData video = pickRecord.getVideoDataMap().get(languageId);

            audioDataListInUI.add(audio);
            imageDataListInUI.add(image);
            videoDataListInUI.add(video);
            // The media row has five cells to match the five columns: the HTML text, an empty
            // spacer cell, then audio, image and video, in the order initTableColumns gives the
            // renderers.
            mediaDataVector.add(TableUtil.asVector(pickText.getHtml(), "", audio, image, video));

        }

        TableUtil.setData(pickTableModel, pickItemDataVector);
        TableUtil.setData(mediaTableModel, mediaDataVector);

        // The columns are set up after the data goes in, so the editable flag follows the current
        // user and the current instrument and language.
        initTableColumns(instrumentId, languageId);
    }

    /**
     * Sets the border title for the language and switches to right-to-left orientation for Arabic
     */
    void setLanguageString(final String langString) {
        // The title joins the language name with the sub-panel mode, for example "Arabic (" + mode
        // + " Language)". Calling revalidate lays the panel out again after the title changes.
        title.setTitle(langString + " (" + subPanelMode + " Language)");
        this.revalidate();

        // Only an exact Arabic name, ignoring case, turns on right-to-left. Any other language,
        // including null, gets left-to-right.
        if ("Arabic".equalsIgnoreCase(langString)) {
            langOrientation = ComponentOrientation.RIGHT_TO_LEFT;
        } else {
            langOrientation = ComponentOrientation.LEFT_TO_RIGHT;
        }
    }//end setLanguageString

    private void initTableColumns(final int instrumentId,
                                  final int languageId) {

        //Size Value column of pickTable
        TableUtil.setColumnSizes(pickTable, 0, 50);

        // Editing is allowed unless the check below finds a translate-only instrument privilege
        // combined with a language privilege weaker than WRITE. Super users and every other
        // instrument privilege level keep the default of true.
        boolean canEditPickTable = true;

        PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();

        if (! privData.isSuperUser()) {
            PrivilegeRecord instrumentPrivRecord = privData.getInstrumentPrivilegeMap().get(instrumentId);
            if (instrumentPrivRecord.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY) {
                TranslatorPrivilegeLevel translatorPrivilege = instrumentPrivRecord.getTranslatorLanguagePrivilegeMap().get(languageId);
                if (translatorPrivilege.isWeakerThan(TranslatorPrivilegeLevel.WRITE))
                    canEditPickTable = false;
            }
        }

        cellEditor.setEditable(canEditPickTable);
        cellEditor.setComponentOrientation(langOrientation);
        // Column 1 is the Text column, so only the Text cells get the HTML editor. The Value
        // column keeps the default editor.
        pickTable.getColumnModel().getColumn(1).setCellEditor(cellEditor);

        cellRenderer.setComponentOrientation(langOrientation);
        pickTable.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);

        // Column 0 of the media table holds the pick text as HTML, so it shares the Text column's
        // renderer and orientation.
        mediaTable.getColumnModel().getColumn(0).setCellRenderer(cellRenderer);


        //loop over the 4 media columns
        for (int i = 1; i < 5; i++) {

            TableColumn column = mediaTable.getColumnModel().getColumn(i);

            // Column 1 is the blank spacer and is sized to 38. The three media columns are sized
            // to 25. The spacer has no case in the switch below, so it keeps the default renderer.
            if (i == 1) {
                TableUtil.setColumnSizes(column, 38);
            } else {
                TableUtil.setColumnSizes(column, 25);
            }
            
            switch (i) {
                case 2: //SOUND DATA
                {
                    // Each media column uses two icons, a normal one and a dimmed one.
                    column.setCellRenderer(new DoubleLabelRenderer("sound.gif", "dimSound.gif"));
                    break;
                }
                case 3: //PHOTO DATA
                {
                    column.setCellRenderer(new DoubleLabelRenderer("camera.gif", "dimCamera.gif"));
                    break;
                }
                case 4: //VIDEO
                {
                    column.setCellRenderer(new DoubleLabelRenderer("video2.gif", "dimVideo2.gif"));
                    break;
                }
            }//end column assignment switch
        }//end for
    }//end initTableColumns

    /**
     * Both the Value and Text columns follow the read-only flag, and Copy and media assignment are
     * disabled along with them.
     */
    public void setReadOnly(final boolean isReadOnly) {
        // The array holds one flag for each of the model's two columns, Value and Text.
        pickTableModel.setEditableColumnFlags(new boolean[]{!isReadOnly, !isReadOnly});
        copyButton.setEnabled(!isReadOnly);
        // A disabled media table still shows media; only assigning is blocked.
        mediaTable.setEnabled(!isReadOnly);
    }

    /**
     * This must run before fillData is called again. Otherwise the three media lists keep the old
     * entries and stop lining up with the table rows.
     */
    public void removeAllDataInUI() {

        TableUtil.removeAll(pickTableModel);
        TableUtil.removeAll(mediaTableModel);
        audioDataListInUI.clear();
        imageDataListInUI.clear();
        videoDataListInUI.clear();
    }

    /**
     * This commits any edit still open in a cell to the model, so that code reading pickTableModel
     * afterward sees the typed text.
     */
    void stopEditing() {
        if (pickTable.isEditing()) {
            pickTable.getCellEditor().stopCellEditing();
        }
    }

    private void guiInit() {

        this.setBorder(title);
        this.setLayout(new BorderLayout());

        JPanel cPriQuexPanel = new JPanel(new BorderLayout());
        cPriQuexPanel.add(pickSP, BorderLayout.CENTER);

        // The table goes in the centre. initEastPanel later adds the button cards on the east.
        super.add(cPriQuexPanel, BorderLayout.CENTER);

        pickTableModel.addTableModelListener(tableModelEvent -> {
            if (tableModelEvent.getType() == TableModelEvent.UPDATE) {
                if (tableModelEvent.getColumn() == 1) {

                    int i = tableModelEvent.getFirstRow();
                    int col = tableModelEvent.getColumn();
                }
            }
        });

        pickTable.setRowHeight(20);
        pickTable.setSelectionModel(pickTable.getSelectionModel());
        // Column reordering is turned off because other code addresses the columns by index, such
        // as the Text column at 1.
        pickTable.getTableHeader().setReorderingAllowed(false);
    }

    private void initEastPanel() {

        primLanPanel.add(primCommentButton);
        // The cards are keyed by SubPanelMode names, which is what the constructor passes to
        // cardLayout.show.
        eastPanel.add(primLanPanel, SubPanelMode.SOURCE.name());

        workingLanPanel.add(workingCommentButton);
        workingLanPanel.add(copyButton);
        eastPanel.add(workingLanPanel, SubPanelMode.WORKING.name());

        extraLanPanel.add(extraCommentButton);
        extraLanPanel.add(closeButton);
        extraLanPanel.add(approveButton);
        eastPanel.add(extraLanPanel, SubPanelMode.REFERENCE.name());

        super.add(eastPanel, BorderLayout.EAST);
    }
}
