package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUtil;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.dialogs.ShowPickFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowQuestionFrame;
import edu.telravel.translator.client.mainGUI.dialogs.ShowSymbolUsageFrame;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorDiagnosticsFrame;
import edu.telravel.translator.client.mainGUI.dialogs.TranslatorReportDialog;
import edu.telravel.translator.client.rightSideUI.AltMainRightSidePanel;
import edu.telravel.translator.client.searchReplaceUI.TranslatorSearchFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import lombok.NonNull;

/**
 * @see MainFrame
 */
@ParametersAreNonnullByDefault
public class TranslatorMainFrame extends MainFrame implements ActionListener {

	private static final String ALT_TITLE_STRING = "Survey Suite Translator";

	/**
	 * Keys must match the menu action commands exactly, and commands not listed here are not
	 * treated as reports.
	 */
	private static final Map<String, ReportType> REPORT_COMMAND_MAP = Map.of(
			"Content Questionnaire", ReportType.ALT_FULL_CONTENT_QUEX,
			"Question", ReportType.ALT_QUESTION,
			"Pick", ReportType.ALT_PICK,
			"Help", ReportType.ALT_HELP,
			"Literal String", ReportType.ALT_LITERAL_STRING,
			"Roster", ReportType.ALT_ROSTER,
			"Update Qtext", ReportType.ALT_UPDATE_QTEXT,
			"Update Pick", ReportType.ALT_UPDATE_PICK,
			"Comments", ReportType.ALT_COMMENT,
			"Comments ASCII Text", ReportType.ALT_ASCII_COMMENT
	);

	private ShowPickFrame showPickFrame;
	private ShowSymbolUsageFrame showSymbolUsageFrame;
	private ShowQuestionFrame showQuestionFrame;
	/* Split pane for the left and right side */
	private final JSplitPane splitPane = new JSplitPane();
	/* Tree node on the left side. */
	private TranslatorMainTree altMainTree;
	private final MenuToolBarPanel altMenuToolBarPanel = new MenuToolBarPanel();
	/* Panel on the right side. */
	private final AltMainRightSidePanel rightPanel;
	/* Back History tree nodes. */
	private final Deque<DesignerTreeNode> backStack = new ArrayDeque<>();
	/* Forward History tree nodes. */
	private final Deque<DesignerTreeNode> forwardStack = new ArrayDeque<>();

	private final DesignerDataClient designerDataClient = new DesignerDataClient();
	private final IndividualDataClient individualDataClient = new IndividualDataClient();
	private final SuperDataClient superDataClient = new SuperDataClient();
	private final GroupDataClient groupDataClient = new GroupDataClient();
	private final SearchClient searchClient = new SearchClient();
	private final DiagnosticsClient diagnosticsClient = new DiagnosticsClient();
	private final CaseDataClient caseDataClient = new CaseDataClient();

	private volatile boolean reloadInProgress = false;

	private int currentInstrumentId;
	/**
	 * This sentinel means no language has been chosen yet, so currentLanguage is never null and is
	 * compared with equals.
	 */
	private static final NameValuePair LANGUAGE_NOT_SET = NameValuePair.EMPTY;
	@NonNull
	private NameValuePair currentLanguage = LANGUAGE_NOT_SET;
	private TranslatorSearchFrame altSearchFrameInstance;

	/**
	 * Main GUI constructor.
	 */
	protected TranslatorMainFrame() {
		// These clients are used only through the right panel, so they are not kept as fields.
		InsertDataClient insertDataClient = new InsertDataClient();
		UpdateDataClient updateDataClient = new UpdateDataClient();
		DeleteClient deleteClient = new DeleteClient();
		UpdateInfoClient updateInfoClient = new UpdateInfoClient();
		GlobalSettingsClient globalSettingsClient = new GlobalSettingsClient();
		MediaClient mediaClient = new MediaClient();
		rightPanel = new AltMainRightSidePanel(designerDataClient, individualDataClient, groupDataClient,
												mediaClient, updateInfoClient, insertDataClient, updateDataClient,
												deleteClient, globalSettingsClient, searchClient);
	}

	@Override
	protected void handleClose() throws ClientException {
		// A save failure propagates to the caller of handleClose.
		rightPanel.saveData();
	}

	/**
	 * Return the singleton instance of the Translator main user interface.
	 *
	 * @return The singleton instance.
	 */
	public static TranslatorMainFrame getInstance() {
		// This cast succeeds only if the shared MainFrame instance was created as a
		// TranslatorMainFrame.
		return (TranslatorMainFrame) MainFrame.getINSTANCE();
	}

	/**
	 * @return The instance of Translator search frame.
	 */
	public TranslatorSearchFrame getSearchFrame() {
		// One search frame is created on first use and reused afterwards.
		if (altSearchFrameInstance == null) {
			altSearchFrameInstance = new TranslatorSearchFrame(designerDataClient, searchClient, groupDataClient);
		}
		return altSearchFrameInstance;
	}

	/**
	 * Load all instruments and init the tree pane.
	 */
	private void initData() {
		try {
			List<InstrumentData> instrumentDataList = ClientConstantValues.loadAllMultiLangInstrumentData(
																											superDataClient);
			initTreePane(instrumentDataList);
			// altMainTree is assigned inside the block passed to GUI.runOnEdt, so this line relies
			// on that block having run.
			splitPane.add(altMainTree, JSplitPane.LEFT);
		} catch (Exception ex) {
			// Without the tree, the system is useless, so startup is aborted.
			throw new IllegalStateException("Failed to initialize client, aborting startup.", ex);
		}
	}

	/**
	 * Initial the tree structures.
	 *
	 * @param instrumentDataList the List of {@link InstrumentData} objects.
	 */
	private void initTreePane(final List<InstrumentData> instrumentDataList)throws Exception{
		// The tree is built and filled on the event dispatch thread because it is a Swing
		// component.
		GUI.runOnEdt(()->{
			altMainTree = new TranslatorMainTree(designerDataClient, individualDataClient, groupDataClient);
			altMainTree.refreshTree(instrumentDataList);
			altMainTree.expandFolderNode(altMainTree.getRootNode());
		});
	}

	/**
	 * Set the {@code newNode} in the tree to be the current node.
	 *
	 * @param newNode the new current tree node
	 */
	private void setCurrentTreeNode(final DesignerTreeNode newNode) {
		// This is the full user-driven navigation: save the panel, record history, and highlight.
		setCurrentTreeNode(newNode,
				TreeNavigationFlag.SAVE_DATA_IN_UI,
				TreeNavigationFlag.SAVE_NAV_HISTORY,
				TreeNavigationFlag.HIGHLIGHT_NEW_NODE
		);
	}

	/**
	 * Explicitly set the new current {@link DesignerTreeNode}.
	 *
	 * @param newNode the new currentNode
	 * @param navFlags any {@link TreeNavigationFlag}s that can help determine behavior
	 */
	void setCurrentTreeNode(@Nullable final DesignerTreeNode newNode,
								final TreeNavigationFlag... navFlags){
		setCurrentTreeNode(newNode, TreeNavigationFlag.setFrom(navFlags));
	}

	/**
	 * Explicitly set the new current {@link DesignerTreeNode}.
	 *
	 * @param newNode the new currentNode
	 * @param navFlags a {@link Set} of {@link TreeNavigationFlag}s that can help determine behavior
	 */
	private void setCurrentTreeNode(@Nullable final DesignerTreeNode newNode,
									final Set<TreeNavigationFlag> navFlags) {
		// Null arrives, for example, when findNode cannot locate the updated node after a reload.
		if (newNode == null) {
			return; // do nothing with null object
		}

		// get the option flags
		boolean forceReload = navFlags.contains(TreeNavigationFlag.FORCE_RELOAD);
		boolean saveCurrentToNavStack = navFlags.contains(TreeNavigationFlag.SAVE_NAV_HISTORY);
		boolean saveDataInUI = navFlags.contains(TreeNavigationFlag.SAVE_DATA_IN_UI);
		boolean highlightNewNode = navFlags.contains(TreeNavigationFlag.HIGHLIGHT_NEW_NODE);


		DesignerTreeNode currentTreeNode = altMainTree.getCurrentTreeNode();
		// Reselecting the current node without FORCE_RELOAD only re-highlights it. Nothing is
		// saved, reloaded or added to history.
		if (!forceReload && currentTreeNode.equals(newNode)) {
			altMainTree.highlightTreeNode(currentTreeNode);
			return;
		}

		GUI.setWaitCursor(this);
		try {
			UserObject newNodeUserObj = newNode.getUserObject();
			DesignerObject nodeObj = null;
			String errorMsg = null;
			// A failure while loading is logged and shown to the user, and the view stays on the
			// current node.
			try {// if the original value no longer exist, return null
				nodeObj = newNodeUserObj.getDesignerObject();
			} catch (Exception ex) {
				GUI.log(ex);
				errorMsg = ex.toString();
			}
			// The current node is re-highlighted so the tree selection does not stay on a node
			// whose data could not be loaded.
			if (nodeObj == null) {
				altMainTree.highlightTreeNode(currentTreeNode);
				GUI.setDefaultCursor(this);
				if (!StringUtil.isNullOrWs(errorMsg)) {
					GUI.notifyUser(errorMsg);
				} else {
					GUI.notifyUser(newNode + " is no longer in the database.");
				}
				return;
			}
			int newNodeInstrumentId = newNodeUserObj.getInstrumentId();

			/* Save data in UI. */
			if (saveDataInUI) {
				// This records the instrument of the node being left. setCurrentActiveInstrument
				// replaces it below unless the new node's instrument ID is 0. For example, leaving
				// a node in instrument 5 for the root keeps 5.
				currentInstrumentId = currentTreeNode.getUserObject().getInstrumentId();

				// there may be some unsaved data in the UI
				try {
					rightPanel.saveData();
				} catch (Exception ex) {
					GUI.log(ex);
					GUI.setDefaultCursor(this);
					altMainTree.highlightTreeNode(currentTreeNode);
					// Answering yes keeps the user on the current node with the unsaved data still
					// in the panel. Answering no discards that data and continues to the new node.
					if (GUI.confirm(ex + "\n Do you want to continue working on " + currentTreeNode + "?",
									"WARNING", JOptionPane.YES_NO_OPTION)) {
						return;
					}
				}
				// The new node is highlighted before the panel switches.
				altMainTree.highlightTreeNode(newNode);
				// If the current tree node is different from the last node, push it into the stack,
				// as well as adjusting the stack size down to 10.
				if (saveCurrentToNavStack && (!currentTreeNode.equals(newNode))) {
					backStack.push(currentTreeNode);
					altMenuToolBarPanel.setHistoryNavBackEnabled(true);
					if (backStack.size() > 10) {
						backStack.removeLast();
					}
				}
			}
			altMainTree.setCurrentTreeNode(newNode);
			// remove all data in UI
			rightPanel.removeAllDataInUI();
			// load content panels
			rightPanel.changeRHSPanel(newNode.getUserObject());
			setCurrentActiveInstrument(newNodeInstrumentId);
			if (nodeObj instanceof QuestionData) {
				rightPanel.setQType(((QuestionData) nodeObj).getQType(),
									((QuestionData) nodeObj).isRosterQuestionFlag());
			}
			// Data is filled last, once type, instrument and language are in place.
			rightPanel.fillData(nodeObj);
			setNavigateButtonCondition();
			setTitle();

			if (highlightNewNode) {
				altMainTree.highlightTreeNode(newNode);
			}

			// Open auto-refresh windows follow the node only after the main panel is updated.
			updateAutoRefreshWindows(nodeObj, newNodeInstrumentId);
		} finally {
			GUI.setDefaultCursor(this);
		}
	}

	/**
	 * Sets the instrument to the current instrument.
	 *
	 * @param newInstrumentId the new active instrument
	 */
	private void setCurrentActiveInstrument(final int newInstrumentId) {
		// An instrument ID of 0 means the node belongs to no instrument, so the previous
		// instrument and language stay active.
		if (newInstrumentId == 0) {
			return;
		}

		currentInstrumentId = newInstrumentId;
		// Index 0 of this list is the instrument's primary language, and the entries from index 1
		// on are the alternates. The get(1) calls below need at least one alternate.
		List<NameValuePair> accessibleLangList = LanguageStore.getUserAccessibleLanguageNapListForInstrument(
																												newInstrumentId);

		// check if the current language is an alternate language in current instrument,
		// if not, set to first alternate language in list.
		boolean currentLangFound = accessibleLangList.stream().skip(1)
				.anyMatch(language -> language.getValue() == currentLanguage.getValue());
		// While no language has been chosen yet, the first alternate is taken silently. A chosen
		// language missing from this instrument is replaced by the first alternate, and the user
		// is told.
		if (!currentLangFound || currentLanguage.equals(LANGUAGE_NOT_SET)) {
			if (!currentLanguage.equals(LANGUAGE_NOT_SET)) {
				JOptionPane.showMessageDialog(this, currentLanguage
						+ " is not an alternate language in this instrument.\nCurrent translating language will be set to "
						+ accessibleLangList.get(1));
			}
			currentLanguage = accessibleLangList.get(1);
		}
		altMenuToolBarPanel.setAltLangText(currentLanguage.getName());

		NameValuePair primaryLanguage = accessibleLangList.get(0);
		rightPanel.setPrimaryLanguage(primaryLanguage);
		rightPanel.setInstrumentAndAltLanguage(newInstrumentId, currentLanguage);
		setRightPanelReadOnlyFlag();

		// This is a view of the alternates only, with the primary at index 0 excluded.
		List<NameValuePair> altLangNvpList = accessibleLangList.subList(1, accessibleLangList.size());
		altMenuToolBarPanel.setActiveLanguageMenuItems(this, altLangNvpList, currentInstrumentId);
		altMenuToolBarPanel.enableTestSurveyButton();
	}

	/**
	 * Update any open auto refresh windows
	 * @param nodeObj any {@link DesignerObject} to be displayed in the auto refresh windows (might
	 * be displayed in a {@code null} state if it is not supported in the given context)
	 * @param newInstrumentId the new instrument id
	 */
	private void updateAutoRefreshWindows(final DesignerObject nodeObj, final int newInstrumentId) {
		/* Refresh the information on ShowPickFrame */
		if ((showPickFrame != null) && (showPickFrame.getAutoRefreshFlag())) {
			// The pick window only shows questions. For any other node it is cleared with null.
			if (nodeObj instanceof QuestionData) {
				showPickFrame.setInstrumentId(newInstrumentId);
				showPickFrame.setAltLangData(currentLanguage);
				showPickFrame.setQuestionData((QuestionData) nodeObj);
			} else {
				showPickFrame.setQuestionData(null);
			}
		}

		/* Refresh the information on ShowQuestionFrame */
		if ((showQuestionFrame != null) && (showQuestionFrame.getAutoRefreshFlag())) {
			showQuestionFrame.setInstrumentId(newInstrumentId);
			showQuestionFrame.setAltLangData(currentLanguage);
			if (nodeObj instanceof PickData) {
				showQuestionFrame.setPickNameId(((PickData) nodeObj).getPickId(),
												((PickData) nodeObj).getPickName());
			} else if (nodeObj instanceof HelpData) {
				showQuestionFrame.setHelpNameId(((HelpData) nodeObj).getHelpId(),
												((HelpData) nodeObj).getHelpName());
			} else {
				// ID 0 with an empty name is the cleared state for nodes that are neither picks
				// nor helps.
				showQuestionFrame.setPickNameId(0, "");
			}
		}

		/* Refresh the information on ShowSymbolUsageFrame */
		if ((showSymbolUsageFrame != null) && (showSymbolUsageFrame.getAutoRefreshFlag())) {
			if (nodeObj instanceof QuestionData) {
				showSymbolUsageFrame.setInstrumentId(newInstrumentId);
				showSymbolUsageFrame.setAltLangData(currentLanguage);
				showSymbolUsageFrame.setQNum(((QuestionData) nodeObj).getQNum());
			} else {
				// Q number 0 clears the symbol usage window.
				showSymbolUsageFrame.setQNum(0);
			}
		}
	}

	/**
	 * Parse the tree path, and set the title.
	 */
	private void setTitle() {
		StringBuilder title = new StringBuilder(128);
		// Element 0 of the path is the root and is left out. For example, Root/InstA/Sec1/Q1 gives
		// "InstA/Sec1/Q1", and the root alone gives an empty title.
		TreeNode[] currentTreePath = altMainTree.getCurrentTreeNode().getPath();
		if (currentTreePath.length > 1) {
			title.append(currentTreePath[1]); // skip the root node
		}
		for (int i = 2; i < currentTreePath.length; i++) {
			title.append('/').append(currentTreePath[i]);
		}
		setTitle(title.toString());
	}

	/** {@inheritDoc} */
	@Override
	public void setTitle(final String titleString) {
		// An empty title shows only the application name, without the separator.
		super.setTitle(ALT_TITLE_STRING + (!titleString.isEmpty() ? " - " + titleString : ""));
	}

	/**
	 * Set the navigation buttons on the menu bar, depending on whether the
	 * current node is the first or the last node.
	 */
	private void setNavigateButtonCondition() {
		int currentTreeNodeIndex = altMainTree.getCurrentTreeNodeIndex();
		// A negative index means the node has no sibling position, so the buttons are left
		// unchanged.
		if (currentTreeNodeIndex < 0) {
			return;
		}

		int lastNodeIndex = altMainTree.getCurrentNodeSiblingCount() - 1;
		altMenuToolBarPanel.setNavigateButtonCondition(currentTreeNodeIndex, lastNodeIndex);
	}

	////////////////////////////////////////////////////////////////////////
	////Action listener
	////////////////////////////////////////////////////////////////////////

	/**
	 * Parse the action event from the menu tool bar buttons.
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		try {
			String command = ae.getActionCommand();
			// Logout and Help Email are checked outside the else-if chain. "Find ..." and "Find
			// in" do the same thing.
			if ("Logout".equals(command)) {
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
			if ("Help Email".equals(command)) {
				emailHelp();
			}
			if ("Restore Original Data".equals(command)) {
				reloadCurrentTreeNode();
			} else if ("Search Data By Name".equals(command)) { // search from the button
				searchDataByName();
			} else if ("Find ...".equals(command)) {
				openSearchWindow();
			} else if ("Find in".equals(command)) {
				openSearchWindow();
			} else if ("Find Instrument By ID".equals(command)) {
				findInstrumentByInstrumentId();
			} else if ("Exit".equals(command)) {
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			} else if (isReportCommand(command)) {
				showAltReportDialog(command);
			} else if ("Translation Diagnostics".equals(command)) {
				openDiagnosticsWindow();
			} else if ("About Translator".equals(command)) {
				JOptionPane.showMessageDialog(this, "Translator version: "
						+ ClientVersionLookup.get().getFullVersionString(),
						"About Translator", JOptionPane.PLAIN_MESSAGE);
			} else if ("Help Homepage".equals(command)) {
				DesktopProxy.browse("http://www.suite-vendor.example/content/training/manuals/translator.html");
			} else if ("Function List".equals(command)) {
				DesktopProxy.browse("http://www.suite-vendor.example/CapiDesigner/functions/test_functions_ndx.html");
			} else if ("Back".equals(command)) {
				backHistory();
			} else if ("Back History".equals(command)) {
				showBackHistoryMenu(ae);
			} else if ("Forward History".equals(command)) {
				showForwardHistoryMenu(ae);
			} else if ("Forward".equals(command)) {
				forwardHistory();
			} else if (command.startsWith("Navigate")) {
				// The last character is the navigation index. For example, "Navigate2" moves to
				// the next sibling.
				navigateTree(command.substring(command.length() - 1));
			} else if ("Test Survey".equals(command)) {
				testSurvey();
			}
		} catch (Exception ex) {
			// Errors from any command are logged only and never shown to the user.
			GUI.log(ex);
		}
	}
	
	/**
	 * Shows dialog with admin's help email address.
	 */
	private void emailHelp() {
		final String emailAddress = ClientUtil.getHelpEmailAddress();
		final JPanel helpPanel = new JPanel();
		final JLabel helpLabel = new JLabel("For help, email");
		final JButton emailButton = new HyperLinkButton(emailAddress, true);
		emailButton.addActionListener(ev -> ClientUtil.openHelpEmail());
		helpPanel.add(helpLabel);
		helpPanel.add(emailButton);
		JOptionPane.showMessageDialog(this, helpPanel);
	}

	/**
	 * Check is a command corresponds to a report type.
	 *
	 * @param command the command to investigate
	 * @return {@code true} if, and only if the command unconditionally corresponds to a
	 * report type
	 */
	private boolean isReportCommand(final String command) {
		return REPORT_COMMAND_MAP.containsKey(command);
	}

	/**
	 * Travel back along the tree navigation history.
	 */
	private void backHistory(){
		if (!backStack.isEmpty()) {
			// The node being left becomes the top of the forward stack, which keeps at most 10
			// entries.
			forwardStack.push(altMainTree.getCurrentTreeNode());
			altMenuToolBarPanel.setHistoryNavForwardEnabled(true);
			if (forwardStack.size() > 10) {
				forwardStack.removeLast();
			}

			DesignerTreeNode node = backStack.pop();
			// SAVE_NAV_HISTORY is left out because the stacks are already updated here. Including
			// it would push the current node a second time.
			setCurrentTreeNode(node,
					TreeNavigationFlag.SAVE_DATA_IN_UI,
					TreeNavigationFlag.HIGHLIGHT_NEW_NODE
			);
			// A move that did not happen puts both stacks back as they were.
			if (altMainTree.getCurrentTreeNode() == forwardStack.peek()) {
				forwardStack.pop();
				backStack.push(node);
				altMenuToolBarPanel.setHistoryNavForwardEnabled(!forwardStack.isEmpty());
			}
		}
		if (backStack.isEmpty()) {
			altMenuToolBarPanel.setHistoryNavBackEnabled(false);
		}
	}

	/**
	 * Pop up the list of accessible tree nodes in the back history stack.
	 *
	 * @param e the action event originating from the button
	 */
	private void showBackHistoryMenu(final ActionEvent e){
		if (!backStack.isEmpty()) {
			JPopupMenu treeNodeHistoryMenu = new JPopupMenu();
			ActionListener backStackListener = actionEvent -> {
				// Add current node to the forward stack
				forwardStack.push(altMainTree.getCurrentTreeNode());
				altMenuToolBarPanel.setHistoryNavForwardEnabled(true);
				DesignerTreeNode stackNode = null;
				// The chosen item's position, not its name, tells the node (names repeat).
				int chosen = treeNodeHistoryMenu.getComponentIndex((Component) actionEvent.getSource());

				// Pop up the appropriate number of nodes
				for (int x = backStack.size() - 1; x >= 0; x--) {
					stackNode = backStack.pop();
					if (chosen-- == 0) {
						break;
					} else {
						forwardStack.push(stackNode);
						if (forwardStack.size() > 10) {
							forwardStack.removeLast();
						}
					}
				}

				setCurrentTreeNode(stackNode,
						TreeNavigationFlag.SAVE_DATA_IN_UI,
						TreeNavigationFlag.HIGHLIGHT_NEW_NODE
				);

				if (backStack.isEmpty()) {
					altMenuToolBarPanel.setHistoryNavBackEnabled(false);
				}
			};

			// ArrayDeque streams from the head, so the menu lists the most recent node first.
			backStack.stream()
					.map(treeNode -> new JMenuItem(treeNode.toString()))
					.forEachOrdered(menuItem -> {
						menuItem.addActionListener(backStackListener);
						treeNodeHistoryMenu.add(menuItem);
					});

			Component srcComponent = (Component) e.getSource();
			// The popup opens at the centre of the button that was pressed.
			treeNodeHistoryMenu.show(srcComponent, srcComponent.getWidth() / 2, srcComponent.getHeight() / 2);
		}
	}

	/**
	 * Travel forward along the tree navigation history.
	 */
	private void forwardHistory(){
		if (!forwardStack.isEmpty()) {
			backStack.push(altMainTree.getCurrentTreeNode());
			altMenuToolBarPanel.setHistoryNavBackEnabled(true);
			if (backStack.size() > 10) {
				backStack.removeLast();
			}
			DesignerTreeNode node = forwardStack.pop();
			setCurrentTreeNode(node,
					TreeNavigationFlag.SAVE_DATA_IN_UI,
					TreeNavigationFlag.HIGHLIGHT_NEW_NODE
			);
			// A move that did not happen puts both stacks back as they were.
			if (altMainTree.getCurrentTreeNode() == backStack.peek()) {
				backStack.pop();
				forwardStack.push(node);
				altMenuToolBarPanel.setHistoryNavBackEnabled(!backStack.isEmpty());
			}
		}

		// Disable the forward button if there is no more node in the forward stack
		if (forwardStack.isEmpty()) {
			altMenuToolBarPanel.setHistoryNavForwardEnabled(false);
		}
	}

	/**
	 * Pop up the list of accessible tree nodes in the forward history stack.
	 *
	 * @param e the action event originating from the button
	 */
	private void showForwardHistoryMenu(final ActionEvent e){
		if (!forwardStack.isEmpty()) {
			JPopupMenu treeNodeHistoryMenu = new JPopupMenu();
			ActionListener forwardStackListener = actionEvent -> {
				backStack.push(altMainTree.getCurrentTreeNode());
				altMenuToolBarPanel.setHistoryNavBackEnabled(true);

				DesignerTreeNode stackNode = null;
				int chosen = treeNodeHistoryMenu.getComponentIndex((Component) actionEvent.getSource());

				// Pop up the appropriate number of nodes
				for (int x = forwardStack.size() - 1; x >= 0; x--) {
					stackNode = forwardStack.pop();
					if (chosen-- == 0) {
						break;
					} else {
						backStack.push(stackNode);
						if (backStack.size() > 10) {
							backStack.removeLast();
						}
					}
				}

				setCurrentTreeNode(stackNode,
						TreeNavigationFlag.SAVE_DATA_IN_UI,
						TreeNavigationFlag.HIGHLIGHT_NEW_NODE
				);

				if (forwardStack.isEmpty()) {
					altMenuToolBarPanel.setHistoryNavForwardEnabled(false);
				}
			};

			forwardStack.stream()
					.map(treeNode -> new JMenuItem(treeNode.toString()))
					.forEachOrdered(menuItem -> {
						menuItem.addActionListener(forwardStackListener);
						treeNodeHistoryMenu.add(menuItem);
					});

			Component srcComponent = (Component) e.getSource();
			treeNodeHistoryMenu.show(srcComponent, srcComponent.getWidth() / 2, srcComponent.getHeight() / 2);
		}
	}

	/**
	 * Find the information of the {@code searchType} that contains the {@code targetString}.
	 *
	 * @param instrumentId instrument ID of the tree Node in which we search for the data
	 * @param searchType designer type of tree Node to search for the data
	 * @param sectionId section ID of the tree Node to search for the data
	 * @param rosterId roster ID of the tree Node to search for the data
	 * @param targetString string to search for
	 */
	public void searchAndShowData(final int instrumentId,
									final DesignerData searchType,
									final int sectionId,
									final int rosterId,
									final String targetString){
		// Null here leads to the alternate-language fallback, but only for literal strings.
		DesignerTreeNode resultNode = altMainTree.findNode(instrumentId,
															searchType,
															sectionId,
															rosterId,
															targetString);
		GUI.bringToFront(this);
		if (resultNode != null) {
			setCurrentTreeNode(resultNode);
		} else if (searchType == DesignerData.LITERAL_STRING) {
			// if we're searching and it is possible that the string is stored as an Alternate,
			// run an alternate literal string search
			GuiTask.issueTask(this, true, new GuiTask<List<NameValuePair>>() {
				@Override
				protected List<NameValuePair> doInBackground() throws Exception {
					// The alternate search uses the current translating language. The target is
					// passed both as a symbol name and as literal text.
					SearchParams searchParams = new SearchParams();
					searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentId);
					searchParams.setValue(SearchParams.LANGUAGE_ID, currentLanguage.getValue());
					searchParams.setValue(SearchParams.SYMBOL_NAME, targetString);
					searchParams.setValue(SearchParams.LITERAL_STRING, targetString);
					return searchClient.searchAltLiteralString(searchParams);
				}

				@Override
				protected TaskMessage done(final TaskResult<List<NameValuePair>> result) {
					// A failed background search falls back to the default message handling.
					if (!result.success()) {
						return super.done(result);
					}
					List<NameValuePair> resultNvpList = ListUtil.nvlList(result.value());
					if (!resultNvpList.isEmpty()) {
						// Only the first match is opened.
						DesignerTreeNode resultNodeAlt = altMainTree.findNodeByData(instrumentId, searchType,
																resultNvpList.get(0).getValue());
						if (resultNodeAlt != null) {
							setCurrentTreeNode(resultNodeAlt);
							return NO_MESSAGE;
						}
					}

					// This last fallback moves the view to the first child of the Do Not Translate
					// folder, even when the string is not found there.
					if (searchInDoNotTranslate(instrumentId, targetString)) {
						return NO_MESSAGE;
					}
					return new TaskMessage("Cannot find " + targetString + ".", JOptionPane.WARNING_MESSAGE,
																		"Search");
				}
			});
		}
	}

	/**
	 * Search for the literal string that contains the {@code targetString} from the Do Not Translate folder of the
	 * given instrument. Only the first child of the Do Not Translate folder is searched.
	 *
	 * @param instrumentId instrument id to search string from the folder
	 * @param targetString target string to search for
	 * @return {@code true} if the string was found
	 */
	private boolean searchInDoNotTranslate(final int instrumentId, final String targetString) {
		DesignerTreeNode folderNode = ClientConstantValues.getInstrumentSubFolderNode(
																altMainTree.findInstrumentNode(instrumentId),
																DesignerData.DNT_LITERAL_STRING);
		// A missing Do Not Translate folder throws NullPointerException with this message.
		Objects.requireNonNull(folderNode, "DoNotTranslate folder not found in instrument " + instrumentId);
		// A leaf folder has not been populated yet, so it is loaded first. getChildAt(0) then
		// needs at least one child.
		if (folderNode.isLeaf()) {
			altMainTree.populateFolderNode(folderNode);
		}
		setCurrentTreeNode(folderNode.getChildAt(0));
		return rightPanel.findQuex(targetString);
	}

	/**
	 * <p>Navigate tree according to tree action index.<br />
	 * 0 - first of set<br/>1 - previous<br /> 2 - next<br /> 3 - last of set</p>
	 *
	 * <p>Any other index throws an {@link IllegalArgumentException}.</p>
	 *
	 * @param command index of the action
	 */
	private void navigateTree(final String command) {
		DesignerTreeNode currentTreeNode = altMainTree.getCurrentTreeNode();
		DesignerTreeNode parentTreeNode = currentTreeNode.getParent();

		final DesignerTreeNode siblingTreeNode = switch(command) {
			case "0" -> parentTreeNode.getFirstChild();
			case "1" -> currentTreeNode.getPreviousSibling();
			case "2" -> currentTreeNode.getNextSibling();
			case "3" -> parentTreeNode.getLastChild();
			default -> throw new IllegalArgumentException("Illegal navigation command index: " + command);
		};

		// "First" or "last" can be the current node itself, which is not reloaded.
		if ((siblingTreeNode != null) && (!siblingTreeNode.equals(currentTreeNode))) {
			setCurrentTreeNode(siblingTreeNode);
		}
	}

	/**
	 * Restore the data back to the data in the database, by reloading the tree.
	 */
	private void reloadCurrentTreeNode() {
		reloadTreeNode(altMainTree.getCurrentTreeNode());
	}

	/** Reload the given tree node and display the updated data */
	private void reloadTreeNode(final DesignerTreeNode treeNode) {
		if (reloadInProgress) {
			return;
		}

		try {
			// The UI is refilled at once from the node's stored object, which drops any unsaved
			// edits before the server data arrives.
			DesignerObject nodeObj = treeNode.getUserObject().getDesignerObject();
			if (nodeObj instanceof PickData) {
				// Any in-progress edit is ended before the pick data is refilled.
				rightPanel.stopEditing();
			}
			rightPanel.fillData(nodeObj);

			/* Refresh the information on ShowPickFrame */
			if ((showPickFrame != null) && (showPickFrame.getAutoRefreshFlag())) {
				if (nodeObj instanceof QuestionData) {
					showPickFrame.setInstrumentId(currentInstrumentId);
					showPickFrame.setAltLangData(currentLanguage);
					showPickFrame.setQuestionData((QuestionData) nodeObj);
				} else {
					showPickFrame.setQuestionData(null);
				}
			}
		} catch (Exception ex) {
			GUI.notifyUser(ex);
		}

		// request updated data from the server
		reloadInProgress = true;
		GuiTask.issueTask(this, true, new GuiTask<List<InstrumentData>>() {
			@Override
			protected List<InstrumentData> doInBackground() throws Exception {
				PleaseWait.addStatusMessage("Updating client");
				DesignerData nodeType = treeNode.getUserObject().getType();
				int instrumentId = treeNode.getUserObject().getInstrumentId();
				List<InstrumentData> instrumentDataList = null;

				/* Get the instrument data if the node is instrument node.
				 * OR, if it is the root
				 * node we're supposed to reload        */
				if ((instrumentId <= 0) || (nodeType == DesignerData.INSTRUMENT)) {
					try {
						instrumentDataList = superDataClient.getMultiLangInstrumentDataList();
						InstrumentStore.setInstrumentDataTable(instrumentDataList);
					} catch (Exception ex) {
						throw new TaskException(ex);
					}
				}
				return instrumentDataList;
			}

			@Override
			protected TaskMessage done(final TaskResult<List<InstrumentData>> result) {
				try {
					if (result.success()) {
						altMainTree.updateTreeNode(treeNode, result.value());
						// replace the current currentTreeNode with the updated data one
						DesignerTreeNode updatedTreeNode = altMainTree.findNode(treeNode);
						// FORCE_RELOAD is needed because the updated node usually equals the
						// current one. SAVE_DATA_IN_UI is left out on purpose, so the reload shows
						// the database values instead of writing the panel's edits back.
						setCurrentTreeNode(updatedTreeNode,
								TreeNavigationFlag.HIGHLIGHT_NEW_NODE,
								TreeNavigationFlag.FORCE_RELOAD
						);
					}
				} finally {
					// The flag is cleared in finally so a failing tree update cannot block every
					// later reload.
					reloadInProgress = false;
				}
				return super.done(result);
			}
		});
	}

	/**
	 * Gets the current translating (alternate) language.
	 *
	 * @return the current translating (alternate) language.
	 */
	@NonNull
	public NameValuePair getCurrentLanguage() {
		return currentLanguage;
	}

	/**
	 * Sets the language for use with the Translator.
	 *
	 * @param newLangNvp new language (not corresponding to the primary for the instrument)
	 */
	void setWorkingLanguage(final NameValuePair newLangNvp){
		// A language needs a positive ID and a non-empty name.
		if ((newLangNvp.getValue() <= 0) || newLangNvp.getName().isEmpty()) {
			GUI.notifyUser("Cannot find the language.");
			return;
		}

		int altLangId = newLangNvp.getValue();
		String altLangString = newLangNvp.getName();
		// Choosing the language already shown (case-insensitive) does nothing.
		if (altMenuToolBarPanel.getAltLangText().equalsIgnoreCase(altLangString)) {
			return;
		}

		LanguageData langData = LanguageStore.getLangDataByInstrId(currentInstrumentId);
		List<Integer> langIdList = langData.getLanguageIdList();
		boolean languageFoundFlag = langIdList.contains(altLangId);
		// When no instrument is active (ID 0 or less), any language is accepted without this
		// check.
		if (!languageFoundFlag && (currentInstrumentId > 0)) {
			StringBuilder langMsg = new StringBuilder();
			List<NameValuePair> newLangNvpList = langData.getLanguageNvpList();
			int count = newLangNvpList.size();
			if (count <= 1) {
				langMsg.append("There is no alternate language in this instrument.");
			} else if (count == 2) {
				langMsg.append("The only alternate language in this instrument is ")
						.append(newLangNvpList.get(1))
						.append(" which is the current translating language.\n");
			} else if (count == 3) {
				langMsg.append("You may select an alternate language between ")
						.append(newLangNvpList.get(1)).append(" and ")
						.append(newLangNvpList.get(2)).append('.');
			} else {
				// Index 0 (the primary) is skipped. For example, English, Spanish, French, German
				// gives "among Spanish, French and German."
				langMsg.append("You may select an alternate language among ");
				for (int x = 1; x < count - 2; x++) {
					langMsg.append(newLangNvpList.get(x)).append(", ");
				}
				langMsg.append(newLangNvpList.get(count - 2))
						.append(" and ").append(newLangNvpList.get(count - 1)).append('.');
			}
			JOptionPane.showMessageDialog(this, altLangString
													+ " is not an alternate language in this instrument.\n"
													+ langMsg);
			return;
		}

		GUI.setWaitCursor(this);
		// try to save the current data
		try {
			rightPanel.saveData();
		} catch (Exception ex) {
			GUI.log(ex);
			GUI.setDefaultCursor(this);
			// Answering yes leaves the current language unchanged.
			if (GUI.confirm(ex + "\nError during saving data.\n"
								+ "Do you want to continue working on "
								+ altMainTree.getCurrentTreeNode() + '?',
							"WARNING")) {
				return;
			}
		}

		// assuming that the selected langNvp is valid, set it and update UI
		currentLanguage = newLangNvp;
		altMenuToolBarPanel.setAltLangText(altLangString);
		if (currentInstrumentId <= 0) {
			GUI.setDefaultCursor(this);
			return;
		}

		rightPanel.setInstrumentAndAltLanguage(currentInstrumentId, newLangNvp);
		setRightPanelReadOnlyFlag();

		// Upper-level nodes are not reloaded. With nothing selected, requireNonNull throws.
		if (!Objects.requireNonNull(altMainTree.getSelectedUserObject()).getType().isUpperLevel()) {
			reloadCurrentTreeNode();
		}
		GUI.setDefaultCursor(this);
	}

	
	private void setRightPanelReadOnlyFlag() {
		// Read-only access depends on both the instrument and the translating language.
		boolean readOnlyFlag = LanguageStore.getReadOnlyFlag(currentInstrumentId, currentLanguage.getValue());
		rightPanel.setReadOnly(readOnlyFlag);
	}
	
	
	/**
	 * Pops up the window that can display all the picks which are associated with the current question.
	 */
	void popupShowPickFrame() {
		// Each popup exists once per frame. The window listener disposes it and clears the field,
		// so the next call builds a new one.
		if (showPickFrame == null) {
			showPickFrame = new ShowPickFrame();
			// Closing is handled in the listener so the field is cleared along with the window.
			showPickFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			showPickFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					((JFrame) e.getSource()).dispose();
					showPickFrame = null;
				}
			});
		} else if (showPickFrame.getState() == JFrame.ICONIFIED) {
			showPickFrame.setState(JFrame.NORMAL);
		}
		CenterFrame.setCenter(showPickFrame);
	}

	/**
	 * Pop up the ShowSymbolUsageFrame frame.
	 */
	void popupShowSymbolUsageFrame() {
		if (showSymbolUsageFrame == null) {
			showSymbolUsageFrame = new ShowSymbolUsageFrame(individualDataClient, searchClient);
			showSymbolUsageFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			showSymbolUsageFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					((JFrame) e.getSource()).dispose();
					showSymbolUsageFrame = null;
				}
			});
		} else if (showSymbolUsageFrame.getState() == JFrame.ICONIFIED) {
			showSymbolUsageFrame.setState(JFrame.NORMAL);
		}
		CenterFrame.setCenter(showSymbolUsageFrame);
	}

	/**
	 * Pop up ShowQuestionFrame frame.
	 */
	public void popupShowQuestionFrame() {
		if (showQuestionFrame == null) {
			showQuestionFrame = new ShowQuestionFrame(designerDataClient, searchClient);
			showQuestionFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			showQuestionFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					showQuestionFrame.dispose();
					showQuestionFrame = null;
				}
			});
		} else if (showQuestionFrame.getState() == JFrame.ICONIFIED) {
			showQuestionFrame.setState(JFrame.NORMAL);
		}
		CenterFrame.setCenter(showQuestionFrame);

	}

	/**
	 * Sets the data in ShowPickFrame.
	 *
	 * @param instrumentId the instrument ID
	 * @param qNum the Q number of the question
	 * @param language the alternate language
	 */
	void setDataInShowPickFrame(final int instrumentId, final int qNum, final NameValuePair language) {
		// The pick window must be open, because the field is null after it is closed.
		showPickFrame.setInstrumentId(instrumentId);
		showPickFrame.setAltLangData(language);
		showPickFrame.setQNum(qNum);
	}

	/**
	 * Sets the data in ShowSymbolUsageFrame.
	 *
	 * @param instrumentId the instrument ID
	 * @param qNum the Q number of the question
	 * @param superLangData the alternate language
	 */
	public void setDataInShowSymbolUsageFrame(final int instrumentId, final int qNum,
												final NameValuePair superLangData) {
		// The symbol usage window must be open, because the field is null after it is closed.
		showSymbolUsageFrame.setInstrumentId(instrumentId);
		showSymbolUsageFrame.setAltLangData(superLangData);
		showSymbolUsageFrame.setQNum(qNum);
	}

	/**
	 * Sets the data in ShowQuestionFrame.
	 *
	 * @param designerData one of the following: {@link DesignerData#PICK},{@link
	 * DesignerData#HELP}
	 * @param instrumentId the instrument ID
	 * @param objId object ID
	 * @param objName object name
	 * @param superLangData the alternate language
	 */
	public void setDataInShowQuestionFrame(final DesignerData designerData, final int instrumentId,
											final int objId, final String objName,
											final NameValuePair superLangData) {
		// The question window must be open. Types other than PICK and HELP only set the instrument
		// and language.
		showQuestionFrame.setInstrumentId(instrumentId);
		showQuestionFrame.setAltLangData(superLangData);
		if (designerData == DesignerData.PICK) {
			showQuestionFrame.setPickNameId(objId, objName);
		} else if (designerData == DesignerData.HELP) {
			showQuestionFrame.setHelpNameId(objId, objName);
		}
	}

	/**
	 * Opens search window, and looks for the selected string.
	 */
	private void openSearchWindow() {
		DesignerTreeNode workingTreeNode = null;
		// With nothing selected, the search frame is set up with a null node.
		if (altMainTree.getSelectedNodeCount() != 0) {
			workingTreeNode = altMainTree.getSelectedTreeNode();
		}
		TranslatorSearchFrame altMainSearchFrame = getSearchFrame();
		altMainSearchFrame.setupFindLangFrame(workingTreeNode);
		if (altMainSearchFrame.getState() == JFrame.ICONIFIED) {
			altMainSearchFrame.setState(JFrame.NORMAL);
		}

		altMainSearchFrame.setInstrumentId(currentInstrumentId);
		// The search runs immediately with the current instrument.
		altMainSearchFrame.goButtonAction();
		CenterFrame.setCenter(altMainSearchFrame);
	}

	/**
	 * Find the tree node of instrument using its instrument ID.
	 */
	private void findInstrumentByInstrumentId() {
		String instrumentIdString = JOptionPane.showInputDialog(this,
				"Please enter an instrument ID:",
				"Find Instrument by ID",
				JOptionPane.PLAIN_MESSAGE);
		// Cancel returns null, which is treated the same as blank input.
		if (StringUtil.isNullOrWs(instrumentIdString)) {
			return;
		}

		int instrumentId;
		try {
			// The input is trimmed, so " 12 " is accepted but "12a" is rejected.
			instrumentId = Integer.parseInt(instrumentIdString.trim());
		} catch (NumberFormatException ex) {
			GUI.notifyUser("Please enter a whole number");
			return;
		}

		DesignerTreeNode instrumentNode = altMainTree.findInstrumentNode(instrumentId);
		// Instruments the user cannot see are not in the tree, so they also end up here.
		if (instrumentNode == null) {
			GUI.notifyUser("Cannot find instrument with the given ID "
					+ "(or you have no privilege to view the instrument).");
			return;
		}

		setCurrentTreeNode(instrumentNode);
	}

	/**
	 * Display the alternating Translation Report option pane and dialog.
	 *
	 * @param command the action command
	 */
	private void showAltReportDialog(final String command){
		if (altMainTree.getSelectedNodeCount() == 0) {
			GUI.notifyUser("Please select an instrument to run Translation report.");
			return;
		}

		DesignerTreeNode selectedNode = Objects.requireNonNull(altMainTree.getSelectedTreeNode());
		int instrumentId = selectedNode.getUserObject().getInstrumentId();
		if (instrumentId == 0) {
			GUI.notifyUser("Please select an instrument to run Translation report.");
			return;
		}

		DesignerData nodeType = selectedNode.getUserObject().getType();
		List<Integer> sectionIdList = Collections.emptyList();
		// Only these two reports work on sections. The others need an instrument node or one of
		// the listed folder nodes.
		if (!"Content Questionnaire".equals(command) && !"Question".equals(command)) {
			if (nodeType == DesignerData.INSTRUMENT || nodeType == DesignerData.SECTION_FOLDER
					|| nodeType == DesignerData.PICK_FOLDER || nodeType == DesignerData.LITERAL_STRING_FOLDER
					|| nodeType == DesignerData.HELP_FOLDER || nodeType == DesignerData.ROSTER_FOLDER) {
				//continue
			} else {
				GUI.notifyUser("Please select an instrument to run report.");
				return;
			}
		} else {
			if (nodeType == DesignerData.SECTION) {
				// Each selected section contributes the value of its name-value pair as its
				// section ID.
				sectionIdList = altMainTree.getSelectedTreeNodeList().stream()
						.map(DesignerTreeNode::getUserObject)
						.map(userObj -> userObj.getNameValuePair().getValue())
						.collect(Collectors.toList());
			} else if (nodeType == DesignerData.SECTION_FOLDER || nodeType == DesignerData.INSTRUMENT) {
				try {
					// For an instrument or section folder, every section is used. If loading
					// fails, the user is told and no report dialog opens.
					List<NameValuePair> sectionNvpList = groupDataClient.getAltDesignerObjectNvpList(
																		instrumentId, DesignerData.SECTION_FOLDER, 0);
					sectionIdList = sectionNvpList.stream()
							.map(sectionNvp -> sectionNvp == null ? 0 : sectionNvp.getValue())
							.collect(Collectors.toList());
				} catch (Exception ex) {
					GUI.notifyUser(ex);
					return;
				}
				// The dialog is then told the selection is sections, not the folder or instrument.
				nodeType = DesignerData.SECTION;
			} else {
				GUI.notifyUser("Please select an instrument node or section nodes.");
				return;
			}
		}
		ReportType reportType = REPORT_COMMAND_MAP.get(command);
		if (reportType == null) {
			GUI.notifyUser("Unsupported or unknown report request: " + command + ".");
			return;
		}
		TranslatorReportDialog altCAPIReportDialog = new TranslatorReportDialog(this, instrumentId,
																				reportType,
																				nodeType, sectionIdList,
																				currentLanguage);
		CenterFrame.setCenter(altCAPIReportDialog);
	}

	/**
	 * Open up the Translator Diagnostics frame.
	 */
	private void openDiagnosticsWindow() {
		if (altMainTree.getSelectedNodeCount() == 0) {
			GUI.notifyUser("Please select an instrument to run Translation diagnostics.");
			return;
		}

		DesignerTreeNode selectedNode = Objects.requireNonNull(altMainTree.getSelectedTreeNode());
		int instrumentId = selectedNode.getUserObject().getInstrumentId();
		if (instrumentId == 0) {
			GUI.notifyUser("Please select an instrument to run Translation diagnostics.");
			return;
		}

		int totalLangCount = LanguageStore.getLanguageCountByInstrumentId(instrumentId);
		int userLangCount = LanguageStore.getUserAccessibleLanguageNapListForInstrument(instrumentId).size();
		// The count includes the primary language, so more than 2 means at least two alternates.
		// For example, primary plus 2 alternates gives 3.
		if (userLangCount > 2) { // more than one alternate languages
			Object[] options;
			// "All alternate languages" is offered only when the user can access every language of
			// the instrument.
			if (userLangCount == totalLangCount) { // user has privilege to all languages
				options = new Object[]{currentLanguage, "All alternate languages", "Cancel"};
			} else {
				options = new Object[]{currentLanguage, "Cancel"};
			}
			int selectedIndex = JOptionPane.showOptionDialog(this,
					"Which alternate language you want to run diagnostics?",
					"Select alternate language",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options, options[0]);
			// index 1 means "All alternate languages" only when that option is offered
			if ((selectedIndex == 0) || (selectedIndex == 1 && options.length == 3)) {
				TranslatorDiagnosticsFrame altDiagFrame = new TranslatorDiagnosticsFrame(
																selectedIndex == 0 ? currentLanguage : null,
																designerDataClient, diagnosticsClient);
				altDiagFrame.refreshTopTable(instrumentId, DiagnosticsType.TRANSLATION);
				CenterFrame.setCenter(altDiagFrame);
			}
		} else { // only one alternate languages or user only has privilege to one alt language
			TranslatorDiagnosticsFrame altDiagFrame = new TranslatorDiagnosticsFrame(currentLanguage,
																					designerDataClient,
																					diagnosticsClient);
			altDiagFrame.refreshTopTable(instrumentId, DiagnosticsType.TRANSLATION);
			CenterFrame.setCenter(altDiagFrame);
		}
	}

	/**
	 * Find and display the first occurrence of the string in the requested object type
	 * (e.g. QUESTION, PICK, HELP, etc.).
	 *
	 * @see DesignerData
	 */
	private void searchDataByName(){
		DesignerData searchType = altMenuToolBarPanel.getSearchType();
		String searchString = altMenuToolBarPanel.getSearchText();
		if (searchString.isEmpty()) {
			GUI.notifyUser("Please enter an object name to start searching.");
			return;
		}

		DesignerTreeNode currentTreeNode = altMainTree.getCurrentTreeNode();
		if (currentTreeNode.getUserObject().getInstrumentId() <= 0) {
			GUI.notifyUser("Please select an instrument to start searching.");
			return;
		}

		int instrumentId = currentTreeNode.getUserObject().getInstrumentId();
		int sectionId = 0;
		if (searchType == DesignerData.QUESTION) {
			try {
				int qnum = designerDataClient.getIdByName(instrumentId, DesignerData.QUESTION, searchString);
				if (qnum > 0) {
					sectionId = designerDataClient.getDesignerObject(instrumentId, qnum, QuestionSimpData.class)
							.getSectionId();
				}
			} catch (Exception ex) {
				GUI.notifyUser("Cannot find " + searchString + "\n" + ex);
				return;
			}
		}
		searchAndShowData(instrumentId, searchType, sectionId, 0, searchString);
	}

	/** Set up the UI for the frame. */
	private void guiInit() {
		setSize(new Dimension(800, 730));
		setTitle("");
		altMenuToolBarPanel.setupListeners(this);
		getContentPane().setLayout(new BorderLayout());
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(260);
		splitPane.setDividerSize(10);
		add(altMenuToolBarPanel, BorderLayout.NORTH);
		splitPane.add(rightPanel, JSplitPane.RIGHT);
		getContentPane().add(splitPane, BorderLayout.CENTER);
	}

	@Override
	public TranslatorMainFrame init() throws ClientException {
		PleaseWait.addStatusMessage("Generating dynamic interfaces");
		PleaseWait.addStatusMessage("Fetching data");
		initData();

		// Let's run off and initialize the regular GUI
		PleaseWait.addStatusMessage("Loading components");
		// Failures while building the UI are logged only, and startup continues.
		GUI.runOnEdt(() -> {
			try {
				guiInit();
			} catch (Exception e) {
				GUI.log(e);
			}
		});

		// now start handling the async part of setting the data in the UI.
		CountDownLatch latch = new CountDownLatch(1);
		// init must not run on the event dispatch thread. The task below is queued with
		// invokeLater, so awaiting the latch on that thread would block it forever.
		SwingUtilities.invokeLater(() -> {
			try {
				// Initialize data in the tree nodes
				setCurrentTreeNode(altMainTree.getRootNode(), TreeNavigationFlag.FORCE_RELOAD);
			} catch (Exception ex) {
				GUI.log(ex);
				return;
			} finally {
				// Counting down in finally releases init even when the first load throws or
				// returns early from the catch.
				latch.countDown();
			}
		});
		try {
			latch.await();
			return this;
		} catch (InterruptedException ex) {
			// An interrupted wait is reported as a failed initialisation.
			throw new ClientException("Exception occurred awaiting UI initialization.", ex);
		}
	}

	/** {@inheritDoc} */
	@Override
	public TranslatorMainTree getTree() {
		return altMainTree;
	}

	private void testSurvey() {
		try {
			DesignerTreeNode currentTreeNode = altMainTree.getCurrentTreeNode();
			// A survey test needs a node inside an instrument.
			if (currentTreeNode.getUserObject().getInstrumentId() <= 0) {
				GUI.notifyUser("Please select an instrument to test the Survey.");
				return;
			}
			int instrumentId = currentTreeNode.getUserObject().getInstrumentId();
			String iPassword = NVL.nvl(caseDataClient.getInstrumentModePassword(instrumentId, "TEST",
																				true));
			// The language parameter is the numeric ID of the current translating language.
			String surveyUrl = "https://apps.suite-vendor.example/websurvey/login.jsp?screenType=login"
								+ "&loginType=user&instrumentMode=TEST&instrumentID=" + instrumentId
								+ "&webMode=website&language="
								+ currentLanguage.getValue() + "&ipwd=" + iPassword;
			DesktopProxy.browse(surveyUrl);
		} catch (Exception ex) {
			GUI.notifyUser("Failed to launch Survey.\n" + ex);
		}
	}
}
