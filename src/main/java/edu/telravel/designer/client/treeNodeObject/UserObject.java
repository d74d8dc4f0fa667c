package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * What a tree node stands for: a name, an object id within an instrument, and its type.
 * Folders and leaves override getChildren and getDesignerObject.
 */
public abstract class UserObject {

    private final String name;
    @Getter
    protected final int id;
    @Getter
    protected final int instrumentId;
    @Getter
    private final DesignerData type;
    protected final DesignerDataClient designerDataClient;

    protected UserObject(final String name, final int id, final int instrumentId, final DesignerData type,
                         final DesignerDataClient designerDataClient) {
        this.name = name;
        this.id = id;
        this.instrumentId = instrumentId;
        this.type = type;
        this.designerDataClient = designerDataClient;
    }

    protected UserObject(final NameValuePair nvp, final int instrumentId, final DesignerData type,
                         final DesignerDataClient designerDataClient) {
        this(nvp.getName(), nvp.getValue(), instrumentId, type, designerDataClient);
    }

    protected UserObject(final String name, final int instrumentId, final DesignerData type,
                         final DesignerDataClient designerDataClient) {
        this(name, 0, instrumentId, type, designerDataClient);
    }

    /** A folder of an instrument, labelled after its type. */
    protected UserObject(final int instrumentId, final DesignerData type, final DesignerDataClient designerDataClient) {
        this(folderLabel(type), 0, instrumentId, type, designerDataClient);
    }

    private static String folderLabel(final DesignerData type) {
        switch (type) {
            case SECTION_FOLDER: return "Sections";
            case LITERAL_STRING_FOLDER: return "Literal Strings";
            case ROSTER_FOLDER: return "Rosters";
            case PICK_FOLDER: return "Picks";
            case PICKRO_FOLDER: return "Picks (read only)";
            case HELP_FOLDER: return "Helps";
            case DO_NOT_TRANSLATE: return "Do Not Translate";
            default: return type.toString();
        }
    }

    /** The object shown when the node is selected; folders show a short text. */
    public DesignerObject getDesignerObject() throws ClientException {
        return new StringData("<h2>" + name + "</h2><p>Open the folder in the tree and choose an item to translate.</p>");
    }

    /** The child nodes; empty for a leaf, null for a folder with nothing in the database. */
    public List<? extends UserObject> getChildren() throws ClientException {
        return Collections.emptyList();
    }

    /** The name of the node's icon, as ImageIconStore takes it. */
    public abstract String getImageName();

    public NameValuePair getNameValuePair() {
        return new NameValuePair(name, id);
    }

    @Override
    public String toString() {
        return name;
    }
}
