package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Languages: the global table (set at sign-in) and, per instrument, the lists InstrumentStore's
 * instruments carry (primary first), filtered by the signed-in user's privileges. Every list has
 * the instrument's primary language at index 0.
 */
public final class LanguageStore {

    private static volatile Map<Integer, NameValuePair> superLanguageTable = Collections.emptyMap();

    private LanguageStore() {
    }

    public static void setSuperLanguageList(final List<NameValuePair> languageNvpList) {
        superLanguageTable = languageNvpList.stream()
                .collect(Collectors.toUnmodifiableMap(NameValuePair::getValue, Function.identity(), (a, b) -> a));
    }

    /** The language of that id in the global table; EMPTY for an unknown id. */
    public static NameValuePair getSuperLangNvpById(final int languageId) {
        return superLanguageTable.getOrDefault(languageId, NameValuePair.EMPTY);
    }

    /** The instrument's languages; empty for an unknown instrument. */
    public static LanguageData getLangDataByInstrId(final int instrumentId) {
        final InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
        return instrumentData == null || instrumentData.getLanguageData() == null
                ? new LanguageData() : instrumentData.getLanguageData();
    }

    public static List<NameValuePair> getLanguageNvpListForInstrument(final int instrumentId) {
        return getLangDataByInstrId(instrumentId).getLanguageNvpList();
    }

    public static int getLanguageCountByInstrumentId(final int instrumentId) {
        return getLanguageNvpListForInstrument(instrumentId).size();
    }

    public static NameValuePair getPrimaryLanguage(final int instrumentId) {
        final List<NameValuePair> languages = getLanguageNvpListForInstrument(instrumentId);
        return languages.isEmpty() ? NameValuePair.EMPTY : languages.get(0);
    }

    public static int getPrimaryLanguageId(final int instrumentId) {
        return getPrimaryLanguage(instrumentId).getValue();
    }

    /**
     * The primary language and the alternates the user may open, in the instrument's order: all for
     * a super user or a level other than TRANSLATE_ONLY; for TRANSLATE_ONLY the alternates in the
     * user's translator language map; none without a privilege record.
     */
    public static List<NameValuePair> getUserAccessibleLanguageNapListForInstrument(final int instrumentId) {
        final List<NameValuePair> languages = getLanguageNvpListForInstrument(instrumentId);
        final PrivilegeData privilegeData = ClientConstantValues.currentUser().getPrivilegeData();
        if (languages.isEmpty() || privilegeData.isSuperUser()) {
            return languages;
        }
        final PrivilegeRecord rec = privilegeData.getInstrumentPrivilegeMap().get(instrumentId);
        if (rec != null && rec.getPrivilegeLevel() != PrivilegeLevel.TRANSLATE_ONLY) {
            return languages;
        }
        final Map<Integer, TranslatorPrivilegeLevel> langMap = rec == null
                ? Collections.emptyMap() : rec.getTranslatorLanguagePrivilegeMap();
        final NameValuePair primary = languages.get(0);
        return languages.stream()
                .filter(nvp -> nvp == primary || langMap.containsKey(nvp.getValue()))
                .collect(Collectors.toList());
    }

    public static int getUserAccessibleLanguageCountForInstrument(final int instrumentId) {
        return getUserAccessibleLanguageNapListForInstrument(instrumentId).size();
    }

    /**
     * True when the user may not write this language of this instrument: no privilege record or a
     * level below TRANSLATE_ONLY, or TRANSLATE_ONLY with less than WRITE on the language.
     */
    public static boolean getReadOnlyFlag(final int instrumentId, final int languageId) {
        final PrivilegeData privilegeData = ClientConstantValues.currentUser().getPrivilegeData();
        if (privilegeData.isSuperUser()) {
            return false;
        }
        final PrivilegeRecord rec = privilegeData.getInstrumentPrivilegeMap().get(instrumentId);
        if (rec == null || rec.getPrivilegeLevel() == null
                || !rec.getPrivilegeLevel().isAtLeast(PrivilegeLevel.TRANSLATE_ONLY)) {
            return true;
        }
        if (rec.getPrivilegeLevel() != PrivilegeLevel.TRANSLATE_ONLY) {
            return false;
        }
        final TranslatorPrivilegeLevel level = rec.getTranslatorLanguagePrivilegeMap().get(languageId);
        return level == null || level.isWeakerThan(TranslatorPrivilegeLevel.WRITE);
    }
}
