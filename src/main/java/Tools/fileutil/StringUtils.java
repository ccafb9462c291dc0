/*
 * Collects text pieces in a StringBuilder and returns them trimmed. Static helpers strip tags,
 * collapse spaces, replace literal text, truncate, join and test for blanks. Each method handles
 * null in its own way, as noted on it.
 */
package Tools.fileutil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kleine Hilfsklasse fuer Stringzusammenbau und Textbereinigung.
 */
public final class StringUtils {
	private StringBuilder buffer;

	public StringUtils() {
		buffer = new StringBuilder();
	}
	/**
	 * Null or empty text adds nothing, not even the separator or suffix; (", ", "Hund", "e")
	 * appends ", Hunde".
	 */
	public final void appendPart(String separator, String text, String plural) {
		if(text == null || text.isEmpty()) {
			return;
		}
		if(separator != null) {
			buffer.append(separator);
		}
		buffer.append(text);
		if(plural != null) {
			buffer.append(plural);
		}
	}
	@Override
	public final String toString() {
		// Trimming drops the trailing newline left by appendLine.
		return buffer.toString().trim();
	}
	public final void append(String text) {
		if(text == null) {
			return;
		}
		buffer.append(text);
	}
	public final void appendLine(String text) {
		appendPart(null, text, "\n");
	}
	public static String stripHtml(String value) {
		if(value == null) {
			return null;
		}
		value = value.replaceAll("<br>", "\n");
		// The non-greedy match removes each tag on its own, so "<b>a</b>" becomes "a"; breaks are
		// saved as newlines first.
		value = value.replaceAll("\\<.*?>","");
		return value.trim();
	}
	public static String collapseSpaces(String value) {
		String prev;

		if(value == null || value.isEmpty()) {
			return value;
		}
		prev = null;
		// Repeats until nothing changes: "a    b" becomes "a  b" and then "a b".
		do {
			prev = value;
			value = value.replace("  ", " ");
		}while(!value.equals(prev));
		return value;
	}
	public static String removeAll(String value, String[] remove) {
		if(value == null || value.isEmpty()) {
			return value;
		}
		for(String text:remove) {
			// Removes every case-sensitive occurrence; a null entry becomes the literal text
			// "null".
			value = replaceText(value, String.valueOf(text), "", true, true);
		}
		return value;
	}
	public static String replaceText(String text, String from, String to, boolean all, boolean sensitive) {
		int flags;
		Pattern pattern;
		String value;
		Matcher matcher;

		if(text == null) {
			return null;
		}
		if(from == null) {
			return text;
		}
		if(to == null) {
			to = new String();
		}
		flags = 0;
		if(!sensitive) {
			flags = Pattern.CASE_INSENSITIVE;
		}
		// Quoting makes `from` literal and quoteReplacement keeps $ and \ in `to` literal, so
		// "a.b" matches only "a.b".
		pattern = Pattern.compile(Pattern.quote(from), flags);
		value = Matcher.quoteReplacement(to);
		matcher = pattern.matcher(text);
		if(all) {
			text = matcher.replaceAll(value);
		}else {
			text = matcher.replaceFirst(value);
		}
		return text;
	}
	public static String truncate(String value, int length) {
		if(value == null || value.isEmpty()) {
			return value;
		}
		if(value.length() > length) {
			// Trims after cutting, so truncate("abc def", 4) returns "abc".
			return value.substring(0, length).trim();
		}
		return value.trim();
	}
	/**
	 * ("Berlin", ", ", "", "-") returns "Berlin"; only when both parts are null or empty is the
	 * fallback returned.
	 */
	public static String joinOrFallback(String d1, String split, String d2, String fallback) {
		if((d1 == null || d1.isEmpty()) && (d2 == null || d2.isEmpty())) {
			return fallback;
		}
		if((d1 != null && !d1.isEmpty())) {
			if(d2 != null && !d2.isEmpty()) {
				return d1+split+d2;
			}else {
				return d1;
			}
		}else {
			return d2;
		}
	}
	public static String join(ArrayList fields, String text, boolean blankIsNull) {
		StringBuilder builder;
		String value;

		// Without blankIsNull, a null or empty list gives "".
		if(blankIsNull && (fields == null || fields.isEmpty())) {
			return null;
		}
		builder = new StringBuilder();
		if(fields != null) {
			for(int i=0; i < fields.size(); i++) {
				// String.valueOf never returns null, so null elements are written as "null".
				if((value = String.valueOf(fields.get(i))) != null) {
					builder.append(value);
					if(i < fields.size() - 1) {
						builder.append(text);
					}
				}
			}
		}
		value = builder.toString().trim();
		if(blankIsNull && value.isEmpty()) {
			return null;
		}
		return value;
	}
	public static boolean containsIgnoreCase(String value, String search) {
		Pattern pattern;

		if(value == null) {
			return false;
		}
		pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE); // Ignoriere Gross/Kleinschreibung
		return pattern.matcher(value).find();
	}
	public static boolean isBlank(String value) {
		// Text of only whitespace counts as blank.
		if(value == null || removeWhitespace(value).isEmpty()) {
			return true;
		}
		return false;
	}
	public static String removeWhitespace(String value) {
		if(value == null) {
			return null;
		}
		return value.replaceAll("\\s", "");
	}
	/**
	 * Compares exactly and case-sensitively; a null value is never a match.
	 */
	public static boolean equalsAny(String value, boolean blankAllowed, String... hashCode) {
		if(value == null) {
			return false;
		}
		for(String text:hashCode) {
			if(value.equals(text)) {
				return true;
			}
		}
		return false;
	}
}
