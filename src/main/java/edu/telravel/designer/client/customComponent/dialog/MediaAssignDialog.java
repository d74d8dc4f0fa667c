/*
 * Assigns audio, image and video items from an instrument's media library to a text and hands them
 * back to the caller through getters. Each of the three MediaPanels keeps a library model loaded
 * from the MediaClient and an assigned model the user edits with Add and Remove. The caller sets
 * instrumentId and the single/list mode, fills the text and the three kinds, registers OK
 * listeners, and shows the dialog. The listeners then read the results through first() or
 * assigned(). One shared status label reports any library that failed to load.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lombok.Setter;

/**
 * Assigns audio, image and video from the instrument's media library to a text. In the question
 * UI each kind takes a list; elsewhere (picks) one item of each kind. OK runs the listeners only:
 * they read the results and dispose the dialog.
 */
public class MediaAssignDialog extends JDialog {

    private final MediaClient mediaClient;
    /**
     * The text is shown read-only (set in the constructor) so the user can see what the media
     * belong to.
     */
    private final DesignerJTextPane textPane = DesignerJTextPane.multiLineInstance();
    private final MediaPanel audioPanel = new MediaPanel("Audio", DesignerData.AUDIO);
    private final MediaPanel imagePanel = new MediaPanel("Image", DesignerData.IMAGE);
    private final MediaPanel videoPanel = new MediaPanel("Video", DesignerData.VIDEO);
    /**
     * A single space rather than an empty string keeps the label at text height, so the layout
     * does not jump when a message appears.
     */
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton okButton = new JButton("OK");
    /**
     * Read by every MediaPanel.fill, so it must be set before any fill call, or the library for
     * the wrong instrument is loaded.
     */
    @Setter
    private int instrumentId;

    /**
     * The IndividualDataClient is not needed: the library and contents come from the MediaClient.
     */
    public MediaAssignDialog(final Frame owner, final IndividualDataClient individualDataClient,
                             final MediaClient mediaClient) {
        // Modal: setVisible(true) blocks the caller until the dialog is disposed.
        super(owner, "Media Assignment", true);
        this.mediaClient = mediaClient;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        textPane.setEditable(false);
        final JScrollPane textScroll = new JScrollPane(textPane);
        textScroll.setPreferredSize(new Dimension(520, 60));
        final JPanel mediaPanels = new JPanel();
        mediaPanels.setLayout(new BoxLayout(mediaPanels, BoxLayout.Y_AXIS));
        mediaPanels.add(audioPanel);
        mediaPanels.add(imagePanel);
        mediaPanels.add(videoPanel);
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        final JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        final JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(textScroll, BorderLayout.NORTH);
        content.add(mediaPanels, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /**
     * True in the question UI; false limits each kind to a single item.
     */
    public void setFromQuesUIFlag(final boolean fromQuesUI) {
        // Only the library's selection mode changes; items already assigned are not trimmed to
        // one.
        audioPanel.setSingle(!fromQuesUI);
        imagePanel.setSingle(!fromQuesUI);
        videoPanel.setSingle(!fromQuesUI);
    }

    public void addOkListener(final ActionListener listener) {
        okButton.addActionListener(listener);
    }

    public void fillText(final String textHtml) {
        textPane.setText(textHtml);
    }

    /**
     * Each non-null item becomes a one-item assigned list and each null leaves that kind empty.
     * All three libraries are reloaded, and the status is cleared first so only errors from these
     * loads show.
     */
    public void fillTextMediaData(final String text, @Nullable final MediaData audio,
                                  @Nullable final MediaData image, @Nullable final MediaData video) {
        statusLabel.setText(" ");
        audioPanel.fill(audio == null ? null : List.of(audio));
        imagePanel.fill(image == null ? null : List.of(image));
        videoPanel.fill(video == null ? null : List.of(video));
    }

    /**
     * The plain text is the one fillText already shows.
     */
    public void fillAudioData(final String textPlain, @Nullable final List<MediaData> audioList) {
        // Only this fill clears the status. Calling it before fillImageData and fillVideoData
        // keeps their load errors visible.
        statusLabel.setText(" ");
        audioPanel.fill(audioList);
    }

    public void fillImageData(@Nullable final List<MediaData> imageList) {
        imagePanel.fill(imageList);
    }

    public void fillVideoData(@Nullable final List<MediaData> videoList) {
        videoPanel.fill(videoList);
    }

    @Nullable
    public MediaData getAudioData() {
        // The first assigned audio item, or null when none is assigned; in single mode it is the
        // only one.
        return audioPanel.first();
    }

    @Nullable
    public MediaData getImageData() {
        return imagePanel.first();
    }

    @Nullable
    public MediaData getVideoData() {
        return videoPanel.first();
    }

    public MediaDataListWrapper getAudioDataList() {
        // assigned() builds a new list, so later edits in the panel do not change the wrapper's
        // contents.
        return new MediaDataListWrapper(audioPanel.assigned());
    }

    public MediaDataListWrapper getImageDataList() {
        return new MediaDataListWrapper(imagePanel.assigned());
    }

    public MediaDataListWrapper getVideoDataList() {
        return new MediaDataListWrapper(videoPanel.assigned());
    }

    /**
     * One media kind: the library on the left, the assigned items on the right.
     */
    private final class MediaPanel extends JPanel {

        private final String kind;
        /**
         * Selects which library the MediaClient returns for this panel.
         */
        private final DesignerData mediaType;
        /**
         * Reloaded from the server on every fill.
         */
        private final DefaultListModel<MediaData> libraryModel = new DefaultListModel<>();
        /**
         * The user's choice; only assign, unassign and fill change it.
         */
        private final DefaultListModel<MediaData> assignedModel = new DefaultListModel<>();
        private final JList<MediaData> libraryList = new JList<>(libraryModel);
        private final JList<MediaData> assignedList = new JList<>(assignedModel);
        /**
         * In single mode, Add replaces the assigned item instead of appending.
         */
        private boolean single;

        MediaPanel(final String kind, final DesignerData mediaType) {
            super(new BorderLayout(5, 0));
            this.kind = kind;
            this.mediaType = mediaType;
            setBorder(BorderFactory.createTitledBorder(kind + ": library / assigned"));
            final JButton addButton = new JButton("Add >");
            final JButton removeButton = new JButton("< Remove");
            addButton.addActionListener(e -> assign());
            removeButton.addActionListener(e -> unassign());
            final JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 5));
            buttons.add(addButton);
            buttons.add(removeButton);
            final JPanel lists = new JPanel(new GridLayout(1, 2, 5, 0));
            lists.add(new JScrollPane(libraryList));
            lists.add(new JScrollPane(assignedList));
            add(lists, BorderLayout.CENTER);
            add(buttons, BorderLayout.EAST);
            setPreferredSize(new Dimension(520, 110));
        }

        void setSingle(final boolean single) {
            this.single = single;
            libraryList.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION
                    : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }

        /**
         * Reloads the library and shows the assigned items (none for null).
         */
        void fill(@Nullable final List<MediaData> assigned) {
            // Both models are cleared before loading, so a failed load leaves an empty library
            // rather than a stale one.
            libraryModel.clear();
            assignedModel.clear();
            try {
                libraryModel.addAll(mediaClient.getMediaDataList(instrumentId, mediaType));
            } catch (ClientProxyException ex) {
                // The load error goes to the dialog's shared status label. The assigned items
                // below are still shown, so the user can remove them even without a library.
                statusLabel.setText("Cannot load the " + kind.toLowerCase() + " library: " + ex.getMessage());
            }
            if (assigned != null) {
                // Items are added as given, without the duplicate check that assign() applies.
                assigned.forEach(assignedModel::addElement);
            }
        }

        private void assign() {
            for (MediaData media : libraryList.getSelectedValuesList()) {
                if (single) {
                    // Clearing before each item means only the last selected item remains; in
                    // single mode the library allows one selection anyway.
                    assignedModel.clear();
                }
                // contains compares with equals, so adding an item already assigned does nothing.
                // For example, assigned [A] plus selected [A, B] gives [A, B].
                if (!assignedModel.contains(media)) {
                    assignedModel.addElement(media);
                }
            }
        }

        private void unassign() {
            // Each selected value is removed by its first equal occurrence.
            assignedList.getSelectedValuesList().forEach(assignedModel::removeElement);
        }

        @Nullable
        MediaData first() {
            return assignedModel.isEmpty() ? null : assignedModel.get(0);
        }

        List<MediaData> assigned() {
            // A new list in model order, empty when nothing is assigned.
            return Collections.list(assignedModel.elements());
        }
    }
}
