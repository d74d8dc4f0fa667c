/*
 * Leaf tree node for one roster question, built from a question summary that supplies its name,
 * number and type. Its full data is loaded on demand through the individual client, and null is
 * passed for the designer-data client that other nodes use.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import lombok.Getter;

public class RosterQuestion extends UserObject {

	/**
	 * Lombok generates getRosterQuestionSimpData() for this summary.
	 */
	@Getter
	private final QuestionSimpData rosterQuestionSimpData;
	private final IndividualDataClient individualDataClient;

	public RosterQuestion(final int instrumentId, final QuestionSimpData rosterQSimpData,
					final IndividualDataClient individualDataClient) {
		super(rosterQSimpData.getQName(), rosterQSimpData.getQNum(), instrumentId, DesignerData.ROSTER_QUESTION, null);
		rosterQuestionSimpData = rosterQSimpData;
		this.individualDataClient = individualDataClient;
	}

	/**
	 * The icon depends on the question type, and a type with no mapped path gets the default
	 * question image.
	 */
	public String getImageName() {
		final String imagePath = ImageIconStore.getQuestionImagePath(rosterQuestionSimpData.getQType());
		return imagePath == null ? ImageIconStore.getDefaultQuestionImagePath() : imagePath;
	}

	@Override
	public QuestionData getDesignerObject() throws ClientException {
		// Each call queries the client again, and nothing is cached in this node.
		return individualDataClient.getAltQuestionData(instrumentId, id);
	}

}
