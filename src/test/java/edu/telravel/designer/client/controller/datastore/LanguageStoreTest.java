/*
 * Checks, through the language and instrument stores, which languages a user sees for each
 * instrument and which of them are read-only. One test signs in against the local test server and
 * reads what the stores then hold. The other test sets the instrument table and the current user
 * directly and steps through the privilege levels. The store calls are static, so each check reads
 * whatever user and instrument table were set last.
 */
package edu.telravel.designer.client.controller.datastore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.CurrentUser;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.testsupport.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Which languages a user gets per instrument, primary first, and which of them are read-only. */
class LanguageStoreTest {

    /**
     * These pairs are the expected values. Lists are compared by equality, so both the name and
     * the id must match.
     */
    private static final NameValuePair EN = new NameValuePair("English", 1);
    private static final NameValuePair ES = new NameValuePair("Spanish", 2);
    private static final NameValuePair FR = new NameValuePair("French", 3);

    @Test
    void signInFillsTheStoresFromTheServer() throws Exception {
        // The server is started before any sign-in. The first two attempts expect the messages for
        // a blank password and for a wrong password.
        TestServer.start();
        assertEquals("Please enter your user name and password.",
                assertThrows(ClientException.class, () -> MainLogin.signIn("translator", "")).getMessage());
        assertEquals("Wrong user name or password.",
                assertThrows(ClientException.class, () -> MainLogin.signIn("translator", "nope")).getMessage());

        // After a successful sign-in the stores hold this account's data. The test expects
        // English, Spanish and French on instrument 101, language 1 as the primary of instrument
        // 102, and a translate-only level on 101 with Spanish writable and French read-only.
        MainLogin.signIn("translator", "translator");
        assertEquals("translator", ClientConstantValues.currentUser().getUserName());
        assertEquals("French", LanguageStore.getSuperLangNvpById(3).getName());
        assertEquals(List.of(EN, ES, FR), LanguageStore.getUserAccessibleLanguageNapListForInstrument(101));
        assertEquals(1, LanguageStore.getPrimaryLanguageId(102));
        assertEquals(PrivilegeLevel.TRANSLATE_ONLY, InstrumentStore.getUserInstrumentPrivLevel(101));
        assertFalse(LanguageStore.getReadOnlyFlag(101, 2));
        assertTrue(LanguageStore.getReadOnlyFlag(101, 3));
        // The translator may add a translator comment on instrument 101 in Spanish, the language
        // that is not read-only.
        assertTrue(PrivilegeLookup.privilegeLookup().userMay(DesignerAction.ADD, DesignerData.TRANSLATOR_COMMENT, 101, 2));
        assertEquals(2, ClientConstantValues.loadAllMultiLangInstrumentData(new SuperDataClient()).size());

        // Signing in again replaces the current user. The admin account is system super on
        // instrument 101, and French there is writable.
        MainLogin.signIn("admin", "admin");
        assertFalse(LanguageStore.getReadOnlyFlag(101, 3));
        assertEquals(PrivilegeLevel.SYSTEM_SUPER, InstrumentStore.getUserInstrumentPrivLevel(101));
    }

    @Test
    void privilegesDecideAccessibleLanguagesAndReadOnly() {
        // Instrument 7 offers English, Spanish and French in that order. Every asUser call below
        // grants privileges on this instrument.
        InstrumentStore.setInstrumentDataTable(List.of(new InstrumentData(7, "I", "C", "R", null,
                new LanguageData(List.of(EN, ES, FR)))));

        // The translate-only user has write access to French only. The accessible list is English,
        // the first language, then French; Spanish is not granted and is read-only.
        asUser(false, PrivilegeLevel.TRANSLATE_ONLY, Map.of(3, TranslatorPrivilegeLevel.WRITE));
        assertEquals(List.of(EN, FR), LanguageStore.getUserAccessibleLanguageNapListForInstrument(7));
        assertFalse(LanguageStore.getReadOnlyFlag(7, 3));
        assertTrue(LanguageStore.getReadOnlyFlag(7, 2));

        // Full privilege opens every language and makes Spanish writable.
        asUser(false, PrivilegeLevel.FULL, Map.of());
        assertEquals(List.of(EN, ES, FR), LanguageStore.getUserAccessibleLanguageNapListForInstrument(7));
        assertFalse(LanguageStore.getReadOnlyFlag(7, 2));

        // Read-only privilege still shows all three languages, but Spanish is not writable.
        asUser(false, PrivilegeLevel.READ_ONLY, Map.of());
        assertEquals(3, LanguageStore.getUserAccessibleLanguageCountForInstrument(7));
        assertTrue(LanguageStore.getReadOnlyFlag(7, 2));

        // With no record for the instrument, only English shows, and the store reports the level
        // as READ_ONLY.
        asUser(false, null, Map.of());
        assertEquals(List.of(EN), LanguageStore.getUserAccessibleLanguageNapListForInstrument(7));
        assertTrue(LanguageStore.getReadOnlyFlag(7, 2));
        assertEquals(PrivilegeLevel.READ_ONLY, InstrumentStore.getUserInstrumentPrivLevel(7));

        // A super user with no record still gets all languages, and they are writable.
        asUser(true, null, Map.of());
        assertEquals(List.of(EN, ES, FR), LanguageStore.getUserAccessibleLanguageNapListForInstrument(7));
        assertFalse(LanguageStore.getReadOnlyFlag(7, 2));

        // An unknown instrument yields an empty language list rather than a null one.
        assertEquals(List.of(), LanguageStore.getLangDataByInstrId(999).getLanguageNvpList());
    }

    /** A user with the given level on instrument 7 (none when level is null). */
    private static void asUser(final boolean superUser, final PrivilegeLevel level,
                               final Map<Integer, TranslatorPrivilegeLevel> languages) {
        // A null level gives an empty map, so the user has no record for instrument 7. The
        // languages map carries the per-language translator levels.
        final PrivilegeData data = new PrivilegeData(superUser, level == null ? Map.of()
                : Map.of(7, new PrivilegeRecord(7, level, languages)));
        // Replaces the signed-in user, so the store calls that follow see this privilege data.
        ClientConstantValues.setCurrentUser(new CurrentUser("u", data));
    }
}
