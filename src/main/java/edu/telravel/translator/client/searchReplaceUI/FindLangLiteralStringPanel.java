/*
 * Searches the current instrument's literal-string symbols by symbol name and literal text, and
 * shows the chosen result's question text one language at a time. It follows the same flow as the
 * help search panel: the constructor sets the result type, builds the north fields and right-side
 * panel, then limits the symbol name. A reset reloads everything from the symbol folder. A search
 * sends the fields, the search frame's language and dates and the comment filters as one
 * SearchParams, and getResultReport writes the filters and numbered results as text.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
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

public final class FindLangLiteralStringPanel extends TranslatorSearchPanel {
	private final JPanel cTopPanel = new JPanel(new BorderLayout());

	private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());

	private final JLabel sNameLabel = new JLabel("Symbol Name:");
	private final JLabel literalLabel = new JLabel("Literal String:");

	private final JTextField sNameField = new JTextField();
	private final JTextField literalField = new JTextField();

	FindLangLiteralStringPanel(final DesignerDataClient designerDataClient, final SearchClient searchClient, final GroupDataClient groupDataClient) {
		super(designerDataClient, searchClient, groupDataClient);
		this.resultDataType = DesignerData.LITERAL_STRING;
		try {
			jbInit();
			initRightSideResultPanel();
			setLimitAndFlag();
		} catch (final Exception e) {
			GUI.log(e);
		}
	}

	private void setLimitAndFlag() {
		// Only the symbol name gets a restricted document; the literal field keeps its default
		// one.
		sNameField.setDocument(new UpperCaseNoSpaceDocument(80)); // Limit to 80 chars
	}

	private void jbInit() {
		// Both fields, both labels and the west panel each share one size object, giving 205 by 21
		// fields, 61 by 21 labels and a 101 by 57 label column.
		final Dimension fieldSizes = new Dimension(205, 21);
		sNameField.setPreferredSize(fieldSizes);
		literalField.setPreferredSize(fieldSizes);
		final Dimension labelSizes = new Dimension(61, 21);
		sNameLabel.setMaximumSize(labelSizes);
		sNameLabel.setMinimumSize(labelSizes);
		sNameLabel.setPreferredSize(labelSizes);
		literalLabel.setMaximumSize(labelSizes);
		literalLabel.setMinimumSize(labelSizes);
		literalLabel.setPreferredSize(labelSizes);
		final Dimension panelSizes = new Dimension(101, 57);
		westPanel.setMinimumSize(panelSizes);
		westPanel.setPreferredSize(panelSizes);

		westPanel.add(sNameLabel);
		westPanel.add(literalLabel);
		cTopPanel.add(westPanel, "West");
		centerPanel.add(sNameField);
		centerPanel.add(literalField);
		cTopPanel.add(centerPanel, "Center");
		cTopPanel.setBorder(BorderFactory.createTitledBorder("Search Option Group II"));
		// The same heading text labels the result list in getResultReport.
		getResultTable().getColumnModel().getColumn(0).setHeaderValue("Question Name");
		this.northSearchPanel.add(cTopPanel, BorderLayout.CENTER);
		setDividerLocation(275);

	}

	@Override
	protected void showDataInRightSidePanel(int rowNum) {
		// An out-of-range index is reset to the position of the main frame's current language, or
		// to 0 if that language is not in the list.
		if (currentLanguageIndex < 0 || currentLanguageIndex >= instrumentLanguageList.size()) {
			final NameValuePair currentLanguage = TranslatorMainFrame.getInstance().getCurrentLanguage();
			currentLanguageIndex = ListUtil.indexOf(instrumentLanguageList, lang -> (lang.getValue() == currentLanguage.getValue()));
			if (currentLanguageIndex < 0)
				currentLanguageIndex = 0; // default to first
		}
		// Enabling both and then disabling at the ends means a list of one language leaves both
		// buttons off.
		previousButton.setEnabled(true);
		nextButton.setEnabled(true);
		if (this.currentLanguageIndex < 1) {
			this.previousButton.setEnabled(false);
		}
		if (this.currentLanguageIndex >= (this.instrumentLanguageList.size() - 1)) {
			this.nextButton.setEnabled(false);
		}

		// Rows that do not hold a NameValuePair leave both the label and the pane untouched,
		// because the label is set only inside this branch.
		final Object obj = this.getResultTableModel().getValueAt(rowNum, 0);
		if (obj instanceof NameValuePair) {
			final int qNum = ((NameValuePair) obj).getValue();

			try {
				final NameValuePair currentLanguage = this.instrumentLanguageList.get(currentLanguageIndex);
				displayLangLabel.setText("Question text in " + currentLanguage);
				final Text text = designerDataClient.getDesignerObject(this.getInstrumentId(), qNum, Text.class);
				// A null Text object gives empty HTML, which takes the placeholder branch below.
				String qTextHtml = (text == null) ? "" : NVL.nvl(text.getTextEntry(currentLanguage.getValue()).getTextHtml());
				if (!qTextHtml.isEmpty()) {
					// Each line break becomes a paragraph boundary before patching, so
					// "<p>a<br>b</p>" becomes "<p>a</p> <p>b</p>".
					qTextHtml = qTextHtml.replace("<br>", "</p> <p>");
					textContentPane.setText(StringUtil.patchHtmlString(qTextHtml));
				} else {
					// Empty text shows a minimal UTF-8 HTML page with one blank paragraph instead
					// of an empty string.
					textContentPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
				}
			} catch (final Exception ex) {
				GUI.log(ex);
			}
		}
	}

	/**
	 * Loads every item under the symbol folder into the table. On failure the user is notified,
	 * the model gets a null list and the border count is read back from the model.
	 */
	private void initializeResultTable() {
		List<NameValuePair> resultNvpList = null;
		try {
			resultNvpList = this.groupDataClient.getAltDesignerObjectNvpList(this.getInstrumentId(), DesignerData.SYMBOL_FOLDER, 0);
		} catch (final Exception ex) {
			GUI.notifyUser(ex);
		}
		this.getResultTableModel().setDataList(resultNvpList);

		final String titleMsg = "Result Set (" + this.getResultTableModel().getRowCount() + " records)";
		this.southResultSplitPane.setBorder(BorderFactory.createTitledBorder(titleMsg));
	}

	@Override
	protected void resetAction() {
		// Resets the frame's north panel, clears the symbol, literal and comment inputs and sets
		// each comment combo to its first entry, then reloads the unfiltered list.
		TranslatorMainFrame.getInstance().getSearchFrame().resetNorthPanel();
		sNameField.setText("");
		literalField.setText("");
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
		// Unlike the help search, symbol name and literal string go out untrimmed, exactly as
		// typed.
		searchParams.setValue(SearchParams.SYMBOL_NAME, sNameField.getText());
		searchParams.setValue(SearchParams.LITERAL_STRING, literalField.getText());
		searchParams.setValue(SearchParams.FROM_DATE, altSearchFrame.getStartDate());
		searchParams.setValue(SearchParams.TO_DATE, altSearchFrame.getEndDate());
		final CommentFilterOptions commentFilterOptions = new CommentFilterOptions(commentPanel.cClassificationCombo.getSelectedItem(),
				commentPanel.cInterventionCategoryCombo.getSelectedItem(), null, commentPanel.cTypeCombo.getSelectedItem(),
				commentPanel.cUserField.getText());
		searchParams.setValue(SearchParams.COMMENT_FILTER_OPTIONS, commentFilterOptions);
		searchParams.setValue(SearchParams.COMMENT, commentPanel.cCommentField.getText());
		altSearchFrame.setSearchFlags(searchParams);

		List<NameValuePair> resultNvpList = null;
		try {
			resultNvpList = this.searchClient.searchAltLiteralString(searchParams);
		} catch (final Exception ex) {
			// Errors are shown without a parent window, and the record count comes from the model
			// after the null or returned list is set.
			GUI.notifyUser(ex);
		}
		this.getResultTableModel().setDataList(resultNvpList);
		this.southResultSplitPane.setBorder(BorderFactory.createTitledBorder("Result Set (" + this.getResultTableModel().getRowCount() + " records)"));
	}

	/**
	 * Builds a text report of the non-empty filters, or "None", then a dashed rule and the results
	 * numbered from 1 under "Question Name:". The symbol name line starts with a line break and
	 * ends with a tab and a line break, so with both filters set each sits on its own line. The
	 * literal line has no leading break, so when only it is set it follows "Search condition: " on
	 * the same line, as in "Search condition: Literal String: " then a tab and "abc".
	 */
	String getResultReport() {
		final StringBuilder sb = new StringBuilder(1024);
		sb.append("Search condition: ");
		if (sNameField.getText().isEmpty() && literalField.getText().isEmpty()) {
			sb.append("None");
			sb.append(ConstantValues.LINEFEED);
			sb.append("-----------------------------------------------------------------------");
		} else {
			if (!sNameField.getText().isEmpty()) {
				sb.append(ConstantValues.LINEFEED);
				sb.append("Symbol Name: \t");
				sb.append(sNameField.getText());
				sb.append('\t');
				sb.append(ConstantValues.LINEFEED);
			}
			if (!literalField.getText().isEmpty()) {
				sb.append("Literal String: \t").append(literalField.getText());
				sb.append(ConstantValues.LINEFEED);
			}
			sb.append("-----------------------------------------------------------------------");
		}

		final JTable resultTable = getResultTable();
		// Two line breaks after the rule in either branch leave one blank line before the results.
		sb.append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);
		if (resultTable.getRowCount() > 0) {
			sb.append("Question Name:").append(ConstantValues.LINEFEED);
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
}
