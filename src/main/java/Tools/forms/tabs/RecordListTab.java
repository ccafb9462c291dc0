package Tools.forms.tabs;

import java.awt.BorderLayout;

import Tools.archive.gui.FileArchivePanel;
import Tools.gui.panels.BasePanel;

/**
 * Tab with the files archived for one record: the record type is the owner type, the record id
 * the owner.
 */
public abstract class RecordListTab extends BasePanel
{
	private FileArchivePanel archivePanel;

	public RecordListTab()
	{
		setLayout(new BorderLayout());
	}

	protected abstract String getRecordType();

	protected abstract int getRecordId();

	@Override
	protected String getTitle()
	{
		return "Dateien";
	}

	@Override
	protected void initPanel()
	{
		archivePanel = new FileArchivePanel(getRecordType());
		add(archivePanel, BorderLayout.CENTER);
	}

	@Override
	protected void loadData()
	{
		archivePanel.setOwnerId(getRecordId());
	}
}
