/*
 * The root tree node for one instrument. It is built from an InstrumentData and keeps that
 * instrument's cohort and round names. It creates six folder nodes as its children, passing on the
 * same instrument id and whichever of the three clients each folder needs. It reloads its own data
 * through the designer client.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.HelpFolder;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.Arrays;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;

@ParametersAreNonnullByDefault
public class Instrument extends UserObject {
    
    @Getter private final String cohortName;
    @Getter private final String roundName;
    
    private final GroupDataClient groupDataClient;
    private final IndividualDataClient individualDataClient;
    
    public Instrument(final InstrumentData instrumentData, 
                      final DesignerDataClient designerDataClient, 
                      final GroupDataClient groupDataClient, 
                      final IndividualDataClient individualDataClient) {
        // The instrument id is passed to the parent twice, both as the node's id and as its
        // instrument id. This is why getDesignerObject can look the instrument up by id alone.
        super(instrumentData.getInstrumentName(), 
              instrumentData.getInstrumentId(), 
              instrumentData.getInstrumentId(), 
              DesignerData.INSTRUMENT, 
              designerDataClient);
        cohortName = instrumentData.getCohortName();
        roundName = instrumentData.getRoundName();
        this.groupDataClient = groupDataClient;
        this.individualDataClient = individualDataClient;
    }

    public String getImageName() {
        return "instrument.gif";
    }

    /**
     * Builds six new folder objects on each call, always in this order: sections, literal strings,
     * rosters, picks, help, do-not-translate. The returned list is fixed-size.
     */
    public List<UserObject> getChildren() {
        return Arrays.asList(new UserObject[]{new SectionFolder(instrumentId, groupDataClient, individualDataClient, designerDataClient),
            new LiteralStringFolder(instrumentId, groupDataClient, individualDataClient),
            new RosterFolder(instrumentId, groupDataClient, individualDataClient, designerDataClient),
            new PickFolder(instrumentId, designerDataClient, groupDataClient),
            new HelpFolder(instrumentId, designerDataClient, groupDataClient),
            new DoNotTranslateFolder(instrumentId, groupDataClient)});
    }

    /**
     * Relies on the client returning an InstrumentData for InstrumentData.class.
     */
    @Override
    public InstrumentData getDesignerObject() throws ClientException {
        // Here id equals the instrument id because the constructor set it that way.
        return designerDataClient.getDesignerObject(id, InstrumentData.class);
    }
}
