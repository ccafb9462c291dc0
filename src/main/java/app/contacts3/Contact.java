package app.contacts3;

import Control.database.RecordWriter;

import Tools.fileutil.StringUtils;
import Tools.variablefields.VariableFieldStore;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ein Kontakt (Tabelle KONTAKT_HAUPT): eine Firma bzw. Gruppe (kind 1) mit Ansprechpartnern
 * oder eine Person (kind 2). Firma und Personen werden bei Bedarf nachgeladen.
 */
public final class Contact
{
	public int id;
	/** 1 = Firma / Gruppe, 2 = Person */
	public int kind;
	public String number = "";
	public String nickname = "";
	public String taxNumber = "";
	public String remarks = "";
	/** Anzeigetext von Einträgen einer Auswahlliste, die keinen Kontakt darstellen */
	public String name;
	public Calendar recordDate;
	public boolean withoutVat;
	public Company company;
	public Person person;
	public ArrayList persons;
	/** Zusatzfelder (VariableEntry), gespeichert mit save(true) */
	public ArrayList variableFields;

	public Contact()
	{
	}

	public Contact(int kind)
	{
		this.kind = kind;
	}

	public boolean isFirm()
	{
		return kind == 1;
	}

	public boolean isPerson()
	{
		return kind == 2;
	}

	public Company getCompany()
	{
		if (company == null && id > 0)
		{
			company = Company.findByContact(id);
		}
		return company;
	}

	public void setCompany(Company company)
	{
		this.company = company;
	}

	/**
	 * Die Person eines Personen-Kontaktes bzw. der erste Ansprechpartner einer Firma
	 */
	public Person getPerson()
	{
		if (person == null && id > 0)
		{
			person = Person.findFirstByKontakt(id);
		}
		return person;
	}

	/**
	 * Die Ansprechpartner einer Firma / Gruppe (eine Person hat keine)
	 */
	public ArrayList<Person> getPersons()
	{
		if (persons == null && id > 0 && isFirm())
		{
			persons = Person.findByKontakt(id);
		}
		return persons;
	}

	/**
	 * Speichert den Kontakt; mit details auch Firma, Person, Ansprechpartner und Zusatzfelder.
	 */
	public void save(boolean details)
	{
		RecordWriter writer = new RecordWriter(id, "KONTAKT_HAUPT");
		// Eine leere Nummer wird als NULL gespeichert: "nur Kunden" sucht NR IS NOT NULL.
		writer.setValue("nr", number == null || number.trim().isEmpty() ? null : number.trim());
		writer.setValue("nickname", nickname);
		writer.setValue("aufnahmedatum", recordDate);
		writer.setValue("steuernr", taxNumber);
		writer.setValue("bemerkungen", remarks);
		writer.setValue("typ", kind);
		writer.setBoolean("keine_mwst", withoutVat);
		id = writer.execute();
		if (!details)
		{
			return;
		}
		if (company != null)
		{
			company.contactId = id;
			company.save();
		}
		if (isPerson() && person != null)
		{
			person.kontaktId = id;
			person.save();
		}
		if (persons != null)
		{
			for (Object p : persons)
			{
				((Person) p).kontaktId = id;
				((Person) p).save();
			}
		}
		VariableFieldStore.saveFields(variableFields, id);
	}

	/**
	 * Name der Firma bzw. der Person, ersatzweise der Nickname
	 * @param sortable Nachname zuerst
	 * @param salutation Anrede voranstellen
	 */
	public String describeName(boolean sortable, boolean salutation)
	{
		String text = null;
		if (isFirm() && getCompany() != null)
		{
			text = company.name;
		}
		else if (getPerson() != null)
		{
			text = person.formatAddress(sortable, salutation);
		}
		return StringUtils.isBlank(text) ? nickname : text;
	}

	/**
	 * Name und erste Anschrift
	 */
	public String getFullText()
	{
		return formatWithAddress(describeName(false, false), 0);
	}

	/**
	 * Anschriftenblock für Briefe und Zwischenablage
	 * @param personId Ansprechpartner (0 = erster, -1 = keiner)
	 * @param addressId Adresse (0 = erste)
	 */
	public String getLetterText(int personId, int addressId)
	{
		StringUtils head = new StringUtils();
		Person p = personId > 0 ? Person.findById(personId) : null;
		if (isFirm())
		{
			head.appendLine(getCompany() == null ? nickname : company.name);
			if (personId == 0)
			{
				p = getPerson();
			}
		}
		else if (p == null)
		{
			p = getPerson();
		}
		if (p != null)
		{
			head.appendLine(p.fullName());
		}
		return formatWithAddress(head.toString(), addressId);
	}

	private String formatWithAddress(String head, int addressId)
	{
		Address address = null;
		if (addressId > 0)
		{
			address = Address.findById(addressId);
		}
		else
		{
			address = Address.findFirstByContact(id);
		}
		return address == null ? head : address.formatBlock(head);
	}

	/**
	 * Kommunikationsdaten des Kontaktes, eine Zeile je Eintrag
	 */
	public String getRelationsText()
	{
		return StringUtils.join(ContactEntry.findByKontakt(id), "\n", true);
	}

	public String getGroupNames()
	{
		return StringUtils.join(ContactGroup.findByContact(id), ", ", false);
	}

	@Override
	public String toString()
	{
		return name != null ? name : describeName(true, false);
	}
}
