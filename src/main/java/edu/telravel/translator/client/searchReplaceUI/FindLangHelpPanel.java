/*
 * Searches the current instrument's help objects and shows the text of a chosen result in one
 * language at a time. The constructor sets the result type to help, lays out the name and text
 * fields in the north search area, builds the right-side result panel and then installs the input
 * limits. A reset clears every filter and refills the table with all help objects of the help
 * folder. A search gathers these fields, the search frame's language and date range and the
 * comment filters into one SearchParams and replaces the table with the matches. Selecting a row
 * renders that help's HTML in the language at currentLanguageIndex.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public final class FindLangHelpPanel extends TranslatorSearchPanel {
	private final JPanel cTopPanel = new JPanel(new BorderLayout());
	private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());

	private final JLabel helpNameLabel = new JLabel("Help Name:");
	private final JLabel hTextLabel = new JLabel("Help Text:");

	private final JTextField helpNameField = new JTextField();
	private final JTextField helpTextField = new JTextField();

	FindLangHelpPanel(final DesignerDataClient designerDataClient, final SearchClient searchClient, final GroupDataClient groupDataClient) {
		super(designerDataClient, searchClient, groupDataClient);
		this.resultDataType = DesignerData.HELP;
		try {
			jbInit();
			initRightSideResultPanel();
			// Installing the documents replaces the fields' earlier ones, so this runs after
			// jbInit and any text set before it is dropped.
			setLimitAndFlag();
		} catch (final Exception e) {
			GUI.log(e);
		}
	}

	private void setLimitAndFlag() {
		helpNameField.setDocument(new UpperCaseNoSpaceDocument(64)); // Limit to 64 chars
		helpTextField.setDocument(new LimitCharactersDocument(400)); // Limit to 400 chars
	}

	@Override
	protected void showDataInRightSidePanel(final int rowNum) {
		// An index outside the language list, whether negative or left over from a longer list, is
		// rebuilt from the main frame's current language by matching values. For languages with
		// values 1, 2 and 3 and a current value of 2, the index becomes 1; an unmatched value
		// falls back to 0.
		if (currentLanguageIndex < 0 || currentLanguageIndex >= instrumentLanguageList.size()) {
			final NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
			currentLanguageIndex = ListUtil.indexOf(instrumentLanguageList, lang -> (lang.getValue() == currentLanguage.getValue()));
			if (currentLanguageIndex < 0)
				currentLanguageIndex = 0; // default to first
		}
		// A failure building the label is only logged, so the button and content updates below are
		// still attempted.
		try {
			displayLangLabel.setText("Help text in " + instrumentLanguageList.get(currentLanguageIndex));
		} catch (final Exception ex) {
			GUI.log(ex);
		}
		// Both buttons start enabled and are then disabled at the ends: with three languages,
		// index 0 disables previous, index 2 disables next, and a single language disables both.
		previousButton.setEnabled(true);
		nextButton.setEnabled(true);
		if (this.currentLanguageIndex < 1) {
			this.previousButton.setEnabled(false);
		}
		if (this.currentLanguageIndex >= (this.instrumentLanguageList.size() - 1)) {
			this.nextButton.setEnabled(false);
		}
		// Anything other than a NameValuePair leaves the content pane showing its earlier text; a
		// help object that fails to load empties it.
		final Object obj = this.getResultTableModel().getValueAt(rowNum, 0);
		if (obj instanceof NameValuePair) {
			final int helpId = ((NameValuePair) obj).getValue();
			HelpData helpData = null;
			try {
				// A failed fetch is logged and leaves helpData null, which takes the branch that
				// empties the pane.
				helpData = designerDataClient.getDesignerObject(this.getInstrumentId(), helpId, HelpData.class);
			} catch (final Exception ex) {
				GUI.log(ex);
			}
			if (helpData != null) {
				final int languageId = this.instrumentLanguageList.get(this.currentLanguageIndex).getValue();
				this.textContentPane.setText(StringUtil.patchHtmlString(helpData.getHelpText(languageId).getHtml()));
			} else {
				this.textContentPane.setText("");
			}
		}
	}

	/**
	 * Fills the table with every help object listed under the help folder. If the lookup fails,
	 * the user is notified and the model is given a null list. The record count in the border is
	 * then read back from the model rather than from the list.
	 */
	private void initializeResultTable() {
		List<NameValuePair> nvpList = null;
		try {
			nvpList = this.groupDataClient.getAltDesignerObjectNvpList(this.getInstrumentId(), DesignerData.HELP_FOLDER, 0);
		} catch (final Exception ex) {
			GUI.notifyUser(ex);
		}
		this.getResultTableModel().setDataList(nvpList);
		this.southResultSplitPane.setBorder(BorderFactory.createTitledBorder("Result Set (" + this.getResultTableModel().getRowCount() + " records)"));
	}

	@Override
	protected void resetAction() {
		// Resets the search frame's shared north panel, empties both help fields, returns each
		// comment combo to its first entry and clears the comment texts, then reloads the
		// unfiltered list.
		final TranslatorSearchFrame altMainSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
		altMainSearchFrame.resetNorthPanel();
		helpNameField.setText("");
		helpTextField.setText("");
		commentPanel.cClassificationCombo.setSelectedIndex(0);
		commentPanel.cInterventionCategoryCombo.setSelectedIndex(0);
		commentPanel.cTypeCombo.setSelectedIndex(0);
		commentPanel.cUserField.setText("");
		commentPanel.cCommentField.setText("");
		initializeResultTable();
	}

	@Override
	protected void submitSearchAction() {
		final TranslatorSearchFrame altSearchFrame = TranslatorMainFrame.getInstance().getSearchFrame();
		final SearchParams searchParams = new SearchParams();
		searchParams.setValue(SearchParams.INSTRUMENT_ID, this.getInstrumentId());
		searchParams.setValue(SearchParams.LANGUAGE_ID, altSearchFrame.getSelectedLanguage().getValue());
		// Help name and help text are trimmed before sending, but the comment user and comment
		// text below are passed as typed.
		searchParams.setValue(SearchParams.HELP_NAME, helpNameField.getText().trim());
		searchParams.setValue(SearchParams.HELP_TEXT, helpTextField.getText().trim());
		searchParams.setValue(SearchParams.FROM_DATE, altSearchFrame.getStartDate());
		searchParams.setValue(SearchParams.TO_DATE, altSearchFrame.getEndDate());
		final CommentFilterOptions commentFilterOptions = new CommentFilterOptions(commentPanel.cClassificationCombo.getSelectedItem(),
				commentPanel.cInterventionCategoryCombo.getSelectedItem(), null, commentPanel.cTypeCombo.getSelectedItem(),
				commentPanel.cUserField.getText());
		searchParams.setValue(SearchParams.COMMENT_FILTER_OPTIONS, commentFilterOptions);
		searchParams.setValue(SearchParams.COMMENT, commentPanel.cCommentField.getText());
		// The frame is handed the finished parameters before the search runs, whether or not the
		// call then succeeds.
		altSearchFrame.setSearchFlags(searchParams);

		List<NameValuePair> resultNvpList = null;
		try {
			resultNvpList = this.searchClient.searchAltHelp(searchParams);
		} catch (final Exception ex) {
			// The error dialog is tied to the search frame and the result list stays null; nvlList
			// in the border title then counts it as 0 records.
			GUI.notifyUser(ex, altSearchFrame);
		}
		this.getResultTableModel().setDataList(resultNvpList);
		this.southResultSplitPane.setBorder(BorderFactory.createTitledBorder("Result Set (" + ListUtil.nvlList(resultNvpList).size() + " records)"));
	}

	/**
	 * Builds a text report: "Search condition:" followed by each non-empty filter on its own line,
	 * or "None". Then comes a dashed rule, a blank line and the result names numbered from 1. The
	 * help name is trimmed for both the emptiness test and the output, while the help text is not
	 * trimmed, so a text of only spaces is still reported. A help name "ABC" with no help text
	 * gives one condition line, "Help Name:", two tabs, then "ABC".
	 */
	String getResultReport() {
		final StringBuilder sb = new StringBuilder();
		final StringBuilder subBf = new StringBuilder();
		sb.append("Search condition: ");
		if (!helpNameField.getText().trim().isEmpty()) {
			subBf.append(ConstantValues.LINEFEED);
			subBf.append("Help Name:\t\t").append(helpNameField.getText().trim());
		}
		if (!helpTextField.getText().isEmpty()) {
			subBf.append(ConstantValues.LINEFEED);
			subBf.append("Help Text:\t\t").append(helpTextField.getText());
		}
		if (!subBf.isEmpty()) {
			sb.append(subBf);
		} else {
			sb.append("None");
		}
		sb.append(ConstantValues.LINEFEED);
		sb.append("-----------------------------------------------------------------------");
		sb.append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);

		final JTable resultTable = getResultTable();
		if (resultTable.getRowCount() > 0) {
			sb.append("Help Name:").append(ConstantValues.LINEFEED);
			for (int i = 0; i < resultTable.getRowCount(); i++) {
				sb.append(i + 1);
				sb.append(". ");
				sb.append(resultTable.getValueAt(i, 0));
				sb.append(ConstantValues.LINEFEED);
			}
		} else {
			sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
		}
		return sb.toString();
	}

	/**
	 * Fields may stretch in width but keep a 21-pixel height, and labels are fixed at 61 by 21.
	 * The group sits in the center of the inherited north search panel under its own titled
	 * border, and the first result column is headed "Help Name".
	 */
	private void jbInit() {
		this.setDividerLocation(300);
		helpNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
		helpNameField.setPreferredSize(new Dimension(205, 21));
		helpNameField.setText("");
		helpTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
		helpTextField.setPreferredSize(new Dimension(205, 21));
		helpNameLabel.setMaximumSize(new Dimension(61, 21));
		helpNameLabel.setMinimumSize(new Dimension(61, 21));
		helpNameLabel.setPreferredSize(new Dimension(61, 21));
		hTextLabel.setMaximumSize(new Dimension(61, 21));
		hTextLabel.setMinimumSize(new Dimension(61, 21));
		hTextLabel.setPreferredSize(new Dimension(61, 21));
		westPanel.setMinimumSize(new Dimension(101, 57));
		westPanel.setPreferredSize(new Dimension(101, 57));

		this.northSearchPanel.add(cTopPanel, BorderLayout.CENTER);
		cTopPanel.add(westPanel, "West");
		westPanel.add(helpNameLabel, null);
		westPanel.add(hTextLabel, null);
		cTopPanel.add(centerPanel, "Center");
		centerPanel.add(helpNameField, null);
		centerPanel.add(helpTextField, null);
		cTopPanel.setBorder(BorderFactory.createTitledBorder("Search Option Group II"));
		getResultTable().getColumnModel().getColumn(0).setHeaderValue("Help Name");
	}
}
