/*
 * Collects an HTML fragment for Swing text components in a buffer that starts with a font header.
 * The append methods trim user text, escape its angle brackets and wrap it in tags. build closes
 * the tags, tidies line breaks and returns the text. applyTo shows the result on a component, and
 * reset empties the buffer back to the header.
 */
package Tools.fileutil;

import java.util.Calendar;

import javax.swing.text.JTextComponent;

import Tools.swing.AppHelper;

/**
 * Erzeugt einfache HTML-Strings fuer Swing-Komponenten.
 */
public final class HtmlBuilder {
	private StringBuffer buffer;
	private String header;

	public HtmlBuilder(int fontSize) {
		buffer = new StringBuffer();
		header = new StringBuilder()
				.append("<html>")
				.append("<font face=\"TAHOMA\">")
				.append("<font size=")
				.append(fontSize)
				.append(">")
				.toString();
		// Filling the buffer with the header here lets build work directly after construction.
		reset();
	}
	public final void reset() {
		buffer.setLength(0);
		buffer.append(header);
	}
	public final String build() {
		StringBuilder builder;
		String value;

		builder = new StringBuilder();
		builder.append("</font face>");
		builder.append("</font size>");
		builder.append("</html>");
		// Zeilenumbrueche: erst normalisieren, dann HTML-Linien bauen
		value = buffer.toString().replace("<br>", "\n");
		value = value.trim();
		value = value.replace("\n", "<br>");
		builder.insert(0, value);
		return builder.toString();
	}
	public final void appendText(String text) {
		appendEscaped(null, text, null);
	}
	/**
	 * Text is added unescaped, so any tags in it take effect.
	 */
	public final void appendRaw(String text) {
		buffer.append(text);
	}
	/**
	 * The prefix is added raw; a text of only spaces still adds the prefix, because appendEscaped
	 * then adds nothing.
	 */
	public final void appendPrefixed(String prefix, String text) {
		if(text == null || text.isEmpty()) {
			return;
		}
		buffer.append(prefix);
		appendEscaped(null, text, null);
	}
	public final void appendRawLine(String text) {
		appendRaw(text);
		appendBreak();
		appendBreak();
	}
	public final void appendBreak() {
		buffer.append("<br>");
	}
	/**
	 * With non-blank text this ends in two breaks, one from appendTextLine and one here; blank
	 * text leaves only the single break.
	 */
	public final void appendLine(String text) {
		appendTextLine(text);
		appendBreak();
	}
	public final void appendTextLine(String text) {
		appendEscaped(null, text, "<br>");
	}
	public final void appendHeading(String text) {
		appendEscaped("<b><u>", text, "</b></u><br>");
	}
	public final void appendDate(String label, Calendar calendar) {
		if(calendar != null) {
			appendField(label, AppHelper.formatWeekdayAndDate(calendar));
		}
	}
	/**
	 * A label "Datum" gives "Datum: <b>value</b><br>", while a label ending in a space gets just
	 * one more space instead of the colon.
	 */
	public final void appendField(String label, Object value) {
		String text;

		if(value == null) {
			return;
		}
		text = String.valueOf(value);
		if(text.isEmpty()) {
			return;
		}
		if(label != null) {
			appendEscaped(null, label, null);
			if(!label.endsWith(" ")) {
				buffer.append(": ");
			} else {
				buffer.append(" ");
			}
		}
		appendEscaped("<b>", text, "</b><br>");
	}
	public final void appendLabelValue(String label, String value) {
		if(value == null || value.isEmpty()) {
			return;
		}
		if(label != null) {
			appendEscaped("<u>", label, "</u><br>");
		}
		appendEscaped("<b>", value, "</b><br>");
	}
	public final void applyTo(JTextComponent component) {
		if(component == null) {
			return;
		}
		component.setText(build());
		// Moving the caret to 0 keeps the view scrolled to the top after the text is set.
		component.setCaretPosition(0);
	}
	/**
	 * Text and link go in unescaped, and a null link is written as the string "null".
	 */
	public final void appendLink(String text, Object link, boolean external) {
		StringBuilder builder;

		if(text == null || text.isEmpty()) {
			return;
		}
		builder = new StringBuilder();
		builder.append("<A href=\"")
			.append(String.valueOf(link))
			.append("\">")
			.append(text)
			.append("</A>");
		appendRaw(builder.toString());
		appendBreak();
	}
	/**
	 * Null or blank text adds nothing, not even prefix or suffix; "a<b\nc" becomes "a&lt;b<br>c".
	 */
	private void appendEscaped(String prefix, String text, String suffix) {
		String value;

		if(text == null) {
			return;
		}
		value = text.trim();
		if(value.isEmpty()) {
			return;
		}
		if(prefix != null && !prefix.isEmpty()) {
			buffer.append(prefix);
		}
		value = value.replace("<", "&lt;");
		value = value.replace(">", "&gt;");
		value = value.replace("\n", "<br>");
		buffer.append(value);
		if(suffix != null && !suffix.isEmpty()) {
			buffer.append(suffix);
		}
	}
}
