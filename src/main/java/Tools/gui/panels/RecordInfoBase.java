package Tools.gui.panels;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import Tools.variablefields.VariableFieldValuesPanel;

/**
 * Tab showing what is stored about one record: its kind and number and the filled user-defined
 * fields, read only.
 */
public abstract class RecordInfoBase extends BasePanel
{
	private final JLabel headerLabel;
	private final VariableFieldValuesPanel valuesPanel;

	public RecordInfoBase()
	{
		setLayout(new BorderLayout());
		headerLabel = new JLabel();
		valuesPanel = new VariableFieldValuesPanel();
		add(headerLabel, BorderLayout.NORTH);
		add(valuesPanel, BorderLayout.CENTER);
	}

	protected abstract int getRecordId();

	protected abstract String getRecordName();

	@Override
	protected String getTitle()
	{
		return "Info";
	}

	@Override
	protected void loadData()
	{
		headerLabel.setText(getRecordName() + " Nr. " + getRecordId());
		valuesPanel.loadValues(getRecordName(), getRecordId());
	}

	@Override
	protected void clear()
	{
		valuesPanel.clear();
	}
}
