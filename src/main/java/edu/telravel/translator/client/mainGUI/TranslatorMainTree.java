package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.translator.client.treeNodeObject.Instrument;
import edu.telravel.translator.client.treeNodeObject.Question;
import edu.telravel.translator.client.treeNodeObject.Roster;
import edu.telravel.translator.client.treeNodeObject.RosterQuestion;
import edu.telravel.translator.client.treeNodeObject.Section;
import edu.telravel.translator.client.treeNodeObject.TranslatorRoot;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

/**
 * Translator tree rooted at "CAPIMS". Mouse presses on it go to TreeNodeListener.
 */
@ParametersAreNonnullByDefault
public class TranslatorMainTree extends MainTree {

    @NonNull
    private final GroupDataClient groupDataClient;

    public TranslatorMainTree(final DesignerDataClient designerDataClient, final IndividualDataClient individualDataClient, final GroupDataClient groupDataClient) {
        super(new TreeNodeListener(), new TranslatorRoot("CAPIMS"), designerDataClient, individualDataClient);

        this.groupDataClient = groupDataClient;
    }

    @Override
    protected UserObject makeInstrumentNode(InstrumentData instrumentData) {
        // Instrument nodes here also receive the group data client.
        return new Instrument(instrumentData, designerDataClient, groupDataClient, individualDataClient);
    }

    /**
     * Returns DesignerTreeNode for the given UserObject. If the given node is
     * not found, null value is returned. Even if the UserObject is not
     * instrument node, if it is under one of instrument nodes, the node inside
     * the instrument node is found. The returned node may be a folder node.
     *
     * @param node DesignerTreeNode to find
     * @return DesignerTreeNode for the given UserObject
     */
    @Override
    public DesignerTreeNode findNode(final DesignerTreeNode node) {
        // Nodes with no instrument id (root, cohort, round) are found by name under the root. All
        // other nodes are found through instrumentNodeMap.
        UserObject userObj = node.getUserObject();
        int instrumentId = userObj.getInstrumentId();
        DesignerData type = userObj.getType();
        String userObjName = userObj.toString();
        DesignerTreeNode targetNode = null;
        DesignerTreeNode folderNode = null;

        if (instrumentId <= 0) {
            // Round, cohort, or root
            if (type == DesignerData.ROOT) {
                return rootNode;
            }

            // Both start as the object's own name. A round swaps in its cohort's name, so the
            // first level matches the cohort and the second matches the round. Comparison is
            // exact.
            String cohortName = userObj.toString();
            String roundName = userObj.toString();
            if (type == DesignerData.ROUND) {
                cohortName = ((Round) userObj).getCohortName();
            }
            for (DesignerTreeNode treeNode : rootNode.getChildren()) {
                if (treeNode.toString().equals(cohortName)) {
                    folderNode = treeNode;
                    break;
                }
            }
            // A cohort result may be null when no child of the root has that name.
            if (type == DesignerData.COHORT) {
                return folderNode;
            }
            if (folderNode == null) {
                return null;
            }
            for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                if (treeNode.toString().equals(roundName)) {
                    targetNode = treeNode;
                    break;
                }
            }
            return targetNode;
        }

        // This is null when the instrument is not in the map.
        DesignerTreeNode instrumentNode = instrumentNodeMap.get(instrumentId);
        if (type == DesignerData.INSTRUMENT) {
            return instrumentNode;
        }

        // Sub-folder types resolve directly under the instrument node.
        if (type == DesignerData.SECTION_FOLDER
                || type == DesignerData.ROSTER_FOLDER
                || type == DesignerData.PICK_FOLDER
                || type == DesignerData.LITERAL_STRING_FOLDER
                || type == DesignerData.HELP_FOLDER
                || type == DesignerData.DO_NOT_TRANSLATE) {
            // This node is one of the sub-folders below an instrument.
            return ClientConstantValues.getInstrumentSubFolderNode(instrumentNode, type);
        }

        int sectionId = 0;
        int rosterId = 0;
        // If reading the section id fails, it is logged. sectionId then stays 0, and the search
        // covers only the sub-folder's direct children.
        if (type == DesignerData.QUESTION) {
            // A literal string is a question listed in the literal string folder, not its section.
            if (((Question) userObj).getQuestionSimpData().getQType() == QuestionType.INTERNAL_FUNCTION) {
                return findNode(instrumentId, DesignerData.LITERAL_STRING, 0, 0, userObjName);
            }
            try {
                sectionId = ((Question) userObj).getQuestionSimpData().getSectionId();
            } catch (Exception ex) {
                GUI.log(ex);
            }

        } else if (type == DesignerData.ROSTER_QUESTION) {
            rosterId = ((RosterQuestion) userObj).getRosterQuestionSimpData().getRosterId();
        }

        // Leaf objects are matched by their display name.
        return findNode(instrumentId, type, sectionId, rosterId, userObjName);
    }

    /**
     * Returns DesignerTreeNode that owns the object with the given object id.
     * If the given node is not found, null value is returned. The returned
     * node is leaf node.
     *
     * @param instrumentId
     * @param nodeType
     * @param objId
     * @return DesignerTreeNode that owns the object with the given object id
     */
    @Override
    public DesignerTreeNode findNodeByData(int instrumentId, DesignerData nodeType, int objId) {
        // Matches by object id among the sub-folder's direct children. The instrument and
        // sub-folder are populated on demand, because a leaf here means not yet loaded.
        DesignerTreeNode instrumentNode = instrumentNodeMap.get(instrumentId);

        if (instrumentNode == null) {
            return null;
        }
        if (instrumentNode.isLeaf()) {
            populateFolderNode(instrumentNode);
        }

        DesignerTreeNode folderNode = ClientConstantValues.getInstrumentSubFolderNode(instrumentNode, nodeType);
        if (folderNode == null) {
            return null;
        }
        if (folderNode.isLeaf()) {
            populateFolderNode(folderNode);
        }

        // A folder that is still a leaf after populating has nothing to search.
        if (!folderNode.isLeaf()) {
            for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                if (treeNode.getUserObject().getId() == objId) {
                    return treeNode;
                }
            }
        }

        return null;
    }

    /**
     * Not supported in translator.
     *
     * @param instrumentId
     * @param nodeType
     * @param objName
     * @return
     */
    @Override
    public DesignerTreeNode findNodeByData(int instrumentId, DesignerData nodeType, String objName) {
        // Always throws. Only the id-based overload works in the translator.
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Returns DesignerTreeNode that owns the object with the given type and
     * given string.
     *
     * @param instrumentId
     * @param searchType
     * @param sectionId
     * @param rosterId
     * @param targetString
     * @return DesignerTreeNode that owns the object with the given type and
     * given string.
     */
    public DesignerTreeNode findNode(final int instrumentId, final DesignerData searchType, final int sectionId, final int rosterId, final String targetString) {
        // Narrows step by step: instrument, then the sub-folder for searchType, then a section or
        // roster when its id is positive. It then picks the first direct child whose name matches,
        // ignoring case.
        DesignerTreeNode instrumentNode = instrumentNodeMap.get(instrumentId);

        if (instrumentNode == null) {
            return null;
        }
        if (instrumentNode.isLeaf()) {
            populateFolderNode(instrumentNode);
        }

        DesignerTreeNode folderNode = ClientConstantValues.getInstrumentSubFolderNode(instrumentNode, searchType);
        if (folderNode == null) {
            return null;
        }

        // Question node can exist underneath section, so handle sectionId
        if (sectionId > 0 && ((searchType == DesignerData.QUESTION) || (searchType == DesignerData.DOCUMENTATION))) {
            // Populate questionRootNode
            if (folderNode.isLeaf()) {
                populateFolderNode(folderNode);
            }
            if (folderNode.isLeaf()) {
                return null; // error
            }

            for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                // Non-section children in the question folder are skipped.
                if (!(treeNode.getUserObject() instanceof Section)) {
                    continue;
                }

                int nodeSectionId = treeNode.getUserObject().getId();
                if (nodeSectionId == sectionId) {
                    folderNode = treeNode;
                    break;
                }
            }
            // folderNode is replaced only on a match, so this check catches a missing section.
            if (!(folderNode.getUserObject() instanceof Section)) {
                return null; // error
            }
        }

        // Roster Question node can exist underneath roster, so handle roster Id
        if (rosterId > 0 && (searchType == DesignerData.ROSTER_QUESTION)) {
            // Populate rosterQuestionRootNode
            if (folderNode.isLeaf()) {
                populateFolderNode(folderNode);
            }
            if (folderNode.isLeaf()) {
                return null; // error
            }
            for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                if ((treeNode.getUserObject() instanceof Roster) && (treeNode.getUserObject().getId() == rosterId)) {
                    folderNode = treeNode;
                    break;
                }
            }
            // Same check for a roster id with no matching roster.
            if (!(folderNode.getUserObject() instanceof Roster)) {
                return null; // error
            }
        }

        // find the given node from the folder node
        if (folderNode.isLeaf()) {
            populateFolderNode(folderNode);
        }

        if (!folderNode.isLeaf()) {
            for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                // Case is ignored, and the first match wins.
                if (treeNode.toString().equalsIgnoreCase(targetString)) {
                    return treeNode;
                }
            }
        }

        return null;
    }
}
