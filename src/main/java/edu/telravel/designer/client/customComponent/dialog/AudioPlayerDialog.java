/*
 * A single shared, non-modal dialog that lists audio clips and plays the selected one. The fill
 * methods load a clip list and an instrument id. Play fetches the selected clip's bytes from
 * MediaClient, opens them as a Clip and starts it. Stop, Close, the window's close button and each
 * new fill or play first stop and close any clip that is playing, so no more than one plays at a
 * time.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * One shared player for the audio clips of a pick item or of a question's language. Play fetches
 * the clip's bytes from the server; a missing sound device or an unplayable file is reported in
 * the dialog.
 */
public final class AudioPlayerDialog extends JDialog {

    /**
     * Created by the first getAudioDialog call and reused after that, so every caller shares one
     * clip list and one playing clip.
     */
    @Nullable
    private static AudioPlayerDialog instance;

    private final MediaClient mediaClient = new MediaClient();
    private final JTextArea textArea = new JTextArea(3, 40);
    private final DefaultListModel<MediaData> clipModel = new DefaultListModel<>();
    private final JList<MediaData> clipList = new JList<>(clipModel);
    private final JLabel statusLabel = new JLabel(" ");
    /**
     * Set by fill and read by play to fetch the selected clip's bytes.
     */
    private int instrumentId;
    /**
     * The open clip while a sound is loaded. stop closes it and sets this back to null.
     */
    @Nullable
    private Clip clip;

    private AudioPlayerDialog() {
        super((Frame) null, "Audio", false);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        clipList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JScrollPane clipScroll = new JScrollPane(clipList);
        clipScroll.setPreferredSize(new Dimension(300, 80));
        final JButton playButton = new JButton("Play");
        final JButton stopButton = new JButton("Stop");
        final JButton closeButton = new JButton("Close");
        playButton.addActionListener(e -> play());
        stopButton.addActionListener(e -> stop());
        closeButton.addActionListener(e -> close());
        // The dialog is hidden, not disposed, so the shared instance can be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Stops playback when the window is closed from its frame, so a hidden dialog does
                // not keep sounding.
                stop();
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(playButton);
        buttons.add(stopButton);
        buttons.add(closeButton);
        final JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        final JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(textArea), BorderLayout.NORTH);
        content.add(clipScroll, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /**
     * The shared dialog. The clips' contents come from a MediaClient, so the given client is unused.
     */
    public static AudioPlayerDialog getAudioDialog(final IndividualDataClient individualDataClient) {
        if (instance == null) {
            instance = new AudioPlayerDialog();
        }
        return instance;
    }

    public void fillPickRecordAudioData(final int instrumentId, final MediaData audio) {
        // A single clip with no text shown.
        fill(instrumentId, "", List.of(audio));
    }

    /**
     * The clips the question has for that language.
     */
    public void fillQuexAudioData(final int instrumentId, final String textPlain, final QuestionMediaLink link,
                                  final int languageId) {
        // The map is keyed by language id. A language with no entry gives an empty list.
        final MediaDataListWrapper wrapper = link.getAudioDataMap().get(languageId);
        fill(instrumentId, textPlain, wrapper == null ? List.of() : wrapper.getMediaDataList());
        // This runs after fill because fill resets the status line.
        if (clipModel.isEmpty()) {
            statusLabel.setText("There is no audio for this language.");
        }
    }

    private void fill(final int instrumentId, final String text, final List<MediaData> clips) {
        // Stops any playing clip before the list changes under it.
        stop();
        this.instrumentId = instrumentId;
        textArea.setText(text);
        clipModel.clear();
        clips.forEach(clipModel::addElement);
        // Selects the first clip so Play works at once. With no clips nothing is selected, and
        // Play then asks for a selection.
        clipList.setSelectedIndex(0);
        // A single space instead of empty text keeps the label's height.
        statusLabel.setText(" ");
    }

    private void play() {
        // Releases the previous clip's line before a new one is opened.
        stop();
        final MediaData audio = clipList.getSelectedValue();
        if (audio == null) {
            statusLabel.setText("Select a clip to play.");
            return;
        }
        try {
            // The bytes are fetched again on each Play, since nothing is cached here.
            final byte[] bytes = mediaClient.getMediaContent(instrumentId, audio.getMediaId());
            // AudioSystem works out the format from the bytes. A ByteArrayInputStream supports the
            // mark and reset that detection needs.
            final AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes));
            clip = AudioSystem.getClip();
            clip.open(stream);
            // start returns at once and the clip plays in the background until stop or its end.
            clip.start();
            statusLabel.setText("Playing " + audio + ".");
        } catch (ClientProxyException ex) {
            statusLabel.setText("Cannot load " + audio + ": " + ex.getMessage());
        } catch (UnsupportedAudioFileException | IOException ex) {
            statusLabel.setText("Cannot play " + audio + ": not a supported audio file.");
        } catch (LineUnavailableException | IllegalArgumentException ex) {
            statusLabel.setText("No sound device is available to play " + audio + ".");
        }
    }

    /**
     * Can be called any number of times; with no clip it does nothing.
     */
    private void stop() {
        if (clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
    }

    private void close() {
        stop();
        // Hides the dialog but keeps the shared instance for the next getAudioDialog call.
        setVisible(false);
    }
}
