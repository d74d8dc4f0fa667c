/*
 * Shows one question's text in two stacked panes, the primary language read-only above and the
 * alternate language editable below, with buttons for comments, last-update info, copying primary
 * into alternate, and opening a translation dialog. fillData loads a QuestionData into both panes
 * and the comment panel, and saveData sends the alternate text back only when its HTML differs
 * from the stored entry. The language hooks retitle the pane borders and set text direction, and
 * readOnlyChanged gates editing. quexData holds the loaded question for the save, translate and
 * update-info actions; it is null before fillData and after removeAllDataInUI.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.ClientValueFormatException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.dialogs.TranslationDialog;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class AltInternalQPanel extends AltRightSideTransPanel {

    /**
     * The four clients are kept for later actions: designerDataClient and searchClient go to the
     * translation dialog, updateInfoClient serves the update-info button, and updateDataClient
     * serves saveData.
     */
    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final UpdateInfoClient updateInfoClient;
    @NonNull
    private final UpdateDataClient updateDataClient;
    @NonNull
    private final SearchClient searchClient;

    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel textPanel = new JPanel(new BorderLayout());
    /**
     * Two equal rows: the primary scroll pane first, then the alternate one, both added in
     * guiInit.
     */
    private final JPanel cTextPanel = new JPanel(new GridLayout(2, 1));
    private final JButton updateInfoButton = new JButton(ImageIconStore.getImageIcon("update.gif"));
    private final JButton copyButton = new JButton("Copy");
    /**
     * Holds the prefix only until fillData writes the question name after it.
     */
    private final JTextField nameField = new JTextField(" Name: ");
    private final JButton transButton = new JButton("Translate");

    /**
     * priCommentButton opens source comments and is disabled in guiInit; workCommentButton opens
     * target comments in the alternate language.
     */
    private final JButton priCommentButton = new JButton("Comment");
    private final JButton workCommentButton = new JButton("Comment");

    private final DesignerJTextPane altTextPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane priTextPane = DesignerJTextPane.multiLineInstance();

    /**
     * Starting titles only; primaryLanguageChanged and altLanguageChanged replace them with the
     * current language names.
     */
    private final TitledBorder priTitle = BorderFactory.createTitledBorder("English");
    private final TitledBorder altTitle = BorderFactory.createTitledBorder("Spanish");

    /**
     * Created on the first Translate click and reused afterwards, refilled on each click.
     */
    private TranslationDialog transDialog;

    /**
     * Null until fillData receives a QuestionData and again after removeAllDataInUI; saveData,
     * translateButtonAction and updateInfoButtonAction read it.
     */
    private QuestionData quexData;

    AltInternalQPanel(final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient,
            final UpdateInfoClient updateInfoClient, final InsertDataClient insertDataClient,
            final UpdateDataClient updateDataClient, final DeleteClient deleteClient, final SearchClient searchClient) {
        super(groupDataClient, insertDataClient, deleteClient);
        this.designerDataClient = designerDataClient;
        this.updateInfoClient = updateInfoClient;
        this.updateDataClient = updateDataClient;
        this.searchClient = searchClient;
        // Layout failures are logged rather than thrown, so construction always completes, though
        // the panel may then be only partly built.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    protected void instrumentIdChanged() {
        // nothing to do
    }

    /**
     * Handles primary language change.
     */
    @Override
    protected void primaryLanguageChanged() {
        // The border title changes in place, so revalidate is called for the new title to be laid
        // out.
        priTitle.setTitle(getPrimaryLanguage().getName());
        revalidate();
        // Only a name equal to "Arabic", ignoring case, gets right-to-left; every other language
        // gets left-to-right.
        if (getPrimaryLanguage().getName().equalsIgnoreCase("Arabic")) {
            // Orientation is set only when it differs, so repeated language events leave the pane
            // untouched.
            if (priTextPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                priTextPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        } else {
            if (priTextPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT) {
                priTextPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
        }
    }

    /**
     * Handles alternative language change.
     */
    @Override
    protected void altLanguageChanged() {
        // Same steps as primaryLanguageChanged, applied to the alternate pane and its border.
        altTitle.setTitle(getAltLanguage().getName());
        revalidate();
        if (getAltLanguage().getName().equalsIgnoreCase("Arabic")) {
            if (altTextPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                altTextPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        } else {
            if (altTextPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT) {
                altTextPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
        }
    }

    /**
     * Update the UI for alternative internal function text pane.
     */
    public void updateAltInternalQText(final String newInternalQText) {
        // Changes only what the pane shows; nothing is stored until saveData runs and finds the
        // HTML changed.
        altTextPane.setText(newInternalQText);
    }

    @Override
    public void saveData() throws ClientException {
        // Read-only mode returns before reading the pane, so no client call is made.
        if (isReadOnly()) {
            return; // not allowed to save text changes in readOnly mode
        }
        // With no question or no stored text, comparison runs against an empty Text.
        Text origQText = (quexData != null && quexData.getText() != null) ? quexData.getText() : new Text();

        // The length limit applies to the cleaned HTML, tags included: 3990 visible characters
        // wrapped in markup can exceed 4000 and throw, and nothing is sent.
        String altTextHtml = StringUtil.replaceRightSingleQuote(StringUtil.remove3PairTags(altTextPane.getText()));
        String altTextPlain = "";
        if (altTextHtml.length() > 4000) {
            throw new ClientValueFormatException("The maximum length of question text is 4000 characters.");
        }

        // The plain form comes from the document model, trimmed; if reading it fails the error is
        // logged and an empty plain text is saved along with the HTML.
        int textLength = altTextPane.getDocument().getLength();
        try {
            if (textLength > 0) {
                altTextPlain = StringUtil.replaceRightSingleQuote(altTextPane.getDocument().getText(0, textLength).trim());
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }

        TextEntry origAltTextEntry = origQText.getTextEntry(getAltLanguage());
        // NVL.nvl guards against a stored entry with no HTML before the equals comparison.
        String origAltHtml = NVL.nvl(origAltTextEntry.getTextHtml());
        // Unchanged HTML means no update call; fillData shows the stored HTML unaltered so an
        // untouched pane compares equal.
        if (!origAltHtml.equals(altTextHtml)) {
            GUI.trace(getAltLanguage(), " changed: ", origAltHtml, " --> ", altTextHtml);

            TextEntry updatedAltTextEntry = new TextEntry();
            updatedAltTextEntry.setTextHtml(altTextHtml);
            updatedAltTextEntry.setTextPlain(altTextPlain);
            // Only the alternate-language entry is sent, together with the loaded question and a
            // new QuestionMediaLink.
            updateDataClient.updateAltQTextMedia(getInstrumentId(), getAltLanguage().getValue(), updatedAltTextEntry,
                    true, false, quexData, new QuestionMediaLink());
        }
    }

    @Override
    public void removeAllDataInUI() {
        // Both panes get the same blank one-paragraph HTML document, the comment panel is cleared,
        // and quexData is dropped so Translate does nothing afterwards.
        priTextPane.setText("<html>"
                + "<head><meta content=\"text/html; charset=UTF-8\"></head>"
                + "<body><p> </p></body></html>");

        altTextPane.setText("<html>"
                + "<head><meta content=\"text/html; charset=UTF-8\"></head>"
                + "<body><p> </p></body></html>");

        altCommentPanel.removeAllDataInUI();
        quexData = null;
    }

    @Override
    protected void readOnlyChanged() {
        // Text panes:
        PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(getInstrumentId());
        // The alternate pane can be edited only with the user's instrument privilege FULL or
        // higher, and never in read-only mode, where saveData writes nothing. The copy button
        // follows the flag.
        altTextPane.setEditable(!isReadOnly() && privLevel.isAtLeast(PrivilegeLevel.FULL));

        // non-text panes:
        copyButton.setEnabled(!isReadOnly());
    }

    @Override
    public void fillData(final DesignerObject object) {
        // Any other object type returns early and leaves the previous question on screen.
        if (!(object instanceof QuestionData)) {
            return; // ignore this.
        }
        quexData = (QuestionData) object;
        nameField.setText(" Name: " + quexData.getQName());
        Text text = NVL.nvl(quexData.getText(), Text.class);
        // The primary text is picked by the instrument's primary language id from LanguageStore,
        // not by getPrimaryLanguage.
        int primLangId = LanguageStore.getPrimaryLanguageId(getInstrumentId());
        String primQText = text.getTextEntry(primLangId).getTextHtml();
        // The primary HTML is wrapped in a body paragraph; the primary pane is display-only, so
        // this form is never saved.
        priTextPane.setText("<html>"
                + "<head><meta content=\"text/html; charset=UTF-8\"></head>"
                + "<body><p>" + NVL.nvl(primQText) + "</p></body></html>");

        // Shown as stored, so an unedited text comes back equal and is not saved again.
        String altQText = text.getTextEntry(getAltLanguage()).getTextHtml();
        altTextPane.setText(StringUtil.patchHtmlString(altQText));

        // The comment panel is told the data type first, then loaded for this instrument and
        // question number.
        altCommentPanel.setDataType(DesignerData.QUESTION);
        altCommentPanel.fillData(getInstrumentId(), quexData.getQNum());
    }

    private void updateInfoButtonAction() {
        // Tests the pane's current content, which may be unsaved edits rather than the stored
        // text.
        boolean isAltTextEmpty = altTextPane.getPlainText().isEmpty();
        String primLangUpdateInfo = getPrimaryLanguage() + " text was updated on ";
        String altLangUpdateInfo = getAltLanguage() + " text was updated on ";
        // With no question loaded, 0 is passed as the question number.
        int qnum = (quexData != null) ? quexData.getQNum() : 0;
        String primLangUpdateDate = "";
        String altLangUpdateDate = "";
        // If the first lookup fails, the second is skipped, the error is shown to the user, and
        // both dates stay empty and print as N/A.
        try {
            primLangUpdateDate = updateInfoClient.getTextUpdateInfoString(getInstrumentId(),
                    getPrimaryLanguage().getValue(), DesignerData.QUESTION_TEXT, qnum);
            altLangUpdateDate = updateInfoClient.getTextUpdateInfoString(getInstrumentId(), getAltLanguage().getValue(),
                    DesignerData.QUESTION_TEXT, qnum);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
        }
        // The message has the primary line ending in the date or N/A, then either "Question text
        // is not translated." when the alternate pane is empty or the alternate line with its date
        // or N/A.
        JOptionPane.showMessageDialog(null, primLangUpdateInfo + (StringUtil.isNullOrWs(primLangUpdateDate)
                ? "N/A" : primLangUpdateDate) + ".\n" + (isAltTextEmpty ? "Question text is not translated."
                : (altLangUpdateInfo + (StringUtil.isNullOrWs(altLangUpdateDate) ? "N/A" : altLangUpdateDate))));
    }

    private void copyButtonAction() {
        // Asks before replacing alternate text that shows something. The copy takes the primary
        // pane's full HTML, formatting included.
        if (!StringUtil.isNullOrWs(altTextPane.getPlainText())) {
            // Cancel or closing the dialog leaves the alternate text unchanged.
            if (JOptionPane.showConfirmDialog(this, "The field you are copying into is not empty.  Do you wish to overwrite?", "Overwrite", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }
        }
        altTextPane.setText(priTextPane.getText());
    }

    private void translateButtonAction() {
        // Nothing to translate until fillData has loaded a question.
        if (quexData == null) {
            return;
        }
        // The primary plain text comes from the stored question data, while the alternate plain
        // text is read from the pane, so unsaved edits reach the dialog.
        Text text = NVL.nvl(quexData.getText(), Text.class);
        int primLangId = LanguageStore.getPrimaryLanguageId(getInstrumentId());
        String primPlainQText = NVL.nvl(text.getTextEntry(primLangId).getTextPlain());
        String altTextPlain = "";
        int textLength = altTextPane.getDocument().getLength();
        try {
            if (textLength > 0) {
                altTextPlain = altTextPane.getDocument().getText(0, textLength).trim();
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }
        // The dialog keeps this panel and the two clients from its first creation.
        if (transDialog == null) {
            transDialog = new TranslationDialog(this, designerDataClient, searchClient);
        }
        // Each click resets instrument, question, language and both texts before the table is
        // populated, then passes the read-only flag and centres the dialog with CenterFrame.
        transDialog.setInstrumentId(getInstrumentId());
        transDialog.setQuestionData(quexData);
        transDialog.setAltLanguage(getAltLanguage());
        transDialog.setPrimPlainQText(primPlainQText);
        transDialog.setAltPlainQText(altTextPlain);
        transDialog.populateTranslationTable();
        transDialog.setReadOnly(isReadOnly());
        CenterFrame.setCenter(transDialog);
    }

    private void guiInit() {
        setLayout(new BorderLayout());
        // Content goes into transPanel from the parent class rather than into this panel directly.
        transPanel.add(northPanel, BorderLayout.NORTH);
        transPanel.add(textPanel, BorderLayout.CENTER);

        textPanel.add(cTextPanel, BorderLayout.CENTER);

        nameField.setMinimumSize(new Dimension(300, 21));
        nameField.setPreferredSize(new Dimension(300, 21));
        nameField.setBorder(null);
        nameField.setEditable(false);
        updateInfoButton.setToolTipText("Last Modified Info");

        // The FlowLayout given at construction is replaced: the name sits on the left and the
        // update-info button on the right.
        northPanel.setLayout(new BorderLayout());
        northPanel.add(nameField, BorderLayout.WEST);
        northPanel.add(updateInfoButton, BorderLayout.EAST);

        JPanel eTextPanel = new JPanel(new GridBagLayout());
        JPanel priCommentButtonPanel = new JPanel();
        JPanel workCommentButtonPanel = new JPanel();

        priCommentButtonPanel.add(priCommentButton, BorderLayout.NORTH);
        workCommentButtonPanel.add(workCommentButton, BorderLayout.NORTH);

        eTextPanel.setLayout(new GridLayout(2, 1));
        eTextPanel.add(priCommentButtonPanel);
        eTextPanel.add(workCommentButtonPanel);

        // The column turns vertical here; adding workCommentButton again keeps a single copy,
        // because Swing removes a component from its parent before adding it.
        workCommentButtonPanel.setLayout(new BoxLayout(workCommentButtonPanel, BoxLayout.Y_AXIS));
        workCommentButtonPanel.add(workCommentButton);
        workCommentButtonPanel.add(copyButton);
        workCommentButtonPanel.add(transButton);

        // Equal minimum and maximum sizes stop the vertical BoxLayout from stretching the buttons
        // to the column width.
        priCommentButton.setMinimumSize(new Dimension(77, 23));
        priCommentButton.setMaximumSize(new Dimension(77, 23));
        workCommentButton.setMinimumSize(new Dimension(77, 23));
        workCommentButton.setMaximumSize(new Dimension(77, 23));
        copyButton.setMinimumSize(new Dimension(77, 23));
        copyButton.setMaximumSize(new Dimension(77, 23));
        transButton.setMinimumSize(new Dimension(77, 23));
        transButton.setMaximumSize(new Dimension(77, 23));
        textPanel.add(eTextPanel, BorderLayout.EAST);

        priTextPane.setEditable(false);

        JScrollPane priQuexSP = new JScrollPane(priTextPane);
        JScrollPane altQuexSP = new JScrollPane(altTextPane);

        priQuexSP.setBorder(priTitle);
        altQuexSP.setBorder(altTitle);

        cTextPanel.add(priQuexSP);
        cTextPanel.add(altQuexSP);

        // Source comment button is disabled
        priCommentButton.setEnabled(false);

        // ActionListeners
        priCommentButton.addActionListener(ae
                -> altCommentPanel.commentButtonActionPerformed(getPrimaryLanguage(), CommentType.SOURCE));
        // Target comments use the alternate language; source comments use the primary language.
        workCommentButton.addActionListener(ae
                -> altCommentPanel.commentButtonActionPerformed(getAltLanguage(), CommentType.TARGET));
        updateInfoButton.addActionListener(ae -> updateInfoButtonAction());
        copyButton.addActionListener(ae -> copyButtonAction());
        transButton.addActionListener(ae -> translateButtonAction());

        // final
        setUpSplitPane();
        add(splitPane, BorderLayout.CENTER);
    }

}
