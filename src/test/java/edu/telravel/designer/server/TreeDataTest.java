package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.shared.designerobject.DoNotTranslateRecord;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tree's data, read through the real clients from the in-process server. */
class TreeDataTest {

    private final DesignerDataClient designer = new DesignerDataClient();
    private final GroupDataClient group = new GroupDataClient();

    @BeforeAll
    static void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn("translator", "translator");
    }

    @Test
    void instrumentsAndFoldersInDesignOrder() throws Exception {
        final List<InstrumentData> instruments = new SuperDataClient().getMultiLangInstrumentDataList();
        assertEquals(List.of("Cohort 2024/Round 1", "Cohort 2025/Round 2"),
                instruments.stream().map(i -> i.getCohortName() + "/" + i.getRoundName()).collect(Collectors.toList()));
        assertEquals(List.of(new NameValuePair("English", 1), new NameValuePair("Spanish", 2), new NameValuePair("French", 3)),
                instruments.get(0).getLanguageData().getLanguageNvpList());
        assertEquals(List.of(new NameValuePair("Demographics", 11), new NameValuePair("Health", 12)),
                group.getAltDesignerObjectNvpList(101, DesignerData.SECTION_FOLDER, 0));
        assertEquals("[NAME, AGE]", group.getOnScreenQuestions(101, 11).toString());
        assertEquals("[HH_NAME, HH_REL]", group.getRosterQuestionList(101, 201).toString());
        assertEquals("[GREETING, THANKS_MSG]", group.getInternalQWithDoubleQuoteList(101).toString());
        assertEquals(List.of(new NameValuePair("GREETING", 1007), new NameValuePair("THANKS_MSG", 1011)),
                group.getAltDesignerObjectNvpList(101, DesignerData.SYMBOL_FOLDER, 0));
        assertEquals(List.of(new DoNotTranslateRecord("DATE_FMT", 1008, 1), new DoNotTranslateRecord("UNIT", 1009, 0)),
                group.getDoNotTranslateData(101).getDoNotTranslateRecordList());
        assertTrue(group.getAltAllOnScreenQuestions(101).contains(new NameValuePair("HH_REL (RQ)", 1013)));
    }

    @Test
    void objectsInAllLanguages() throws Exception {
        final QuestionData smoke = new IndividualDataClient().getAltQuestionData(101, 1003);
        assertEquals("{NAME}, ¿fuma usted?", smoke.getText().getTextEntry(2).getTextPlain());
        assertEquals("Oui", smoke.getQDesignData().getPickData().getPickRecordList().get(0).getPickText(3).getHtml());
        assertEquals("smoke_es.wav", smoke.getQuestionMediaLink().getAudioDataMap().get(2).getMediaDataList().get(0).toString());
        assertEquals("PERIODS", new IndividualDataClient().getAltQuestionData(101, 1005).getQDesignData()
                .getMatrixPickData().getPickName());
        assertNull(new IndividualDataClient().getAltQuestionData(101, 9999));
        assertEquals("Worst possible", designer.getDesignerObject(101, 1006, Text.class).getTextEntry(1).getSliderMaxPromptPlain());
        assertEquals("Démographie", designer.getDesignerObject(101, 11, SectionData.class).getSectionText(3).getHtml());
        assertEquals("Cuente los años cumplidos.", designer.getDesignerObject(101, 501, HelpData.class).getHelpText(2).getPlain());
        final QuestionSimpData hhName = designer.getDesignerObject(101, 1012, QuestionSimpData.class);
        assertEquals(List.of(0, 201, true), List.of(hhName.getSectionId(), hhName.getRosterId(), hhName.isRosterQuestionFlag()));
        assertEquals("Household", designer.getDesignerObject(101, 201, RosterNameData.class).toString());
        assertEquals("Follow-up Survey 2025", designer.getDesignerObject(102, InstrumentData.class).getInstrumentName());
        assertEquals(List.of(1003, 1012, 0), List.of(designer.getIdByName(101, DesignerData.QUESTION, "smoke"),
                designer.getIdByName(101, DesignerData.DOCUMENTATION, "HH_NAME"),
                designer.getIdByName(101, DesignerData.QUESTION, "HH_NAME")));
        assertTrue(new IndividualDataClient().getBreakTextFromSurveyProgram("{NAME}, do you smoke?").contains("{NAME}"));
        assertEquals("hs24test", new CaseDataClient().getInstrumentModePassword(101, "TEST", true));
    }

    @Test
    void mediaLibrary() throws Exception {
        final MediaClient media = new MediaClient();
        assertEquals("[smoke_en.wav, smoke_es.wav]", media.getMediaDataList(101, DesignerData.AUDIO).toString());
        assertEquals("RIFF", new String(media.getMediaContent(101, 1), 0, 4));
    }
}
