/*
 * Base class for the translator's right-side panels. It holds the current instrument id, read-only
 * flag, primary language and alternate language. The final setters store a new value and then call
 * an abstract hook so each subclass can react. Subclasses also get a shared comment panel, and a
 * vertical split that setUpSplitPane fills.
 */
package edu.telravel.translator.client.rightSideUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

public abstract class AltRightSideTransPanel extends JPanel {

    @Getter(value = AccessLevel.PROTECTED)
    protected final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    @Getter(value = AccessLevel.PROTECTED)
    protected final JPanel transPanel = new JPanel(new BorderLayout());

    @Getter(value = AccessLevel.PROTECTED)
    protected final AltCommentPanel altCommentPanel;

    @Getter(value = AccessLevel.PROTECTED)
    private int instrumentId;
    @Getter(value = AccessLevel.PROTECTED)
    private boolean readOnly;
    @Getter(value = AccessLevel.PROTECTED)
    @NonNull
    private NameValuePair primaryLanguage = NameValuePair.EMPTY;
    @Getter(value = AccessLevel.PROTECTED)
    @NonNull
    private NameValuePair altLanguage = NameValuePair.EMPTY;


    public AltRightSideTransPanel(GroupDataClient groupDataClient, InsertDataClient insertDataClient, DeleteClient deleteClient) {
        altCommentPanel = new AltCommentPanel(groupDataClient, insertDataClient, deleteClient);
    }


    protected PrivilegeRecord getCurrentPrivRecord() {
        PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();
        // Super users may have no entry in the instrument map, so one is built here with
        // SYSTEM_SUPER for the current instrument. It is created anew on each call.
        if (privData.isSuperUser()) {
            PrivilegeRecord privRecord = new PrivilegeRecord();
            privRecord.setInstrumentId(instrumentId);
            privRecord.setPrivilegeLevel(PrivilegeLevel.SYSTEM_SUPER);
            return privRecord;
        }
        // For other users the stored record comes straight from the map, and it may be null when
        // the map has no entry for this instrument.
        return privData.getInstrumentPrivilegeMap().get(instrumentId);
    }


    public final void setReadOnly(final boolean readOnlyFlag) {
        // Unlike the other setters, this calls the hook even when the flag has not changed.
        this.readOnly = readOnlyFlag;
        readOnlyChanged();
    }
    protected abstract void readOnlyChanged();

    public final void setPrimaryLanguage(final NameValuePair primaryLanguage) {
        // Languages are compared with contentEquals, so an equal but different object does not
        // trigger the hook.
        if (!this.primaryLanguage.contentEquals(primaryLanguage)) {
            this.primaryLanguage = primaryLanguage;
            primaryLanguageChanged();
        }
    }
    protected abstract void primaryLanguageChanged();


    public final void setInstrumentAndAltLanguage(final int instrumentId, final NameValuePair altLanguage) {
        // The instrument is checked before the language, so instrumentIdChanged runs before
        // altLanguageChanged when both change in one call.
        if (this.instrumentId != instrumentId) {
            this.instrumentId = instrumentId;
            instrumentIdChanged();
        }

        if (!this.altLanguage.contentEquals(altLanguage)) {
            this.altLanguage = altLanguage;
            altLanguageChanged();
        }
    }
    protected abstract void instrumentIdChanged();
    protected abstract void altLanguageChanged();


    public abstract void saveData() throws ClientException;
    public abstract void removeAllDataInUI();
    public abstract void fillData(final DesignerObject object);


    /**
     * Subclasses that want the split must call this. The constructor does not, and AltRHSTextPanel
     * lays out its pane directly instead.
     */
    public void setUpSplitPane() {
        splitPane.setOneTouchExpandable(true);
        // A resize weight of 0.9 gives 90% of any extra height to the translation panel on top and
        // 10% to the comment panel.
        splitPane.setResizeWeight(0.9);//90% on top

        splitPane.setDividerSize(10);

        splitPane.add(transPanel, "top");
        splitPane.add(altCommentPanel, "bottom");
    }
}
