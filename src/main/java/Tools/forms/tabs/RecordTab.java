package Tools.forms.tabs;

import java.awt.BorderLayout;

import Tools.gui.panels.BasePanel;
import Tools.variablefields.VariableFieldListPanel;

/**
 * Tab with the user-defined fields ("Eigene Felder") of one record: the record type is the field
 * set, the record id the item whose values are shown and stored.
 */
public abstract class RecordTab extends BasePanel
{
	private VariableFieldListPanel fieldsPanel;

	public RecordTab()
	{
		setLayout(new BorderLayout());
	}

	protected abstract String getRecordType();

	protected abstract int getRecordId();

	@Override
	protected String getTitle()
	{
		return "Eigene\nFelder";
	}

	@Override
	protected void initPanel()
	{
		fieldsPanel = new VariableFieldListPanel(getRecordType());
		add(fieldsPanel, BorderLayout.CENTER);
	}

	@Override
	protected void loadData()
	{
		fieldsPanel.setItemId(getRecordId());
	}

	@Override
	protected void saveData()
	{
		if (getRecordId() > 0)
		{
			fieldsPanel.saveValues();
		}
	}
}
