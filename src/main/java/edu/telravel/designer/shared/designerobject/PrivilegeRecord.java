/*
 * One user's level on one instrument; PrivilegeLookup reads the language map only when the level
 * is below FULL, and it grants only a TRANSLATE_ONLY user whose language level is not weaker than
 * WRITE.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A user's privilege on one instrument; for TRANSLATE_ONLY also per language (languageId keys). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PrivilegeRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private int instrumentId;
    private PrivilegeLevel privilegeLevel;
    /**
     * A language missing from this map counts as no access to that language.
     */
    private Map<Integer, TranslatorPrivilegeLevel> translatorLanguagePrivilegeMap = new HashMap<>();
}
