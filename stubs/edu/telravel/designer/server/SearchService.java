// Stand-in for the central database server: searches and translator comments, computed from the Store.
package edu.telravel.designer.server;

import edu.telravel.designer.server.Store.Instrument;
import edu.telravel.designer.server.Store.LogEntry;
import edu.telravel.designer.server.Store.Question;
import edu.telravel.designer.server.Store.User;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.translator.CommentFilter;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.OptionalBoolean;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static edu.telravel.designer.server.Store.list;
import static edu.telravel.designer.server.Store.literalStrings;
import static edu.telravel.designer.shared.search.SearchParams.*;

/**
 * Searches (SearchClient), translator comments and the update-log user list. A search combines the
 * text terms that are set with AND or OR; language, date range and comment filter always narrow.
 */
public class SearchService {

    /** Terms chosen from a list: matched whole and ignoring case, whatever the flags say. */
    private static final Set<String> EXACT = Set.of(UPDATED_BY, UPDATED_TABLE_NAME, UPDATE_ACTION);
    private static final Pattern LITERAL = Pattern.compile("\"([^\"]*)\"");
    private static final List<DesignerData> QUESTION_KINDS = List.of(DesignerData.QUESTION, DesignerData.ROSTER_QUESTION);

    private final Store store;

    public SearchService(final Store store) {
        this.store = store;
    }

    // ---- translator comments ----

    public void insertTranslatorComment(final TranslatorCommentData c) {
        store.instrument(c.getInstrumentId());
        c.setCommentId(store.comments.stream().mapToInt(TranslatorCommentData::getCommentId).max().orElse(0) + 1);
        c.setUsername(store.user().name);
        c.setTimestamp(System.currentTimeMillis());
        c.setInterventionCategoryList(new ArrayList<>(Objects.requireNonNullElse(c.getInterventionCategoryList(), List.of())));
        store.comments.add(c);
        log("INSERT", c);
    }

    /** Replaces text, classification and categories; author and id stay, the time is refreshed. */
    public void updateTranslatorComment(final int commentId, final TranslatorCommentData c) {
        final TranslatorCommentData old = mayChange(comment(c.getInstrumentId(), commentId));
        old.setComment(c.getComment());
        old.setClassification(c.getClassification());
        old.setInterventionCategoryList(new ArrayList<>(Objects.requireNonNullElse(c.getInterventionCategoryList(), List.of())));
        old.setTimestamp(System.currentTimeMillis());
        log("UPDATE", old);
    }

    /** Deletes all or nothing: another user's comment needs FULL on the instrument or a super user. */
    public void deleteTranslatorComments(final int instrumentId, final List<Integer> commentIds) {
        final List<TranslatorCommentData> doomed = list(commentIds.stream().map(id -> mayChange(comment(instrumentId, id))));
        doomed.forEach(c -> {
            store.comments.remove(c);
            log("DELETE", c);
        });
    }

    public List<TranslatorCommentData> getTranslatorCommentDataList(final int instrumentId, final DesignerData objType,
            final int objId, final CommentFilterOptions options) {
        return list(comments(instrumentId, List.of(objType), objId).filter(c -> options == null || options.matches(c)));
    }

    /** The distinct languages (ids as strings) or users among the object's comments. */
    public List<String> getTranslatorCommentFilterList(final int instrumentId, final DesignerData objType,
            final int objId, final CommentFilter filter) {
        final Stream<TranslatorCommentData> s = comments(instrumentId, List.of(objType), objId);
        return list(filter == CommentFilter.LANGUAGE
                ? s.map(TranslatorCommentData::getAltLangId).distinct().sorted().map(String::valueOf)
                : s.map(TranslatorCommentData::getUsername).distinct().sorted());
    }

    public List<String> getUserList(final int instrumentId) {
        return list(store.updateLog.stream().filter(e -> e.instrumentId == instrumentId).map(e -> e.user).distinct().sorted());
    }

    // ---- searches ----

    /** Non-internal questions (roster ones marked " (RQ)"); design order when ORDER_BY_QORDER_FLAG, else by name. */
    public List<NameValuePair> searchAltOnScreenQuestionString(final SearchParams p) {
        final Instrument in = store.read(p.getInt(INSTRUMENT_ID));
        final int lang = p.getInt(LANGUAGE_ID), section = p.getInt(SECTION_ID);
        final QuestionType type = p.get(QUESTION_TYPE, QuestionType.class);
        Stream<Question> s = in.questions.stream().filter(q -> q.qType != QuestionType.INTERNAL_FUNCTION
                && (type == null || q.qType == type) && (section == 0 || q.sectionId == section)
                && flag(p, HAS_MEDIA_FLAG, Stream.of(q.media.getAudioDataMap(), q.media.getImageDataMap(),
                        q.media.getVideoDataMap()).flatMap(m -> m.values().stream())
                        .anyMatch(w -> w != null && !w.getMediaDataList().isEmpty()))
                && flag(p, HAS_HELP_FLAG, q.helpId > 0)
                && terms(p, Map.of(QUESTION_NAME, Stream.of(q.qName),
                        QUESTION_TEXT, inLanguage(in, q.text, lang).map(TextEntry::getTextPlain),
                        PROMPT, inLanguage(in, q.text, lang).flatMap(e -> Stream.of(e.getPromptPlain(),
                                e.getSliderMinPromptPlain(), e.getSliderMidPromptPlain(), e.getSliderMaxPromptPlain())),
                        PICK_NAME, in.picks.stream().filter(k -> k.id == q.pickId || k.id == q.matrixPickId).map(k -> k.name)))
                && narrow(p, in, DesignerData.QUESTION_TEXT, q.qNum, QUESTION_KINDS));
        if (!p.getBoolean(ORDER_BY_QORDER_FLAG)) {
            s = s.sorted(Comparator.comparing(q -> q.qName));
        }
        return list(s.map(q -> new NameValuePair(q.nvpName(), q.qNum)));
    }

    /** Literal strings by question name (SYMBOL_NAME) and by a quoted literal of their text (LITERAL_STRING). */
    public List<NameValuePair> searchAltLiteralString(final SearchParams p) {
        final Instrument in = store.read(p.getInt(INSTRUMENT_ID));
        final int lang = p.getInt(LANGUAGE_ID);
        return list(literalStrings(in).filter(q -> terms(p, Map.of(SYMBOL_NAME, Stream.of(q.qName),
                        LITERAL_STRING, inLanguage(in, q.text, lang).flatMap(SearchService::literals)))
                && narrow(p, in, DesignerData.QUESTION_TEXT, q.qNum, QUESTION_KINDS))
                .map(q -> new NameValuePair(q.qName, q.qNum)));
    }

    public List<NameValuePair> searchAltPick(final SearchParams p) {
        final Instrument in = store.read(p.getInt(INSTRUMENT_ID));
        final int lang = p.getInt(LANGUAGE_ID);
        return list(in.picks.stream().filter(k -> terms(p, Map.of(
                        PICK_VALUE, k.records.stream().map(r -> String.valueOf(r.value)),
                        PICK_NAME, Stream.of(k.name),
                        PICK_TEXT, k.records.stream().flatMap(r -> inLanguage(in, r.text, lang)).map(TextPair::getPlain),
                        PICK_DESCRIPTION, Stream.of(k.description)))
                && narrow(p, in, DesignerData.PICK, k.id, List.of(DesignerData.PICK)))
                .map(k -> new NameValuePair(k.name, k.id)));
    }

    public List<NameValuePair> searchAltHelp(final SearchParams p) {
        final Instrument in = store.read(p.getInt(INSTRUMENT_ID));
        final int lang = p.getInt(LANGUAGE_ID);
        return list(in.helps.stream().filter(h -> terms(p, Map.of(HELP_NAME, Stream.of(h.name),
                        HELP_TEXT, inLanguage(in, h.text, lang).map(TextPair::getPlain)))
                && narrow(p, in, DesignerData.HELP, h.id, List.of(DesignerData.HELP)))
                .map(h -> new NameValuePair(h.name, h.id)));
    }

    /** Update-log rows [date, user, "ACTION description", table], newest first. */
    public List<List<String>> searchUpdate(final SearchParams p) {
        final int id = store.read(p.getInt(INSTRUMENT_ID)).id;
        final List<LogEntry> rows = list(store.updateLog.stream().filter(e -> e.instrumentId == id && inRange(p, e.date)
                && terms(p, Map.of(UPDATED_BY, Stream.of(e.user), UPDATED_TABLE_NAME, Stream.of(e.table),
                        UPDATE_ACTION, Stream.of(e.action), UPDATE_DESCRIPTION, Stream.of(e.description)))));
        Collections.reverse(rows); // rows of the same second: the later one first
        rows.sort(Comparator.comparing((LogEntry e) -> e.date).reversed());
        return list(rows.stream().map(e -> List.of(e.date, e.user, e.action + " " + e.description, e.table)));
    }

    /** Questions that save the symbol or show it as a fill in their primary text, sorted by name. */
    public List<QuestionSimpData> getQuexSimpDataListBySymbolName(final int instrumentId, final String symbolName) {
        final Instrument in = store.read(instrumentId);
        final String name = symbolName == null ? "" : symbolName.trim().replaceAll("^\\{|}$", "");
        final String fill = "{" + name.toLowerCase(Locale.ROOT) + "}";
        return name.isEmpty() ? new ArrayList<>() : list(in.questions.stream().filter(q -> name.equalsIgnoreCase(q.saveSymbol)
                        || q.text.containsKey(in.primaryLanguageId()) && Objects.requireNonNullElse(q.text
                                .get(in.primaryLanguageId()).getTextPlain(), "").toLowerCase(Locale.ROOT).contains(fill))
                .sorted(Comparator.comparing(q -> q.qName)).map(Question::simp));
    }

    public List<NameValuePair> searchQuexListByPickId(final int instrumentId, final int pickId) {
        return searchQuexListByForeignKey(instrumentId, DesignerData.PICK, pickId);
    }

    /** Questions using the help (HELP) or the pick as pick or matrix pick (PICK). */
    public List<NameValuePair> searchQuexListByForeignKey(final int instrumentId, final DesignerData fkType, final int fkId) {
        if (fkType != DesignerData.HELP && fkType != DesignerData.PICK) {
            throw new IllegalArgumentException("Questions cannot be listed by " + fkType + ".");
        }
        return list(store.read(instrumentId).questions.stream().filter(q -> fkId > 0
                        && (fkType == DesignerData.HELP ? q.helpId == fkId : q.pickId == fkId || q.matrixPickId == fkId))
                .map(q -> new NameValuePair(q.nvpName(), q.qNum)));
    }

    // ---- helpers (some shared with ReportService) ----

    /** AND or OR over the terms that are set (a blank term does not filter); a term hits when one of its fields matches. */
    private static boolean terms(final SearchParams p, final Map<String, Stream<String>> fields) {
        final List<Boolean> hits = new ArrayList<>();
        fields.forEach((key, values) -> {
            final String term = p.getString(key).trim();
            final boolean exact = EXACT.contains(key);
            if (!term.isEmpty()) {
                hits.add(values.anyMatch(v -> matches(term, v, exact || p.getBoolean(WHOLE_FIELD_FLAG),
                        !exact && p.getBoolean(CASE_SENSITIVE_FLAG))));
            }
        });
        return hits.isEmpty() || (p.getBoolean(AND_FLAG) ? !hits.contains(false) : hits.contains(true));
    }

    private static boolean matches(final String term, final String field, final boolean whole, final boolean caseSensitive) {
        if (field == null) {
            return false;
        }
        final String t = caseSensitive ? term : term.toLowerCase(Locale.ROOT);
        final String f = caseSensitive ? field.trim() : field.trim().toLowerCase(Locale.ROOT);
        return whole ? f.equals(t) : f.contains(t);
    }

    private static boolean flag(final SearchParams p, final String key, final boolean value) {
        final OptionalBoolean o = p.get(key, OptionalBoolean.class);
        return o == null || o == OptionalBoolean.NOT_SET || (o == OptionalBoolean.YES) == value;
    }

    /** Date range on the last logged change of the object's text in LANGUAGE_ID, and the comment filter. */
    private boolean narrow(final SearchParams p, final Instrument in, final DesignerData logType, final int id,
            final List<DesignerData> commentKinds) {
        final LogEntry last = lastLog(store, in.id, logType, id, p.getInt(LANGUAGE_ID));
        final CommentFilterOptions o = p.get(COMMENT_FILTER_OPTIONS, CommentFilterOptions.class);
        final String text = p.getString(COMMENT).trim();
        final boolean noFilter = o == null || o.getClassification() == null && o.getInterventionCategoryList().isEmpty()
                && o.getLanguageId() == null && o.getCommentType() == null
                && (o.getUserName() == null || o.getUserName().isBlank());
        return inRange(p, last == null ? null : last.date) && (noFilter && text.isEmpty()
                || comments(in.id, commentKinds, id).anyMatch(c -> (o == null || o.matches(c)) && (text.isEmpty()
                        || matches(text, c.getComment(), p.getBoolean(WHOLE_FIELD_FLAG), p.getBoolean(CASE_SENSITIVE_FLAG)))));
    }

    /** Inclusive yyyy-MM-dd bounds; "" is open. A never-changed object (null) counts as older than any date. */
    private static boolean inRange(final SearchParams p, final String date) {
        final String from = p.getString(FROM_DATE).trim(), to = p.getString(TO_DATE).trim();
        if (date == null) {
            return from.isEmpty();
        }
        final String day = date.substring(0, 10);
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The values of the primary and the given language (0 = every language). */
    static <V> Stream<V> inLanguage(final Instrument in, final Map<Integer, V> map, final int lang) {
        return (lang > 0 ? Stream.of(in.primaryLanguageId(), lang).distinct() : map.keySet().stream())
                .map(map::get).filter(Objects::nonNull);
    }

    /** The last update-log row of the object in the language (0 = any), or null. */
    static LogEntry lastLog(final Store store, final int instrumentId, final DesignerData objType, final int objId,
            final int lang) {
        for (int i = store.updateLog.size() - 1; i >= 0; i--) {
            final LogEntry e = store.updateLog.get(i);
            if (e.instrumentId == instrumentId && e.objType == objType && e.objId == objId && (lang == 0 || e.langId == lang)) {
                return e;
            }
        }
        return null;
    }

    /** The quoted literals of a text, without the quotes. */
    static Stream<String> literals(final TextEntry e) {
        return LITERAL.matcher(Objects.requireNonNullElse(e.getTextPlain(), "")).results().map(m -> m.group(1));
    }

    private Stream<TranslatorCommentData> comments(final int instrumentId, final List<DesignerData> kinds, final int objId) {
        return store.comments.stream().filter(c -> c.getInstrumentId() == instrumentId
                && kinds.contains(c.getDesignerObjectType()) && c.getDesignerObjectId() == objId);
    }

    private TranslatorCommentData comment(final int instrumentId, final int commentId) {
        return store.comments.stream().filter(c -> c.getCommentId() == commentId && c.getInstrumentId() == instrumentId)
                .findFirst().orElseThrow(() -> new IllegalArgumentException("The comment is no longer in the database."));
    }

    /** The comment, if the user wrote it or has FULL on the instrument (or is a super user). */
    private TranslatorCommentData mayChange(final TranslatorCommentData c) {
        final User u = store.user();
        final Store.Privilege p = u.privileges.get(c.getInstrumentId());
        if (!u.name.equals(c.getUsername()) && !u.superUser && (p == null || !p.level.isAtLeast(PrivilegeLevel.FULL))) {
            throw new SecurityException("User " + u.name + " may not change the comment of " + c.getUsername() + ".");
        }
        return c;
    }

    private void log(final String action, final TranslatorCommentData c) {
        store.log(c.getInstrumentId(), action, "COMMENTS", "comment " + c.getCommentId() + " on "
                + c.getDesignerObjectType().name() + " " + c.getDesignerObjectId(), DesignerData.TRANSLATOR_COMMENT,
                c.getCommentId(), c.getAltLangId());
    }
}
