/*
 * A Swing panel lists do-not-translate records in a one-column table and shows the text behind the
 * selected row. When a row is selected, that record's Text object is loaded and split into two
 * panes: the primary language's HTML, and every language on the instrument's list, primary
 * included, whose HTML is not blank. Data enters through fillData, which swaps the table model's
 * list and reloads the comment panel; row selection reaches displayQText through a shared
 * listener. The two delete buttons run deleteTranslations, which sends the selected record values
 * to the settings client, reloads the data, restores the selection and redraws the text.
 * Base-class hooks for language and read-only changes retitle the panes, flip their text direction
 * and enable the buttons.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.DoNotTranslateData;
import edu.telravel.designer.shared.designerobject.DoNotTranslateRecord;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.customComponent.ColorCellRenderer;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import lombok.NonNull;

/**
 * Panel for displaying do not translate questions and its content in all
 * available languages
 */
@ParametersAreNonnullByDefault
public class AltDntInternalQPanel extends AltRightSideTransPanel {

	/**
	 * Used only by displayQText to load the Text whose id is the selected record's value.
	 */
	@NonNull
	private final DesignerDataClient	designerDataClient;
	/**
	 * Kept here as well as in the superclass so deleteTranslations can reload the do-not-translate
	 * data after a deletion.
	 */
	@NonNull
	private final GroupDataClient	groupDataClient;
	/**
	 * Performs the server-side deletion of translations for the selected records.
	 */
	@NonNull
	private final GlobalSettingsClient	globalSettingsClient;

	/**
	 * One row, two columns: the record table on the left and the stacked text panes on the right.
	 */
	private final JPanel				dntLSCenterPanel	= new JPanel( new GridLayout( 1, 2 ) );
	private final JLabel				msgLabel			= new JLabel();

	/**
	 * Each row holds one DoNotTranslateRecord, whose value is the designer object id of its Text;
	 * zero means there is no Text to load.
	 */
	private final ListTableModel< DoNotTranslateRecord >	dntLSTM	= new ListTableModel< >( "Quex Name" );
	private final JTable				dntLSTable			= new JTable( dntLSTM );
	private final JScrollPane			dntLSScrollPane		= new JScrollPane( dntLSTable );

	/**
	 * Two rows: the primary-language pane above the pane of all translations.
	 */
	private final JPanel				rightSideContentPanel	= new JPanel( new GridLayout( 2, 1 ) );

	private final DesignerJTextPane	priTextPane		= DesignerJTextPane.multiLineInstance();
	private final JScrollPane			priScrollPane	= new JScrollPane( priTextPane );

	private final DesignerJTextPane	altTextPane		= DesignerJTextPane.multiLineInstance();
	private final JScrollPane			altScrollPane	= new JScrollPane( altTextPane );

	private final JPanel				dntLSButtonPanel			= new JPanel( new FlowLayout( FlowLayout.CENTER ) );
	private final JButton				deleteOneLangTransButton	= new JButton( "Delete  in one language" );
	private final JButton				deleteAllLangTransButton	= new JButton( "Delete translations in all languages" );

	/**
	 * The primary title is replaced with the primary language's name in primaryLanguageChanged,
	 * while the alternate title keeps its fixed text.
	 */
	private final TitledBorder				priTitle	= BorderFactory.createTitledBorder( "Primary Language" );
	private final TitledBorder				altTitle	= BorderFactory.createTitledBorder( "Alternate Languages" );

	/**
	 * Shared with deleteTranslations, which detaches this listener while it restores the
	 * selection. Only the lead row is shown, so with several rows selected the panes follow the
	 * row last clicked or extended to.
	 */
	private final ListSelectionListener	dntTableSelectionListener	= e -> {

																			// Don't fire two
																			// times for one event
																			if ( e.getValueIsAdjusting()  ) {
																				return;
																			}

																			final ListSelectionModel lsm = ( ListSelectionModel ) e.getSource();

																			// No selection
																			if ( lsm.isSelectionEmpty() ) {
																				return;
																			}

																			final int rowIndex = lsm.getLeadSelectionIndex();

																			displayQText( rowIndex );
																		};

	/**
	 * Any exception from building the panel is logged and not rethrown, so a failure can leave the
	 * panel partly wired or laid out.
	 */
	AltDntInternalQPanel( final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient, final InsertDataClient insertDataClient, final DeleteClient deleteClient,
			final GlobalSettingsClient globalSettingsClient ) {
		super( groupDataClient, insertDataClient, deleteClient );
		this.designerDataClient = designerDataClient;
		this.groupDataClient = groupDataClient;
		this.globalSettingsClient = globalSettingsClient;

		try {
			initAction();
			jbInit();
		}
		catch ( final Exception ex ) {
			GUI.log( ex );
		}

	}

	@Override
	public void removeAllDataInUI() {

		// Clears the table, the comment panel and both text panes.
		dntLSTM.removeAllData();
		altCommentPanel.removeAllDataInUI();
		// Remove text
		removeQText();

	}

	private void removeQText() {
		// An HTML document with a single blank paragraph, also used by displayQText when no
		// language has text.
		priTextPane.setText( "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>" );
		altTextPane.setText( "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>" );

	}

	/**
	 * Nothing is cached per instrument here; new data arrives through fillData.
	 */
	@Override
	protected void instrumentIdChanged() {
	}

	@Override
	protected void readOnlyChanged() {
		deleteOneLangTransButton.setEnabled( !isReadOnly() );
		// Deleting one language follows the read-only flag, but deleting all languages depends
		// only on the user holding at least FULL privilege on the instrument.
		final PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel( getInstrumentId() );
		deleteAllLangTransButton.setEnabled( privLevel.isAtLeast( PrivilegeLevel.FULL ) );
	}

	/**
	 * Case-insensitive linear search of column 0 for a record name. A hit replaces the selection,
	 * which fires the selection listener and refreshes the text panes. A miss leaves the selection
	 * as it was and returns false.
	 */
	boolean findQuex( final String qName ) {
		int index = -1;
		for ( int i = 0; i < dntLSTable.getRowCount(); i++ ) {
			final Object obj = dntLSTable.getValueAt( i, 0 );

			if ( obj instanceof DoNotTranslateRecord ) {
				final String qname = ( ( DoNotTranslateRecord ) obj ).getName();

				if ( qName.equalsIgnoreCase( qname ) ) {
					index = i;
					break;
				}
			}

		}

		if ( index > -1 ) {
			dntLSTable.changeSelection( index, index, false, false );
		}

		return index > -1;

	}

	/**
	 * Anything other than DoNotTranslateData, null included, is ignored, leaving the table and the
	 * comments unchanged.
	 */
	@Override
	public void fillData( @Nullable final DesignerObject object ) {

		if ( object instanceof DoNotTranslateData ){
			final List<DoNotTranslateRecord> doNotTranslateRecordList = ((DoNotTranslateData) object).getDoNotTranslateRecordList();
			dntLSTM.setDataList( doNotTranslateRecordList);
		}else {
			return;
		}

		// Comments are loaded under the DNT literal-string type with id 0, not per record.
		altCommentPanel.setDataType( DesignerData.DNT_LITERAL_STRING );

		// Fill comments
		altCommentPanel.fillData( getInstrumentId(), 0 );

	}

	@Override
	protected void primaryLanguageChanged() {
		// The border title changes in place, so revalidate asks Swing to lay it out again.
		priTitle.setTitle( getPrimaryLanguage().getName() );
		revalidate();

		// Only a language named "Arabic", in any letter case, switches the pane to right-to-left;
		// the orientation is set only when it differs from the current one.
		if ( getPrimaryLanguage().getName().equalsIgnoreCase( "Arabic" ) ) {
			if ( priTextPane.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT ) {
				priTextPane.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
			}
		}
		else {
			if ( priTextPane.getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT ) {
				priTextPane.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
			}
		}
	}

	@Override
	protected void altLanguageChanged() {
		// The button text is built from the language object's string form.
		deleteOneLangTransButton.setText( "Delete " + getAltLanguage() + " translations" );

		if ( getAltLanguage().getName().equalsIgnoreCase( "Arabic" ) ) {
			altTextPane.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		}
		else {
			altTextPane.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		}
	}

	@Override
	public void saveData() {
		// No need to save the data
	}

	/**
	 * Clears both panes for a negative or empty row. A record value of zero returns early and
	 * leaves the panes showing whatever they held before.
	 */
	private void displayQText( final int leadingRowIndex ) {
		// Nothing selected
		if ( leadingRowIndex < 0 || dntLSTM.getValueAt( leadingRowIndex, 0 ) == null ) {
			removeQText();
			return;
		}

		final DoNotTranslateRecord nameValueNumRecord = ( DoNotTranslateRecord ) dntLSTM.getValueAt( leadingRowIndex, 0 );


		if ( nameValueNumRecord.getValue() == 0 ) {
			return;
		}


		final Text text;
		try {
			text = designerDataClient.getDesignerObject( getInstrumentId(), nameValueNumRecord.getValue(), Text.class );
		}
		catch ( final Exception ex ) {
			// A failed load shows the exception text in both panes instead of question text.
			priTextPane.setText( StringUtil.patchHtmlString( ex ) );
			altTextPane.setText( StringUtil.patchHtmlString( ex ) );
			return;
		}

		final List< NameValuePair > altLangNvpList = LanguageStore.getLanguageNvpListForInstrument( getInstrumentId() );
		// The first entry of the instrument's language list is taken as the primary language, so
		// the list must hold at least one entry.
		final int primaryLanguageId = altLangNvpList.get( 0 ).getValue();

		priTextPane.setText( StringUtil.patchHtmlString( text.getTextEntry( primaryLanguageId ).getTextHtml() ) );

		// For example, with English (text), French (blank) and Spanish (text), French is skipped,
		// the count reaches 2, and the header reads "translated in 2 language(s)" above two
		// blue-labelled sections.
		final StringBuilder altTransText = new StringBuilder();
		int altTransCount = 0;
		for ( final NameValuePair altLang : altLangNvpList ) {

			final String altQText = text.getTextEntry( altLang.getValue() ).getTextHtml();

			if ( !StringUtil.isNullOrWs( altQText ) ) {
				altTransText.append( "<font color = blue>" ).append( "----------- " ).append( altLang ).append( " translation -----------</font><br>" ).append( altQText )
				.append( "<br><br>" );
				altTransCount++;
			}

		}

		// The builder stays empty only when no language on the list has non-blank text.
		if ( altTransText.isEmpty() ) {
			altTextPane.setText( "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>" );
		}
		else {
			altTextPane.setText( StringUtil
					.patchHtmlString( "The question has been translated in " + altTransCount + " language(s).<br><br>" + altTransText ) );
		}

	}

	private void deleteTranslations( final boolean deleteAllLangTransFlag ) {

		final int selectedCount = dntLSTable.getSelectedRowCount();
		if ( selectedCount == 0 ) {
			JOptionPane.showMessageDialog( getParent(), "Please select questions from table." );
			return;
		}

		// Only the answer that GUI.confirm reports as confirmed lets the deletion go ahead; any
		// other choice returns without changes.
		final String msg = selectedCount + " question(s) are selected. \nAre you sure you want to delete " + ( deleteAllLangTransFlag ? "all" : getAltLanguage() ) + " translations?";

		if ( !GUI.confirm( msg, "Delete translations", getParent(), JOptionPane.YES_NO_CANCEL_OPTION ) ) {
			return;
		}

		final List< Integer > questionIdList = new ArrayList< >();

		final int[] selectedRowArray = dntLSTable.getSelectedRows();

		// The lead row is saved before the reload so the same row index can be redrawn afterwards.
		final int leadingRowIndex = dntLSTable.getSelectionModel().getLeadSelectionIndex();

		// Rows whose value is not a DoNotTranslateRecord are skipped, so the id list can be
		// shorter than the selection.
		for (int i = 0; i < selectedCount; i++) {

			final Object obj = dntLSTM.getValueAt( selectedRowArray[i], 0 );

			if ( obj instanceof DoNotTranslateRecord ) {
				questionIdList.add( ( ( DoNotTranslateRecord ) obj ).getValue() );
			}

		}

		try {

			// The alternate language is passed even when the flag asks to delete every language.
			globalSettingsClient.globalDeleteTranslation( getInstrumentId(), deleteAllLangTransFlag, getAltLanguage(), questionIdList );

			// Refresh
			final DoNotTranslateData doNotTranslateData = groupDataClient.getDoNotTranslateData( getInstrumentId() );
			// The reload goes through fillData, which replaces the table's list.
			fillData( doNotTranslateData );

			// Select the question again after deleting translation
			dntLSTable.getSelectionModel().removeListSelectionListener( dntTableSelectionListener );
			for (int aSelectedRowArray : selectedRowArray) {
				dntLSTable.changeSelection(aSelectedRowArray, aSelectedRowArray, true, false);
			}
			dntLSTable.getSelectionModel().addListSelectionListener( dntTableSelectionListener );
			// Refresh alt right side
			displayQText( leadingRowIndex );
			JOptionPane.showMessageDialog( getParent(), "Translations have been deleted." );
		}
		catch ( final Exception ex ) {
			GUI.notifyUser( ex );
		}

	}

	private void initAction() {

		dntLSTable.getSelectionModel().addListSelectionListener( dntTableSelectionListener );

		deleteOneLangTransButton.addActionListener( e -> deleteTranslations( false ) );
		deleteAllLangTransButton.addActionListener( e -> deleteTranslations( true ) );

		dntLSTable.addKeyListener( new KeyAdapter() {

			@Override
			public void keyPressed( final KeyEvent e ) {
				final int keyCode = e.getKeyCode();

				// The modifiers must equal Ctrl alone, so Ctrl+Shift+C and similar combinations
				// are not handled here.
				if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_C ) {
					final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					try {
						// The selected names replace the clipboard contents, whether or not it held any.
						if ( dntLSTable.getSelectedRowCount() > 0 ) {

							// Selected rows are copied in table order, one record per line, using
							// each record's string form.
							final String qNameListString = Arrays.stream( dntLSTable.getSelectedRows() )
									.sorted()
									.mapToObj( row -> dntLSTM.getValueAt(row).toString() )
									.collect( Collectors.joining( "\n" ) );

							final StringSelection data = new StringSelection( qNameListString.trim() );
							clipboard.setContents( data, data );

						}
					}
					catch ( final Exception ex ) {
						GUI.log( ex );
					}
					// The event is consumed even when nothing was copied, so the table does not
					// process the key any further.
					e.consume();
				}
			}

		} );
	}

	/**
	 * Content is placed in the inherited transPanel; the inherited split pane is then set up and
	 * added at the centre of this panel.
	 */
	private void jbInit() {

		this.setLayout( new BorderLayout() );

		// The label tells users that red rows are translated; the colouring itself is left to the
		// column's renderer.
		final String msg = "Questions in <font color = red>red </font> color has been translated. If you want to delete translations, please select questions in the table and click on delete button.";
		msgLabel.setText( StringUtil.patchHtmlString( msg ) );

		priTextPane.setEditable( false );
		altTextPane.setEditable( false );

		final TableColumn column0 = dntLSTable.getColumnModel().getColumn( 0 );
		column0.setCellRenderer( new ColorCellRenderer() );

		dntLSCenterPanel.add( dntLSScrollPane );

		rightSideContentPanel.add( priScrollPane );
		rightSideContentPanel.add( altScrollPane );

		priScrollPane.setBorder( priTitle );
		altScrollPane.setBorder( altTitle );

		dntLSCenterPanel.add( rightSideContentPanel );

		dntLSButtonPanel.add( deleteOneLangTransButton, null );
		dntLSButtonPanel.add( deleteAllLangTransButton, null );

		transPanel.add( msgLabel, BorderLayout.NORTH );
		transPanel.add( dntLSCenterPanel, BorderLayout.CENTER );
		transPanel.add( dntLSButtonPanel, BorderLayout.SOUTH );

		setUpSplitPane();
		this.add( splitPane, BorderLayout.CENTER );

	}

}
