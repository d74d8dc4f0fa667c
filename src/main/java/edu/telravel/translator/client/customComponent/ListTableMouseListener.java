/*
 * Turns a double-click on a table row into a search in the main frame. Column 0 of the row is read
 * as a NameValuePair whose value serves as an id. For types other than SECTION and PICK, that id
 * is looked up as a question, which picks a question or roster-question search and supplies its
 * section or roster id. The instrument id used for the lookup and the search stays 0 until
 * setInstrumentId is called.
 */
package edu.telravel.translator.client.customComponent;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.translator.client.mainGUI.TranslatorMainFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.swing.JTable;

import lombok.NonNull;
import lombok.Setter;

public class ListTableMouseListener extends MouseAdapter {

	@NonNull
	private final DesignerData dataType;
	@NonNull
	private final DesignerDataClient designerDataClient;

	@Setter
	private int instrumentId;

	public ListTableMouseListener(final @Nonnull DesignerData dataType, final @Nonnull DesignerDataClient designerDataClient) {
		this.dataType = dataType;
		this.designerDataClient = designerDataClient;
	}

	@Override
	public void mousePressed(final MouseEvent me) {
		// Only a click count of exactly 2 acts, so single and triple clicks do nothing.
		if (me.getClickCount() != 2)
			return;
		final JTable table = (JTable) me.getSource();
		final int row = table.rowAtPoint(me.getPoint());
		// rowAtPoint returns -1 when the press falls outside any row, such as below the last one.
		if (row < 0)
			return;
		try {
			final Object obj = table.getModel().getValueAt(row, 0);
			int sectionId = 0;
			int rosterId = 0;
			// The cast throws if column 0 holds another type. The catch below logs that instead of
			// letting it escape the event thread.
			final int qNum = ((NameValuePair) obj).getValue();
			DesignerData searchType = dataType;
			String targetString = NVL.nvlObj(obj);
			// SECTION and PICK searches use the clicked row's own text. Every other type is first
			// resolved through the question record.
			if (dataType != DesignerData.SECTION && dataType != DesignerData.PICK) {
				final QuestionSimpData questionData = designerDataClient.getDesignerObject(instrumentId, qNum, QuestionSimpData.class);
				searchType = DesignerData.QUESTION;
				// A question the client can't return ends the click with no search.
				if (questionData == null)
					return;
				if (questionData.isRosterQuestionFlag()) {
					searchType = DesignerData.ROSTER_QUESTION;
					rosterId = questionData.getRosterId();
					// Roster questions are searched by question name and roster id. Other
					// questions keep the row text and carry their section id.
					targetString = questionData.getQName();
				} else {
					sectionId = questionData.getSectionId();
				}
			}
			TranslatorMainFrame.getInstance().searchAndShowData(instrumentId, searchType, sectionId, rosterId, targetString);
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}
}
