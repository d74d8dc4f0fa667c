package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.Cohort;
import edu.telravel.designer.client.treeNodeObject.DesignerRoot;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lombok.Getter;

/**
 * The tree of the left side: root, cohorts, rounds, instruments and below them the folders, filled
 * when first opened. A leaf node is one whose children are not loaded yet.
 */
public abstract class MainTree extends JScrollPane {

    protected final DesignerDataClient designerDataClient;
    protected final IndividualDataClient individualDataClient;
    @Getter
    protected final DesignerTreeNode rootNode;
    /** The instrument nodes by instrument id. */
    protected final Map<Integer, DesignerTreeNode> instrumentNodeMap = new HashMap<>();
    private final DefaultTreeModel treeModel;
    private final JTree tree;
    /** The node shown on the right side; only recorded here. */
    @Getter
    private DesignerTreeNode currentTreeNode;

    protected MainTree(final MouseListener treeListener, final DesignerRoot root,
                       final DesignerDataClient designerDataClient, final IndividualDataClient individualDataClient) {
        this.designerDataClient = designerDataClient;
        this.individualDataClient = individualDataClient;
        rootNode = new DesignerTreeNode(root);
        currentTreeNode = rootNode;
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(final JTree t, final Object value, final boolean sel,
                    final boolean expanded, final boolean leaf, final int row, final boolean focus) {
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                if (value instanceof DesignerTreeNode) {
                    setIcon(ImageIconStore.getImageIcon(((DesignerTreeNode) value).getUserObject().getImageName()));
                }
                return this;
            }
        });
        tree.addMouseListener(treeListener);
        // Runs after treeListener: when a press did not move the right side, the node it shows is highlighted again.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && tree.getPathForLocation(e.getX(), e.getY()) != null
                        && !tree.isPathSelected(new TreePath(currentTreeNode.getPath()))) {
                    highlightTreeNode(currentTreeNode);
                }
            }
        });
        setViewportView(tree);
    }

    /** The tree node object of an instrument. */
    protected abstract UserObject makeInstrumentNode(InstrumentData instrumentData);

    public abstract DesignerTreeNode findNode(DesignerTreeNode node);

    public abstract DesignerTreeNode findNodeByData(int instrumentId, DesignerData type, int objId);

    public abstract DesignerTreeNode findNodeByData(int instrumentId, DesignerData type, String objName);

    /** Rebuilds root → cohort → round → instrument from the list, keeping its order. */
    public void refreshTree(final List<InstrumentData> instrumentDataList) {
        rootNode.removeAllChildren();
        instrumentNodeMap.clear();
        for (InstrumentData data : instrumentDataList) {
            final DesignerTreeNode cohortNode = childNamed(rootNode, data.getCohortName(),
                    () -> new Cohort(data.getCohortName()));
            final DesignerTreeNode roundNode = childNamed(cohortNode, data.getRoundName(),
                    () -> new Round(data.getRoundName(), data.getCohortName()));
            final DesignerTreeNode instrumentNode = new DesignerTreeNode(makeInstrumentNode(data));
            roundNode.add(instrumentNode);
            instrumentNodeMap.put(data.getInstrumentId(), instrumentNode);
        }
        treeModel.nodeStructureChanged(rootNode);
    }

    private static DesignerTreeNode childNamed(final DesignerTreeNode parent, final String name,
                                               final Supplier<UserObject> maker) {
        for (DesignerTreeNode child : parent.getChildren()) {
            if (child.toString().equals(name)) {
                return child;
            }
        }
        final DesignerTreeNode child = new DesignerTreeNode(maker.get());
        parent.add(child);
        return child;
    }

    public void expandFolderNode(final DesignerTreeNode node) {
        tree.expandPath(new TreePath(node.getPath()));
    }

    /**
     * Loads the children of a node not loaded yet. False when the folder has nothing in the
     * database (its getChildren gives null) or loading fails; true otherwise.
     */
    public boolean populateFolderNode(final DesignerTreeNode node) {
        if (!node.isLeaf()) {
            return true;
        }
        final List<? extends UserObject> children;
        try {
            children = node.getUserObject().getChildren();
        } catch (ClientException ex) {
            GUI.log(ex);
            return false;
        }
        if (children == null) {
            return false;
        }
        if (!children.isEmpty()) {
            children.forEach(child -> node.add(new DesignerTreeNode(child)));
            treeModel.nodeStructureChanged(node);
        }
        return true;
    }

    /**
     * Reloads after a change on the server: from the list when one is given, else the node's
     * children are loaded anew (its parent's for a leaf).
     */
    public void updateTreeNode(final DesignerTreeNode node, @Nullable final List<InstrumentData> instrumentDataList) {
        if (instrumentDataList != null) {
            refreshTree(instrumentDataList);
            return;
        }
        final DesignerTreeNode target = node.isLeaf() && node.getParent() != null ? node.getParent() : node;
        target.removeAllChildren();
        populateFolderNode(target);
        treeModel.nodeStructureChanged(target);
    }

    /** Records the node shown; one that a reload took out of the tree is replaced by its node in the tree now. */
    public void setCurrentTreeNode(final DesignerTreeNode node) {
        currentTreeNode = inTree(node);
    }

    /** The node itself while it is in the tree, else the node that stands for its object now (itself if none). */
    private DesignerTreeNode inTree(final DesignerTreeNode node) {
        if (node.getRoot() == rootNode) {
            return node;
        }
        final DesignerTreeNode instrumentNode = findInstrumentNode(node.getUserObject().getInstrumentId());
        if (instrumentNode != null) {
            populateFolderNode(instrumentNode);
        }
        final DesignerTreeNode found = findNode(node);
        return found == null ? node : found;
    }

    @Nullable
    public DesignerTreeNode findInstrumentNode(final int instrumentId) {
        return instrumentNodeMap.get(instrumentId);
    }

    /** Selects the node and scrolls it into view; a selection that the node leads (Ctrl or Shift+click) is kept. */
    public void highlightTreeNode(final DesignerTreeNode node) {
        final TreePath path = new TreePath(inTree(node).getPath());
        if (!path.equals(tree.getLeadSelectionPath()) || !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        tree.scrollPathToVisible(path);
    }

    /** The current node's index among its siblings; 0 for the root, the only one of its set. */
    public int getCurrentTreeNodeIndex() {
        final DesignerTreeNode parent = currentTreeNode.getParent();
        return parent == null ? 0 : parent.getIndex(currentTreeNode);
    }

    public int getCurrentNodeSiblingCount() {
        final DesignerTreeNode parent = currentTreeNode.getParent();
        return parent == null ? 1 : parent.getChildCount();
    }

    public int getSelectedNodeCount() {
        return tree.getSelectionCount();
    }

    @Nullable
    public DesignerTreeNode getSelectedTreeNode() {
        final TreePath path = tree.getLeadSelectionPath() != null ? tree.getLeadSelectionPath() : tree.getSelectionPath();
        return path == null ? null : (DesignerTreeNode) path.getLastPathComponent();
    }

    @Nullable
    public UserObject getSelectedUserObject() {
        final DesignerTreeNode node = getSelectedTreeNode();
        return node == null ? null : node.getUserObject();
    }

    public List<DesignerTreeNode> getSelectedTreeNodeList() {
        final List<DesignerTreeNode> nodes = new ArrayList<>();
        final TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                nodes.add((DesignerTreeNode) path.getLastPathComponent());
            }
        }
        return nodes;
    }
}
