package Tools.table.editor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

import Tools.appointment.Appointment;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;

/**
 * Reiter mit den Terminen und Notizen, die dem Objekt zugeordnet sind (TERMINE_LINKS).
 */
public class CategoryTab extends BasePanel
{
	private int objectType;
	private JList entryList;

	/**
	 * @param objectType Objekttyp der Zuordnung (TERMINE_LINKS.OBJEKT_TYP), z.B. 4 = Paarung
	 */
	public CategoryTab(int objectType)
	{
		this.objectType = objectType;
	}

	@Override
	protected String getTitle()
	{
		return "Termine / Notizen";
	}

	@Override
	protected void initPanel()
	{
		entryList = new JList();
		setLayout(new BorderLayout());
		add(new JScrollPane(entryList), BorderLayout.CENTER);
	}

	@Override
	protected void loadData()
	{
		Vector lines = new Vector();
		// An object that is not stored yet has no entries (loadForObject would return all).
		ArrayList entries = getParentId() > 0 ? Appointment.loadForObject(objectType, getParentId()) : new ArrayList();
		for (int i = 0; i < entries.size(); i++)
		{
			Appointment entry = (Appointment) entries.get(i);
			lines.add(AppHelper.formatDate(entry.begin) + " " + entry.describeTime() + ": " + entry.text);
		}
		entryList.setListData(lines);
	}
}
