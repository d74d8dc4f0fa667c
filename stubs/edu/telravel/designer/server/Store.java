// Stand-in for the central database server: its data, held in memory and loaded from the JSON data file.
package edu.telravel.designer.server;

import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** All data of the server. Lists are in design order; writes change them for as long as the server runs. */
public class Store {

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final Path mediaDir;
    public final Map<Integer, String> languages = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<Integer, Instrument> instruments = new LinkedHashMap<>();
    public final List<TranslatorCommentData> comments = new ArrayList<>();
    public final List<LogEntry> updateLog = new ArrayList<>();
    /** The user name the current request carries (set by the dispatcher). */
    String userName;

    public static class User {
        public String name, password;
        public boolean superUser;
        public final Map<Integer, Privilege> privileges = new HashMap<>();
    }

    public static class Privilege {
        public PrivilegeLevel level;
        public final Map<Integer, TranslatorPrivilegeLevel> languages = new HashMap<>();
    }

    public static class Instrument {
        public int id;
        public String name, cohort, round, html;
        public final List<Integer> languageIds = new ArrayList<>();
        public final Map<String, String> modePasswords = new HashMap<>();
        public final List<MediaData> media = new ArrayList<>();
        public final List<Section> sections = new ArrayList<>();
        public final List<Roster> rosters = new ArrayList<>();
        public final List<Help> helps = new ArrayList<>();
        public final List<Pick> picks = new ArrayList<>();
        public final List<Question> questions = new ArrayList<>();

        public int primaryLanguageId() {
            return languageIds.get(0);
        }
    }

    public static class Section {
        public int id;
        public String name;
        public final Map<Integer, TextPair> text = new HashMap<>();
    }

    public static class Roster {
        public int id;
        public String name;
    }

    public static class Help {
        public int id;
        public String name;
        public final Map<Integer, TextPair> text = new HashMap<>();
    }

    public static class Pick {
        public int id;
        public String name, description;
        public final List<PickRec> records = new ArrayList<>();
    }

    public static class PickRec {
        public int value;
        public final Map<Integer, TextPair> text = new HashMap<>();
        public final Map<Integer, MediaData> audio = new HashMap<>(), image = new HashMap<>(), video = new HashMap<>();
    }

    public static class Question {
        public int qNum, sectionId, rosterId, helpId, pickId, matrixPickId;
        public String qName, saveSymbol;
        public QuestionType qType;
        public boolean dnt;
        public final Map<Integer, TextEntry> text = new HashMap<>();
        public QuestionMediaLink media = new QuestionMediaLink();

        public boolean isRosterQuestion() {
            return rosterId > 0;
        }

        /** The name in question lists: roster questions carry " (RQ)". */
        public String nvpName() {
            return isRosterQuestion() ? qName + " (RQ)" : qName;
        }

        public QuestionSimpData simp() {
            return new QuestionSimpData(qNum, qName, qType, sectionId, rosterId, isRosterQuestion());
        }

        /** Literal strings: internal-function questions whose primary text holds a quoted literal. */
        public boolean hasLiteral(final int primaryLanguageId) {
            final TextEntry e = text.get(primaryLanguageId);
            return qType == QuestionType.INTERNAL_FUNCTION && e != null && e.getTextPlain() != null
                    && e.getTextPlain().matches("(?s).*\"[^\"]*\".*");
        }
    }

    /** One update-log row; objType/objId/langId let getTextUpdateInfoString find a text's last change. */
    public static class LogEntry {
        public int instrumentId, objId, langId;
        public String date, user, action, table, description;
        public DesignerData objType;
    }

    Store(final Path mediaDir) {
        this.mediaDir = mediaDir;
    }

    // ---- access for the services ----

    /** For a read: an instrument not held reads as empty, as a database answers with no rows. */
    public Instrument read(final int instrumentId) {
        return instruments.getOrDefault(instrumentId, new Instrument());
    }

    /** For a write: an instrument not held is refused. */
    public Instrument instrument(final int instrumentId) {
        final Instrument i = instruments.get(instrumentId);
        if (i == null) {
            throw new IllegalArgumentException("There is no instrument with id " + instrumentId + ".");
        }
        return i;
    }

    /** The signed-in user of the current request. */
    public User user() {
        final User u = userName == null ? null : users.get(userName);
        if (u == null) {
            throw new IllegalStateException("Please sign in first.");
        }
        return u;
    }

    public String languageName(final int languageId) {
        return languages.getOrDefault(languageId, "language " + languageId);
    }

    /** Refuses unless the user is a super user, has FULL on the instrument, or may WRITE the language. */
    public void checkWrite(final int instrumentId, final int languageId) {
        final User u = user();
        final Privilege p = u.privileges.get(instrumentId);
        if (u.superUser || p != null && (p.level.isAtLeast(PrivilegeLevel.FULL) || p.level == PrivilegeLevel.TRANSLATE_ONLY
                && p.languages.getOrDefault(languageId, TranslatorPrivilegeLevel.READ) == TranslatorPrivilegeLevel.WRITE)) {
            return;
        }
        throw new SecurityException("User " + u.name + " may not change the " + languageName(languageId)
                + " translation of instrument " + instrument(instrumentId).name + ".");
    }

    /** Appends a row for the current user, dated now. */
    public void log(final int instrumentId, final String action, final String table, final String description,
            final DesignerData objType, final int objId, final int langId) {
        final LogEntry e = new LogEntry();
        e.instrumentId = instrumentId;
        e.date = LocalDateTime.now().format(DATE);
        e.user = user().name;
        e.action = action;
        e.table = table;
        e.description = description;
        e.objType = objType;
        e.objId = objId;
        e.langId = langId;
        updateLog.add(e);
    }

    /** The literal strings: internal questions with a quoted literal in the primary text, not do-not-translate. */
    static Stream<Question> literalStrings(final Instrument in) {
        return in.questions.stream().filter(q -> !q.dnt && q.hasLiteral(in.primaryLanguageId()));
    }

    static <T> List<T> list(final Stream<T> stream) {
        return stream.collect(Collectors.toCollection(ArrayList::new));
    }

    public static String plain(final String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    // ---- loading ----

    public static Store load(final Path dataFile) throws IOException {
        final JSONObject root = new JSONObject(Files.readString(dataFile));
        final Store s = new Store(dataFile.toAbsolutePath().getParent().resolve("media"));
        root.getJSONObject("languages").toMap().forEach((k, v) -> s.languages.put(Integer.valueOf(k), (String) v));
        for (final JSONObject o : objects(root.getJSONArray("users"))) {
            final User u = new User();
            u.name = o.getString("name");
            u.password = o.getString("password");
            u.superUser = o.optBoolean("superUser");
            final JSONObject privs = o.optJSONObject("privileges", new JSONObject());
            for (final String instr : privs.keySet()) {
                final JSONObject po = privs.getJSONObject(instr);
                final Privilege p = new Privilege();
                p.level = PrivilegeLevel.valueOf(po.getString("level"));
                intMap(po.optJSONObject("languages"), v -> TranslatorPrivilegeLevel.valueOf((String) v), p.languages);
                u.privileges.put(Integer.valueOf(instr), p);
            }
            s.users.put(u.name, u);
        }
        for (final JSONObject o : objects(root.getJSONArray("instruments"))) {
            s.instruments.put(o.getInt("id"), instrument(o));
        }
        for (final JSONObject o : objects(root.optJSONArray("comments"))) {
            final TranslatorCommentData c = new TranslatorCommentData();
            c.setCommentId(o.getInt("id"));
            c.setInstrumentId(o.getInt("instrument"));
            c.setDesignerObjectType(DesignerData.valueOf(o.getString("objType")));
            c.setDesignerObjectId(o.getInt("objId"));
            c.setAltLangId(o.getInt("lang"));
            c.setCommentType(CommentType.valueOf(o.getString("type")));
            c.setClassification(CommentClassification.valueOf(o.getString("classification")));
            final List<InterventionCategory> cats = new ArrayList<>();
            o.optJSONArray("categories", new JSONArray()).forEach(x -> cats.add(InterventionCategory.valueOf((String) x)));
            c.setInterventionCategoryList(cats);
            c.setComment(o.getString("comment"));
            c.setUsername(o.getString("user"));
            c.setTimestamp(LocalDateTime.parse(o.getString("date"), DATE).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli());
            s.comments.add(c);
        }
        for (final JSONObject o : objects(root.optJSONArray("updateLog"))) {
            final LogEntry e = new LogEntry();
            e.instrumentId = o.getInt("instrument");
            e.date = o.getString("date");
            e.user = o.getString("user");
            e.action = o.getString("action");
            e.table = o.getString("table");
            e.description = o.getString("description");
            e.objType = DesignerData.valueOf(o.getString("objType"));
            e.objId = o.getInt("objId");
            e.langId = o.optInt("lang");
            s.updateLog.add(e);
        }
        return s;
    }

    private static Instrument instrument(final JSONObject o) {
        final Instrument in = new Instrument();
        in.id = o.getInt("id");
        in.name = o.getString("name");
        in.cohort = o.getString("cohort");
        in.round = o.getString("round");
        in.html = o.optString("html", null);
        o.getJSONArray("languages").forEach(x -> in.languageIds.add((Integer) x));
        o.optJSONObject("modePasswords", new JSONObject()).toMap().forEach((k, v) -> in.modePasswords.put(k, (String) v));
        final Map<Integer, MediaData> media = new HashMap<>();
        for (final JSONObject m : objects(o.optJSONArray("media"))) {
            final MediaData md = new MediaData(m.getInt("id"), DesignerData.valueOf(m.getString("type")),
                    m.getString("file"), m.optString("description", ""));
            in.media.add(md);
            media.put(md.getMediaId(), md);
        }
        for (final JSONObject so : objects(o.optJSONArray("sections"))) {
            final Section x = new Section();
            x.id = so.getInt("id");
            x.name = so.getString("name");
            intMap(so.optJSONObject("text"), Store::pair, x.text);
            in.sections.add(x);
        }
        for (final JSONObject ro : objects(o.optJSONArray("rosters"))) {
            final Roster x = new Roster();
            x.id = ro.getInt("id");
            x.name = ro.getString("name");
            in.rosters.add(x);
        }
        for (final JSONObject ho : objects(o.optJSONArray("helps"))) {
            final Help x = new Help();
            x.id = ho.getInt("id");
            x.name = ho.getString("name");
            intMap(ho.optJSONObject("text"), Store::pair, x.text);
            in.helps.add(x);
        }
        for (final JSONObject po : objects(o.optJSONArray("picks"))) {
            final Pick x = new Pick();
            x.id = po.getInt("id");
            x.name = po.getString("name");
            x.description = po.optString("description", "");
            for (final JSONObject r : objects(po.getJSONArray("records"))) {
                final PickRec rec = new PickRec();
                rec.value = r.getInt("value");
                intMap(r.optJSONObject("text"), Store::pair, rec.text);
                intMap(r.optJSONObject("audio"), v -> media.get((Integer) v), rec.audio);
                intMap(r.optJSONObject("image"), v -> media.get((Integer) v), rec.image);
                intMap(r.optJSONObject("video"), v -> media.get((Integer) v), rec.video);
                x.records.add(rec);
            }
            in.picks.add(x);
        }
        for (final JSONObject qo : objects(o.optJSONArray("questions"))) {
            final Question q = new Question();
            q.qNum = qo.getInt("qNum");
            q.qName = qo.getString("name");
            q.qType = QuestionType.valueOf(qo.getString("type"));
            q.sectionId = qo.optInt("section");
            q.rosterId = qo.optInt("roster");
            q.helpId = qo.optInt("help");
            q.pickId = qo.optInt("pick");
            q.matrixPickId = qo.optInt("matrixPick");
            q.saveSymbol = qo.optString("save", null);
            q.dnt = qo.optBoolean("dnt");
            intMap(qo.optJSONObject("text"), v -> entry((JSONObject) v), q.text);
            mediaLists(qo.optJSONObject("audio"), media, q.media.getAudioDataMap());
            mediaLists(qo.optJSONObject("image"), media, q.media.getImageDataMap());
            mediaLists(qo.optJSONObject("video"), media, q.media.getVideoDataMap());
            in.questions.add(q);
        }
        return in;
    }

    /** A text given as HTML; the plain text is derived. */
    private static TextPair pair(final Object html) {
        return new TextPair((String) html, plain((String) html));
    }

    private static TextEntry entry(final JSONObject o) {
        final TextEntry e = new TextEntry();
        e.setTextHtml(o.optString("text", ""));
        e.setTextPlain(plain(e.getTextHtml()));
        e.setPromptHtml(o.optString("prompt", ""));
        e.setPromptPlain(plain(e.getPromptHtml()));
        e.setSliderMinPromptHtml(o.optString("min", ""));
        e.setSliderMinPromptPlain(plain(e.getSliderMinPromptHtml()));
        e.setSliderMidPromptHtml(o.optString("mid", ""));
        e.setSliderMidPromptPlain(plain(e.getSliderMidPromptHtml()));
        e.setSliderMaxPromptHtml(o.optString("max", ""));
        e.setSliderMaxPromptPlain(plain(e.getSliderMaxPromptHtml()));
        e.setRosterColumnHeader(o.optString("header", ""));
        return e;
    }

    private static void mediaLists(final JSONObject o, final Map<Integer, MediaData> media,
            final Map<Integer, MediaDataListWrapper> target) {
        intMap(o, v -> {
            final List<MediaData> list = new ArrayList<>();
            ((JSONArray) v).forEach(id -> list.add(media.get((Integer) id)));
            return new MediaDataListWrapper(list);
        }, target);
    }

    private static <V> void intMap(final JSONObject o, final Function<Object, V> f, final Map<Integer, V> target) {
        if (o != null) {
            o.keySet().forEach(k -> target.put(Integer.valueOf(k), f.apply(o.get(k))));
        }
    }

    private static List<JSONObject> objects(final JSONArray a) {
        final List<JSONObject> list = new ArrayList<>();
        if (a != null) {
            a.forEach(x -> list.add((JSONObject) x));
        }
        return list;
    }
}
