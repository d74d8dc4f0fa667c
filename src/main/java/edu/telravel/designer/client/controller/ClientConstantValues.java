/*
 * Keeps the signed-in user and a few shared constants for the client, and loads the instruments
 * the user may translate. InstrumentStore and LanguageStore read the user through currentUser to
 * work out privileges. loadAllMultiLangInstrumentData depends on that: it fills InstrumentStore
 * first, and then LanguageStore counts each instrument's languages from that store.
 * getInstrumentSubFolderNode maps an object type to the folder that holds it and finds that folder
 * among an instrument node's direct children.
 */
package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/** Client-wide state: the signed-in user and a few constants. */
public final class ClientConstantValues {

    /**
     * Taken from the JVM's user.home system property when the class loads.
     */
    public static final File USER_HOME_DIRECTORY = new File(System.getProperty("user.home"));

    /**
     * Volatile, so a user set on one thread is seen by reads on any other.
     */
    private static volatile CurrentUser currentUser;

    private ClientConstantValues() {
    }

    /** The signed-in user; null before sign-in. */
    public static CurrentUser currentUser() {
        // InstrumentStore and LanguageStore call getPrivilegeData on this result without a null
        // check, so a user must be set before they are used.
        return currentUser;
    }

    public static void setCurrentUser(@Nullable final CurrentUser user) {
        // Passing null returns the client to its state before sign-in.
        currentUser = user;
    }

    /**
     * Loads the instruments the user may see into InstrumentStore and returns those the user can
     * translate: with at least one alternate language open to the user.
     */
    public static List<InstrumentData> loadAllMultiLangInstrumentData(final SuperDataClient superDataClient)
            throws ClientException {
        final List<InstrumentData> instrumentDataList = superDataClient.getMultiLangInstrumentDataList();
        // The store must be filled before the filter runs, because LanguageStore reads each
        // instrument's languages from InstrumentStore.
        InstrumentStore.setInstrumentDataTable(instrumentDataList);
        // A count above 1 means the primary language plus at least one alternate. For example,
        // suppose a TRANSLATE_ONLY user has only Spanish in their map, on an instrument with
        // English, Spanish and French. That gives [English, Spanish], a count of 2, so the
        // instrument is kept.
        return instrumentDataList.stream()
                .filter(d -> LanguageStore.getUserAccessibleLanguageCountForInstrument(d.getInstrumentId()) > 1)
                .collect(Collectors.toList());
    }

    /**
     * The folder of a populated instrument node that holds objects of the given type, or null.
     * DNT_LITERAL_STRING and DO_NOT_TRANSLATE give the Do Not Translate folder.
     */
    @Nullable
    public static DesignerTreeNode getInstrumentSubFolderNode(@Nullable final DesignerTreeNode instrumentNode,
                                                              final DesignerData type) {
        if (instrumentNode == null) {
            return null;
        }
        final DesignerData folderType;
        // A folder type maps to itself and an object type maps to its folder, so QUESTION gives
        // SECTION_FOLDER and ROSTER_QUESTION gives ROSTER_FOLDER. The type must not be null, since
        // switching on a null enum throws NullPointerException.
        switch (type) {
            case SECTION_FOLDER: case SECTION: case QUESTION: case DOCUMENTATION:
                folderType = DesignerData.SECTION_FOLDER;
                break;
            case ROSTER_FOLDER: case ROSTER: case ROSTER_QUESTION:
                folderType = DesignerData.ROSTER_FOLDER;
                break;
            case PICK_FOLDER: case PICK:
                folderType = DesignerData.PICK_FOLDER;
                break;
            case HELP_FOLDER: case HELP:
                folderType = DesignerData.HELP_FOLDER;
                break;
            case LITERAL_STRING_FOLDER: case LITERAL_STRING:
                folderType = DesignerData.LITERAL_STRING_FOLDER;
                break;
            case DO_NOT_TRANSLATE: case DNT_LITERAL_STRING:
                folderType = DesignerData.DO_NOT_TRANSLATE;
                break;
            case PICKRO_FOLDER:
                folderType = DesignerData.PICKRO_FOLDER;
                break;
            default:
                // Any other type has no folder.
                return null;
        }
        // Only direct children are searched, and the first child whose type matches wins.
        for (DesignerTreeNode child : instrumentNode.getChildren()) {
            if (child.getUserObject().getType() == folderType) {
                return child;
            }
        }
        return null;
    }
}
