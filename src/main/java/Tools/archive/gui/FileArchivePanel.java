/*
 * Builds a Swing panel that lists the files archived for one owner and offers toolbar actions to
 * add, restore, delete, open, edit and re-describe them. The owner type is fixed at construction,
 * and the owner id arrives later through setOwnerId. The table is an SqlResultTable over
 * FILE_ARCHIVE, whose where clause refreshTable rebuilds from owner type, owner id and search
 * text. Small listener classes call back into the package-private methods here, and ArchivedFile
 * does every database read, write and file transfer. The currentDirectory field carries the last
 * folder used between the add and restore dialogs.
 */
package Tools.archive.gui;

import Tools.widgets.ToolBar;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;
import Tools.Messages.Dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;

public final class
FileArchivePanel
extends        javax.swing.JPanel
{
// ##################################################################################################
// instance methods

	public FileArchivePanel(final String ownerTypeParam)
	{
		super();
    this.contentPanel = new javax.swing.JPanel();
    this.searchPanel = new javax.swing.JPanel();
    this.searchLabel = new javax.swing.JLabel();
    this.searchField = new javax.swing.JTextField();
    this.tableScrollPane = new javax.swing.JScrollPane();
    this.archiveTable = new org.jdesktop.swingx.JXTable();
    this.buttonPanel = new javax.swing.JPanel();
    this.toolBar = new ToolBar();
    this.addButton = new javax.swing.JButton();
    this.restoreButton = new javax.swing.JButton();
    this.deleteButton = new javax.swing.JButton();
    this.openButton = new javax.swing.JButton();
    this.editButton = new javax.swing.JButton();
    this.renameButton = new javax.swing.JButton();

    this.contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

    // This bundle is used only for the names given to the search panel, the button panel and the
    // buttons; messages come from the resources field.
    final ResourceBundle bundle = ResourceBundle.getBundle("Tools/JavaExtensions/GUI/FileArchive"); // NOI18N
    this.searchPanel.setName(bundle.getString("Hilfe.FileArchive")); // NOI18N

    this.searchLabel.setText("Such-Begriffe");

    // Every key release in the search field reloads the table, so the filter follows the typing.
    this.searchField.addKeyListener(new SearchKeyAdapter(this));

    final javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(this.searchPanel);
    this.searchPanel.setLayout(searchPanelLayout);
    searchPanelLayout.setHorizontalGroup(
    		searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      	.addGroup(searchPanelLayout.createSequentialGroup()
        	.addContainerGap()
        	.addComponent(this.searchLabel)
        	.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        	.addComponent(this.searchField, javax.swing.GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)
        	.addContainerGap()
        )
    );
    searchPanelLayout.setVerticalGroup(
      searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      	.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, searchPanelLayout.createSequentialGroup()
        	.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        	.addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          	.addComponent(this.searchLabel)
          	.addComponent(this.searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          )
        	.addContainerGap()
        )
    );

    // An empty model is a placeholder until recordSelection takes the table over at the end of the
    // constructor.
    this.archiveTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {}, new String[]{}));
    // A double click in the table triggers the open button.
    this.archiveTable.addMouseListener(new TableMouseAdapter(this));
    this.tableScrollPane.setViewportView(this.archiveTable);

    final javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(this.contentPanel);
    this.contentPanel.setLayout(contentPanelLayout);
    contentPanelLayout.setHorizontalGroup(
      contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      	.addComponent(this.tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
      	.addComponent(this.searchPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    contentPanelLayout.setVerticalGroup(
      contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      	.addGroup(contentPanelLayout.createSequentialGroup()
        	.addComponent(this.searchPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        	.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        	.addComponent(this.tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
        )
    );

    this.buttonPanel.setName(bundle.getString("Hilfe.FileArchive")); // NOI18N
    this.buttonPanel.setLayout(new BorderLayout());

    this.toolBar.setRollover(true);

    // Each button loads its icon from the classpath and is set up the same way, with its text
    // below the icon. Only the listener differs between buttons.
    this.addButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/neu.png"))); // NOI18N
    this.addButton.setText("<html>Datei(en)<br>hinzufügen</html>");
    this.addButton.setFocusable(false);
    this.addButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.addButton.setIconTextGap(10);
    this.addButton.setName(bundle.getString("Hilfe.btn.Add")); // NOI18N
    this.addButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.addButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.addButton.addActionListener(new AddActionListener(this));
    this.toolBar.add(this.addButton);

    this.restoreButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/speichern.png"))); // NOI18N
    this.restoreButton.setText("<html>Datei(en)<br>wiederherstellen</html>");
    this.restoreButton.setFocusable(false);
    this.restoreButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.restoreButton.setIconTextGap(10);
    this.restoreButton.setName(bundle.getString("Hilfe.btn.restore")); // NOI18N
    this.restoreButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.restoreButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.restoreButton.addActionListener(new RestoreActionListener(this));
    this.toolBar.add(this.restoreButton);

    this.deleteButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/loeschen.png"))); // NOI18N
    this.deleteButton.setText("<html>Datei(en)<br>löschen</html>");
    this.deleteButton.setFocusable(false);
    this.deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.deleteButton.setIconTextGap(10);
    this.deleteButton.setName(bundle.getString("Hilfe.btn.delete")); // NOI18N
    this.deleteButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.deleteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.deleteButton.addActionListener(new DeleteActionListener(this));
    this.toolBar.add(this.deleteButton);

    this.openButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/suchen.png"))); // NOI18N
    this.openButton.setText("<html>Datei<br>öffnen</html>");
    this.openButton.setFocusable(false);
    this.openButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.openButton.setIconTextGap(10);
    this.openButton.setName(bundle.getString("Hilfe.btn.delete")); // NOI18N
    this.openButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.openButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.openButton.addActionListener(new OpenActionListener(this));
    this.toolBar.add(this.openButton);

    this.editButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/bearbeiten.png"))); // NOI18N
    this.editButton.setText("<html>Datei<br>bearbeiten</html>");
    this.editButton.setFocusable(false);
    this.editButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.editButton.setIconTextGap(10);
    this.editButton.setName(bundle.getString("Hilfe.btn.delete")); // NOI18N
    this.editButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.editButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.editButton.addActionListener(new EditActionListener(this));
    this.toolBar.add(this.editButton);

    this.renameButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
    this.renameButton.setText("<html>Beschreibung<br>bearbeiten</html>");
    this.renameButton.setFocusable(false);
    this.renameButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    this.renameButton.setIconTextGap(10);
    this.renameButton.setName(bundle.getString("Hilfe.btn.delete")); // NOI18N
    this.renameButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    this.renameButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    this.renameButton.addActionListener(new RenameActionListener(this));
    this.toolBar.add(this.renameButton);

    this.buttonPanel.add(this.toolBar, java.awt.BorderLayout.CENTER);

    // The toolbar row takes its preferred height at the top, and the content panel with search
    // field and table takes the remaining space.
    final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
    	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(this.buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 715, Short.MAX_VALUE)
      .addComponent(this.contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
    	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(this.buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(this.contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      )
    );

    // The owner type is used in every query condition and in each new record that addFiles
    // creates.
    this.ownerType = ownerTypeParam;
    this.recordSelection = new Tools.table.columns.SqlResultTable("DateiArchiv");
    this.recordSelection.setTable(this.archiveTable);
    this.recordSelection.setTableName("FILE_ARCHIVE", null);    // Tabellennamen setzen.
    // Only file name, description and added date are shown; the id read by getSelectedIds and
    // getSingleSelectedId comes from the SqlResultTable.
    this.recordSelection.addColumnWithCaption("FILENAME",      "Datei-Name", true);
    this.recordSelection.addColumnWithCaption("DESCRIPTION",   "Beschreibung", true);
    this.recordSelection.addColumnWithCaption("HINZUGEFUEGT",  "Hinzugefügt", true);
	}// constructor




//*************************************************************************************************
	public final void
	setOwnerId(final int id)
	{
    // A new owner reloads the table right away, so the rows and button states follow it. An id of
    // 0 or below disables adding, deleting and restoring.
    this.ownerId = id;
    this.refreshTable();
	}// setOwnerId




//*************************************************************************************************
	private void
	setButtonsEnabled(final boolean isEnabled)
	{
		// Only add, delete and restore depend on the owner; open, edit and rename stay enabled.
		this.addButton.setEnabled(isEnabled);
		this.deleteButton.setEnabled(isEnabled);
		this.restoreButton.setEnabled(isEnabled);
	}// setButtonsEnabled




//*************************************************************************************************
	/**
	 * Downloads the selected archived file into the temp directory and opens it.
	 */
	final ArchivedFile
	getSelectedFile()
	{
		// A result of 0 or below means there is no usable single selection.
		int selectedId = this.recordSelection.getSingleSelectedId(true, true);
		if ( selectedId <= 0 )
			return null;
		// The file data is not loaded here, because download streams it straight from the database
		// to disk.
		ArchivedFile af = ArchivedFile.findById(selectedId, false);
		if ( af == null )
			return null;
		// localFile is cleared first, so it is non-null only after the download below has
		// succeeded.
		af.localFile = null;
		// The temporary path is the temp directory path with the stored file name appended as
		// plain text.
		File downloadFile = new File(Control.AppPaths.getTempDirPath() + af.fileName);
		if ( ArchivedFile.download(downloadFile, af.id) )
		{
			FileUtils.openFile(downloadFile);
			af.localFile = downloadFile;
		}
		// On failure, an error is shown and null is returned, so callers such as editFile never
		// upload a copy that does not exist.
		if ( af.localFile == null )
		{
			AppHelper.showErrorMessage(null, "Die Datei konnte nicht geöffnet werden.");
			return null;
		}

		return af;
	}// getSelectedFile




//*************************************************************************************************
	final void
	refreshTable()
	{
		// Buttons are switched on and off on every refresh, so each reload also updates their
		// state for the current owner id.
		if ( this.ownerId <= 0 )
			this.setButtonsEnabled(false);
		else
			this.setButtonsEnabled(true);

// The where clause limits rows to this owner type and owner id, and passes the search text to
// addLike over FILENAME and DESCRIPTION.
final Tools.QueryBuilder builder = new Tools.QueryBuilder();
builder.addCondition("TYP", "=", this.ownerType);
builder.addCondition("ID_IDENT", "=", this.ownerId);
builder.addLike("FILENAME, DESCRIPTION", this.searchField.getText());
this.recordSelection.setWhereClause(builder.build());
this.recordSelection.reload();
	}// refreshTable




//*************************************************************************************************
	/**
	 * Lets the user pick files and archives each one with a description.
	 */
	final void
	addFiles(final ActionEvent event)
	{
		// Archive rows are keyed by the owner id, so an owner that has not been saved yet cannot
		// receive files.
		if ( this.ownerId <= 0 )
		{
			Dialogs.showMessage("Es wurde kein existierender Datensatz ausgew\u00e4hlt.\nEin neuer Datensatz muss zun\u00e4chst abgespeichert werden, bevor Dateien zugewiesen werden k\u00f6nnen.");
			return;
		}
		final JFileChooser chooser;
		// currentDirectory starts as new File(""), whose exists() is false, so the first chooser
		// opens in its default directory.
		if ( this.currentDirectory.exists() )
			chooser = new JFileChooser(this.currentDirectory);
		else
			chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		if ( chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFiles() != null )
		{
			// The folder is remembered so the next add or restore dialog opens there.
			this.currentDirectory = chooser.getCurrentDirectory();
			final File[] selectedFiles = chooser.getSelectedFiles();
			for ( int index = 0; index < selectedFiles.length; index++ )
			{
				final File file = selectedFiles[index];
				// The user is asked for one description per file, with the file name appended to
				// the prompt.
				final String description = Dialogs.askInput(this, this.resources.getString("MSG_INPUT_DESCRIPTION") + " " + file.getName(), null);
				// Cancelling a prompt stops the loop. Files handled before it stay archived, and
				// the remaining ones are skipped.
				if ( description == null )
					return;
				final ArchivedFile af = new ArchivedFile();
				af.description = description;
				af.fileType = this.ownerType;
				af.ownerId = this.ownerId;
				// The first save creates the row without a file name; upload then takes the name
				// from the file, saves again and stores the data.
				af.save();
				if ( !af.upload(file) )
					AppHelper.showErrorMessage(null, "Fehler beim Speichern der Datei");
				// The table reloads after each file, so rows appear one by one during a multi-file
				// add.
				this.refreshTable();
			}
		}
	}// addFiles




//*************************************************************************************************
	/**
	 * Saves the selected archived files to a file or directory chosen by the user.
	 */
	final void
	restoreFiles(final ActionEvent event)
	{
		// With no row selected, the size is 0, both branches are skipped and nothing happens.
		final ArrayList ids = this.recordSelection.getSelectedIds();
		final int size = ids.size();
		if ( size == 1 )
		{
			final int fileId = (Integer)ids.get(0);
			final String fileName = ArchivedFile.getFileName(fileId);
			// The save dialog is preset to the stored file name; a null result means the user
			// cancelled.
			final File file = FileUtils.saveFileDialog("Datei speichern", this.currentDirectory, fileName);
			if ( file != null )
			{
				this.currentDirectory = file.getParentFile();
				if ( !ArchivedFile.download(file, fileId) )
					AppHelper.showErrorMessage(null, "Fehler beim Speichern der Datei");
			}
			return;
		}
		if ( size > 1 )
		{
			// With several rows selected, the user picks one folder, and each file is written
			// there under its stored name.
			final File directory = FileUtils.openFileDialog("Ordner ausw\u00e4hlen, in dem die Dateien gespeichert werden sollen", this.currentDirectory, true);
			if ( directory == null || !directory.isDirectory() )
				return;
			this.currentDirectory = directory;
			for ( final Object idObject : ids )
			{
				final int fileId = (Integer)idObject;
				final File target = new File(directory.getAbsolutePath() + "/" + ArchivedFile.getFileName(fileId));
				// An existing file is replaced only after confirmation, because && stops before
				// download when the user declines. The continue then skips the unconditional
				// download below. Example: with two ids, one of which already exists in the
				// folder, declining writes only the other file.
				if ( target.isFile() )
				{
					if ( AppHelper.showConfirmMessage(null, target + "\n" + this.resources.getString("MSG_CONFIRM_REPLACE"))
						&& !ArchivedFile.download(target, fileId) )
						AppHelper.showErrorMessage(null, "Fehler beim Speichern der Datei");
					continue;
				}
				if ( !ArchivedFile.download(target, fileId) )
					AppHelper.showErrorMessage(null, "Fehler beim Speichern der Datei");
			}
		}
	}// restoreFiles




//*************************************************************************************************
	/**
	 * Opens the selected file for editing and optionally replaces the archived version.
	 */
	final void
	editFile(final ActionEvent event)
	{
		// The selection is updated before the selected id is read.
		this.recordSelection.updateSelection();
		final ArchivedFile af = this.getSelectedFile();
		// An upload happens only if a file was downloaded and opened and the user picks choice 0.
		// Because af already has a file name, upload stores the edited temporary copy without
		// saving the record again.
		if ( af != null
			&& AppHelper.showChoiceDialog("Datei ersetzen",
				"Die Datei wurde zur Bearbeitung ge\u00f6ffnet.\n\nSie haben jetzt die M\u00f6glichkeit, die Datei zu bearbeiten, abzuspeichern und anschlie\u00dfend\ndie archivierte Datei automatisch durch die bearbeitete Version zu ersetzen.",
				"Jetzt ersetzen", 0, true) == 0
			&& !af.upload(af.localFile) )
			AppHelper.showErrorMessage(null, "Fehler beim Speichern der Datei");
	}// editFile




//*************************************************************************************************
	/**
	 * Lets the user change the description of the selected file.
	 */
	final void
	editDescription(final ActionEvent event)
	{
		// The row is loaded without file data, since only its description changes.
		final int selectedId = this.recordSelection.getSingleSelectedId(true, true);
		if ( selectedId <= 0 )
			return;
		final ArchivedFile af = ArchivedFile.findById(selectedId, false);
		if ( af == null )
			return;
		// The prompt is pre-filled with the current description; null means the user cancelled and
		// nothing is saved.
		final String description = Dialogs.askInput(this, this.resources.getString("MSG_INPUT_DESCRIPTION") + " " + af.fileName, af.description);
		if ( description == null )
			return;
		af.description = description;
		// The loaded record keeps its added date, so save writes only the metadata fields, with
		// the new description.
		af.save();
		this.refreshTable();
	}// editDescription




// ##################################################################################################
// instance variables

	int ownerId = 0;
	/**
	 * Set once in the constructor and used both in the where clause and for new records.
	 */
	String ownerType;
	/**
	 * Shared by addFiles and restoreFiles and updated after each confirmed dialog.
	 */
	File currentDirectory = new File("");
	private JButton renameButton;
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;
	/**
	 * Package-private so TableMouseAdapter can call doClick on it for a double click.
	 */
	JButton openButton;
	private JButton restoreButton;
	private JTextField searchField;
	private JXTable archiveTable;
	private JLabel searchLabel;
	private JPanel searchPanel;
	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JScrollPane tableScrollPane;
	private ToolBar toolBar;
	/**
	 * Provides the MSG_INPUT_DESCRIPTION and MSG_CONFIRM_REPLACE texts; it is looked up with a
	 * dotted name, separately from the constructor's bundle.
	 */
	ResourceBundle resources = ResourceBundle.getBundle("Tools.JavaExtensions.GUI.FileArchive");
	/**
	 * Package-private so DeleteActionListener can call confirmAndDelete on it.
	 */
	Tools.table.columns.SqlResultTable recordSelection;
}// class FileArchivePanel
