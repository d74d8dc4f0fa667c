/*
 * Bundles what a report request needs: instrument, report type, language, selected object kind and
 * ids, and a set of switches held privately.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;

import java.io.Serializable;
import java.util.EnumSet;

/** Arguments of a report request. */
public class ReportArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These fields are public and are assigned directly; they have no accessors.
     */
    public int instrumentId;
    public ReportType reportType;
    public NameValuePair language;
    public DesignerData selectedDataType;
    public int[] selectedIdArray;
    /**
     * Starts empty, so every flag stays off until setFlag adds it; adding the same flag twice
     * changes nothing.
     */
    private final EnumSet<ReportFlags> flags = EnumSet.noneOf(ReportFlags.class);

    public void setFlag(final ReportFlags flag) {
        flags.add(flag);
    }

    /**
     * False for any flag that was never set.
     */
    public boolean hasFlag(final ReportFlags flag) {
        return flags.contains(flag);
    }
}
