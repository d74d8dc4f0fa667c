/*
 * Holds the instruments the signed-in user may see, keyed by id and kept in the order the server
 * sent them. It also answers the user's privilege level on any instrument. setInstrumentDataTable
 * replaces the whole table at once, and the other methods read whichever table is current. The
 * level lookups read the user from ClientConstantValues, so a user must be set before they are
 * called.
 */
package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** The instruments the signed-in user may see (in server order), and the user's level on each. */
public final class InstrumentStore {

    /**
     * Volatile and replaced as a whole, so readers see either the old table or the new one.
     */
    private static volatile Map<Integer, InstrumentData> instrumentTable = Collections.emptyMap();

    private InstrumentStore() {
    }

    public static void setInstrumentDataTable(final List<InstrumentData> instrumentDataList) {
        final Map<Integer, InstrumentData> table = new LinkedHashMap<>();
        // A repeated id keeps the position of its first entry but takes the value of the last one.
        instrumentDataList.forEach(d -> table.put(d.getInstrumentId(), d));
        instrumentTable = Collections.unmodifiableMap(table);
    }

    @Nullable
    public static InstrumentData getInstrumentData(final int instrumentId) {
        // Gives null for an id that was not in the last list loaded.
        return instrumentTable.get(instrumentId);
    }

    public static Collection<InstrumentData> getAllInstrumentData() {
        // A view of the table current at the time of the call; a later reload does not change a
        // view already returned.
        return instrumentTable.values();
    }

    /** SYSTEM_SUPER for a super user, READ_ONLY on an instrument without a privilege record. */
    public static PrivilegeLevel getUserInstrumentPrivLevel(final int instrumentId) {
        final PrivilegeData privilegeData = ClientConstantValues.currentUser().getPrivilegeData();
        if (privilegeData.isSuperUser()) {
            return PrivilegeLevel.SYSTEM_SUPER;
        }
        final PrivilegeRecord rec = privilegeData.getInstrumentPrivilegeMap().get(instrumentId);
        // A record whose level is null also counts as READ_ONLY.
        return rec == null || rec.getPrivilegeLevel() == null ? PrivilegeLevel.READ_ONLY : rec.getPrivilegeLevel();
    }

    public static String getUserInstrumentPrivString(final int instrumentId) {
        // The enum constant's toString text, such as READ_ONLY.
        return getUserInstrumentPrivLevel(instrumentId).toString();
    }
}
