package app.mail.model;

import java.io.File;

/**
 * Anhang einer Mail; der Dateiname dient auch als Content-ID eingebetteter Bilder
 */
public final class MailAttachment
{
	public int entryId;
	public String fileName;
	public File file;

	public MailAttachment()
	{
	}
}
