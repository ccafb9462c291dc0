/*
 * Reads an account list from a text file line by line. A line whose text, after an optional U and
 * a letter code, starts with four digits and a title is saved as an Account with that number,
 * title, the given skrCode, the class from the first digit and, for tax titles, a type and rate.
 * All state is static and shared by parseFile and its two helpers, which work on currentLine and
 * currentBooking. bookingFound, previousBookingFound and blankLineCount are not reset when
 * parseFile starts.
 */
package app.statement.parse;

import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;

import accounting.ledger.Account;

import java.io.File;

public final class StatementParser {

	private static boolean bookingFound = false;
	private static boolean previousBookingFound = false;
	private static String currentLine;
	private static Account currentBooking;
	private static Account previousBooking;
	/**
	 * Blank lines since the last text line; any blank line in between keeps a line from continuing
	 * the previous title.
	 */
	private static int blankLineCount;

	public static void parseFile(File file, int skrCode) {
		final String content = FileUtils.readTextFile(file, null);
		previousBooking = new Account();
		// Splitting on \n leaves a \r on CRLF lines, which the trim then removes.
		for (final String line : content.split("\n")) {
			currentLine = line.trim();
			// A fresh Account per line; a line that yields no number and title is never saved.
			currentBooking = new Account();
			currentBooking.skrCode = skrCode;
			if (currentLine.isEmpty()) {
				blankLineCount++;
			} else if (!currentLine.startsWith("-")) {
				if (currentLine.startsWith("U")) {
					// E.g. "U 1571 Vorsteuer" becomes "1571 Vorsteuer".
					currentLine = currentLine.replaceFirst("U", "").trim();
				}
				// Only the line directly before counts: after a number line and two text lines,
				// only the first text line is appended, since the second sees bookingFound false.
				previousBookingFound = bookingFound;
				bookingFound = false;
				currentLine = currentLine.replace(" . ", "");
				extractLetterCode();
				final boolean booking = extractDigitCode();
				if (booking) {
					currentBooking.title = currentLine;
					bookingFound = true;
				} else if (!booking && previousBookingFound && blankLineCount == 0 && currentBooking.number > 0) {
					currentBooking.title = currentLine;
				} else if (!booking && previousBookingFound && blankLineCount == 0 && currentBooking.number <= 0 && previousBooking.id > 0) {
					// continuation line of the previous title
					previousBooking.title += " "+currentLine;
					previousBooking.save();
				}
				blankLineCount = 0;
			}
			// Saves only new accounts (id <= 0) that have a number and a title; e.g. number 1576
			// gives class 1576 / 1000 = 1.
			if (currentBooking.id <= 0 && currentBooking.number > 0 && currentBooking.title != null && !currentBooking.title.isEmpty() && !currentBooking.title.startsWith("-")) {
				// Kontenklasse = erste Ziffer der vierstelligen Konto-Nr.
				currentBooking.accountClass = currentBooking.number / 1000;
				if (currentBooking.title.contains("Vorsteuer") || currentBooking.title.contains("Umsatzsteuer") || currentBooking.title.contains("USt")) {
					// Steuer-Sammelkonten stehen in Klasse 1: TYP 2 Vorsteuer, TYP 1 Umsatzsteuer
					if (currentBooking.accountClass == 1) {
						currentBooking.type = currentBooking.title.contains("Vorsteuer") ? 2 : 1;
					}
					final int percentPos = currentBooking.title.indexOf("%");
					if (percentPos > 0) {
						// the rate stands right before the percent sign
						final String rateString = currentBooking.title.substring(Math.max(0, percentPos-3), percentPos-1).trim();
						currentBooking.taxRate = NumberParser.parseDecimal(rateString, -1, true);
					}
				}
				currentBooking.save();
			}
			// Every line, even a blank or skipped one, replaces previousBooking.
			previousBooking = currentBooking;
		}
	}

	// takes a leading code of one or two letters followed by a blank off the line
	private static void extractLetterCode() {
		String code = new String();
		// A line too short for the checked positions throws out of bounds and stays unchanged.
		try {
			// Collects up to two letters; only when a blank follows are they stored as remark and
			// cut off. "AV 1576 Title" leaves "1576 Title"; "1576 Title" stays as it is.
			char letter = currentLine.charAt(0);
			if (Character.isLetter(letter)) {
				code += letter;
			}
			int pos = 1;
			letter = currentLine.charAt(pos);
			if (Character.isLetter(letter)) {
				code += letter;
				pos++;
			}
			letter = currentLine.charAt(pos);
			if (letter == ' ') {
				currentBooking.remark = code;
				// replaceFirst takes a regex, which plain letters match literally; an empty code
				// removes nothing.
				currentLine = currentLine.replaceFirst(code, "");
				currentLine = currentLine.trim();
			}
		} catch (IndexOutOfBoundsException e) {}
	}

	// takes a leading four-digit account number off the line
	private static boolean extractDigitCode() {
		String code = new String();
		try {
			// Only the first four characters are checked; any non-digit among them means no
			// number.
			for (int pos = 0; pos <= 3; pos++) {
				final char digit = currentLine.charAt(pos);
				if (Character.isDigit(digit)) {
					code += digit;
				} else {
					code = null;
					break;
				}
			}
			if (code != null) {
				// The first occurrence of the digits is the leading prefix, since they start the
				// line.
				currentLine = currentLine.replaceFirst(code, "");
				currentLine = currentLine.trim();
				currentBooking.number = NumberParser.parseInt(code);
				return true;
			} else {
				return false;
			}
		} catch (IndexOutOfBoundsException e) {
			// Lines shorter than four characters carry no number.
			return false;
		}
	}
}
