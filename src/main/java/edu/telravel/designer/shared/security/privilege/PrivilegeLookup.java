package edu.telravel.designer.shared.security.privilege;

import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;

/** Answers what the signed-in user may do; the client hands it the user's privileges at sign-in. */
public final class PrivilegeLookup {
    private static final PrivilegeLookup INSTANCE = new PrivilegeLookup();
    private static volatile PrivilegeData privilegeData;

    private PrivilegeLookup() {
    }

    public static PrivilegeLookup privilegeLookup() {
        return INSTANCE;
    }

    /** Called at sign-in (null at sign-out: then nothing is allowed). */
    public static void setUserPrivileges(final PrivilegeData data) {
        privilegeData = data;
    }

    /**
     * Super users and users with FULL or more on the instrument may; translate-only users only on a
     * language they may WRITE; anyone else may not.
     */
    public boolean userMay(final DesignerAction action, final DesignerData objectType, final int instrumentId,
            final int languageId) {
        final PrivilegeData data = privilegeData;
        if (data == null) {
            return false;
        }
        if (data.isSuperUser()) {
            return true;
        }
        final PrivilegeRecord rec = data.getInstrumentPrivilegeMap().get(instrumentId);
        if (rec == null || rec.getPrivilegeLevel() == null) {
            return false;
        }
        if (rec.getPrivilegeLevel().isAtLeast(PrivilegeLevel.FULL)) {
            return true;
        }
        final TranslatorPrivilegeLevel languageLevel = rec.getTranslatorLanguagePrivilegeMap().get(languageId);
        return rec.getPrivilegeLevel() == PrivilegeLevel.TRANSLATE_ONLY
                && languageLevel != null && !languageLevel.isWeakerThan(TranslatorPrivilegeLevel.WRITE);
    }
}
