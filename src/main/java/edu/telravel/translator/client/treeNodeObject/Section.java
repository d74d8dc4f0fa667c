/*
 * Tree node for one section, built from a name/value pair, whose children are the questions shown
 * on its screens. getChildren asks the group client for the section's on-screen question
 * summaries, keyed by instrument and the inherited id. It wraps each summary in a Question that is
 * given only the individual client. getDesignerObject fetches the section's own data through the
 * designer-data client as a SectionData. Both methods call the client on every use.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class Section extends UserObject {

	private final GroupDataClient groupDataClient;
	private final IndividualDataClient individualDataClient;

	public Section(final int instrumentId, final NameValuePair sectionNvp,
					final GroupDataClient groupDataClient, final IndividualDataClient individualDataClient,
					final DesignerDataClient designerDataClient) {
		super(sectionNvp, instrumentId, DesignerData.SECTION, designerDataClient);
		this.groupDataClient = groupDataClient;
		this.individualDataClient = individualDataClient;
	}

	public String getImageName() {
		return "section.gif";
	}

	public List<Question> getChildren() throws ClientException {

		final List<QuestionSimpData> questionDataList = groupDataClient.getOnScreenQuestions(instrumentId, id);
		// Null and empty results both give null rather than an empty list, so a section with no
		// on-screen questions has no child list and callers must check for null.
		if (questionDataList == null || questionDataList.isEmpty()) return null;
		final List<Question> questionList = new ArrayList<Question>(questionDataList.size());
		for (final QuestionSimpData quexSimpData : questionDataList) {
			questionList.add(new Question(instrumentId, quexSimpData, individualDataClient));
		}
		return questionList;
	}

	@Override
	public SectionData getDesignerObject() throws ClientException {
		// This throws ClassCastException unless the client returns an instance of the class
		// passed in.
		return designerDataClient.getDesignerObject(instrumentId, id, SectionData.class);
	}

}
