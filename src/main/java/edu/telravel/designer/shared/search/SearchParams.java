package edu.telravel.designer.shared.search;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Key/value bag of search conditions. Each panel sets only the keys it uses; the typed getters give
 * a neutral default (0, false, "" or null) for a key that was not set.
 */
public class SearchParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String INSTRUMENT_ID = "INSTRUMENT_ID";
    public static final String LANGUAGE_ID = "LANGUAGE_ID";
    /** "yyyy-MM-dd"; "" means no bound. */
    public static final String FROM_DATE = "FROM_DATE";
    public static final String TO_DATE = "TO_DATE";
    public static final String WHOLE_FIELD_FLAG = "WHOLE_FIELD_FLAG";
    public static final String CASE_SENSITIVE_FLAG = "CASE_SENSITIVE_FLAG";
    /** false means the conditions are OR-ed. */
    public static final String AND_FLAG = "AND_FLAG";
    public static final String COMMENT_FILTER_OPTIONS = "COMMENT_FILTER_OPTIONS";
    public static final String COMMENT = "COMMENT";
    public static final String HELP_NAME = "HELP_NAME";
    public static final String HELP_TEXT = "HELP_TEXT";
    public static final String SYMBOL_NAME = "SYMBOL_NAME";
    public static final String LITERAL_STRING = "LITERAL_STRING";
    public static final String PICK_VALUE = "PICK_VALUE";
    public static final String PICK_NAME = "PICK_NAME";
    public static final String PICK_TEXT = "PICK_TEXT";
    public static final String PICK_DESCRIPTION = "PICK_DESCRIPTION";
    /** QuestionType, null for any type. */
    public static final String QUESTION_TYPE = "QUESTION_TYPE";
    /** 0 for any section. */
    public static final String SECTION_ID = "SECTION_ID";
    public static final String QUESTION_NAME = "QUESTION_NAME";
    public static final String QUESTION_TEXT = "QUESTION_TEXT";
    public static final String PROMPT = "PROMPT";
    /** OptionalBoolean. */
    public static final String HAS_MEDIA_FLAG = "HAS_MEDIA_FLAG";
    public static final String HAS_HELP_FLAG = "HAS_HELP_FLAG";
    /** true: design (QOrder) order; false: by question name. */
    public static final String ORDER_BY_QORDER_FLAG = "ORDER_BY_QORDER_FLAG";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String UPDATED_TABLE_NAME = "UPDATED_TABLE_NAME";
    public static final String UPDATE_ACTION = "UPDATE_ACTION";
    public static final String UPDATE_DESCRIPTION = "UPDATE_DESCRIPTION";

    private final HashMap<String, Object> values = new HashMap<>();

    public void setValue(final String key, final Object value) {
        values.put(key, value);
    }

    public Object getValue(final String key) {
        return values.get(key);
    }

    public String getString(final String key) {
        final Object v = values.get(key);
        return v == null ? "" : v.toString();
    }

    public int getInt(final String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public boolean getBoolean(final String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    /** The value when it has the given type, else null. */
    public <T> T get(final String key, final Class<T> type) {
        final Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
