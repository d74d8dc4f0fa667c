/*
 * A tree node for one roster within an instrument. Its children are RosterQuestion nodes built
 * from the group client's question list for this roster. Each child shares this node's individual
 * client. The roster's own data is reloaded through the designer client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class Roster extends UserObject {

    private final GroupDataClient groupDataClient;
    private final IndividualDataClient individualDataClient;

    public Roster(final int instrumentId,
                  final NameValuePair rosterNameValuePair, 
                  final GroupDataClient groupDataClient, 
                  final IndividualDataClient individualDataClient,
                  final DesignerDataClient designerDataClient) {
        // The roster's name-value pair goes to the parent constructor, and the id that getChildren
        // and getDesignerObject use is inherited from it.
        super(rosterNameValuePair, instrumentId, DesignerData.ROSTER, designerDataClient);
        this.groupDataClient = groupDataClient;
        this.individualDataClient = individualDataClient;
    }

    public String getImageName() {
        return "rosterTable.gif";
    }

    /**
     * Asks the client for the questions of this roster, keyed by both the instrument id and the
     * roster id. It returns null, not an empty list, when the client returns nothing.
     */
    public List<RosterQuestion> getChildren() throws ClientException {
        List<QuestionSimpData> questionSimpDataList = groupDataClient.getRosterQuestionList(instrumentId, id);
        if (questionSimpDataList != null && !questionSimpDataList.isEmpty()) {
            // Presized because exactly one RosterQuestion is added per entry, in client order.
            List<RosterQuestion> rosterQuestionList = new ArrayList<RosterQuestion>(questionSimpDataList.size());
            for (QuestionSimpData questionSimpData : questionSimpDataList) {
                rosterQuestionList.add(new RosterQuestion(instrumentId, questionSimpData, individualDataClient));
            }
            return rosterQuestionList;
        }
        return null;
    }
    
    /**
     * Returns the roster's RosterNameData, and any ClientException from the lookup is passed to
     * the caller.
     */
    @Override
    public RosterNameData getDesignerObject() throws ClientException {
        // The lookup uses both the instrument id and the roster id, whereas Instrument looks up by
        // id alone. It relies on the client returning a RosterNameData.
        return designerDataClient.getDesignerObject(instrumentId,id,RosterNameData.class);
    }
}
