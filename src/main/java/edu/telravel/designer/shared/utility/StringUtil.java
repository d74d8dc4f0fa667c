package edu.telravel.designer.shared.utility;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String helpers, mainly for moving HTML between the store and Swing's HTML panes. */
public final class StringUtil {
    private static final String DOC_START = "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body>";
    private static final String DOC_END = "</body></html>";
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    private static final Map<String, String> NAMED = Map.of("amp", "&", "lt", "<", "gt", ">", "quot", "\"",
            "apos", "'", "nbsp", " ");
    private static final String BLOCK = "(?:p|br|div|ul|ol|li|table|tr|td|th|h[1-6]|hr|meta|blockquote|center)";
    private static final Pattern SPACE_AT_BLOCK = Pattern.compile("(?i)\\s*(</?" + BLOCK + "(?:\\s[^>]*)?/?>)\\s*");

    private StringUtil() {
    }

    public static boolean isNullOrWs(final String s) {
        return s == null || s.isBlank();
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    /**
     * A full UTF-8 HTML document for a JTextPane or JLabel showing o: a stored fragment, any object's
     * toString(), or an exception's text (escaped). A complete document is returned unchanged.
     */
    public static String patchHtmlString(final Object o) {
        final String s = o == null ? "" : o instanceof Throwable ? escape(o.toString()) : nvl(o.toString());
        if (s.stripLeading().regionMatches(true, 0, "<html", 0, 5)) {
            return s;
        }
        return DOC_START + s + DOC_END;
    }

    /**
     * The body fragment of an HTML pane's text, without the html, head and body wrappers, normalised
     * the way the pane re-writes it (line wrapping, indentation, non-ASCII as numeric entities), so an
     * unedited stored fragment comes back equal. A fragment with no visible content gives "".
     */
    public static String remove3PairTags(final String html) {
        if (html == null) {
            return "";
        }
        String s = html.replaceAll("(?is)<!doctype[^>]*>|<head(?:\\s[^>]*)?>.*?</head\\s*>", "")
                .replaceAll("(?i)</?(?:html|body)(?:\\s[^>]*)?>", "");
        // The pane writes a quote in text as &quot;; stored text may hold the character itself.
        s = decodeEntities(s, true).replaceAll("&quot;(?![^<]*>)", "\"").replaceAll("\\s+", " ");
        s = SPACE_AT_BLOCK.matcher(s).replaceAll("$1").replaceAll("(?i)<p style=\"margin-top: 0\">", "<p>").trim();
        final String visible = s.replaceAll("(?i)</?p(?:\\s[^>]*)?>|<br\\s*/?>|&nbsp;|\\s", "");
        return visible.isEmpty() ? "" : s;
    }

    /** The visible text of an HTML document or fragment: tags removed, entities decoded, trimmed. */
    public static String getPlainText(final String html) {
        if (html == null) {
            return "";
        }
        String s = html.replaceAll("(?is)<head(?:\\s[^>]*)?>.*?</head\\s*>", "")
                .replaceAll("(?is)<style[^>]*>.*?</style\\s*>|<script[^>]*>.*?</script\\s*>|<!--.*?-->", "")
                .replaceAll("\\s+", " ")
                .replaceAll("(?i)<br\\s*/?>|</(?:p|div|li|tr|h[1-6])\\s*>", "\n")
                .replaceAll("<[^>]*>", "");
        s = decodeEntities(s, false).replace('\u00a0', ' ');
        return s.replaceAll(" *\n *", "\n").replaceAll("\n{2,}", "\n").trim();
    }

    public static String replaceRightSingleQuote(final String s) {
        return nvl(s).replace('\u2019', '\'');
    }

    /** The instrument id as shown in a node's properties. */
    public static String getInstrExtension(final int instrumentId) {
        return String.valueOf(instrumentId);
    }

    public static String toLower(final String s) {
        return nvl(s).toLowerCase(Locale.ROOT);
    }

    public static String toUpper(final String s) {
        return nvl(s).toUpperCase(Locale.ROOT);
    }

    /** s as Swing label HTML. */
    public static String html(final String s) {
        return "<html>" + s + "</html>";
    }

    /** Non-overlapping occurrences of needle in text. */
    public static int occurs(final String needle, final String text) {
        if (isNullOrEmpty(needle) || text == null) {
            return 0;
        }
        int n = 0;
        for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + needle.length())) {
            n++;
        }
        return n;
    }

    private static String nvl(final String s) {
        return s == null ? "" : s;
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Decodes entities; with nonAsciiOnly, only numeric ones above U+009F (markup stays escaped). */
    private static String decodeEntities(final String s, final boolean nonAsciiOnly) {
        final Matcher m = ENTITY.matcher(s);
        final StringBuilder sb = new StringBuilder();
        while (m.find()) {
            final String e = m.group(1);
            String r = null;
            if (e.charAt(0) == '#') {
                final boolean hex = e.length() > 1 && (e.charAt(1) == 'x' || e.charAt(1) == 'X');
                try {
                    final int cp = Integer.parseInt(e.substring(hex ? 2 : 1), hex ? 16 : 10);
                    if (Character.isValidCodePoint(cp) && (!nonAsciiOnly || cp > 0x9f)) {
                        r = new String(Character.toChars(cp));
                    }
                } catch (final NumberFormatException ignored) {
                    // too long: leave as is
                }
            } else if (!nonAsciiOnly) {
                r = NAMED.get(e.toLowerCase(Locale.ROOT));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r == null ? m.group() : r));
        }
        return m.appendTail(sb).toString();
    }
}
