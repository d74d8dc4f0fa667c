/*
 * Shows a modal dialog for entering or editing a translator comment, its classification and its
 * intervention categories, then saves it through the insert or update client. The static factories
 * only construct the dialog, and the constructor builds the layout and ends with setVisible(true),
 * which blocks until the dialog is disposed. On Save, actionPerformed validates the input, copies
 * it into the caller's commentData, and calls saveCommentData. That method builds the stored text
 * with the user name and a timestamp and sends a copy of the data. The dialog closes only when the
 * save succeeds or nothing is to be saved.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import edu.telravel.designer.shared.utility.ListUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import lombok.Getter;
import lombok.NonNull;

/**
 * This class creates a Modal dialog for the user to enter/edit a comment.
 *
 */
public class TranslatorCommentDialog extends JDialog implements ActionListener{


    /**
     * Used both as the Save button's text and as its action command; actionPerformed treats any
     * other command, such as the Cancel button's text, as a request to close.
     */
    private static final String SAVE   = "Save";

    private final InsertDataClient insertDataClient;
    private final UpdateDataClient updateDataClient;
    private final TypedComboBox<CommentClassification> classificationCombo;
    private final JList<InterventionCategory> interventionCategoryList;
    private final JTextArea previousCommentTextArea;
    private final JTextArea newCommentTextArea;
    /**
     * The caller's object, changed in place on Save (text, classification, categories) before the
     * server call, so it holds the new values even when that call fails.
     */
    @Getter private final TranslatorCommentData commentData;
    private final boolean editMode;

    /**
     * Returns only after the modal dialog has been closed, because the constructor shows it and
     * blocks.
     */
    public static void addComment(@NonNull final TranslatorCommentData commentData) {
        new TranslatorCommentDialog(Cruds.CREATE, commentData);
    }

    public static void editComment(@NonNull final TranslatorCommentData commentData) {
        new TranslatorCommentDialog(Cruds.UPDATE, commentData);
    }

    /**
     * Fields are created before the action is checked, so an action other than CREATE or UPDATE
     * throws IllegalArgumentException without ever showing a window.
     */
    private TranslatorCommentDialog(@Nonnull final Cruds action, @NonNull final TranslatorCommentData commentData){
        super((Frame)null, "Enter a Comment", true);

        insertDataClient = new InsertDataClient();
        updateDataClient = new UpdateDataClient();
        // Starts with the default categories; the classification listener below replaces this data
        // when the selection changes.
        interventionCategoryList = new JList<>(new Vector<InterventionCategory>(InterventionCategory.getDefaultValues()));
        previousCommentTextArea = new JTextArea();
        newCommentTextArea = new JTextArea();

        if (action != Cruds.CREATE && action != Cruds.UPDATE)
              throw new IllegalArgumentException("Illegal action: " + action);

        editMode = action == Cruds.UPDATE;

        this.commentData = commentData;

        final Insets insets = new Insets(5, 5, 5, 5);
        final Dimension buttonSize = new Dimension(55, 24);

        JButton saveButton = new GlassButton(SAVE);
        saveButton.setActionCommand(SAVE);
        saveButton.addActionListener(this);
        saveButton.setMargin(insets);
        saveButton.setPreferredSize(buttonSize);
        // Makes Enter trigger Save wherever the focused component does not consume the key itself.
        this.getRootPane().setDefaultButton(saveButton);

        previousCommentTextArea.setLineWrap(true);
        previousCommentTextArea.setWrapStyleWord(true);
        previousCommentTextArea.setEditable(false);
        // Holds the stored comment text; it is only placed on screen in edit mode, but
        // saveCommentData also reads it as the history that an update appends to.
        previousCommentTextArea.setText(this.commentData.getComment());

        newCommentTextArea.setLineWrap(true);
        newCommentTextArea.setWrapStyleWord(true);
        newCommentTextArea.setEditable(true);

        JPanel mainPanel = new JPanel(new GridBagLayout());

        JScrollPane scrollPane = new JScrollPane(previousCommentTextArea);
        JScrollPane editableSP = new JScrollPane(newCommentTextArea);

        //Classification Panel
        classificationCombo = new TypedComboBox<>(CommentClassification.EMPTY, CommentClassification.DEFAULT_SELECTABLE_VALUES);
        // Source comments get the first entry forced and the combo locked; other comments keep
        // their classification and can change it only when a new comment is being created.
        if (commentData.getCommentType() == CommentType.SOURCE) {
            classificationCombo.setSelectedIndex(0);
            classificationCombo.setEnabled(false);
        }
        else {
            // In edit mode the stored classification is selected even when it is null; when
            // creating, a null classification leaves the combo's initial item selected.
            if (commentData.getClassification() != null || editMode) {
                classificationCombo.setSelectedItem(commentData.getClassification());
            }
            classificationCombo.setEnabled(!editMode);
        }

        // Registered after the initial selection, so opening the dialog keeps the default category
        // list; later changes swap in the categories for the chosen classification and drop the
        // current selection.
        classificationCombo.addActionListener((ae) -> {
            interventionCategoryList.setListData(new Vector<>(InterventionCategory.getInterventionCategoriesForCommentClassification(classificationCombo.getSelectedItem())));
        });

        JPanel classificationPanel = new JPanel();
        JLabel classificationLabel = new JLabel("Select classification: ");
        classificationPanel.setLayout(new FlowLayout());
        classificationPanel.add(classificationLabel);
        classificationPanel.add(classificationCombo);


        JLabel interventionCategoryLabel = new JLabel("Select Intervention Category: ");
        interventionCategoryList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        //This removes the default behavior when using the ctlr + click (multiselection)
        interventionCategoryList.setSelectionModel(new DefaultListSelectionModel() {
           @Override
           public void setSelectionInterval(int index0, int index1) {
              if(super.isSelectedIndex(index0)) {
                  super.removeSelectionInterval(index0, index1);
              }
              else {
                  super.addSelectionInterval(index0, index1);
              }
           }
        });

        // nvlList treats a null list as empty; setSelectedValue selects through the toggling model
        // above, so each stored category is added to the selection rather than replacing the
        // previous one.
        if (!ListUtil.nvlList(this.commentData.getInterventionCategoryList()).isEmpty()) {
            this.commentData.getInterventionCategoryList().forEach((category) -> {
                interventionCategoryList.setSelectedValue(category, true);
            });
        }

        JPanel interventionCategoryPanel = new JPanel();
        interventionCategoryPanel.setLayout(new BoxLayout(interventionCategoryPanel, BoxLayout.LINE_AXIS));
        interventionCategoryLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        interventionCategoryPanel.add(interventionCategoryLabel);

        JScrollPane interventionCategorySP = new JScrollPane(interventionCategoryList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        interventionCategorySP.setPreferredSize(new Dimension(200,60));
        interventionCategorySP.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 0, 0, 0), interventionCategorySP.getBorder()));
        interventionCategoryPanel.add(interventionCategorySP);
        // Pins the minimum to the preferred size so the horizontal BoxLayout does not squeeze the
        // list.
        interventionCategoryPanel.setMinimumSize(interventionCategoryPanel.getPreferredSize());

        //Horizontal Box
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(classificationPanel);
        panel.add(Box.createRigidArea(new Dimension(15, 0)));
        panel.add(interventionCategoryPanel);

        // Added with default constraints, so it takes the first cell, above the rows 1 and 2 used
        // below.
        mainPanel.add(panel);



        // The earlier text is shown only when editing, in the row above the input area.
        if (editMode) {
            mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));
        }
        scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMaximum());
        editableSP.setBorder(BorderFactory.createTitledBorder("Enter Your Comment"));
        mainPanel.add(editableSP, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

        JPanel bottomPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        JPanel buttonPanel = new JPanel();
        // The same constraints object is reused, because GridBagLayout copies the constraints at
        // each add; the buttons take the spare width and the filler takes none.
        gbc.weightx = 0.5;
        gbc.anchor = GridBagConstraints.CENTER;
        buttonPanel.add(saveButton);
        JButton cancelButton = new GlassButton("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.setMargin(insets);
        cancelButton.setPreferredSize(buttonSize);
        buttonPanel.add(cancelButton);
        buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
        bottomPanel.add(buttonPanel, gbc);

        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.LINE_END;
        JComponent filler = new JPanel();
        bottomPanel.add(filler, gbc);

        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPanel, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);
        // Sized to its content first, so the category list is not cut off on the right.
        pack();
        // Set after pack, so the dialog keeps its packed size when that is larger and grows to 640
        // by 400 otherwise.
        setMinimumSize(new Dimension(640, 400));
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With EMPTY selected, creating shows a message and keeps the dialog open, while editing
        // falls through and closes without saving. Text that is blank after trimming also closes
        // without saving.
        if (SAVE.equals(e.getActionCommand())) {
            //TODO: If the user is updating a save, do we require they make a selection?
            if (classificationCombo.getSelectedItem() == CommentClassification.EMPTY) {
                if (!editMode) {
                  JOptionPane.showMessageDialog(this, "Please select a Classification");
                  return;
                }
            } else {
                String commentText = newCommentTextArea.getText().trim();
                if (!commentText.isEmpty()){
                    commentData.setComment(commentText);
                    commentData.setClassification(classificationCombo.getSelectedItem());
                    // Collects the selected categories in list order, not in click order.
                    commentData.setInterventionCategoryList(interventionCategoryList.getSelectedValuesList());
                    // A failed save keeps the dialog open with the typed text.
                    if (!saveCommentData()) {
                        return;
                    }
                }
            }
        }

        // Disposing the window ends the modal block, so the factory method that opened the dialog
        // returns.
        this.setVisible(false);
        this.dispose();
    }

    private boolean saveCommentData(){
        String commentText = "";
        // Month, day and year separated by colons, then a 24-hour time.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:yyyy HH:mm:ss");
        String date= sdf.format(new Date());
        if (!editMode) {
            // New entry: the typed text, a blank line, then "New Comment:" with the current user
            // and time.
            commentText = commentText + String.format("%s%n%nNew Comment: %s @ %s%n", commentData.getComment(), ClientConstantValues.currentUser().getUserName(), date);
        } else {
            // Updates append to the full earlier text. For example, stored "A" plus the separator,
            // with new text "B", becomes A, the separator, B, a blank line, "Updated by: user @
            // time", and a new separator line.
            commentText = commentText + previousCommentTextArea.getText() + String.format("%n%s%n%nUpdated by: %s @ %s%n", commentData.getComment(), ClientConstantValues.currentUser().getUserName(), date);
        }
        commentText += "-------------------------------------------------------------------";
        try {
            // A separate object carries the composed history, so the caller's commentData keeps
            // only the newly typed text; username comes from commentData, not from the current
            // user.
            TranslatorCommentData tempCommentData = new TranslatorCommentData();
            tempCommentData.setInstrumentId(commentData.getInstrumentId());
            tempCommentData.setDesignerObjectType(commentData.getDesignerObjectType());
            tempCommentData.setDesignerObjectId(commentData.getDesignerObjectId());
            tempCommentData.setAltLangId(commentData.getAltLangId());
            tempCommentData.setComment(commentText);
            tempCommentData.setUsername(commentData.getUsername());
            tempCommentData.setCommentType(commentData.getCommentType());
            tempCommentData.setClassification(commentData.getClassification());
            tempCommentData.setInterventionCategoryList(commentData.getInterventionCategoryList());

            if (editMode) {
                // The update is keyed by the original comment id, which is not copied into the new
                // object.
                updateDataClient.updateTranslatorComment(commentData.getCommentId(), tempCommentData);
            } else {
                insertDataClient.insertTranslatorComment(tempCommentData);
            }
            return true;
        } catch (ClientProxyException ex) {
            // The user is notified, and the dialog stays open so the text can be saved again.
            GUI.notifyUser(ex);
            return false;
        }
    }




}
