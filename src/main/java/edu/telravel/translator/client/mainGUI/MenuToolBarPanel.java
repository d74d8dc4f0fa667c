/*
 * Builds the translator's top panel: a header, the menu bar, and a toolbar row with history
 * navigation, restore, search by name, record navigation, a language link and a Test Survey
 * button. The panel only holds widgets. One outside ActionListener, passed to setupListeners,
 * receives every command and tells sources apart by the action command strings set here and there.
 * Callers drive state through setters for navigation and history enablement, the language list and
 * link text, and Test Survey. They read the search type and text back through getters.
 */
package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.BackForwardButton;
import edu.telravel.designer.client.customComponent.ColumnFirstGridLayout;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.ToolBarButton;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class MenuToolBarPanel extends JPanel {
    private final TranslatorHeaderPanel header = new TranslatorHeaderPanel();
    /**
     * Languages per column in both language menus before extra columns are added.
     */
    private static final int MAX_LANG_PER_COLUMN = 20;
    // main menu
    private final JMenuBar jMenuBar = new JMenuBar();
    // menu - edit
    private final JMenu jMenuEdit = new JMenu("Edit");
    private final JMenuItem restoreMI = new JMenuItem("Restore Original Data");
    // menu - search
    final JMenu
        jMenuSearch = new JMenu("Search");
    /**
     * Package-private, unlike most fields, so other classes in this package can reach these items
     * directly.
     */
    final JMenuItem findMI = new JMenuItem("Find ...");
    final JMenuItem findInstrumentNodeMenu = new JMenuItem("Find Instrument By ID");
    // menu - tools
    private final JMenu jMenuTools = new JMenu("Tools");
    private final JMenu reportMenu = new JMenu("Translation Report");
    /**
     * None of the report items get an action command, so Swing reports each item's label text as
     * its command to the setupListeners listener.
     */
    private final JMenuItem altContentMI = new JMenuItem("Content Questionnaire");
    private final JMenuItem altQuexMI = new JMenuItem("Question");
    private final JMenuItem altPickMI = new JMenuItem("Pick");
    private final JMenuItem altHelpMI = new JMenuItem("Help");
    private final JMenuItem altSymbolMI = new JMenuItem("Literal String");
    private final JMenuItem altRosterMI = new JMenuItem("Roster");
    private final JMenuItem altUpdateQTextMI = new JMenuItem("Update Qtext");
    private final JMenuItem altUpdatePickMI = new JMenuItem("Update Pick");
    private final JMenuItem altCommentMI = new JMenuItem("Comments");
    private final JMenuItem altCommentAsciiTextMI = new JMenuItem("Comments ASCII Text");
    private final JMenuItem altDiagnosticsMI = new JMenuItem("Translation Diagnostics");
    private final JMenu altLanguageMI = new JMenu("Alt Languages");
    // menu - help
    private final JMenu jMenuHelp = new JMenu("Help");
    private final JMenuItem
        helpGuideMI = new JMenuItem("Help Homepage"),
        functionListMI = new JMenuItem("Function List"),
        helpAboutMI = new JMenuItem("About Translator");
    // toolbar
    private final JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPopupMenu altLangPopup = new JPopupMenu();
    private final JToolBar jToolBar = new JToolBar();
    /**
     * Each history direction pairs a labelled button with a narrow arrow button. The arrow buttons
     * get "Back History" and "Forward History" commands in setupListeners.
     */
    private final BackForwardButton
        backButton = new BackForwardButton("Back", "leftArrow.gif", "leftArrow.gif", "bLeftArrow.gif", 50, 26),
        backHistoryButton = new BackForwardButton("", "arrow.gif", "arrow.gif", "arrow.gif", 15, 26),
        forwardButton = new BackForwardButton("Forward", "rightArrow.gif", "rightArrow.gif", "bRightArrow.gif", 28, 26),
        forwardHistoryButton = new BackForwardButton("", "arrow.gif", "arrow.gif", "arrow.gif", 15, 26);
    private final JButton
        restoreButton = new ToolBarButton("Restore Original Data", "restore2.gif"),
        findAltLangButton = new ToolBarButton("Find ...", "find.gif");
    private final JLabel searchLabel = new JLabel("Search: ");
    private final JComboBox<DesignerData> searchTypeCombo = new JComboBox<>();
    private final JTextField searchField = new JTextField();
    private final JButton searchNameButton = new ToolBarButton("Search Data By Name", "goButton.gif");
    /**
     * Filled in guiInit with First, Previous, Next and Last at indexes 0 to 3.
     * setNavigateButtonCondition relies on this order.
     */
    private final ToolBarButton[] navigateButton = new ToolBarButton[4];
    private final HyperLinkButton altLangButton = new HyperLinkButton();
    final JButton testSurveyButton = new JButton("Test Survey");
    
    public MenuToolBarPanel() {
        // Build failures are logged rather than thrown, so the constructor still returns a panel,
        // possibly only partly built.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }
    
    private void guiInit() {
        // tool bar
        jToolBar.setBorder(null);
        jToolBar.setFloatable(false);
        
        // construct the menu
        // first level
        jMenuBar.add(jMenuEdit);
        restoreMI.setIcon(ImageIconStore.getImageIcon("restore2.gif"));
        jMenuEdit.add(restoreMI);
        
        jMenuBar.add(jMenuSearch);
        findMI.setIcon(ImageIconStore.getImageIcon("find.gif"));
        jMenuSearch.add(findMI);
        findInstrumentNodeMenu.setIcon(ImageIconStore.getImageIcon("findById.gif"));
        jMenuSearch.add(findInstrumentNodeMenu);
        
        jMenuBar.add(jMenuTools);
        jMenuTools.add(reportMenu);
        reportMenu.add(altContentMI);
        reportMenu.add(altQuexMI);
        reportMenu.add(altPickMI);
        reportMenu.add(altHelpMI);
        reportMenu.add(altSymbolMI);
        reportMenu.add(altRosterMI);
        reportMenu.add(altUpdateQTextMI);
        reportMenu.add(altUpdatePickMI);
        reportMenu.add(altCommentMI);
        reportMenu.add(altCommentAsciiTextMI);
        jMenuTools.add(altDiagnosticsMI);
        jMenuBar.add(altLanguageMI);
        
        jMenuBar.add(jMenuHelp);
        jMenuHelp.add(helpGuideMI);
        jMenuHelp.add(functionListMI);
        jMenuHelp.addSeparator();
        jMenuHelp.add(helpAboutMI);
        helpGuideMI.setActionCommand("Help Homepage");
        functionListMI.setActionCommand("Function List");
        helpAboutMI.setActionCommand("About Translator");
        
        // construct the tool bar
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        GUI.setAllSizes(searchTypeCombo, new Dimension(90, 21));
        // The five search types offered. getSearchType casts back whichever one is selected.
        searchTypeCombo.addItem(DesignerData.QUESTION);
        searchTypeCombo.addItem(DesignerData.LITERAL_STRING);
        searchTypeCombo.addItem(DesignerData.ROSTER);
        searchTypeCombo.addItem(DesignerData.PICK);
        searchTypeCombo.addItem(DesignerData.HELP);
        
        GUI.setAllSizes(searchField, new Dimension(180, 21));
        // The document is replaced while the field is still empty, so no typed text is lost by the
        // swap.
        searchField.setDocument(new UpperCaseDocument(100));
        
        jToolBar.add(backButton);
        jToolBar.add(backHistoryButton);
        jToolBar.add(forwardButton);
        jToolBar.add(forwardHistoryButton);
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        restoreButton.setActionCommand("Restore Original Data");
        jToolBar.add(restoreButton);
        
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        backButton.setActionCommand("Back");
        jToolBar.add(searchLabel);
        jToolBar.add(searchTypeCombo);
        jToolBar.add(searchField);
        jToolBar.add(searchNameButton);
        jToolBar.add(findAltLangButton);
        
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        final String[] navigateString = {"First", "Previous", "Next", "Last"};
        final String[] navigateImageFile = {"first2.gif", "previous2.gif", "next2.gif", "last2.gif"};
        // Each command is "Navigate " plus the index, e.g. "Navigate 2" for Next. All four start
        // disabled until setNavigateButtonCondition runs.
        for (int i = 0; i < 4; i++) {
            navigateButton[i] = new ToolBarButton(navigateString[i], navigateImageFile[i]);
            navigateButton[i].setActionCommand("Navigate " + i);
            navigateButton[i].setEnabled(false);
            jToolBar.add(navigateButton[i]);
        }
        
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        // add the alt language button
        jToolBar.add(altLangButton);
        altLangButton.setForeground(Color.blue);
        altLangButton.setStaticDisplay(false);
        // The popup opens just under the link, one pixel right of its left edge and one pixel
        // below its bottom, in the parent's coordinates, which are the ones getX and getY give.
        altLangButton.addActionListener(ae -> altLangPopup.show(altLangButton.getParent(), altLangButton.getX() + 1, altLangButton.getY() + altLangButton.getHeight() + 1));
        
        toolbarPanel.add(jToolBar);
        
        jToolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
        // add the Test survey button, disabled until enableTestSurveyButton is called
        testSurveyButton.setEnabled(false);
        // Test Survey sits beside the toolbar in the flow panel, not inside the toolbar.
        toolbarPanel.add(testSurveyButton);
        
        // add header and menu/toolbar to panel
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        // With no constraint, the menu bar goes to BorderLayout's center, between the header and
        // the toolbar row.
        add(jMenuBar);
        add(toolbarPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Example: index 0 with last index 5 disables First and Previous and enables Next and Last.
     * Index 5 of 5 does the reverse. When lastNodeIndex is 0 and the index is 0, all four are
     * disabled.
     */
    public void setNavigateButtonCondition(final int currentTreeNodeIndex, final int lastNodeIndex) {
        // enable/disable buttons based on the last/first node for the instrument
        boolean notFirst = currentTreeNodeIndex > 0;
        navigateButton[0].setEnabled(notFirst);
        navigateButton[1].setEnabled(notFirst);
        boolean notLast = currentTreeNodeIndex < lastNodeIndex;
        navigateButton[2].setEnabled(notLast);
        navigateButton[3].setEnabled(notLast);
    }
    
    public void setHistoryNavBackEnabled(final boolean isEnabled) {
        backButton.setEnabled(isEnabled);
        backHistoryButton.setEnabled(isEnabled);
    }
    
    public void setHistoryNavForwardEnabled(final boolean isEnabled) {
        forwardButton.setEnabled(isEnabled);
        forwardHistoryButton.setEnabled(isEnabled);
    }
    
    public DesignerData getSearchType() {
        return (DesignerData) searchTypeCombo.getSelectedItem();
    }
    
    public String getSearchText() {
        // Trimmed, so a blank field yields an empty string.
        return searchField.getText().trim();
    }
    
    public String getAltLangText() {
        return altLangButton.getText();
    }
    
    public void setAltLangText(final String text) {
        altLangButton.setText(text);
    }
    
    /**
     * Rebuilds both language lists, the Alt Languages menu and the link's popup, from
     * languageList. Old items are removed first, so repeated calls replace rather than append. A
     * language's two items share one listener that makes it mainFrame's working language. Only
     * instrumentId is checked. A null languageList throws NullPointerException after both menus
     * are already cleared.
     */
    public void setActiveLanguageMenuItems(final TranslatorMainFrame mainFrame, final List<NameValuePair> languageList, final int instrumentId) {
        if (instrumentId < 1) {
            throw new IllegalArgumentException("Illegal instrument ID or language list");
        }
        altLanguageMI.removeAll();
        altLangPopup.removeAll();
        languageList.forEach(language -> {
            final ActionListener listener = ae -> mainFrame.setWorkingLanguage(language);
            final JMenuItem menuItem = new JMenuItem(language.getName());
            menuItem.addActionListener(listener);
            altLanguageMI.add(menuItem);
            final JMenuItem popupMenuItem = new JMenuItem(language.getName());
            popupMenuItem.addActionListener(listener);
            altLangPopup.add(popupMenuItem);
        });
        setLayoutForLanguageMenu(altLanguageMI.getPopupMenu());
        setLayoutForLanguageMenu(altLangPopup);
    }
    
    private void setLayoutForLanguageMenu(final JPopupMenu menu) {
        // Counts every child of the menu, so any non-language component would count too.
        final int enabledLanguageCount = menu.getComponentCount();
        // set the layout of the popup if larger than max lang per column
        if (enabledLanguageCount > MAX_LANG_PER_COLUMN) {
            // Columns are count / 20 + 1, e.g. 45 items give 3 columns of up to 20 rows, and
            // exactly 40 items also give 3.
            menu.setLayout(new ColumnFirstGridLayout(MAX_LANG_PER_COLUMN, enabledLanguageCount / MAX_LANG_PER_COLUMN + 1));
        } else {
            // Zero rows with one column means a single column that grows a row per item.
            menu.setLayout(new GridLayout(0, 1));
        }
    }
    
    /**
     * Registers the one listener on every actionable widget. Some commands are set here rather
     * than in guiInit: the two history arrows, the find button's "Find in", and "Search Data By
     * Name" on both the search field and the search button, so pressing Enter in the field and
     * clicking the button reach the listener the same way. Each call adds the listener again, so
     * it belongs after construction and once.
     */
    public void setupListeners(final ActionListener listener) {
        altContentMI.addActionListener(listener);
        altQuexMI.addActionListener(listener);
        altPickMI.addActionListener(listener);
        altHelpMI.addActionListener(listener);
        altSymbolMI.addActionListener(listener);
        altRosterMI.addActionListener(listener);
        altUpdateQTextMI.addActionListener(listener);
        altUpdatePickMI.addActionListener(listener);
        altCommentMI.addActionListener(listener);
        altCommentAsciiTextMI.addActionListener(listener);
        // The header's help and logout buttons feed this same listener.
        header.helpButton.addActionListener(listener);
        header.logoutButton.addActionListener(listener);
        restoreMI.addActionListener(listener);
        findMI.addActionListener(listener);
        findInstrumentNodeMenu.addActionListener(listener);
        altDiagnosticsMI.addActionListener(listener);
        helpAboutMI.addActionListener(listener);
        functionListMI.addActionListener(listener);
        helpGuideMI.addActionListener(listener);
        backButton.addActionListener(listener);
        backHistoryButton.setActionCommand("Back History");
        backHistoryButton.addActionListener(listener);
        forwardHistoryButton.setActionCommand("Forward History");
        forwardHistoryButton.addActionListener(listener);
        forwardButton.addActionListener(listener);
        findAltLangButton.setActionCommand("Find in");
        findAltLangButton.addActionListener(listener);
        restoreButton.addActionListener(listener);
        // A JTextField fires its action when Enter is pressed in it.
        searchField.addActionListener(listener);
        searchField.setActionCommand("Search Data By Name");
        searchNameButton.addActionListener(listener);
        searchNameButton.setActionCommand("Search Data By Name");
        for (final ToolBarButton navButton : navigateButton) {
            navButton.addActionListener(listener);
        }
        testSurveyButton.addActionListener(listener);
    }
    
    /**
     * Enabling is one-way; nothing here disables the button again.
     */
    public void enableTestSurveyButton() {
        testSurveyButton.setEnabled(true);
    }
}
