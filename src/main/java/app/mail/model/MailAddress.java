package app.mail.model;

import Tools.messages.Dialogs;

import java.awt.Component;
import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Ein Mail-Empfänger: Name (darf fehlen) und Adresse
 */
public final class MailAddress
{
	public String name, address;

	public MailAddress(String name, String address)
	{
		this.name = name;
		this.address = address;
	}

	/**
	 * Prüft die Adresse und meldet eine ungültige
	 */
	public boolean validate(Component parent)
	{
		if (isValid(address))
		{
			return true;
		}
		Dialogs.showError(parent, "Ungültige E-Mail-Adresse: " + address);
		return false;
	}

	/**
	 * true für genau eine Adresse der Form name@domain
	 */
	public static boolean isValid(String address)
	{
		if ((address == null) || address.trim().isEmpty())
		{
			return false;
		}
		try
		{
			new InternetAddress(address.trim()).validate();
			return true;
		}
		catch (AddressException e)
		{
			return false;
		}
	}

	/**
	 * Adresse mit Namen in Mail-Schreibweise, z.B. "Name" &lt;name@domain.de&gt;
	 */
	@Override
	public String toString()
	{
		if ((name == null) || name.trim().isEmpty())
		{
			return address;
		}
		try
		{
			return new InternetAddress(address, name, "UTF-8").toUnicodeString();
		}
		catch (UnsupportedEncodingException e)
		{
			return address;
		}
	}
}
