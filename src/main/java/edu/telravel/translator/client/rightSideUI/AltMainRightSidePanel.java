/*
 * Holds one translation panel for each kind of tree node in a CardLayout, showing one at a time
 * and forwarding calls to the panel on show. The constructor builds all eight panels once, sharing
 * the client objects passed in, and guiInit registers each under a card name. changeRHSPanel picks
 * the card from the node type and records that panel in altTopPanel, which saveData, the language
 * setters, setReadOnly, fillData and removeAllDataInUI then reach. Callers need changeRHSPanel
 * before fillData so the data reaches the matching panel. setQType, stopEditing and findQuex
 * always go to one fixed panel, whichever card is showing.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.translator.client.treeNodeObject.Question;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class AltMainRightSidePanel extends JPanel {

    // top section panels:
    private final AltRHSTextPanel altRhsTextPanel;
    private final AltInstrumentPanel altInstrumentPanel;
    private final AltSectionPanel altSectionPanel;
    private final AltOnScreenQPanel altOnScreenQPanel;
    private final AltInternalQPanel altInternalQPanel;
    private final AltPickPanel altPickPanel;
    private final AltHelpPanel altHelpPanel;

    /**
     * Serves DNT_LITERAL_STRING nodes and also answers findQuex even when another card is showing.
     */
    private final AltDntInternalQPanel altDNTPanel;

    // the top panel:
    private AltRightSideTransPanel altTopPanel;

    private final CardLayout cardLayout = new CardLayout();

    public AltMainRightSidePanel(final DesignerDataClient designerDataClient,
            final IndividualDataClient individualDataClient, final GroupDataClient groupDataClient, final MediaClient mediaClient,
            final UpdateInfoClient updateInfoClient, final InsertDataClient insertDataClient,
            final UpdateDataClient updateDataClient, final DeleteClient deleteClient,
            final GlobalSettingsClient globalSettingsClient, final SearchClient searchClient) {
        altRhsTextPanel = new AltRHSTextPanel(groupDataClient, insertDataClient, deleteClient);
        altInstrumentPanel = new AltInstrumentPanel(groupDataClient, insertDataClient, deleteClient);
        altSectionPanel = new AltSectionPanel(groupDataClient, insertDataClient, updateDataClient, deleteClient);
        altOnScreenQPanel = new AltOnScreenQPanel(individualDataClient, groupDataClient, mediaClient,
                updateInfoClient, insertDataClient, updateDataClient, deleteClient);
        altInternalQPanel = new AltInternalQPanel(designerDataClient, groupDataClient, updateInfoClient,
                insertDataClient, updateDataClient, deleteClient, searchClient);
        altPickPanel = new AltPickPanel(individualDataClient, groupDataClient, mediaClient, insertDataClient,
                updateDataClient, deleteClient);
        altHelpPanel = new AltHelpPanel(groupDataClient, insertDataClient, deleteClient);

        altDNTPanel = new AltDntInternalQPanel(designerDataClient, groupDataClient, insertDataClient, deleteClient,
                globalSettingsClient);

        // Matches the first card added in guiInit, which CardLayout shows at the start.
        altTopPanel = altRhsTextPanel; // set initial default panel
        // Layout failures are logged, so the panel is still built, possibly without its cards.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        setLayout(cardLayout);

        // top section panels:
        add(altRhsTextPanel, "reminder");
        add(altInstrumentPanel, "w instrument");
        add(altSectionPanel, "w section");
        add(altOnScreenQPanel, "w on-screen quex");
        add(altInternalQPanel, "w internal quex");
        add(altPickPanel, "w pick");
        add(altHelpPanel, "w help");
        add(altDNTPanel, "w dnt internal quex");
    }

    public void changeRHSPanel(final UserObject userObj) {
        DesignerData nodeType = userObj.getType();
        // Node types not listed here change neither the card nor altTopPanel.
        switch (nodeType) {
            case ROOT:
            case ROUND:
            case COHORT:
            case SECTION_FOLDER:
            case ROSTER_FOLDER:
            case ROSTER:
            case HELP_FOLDER:
            case PICK_FOLDER:
            case LITERAL_STRING_FOLDER:
            // The DO_NOT_TRANSLATE folder gets the reminder card; only DNT_LITERAL_STRING nodes
            // reach the dnt panel.
            case DO_NOT_TRANSLATE:
                cardLayout.show(this, "reminder");
                altTopPanel = altRhsTextPanel;
                break;
            case INSTRUMENT:
                cardLayout.show(this, "w instrument");
                altTopPanel = altInstrumentPanel;
                break;
            case SECTION:
                cardLayout.show(this, "w section");
                altTopPanel = altSectionPanel;
                break;
            case QUESTION: {
                // SELECT_ONE is the fallback: if reading the type fails, for example when the node
                // is not a Question, the error is logged and the on-screen panel is chosen.
                QuestionType qType = QuestionType.SELECT_ONE;
                try {
                    qType = ((Question) userObj).getQuestionSimpData().getQType();
                } catch (Exception ex) {
                    GUI.log(ex);
                }
                // Only INTERNAL_FUNCTION questions use the internal panel; every other type,
                // including the fallback, uses the on-screen panel.
                if (qType != QuestionType.INTERNAL_FUNCTION) {
                    cardLayout.show(this, "w on-screen quex");
                    altTopPanel = altOnScreenQPanel;
                } else {
                    cardLayout.show(this, "w internal quex");
                    altTopPanel = altInternalQPanel;
                }
                break;
            }
            // Roster questions always use the on-screen panel, without checking their type.
            case ROSTER_QUESTION:
                cardLayout.show(this, "w on-screen quex");
                altTopPanel = altOnScreenQPanel;
                break;
            case PICK:
                cardLayout.show(this, "w pick");
                altTopPanel = altPickPanel;
                break;
            case HELP:
                cardLayout.show(this, "w help");
                altTopPanel = altHelpPanel;
                break;
            case DNT_LITERAL_STRING:
                cardLayout.show(this, "w dnt internal quex");
                altTopPanel = altDNTPanel;
                break;
        }
    }

    public void saveData() throws ClientException {
        // A read-only top panel is never asked to save.
        if (!altTopPanel.isReadOnly()) {
            altTopPanel.saveData();
        }
    }

    public boolean findQuex(final String targetString) {
        return altDNTPanel.findQuex(targetString);
    }

    /**
     * Reaches only the panel on show; another panel receives this language only when it is on top
     * and the call is made again.
     */
    public void setPrimaryLanguage(final NameValuePair primaryLanguage) {
        altTopPanel.setPrimaryLanguage(primaryLanguage);
    }

    public void setInstrumentAndAltLanguage(final int instrumentId, final NameValuePair altLanguage) {
        altTopPanel.setInstrumentAndAltLanguage(instrumentId, altLanguage);
    }

    public void removeAllDataInUI() {
        altTopPanel.removeAllDataInUI();
    }

    public void setReadOnly(final boolean readOnly) {
        altTopPanel.setReadOnly(readOnly);
    }

    public void fillData(final DesignerObject obj) {
        altTopPanel.fillData(obj);
    }

    /**
     * Always updates the on-screen question panel, whichever card is showing.
     */
    public void setQType(final QuestionType qType, final boolean isRosterQuexFlag) {
        altOnScreenQPanel.setQType(qType, isRosterQuexFlag);
    }

    /**
     * Always stops editing in the pick panel, even when another card is on top.
     */
    public void stopEditing() {
        altPickPanel.stopEditing();
    }

}
