/*
 * A folder node that lists question nodes for an instrument. It gets the questions from the group
 * client and wraps each one as a Question that shares this folder's individual client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class LiteralStringFolder extends UserObject {

    private final GroupDataClient groupDataClient;
    private final IndividualDataClient individualDataClient;

    public LiteralStringFolder(final int instrumentId,
                               final GroupDataClient groupDataClient,
                               final IndividualDataClient individualDataClient) {
        // No designer data client is passed up, because both this folder and its Question children
        // load data through the other clients.
        super(instrumentId, DesignerData.LITERAL_STRING_FOLDER, null);
        this.groupDataClient = groupDataClient;
        this.individualDataClient = individualDataClient;
    }

    public String getImageName() {
        return "sectionFolder.gif";
    }

    /**
     * Returns null rather than an empty list when the client returns null or no questions.
     * Otherwise it returns one Question per entry, in the order the client gave them.
     */
    public List<Question> getChildren() throws ClientException {
        List<QuestionSimpData> questionDataList = groupDataClient.getInternalQWithDoubleQuoteList(instrumentId);
        if (questionDataList != null && !questionDataList.isEmpty()) {
            List<Question> questionList = new ArrayList<>();
            for (QuestionSimpData quexSimpData : questionDataList) {
                questionList.add(new Question(instrumentId, quexSimpData, individualDataClient));
            }
            return questionList;
        }
        return null;
    }
}
