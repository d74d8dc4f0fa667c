/*
 * Carries the signed-in user's privileges; PrivilegeLookup.userMay allows everything when
 * superUser is true and otherwise consults instrumentPrivilegeMap.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The signed-in user's privileges; the map is keyed by instrumentId. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PrivilegeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean superUser;
    /**
     * An instrument missing from this map gives the user no rights on it.
     */
    private Map<Integer, PrivilegeRecord> instrumentPrivilegeMap = new HashMap<>();
}
