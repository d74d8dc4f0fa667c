package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static edu.telravel.designer.shared.search.SearchParams.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The searches over the sample data: matching rules, language, date range, comment filter, order. */
class SearchServiceTest {

    private static final SearchClient SEARCH = new SearchClient();

    @BeforeAll
    static void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn("translator", "translator");
    }

    /** Parameters for instrument 101: key, value, key, value... */
    private static SearchParams params(final Object... kv) {
        final SearchParams p = new SearchParams();
        p.setValue(INSTRUMENT_ID, 101);
        for (int i = 0; i < kv.length; i += 2) {
            p.setValue((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    private static List<String> names(final List<NameValuePair> list) {
        return list.stream().map(NameValuePair::getName).toList();
    }

    private static List<String> questions(final Object... kv) throws Exception {
        return names(SEARCH.searchAltOnScreenQuestionString(params(kv)));
    }

    @Test
    void questionSearchMatchingRules() throws Exception {
        assertEquals(List.of("SMOKE"), questions(LANGUAGE_ID, 2, QUESTION_TEXT, "FUMA"));
        assertEquals(List.of(), questions(LANGUAGE_ID, 2, QUESTION_TEXT, "FUMA", CASE_SENSITIVE_FLAG, true));
        assertEquals(List.of(), questions(LANGUAGE_ID, 2, QUESTION_TEXT, "fuma", WHOLE_FIELD_FLAG, true));
        assertEquals(List.of("SMOKE"), questions(LANGUAGE_ID, 2, QUESTION_TEXT, "{NAME}, ¿fuma usted?", WHOLE_FIELD_FLAG, true));
        assertEquals(List.of(), questions(LANGUAGE_ID, 2, QUESTION_TEXT, "fumez"));
        assertEquals(List.of("SMOKE"), questions(LANGUAGE_ID, 3, QUESTION_TEXT, "fumez"));
        assertEquals(List.of(), questions(LANGUAGE_ID, 1, QUESTION_NAME, "AGE", QUESTION_TEXT, "smoke", AND_FLAG, true));
        assertEquals(List.of("AGE", "SMOKE"), questions(LANGUAGE_ID, 1, QUESTION_NAME, "AGE", QUESTION_TEXT, "smoke",
                ORDER_BY_QORDER_FLAG, true));
        assertEquals(List.of("SMOKE", "FOODS", "HEALTH_GRID", "PAIN"), questions(SECTION_ID, 12, ORDER_BY_QORDER_FLAG, true));
        assertEquals(List.of("FOODS", "HEALTH_GRID", "PAIN", "SMOKE"), questions(SECTION_ID, 12, ORDER_BY_QORDER_FLAG, false));
        assertEquals(List.of("HH_NAME (RQ)", "HH_REL (RQ)"), questions(QUESTION_NAME, "hh_"));
    }

    @Test
    void dateRangeAndCommentFilter() throws Exception {
        assertEquals(List.of("YESNO"), names(SEARCH.searchAltPick(params(LANGUAGE_ID, 2, FROM_DATE, "2024-05-02", TO_DATE, "2024-05-02"))));
        assertEquals(List.of(), names(SEARCH.searchAltPick(params(LANGUAGE_ID, 2, FROM_DATE, "2024-05-03", TO_DATE, "2030-01-01"))));
        assertEquals(List.of("HEALTH_SCALE", "FOODS", "RELATION", "PERIODS"),
                names(SEARCH.searchAltPick(params(LANGUAGE_ID, 2, FROM_DATE, "", TO_DATE, "2024-05-01"))));
        assertEquals(List.of("YESNO"), names(SEARCH.searchAltPick(params(COMMENT_FILTER_OPTIONS,
                new CommentFilterOptions(CommentClassification.APPROVED, List.of(), null, null, "")))));
        assertEquals(List.of("YESNO"), names(SEARCH.searchAltPick(params(COMMENT, "approved BY"))));
        assertEquals(List.of("H_AGE"), names(SEARCH.searchAltHelp(params(LANGUAGE_ID, 2, HELP_TEXT, "cumplidos"))));
        // the main window's fallback: the same target as symbol and literal, no AND flag
        assertEquals(List.of("GREETING"), names(SEARCH.searchAltLiteralString(params(LANGUAGE_ID, 2, SYMBOL_NAME, "Hola",
                LITERAL_STRING, "Hola"))));
    }

    @Test
    void updateLogAndQuestionLookups() throws Exception {
        assertEquals(List.of(List.of("2024-05-02 10:20:00", "translator", "INSERT comment 1 on QUESTION 1003", "COMMENTS")),
                SEARCH.searchUpdate(params(UPDATED_BY, "translator", UPDATE_ACTION, "insert", AND_FLAG, true)));
        final List<List<String>> either = SEARCH.searchUpdate(params(UPDATED_BY, "translator", UPDATE_ACTION, "INSERT",
                FROM_DATE, "2024-05-02", TO_DATE, "2024-05-31"));
        assertEquals(List.of("2024-05-04 11:00:00", "2024-05-03 09:00:00", "2024-05-02 10:20:00", "2024-05-02 10:16:00",
                "2024-05-02 10:15:00"), either.stream().map(row -> row.get(0)).toList());
        assertEquals(List.of("admin", "translator"), SEARCH.getUserList(101));

        assertEquals(List.of("AGE", "NAME", "SMOKE"), SEARCH.getQuexSimpDataListBySymbolName(101, "{NAME}").stream()
                .map(QuestionSimpData::getQName).toList());
        assertEquals(List.of("HEALTH_GRID"), names(SEARCH.searchQuexListByPickId(101, 305)));
        assertEquals(List.of("SMOKE"), names(SEARCH.searchQuexListByForeignKey(101, DesignerData.HELP, 502)));
    }
}
