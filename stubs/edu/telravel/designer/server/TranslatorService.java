// Stand-in for the central database server: the translator's operations, computed from the Store.
package edu.telravel.designer.server;

import edu.telravel.designer.server.Store.Help;
import edu.telravel.designer.server.Store.Instrument;
import edu.telravel.designer.server.Store.Pick;
import edu.telravel.designer.server.Store.Question;
import edu.telravel.designer.server.Store.Section;
import edu.telravel.designer.server.Store.User;
import edu.telravel.designer.shared.designerobject.DoNotTranslateData;
import edu.telravel.designer.shared.designerobject.DoNotTranslateRecord;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionDesignData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static edu.telravel.designer.server.Store.list;
import static edu.telravel.designer.server.Store.literalStrings;

/** The operations of the proxy clients (searches, comments, diagnostics and reports live elsewhere). */
public class TranslatorService {

    private static final Pattern TOKEN = Pattern.compile("\\{[^}]*}|[^\\s{]+");

    private final Store store;

    public TranslatorService(final Store store) {
        this.store = store;
    }

    // ---- sign-in and data across instruments (SuperDataClient) ----

    public PrivilegeData login(final String userName, final String password) {
        final User u = store.users.get(userName);
        if (u == null || !u.password.equals(password)) {
            throw new SecurityException("Wrong user name or password.");
        }
        final PrivilegeData data = new PrivilegeData();
        data.setSuperUser(u.superUser);
        u.privileges.forEach((id, p) -> data.getInstrumentPrivilegeMap()
                .put(id, new PrivilegeRecord(id, p.level, new HashMap<>(p.languages))));
        return data;
    }

    public List<NameValuePair> getLanguageNvpList() {
        return list(store.languages.entrySet().stream().map(e -> new NameValuePair(e.getValue(), e.getKey())));
    }

    /** The instruments with alternate languages the user may see. */
    public List<InstrumentData> getMultiLangInstrumentDataList() {
        final User u = store.user();
        return list(store.instruments.values().stream()
                .filter(i -> i.languageIds.size() > 1 && (u.superUser || u.privileges.containsKey(i.id)))
                .map(this::instrumentData));
    }

    // ---- single objects (DesignerDataClient, IndividualDataClient) ----

    public Object getDesignerObject(final int instrumentId, final Class<?> type) {
        final Instrument in = store.instruments.get(instrumentId);
        return type == InstrumentData.class && in != null ? instrumentData(in) : null;
    }

    public Object getDesignerObject(final int instrumentId, final int id, final Class<?> type) {
        final Instrument in = store.read(instrumentId);
        if (type == SectionData.class) {
            final Section s = find(in.sections, x -> x.id == id);
            return s == null ? null : new SectionData(s.id, s.name, s.text);
        }
        if (type == RosterNameData.class) {
            return in.rosters.stream().filter(r -> r.id == id).map(r -> new RosterNameData(r.id, r.name))
                    .findFirst().orElse(null);
        }
        if (type == PickData.class) {
            return pickData(find(in.picks, p -> p.id == id));
        }
        if (type == HelpData.class) {
            final Help h = find(in.helps, x -> x.id == id);
            return h == null ? null : new HelpData(h.id, h.name, h.text);
        }
        final Question q = find(in.questions, x -> x.qNum == id);
        if (q == null) {
            return null;
        }
        if (type == QuestionSimpData.class) {
            return q.simp();
        }
        if (type == Text.class) {
            return new Text(q.text);
        }
        return type == QuestionData.class ? getAltQuestionData(instrumentId, id) : null;
    }

    /** QUESTION finds any question, roster questions included; case-insensitive, by the bare name. No other type is held. */
    public int getIdByName(final int instrumentId, final DesignerData type, final String name) {
        if (type != DesignerData.QUESTION) {
            return 0;
        }
        final String n = name == null ? "" : name.trim();
        return store.read(instrumentId).questions.stream().filter(q -> q.qName.equalsIgnoreCase(n))
                .mapToInt(q -> q.qNum).findFirst().orElse(0);
    }

    public QuestionData getAltQuestionData(final int instrumentId, final int qNum) {
        final Instrument in = store.read(instrumentId);
        final Question q = find(in.questions, x -> x.qNum == qNum);
        return q == null ? null : new QuestionData(q.qNum, q.qName, q.qType, q.isRosterQuestion(), new Text(q.text),
                new QuestionDesignData(q.saveSymbol, pickData(find(in.picks, p -> p.id == q.pickId)),
                        pickData(find(in.picks, p -> p.id == q.matrixPickId))), q.media);
    }

    /** Words and fills: a fill such as {NAME} is one token. */
    public List<String> getBreakTextFromSurveyProgram(final String textPlain) {
        final List<String> tokens = new ArrayList<>();
        final Matcher m = TOKEN.matcher(textPlain == null ? "" : textPlain);
        while (m.find()) {
            tokens.add(m.group());
        }
        return tokens;
    }

    // ---- lists in design order (GroupDataClient) ----

    public List<NameValuePair> getAltDesignerObjectNvpList(final int instrumentId, final DesignerData folderType,
            final int parentId) {
        final Instrument in = store.read(instrumentId);
        switch (folderType) {
            case SECTION_FOLDER: return list(in.sections.stream().map(s -> new NameValuePair(s.name, s.id)));
            case ROSTER_FOLDER: return list(in.rosters.stream().map(r -> new NameValuePair(r.name, r.id)));
            case PICK_FOLDER: return list(in.picks.stream().map(p -> new NameValuePair(p.name, p.id)));
            case HELP_FOLDER: return list(in.helps.stream().map(h -> new NameValuePair(h.name, h.id)));
            case SYMBOL_FOLDER: return list(literalStrings(in).map(q -> new NameValuePair(q.qName, q.qNum)));
            default: return new ArrayList<>();
        }
    }

    public List<NameValuePair> getDesignerObjectNvpList(final int instrumentId, final DesignerData folderType,
            final int parentId) {
        return getAltDesignerObjectNvpList(instrumentId, folderType, parentId);
    }

    /** The section's questions without the internal ones (those are literal strings). */
    public List<QuestionSimpData> getOnScreenQuestions(final int instrumentId, final int sectionId) {
        return list(store.read(instrumentId).questions.stream()
                .filter(q -> q.sectionId == sectionId && !q.isRosterQuestion() && q.qType != QuestionType.INTERNAL_FUNCTION)
                .map(Question::simp));
    }

    public List<QuestionSimpData> getInternalQWithDoubleQuoteList(final int instrumentId) {
        return list(literalStrings(store.read(instrumentId)).map(Question::simp));
    }

    public List<QuestionSimpData> getRosterQuestionList(final int instrumentId, final int rosterId) {
        return list(store.read(instrumentId).questions.stream().filter(q -> q.rosterId == rosterId && rosterId > 0)
                .map(Question::simp));
    }

    /** Do-not-translate internal questions; num = the alternate languages that still have text. */
    public DoNotTranslateData getDoNotTranslateData(final int instrumentId) {
        final Instrument in = store.read(instrumentId);
        return new DoNotTranslateData(list(in.questions.stream()
                .filter(q -> q.dnt && q.qType == QuestionType.INTERNAL_FUNCTION)
                .map(q -> new DoNotTranslateRecord(q.qName, q.qNum, (int) q.text.entrySet().stream()
                        .filter(e -> e.getKey() != in.primaryLanguageId() && !Store.plain(e.getValue().getTextHtml()).isEmpty())
                        .count()))));
    }

    public List<NameValuePair> getAltAllOnScreenQuestions(final int instrumentId) {
        return list(store.read(instrumentId).questions.stream()
                .filter(q -> q.qType != QuestionType.INTERNAL_FUNCTION).map(q -> new NameValuePair(q.nvpName(), q.qNum)));
    }

    // ---- writes (UpdateDataClient, GlobalSettingsClient) ----

    public void updateAltSectionName(final int instrumentId, final int languageId, final TextPair newText,
            final SectionData orig) {
        store.checkWrite(instrumentId, languageId);
        final Section s = orig == null ? null : find(store.instrument(instrumentId).sections, x -> x.id == orig.getSectionId());
        existing(s, "section").text.put(languageId, newText);
        store.log(instrumentId, "UPDATE", "SECTION", s.name + " " + store.languageName(languageId), DesignerData.SECTION,
                s.id, languageId);
    }

    public void updateAltHelp(final int instrumentId, final int languageId, final TextPair helpText, final HelpData orig) {
        store.checkWrite(instrumentId, languageId);
        final Help h = orig == null ? null : find(store.instrument(instrumentId).helps, x -> x.id == orig.getHelpId());
        existing(h, "help").text.put(languageId, helpText);
        store.log(instrumentId, "UPDATE", "HELP", h.name + " " + store.languageName(languageId), DesignerData.HELP,
                h.id, languageId);
    }

    /** Record i gets entry i of each list; a list shorter than the records leaves the rest unchanged. */
    public void updateAltPick(final int instrumentId, final int pickId, final String pickName, final int languageId,
            final boolean textFlag, final boolean mediaFlag, final List<String> htmlList, final List<String> plainList,
            final List<MediaData> audioList, final List<MediaData> imageList, final List<MediaData> videoList) {
        store.checkWrite(instrumentId, languageId);
        final Pick p = existing(find(store.instrument(instrumentId).picks, x -> x.id == pickId), "pick");
        for (int i = 0; i < p.records.size(); i++) {
            final Store.PickRec r = p.records.get(i);
            if (textFlag && htmlList != null && i < htmlList.size()) {
                final String html = htmlList.get(i);
                r.text.put(languageId, new TextPair(html, plainList != null && i < plainList.size()
                        ? plainList.get(i) : Store.plain(html)));
            }
            if (mediaFlag) {
                setMedia(r.audio, audioList, i, languageId);
                setMedia(r.image, imageList, i, languageId);
                setMedia(r.video, videoList, i, languageId);
            }
        }
        store.log(instrumentId, "UPDATE", "PICK", p.name + " " + store.languageName(languageId), DesignerData.PICK,
                p.id, languageId);
    }

    /** Text: the language's entry is replaced; media: only the language's entries are copied from the link. */
    public void updateAltQTextMedia(final int instrumentId, final int languageId, final TextEntry entry,
            final boolean textFlag, final boolean mediaFlag, final QuestionData orig, final QuestionMediaLink link) {
        store.checkWrite(instrumentId, languageId);
        final Question q = existing(orig == null ? null
                : find(store.instrument(instrumentId).questions, x -> x.qNum == orig.getQNum()), "question");
        final String what = q.qName + " " + store.languageName(languageId);
        if (textFlag && entry != null) {
            q.text.put(languageId, entry);
            store.log(instrumentId, "UPDATE", "TEXT", what, DesignerData.QUESTION_TEXT, q.qNum, languageId);
        }
        if (mediaFlag && link != null) {
            copyLanguage(link.getAudioDataMap(), q.media.getAudioDataMap(), languageId);
            copyLanguage(link.getImageDataMap(), q.media.getImageDataMap(), languageId);
            copyLanguage(link.getVideoDataMap(), q.media.getVideoDataMap(), languageId);
            store.log(instrumentId, "UPDATE", "QUESTION", what + " media", DesignerData.QUESTION, q.qNum, languageId);
        }
    }

    /** Clears the alternate texts of the given do-not-translate questions, in one or all alternate languages. */
    public void globalDeleteTranslation(final int instrumentId, final boolean allLanguages, final NameValuePair altLanguage,
            final List<Integer> qNums) {
        final Instrument in = store.instrument(instrumentId);
        final List<Integer> langs = allLanguages ? in.languageIds.subList(1, in.languageIds.size())
                : List.of(altLanguage.getValue());
        if (langs.contains(in.primaryLanguageId())) {
            throw new IllegalArgumentException("The primary language text cannot be deleted here.");
        }
        langs.forEach(lang -> store.checkWrite(instrumentId, lang));
        for (final Question q : in.questions) {
            if (q.dnt && qNums.contains(q.qNum)) {
                for (final int lang : langs) {
                    if (q.text.remove(lang) != null) {
                        store.log(instrumentId, "DELETE", "TEXT", q.qName + " " + store.languageName(lang),
                                DesignerData.QUESTION_TEXT, q.qNum, lang);
                    }
                }
            }
        }
    }

    // ---- update info, case data, media ----

    /** "yyyy-MM-dd HH:mm:ss by user" of the last logged change, or "". */
    public String getTextUpdateInfoString(final int instrumentId, final int languageId, final DesignerData kind,
            final int qNum) {
        for (int i = store.updateLog.size() - 1; i >= 0; i--) {
            final Store.LogEntry e = store.updateLog.get(i);
            if (e.instrumentId == instrumentId && e.langId == languageId && e.objType == kind && e.objId == qNum) {
                return e.date + " by " + e.user;
            }
        }
        return "";
    }

    /** The stored password of the mode; with create set, a new one is made when there is none. */
    public String getInstrumentModePassword(final int instrumentId, final String mode, final boolean create) {
        final Map<String, String> pwds = store.instrument(instrumentId).modePasswords;
        if (create && !pwds.containsKey(mode)) {
            pwds.put(mode, new SecureRandom().ints(8, 0, 36).mapToObj(n -> Character.toString(Character.forDigit(n, 36)))
                    .collect(Collectors.joining()));
        }
        return pwds.get(mode);
    }

    public List<MediaData> getMediaDataList(final int instrumentId, final DesignerData mediaType) {
        return list(store.read(instrumentId).media.stream().filter(m -> m.getMediaType() == mediaType));
    }

    public byte[] getMediaContent(final int instrumentId, final int mediaId) throws IOException {
        final MediaData m = find(store.read(instrumentId).media, x -> x.getMediaId() == mediaId);
        return m == null ? null : Files.readAllBytes(store.mediaDir.resolve(m.getFileName()));
    }

    // ---- helpers ----

    private InstrumentData instrumentData(final Instrument i) {
        return new InstrumentData(i.id, i.name, i.cohort, i.round, i.html, new LanguageData(
                list(i.languageIds.stream().map(id -> new NameValuePair(store.languageName(id), id)))));
    }

    private static PickData pickData(final Pick p) {
        if (p == null) {
            return null;
        }
        final List<PickRecord> records = new ArrayList<>();
        for (final Store.PickRec r : p.records) {
            final PickRecord rec = new PickRecord();
            rec.setPickValue(r.value);
            rec.setPickTextMap(r.text);
            rec.setAudioDataMap(r.audio);
            rec.setImageDataMap(r.image);
            rec.setVideoDataMap(r.video);
            records.add(rec);
        }
        return new PickData(p.id, p.name, records);
    }

    private static void setMedia(final Map<Integer, MediaData> map, final List<MediaData> list, final int i,
            final int languageId) {
        if (list != null && i < list.size()) {
            if (list.get(i) == null) {
                map.remove(languageId);
            } else {
                map.put(languageId, list.get(i));
            }
        }
    }

    private static void copyLanguage(final Map<Integer, MediaDataListWrapper> from,
            final Map<Integer, MediaDataListWrapper> to, final int languageId) {
        final MediaDataListWrapper w = from.get(languageId);
        if (w == null || w.getMediaDataList().isEmpty()) {
            to.remove(languageId);
        } else {
            to.put(languageId, w);
        }
    }

    /** The object, or a readable refusal when it is gone. */
    private static <T> T existing(final T object, final String kind) {
        if (object == null) {
            throw new IllegalArgumentException("The " + kind + " is no longer in the database.");
        }
        return object;
    }

    private static <T> T find(final List<T> list, final Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }
}
