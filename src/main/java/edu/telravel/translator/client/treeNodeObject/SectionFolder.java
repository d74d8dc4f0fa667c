/*
 * Folder node that lists an instrument's sections. getChildren fetches the name/value pairs stored
 * under the section folder type and builds one Section per pair. Each Section gets the same
 * instrument id and all three clients, since it uses the group client to load its questions and
 * the designer-data client for its own data.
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

public class SectionFolder extends UserObject {

	private final GroupDataClient groupDataClient;
	private final IndividualDataClient individualDataClient;

	public SectionFolder(final int instrumentId, final GroupDataClient groupDataClient,
					final IndividualDataClient individualDataClient, final DesignerDataClient designerDataClient) {
		super(instrumentId, DesignerData.SECTION_FOLDER, designerDataClient);

		this.groupDataClient = groupDataClient;
		this.individualDataClient = individualDataClient;
	}

	public String getImageName() {
		return "sectionFolder.gif";
	}

	public List<Section> getChildren() throws ClientException {

		final List<NameValuePair> sectionNvpList = groupDataClient.getAltDesignerObjectNvpList(instrumentId, DesignerData.SECTION_FOLDER, 0);
		// Yields null rather than an empty list when the client returns null or nothing. The
		// resulting list keeps the client's order.
		if (sectionNvpList == null || sectionNvpList.isEmpty()) return null;
		final List<Section> sectionList = new ArrayList<Section>(sectionNvpList.size());
		for (final NameValuePair sectionNvp : sectionNvpList) {
			sectionList.add(new Section(instrumentId, sectionNvp, groupDataClient, individualDataClient, designerDataClient));
		}
		return sectionList;
	}

}
