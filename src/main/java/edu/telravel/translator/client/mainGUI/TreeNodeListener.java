/*
 * Handles mouse presses on the translator's tree. A left press on a row fills a folder node if
 * needed, makes that node the main frame's current node and selects its path; any other button
 * opens a context menu whose items depend on the node's type and instrument id. The menu actions
 * open the frame's symbol-usage, pick or question windows, filled with the node's instrument id,
 * object id and the frame's current language. Presses off any row are ignored, and exceptions are
 * logged, not thrown.
 */
package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.translator.client.treeNodeObject.Question;
import edu.telravel.translator.client.treeNodeObject.RosterQuestion;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TreeNodeListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent me) {
        try {
            JTree tree = (JTree) me.getSource();
            int row = tree.getRowForLocation(me.getX(), me.getY());

            // getRowForLocation gives -1 when the press is below the last row or off every row, so
            // there is no node to act on.
            if (row == -1) {
                return;
            }
            TranslatorMainFrame altMainFrame = TranslatorMainFrame.getInstance();
            //DesignerTreeNode(CAPIMSDefaultMutableTreeNode) can be found from treePath.
            TreePath path = tree.getPathForRow(row);
            DesignerTreeNode node = (DesignerTreeNode) path.getLastPathComponent();

            // Only the left button changes the current node and the selection; other buttons show
            // the menu for the pressed node without selecting it.
            if (SwingUtilities.isLeftMouseButton(me)) {
                // If it's folder node and has not been populated yet, populate folder if there is data in the database.
                if (!altMainFrame.getTree().populateFolderNode(node)) {
                    // A false result is taken to mean the folder has no data; the node is still
                    // made current below.
                    JOptionPane.showMessageDialog(altMainFrame, "There is no data in the database");
                }

                altMainFrame.setCurrentTreeNode(node,
                        TreeNavigationFlag.SAVE_DATA_IN_UI,
                        TreeNavigationFlag.SAVE_NAV_HISTORY);
                // Selection is replaced only when the pressed path isn't already selected, so
                // pressing inside an existing multi-selection keeps it.
                if (!tree.isPathSelected(path)) {
                    tree.clearSelection();
                    tree.setSelectionPath(new TreePath(node.getPath()));
                }
            } else {
                // Any other mouse button shows the context menu.
                showRightClickMenu(me, node);
            }
        } catch (Exception ex) {
            // Any failure, including the casts of the event source and the path component, is
            // logged so it does not leave this handler.
            GUI.log(ex);
        }
    }

    /**
     * Shows context menu when right mouse button is clicked.
     *
     * @param me
     */
    private void showRightClickMenu(final MouseEvent me, final DesignerTreeNode node) {
        UserObject userObj = node.getUserObject();
        DesignerData type = userObj.getType();

        final JPopupMenu popup = new JPopupMenu();

        JMenuItem propMI = new JMenuItem("Properties...");
        final int instrumentId = node.getUserObject().getInstrumentId();
        StringBuilder message = new StringBuilder();

        // id and userObjName are each assigned once on both branches so the menu lambdas can
        // capture them; nodes with instrument id 0 or less (root, cohort, round) get id 0 and an
        // empty name.
        int id;
        String userObjName;
        if (instrumentId > 0) {
            // The properties text is built for every instrument-backed node, but the Properties
            // item is added only for instrument nodes, so only they can show it.
            message.append("Instrument Id: ").append(StringUtil.getInstrExtension(instrumentId));
            id = userObj.getNameValuePair().getValue();
            userObjName = userObj.getNameValuePair().getName();
            message.append("\nYour Privilege: ").append(InstrumentStore.getUserInstrumentPrivString(instrumentId));

            // menu item: Properties.
            if (type == DesignerData.INSTRUMENT) {
                popup.add(propMI);
            }

        } else {
            id = 0;
            userObjName = "";
        }

        final TranslatorMainFrame altMainFrame = TranslatorMainFrame.getInstance();
        final JMenuItem showSymbolUsageMI;

        // menu item: Show SymbolDef/Usage
        if (type == DesignerData.QUESTION || type == DesignerData.ROSTER_QUESTION) {
            showSymbolUsageMI = new JMenuItem("Show symbol def/usage...");
            showSymbolUsageMI.addActionListener(e -> {
                altMainFrame.popupShowSymbolUsageFrame();
                // Show symbol usage of the question whose instrument id is instrumentId and question id is id
                altMainFrame.setDataInShowSymbolUsageFrame(instrumentId, id, altMainFrame.getCurrentLanguage());
            });

            popup.add(showSymbolUsageMI);

            // The question type comes from the data object that matches the node's class, so a
            // node whose type does not match its class would fail the cast here.
            QuestionType qType = (type == DesignerData.QUESTION)
                    ? ((Question) userObj).getQuestionSimpData().getQType()
                    : ((RosterQuestion) userObj).getRosterQuestionSimpData().getQType();

            // menu item: Show Pick
            if (qType == QuestionType.SELECT_ONE || qType == QuestionType.SELECT_ALL || qType == QuestionType.MATRIX) {
                JMenuItem showPickMI = new JMenuItem("Show pick...");

                showPickMI.addActionListener(e -> {
                    altMainFrame.popupShowPickFrame();
                    altMainFrame.setDataInShowPickFrame(instrumentId, id, altMainFrame.getCurrentLanguage());
                });

                popup.add(showPickMI);
            }
            // menu item: Show Question
        } else if (type == DesignerData.PICK || type == DesignerData.HELP) {
            JMenuItem showQuestionMI = new JMenuItem("Show question...");

            showQuestionMI.addActionListener(e -> {
                altMainFrame.popupShowQuestionFrame();
                // The type and name are passed too, since pick and help nodes both route to the
                // same question window.
                altMainFrame.setDataInShowQuestionFrame(type, instrumentId, id, userObjName, altMainFrame.getCurrentLanguage());
            });

            popup.add(showQuestionMI);
        }

        // The listener is attached even when propMI was not added to the popup, where it never
        // fires.
        propMI.addActionListener(e -> {
            JOptionPane.showMessageDialog(altMainFrame, message, "Instrument Properties", JOptionPane.PLAIN_MESSAGE);
        });

        //Ensure that the menu item appears at the right mouse position.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension popupSize = popup.getPreferredSize();
        int showX = me.getX();
        int showY = me.getY();
        // The menu opens above or to the left of the pointer when its preferred size, measured
        // from the pointer's place on the screen, would pass the screen height or width.
        if ((me.getYOnScreen() + popupSize.height) > screenSize.height) {
            // E.g. screen height 1080, pointer at screen y 1000, menu height 120: 1000 + 120 =
            // 1120 > 1080, so the menu's bottom edge sits at the pointer.
            showY = me.getY() - popupSize.height;
        }
        if ((me.getXOnScreen() + popupSize.width) > screenSize.width) {
            showX = me.getX() - popupSize.width;
        }

        // showX and showY stay relative to the pressed component, since only the overflow test
        // uses screen coordinates.
        popup.show(me.getComponent(), showX, showY);
    }
}
