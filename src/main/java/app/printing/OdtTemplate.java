/*
 * Fills placeholders in the XML text of an OpenDocument template and passes the result to a saver.
 * Callers set format and content, then call configureMarkers to choose literal or XML-escaped
 * "<<"/">>" markers. They then either edit content directly, or call extractBody and saveSegment
 * to copy the body once per repeated block, fill the last copy, and join all copies back with
 * applyBody. Table rows repeat the same way: findRow picks a template row, setRowField fills a
 * working copy, commitRow appends it, and restoreRows swaps the template for the collected rows.
 * Images become draw:frame elements sized to keep their aspect ratio and are listed in the
 * manifest; exportFile strips leftover placeholders before saving.
 */
package app.printing;

import Tools.Classic.ImageInfo;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.table.images.Rate;
import Tools.table.images.RateLookup;
import Tools.swing.AppHelper;
import Control.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;

/**
 * Keeps one document's text and all working state in mutable fields; callers assign content and
 * format directly before calling any method.
 */
public final class OdtTemplate
{
	public File		templateFile;
	/**
	 * Only the value 1 makes insertImage and findRow scan content for frames and table rows; with
	 * any other value those lists stay empty and both methods find nothing.
	 */
	public int		collectMode = 0;
	/**
	 * The full document XML that every body-level replacement edits and that exportFile cleans
	 * before saving.
	 */
	public String	content;
	public File		tempFile;
	public File		manifestFile;
	public File		outputFile;
	/**
	 * Manifest XML, loaded lazily by imageFrameXml from manifestFile and extended with one file
	 * entry per generated image frame.
	 */
	public String	manifest;
	public String	format;
	/**
	 * A second text that replaceBodyTextIn edits with the same replacements as content.
	 */
	public String	preview;

	private String					closeDelimiter;
	private String					openDelimiter;
	private ArrayList<String>		placeholders;
	private ArrayList<String>		frames;
	/**
	 * Copies of body, one per saved block; the replace methods that work on segments edit only the
	 * last entry, and applyBody joins them all in order.
	 */
	private ArrayList<String>		segments = new ArrayList<>();
	/**
	 * The slice of content from the first styled paragraph up to the end of the office text, set
	 * by extractBody and later swapped for the joined segments.
	 */
	private String					body;
	private String					snapshot;
	/**
	 * Every table:table-row element found in content on the first findRow call; it is built once
	 * and not refreshed.
	 */
	private ArrayList<String>		tableRows;
	/**
	 * rowTemplate is the untouched row found by findRow, rowFields the copy being filled, and
	 * rowOutput the filled rows accumulated by commitRow.
	 */
	private String 					rowTemplate, rowFields, rowOutput;

	
	public OdtTemplate()
	{
	}
	
	
	/**
	 * Builds the list lazily on the first call and caches it, so placeholders added to content
	 * later are not listed.
	 */
	public final ArrayList<String> getPlaceholders()
	{
		if (placeholders == null) {
			placeholders = new ArrayList<>();
			collectPlaceholders(content);
		}
		return placeholders;
	}
 
	/**
	 * Takes the text between the first open and the first close delimiter, then recurses on the
	 * rest. For example, "&lt;&lt;A&gt;&gt; x &lt;&lt;B&gt;&gt;" yields A then B. A close marker
	 * before the first open marker ends the scan.
	 */
	private void collectPlaceholders(final String contentText)
	{
		final String content = contentText;
		int openPos, closePos;
		
		Function: if (content != null) 
		{
			openPos = content.indexOf(openDelimiter);
			closePos = content.indexOf(closeDelimiter);

			if (openPos < 0 || closePos < 0 || closePos <= openPos)
				break Function;
			
			String name = content.substring(openPos + openDelimiter.length(), closePos);
			placeholders.add(name);
			
			collectPlaceholders(content.substring(closePos + closeDelimiter.length()));
		}
	}

	/**
	 * Appends the current body as a new block; a null body (extractBody never matched) adds
	 * nothing.
	 */
	public final void saveSegment()
	{
		if (body != null) {
			segments.add(body);
		}
	}
	
	/**
	 * Replaces a placeholder in the last saved segment.
	 */
	public final boolean replaceText(String name, String val)
	{
		return replaceTextIn(name, val, true);
	}
	/**
	 * Requires at least one saved segment, since it reads the last index directly. It returns
	 * false when the name is empty or nothing changed, so a true result means the placeholder was
	 * present. A null or empty value clears the placeholder.
	 */
	public final boolean replaceTextIn(final String name, String val, final boolean replaceAll)
	{
		
		final int segIndex = segments.size() - 1;
		final String segmentText = segments.get(segIndex);
		
		if (segmentText == null || name == null) {
			return false;
		}
		else if (segmentText.isEmpty() || name.isEmpty()) {
			return false;
		}
		else if ((val = escapeXml(val)) == null || val.isEmpty()) {
			val = "";
		}
		
		final String replacedSegmentText;
		
		if (replaceAll) {
			replacedSegmentText = segmentText.replace(openDelimiter + name + closeDelimiter, val);
		} else {
			// replaceFirst treats the placeholder as a regex; val is quoted, so "$" and "\" stay text.
			replacedSegmentText = segmentText.replaceFirst(openDelimiter + name + closeDelimiter, Matcher.quoteReplacement(val));
		}
				
		if (segmentText.equals(replacedSegmentText))
		{
			return false;
		}
		else
		{
			segments.set(segIndex, replacedSegmentText);
			return true;
		}
	}
	
	
	public final boolean replaceBodyText(String name, String val)
	{
		return replaceBodyTextIn(name, val, true);
	}
	/**
	 * Works on content and preview rather than on a segment. A comma-separated name is also split,
	 * and each trimmed part is replaced on its own before the whole string is tried.
	 */
	private boolean replaceBodyTextIn(final String name, String val, final boolean replaceAll)
	{
		if (content == null || name == null) {
			return false;
		}
		else if (content.isEmpty() || name.isEmpty()) {
			return false;
		}
		else if (val == null || val.isEmpty()) {
			val = "";
		}
		
		if (name.contains(",")) 
		{
			final String[] nameList = name.split(",");
			
			for (String fName : nameList) {
				replaceBodyTextIn(fName.trim(), val, replaceAll);
			}
		}
		
		// Escaping happens after the comma recursion, so each recursive call escapes the unescaped
		// value once.
		val = escapeXml(val);
		content = StringUtils.replaceText(content, openDelimiter + name + closeDelimiter, val, replaceAll, false);
		preview = StringUtils.replaceText(preview, openDelimiter + name + closeDelimiter, val, replaceAll, false);
		
		return true;
	}
	

	/**
	 * First clears every placeholder listed from content that is still unfilled in the last
	 * segment, then replaces the original body slice in content with all segments joined. For
	 * example, two saved blocks A and B make content hold "A" + "B" where body was.
	 */
	public final void applyBody()
	{
		for (String field : getPlaceholders())
		{
			replaceTextIn(field, null, true);
		}
		
		final StringBuilder bodyBuilder = new StringBuilder();
		
		for (String segmentText : segments) {
			bodyBuilder.append(segmentText);
		}
		
		// Relies on body still appearing verbatim in content, which holds as long as nothing
		// edited that slice after extractBody.
		content = content.replace(body, bodyBuilder.toString());
	}
	
	public final void exportDefault()
	{
		exportTo(templateFile.getName());
	}

	public final void exportTo(String fileName)
	{
		exportFile(fileName, true, false, null);
	}
		
	/**
	 * Deletes every remaining placeholder before saving, and replaces characters that are not
	 * allowed in file names with "-". Only the formats odt and ott reach AppHelper.saveDocument;
	 * any other format returns null without saving.
	 */
	public final File exportFile(String fileName, boolean flattenXML, boolean showResult, File finishHandler)
	{
		// The backslash escapes the first character of the open marker for the regex. The lazy
		// ".*?" removes each placeholder up to its own close marker; for example, "a
		// &lt;&lt;X&gt;&gt; b" becomes "a  b". Because "." does not match line breaks, only
		// placeholders on a single line are removed.
		final String 	openDMarker = "\\" + openDelimiter;
		final String	closeDMarker = closeDelimiter;
		final String	expression = openDMarker + ".*?" + closeDMarker;

		content = content.replaceAll(expression, "");
		fileName = fileName.replace(":", "-");
		fileName = fileName.replace("\\", "-");
		fileName = fileName.replace("/", "-");
		fileName = fileName.replace("*", "-");
		fileName = fileName.replace("?", "-");
		fileName = fileName.trim();
		
		if (format == null) {
			return null;
		}
		else if (format.isEmpty()) {
			return null;
		}
		else if (format.equalsIgnoreCase("odt") || format.equalsIgnoreCase("ott")) 
		{
			return AppHelper.saveDocument(this, fileName, format, flattenXML, showResult, finishHandler);
		}
		
		return null;
	}
	
	/**
	 * Updates existing frames whose draw:name equals name, so the template's own frame position
	 * and style are kept. The frame list is gathered once, on the first call. Edits go into the
	 * last segment when segments exist, and into content otherwise.
	 */
	public final void insertImage(final String name, final File file)
	{
		if (frames == null)
		{
			if (frames == null) {
				frames = new ArrayList<>();
			}
			
			if (collectMode == 1) {
				collectFrames(content);
			}
		}
		
		if (name == null || file == null) {
			return;
		}
		else if (name.isEmpty()) {
			return;
		}
		else if (!file.isFile()) {
			return;
		}
		
		String tag = "draw:name=\"" + name + "\"";
		
		for (String frame : frames)
		{
			if (frame.contains(tag))
			{
				String newFrame = replaceImageFrame(frame, file);
				
				// image unreadable or frame without a usable size
				if (newFrame == null) {
					continue;
				}
				
				if (segments != null && !segments.isEmpty())
				{
					int segIdx = segments.size() - 1;
					String segStr = segments.get(segIdx);
					// The frame is matched by its exact text as captured from content, so it must
					// not have been changed in this segment since collection.
					segStr = segStr.replace(frame, newFrame);
					segments.set(segIdx, segStr);
				}
				else {
					content = content.replace(frame, newFrame);
				}
			}
		}
	}
	/**
	 * Resizes the frame first, then points its xlink:href at "Pictures/" plus the file name. It
	 * returns null when resizing fails.
	 */
	private String replaceImageFrame(String frame, final File file)
	{
		frame = replaceImageFrameSize(frame, file);
		
		if (frame == null) {
			return null;
		}
			
		String href = "xlink:href";
		href = replaceAttribute(frame, href, "Pictures/" + file.getName());
		frame = href;
		
		return frame;
	}
	/**
	 * Changes only one side, so the image fits inside the original frame without distortion.
	 */
	private String replaceImageFrameSize(String frame, final File file)
	{
		/**
		 * Prevent streching/contracting images by trying to recalculate the size.
		 * Returns null if the image or the frame size cannot be read.
		 */
		final ImageInfo imageInfo;
		int imageW, imageH;
		double frameW, frameH;
		double imageRatio, frameRatio;
		String widthAttr = "svg:width";
		String heightAttr = "svg:height";
		String unit = "cm";

		if ((imageInfo = FileUtils.readImageInfo(file)) == null)
		{
			return null;
		}
		
		imageW = imageInfo.getWidth();
		imageH = imageInfo.getHeight();
		String frameWStr = readAttribute(frame, widthAttr);
		String frameHStr = readAttribute(frame, heightAttr);
		// Strips "cm" before parsing, so a width such as "13.494cm" parses as 13.494.
		frameWStr = frameWStr.replace(unit, "");
		frameHStr = frameHStr.replace(unit, "");
		frameW = NumberParser.parseDouble(frameWStr);
		frameH = NumberParser.parseDouble(frameHStr);
		
		if (frameW <= 0 || frameH <= 0) {
			return null;
		}
		
		imageRatio = (double) imageW / (double) imageH;
		frameRatio = frameW / frameH;
		
		/**
		 * Object: |---|
		 * Image:  -----
		 */
		if (imageRatio > frameRatio)
		{
			// A wider image keeps the frame width and scales the height. For example, a 400x200
			// image in a 10x10 cm frame gives a height of 200*(10/400) = 5.0cm.
			frame = replaceAttribute(frame, heightAttr, imageH * (frameW / imageW) + unit);
		}
		/**
		 * Object: |---|
		 * Image:  |-|
		 */
		else if (imageRatio < frameRatio)
		{
			// A taller image keeps the frame height and scales the width. For example, a 200x400
			// image in a 10x10 cm frame gives a width of 5.0cm. Equal ratios leave the frame
			// unchanged.
			frame = replaceAttribute(frame, widthAttr, imageW * (frameH / imageH) + unit);
		}

		return frame;
	}
	/**
	 * Reads the first value of ident and replaces that exact name="value" pair wherever it
	 * appears. The input is returned unchanged when the attribute or its closing quote is missing.
	 */
	private String replaceAttribute(final String content, String ident, String value)
	{
		if (content == null || ident == null || value == null) {
			return content;
		}
		
		final String prefix = ident + "=\"";
		int beginPos, endPos;
		
		if ((beginPos = content.indexOf(prefix)) < 0) {
			return content;
		}
		
		beginPos += prefix.length();
		
		if ((endPos = content.indexOf("\"", beginPos)) < 0) {
			return content;
		}
		
		String attrValue = readAttribute(content, ident);
		String str = prefix + attrValue + "\"";
		String newStr = prefix + value + "\"";
		
		return content.replace(str, newStr);
	}
	/**
	 * Returns the text between the first ident=" and the next quote, for example "2.036cm" for
	 * svg:height.
	 */
	private static String readAttribute(final String content, String ident)
	{
		if (content == null || ident == null) {
			return null;
		}
		
		ident += "=\"";
		int beginPos;
		
		if ((beginPos = content.indexOf(ident)) < 0) {
			return null;
		}
		
		beginPos += ident.length();
		
		String value = content.substring(beginPos, content.indexOf("\"", beginPos));
		return value;
	}
	
	/**
	 * Tries each comma-separated name in turn and stops at the first row that contains its
	 * placeholder, ignoring case. It then sets the template and the working copy to that row and
	 * clears the output collected so far.
	 */
	public final boolean findRow(String identList)
	{
		if (identList == null || identList.isEmpty()) {
			return false;
		}
		
		final String[] idents = identList.split(",");

		for (String ident : idents)
		{
			ident = ident.trim();
			
			if (tableRows == null)
			{
				tableRows = new ArrayList<>();
				
				if (collectMode == 1) {
					collectTableRows(content);
				}
			}
			
			boolean tableFound = false;
			
			for (final String row : tableRows)
			{
				if (StringUtils.containsIgnoreCase(row, openDelimiter + ident + closeDelimiter))
				{
					rowFields = String.valueOf(row);
					rowTemplate = String.valueOf(row);
					rowOutput = new String();
					tableFound = true;
					break;
				}
			}
			
			if (tableFound) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Blanks each listed field in the current working row.
	 */
	public final void clearRowFields(final String fieldList)
	{
		if (fieldList == null) {
			return;
		}
		
		final String[] fields = fieldList.split(",");
								
		for (String field : fields)
		{
			field = field.trim();
			
			setRowField(field, null);
		}
	}
	
	/**
	 * Replaces every occurrence of each trimmed name in the working row with the XML-escaped
	 * value. A null value clears the field, and nothing happens before findRow has set a row.
	 */
	public final void setRowField(final String nameList, String val)
	{
		if (nameList == null || nameList.isEmpty()) {
			return;
		}
		else if (val == null) {
			val = new String();
		}
		
		final String[] fieldNames = nameList.split(",");
		
		for (final String fieldName : fieldNames)
		{
			String trimmed;
			
			if ((trimmed = fieldName.trim()) != null)
			{
				if (rowFields != null && !trimmed.isEmpty())
				{
					rowFields = StringUtils.replaceText(rowFields, openDelimiter + trimmed + closeDelimiter, escapeXml(val), true, false);
				}
			}
		}
	}
	/**
	 * Checks the working row ignoring case; names are not trimmed here, unlike in setRowField.
	 */
	public final boolean hasRowField(final String nameList)
	{
		if (nameList == null || nameList.isEmpty()) {
			return false;
		}
		else if (rowFields == null) {
			return false;
		}
		
		final String[] fieldNames = nameList.split(",");
		
		for (final String fieldName : fieldNames)
		{
			if (StringUtils.containsIgnoreCase(rowFields, openDelimiter + fieldName + closeDelimiter))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Passes each returned file to the next call, so a file created from printRate on the first
	 * pass is reused. Each placeholder gets an image i cm wide and high.
	 */
	public final void insertSizedImage(String namePrefix, File file, int printRate, int idxFrom, int idxTo)
	{
		// always fills the placeholders numbered 2 to 10
		for (int i = 2; i <= 10; i++)
		{
			file = insertBodyImage(namePrefix + i, file, printRate, (float) i, (float) i);
		}
	}
	
	public final File insertBodyImage(final String name, final File file, final int printRate, final float widthCm, final float heightCm)
	{
		return insertImageCore(name, file, printRate, widthCm, heightCm, false, true, false);
	}
	
	/**
	 * Fills namePrefix+idxFrom through namePrefix+idxTo in the working row, using i cm as the size
	 * of each. For example, indexes 2 to 4 give 2, 3 and 4 cm images. The returned file is carried
	 * forward as in insertSizedImage.
	 */
	public final void insertImageRange(String namePrefix, File file, int printRate, int idxFrom, int idxTo)
	{
		if (printRate <= 0) {
			return;
		}
		else if (rowFields == null) {
			return;
		}
		
		for (int i = idxFrom; i <= idxTo; i++)
		{
			file = insertImageCore(namePrefix + i, file, printRate, (float) i, (float) i, true, true, false);
		}
	}
	
	public final File insertImageOptions(final String name, final File file, final int printRate, final float widthCm, final float heightCm, final boolean rowMode, final boolean replaceAll)
	{
		// Uses a fixed size and always inserts into the last saved segment
		return insertImageCore(name, file, 0, 3.0f, 0.7f, false, false, true);
	}
	
	/**
	 * Runs only when content still holds one of the names. With no file and a positive rate, it
	 * creates the rate's image under a new output name. It then writes the frame into the working
	 * row, the last segment (first occurrence only), or content. An unreadable image clears the
	 * placeholder in content instead.
	 */
	private File insertImageCore(final String name, File file, final int printRate, final float widthCm, final float heightCm, final boolean rowMode, final boolean replaceAll, final boolean letterMode)
	{
		if (name == null || name.isEmpty()) {
			return null;
		}
		else if (!containsPlaceholders(name)) {
			return null;
		}
		
		if (file == null && printRate > 0)
		{
			Rate rate;
			
			if ((rate = RateLookup.findById(printRate)) == null) {
				return null;
			}
			else {
				file = RateLookup.createImageFile(printRate, newOutputFile(rate.fileExtension));
			}
		}
		
		String imageXML;
		
		// imageFrameXml returns "" for a missing file, which is not null, so that case removes the
		// placeholder in the chosen target rather than in content.
		if ((imageXML = imageFrameXml(file, widthCm, heightCm)) == null) {
			replaceBodyTextIn(name, null, true);
		}
		else if (rowMode) {
			rowFields = StringUtils.replaceText(rowFields, openDelimiter + name + closeDelimiter, imageXML, true, false);
		}
		else if (letterMode) 
		{
			int idx = segments.size() - 1;
			String segmentText = segments.get(idx);
			segmentText = StringUtils.replaceText(segmentText, openDelimiter + name + closeDelimiter, imageXML, false, false);
			segments.set(idx, segmentText);
		}
		else {
			content = StringUtils.replaceText(content, openDelimiter + name + closeDelimiter, imageXML, replaceAll, false);
		}
		
		return file;
	}
	
	/**
	 * Works only on the working row and replaces every occurrence of the placeholder.
	 */
	public final void replaceImage(final String name, File file, final float widthCm, final float heightCm)
	{
		if (name == null) {
			return;
		}
		else if (name.isEmpty()) {
			return;
		}
		else if (rowFields == null) {
			return;
		}
		
		String imageXML = imageFrameXml(file, widthCm, heightCm);
		
		// unreadable image: the placeholder is removed
		if (imageXML == null) {
			imageXML = "";
		}
		
		rowFields = rowFields.replace(openDelimiter + name + closeDelimiter, imageXML);
	}
	

	private static String escapeXml(String xmlStr)
	{
		if (xmlStr != null)
		{
			// The ampersand must be escaped first, or the entities produced below would become
			// "&amp;lt;". Tabs and newlines are converted last so the "<" of the ODF elements is
			// not escaped again.
			xmlStr = xmlStr.replace("&", "&amp;");
			xmlStr = xmlStr.replace("<", "&lt;");
			xmlStr = xmlStr.replace(">", "&gt;");
			xmlStr = xmlStr.replace("\t", "<text:tab/>");
			xmlStr = xmlStr.replace("\n", "<text:line-break/>");
		}
		
		return xmlStr;
	}

	/**
	 * Records the current content so isModified can compare against it later.
	 */
	public final void takeSnapshot()
	{
		snapshot = content;
	}
	
	/**
	 * Swaps the template row in content for all committed rows; with none committed, rowOutput is
	 * empty and the row disappears.
	 */
	public final void restoreRows()
	{
		if (rowTemplate != null && rowOutput != null)
		{
			content = content.replace(rowTemplate, rowOutput);
		}
	}
	
	/**
	 * Adds the filled row to the output and starts the next row from a fresh copy of the template.
	 */
	public final void commitRow()
	{
		rowOutput += rowFields;
		rowFields = String.valueOf(rowTemplate);
	}
	
	/**
	 * Collects each complete draw:frame element from text in order, recursing on the text after
	 * each one. It stops at the first start tag that has no close tag after it.
	 */
	private void collectFrames(final String text)
	{
		/*
		 * <draw:frame draw:style-name="P24" draw:name="UnterschriftZivilperson" text:anchor-type="char" svg:y="0cm" svg:width="13.494cm" svg:height="2.036cm" draw:z-index="9">
		 * 		<draw:image xlink:href="Pictures/100020000000043000000070180D1DD7E5068A55.jpg" xlink:type="simple" xlink:show="embed" xlink:actuate="onLoad"/>
		 * </draw:frame>
		 * **********************************************************************************
		 * &lt;draw:frame draw:style-name=&quot;fr1&quot; draw:name=&quot;&lt;&lt;DamageSketch&gt;&gt;&quot; text:anchor-type=&quot;char&quot; svg:width=&quot;10.5cm&quot; svg:height=&quot;16cm&quot; draw:z-index=&quot;0&quot;&gt;&lt;draw:image xlink:href=&quot;Pictures/10000000000000B4000000C897B77622EC1D7F4D.jpg&quot; xlink:type=&quot;simple&quot; xlink:show=&quot;embed&quot; xlink:actuate=&quot;onLoad&quot;/&gt;
		 * &lt;/draw:frame&gt;
		 */
		if (text == null)
		{
		}
		else 
		{
			final String text2 = text;
			final int tag_openMarker = text2.indexOf("<draw:frame");
			final int tag_closeMarker1 = text2.indexOf("</draw:frame>");
			final int tag_closeMarker2 = text2.indexOf("</draw:frame>", tag_openMarker);
			
			if (tag_closeMarker1 != tag_closeMarker2) {
				System.err.println("Dokument fehlerhaft (Bilder)");
			}
			
			if (tag_openMarker < 0 || tag_closeMarker2 < 0 || tag_closeMarker2 <= tag_openMarker)
			{
				return;
			}
			
			final int frameEnd = tag_closeMarker2 + "</draw:frame>".length();
			final String frame = text2.substring(tag_openMarker, frameEnd);
			frames.add(frame);
			collectFrames(text2.substring(frameEnd));

		}
		
	}

	// <table:table-row table:style-name="Tabellenzeile">
	// <table:table-cell table:style-name="TabZelle" office:value-type="string"><text:p text:style-name="Tabellenzelle">&lt;&lt;VERMERK_MGEVPAUSCHALEN_TEXT&gt;&gt;</text:p></table:table-cell>
	// <table:table-cell table:style-name="TabZelle" office:value-type="string"><text:p text:style-name="Tabellenzelle">&lt;&lt;VERMERK_MGEVPAUSCHALEN_BETRAG&gt;&gt;</text:p></table:table-cell>
	// <table:table-cell table:style-name="TabZelle" office:value-type="string"><text:p text:style-name="Tabellenzelle">&lt;&lt;VERMERK_MGEVPAUSCHALEN_ANMERKUNG&gt;&gt;</text:p></table:table-cell>
	// </table:table-row>
	private void collectTableRows(final String text)
	{
		// Collects each complete table row in order, using the same recursive scan as
		// collectFrames.
		if (text == null)
		{
		}
		else
		{
			final String text2 = text;
			final int tagIndex = text2.indexOf("<table:table-row");
			final int tagCloseIndex = text2.indexOf("</table:table-row>", tagIndex);
			
			if (tagIndex < 0 || tagCloseIndex < 0 || tagCloseIndex <= tagIndex)
			{
				return;
			}
			final int rowEnd = tagCloseIndex + "</table:table-row>".length();
			final String row = text2.substring(tagIndex, rowEnd);
			tableRows.add(row);
			collectTableRows(text2.substring(rowEnd));
		}
	}

	
	/**
	 * Clears each comma-separated, trimmed placeholder in content and preview.
	 */
	public final void clearPlaceholders(final String field)
	{
		if (field == null) {
			return;
		}
		
		final String[] names = field.split(",");
		
		for (String name : names) {
			name = name.trim();
			replaceBodyTextIn(name, null, true);
		}
	}

	/**
	 * Builds a new frame for the image that keeps the aspect ratio from one given side. A wider
	 * image keeps cFW; any other image keeps cFH. For example, a 400x200 image asked for 3x3 cm
	 * becomes 3x1.5 cm. It returns "" for a missing file and null for unreadable images. Each
	 * successful call also adds a manifest entry.
	 */
	private String imageFrameXml(final File file, float cFW, float cFH)
	{
		/*
		 * <draw:frame draw:style-name="P24" draw:name="UnterschriftZivilperson" text:anchor-type="char" svg:y="0cm" svg:width="13.494cm" svg:height="2.036cm" draw:z-index="9">
		 * 		<draw:image xlink:href="Pictures/100020000000043000000070180D1DD7E5068A55.jpg" xlink:type="simple" xlink:show="embed" xlink:actuate="onLoad"/>
		 * </draw:frame>
		 */
		if (file == null || !file.exists()) {
			return "";
		}
		
		int imageW, imageH;
		ImageInfo imageInfo;
		
		if ((imageInfo = FileUtils.readImageInfo(file)) == null) {
			return null;
		}
		
		imageW = imageInfo.getWidth();
		imageH = imageInfo.getHeight();
		
		if (imageW <= 0 || imageH <= 0) {
			return null;
		}
		
		float ratio = (float) imageW / (float) imageH;
		boolean landscape = imageW > imageH;
		
		if (landscape) {
			cFH = cFW / ratio;
		}
		else {
			cFW = cFH * ratio;
		}
		
		final String filePath = "Pictures/" + file.getName();
		final StringBuilder xml = new StringBuilder();
		xml.append("<draw:frame draw:style-name=\"Standard\" draw:name=\"").append(file.getName());
		xml.append("\" text:anchor-type=\"as-char\" svg:y=\"0cm\" ");
		xml.append("svg:width=\"").append(cFW).append("cm\" svg:height=\"").append(cFH).append("cm\" ");
		xml.append("draw:z-index=\"1\">");
		xml.append("<draw:image xlink:href=\"").append(filePath).append("\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/>");
		xml.append("</draw:frame>");
		
		// The media type comes from the lowercased extension, so "photo.JPG" is listed as
		// "image/jpg".
		String ext = FileUtils.getFileExtension(filePath);
		
		if (ext != null) {
			ext = ext.toLowerCase();
		}
		
		String mediaType = "image/" + ext;
		String path = filePath;
		
		if (manifest == null)
		{
			// The manifest is read once from the temporary print folder; later calls extend the
			// copy held in memory.
			manifestFile = new File(AppPaths.getTempPrintPath() + "META-INF/manifest.xml");
			manifest = FileUtils.readTextFile(manifestFile, "UTF-8");
		}
		
		if (manifest == null) {
			System.err.println("Manifest konnte nicht gelesen werden");
		}
		else
		{
			String marker = "</manifest:manifest>";
			String entry = "";
			entry += "<manifest:file-entry manifest:media-type=\"" + mediaType + "\" manifest:full-path=\"" + path + "\"/>\n";
			entry += "</manifest:manifest>";
			// Inserting the entry before the closing root tag keeps the manifest valid XML.
			manifest = manifest.replace(marker, entry);
		}

		return xml.toString();
	}
	
	/**
	 * Builds a file name in the pictures folder from the current time in milliseconds plus the
	 * given extension.
	 */
	public static File newOutputFile(String fileExt)
	{
		Calendar calendar = Calendar.getInstance();
		File file = new File(AppPaths.getPicturesPath() + calendar.getTimeInMillis() + "." + fileExt);
		return file;
	}

	
	/**
	 * Searches content only, so placeholders that exist only in segments or in the working row are
	 * not found.
	 */
	public final boolean containsPlaceholders(final String placeholders)
	{
		if (placeholders == null) {
			return false;
		}
		
		for (final String placeholder : placeholders.split(","))
		{
			String searchStr = openDelimiter + placeholder.trim() + closeDelimiter;
			
			if (content.contains(searchStr)) {
				return true;
			}
		}
		
		return false;
	}
	
	public final boolean isModified()
	{
		// Also reports a change when takeSnapshot was never called.
		if (snapshot == null || !content.equals(snapshot)) {
			return true;
		}
		
		return false;
	}
	
	public final void configureMarkers()
	{
		if (format == null) {
			return;
		}
		else if (format.equalsIgnoreCase("odt"))
		{
			// For "odt" the placeholders are matched in their XML-escaped form, so "<<Name>>" is
			// searched as "&lt;&lt;Name&gt;&gt;". Call this before any placeholder method, since a
			// null delimiter breaks every search.
			openDelimiter = "&lt;&lt;";
			closeDelimiter = "&gt;&gt;";
		}
		else {
			openDelimiter = "<<";
			closeDelimiter = ">>";
		}
	}
	
	/**
	 * Keeps body unset when either marker is missing or the paragraph starts after the end marker,
	 * so saveSegment then adds nothing.
	 */
	public final void extractBody()
	{
		String xmlText = this.content;
		String marker = "<text:p text:style-name=";
		
		int openPos = xmlText.indexOf(marker);
		int closePos = xmlText.indexOf("</office:text>");
		
		if (openPos < 0 || closePos < 0 || (openPos >= closePos)) {
			return;
		}
		
		body = xmlText.substring(openPos, closePos);
	}
}
