/*
 * Tests NVL's null replacements: strings become "", a given default is used, a non-null object
 * comes back as the very same instance, and a null with a class yields a new instance whose nested
 * lookups give empty text rather than null.
 */
package edu.telravel.designer.shared.utility;

import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.Text;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class NVLTest {

    @Test
    void nullsBecomeEmptyValues() {
        assertEquals("", NVL.nvl((String) null));
        assertEquals("", NVL.nvlObj(null));
        assertEquals("a", NVL.nvlTrim(" a "));
        assertEquals("d", NVL.nvl(null, "d"));
        final PickData given = new PickData();
        // assertSame checks identity, so a non-null argument must not be replaced by a copy.
        assertSame(given, NVL.nvl(given, PickData.class));
    }

    @Test
    void newInstancesAnswerEveryLanguageWithEmptyText() {
        // Callers read straight through these objects without null checks.
        assertEquals("", NVL.nvl(null, PickRecord.class).getPickText(7).getHtml());
        // Language 7 was never stored in the new Text, yet an entry with empty HTML is still
        // expected.
        assertEquals("", NVL.nvl(null, Text.class).getTextEntry(7).getTextHtml());
        assertEquals(0, NVL.nvl(null, PickData.class).getPickRecordList().size());
    }
}
