package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentFilter;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Translator comments: the author writes, edits, filters and deletes; another user's comment is refused. */
class CommentServiceTest {

    private final GroupDataClient group = new GroupDataClient();

    @BeforeEach
    void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn("translator", "translator");
    }

    @Test
    void authorInsertsEditsFiltersAndDeletes() throws Exception {
        final TranslatorCommentData c = new TranslatorCommentData();
        c.setInstrumentId(101);
        c.setDesignerObjectType(DesignerData.QUESTION);
        c.setDesignerObjectId(1003);
        c.setAltLangId(3);
        c.setCommentType(CommentType.TARGET);
        c.setClassification(CommentClassification.ERROR);
        c.setInterventionCategoryList(List.of(InterventionCategory.GRAMMAR));
        c.setComment("Accord du verbe.");
        new InsertDataClient().insertTranslatorComment(c);

        final CommentFilterOptions french = new CommentFilterOptions(null, InterventionCategory.GRAMMAR, 3, null, "translator");
        final TranslatorCommentData mine = group.getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, french).get(0);
        assertEquals(List.of(5, "translator"), List.of(mine.getCommentId(), mine.getUsername()));
        assertTrue(System.currentTimeMillis() - mine.getTimestamp() < 60_000);
        assertEquals(List.of("2", "3"), group.getTranslatorCommentFilterList(101, DesignerData.QUESTION, 1003, CommentFilter.LANGUAGE));
        assertEquals(List.of("translator"), group.getTranslatorCommentFilterList(101, DesignerData.QUESTION, 1003, CommentFilter.USERNAME));

        mine.setComment("Accord du verbe. Corrigé.");
        mine.setUsername("someone else");
        new UpdateDataClient().updateTranslatorComment(5, mine);
        final TranslatorCommentData edited = group.getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, french).get(0);
        assertEquals(List.of(5, "translator", "Accord du verbe. Corrigé."),
                List.of(edited.getCommentId(), edited.getUsername(), edited.getComment()));

        new DeleteClient().deleteTranslatorComments(101, List.of(5));
        assertEquals(List.of(1), group.getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, null).stream()
                .map(TranslatorCommentData::getCommentId).toList());

        final SearchParams log = new SearchParams();
        log.setValue(SearchParams.INSTRUMENT_ID, 101);
        log.setValue(SearchParams.UPDATED_TABLE_NAME, "COMMENTS");
        log.setValue(SearchParams.UPDATED_BY, "translator");
        log.setValue(SearchParams.AND_FLAG, true);
        assertEquals(List.of("DELETE comment 5 on QUESTION 1003", "UPDATE comment 5 on QUESTION 1003",
                "INSERT comment 5 on QUESTION 1003", "INSERT comment 1 on QUESTION 1003"),
                new SearchClient().searchUpdate(log).stream().map(row -> row.get(2)).toList());
    }

    @Test
    void anotherUsersCommentNeedsFullRights() throws Exception {
        final TranslatorCommentData approval = group.getTranslatorCommentDataList(101, DesignerData.PICK, 301, null).get(0);
        approval.setComment("changed");
        assertEquals("User translator may not change the comment of admin.", assertThrows(ClientProxyException.class,
                () -> new UpdateDataClient().updateTranslatorComment(3, approval)).getMessage());
        assertThrows(ClientProxyException.class, () -> new DeleteClient().deleteTranslatorComments(101, List.of(1, 3)));
        assertEquals("Approved by admin", group.getTranslatorCommentDataList(101, DesignerData.PICK, 301, null).get(0).getComment());
        assertEquals(1, group.getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, null).size());

        TestServer.signIn("admin", "admin");
        new DeleteClient().deleteTranslatorComments(101, List.of(1));
        assertTrue(group.getTranslatorCommentDataList(101, DesignerData.QUESTION, 1003, null).isEmpty());
    }
}
