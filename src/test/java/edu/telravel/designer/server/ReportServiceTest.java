package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.ReportClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Diagnostics and report fragments follow the stored data of the Spanish translation. */
class ReportServiceTest {

    @BeforeEach
    void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn("admin", "admin");
    }

    private static void saveText(final int qNum, final int lang, final String text) throws Exception {
        final TextEntry e = new TextEntry();
        e.setTextHtml(text);
        e.setTextPlain(text);
        new UpdateDataClient().updateAltQTextMedia(101, lang, e, true, false,
                new IndividualDataClient().getAltQuestionData(101, qNum), new QuestionMediaLink());
    }

    private static String report(final ReportType type, final int... sectionIds) throws Exception {
        final ReportArgs a = new ReportArgs();
        a.instrumentId = 101;
        a.reportType = type;
        a.language = new NameValuePair("Spanish", 2);
        a.selectedDataType = DesignerData.SECTION;
        a.selectedIdArray = sectionIds;
        if (type != ReportType.ALT_ASCII_COMMENT) {
            a.setFlag(ReportFlags.HTML);
        }
        return new ReportClient().getAltReport(a);
    }

    @Test
    void diagnosticsFindUntranslatedAndOutdatedItems() throws Exception {
        saveText(1003, 1, "{NAME}, do you smoke now?");
        saveText(1007, 2, "GREET := \"Hola + NAME");
        final DiagnosticsClient client = new DiagnosticsClient();
        assertEquals(List.of(List.of("FOODS", "PAIN", "HH_REL (RQ)"), List.of("SMOKE"), List.of(), List.of("FOODS"), List.of("H_SMOKE"),
                List.of("THANKS_MSG"), List.of("GREETING")),
                client.runAltDiagnostics(101, 2, client.getDiagnosticsList(DiagnosticsType.TRANSLATION)));
    }

    @Test
    void sectionReportsCarryTheAnchorAndTheTexts() throws Exception {
        final String question = report(ReportType.ALT_QUESTION, 12);
        assertTrue(question.startsWith("<a name=\"Health\"></a>"), question);
        assertTrue(question.contains("<td>{NAME}, ¿fuma usted?</td>"));
        assertTrue(question.matches("(?s).*FOODS \\(Select All\\).*Not translated.*"));
        assertFalse(question.contains("UNIT") || question.contains("Sí") || question.contains("Demographics"));
        final String full = report(ReportType.ALT_FULL_CONTENT_QUEX, 12);
        assertTrue(full.contains("<td>Sí</td>") && full.contains("Mueva el control.") && full.contains("Include cigarettes"), full);
    }

    @Test
    void objectAndUpdateReports() throws Exception {
        assertTrue(report(ReportType.ALT_PICK).matches("(?s).*FOODS: Food groups.*<td>Meat</td><td><span class='error'>Not translated.*"));
        assertTrue(report(ReportType.ALT_HELP).contains("Cuente los años <b>cumplidos</b>."));
        final String literal = report(ReportType.ALT_LITERAL_STRING);
        assertTrue(literal.contains("GREETING") && !literal.contains("DATE_FMT"));
        final String roster = report(ReportType.ALT_ROSTER);
        assertTrue(roster.startsWith("<h3>Household</h3>") && roster.contains("<td>Nombre</td>"));

        saveText(1003, 1, "{NAME}, do you smoke now?");
        final String qtext = report(ReportType.ALT_UPDATE_QTEXT);
        assertTrue(qtext.contains("<a name=\"Demographics\">") && qtext.contains("<a name=\"Health\">"));
        assertTrue(qtext.contains("SMOKE (changed after its translation)") && qtext.contains("2024-05-01 09:05:00 by translator"));
        assertFalse(qtext.contains("PAIN"));
        final String pick = report(ReportType.ALT_UPDATE_PICK);
        assertTrue(pick.contains("YESNO") && pick.contains("2024-05-02 10:16:00 by translator") && !pick.contains("FOODS"));
    }

    @Test
    void commentReportsLeaveOutTheUsersOwnCommentsUnlessAsked() throws Exception {
        insertNote("admin's note");
        final String ascii = report(ReportType.ALT_ASCII_COMMENT);
        TestServer.signIn("translator", "translator");
        insertNote("my note");
        final String shared = report(ReportType.ALT_COMMENT);
        assertTrue(shared.contains("admin's note") && shared.contains("Approved by admin"), shared);
        assertFalse(shared.contains("my note") || shared.contains("fuma"));
        assertTrue(ascii.contains("Question SMOKE\tSuggestion\tTarget\tTerminology\ttranslator\t2024-05-02 10:20:00\n"
                + "Use \"fuma\" here, as in the follow-up.\n") && !ascii.contains("admin's note"), ascii);
        final ReportArgs a = new ReportArgs();
        a.instrumentId = 101;
        a.reportType = ReportType.ALT_COMMENT;
        a.language = new NameValuePair("Spanish", 2);
        a.selectedIdArray = new int[0];
        a.setFlag(ReportFlags.HTML);
        a.setFlag(ReportFlags.INCLUDE_TRANSLATOR_PERSONAL_COMMENTS);
        final String personal = new ReportClient().getAltReport(a);
        assertTrue(personal.contains("my note") && personal.contains("fuma") && personal.contains("admin's note"));
    }

    private static void insertNote(final String text) throws Exception {
        final TranslatorCommentData c = new TranslatorCommentData();
        c.setInstrumentId(101);
        c.setDesignerObjectType(DesignerData.SECTION);
        c.setDesignerObjectId(12);
        c.setAltLangId(2);
        c.setCommentType(CommentType.TARGET);
        c.setClassification(CommentClassification.INFORMATION);
        c.setComment(text);
        new InsertDataClient().insertTranslatorComment(c);
    }
}
