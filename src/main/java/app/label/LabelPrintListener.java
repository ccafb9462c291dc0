/*
 * Builds one ODT document from the template file chosen in the TemplatePanel. It takes the number
 * of blank labels from the owner's spinner and the article quantities from the frame's count map.
 * actionPerformed first expands these into a flat list of Article objects. It then fills the
 * placeholders for each article in turn, starting a new body segment whenever the current one has
 * none left. Finally it writes the body back and exports it. Nothing is produced when the count
 * map is null or empty or when openTemplateFile returns null, even if blank labels were requested.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import Tools.Barcode;
import Tools.swing.AppHelper;
import Tools.template.TemplatePanel;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import app.printing.OdtTemplate;
import shop.article.Article;

/**
 * Füllt die ausgewählte Vorlage mit Etiketten: zuerst die eingestellte
 * Anzahl leerer Etiketten, danach jeden Artikel so oft, wie in der
 * Mengenliste angegeben
 */
final class LabelPrintListener implements ActionListener
{
	private LabelController owner;
	private TemplatePanel fileSource;
	
	LabelPrintListener(LabelController o, TemplatePanel ts)
	{
		owner = o;
		fileSource = ts;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		Object value = owner.emptyCountSpinner.getValue();
		int pages = 0;
		// A spinner value that is not an Integer leaves the number of blank labels at 0.
		if(value instanceof Integer) pages = (Integer) value;
		HashMap counts = owner.frame.getCounts();
		File template = fileSource.selectedFile();
		
		// check parameters
		if(counts == null || counts.isEmpty()) return;
		OdtTemplate temp;
		
		if((temp = AppHelper.openTemplateFile(template)) != null)
		{
			temp.extractBody();
			temp.saveSegment();

			// Obektliste mit Verdopplung
			ArrayList artList = new ArrayList();
			// Blank labels come first: with a spinner value of 2 and counts {17 → 3}, the list
			// holds two new Article objects followed by three references to the one Article looked
			// up for id 17.
			for(int c = 0; c < pages; c++) artList.add(new Article());

			// Liste aufbauen
			Iterator counterIt = counts.keySet().iterator();
			// The order follows HashMap iteration, not the order in which ids were added by
			// addCounts.
			while(counterIt.hasNext())
			{
				Integer id = (Integer) counterIt.next();
				int count = (Integer) counts.get(id);
				Article art = Article.findById(id);
				for(int i = 0; i < count; i++) artList.add(art);
			}

			// Ausfüllen
			Iterator itera = artList.iterator();
			while(itera.hasNext())
			{
				Article art = (Article) itera.next();
				
				// ersten Block einsetzen
				boolean s1 = temp.replaceTextIn("Artikel-Nr.", art.articleNumber, false);
				boolean s2 = temp.replaceTextIn("EAN", art.ean, false);
				boolean s3 = temp.replaceTextIn("Bezeichnung", art.name, false);
				boolean s4 = temp.replaceTextIn("Hersteller", art.manufacturer, false);
				boolean s5 = temp.replaceTextIn("Beschreibung", art.remarks, false);
				boolean s6 = temp.replaceTextIn("Kurzbeschreibung", art.description, false);
				boolean s7 = temp.replaceTextIn("Verkaufspreis", NumberParser.formatDecimal(art.sellPrice, 2), false);
				boolean s8 = temp.replaceText("Einkaufspreis", NumberParser.formatDecimal(art.purchasePrice, 2));
				
				// neuen Block anfügen
				if(!s1 && !s2 && !s3 && !s4 && !s5 && !s6 && !s7 && !s8)
				{
					// All eight replacements reported false, so saveSegment is called and the same
					// eight values are filled in again.
					temp.saveSegment();
					temp.replaceTextIn("Artikel-Nr.", art.articleNumber, false);
					temp.replaceTextIn("EAN", art.ean, false);
					temp.replaceTextIn("Bezeichnung", art.name, false);
					temp.replaceTextIn("Hersteller", art.manufacturer, false);
					temp.replaceTextIn("Beschreibung", art.remarks, false);
					temp.replaceTextIn("Kurzbeschreibung", art.description, false);
					temp.replaceTextIn("Verkaufspreis", NumberParser.formatDecimal(art.sellPrice, 2), false);
					temp.replaceText("Einkaufspreis", NumberParser.formatDecimal(art.purchasePrice, 2));
				}

				// Bildplatzhalter testen
				if(StringUtils.isBlank(art.articleNumber) == false && temp.containsPlaceholders("BC:Nr"))
				{
					// An image is rendered to a new PNG file only when isBlank reports the article
					// number as not blank and the template contains the placeholder; otherwise the
					// placeholder is replaced with null.
					File artbarcode = OdtTemplate.newOutputFile("png");
					Barcode.render("BC_Artikelnr", art.articleNumber, 0, artbarcode);
					temp.insertImageOptions("BC:Nr", artbarcode, 0, 3f, .7f, false, true);
				}
				else temp.replaceTextIn("BC:Nr", null, false);

				// The EAN barcode follows the same rule as the article-number barcode, using the
				// BC:EAN placeholder.
				if(StringUtils.isBlank(art.ean) == false && temp.containsPlaceholders("BC:EAN"))
				{
					File eanbarcode = OdtTemplate.newOutputFile("png");
					Barcode.render("BC_EAN", art.ean, 0, eanbarcode);
					temp.insertImageOptions("BC:EAN", eanbarcode, 0, 3f, .7f, false, true);
				}
				else temp.replaceTextIn("BC:EAN", null, false);
			}

			// applyBody runs once, after every article has been filled in and before exportDefault
			// writes the result.
			temp.applyBody();
			temp.exportDefault();
		}
	}

}
