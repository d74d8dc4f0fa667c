// Stand-in for the central database server: diagnostics and report fragments, computed from the Store.
package edu.telravel.designer.server;

import edu.telravel.designer.server.Store.Instrument;
import edu.telravel.designer.server.Store.LogEntry;
import edu.telravel.designer.server.Store.Pick;
import edu.telravel.designer.server.Store.Question;
import edu.telravel.designer.server.Store.Section;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.telravel.designer.server.SearchService.lastLog;
import static edu.telravel.designer.server.Store.list;
import static edu.telravel.designer.server.Store.literalStrings;

/** Diagnostics (DiagnosticsClient) and report fragments (ReportClient). */
public class ReportService {

    /** The checks; a description starting with Section/Pick/Help names objects of that kind, others question names. */
    private static final List<String> CHECKS = List.of("Question text not translated",
            "Question text changed after its translation", "Section name not translated", "Pick text not translated",
            "Help text not translated", "Literal string not translated", "Literal string quote count differs");

    /** The texts of a question a translation must cover. */
    private static final List<Function<TextEntry, String>> Q_TEXTS = List.of(TextEntry::getTextHtml, TextEntry::getPromptHtml,
            TextEntry::getSliderMinPromptHtml, TextEntry::getSliderMidPromptHtml, TextEntry::getSliderMaxPromptHtml,
            TextEntry::getRosterColumnHeader);

    private final Store store;

    public ReportService(final Store store) {
        this.store = store;
    }

    // ---- diagnostics ----

    public List<DiagnosticsInfo> getDiagnosticsList(final DiagnosticsType type) {
        return list(CHECKS.stream().map(d -> new DiagnosticsInfo(CHECKS.indexOf(d) + 1, DiagnosticsType.TRANSLATION, d)));
    }

    /** Per selected check, in order: the names of the objects failing it in the language (0 = in any alternate). */
    public List<List<String>> runAltDiagnostics(final int instrumentId, final int languageId,
            final List<DiagnosticsInfo> selected) {
        final Instrument in = store.instrument(instrumentId);
        final List<Integer> langs = languageId > 0 ? List.of(languageId) : in.languageIds.subList(1, in.languageIds.size());
        final int prim = in.primaryLanguageId();
        return list(selected.stream().map(d -> {
            switch (d.getDiagnosticId()) {
                case 1: return failing(in.questions.stream().filter(q -> q.qType != QuestionType.INTERNAL_FUNCTION), langs, Question::nvpName,
                        (q, l) -> Q_TEXTS.stream().anyMatch(f -> missing(q.text, prim, l, f)));
                case 2: return failing(in.questions.stream().filter(q -> !q.dnt), langs, Question::nvpName,
                        (q, l) -> !blank(text(q.text, l, TextEntry::getTextHtml)) && outdated(in, q.qNum, l));
                case 3: return failing(in.sections.stream(), langs, s -> s.name, (s, l) -> missing(s.text, prim, l, TextPair::getHtml));
                case 4: return failing(in.picks.stream(), langs, k -> k.name,
                        (k, l) -> k.records.stream().anyMatch(r -> missing(r.text, prim, l, TextPair::getHtml)));
                case 5: return failing(in.helps.stream(), langs, h -> h.name, (h, l) -> missing(h.text, prim, l, TextPair::getHtml));
                case 6: return failing(literalStrings(in), langs, q -> q.qName, (q, l) -> missing(q.text, prim, l, TextEntry::getTextHtml));
                case 7: return failing(literalStrings(in), langs, q -> q.qName, (q, l) -> !blank(text(q.text, l, TextEntry::getTextHtml))
                        && quotes(text(q.text, prim, TextEntry::getTextPlain)) != quotes(text(q.text, l, TextEntry::getTextPlain)));
                default: throw new IllegalArgumentException("There is no diagnostic " + d + ".");
            }
        }));
    }

    private static <T> List<String> failing(final Stream<T> items, final List<Integer> langs, final Function<T, String> name,
            final BiPredicate<T, Integer> fails) {
        return list(items.filter(t -> langs.stream().anyMatch(l -> fails.test(t, l))).map(name));
    }

    /** The primary has text and the language has none. */
    private static <V> boolean missing(final Map<Integer, V> map, final int prim, final int lang, final Function<V, String> html) {
        return !blank(text(map, prim, html)) && blank(text(map, lang, html));
    }

    /** The primary text was changed after the translation's last change (or the translation never was). */
    private boolean outdated(final Instrument in, final int qNum, final int lang) {
        final LogEntry p = lastLog(store, in.id, DesignerData.QUESTION_TEXT, qNum, in.primaryLanguageId());
        final LogEntry t = lastLog(store, in.id, DesignerData.QUESTION_TEXT, qNum, lang);
        return p != null && (t == null || p.date.compareTo(t.date) > 0);
    }

    private static long quotes(final String s) {
        return s.chars().filter(c -> c == '"').count();
    }

    // ---- reports ----

    /** HTML fragment (plain text for a comment report without the HTML flag), built from the stored data. */
    public String getAltReport(final ReportArgs a) {
        final Report r = new Report(store.instrument(a.instrumentId), a.language == null ? 0 : a.language.getValue());
        final Instrument in = r.in;
        final List<Integer> ids = a.selectedIdArray == null ? List.of() : Arrays.stream(a.selectedIdArray).boxed().toList();
        final Stream<Section> sections = in.sections.stream().filter(s -> ids.isEmpty() || ids.contains(s.id));
        switch (a.reportType) {
            case ALT_QUESTION:
            case ALT_FULL_CONTENT_QUEX:
                sections.forEach(s -> {
                    r.anchor(s);
                    in.questions.stream().filter(q -> q.sectionId == s.id && q.qType != QuestionType.INTERNAL_FUNCTION)
                            .forEach(q -> r.block(q.qName + " (" + q.qType + ")", r.question(q, a.reportType == ReportType.ALT_FULL_CONTENT_QUEX)));
                });
                break;
            case ALT_UPDATE_QTEXT:
                sections.forEach(s -> {
                    r.anchor(s);
                    in.questions.stream().filter(q -> q.sectionId == s.id).forEach(q -> r.updated(q.qName,
                            DesignerData.QUESTION_TEXT, q.qNum, List.<String[]>of(r.row("Text", q.text, TextEntry::getTextHtml))));
                });
                break;
            case ALT_PICK: in.picks.forEach(k -> r.block(k.name + ": " + k.description, r.pick(k, "Value"))); break;
            case ALT_UPDATE_PICK: in.picks.forEach(k -> r.updated(k.name, DesignerData.PICK, k.id, r.pick(k, "Value"))); break;
            case ALT_HELP: in.helps.forEach(h -> r.block(h.name, List.<String[]>of(r.row("Text", h.text, TextPair::getHtml)))); break;
            case ALT_LITERAL_STRING:
                literalStrings(in).forEach(q -> r.block(q.qName, List.<String[]>of(r.row("Text", q.text, TextEntry::getTextHtml))));
                break;
            case ALT_ROSTER:
                in.rosters.forEach(ro -> {
                    r.sb.append("<h3>").append(esc(ro.name)).append("</h3>\n");
                    in.questions.stream().filter(q -> q.rosterId == ro.id).forEach(q -> r.block(q.qName + " (" + q.qType + ")",
                            List.of(r.row("Text", q.text, TextEntry::getTextHtml), r.row("Column header", q.text, e -> esc(e.getRosterColumnHeader())))));
                });
                break;
            case ALT_COMMENT:
            case ALT_ASCII_COMMENT:
                r.comments(a.hasFlag(ReportFlags.HTML), a.hasFlag(ReportFlags.INCLUDE_TRANSLATOR_PERSONAL_COMMENTS));
                break;
            default: throw new IllegalArgumentException("The " + a.reportType.reportName + " is not a translation report.");
        }
        return r.sb.length() > 0 ? r.sb.toString() : "<p>There is nothing to report.</p>\n";
    }

    /** One report being written: blocks of rows {label, primary HTML, alternate HTML}. */
    private final class Report {
        final StringBuilder sb = new StringBuilder();
        final Instrument in;
        final int prim, alt;

        Report(final Instrument in, final int alt) {
            this.in = in;
            this.prim = in.primaryLanguageId();
            this.alt = alt;
        }

        /** The target of the table of contents' link to the section. */
        void anchor(final Section s) {
            sb.append("<a name=\"").append(s.name).append("\"></a><h3>").append(esc(s.name)).append("</h3>\n");
        }

        void block(final String title, final List<String[]> rows) {
            sb.append("<h4 class='qname'>").append(esc(title)).append("</h4>\n<table class='data' border='1'><tr><th></th><th>")
                    .append(esc(store.languageName(prim))).append("</th><th>").append(esc(store.languageName(alt))).append("</th></tr>\n");
            rows.stream().filter(r -> !blank(r[1]) || !blank(r[2])).forEach(r -> sb.append("<tr><td class='header'>").append(r[0])
                    .append("</td><td>").append(r[1]).append("</td><td>")
                    .append(blank(r[2]) ? "<span class='error'>Not translated</span>" : r[2]).append("</td></tr>\n"));
            sb.append("</table>\n");
        }

        /** A block for an object whose primary or alternate text has a logged change, with the last change of each. */
        void updated(final String title, final DesignerData logType, final int id, final List<String[]> rows) {
            final LogEntry p = lastLog(store, in.id, logType, id, prim), t = lastLog(store, in.id, logType, id, alt);
            if (p != null || t != null) {
                final List<String[]> all = new ArrayList<>(rows);
                all.add(new String[] {"Last change", p == null ? "never" : p.date + " by " + p.user, t == null ? "never" : t.date + " by " + t.user});
                block(title + (p != null && (t == null || p.date.compareTo(t.date) > 0) ? " (changed after its translation)" : ""), all);
            }
        }

        <V> String[] row(final String label, final Map<Integer, V> map, final Function<V, String> html) {
            return new String[] {label, text(map, prim, html), text(map, alt, html)};
        }

        List<String[]> question(final Question q, final boolean full) {
            final List<String[]> rows = new ArrayList<>(List.<String[]>of(row("Text", q.text, TextEntry::getTextHtml)));
            if (full) {
                rows.addAll(List.of(row("Prompt", q.text, TextEntry::getPromptHtml), row("Slider min", q.text, TextEntry::getSliderMinPromptHtml),
                        row("Slider mid", q.text, TextEntry::getSliderMidPromptHtml), row("Slider max", q.text, TextEntry::getSliderMaxPromptHtml)));
                in.picks.stream().filter(k -> k.id == q.pickId || k.id == q.matrixPickId).forEach(k -> rows.addAll(pick(k, k.name)));
                in.helps.stream().filter(h -> h.id == q.helpId).forEach(h -> rows.add(row("Help " + h.name, h.text, TextPair::getHtml)));
            }
            return rows;
        }

        List<String[]> pick(final Pick k, final String label) {
            return list(k.records.stream().map(rec -> row(esc(label) + " " + rec.value, rec.text, TextPair::getHtml)));
        }

        /** The comments in the report language, by object (the user's own, personal ones only when asked for). */
        void comments(final boolean html, final boolean withPersonal) {
            final String me = store.user().name;
            final List<TranslatorCommentData> list = list(store.comments.stream().filter(c -> c.getInstrumentId() == in.id
                            && c.getAltLangId() == alt && (withPersonal || !me.equals(c.getUsername())))
                    .sorted(Comparator.comparing(TranslatorCommentData::getDesignerObjectType)
                            .thenComparingInt(TranslatorCommentData::getDesignerObjectId)
                            .thenComparingInt(TranslatorCommentData::getCommentId)));
            if (list.isEmpty()) {
                sb.append(html ? "<p>There are no comments.</p>\n" : "There are no comments.\n");
                return;
            }
            if (html) {
                sb.append("<table class='data'><tr class='dataCommentDetails'><th>Object</th><th>Classification</th><th>Type</th>"
                        + "<th>Categories</th><th>User</th><th>Date</th></tr>\n");
            }
            for (final TranslatorCommentData c : list) {
                final List<String> cells = List.of(object(c), String.valueOf(Objects.requireNonNullElse(c.getClassification(), "")),
                        String.valueOf(Objects.requireNonNullElse(c.getCommentType(), "")),
                        c.getInterventionCategoryList().stream().map(Object::toString).collect(Collectors.joining(", ")),
                        c.getUsername(), Instant.ofEpochMilli(c.getTimestamp()).atZone(ZoneId.systemDefault()).format(Store.DATE));
                final String text = Objects.requireNonNullElse(c.getComment(), "");
                if (html) {
                    sb.append("<tr class='dataCommentDetails'>").append(cells.stream().map(x -> "<td>" + esc(x) + "</td>")
                            .collect(Collectors.joining())).append("</tr>\n<tr class='dataCommentText'><td colspan='6'>")
                            .append(esc(text).replace("\n", "<br>")).append("</td></tr>\n");
                } else {
                    sb.append(String.join("\t", cells)).append('\n').append(text).append("\n\n");
                }
            }
            if (html) {
                sb.append("</table>\n");
            }
        }

        /** "Kind name" of the object a comment is about. */
        private String object(final TranslatorCommentData c) {
            final int id = c.getDesignerObjectId();
            final Stream<String> name;
            switch (c.getDesignerObjectType()) {
                case SECTION: name = in.sections.stream().filter(s -> s.id == id).map(s -> "Section " + s.name); break;
                case QUESTION:
                case ROSTER_QUESTION: name = in.questions.stream().filter(q -> q.qNum == id).map(q -> "Question " + q.nvpName()); break;
                case PICK: name = in.picks.stream().filter(k -> k.id == id).map(k -> "Pick " + k.name); break;
                case HELP: name = in.helps.stream().filter(h -> h.id == id).map(h -> "Help " + h.name); break;
                case DNT_LITERAL_STRING: name = Stream.of("Do-not-translate list"); break;
                default: name = Stream.empty();
            }
            return name.findFirst().orElse(c.getDesignerObjectType() + " " + id);
        }
    }

    // ---- helpers ----

    private static <V> String text(final Map<Integer, V> map, final int lang, final Function<V, String> f) {
        final V v = map.get(lang);
        return v == null ? "" : Objects.requireNonNullElse(f.apply(v), "");
    }

    private static boolean blank(final String html) {
        return Store.plain(html).isEmpty();
    }

    private static String esc(final String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
