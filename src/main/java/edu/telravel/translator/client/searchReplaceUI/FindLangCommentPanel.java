/*
 * Builds a titled panel of comment-filter inputs: three enum combo boxes and two text fields.
 * Their labels are stacked in a west column and the inputs in a center column, in the same order,
 * so each label sits beside its input. The inputs are package-private, and the panel has no read
 * or reset methods of its own. The search panels in this package read the selections when building
 * a search and set them back to the first entry and empty text on reset.
 */
package edu.telravel.translator.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class FindLangCommentPanel extends JPanel {
	/**
	 * Both columns use the same layout settings, so their rows stay level with one another.
	 */
	private final JPanel westPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
	private final JPanel centerPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
	private final JLabel cClassificationLabel = new JLabel("Classification:");
	private final JLabel cInterventionCategoryLabel = new JLabel("Intervention Category:");
	private final JLabel cTypeLabel = new JLabel("Type:");
	private final JLabel cUserLabel = new JLabel("User:");
	private final JLabel cCommentLabel = new JLabel("Comment:");

	/**
	 * Callers read the selected items as CommentClassification, InterventionCategory and
	 * CommentType, so each combo must keep holding that enum type.
	 */
	final TypedComboBox<CommentClassification> cClassificationCombo = new TypedComboBox<CommentClassification>(null, CommentClassification.getDefaultValues());
	final TypedComboBox<InterventionCategory> cInterventionCategoryCombo = new TypedComboBox<InterventionCategory>(null, InterventionCategory.getDefaultValues());
	final TypedComboBox<CommentType> cTypeCombo = new TypedComboBox<CommentType>(null, CommentType.values());
	final JTextField cUserField = new JTextField();
	final JTextField cCommentField = new JTextField();

	/**
	 * Any exception from building the layout is logged instead of thrown, so construction always
	 * returns, though the panel may then be only partly filled.
	 */
	public FindLangCommentPanel() {
		try {
			guiInit();
		} catch (final Exception e) {
			GUI.log(e);
		}
	}

	private void guiInit() {
		// Minimum and preferred sizes are equal, so the enclosing layout is asked for the same 138
		// by 165 area either way.
		setMinimumSize(new Dimension(138, 165));
		setPreferredSize(new Dimension(138, 165));
		setBorder(BorderFactory.createTitledBorder("Search Option Group III (Comments)"));
		setLayout(new BorderLayout());
		// Every row is 21 pixels high; labels are 120 wide, the combos 125 and the two text fields
		// 63.
		cClassificationLabel.setPreferredSize(new Dimension(120, 21));
		cClassificationCombo.setPreferredSize(new Dimension(125, 21));
		cInterventionCategoryLabel.setPreferredSize(new Dimension(120, 21));
		cInterventionCategoryCombo.setPreferredSize(new Dimension(125, 21));
		cTypeLabel.setPreferredSize(new Dimension(120, 21));
		cTypeCombo.setPreferredSize(new Dimension(125, 21));
		cUserLabel.setPreferredSize(new Dimension(120, 21));
		cUserField.setPreferredSize(new Dimension(63, 21));
		cCommentLabel.setPreferredSize(new Dimension(120, 21));
		cCommentField.setPreferredSize(new Dimension(63, 21));

		// Align JLabels to the same column
		westPanel.setMaximumSize(new Dimension(115, Short.MAX_VALUE));
		westPanel.setMinimumSize(new Dimension(100, 5));
		westPanel.setPreferredSize(new Dimension(100, 5));

		// Labels on the west, input fields in the center
		this.add(westPanel, "West");
		// The labels must be added in the same order as the inputs below, because rows are matched
		// by position alone, not by any link between a label and its field.
		westPanel.add(cClassificationLabel, null);
		westPanel.add(cInterventionCategoryLabel, null);
		westPanel.add(cTypeLabel, null);
		westPanel.add(cUserLabel, null);
		westPanel.add(cCommentLabel, null);

		this.add(centerPanel, "Center");
		centerPanel.add(cClassificationCombo, null);
		centerPanel.add(cInterventionCategoryCombo, null);
		centerPanel.add(cTypeCombo, null);
		centerPanel.add(cUserField, null);
		centerPanel.add(cCommentField, null);
	}
}
