/*
 * Lays out filter controls for comments: combo boxes for classification, type, language and user,
 * and a scrollable list of intervention categories supplied by the caller. The class only builds
 * the controls and arranges them. It attaches no listeners and reads no selections, and it leaves
 * the combos and the list visible to the package or to subclasses so other code can populate and
 * query them. The classification and type combos are filled from their enums here, while the
 * language and user combos start empty.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

public class CommentFilterPanel extends JPanel {

    /**
     * The caller creates this list and its model; the panel only wraps it in a scroll pane.
     */
    protected final JList<InterventionCategory> list;
    TypedComboBox<CommentClassification> classificationCombo;
    TypedComboBox<NameValuePair> languageCombo;
    TypedComboBox<CommentType> typeCombo;
    TypedComboBox<String> userCombo;

    public CommentFilterPanel(final JList<InterventionCategory> list) {
        this.list = list;
        initComponents();
    }

    private void initComponents() {
        JLabel classificationLabel = new JLabel();
        JLabel typeLabel = new JLabel();
        JLabel languageLabel = new JLabel();
        JLabel userLabel = new JLabel();

        this.userCombo = new TypedComboBox<>();

        JScrollPane intCatSP = new JScrollPane(this.list);
        JLabel intCatLabel = new JLabel();

        this.classificationCombo = new TypedComboBox<>(null, CommentClassification.getDefaultValues());
        this.typeCombo = new TypedComboBox<>(null, CommentType.values());
        this.languageCombo = new TypedComboBox<>();
        classificationLabel.setText("Classification: ");

        typeLabel.setText("Type: ");
        languageLabel.setText("Language: ");
        userLabel.setText("User: ");

        // The border colour comes from the look-and-feel key InternalFrame.borderShadow, so it
        // follows the installed theme.
        intCatSP.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("InternalFrame.borderShadow")));
        // Horizontal scrolling is off and vertical is always on, so long category names are
        // clipped rather than scrolled and the list width does not shift when a scroll bar would
        // appear.
        intCatSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        intCatSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        intCatLabel.setText("Intervention Categories: ");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are right-aligned labels for language and classification, then their
        // combos, then right-aligned labels for type and user, then their combos, then an 18-pixel
        // gap before the category label and list. Both combo groups are created non-resizable, so
        // those columns keep their preferred widths (114 for classification, 127 for user). Only
        // the category list, preferred 207 wide with no upper bound, takes extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(languageLabel)
                                .addComponent(classificationLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(this.classificationCombo, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                .addComponent(this.languageCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(typeLabel)
                                .addComponent(userLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(this.userCombo, 0, 127, Short.MAX_VALUE)
                                .addComponent(this.typeCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addComponent(intCatLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(intCatSP, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                        .addContainerGap())
        );
        // Vertically there are two baseline-aligned rows: classification, type and the category
        // label on top, with language and user below. The classification combo is fixed at 20
        // high. The category list sits beside both rows at a fixed height of 66.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(typeLabel)
                                                        .addComponent(intCatLabel)
                                                        .addComponent(this.typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(this.classificationCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(classificationLabel)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(this.userCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(userLabel))
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(this.languageCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(languageLabel))))
                                .addComponent(intCatSP, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
    }

}
