/*
 * Checks content equality of designer objects, the copying done by cloning a question media link,
 * and the value-based equality of name-value pairs.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DesignerObjectTest {

    @Test
    void contentEqualsIsNullSafeAndByContent() {
        final MediaData a = new MediaData(1, DesignerData.AUDIO, "a.wav", "");
        // contentEquals treats two nulls as equal, and a null against an object as unequal in
        // either order.
        assertTrue(DesignerObject.contentEquals(null, null));
        assertFalse(DesignerObject.contentEquals(a, null));
        assertFalse(DesignerObject.contentEquals(null, a));
        // Separate objects with the same fields compare equal by content.
        assertTrue(DesignerObject.contentEquals(a, new MediaData(1, DesignerData.AUDIO, "a.wav", "")));
        assertFalse(DesignerObject.contentEquals(a, new MediaData(2, DesignerData.AUDIO, "b.wav", "")));
    }

    @Test
    void editingAMediaLinkCloneLeavesTheOriginal() {
        final QuestionMediaLink orig = new QuestionMediaLink();
        orig.getAudioDataMap().put(2, new MediaDataListWrapper(new ArrayList<>(
                List.of(new MediaData(1, DesignerData.AUDIO, "a.wav", "")))));
        // The clone starts equal to the original. Clearing the clone's media list must leave the
        // original's single entry, so the clone has to copy down to the lists themselves.
        final QuestionMediaLink copy = orig.clone();
        assertTrue(DesignerObject.contentEquals(copy, orig));
        copy.getAudioDataMap().get(2).getMediaDataList().clear();
        assertFalse(DesignerObject.contentEquals(copy, orig));
        assertEquals(1, orig.getAudioDataMap().get(2).getMediaDataList().size());
    }

    @Test
    void nameValuePairsAreEqualByValue() {
        assertEquals(new NameValuePair("Spanish", 2), new NameValuePair("Spanish", 2));
        assertFalse(new NameValuePair("Spanish", 2).contentEquals(new NameValuePair("Spanish", 3)));
        // contains uses equals, so the test expects EMPTY to equal a pair with an empty name and
        // value 0.
        assertTrue(new ArrayList<>(List.of(new NameValuePair("", 0))).contains(NameValuePair.EMPTY));
        // EMPTY prints as an empty string.
        assertEquals("", NameValuePair.EMPTY.toString());
    }
}
