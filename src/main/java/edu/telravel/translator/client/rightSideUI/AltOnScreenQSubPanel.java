/*
 * Swing panel that shows one language's version of a question: the main text, a prompt, three
 * slider prompts and a roster column header. The constructor builds the layout and uses the mode
 * to pick one of three east-side button cards. setQType chooses which prompt and slider cards are
 * visible and whether the header row takes space. fillData, copyText and removeAllDataInUI write
 * into the panes, and getAllTextInUI reads them back into a new TextEntry. setReadOnly and
 * setLanguageString change editability, the border title and the text direction.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.customComponent.ReadOnlyPopupListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

// Subpanel showing a question's text for one language, in source, working or reference mode.
public class AltOnScreenQSubPanel extends SubPanel {

    /**
     * The "English" caption lasts only until setLanguageString replaces it; the border is
     * installed on the panel in guiInit.
     */
    private final TitledBorder title = BorderFactory.createTitledBorder("English");

    /**
     * This header row is never removed: setQType hides it by shrinking its preferred size to 0x0,
     * or gives it 200x30 for roster questions.
     */
    private final JPanel rColumnHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JTextField rosterHeaderField = new JTextField();
    
    private final JScrollPane quexSP = new JScrollPane();
    /**
     * Card names "w prompt" and "no prompt" are registered in guiInit, and setQType must use
     * exactly the same strings.
     */
    private final JPanel promptCards = new JPanel(new CardLayout()); // prompt
    /**
     * Holds the "w slider" and "no slider" cards, which guiInit registers and setQType switches
     * between.
     */
    private final JPanel sliderCards = new JPanel(new CardLayout()); // minMidMaxSlider
    private final JPanel promptPanel = new JPanel(new BorderLayout());
    private final JPanel noPromptPanel = new JPanel();
    private final DesignerJTextPane textPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane promptPane = DesignerJTextPane.multiLineInstance();
    
    private final JPanel sQuexPanel = new JPanel(new BorderLayout());
    private final JPanel sliderPanel = new JPanel(new BorderLayout());
    private final DesignerJTextPane minSliderPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane midSliderPane = DesignerJTextPane.multiLineInstance();
    private final DesignerJTextPane maxSliderPane = DesignerJTextPane.multiLineInstance();
    private final JPanel noSliderPanel = new JPanel();
    
    /**
     * Kept as a field because CardLayout.show must be called on the same layout instance that
     * eastPanel uses.
     */
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel eastPanel = new JPanel(cardLayout);
    
    private final JPanel primLanPanel = new JPanel(new VerticalFlowLayout());
    /**
     * The buttons are package-visible and get no listeners in this class.
     */
    @SuppressWarnings("unused")
    final JButton primCommentButton = new JButton("Comment");

    private final JPanel extraLanPanel = new JPanel(new VerticalFlowLayout());
    @SuppressWarnings("unused")
    final JButton extraCommentButton = new JButton("Comment"),
                  closeButton = new JButton("Close"),
                  approveButton = new JButton("Approve");
    
    // Buttons to show in the working language section
    private final JPanel workingLanPanel = new JPanel(new VerticalFlowLayout());
    final JButton workingCommentButton = new JButton("Comment");
    final JButton copyButton = new JButton("Copy");

    /**
     * If building the GUI throws, the exception is only logged, and the panel is left partly built
     * rather than failing construction.
     */
    AltOnScreenQSubPanel(final SubPanelMode subPanelMode) {
        super(subPanelMode);
        try {
            guiInit();
            initEastPanel();
            // The cards are keyed by SubPanelMode.name(), so this shows SOURCE, WORKING or
            // REFERENCE buttons to match the mode.
            cardLayout.show(eastPanel, subPanelMode.name());
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }
    
    /**
     * Shows or hides cards and sets preferred sizes so that hidden parts take no space. For
     * example, SLIDER makes the slider area 75 px tall and the prompt 21 px, text-like types get
     * the prompt only, and any other type collapses both to 0x0.
     */
    void setQType(final QuestionType qType, final boolean isRosterQuexFlag) {
        switch (qType) {
            case SLIDER:
                CardUtil.show(sliderCards, "w slider");
                CardUtil.show(promptCards, "w prompt");
                sliderCards.setPreferredSize(new Dimension(4, 75));
                promptCards.setPreferredSize(new Dimension(4, 21));
                break;
            case SELECT_ONE:
            case SELECT_ALL:
            case TEXT:
            case NUMERIC:
            case DATE:
            case TIME:
                CardUtil.show(sliderCards, "no slider");
                CardUtil.show(promptCards, "w prompt");
                sliderCards.setPreferredSize(new Dimension(0, 0));
                promptCards.setPreferredSize(new Dimension(4, 21));
                break;
            default:
                CardUtil.show(sliderCards, "no slider");
                CardUtil.show(promptCards, "no prompt");
                sliderCards.setPreferredSize(new Dimension(0, 0));
                promptCards.setPreferredSize(new Dimension(0, 0));
                break;
        }
        // The roster flag only resizes the header row; the header text itself is still filled by
        // fillData and the other writers.
        if (!isRosterQuexFlag) {
            rColumnHeaderPanel.setPreferredSize(new Dimension(0, 0));
        } else {
            rColumnHeaderPanel.setPreferredSize(new Dimension(200, 30));
        }
    }
    
    /**
     * The question, its Text and a language id of at least 1 are required, otherwise an
     * IllegalArgumentException is thrown. The entry for that id is fetched from the Text before
     * any pane is written.
     */
    public void fillData(final QuestionData questionData, final int languageId) {
        if ((questionData == null) || (questionData.getText() == null) || (languageId < 1)) {
            throw new IllegalArgumentException("Question Text or language not specified");
        }
        Text text = questionData.getText();
        TextEntry textEntry = text.getTextEntry(languageId);
        // Each HTML value goes through StringUtil.patchHtmlString before display.
        textPane.setText(StringUtil.patchHtmlString(textEntry.getTextHtml()));
        promptPane.setText(StringUtil.patchHtmlString(textEntry.getPromptHtml()));
        minSliderPane.setText(StringUtil.patchHtmlString(textEntry.getSliderMinPromptHtml()));
        midSliderPane.setText(StringUtil.patchHtmlString(textEntry.getSliderMidPromptHtml()));
        maxSliderPane.setText(StringUtil.patchHtmlString(textEntry.getSliderMaxPromptHtml()));
        // NVL.nvl is applied to the roster header before it is put in the field.
        rosterHeaderField.setText(NVL.nvl(textEntry.getRosterColumnHeader()));
    }
    
    /**
     * Copies another entry into the panes. Unlike fillData, values are set as stored, without
     * patchHtmlString or NVL.
     */
    void copyText(final TextEntry textEntry) {
        textPane.setText(textEntry.getTextHtml());
        promptPane.setText(textEntry.getPromptHtml());
        maxSliderPane.setText(textEntry.getSliderMaxPromptHtml());
        midSliderPane.setText(textEntry.getSliderMidPromptHtml());
        minSliderPane.setText(textEntry.getSliderMinPromptHtml());
        rosterHeaderField.setText(textEntry.getRosterColumnHeader());
    }
    
    void removeAllDataInUI() {
        // Every pane gets the same minimal HTML document, a single paragraph holding one space, so
        // it keeps an HTML structure after clearing.
        textPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        promptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        maxSliderPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        midSliderPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        minSliderPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        rosterHeaderField.setText("");
    }
    
    /**
     * All six text components share one editable state.
     */
    void setReadOnly(final boolean isReadOnly) {
        // The editable state is the inverse of the flag. A later call with false also unlocks the
        // roster header, which guiInit made read-only.
        textPane.setEditable(!isReadOnly);
        promptPane.setEditable(!isReadOnly);
        minSliderPane.setEditable(!isReadOnly);
        midSliderPane.setEditable(!isReadOnly);
        maxSliderPane.setEditable(!isReadOnly);
        rosterHeaderField.setEditable(!isReadOnly);
    }
    
    void setLanguageString(final String langString) {
        // The title combines the language name with the panel mode; revalidate then lays the panel
        // out again so the new caption shows.
        title.setTitle(langString + " (" + subPanelMode + " Language)");
        revalidate();
        // Only a name beginning with "Arabic" switches to right-to-left; every other language gets
        // left-to-right. The roster header field keeps its orientation in both cases.
        if (langString.startsWith("Arabic")) {
            // The main pane's orientation stands in for all five panes, so the five are set only
            // when it differs from the target.
            if (textPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                textPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                promptPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                maxSliderPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                midSliderPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                minSliderPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        } else {
            if (textPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT) {
                textPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                promptPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                maxSliderPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                midSliderPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                minSliderPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
        }
    }
    
    /**
     * Builds a new entry from the current UI contents instead of changing the entry that was
     * loaded.
     */
    TextEntry getAllTextInUI() {
        TextEntry textEntry = new TextEntry();
        textEntry.setTextHtml(textPane.getText());
        textEntry.setPromptHtml(promptPane.getText());
        textEntry.setSliderMaxPromptHtml(maxSliderPane.getText());
        textEntry.setSliderMidPromptHtml(midSliderPane.getText());
        textEntry.setSliderMinPromptHtml(minSliderPane.getText());
        // Only the roster header is trimmed; the HTML pane contents are stored exactly as getText
        // returns them.
        textEntry.setRosterColumnHeader(rosterHeaderField.getText().trim());
        return textEntry;
    }
    
    boolean isEmptyText() {
        // Empty means both the question text and prompt show no text. The slider
        // panes and the roster header are not considered.
        return textPane.getPlainText().isEmpty() && promptPane.getPlainText().isEmpty();
    }
    
    private void guiInit() {
        
        // add border with the title
        this.setBorder(title);
        // use BorderLayout for the template and declare the place of each part
        this.setLayout(new BorderLayout());
        
        // gbc used to set the layout of the slider text panels
        GridBagConstraints gbc = new GridBagConstraints();
        // With gridx fixed at 0 and gridy left relative, each component added with this gbc goes
        // below the previous one in a single column. GridBagLayout copies the constraints on add,
        // so the one object can be reused.
        gbc.gridx =0;
        
        // *** putting together center panel ***
        quexSP.getViewport().add(textPane, null);
        // Only the source and reference panes are always read-only and get the Copy menu.
        if (subPanelMode != SubPanelMode.WORKING) {
            textPane.addMouseListener(new ReadOnlyPopupListener(textPane));
        }
        
        // give the prompt text pane a small size
        promptPane.setPreferredSize(new Dimension(200, 21));
        
        // center panel with the roster column header, question text and prompt
        JPanel cPriQuexPanel = new JPanel(new BorderLayout());
        // Header label and field get fixed preferred sizes so the FlowLayout row matches the
        // 200x30 height that setQType gives it.
        JLabel priRosterColumnHeaderLabel = new JLabel("Column Header:");
        priRosterColumnHeaderLabel.setPreferredSize(new Dimension(90, 23));
        rosterHeaderField.setPreferredSize(new Dimension(200, 23));
        // The header starts read-only and becomes editable only through setReadOnly(false).
        rosterHeaderField.setEditable(false);
        rColumnHeaderPanel.add(priRosterColumnHeaderLabel);
        rColumnHeaderPanel.add(rosterHeaderField);
        cPriQuexPanel.add(rColumnHeaderPanel, "North");
        cPriQuexPanel.add(quexSP, "Center");
        cPriQuexPanel.add(promptCards, "South");
        
        // promptCards was placed in the south of the centre panel before its cards were added;
        // CardLayout shows the first added card, "w prompt", until setQType picks one.
        promptCards.add(promptPanel, "w prompt");
        JLabel promptLabel = new JLabel("Prompt:");
        promptLabel.setPreferredSize(new Dimension(70, 20));
        promptPanel.add(promptLabel, "West");
        promptPanel.add(promptPane, "Center");
        promptCards.add(noPromptPanel, "no prompt");
        
        add(cPriQuexPanel, "Center");
        
        // *** putting together south panel ***
        // create slider text field panel
        JPanel labelPanel = new JPanel(new GridBagLayout());
        // The three labels stack in column 0 in Min, Mid, Max order, matching the order of the
        // slider panes in sliderFieldsPanel.
        JLabel sMinLabel = new JLabel("Slider Min:");
        JLabel sMidLabel = new JLabel("Slider Mid:"); 
        JLabel sMaxLabel = new JLabel("Slider Max:");
        sMinLabel.setPreferredSize(new Dimension(70, 20));
        sMidLabel.setPreferredSize(new Dimension(70, 20));
        sMaxLabel.setPreferredSize(new Dimension(70, 20));
        labelPanel.add(sMinLabel, gbc);
        labelPanel.add(sMidLabel, gbc);
        labelPanel.add(sMaxLabel, gbc);
        sliderPanel.add(labelPanel, "West");
        
        // create panels for each slider label + text pane
        JPanel sliderFieldsPanel = new JPanel(new GridBagLayout());
        JPanel minSPromptPanel = new JPanel(new GridBagLayout());
        JLabel minSliderLabel = new JLabel("Minimum");
        minSPromptPanel.add(minSliderLabel, gbc);
        minSPromptPanel.add(minSliderPane, gbc);
        JPanel midSPromptPanel = new JPanel(new GridBagLayout());
        JLabel midSliderLabel = new JLabel("Middle");
        midSPromptPanel.add(midSliderLabel, gbc);
        midSPromptPanel.add(midSliderPane, gbc);
        JPanel maxSPromptPanel = new JPanel(new GridBagLayout());
        JLabel maxSliderLabel = new JLabel("Maximum");
        maxSPromptPanel.add(maxSliderLabel, gbc);
        maxSPromptPanel.add(maxSliderPane, gbc);
        
        // add the three slider text panes to the fields panel
        sliderFieldsPanel.add(minSliderPane, gbc);
        sliderFieldsPanel.add(midSliderPane, gbc);
        sliderFieldsPanel.add(maxSliderPane, gbc);
        sliderPanel.add(sliderFieldsPanel, "Center");

        // add the slider panel to the card layout (hidden if not relevant to 
        // current question type)
        sliderCards.add(sliderPanel, "w slider");
        // "no slider" is an empty panel; setQType also sets sliderCards to 0x0 so the hidden card
        // takes no height.
        sliderCards.add(noSliderPanel, "no slider");

        // add the slider cards to the south panel
        sQuexPanel.add(sliderCards, "South");
        // The slider area takes the south of the panel, under the centre text, while initEastPanel
        // later fills the east side.
        add(sQuexPanel, "South");
        
    }
    
    // builds the east panel with one button card per subpanel mode
    private void initEastPanel() {
        // add comment button to source panel
        primLanPanel.add(primCommentButton);
        // Each button set is registered under its SubPanelMode name so the constructor's
        // cardLayout.show call can find it.
        eastPanel.add(primLanPanel, SubPanelMode.SOURCE.name());

        // *** add comment + copy button to the working view panel ***
        workingLanPanel.add(workingCommentButton);
        // Only the WORKING card offers Copy next to Comment.
        workingLanPanel.add(copyButton);
        eastPanel.add(workingLanPanel, SubPanelMode.WORKING.name());

        // *** add the comment/close/approve buttons to extra language view panel ***
        extraLanPanel.add(extraCommentButton);
        extraLanPanel.add(closeButton);
        extraLanPanel.add(approveButton);
        // The REFERENCE card holds Comment, Close and Approve.
        eastPanel.add(extraLanPanel, SubPanelMode.REFERENCE.name());

        // now add east panel to the main panel
        add(eastPanel, BorderLayout.EAST);
    }
    
}
