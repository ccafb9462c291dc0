/*
 * Builds one serial letter document from a template in the folder Serienbriefe, with one section
 * per contact of the selected group or of all contacts. refreshContent fills the group list, the
 * sender text and the five salutation texts. createLetters first stores the salutations, then
 * loads the contacts and opens the chosen template. It fills in sender, recipient address, date
 * and salutation for each contact before exporting. A failed group query, an empty contact list or
 * a template that cannot be opened ends the run before anything is exported.
 */
package app.printing.gui;

import Control.AppPaths;
import Control.Main;
import Control.database.Settings;
import Layouts.FormularLayout;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.template.TemplatePanel;
import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.contacts3.ContactGroup;
import app.invoice.position.Document;
import app.main.ModuleFrame;
import app.model.ComboItem;
import app.printing.OdtTemplate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modul "Serienbriefe": füllt eine Brief-Vorlage des Ordners "Serienbriefe" einmal je Kontakt
 * (alle Kontakte oder eine Gruppe) mit Absender, Empfänger-Anschrift, Datum und Anrede. Die
 * Anreden sind die globalen Einstellungen SERIENBRIEF_ANREDE_*, die auch die Faktura-Dokumente
 * verwenden.
 */
public class SerialLetterFrame extends ModuleFrame
{
	/**
	 * Setting keys of the five salutations; index i matches SALUTATION_DEFAULTS[i],
	 * salutationFields[i] and the labels from Anrede Herr to Anrede Firma / Gruppe.
	 */
	private static final String[] SALUTATION_KEYS = { "SERIENBRIEF_ANREDE_MAENNLICH", "SERIENBRIEF_ANREDE_WEIBLICH",
			"SERIENBRIEF_ANREDE_FAMILIE", "SERIENBRIEF_ANREDE_UNBEKANNT", "SERIENBRIEF_ANREDE_GRUPPE" };
	/**
	 * Shown when the global setting with the same index is empty; the angle-bracket placeholders
	 * are listed in the form's hint row.
	 */
	private static final String[] SALUTATION_DEFAULTS = { "Sehr geehrter Herr <<TITEL>> <<NAME>>,",
			"Sehr geehrte Frau <<TITEL>> <<NAME>>,", "Sehr geehrte Familie <<NAME>>,", "Sehr geehrte Damen und Herren,",
			"Sehr geehrte Damen und Herren," };
	private JComboBox groupCombo;
	private JTextArea senderArea;
	private JTextField[] salutationFields;
	private TemplatePanel templates;
	private JButton createButton;

	public SerialLetterFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Serienbriefe";
	}

	@Override
	protected void loadContent()
	{
		groupCombo = new JComboBox();
		senderArea = new JTextArea(3, 40);
		salutationFields = new JTextField[SALUTATION_KEYS.length];
		for (int i = 0; i < salutationFields.length; i++)
		{
			salutationFields[i] = new JTextField();
		}
		// labels and fields are paired by index; the last row has a blank label next to the
		// placeholder hint.
		String[] labels = { "Empfänger-Gruppe", "Absender", "Anrede Herr", "Anrede Frau", "Anrede Familie", "Anrede unbekannt",
				"Anrede Firma / Gruppe", "" };
		JComponent[] fields = { groupCombo, new JScrollPane(senderArea), salutationFields[0], salutationFields[1],
				salutationFields[2], salutationFields[3], salutationFields[4],
				new JLabel("Platzhalter der Anreden: <<ANREDE>> <<TITEL>> <<VORNAME>> <<NAME>>") };
		JPanel form = new JPanel(new FormularLayout());
		for (int i = 0; i < labels.length; i++)
		{
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		File folder = new File(AppPaths.getSubDirPath("Serienbriefe"));
		templates = new TemplatePanel(folder, "Serienbrief", "Serienbrief");
		createButton = new JButton("Serienbrief erstellen", new ImageIcon(getClass().getResource("/smp1/drucken.png")));
		createButton.addActionListener(new CreateLettersListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(createButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(templates, BorderLayout.EAST);
	}

	@Override
	protected void refreshContent()
	{
		ContactGroup.fillCombo(groupCombo, "alle Kontakte");
		senderArea.setText(ContactHelper.getCompanyHeader());
		for (int i = 0; i < SALUTATION_KEYS.length; i++)
		{
			String text = Settings.getGlobalString(SALUTATION_KEYS[i], false);
			// An empty global value shows the default text, so the next createLetters stores that
			// default.
			salutationFields[i].setText(text.isEmpty() ? SALUTATION_DEFAULTS[i] : text);
		}
		templates.reloadList();
	}

	@Override
	protected void onActivate(boolean enabled)
	{
		createButton.setEnabled(enabled);
	}

	/**
	 * Speichert die Anreden und erstellt den Serienbrief: je Kontakt ein Abschnitt der Vorlage.
	 */
	void createLetters()
	{
		// The salutations are stored before any check, so they are kept even when the run stops
		// later.
		for (int i = 0; i < SALUTATION_KEYS.length; i++)
		{
			Settings.setValue(SALUTATION_KEYS[i], salutationFields[i].getText());
		}
		int groupId = ComboItem.getSelectedId(groupCombo);
		// A selected id above 0 is a group whose member ids are read first; 0 or less loads all
		// contacts.
		ArrayList<Integer> members = groupId > 0 ? groupMembers(groupId) : null;
		// members is null only after a failed query, for which groupMembers has already shown a
		// message.
		if (groupId > 0 && members == null)
		{
			return;
		}
		ArrayList contacts = groupId > 0 ? ContactHelper.getContactsByIds(members) : ContactHelper.loadAllContacts();
		if (contacts == null || contacts.isEmpty())
		{
			Dialogs.showMessage("Keine Kontakte für den Serienbrief vorhanden.");
			return;
		}
		OdtTemplate odt = AppHelper.openTemplateFile(templates.selectedFile());
		if (odt == null)
		{
			return;
		}
		odt.extractBody();
		// The date is formatted once and used for every letter of the run.
		String date = AppHelper.formatDateShort(Calendar.getInstance());
		for (Object o : contacts)
		{
			Contact contact = (Contact) o;
			// Die Anrede ergibt sich wie bei Faktura-Dokumenten aus Kontakt und Einstellungen.
			Document letter = new Document(0, false);
			// This Document is never saved here; it only serves to compute the salutation for this
			// contact.
			letter.contactId = contact.id;
			// saveSegment is called once per contact before that contact's placeholders are
			// replaced, giving one template section per contact; three contacts give three
			// sections.
			odt.saveSegment();
			odt.replaceText("Absender", senderArea.getText());
			odt.replaceText("Empfänger", contact.getLetterText(-1, 0));
			odt.replaceText("Datum", date);
			odt.replaceText("Anrede", letter.getSalutation());
		}
		// applyBody and exportTo run once after the loop, so all contacts end up in a single
		// export.
		odt.applyBody();
		odt.exportTo("Serienbrief");
	}

	/**
	 * Die Ids der Kontakte einer Gruppe
	 */
	private static ArrayList<Integer> groupMembers(int groupId)
	{
		// An empty list means the group has no members, while null is returned for a failed query
		// so the caller can tell the two apart.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
				"SELECT ID_KONTAKT FROM KONTAKT_GRUPPEN WHERE ID_GRUPPE = ?"))
		{
			ps.setInt(1, groupId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				ids.add(rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			// The error goes to the error stream and the user gets a message before null is
			// returned.
			System.err.println("SQLException: " + e);
			Dialogs.showMessage("Die Kontakte der Gruppe konnten nicht geladen werden.");
			return null;
		}
		return ids;
	}
}
