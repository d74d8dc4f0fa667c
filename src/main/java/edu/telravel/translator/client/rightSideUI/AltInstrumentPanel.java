/*
 * Shows an instrument's name and HTML description, both non-editable, for the
 * alternative-translation view. fillData fills the two fields and falls back to a blank HTML
 * document when there is no description, and removeAllDataInUI resets to that same blank document.
 * saveData and the change hooks have empty bodies, so nothing here is written back.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class AltInstrumentPanel extends AltRightSideTransPanel {

    private final JPanel centerPanel = new JPanel(new GridLayout(2, 1));
    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel instLabel = new JLabel("Instrument Name:");
    private final JTextField instNameField = new JTextField();
    private final DesignerJTextPane instHtmlPane = DesignerJTextPane.multiLineInstance();

    public AltInstrumentPanel(final GroupDataClient groupDataClient,
            final InsertDataClient insertDataClient,
            final DeleteClient deleteClient) {
        super(groupDataClient, insertDataClient, deleteClient);
        try {
            this.guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void fillData(final DesignerObject instrumentData) {
        // Objects of any other type are ignored, leaving the previous contents shown.
        if (!(instrumentData instanceof InstrumentData)) {
            return;
        }
        InstrumentData instrument = (InstrumentData) instrumentData;

        instNameField.setText(NVL.nvl(instrument.getInstrumentName()));
        // A missing description is replaced by a blank UTF-8 HTML page rather than left as null
        // text.
        instHtmlPane.setText(NVL.nvl(instrument.getInstrumentHtml(),
                "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>"));
    }

    @Override
    public void saveData() {
    }

    @Override
    public void removeAllDataInUI() {
        instNameField.setText("");
        // Uses the same blank page as the fillData fallback, so a cleared panel looks like an
        // instrument with no description.
        instHtmlPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
    }

    @Override
    protected void readOnlyChanged() {
    }

    @Override
    protected void instrumentIdChanged() {
    }

    @Override
    protected void primaryLanguageChanged() {
    }

    @Override
    protected void altLanguageChanged() {
    }

    /**
     * Puts the label and a fixed-size, non-editable name field in a left-aligned row at the top,
     * and the non-editable description in a titled scroll pane in the center grid.
     */
    private void guiInit() {
        this.setLayout(new BorderLayout());
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setPreferredSize(new Dimension(600, 500));
        this.add(northPanel, BorderLayout.NORTH);
        instLabel.setPreferredSize(new Dimension(100, 21));
        northPanel.add(instLabel, null);

        GUI.setAllSizes(instNameField, new Dimension(200, 21));
        instNameField.setEditable(false);
        northPanel.add(instNameField, null);

        instHtmlPane.setEditable(false);
        JScrollPane instHtmlScrollPane = new JScrollPane(instHtmlPane);
        instHtmlScrollPane.setBorder(BorderFactory.createTitledBorder("Instrument Description"));
        centerPanel.add(instHtmlScrollPane);
    }
}
