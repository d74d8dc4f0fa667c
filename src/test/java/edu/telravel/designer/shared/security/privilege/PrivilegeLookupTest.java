/*
 * Tests the rights check for adding a translator comment as different users' privileges are placed
 * in PrivilegeLookup's static store, and the ordering of the two privilege level enums. The store
 * is shared static state, so it is cleared after each test; each case sets it first and then asks
 * through one helper.
 */
package edu.telravel.designer.shared.security.privilege;

import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static edu.telravel.designer.shared.designerrules.DesignerData.TRANSLATOR_COMMENT;
import static edu.telravel.designer.shared.enums.DesignerAction.ADD;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrivilegeLookupTest {

    /**
     * Every case asks about the same action and data type (ADD on TRANSLATOR_COMMENT), so only the
     * instrument and language vary.
     */
    private static boolean may(final int instrumentId, final int languageId) {
        return PrivilegeLookup.privilegeLookup().userMay(ADD, TRANSLATOR_COMMENT, instrumentId, languageId);
    }

    /**
     * Records are keyed by their instrument id, so a later record for the same instrument would
     * replace an earlier one.
     */
    private static PrivilegeData user(final boolean superUser, final PrivilegeRecord... records) {
        final Map<Integer, PrivilegeRecord> map = new HashMap<>();
        for (final PrivilegeRecord r : records) {
            map.put(r.getInstrumentId(), r);
        }
        return new PrivilegeData(superUser, map);
    }

    @AfterEach
    void signOut() {
        PrivilegeLookup.setUserPrivileges(null);
    }

    @Test
    void answersFromTheSignedInUsersPrivileges() {
        // With no privileges set, the answer is expected to be false rather than an exception.
        assertFalse(may(1, 2), "nobody signed in");

        PrivilegeLookup.setUserPrivileges(user(true));
        assertTrue(may(1, 2), "super user");

        // FULL on instrument 1 grants language 3 even though its language map is empty. Instrument
        // 9 has no record at all and is refused.
        PrivilegeLookup.setUserPrivileges(user(false, new PrivilegeRecord(1, PrivilegeLevel.FULL, new HashMap<>())));
        assertTrue(may(1, 3), "FULL on the instrument");
        assertFalse(may(9, 3), "no record for the instrument");

        // Under TRANSLATE_ONLY the per-language level decides: language 2 at WRITE passes,
        // language 3 at READ fails, and language 4, missing from the map, fails.
        PrivilegeLookup.setUserPrivileges(user(false, new PrivilegeRecord(1, PrivilegeLevel.TRANSLATE_ONLY,
                new HashMap<>(Map.of(2, TranslatorPrivilegeLevel.WRITE, 3, TranslatorPrivilegeLevel.READ)))));
        assertTrue(may(1, 2), "WRITE language");
        assertFalse(may(1, 3), "READ language");
        assertFalse(may(1, 4), "language not granted");
    }

    @Test
    void levelsAreOrdered() {
        // isAtLeast includes the higher level, while isWeakerThan is strict: WRITE is not weaker
        // than WRITE.
        assertTrue(PrivilegeLevel.SYSTEM_SUPER.isAtLeast(PrivilegeLevel.FULL));
        assertFalse(PrivilegeLevel.TRANSLATE_ONLY.isAtLeast(PrivilegeLevel.FULL));
        assertTrue(TranslatorPrivilegeLevel.READ.isWeakerThan(TranslatorPrivilegeLevel.WRITE));
        assertFalse(TranslatorPrivilegeLevel.WRITE.isWeakerThan(TranslatorPrivilegeLevel.WRITE));
    }
}
