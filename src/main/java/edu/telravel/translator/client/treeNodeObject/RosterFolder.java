/*
 * Folder node that lists the rosters of one instrument as child tree nodes. getChildren asks the
 * group client for the name/value pairs filed under the roster folder type and wraps each pair in
 * a Roster. Each Roster gets the same instrument id and all three clients so it can load its own
 * data. The folder holds no roster data itself, and each call to getChildren fetches the list
 * afresh.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class RosterFolder extends UserObject {

	private final GroupDataClient groupDataClient;
	private final IndividualDataClient individualDataClient;

	public RosterFolder(final int instrumentId, final GroupDataClient groupDataClient,
					final IndividualDataClient individualDataClient, final DesignerDataClient designerDataClient) {
		super(instrumentId, DesignerData.ROSTER_FOLDER, designerDataClient);

		this.groupDataClient = groupDataClient;
		this.individualDataClient = individualDataClient;
	}

	public String getImageName() {
		return "rosterFolder.gif";
	}

	/**
	 * Returns null, not an empty list, when the client yields null or no pairs, so callers must
	 * check for null. The returned rosters keep the client's order.
	 */
	public List<Roster> getChildren() throws ClientException {

		final List<NameValuePair> rosterNvpList = groupDataClient.getAltDesignerObjectNvpList(instrumentId, DesignerData.ROSTER_FOLDER, 0);
		if (rosterNvpList == null || rosterNvpList.isEmpty()) return null;
		final List<Roster> rosterList = new ArrayList<Roster>(rosterNvpList.size());
		for (final NameValuePair rosterNvp : rosterNvpList) {
			rosterList.add(new Roster(instrumentId, rosterNvp, groupDataClient, individualDataClient, designerDataClient));
		}

		return rosterList;
	}


}
