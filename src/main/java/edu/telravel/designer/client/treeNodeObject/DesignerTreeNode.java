/*
 * Lets a tree built only from these nodes, each holding a UserObject, be walked without casts: the
 * overrides narrow the inherited return types, and getChildren copies the children into a list.
 */
package edu.telravel.designer.client.treeNodeObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node holding a UserObject. A leaf is a node whose children are not loaded (yet). */
public class DesignerTreeNode extends DefaultMutableTreeNode {

    public DesignerTreeNode(final UserObject userObject) {
        super(userObject);
    }

    /**
     * Each narrowed getter casts the superclass result, so a stored object that is not a
     * UserObject, or a related node that is not a DesignerTreeNode, throws ClassCastException.
     */
    @Override
    public UserObject getUserObject() {
        return (UserObject) super.getUserObject();
    }

    @Override
    public DesignerTreeNode getParent() {
        return (DesignerTreeNode) super.getParent();
    }

    @Override
    public DesignerTreeNode getChildAt(final int index) {
        return (DesignerTreeNode) super.getChildAt(index);
    }

    @Override
    public DesignerTreeNode getFirstChild() {
        return (DesignerTreeNode) super.getFirstChild();
    }

    @Override
    public DesignerTreeNode getLastChild() {
        return (DesignerTreeNode) super.getLastChild();
    }

    @Override
    public DesignerTreeNode getPreviousSibling() {
        return (DesignerTreeNode) super.getPreviousSibling();
    }

    @Override
    public DesignerTreeNode getNextSibling() {
        return (DesignerTreeNode) super.getNextSibling();
    }

    /** A copy of the list of children. */
    public List<DesignerTreeNode> getChildren() {
        // Filled by index, the list keeps the tree's child order, and changing the list leaves the
        // tree unchanged.
        final List<DesignerTreeNode> children = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        return children;
    }
}
