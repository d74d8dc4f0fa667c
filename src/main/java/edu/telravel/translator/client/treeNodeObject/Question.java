/*
 * A tree node for a single question. It is built from summary data, and its icon depends on the
 * question type. When its full data is needed, it loads the QuestionData from the individual
 * client.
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

public class Question extends UserObject {

    @Getter
    private final QuestionSimpData questionSimpData;
    private final IndividualDataClient individualDataClient;

    public Question(final int instrumentId,
        final QuestionSimpData questionSimpData,
        final IndividualDataClient individualDataClient) {
        // The question name becomes the node's label and the question number becomes its id, which
        // getDesignerObject later uses for the lookup.
        super(questionSimpData.getQName(), questionSimpData.getQNum(),
            instrumentId, DesignerData.QUESTION, null);
        this.questionSimpData = questionSimpData;
        this.individualDataClient = individualDataClient;
    }

    /**
     * Looks up an icon path for the question's type and uses the store's default question icon
     * when no path is mapped, so the result is never that null.
     */
    public String getImageName() {
        String imagePath = ImageIconStore
            .getQuestionImagePath(questionSimpData.getQType());

        return imagePath == null
            ? ImageIconStore.getDefaultQuestionImagePath()
            : imagePath;
    }

    @Override
    public QuestionData getDesignerObject() throws ClientException {
        // Looks up the question by both the instrument id and this node's id, which is the
        // question number.
        return individualDataClient.getAltQuestionData(instrumentId, id);
    }
}
