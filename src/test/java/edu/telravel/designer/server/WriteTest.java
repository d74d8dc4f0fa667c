package edu.telravel.designer.server;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.testsupport.TestServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The translator's saves: a save then a read shows the change; a read-only language is refused. */
class WriteTest {

    private final DesignerDataClient designer = new DesignerDataClient();
    private final UpdateDataClient update = new UpdateDataClient();

    @BeforeEach
    void signIn() throws Exception {
        TestServer.start();
        TestServer.signIn("translator", "translator");
    }

    @Test
    void sectionAndHelpSaves() throws Exception {
        final SectionData health = designer.getDesignerObject(101, 12, SectionData.class);
        update.updateAltSectionName(101, 2, new TextPair("<b>Salud</b> general", "Salud general"), health);
        assertEquals("<b>Salud</b> general", designer.getDesignerObject(101, 12, SectionData.class).getSectionText(2).getHtml());
        final HelpData help = designer.getDesignerObject(101, 502, HelpData.class);
        update.updateAltHelp(101, 2, new TextPair("Incluya cigarrillos.", "Incluya cigarrillos."), help);
        assertEquals("Incluya cigarrillos.", designer.getDesignerObject(101, 502, HelpData.class).getHelpText(2).getHtml());

        final ClientProxyException refused = assertThrows(ClientProxyException.class,
                () -> update.updateAltSectionName(101, 3, new TextPair("Santé", "Santé"), health));
        assertEquals("User translator may not change the French translation of instrument Health Survey 2024.",
                refused.getMessage());
        assertEquals("", designer.getDesignerObject(101, 12, SectionData.class).getSectionText(3).getHtml());
    }

    @Test
    void questionTextAndMediaSave() throws Exception {
        final QuestionData smoke = new IndividualDataClient().getAltQuestionData(101, 1003);
        final TextEntry entry = new TextEntry();
        entry.setTextHtml("{NAME}, ¿<i>usted</i> fuma?");
        entry.setTextPlain("{NAME}, ¿usted fuma?");
        final QuestionMediaLink link = smoke.getQuestionMediaLink().clone();
        link.getAudioDataMap().remove(2);
        update.updateAltQTextMedia(101, 2, entry, true, true, smoke, link);

        final QuestionData after = new IndividualDataClient().getAltQuestionData(101, 1003);
        assertEquals("{NAME}, ¿<i>usted</i> fuma?", after.getText().getTextEntry(2).getTextHtml());
        assertEquals(List.of(1), List.copyOf(after.getQuestionMediaLink().getAudioDataMap().keySet()));
        assertTrue(new UpdateInfoClient().getTextUpdateInfoString(101, 2, DesignerData.QUESTION_TEXT, 1003)
                .matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d by translator"));
        assertThrows(ClientProxyException.class, () -> update.updateAltQTextMedia(101, 3, entry, true, false, smoke, link));
    }

    @Test
    void pickSaveLeavesMediaAloneWhenListsAreShort() throws Exception {
        final MediaData fruit = new MediaClient().getMediaDataList(101, DesignerData.IMAGE).get(0);
        final List<String> texts = List.of("Fruta fresca", "Verduras", "Carne");
        update.updateAltPick(101, 303, "FOODS", 2, true, true, texts, texts,
                Arrays.asList(null, null, null), Arrays.asList(fruit, null, null), Arrays.asList(null, null, null));
        update.updateAltPick(101, 303, "FOODS", 2, true, true, texts, texts, List.of(), List.of(), List.of());
        final List<PickRecord> records = designer.getDesignerObject(101, 303, PickData.class).getPickRecordList();
        assertEquals("Carne", records.get(2).getPickText(2).getHtml());
        assertEquals(fruit, records.get(0).getImageDataMap().get(2));
        assertEquals(fruit, records.get(0).getImageDataMap().get(1));
    }

    @Test
    void globalDeleteClearsOnlyDoNotTranslateTexts() throws Exception {
        new GlobalSettingsClient().globalDeleteTranslation(101, false, new NameValuePair("Spanish", 2), List.of(1008, 1007));
        final GroupDataClient group = new GroupDataClient();
        assertEquals(0, group.getDoNotTranslateData(101).getDoNotTranslateRecordList().get(0).getNum());
        assertFalse(new IndividualDataClient().getAltQuestionData(101, 1007).getText().getTextEntry(2).getTextHtml().isEmpty());
        assertThrows(ClientProxyException.class,
                () -> new GlobalSettingsClient().globalDeleteTranslation(101, true, NameValuePair.EMPTY, List.of(1008)));
    }
}
