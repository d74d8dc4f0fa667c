/*
 * Checks that a SearchParams holding an int, a boolean, a string and two enum values comes back
 * from a Java serialization round trip with each value intact. It also checks that keys never set
 * read back as neutral defaults instead of failing.
 */
package edu.telravel.designer.shared.search;

import edu.telravel.designer.shared.designerrules.QuestionType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SearchParamsTest {

    @Test
    void valuesCrossTheWireAndUnsetKeysGiveNeutralDefaults() throws Exception {
        final SearchParams p = new SearchParams();
        p.setValue(SearchParams.INSTRUMENT_ID, 5);
        p.setValue(SearchParams.AND_FLAG, true);
        p.setValue(SearchParams.HELP_NAME, "H1");
        p.setValue(SearchParams.QUESTION_TYPE, QuestionType.SLIDER);
        p.setValue(SearchParams.HAS_MEDIA_FLAG, OptionalBoolean.YES);

        // The params are written to an in-memory byte array and read back. Closing the
        // ObjectOutputStream in the try block flushes it, so toByteArray sees the whole object.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(p);
        }
        final SearchParams q;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            q = (SearchParams) in.readObject();
        }

        // Each check reads q, the deserialized copy, through the getter matching the type that was
        // stored, for example getInt for INSTRUMENT_ID set to 5.
        assertEquals(5, q.getInt(SearchParams.INSTRUMENT_ID));
        assertTrue(q.getBoolean(SearchParams.AND_FLAG));
        assertEquals("H1", q.getString(SearchParams.HELP_NAME));
        assertEquals(QuestionType.SLIDER, q.get(SearchParams.QUESTION_TYPE, QuestionType.class));
        assertEquals(OptionalBoolean.YES, q.get(SearchParams.HAS_MEDIA_FLAG, OptionalBoolean.class));

        // None of these keys were set. The expected defaults depend on the getter: 0 from getInt,
        // false from getBoolean, "" from getString and null from the typed get.
        assertEquals(0, q.getInt(SearchParams.SECTION_ID));
        assertFalse(q.getBoolean(SearchParams.CASE_SENSITIVE_FLAG));
        assertEquals("", q.getString(SearchParams.FROM_DATE));
        assertNull(q.get(SearchParams.HAS_HELP_FLAG, OptionalBoolean.class));
    }
}
