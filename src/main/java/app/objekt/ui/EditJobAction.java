/*
 * Lists the jobs of the current object from R_HM_ARBEITEN and edits one of them in the form below
 * the table. loadData filters the list by the object's id and clears the form. Selecting a row
 * fills the form through showSelectedJob, and the toolbar buttons start a new job, save the form
 * or delete the selected rows. The form always edits the Order held in current, which showJob
 * replaces. A job put into the static order field is selected once on the next load and then
 * cleared.
 */
package app.objekt.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;

import Tools.QueryBuilder;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.swing.DbTableView;
import Tools.widgets.DatePicker;
import Tools.widgets.ToolBar;
import app.objekt.model.LineItem;
import app.objekt.model.Order;

/**
 * Reiter "Aufträge" der Objekt-Bearbeitung: die Aufträge des Objektes (R_HM_ARBEITEN) und darunter
 * der gewählte Auftrag zum Bearbeiten. Ist order gesetzt, wird dieser Auftrag beim Öffnen gewählt.
 */
public class EditJobAction extends BasePanel {

	/**
	 * Shared by all instances; loadData selects this job's row once and then sets the field back
	 * to null, so it affects only a single load.
	 */
	static Order order;

	DbTableView jobView;
	private JXTable jobTable;
	/**
	 * The job shown in the form; saveJob copies the form into this object before saving it.
	 */
	private Order current;
	private JTextField workField;
	private DatePicker fromPicker;
	private DatePicker toPicker;
	private JTextField timeFromField;
	private JTextField timeToField;
	private JTextField durationField;
	private DatePicker donePicker;

	public EditJobAction() {
		jobView = new DbTableView();
		jobTable = new JXTable();
		jobTable.setEditable(false);
		workField = new JTextField();
		fromPicker = new DatePicker();
		toPicker = new DatePicker();
		timeFromField = new JTextField();
		timeToField = new JTextField();
		durationField = new JTextField();
		donePicker = new DatePicker();

		ToolBar toolBar = new ToolBar();
		String[] captions = { "Neuer Auftrag", "Auftrag speichern", "Löschen" };
		// The index i is the action code passed to JobButtonListener, so the captions must stay in
		// the order new, save, delete.
		for (int i = 0; i < captions.length; i++) {
			JButton button = new JButton(captions[i]);
			button.addActionListener(new JobButtonListener(this, i));
			toolBar.add(button);
		}

		JPanel formPanel = new JPanel(new FormularLayout());
		formPanel.add(new JLabel("Arbeit"));
		formPanel.add(workField);
		formPanel.add(new JLabel("Datum"));
		formPanel.add(fromPicker);
		formPanel.add(new JLabel("Bis"));
		formPanel.add(toPicker);
		formPanel.add(new JLabel("Zeit von (hh:mm)"));
		formPanel.add(timeFromField);
		formPanel.add(new JLabel("Zeit bis (hh:mm)"));
		formPanel.add(timeToField);
		formPanel.add(new JLabel("Dauer (min.)"));
		formPanel.add(durationField);
		formPanel.add(new JLabel("Erledigt"));
		formPanel.add(donePicker);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(jobTable), BorderLayout.CENTER);
		add(formPanel, BorderLayout.SOUTH);
	}

	@Override
	protected String getTitle() {
		return "Aufträge";
	}

	@Override
	protected void initPanel() {
		// The table lists five columns; the start and end times are not among them and appear only
		// in the form.
		jobView.setTable(jobTable);
		jobView.setTableName("R_HM_ARBEITEN");
		jobView.addColumnWithHeader("ARBEIT", "Arbeit", true);
		jobView.addColumnWithHeader("VON", "Datum", true);
		jobView.addColumnWithHeader("BIS", "Bis", true);
		jobView.addColumnWithHeader("VOR_DAUER", "Dauer (min.)", true);
		jobView.addColumnWithHeader("ERLEDIGT", "Erledigt", true);
		jobView.configure();
		jobView.addSelectionListener(new JobSelectionListener(this));
	}

	@Override
	protected void loadData() {
		QueryBuilder query = new QueryBuilder();
		query.addCondition("ID_OBJEKT", "=", Integer.valueOf(((LineItem) getEntity()).id));
		// Only jobs whose ID_OBJEKT equals the current object's id are listed.
		jobView.setWhereClause(query.build());
		jobView.reload();
		// Resets the form to an empty job, so a reload never leaves an old job in the form.
		showJob(new Order());
		if (order != null) {
			jobView.selectRowId(order.id);
			order = null;
		}
	}

	/**
	 * Ein begonnener Auftrag wird mit dem Objekt gespeichert.
	 */
	@Override
	protected void saveData() {
		// A job is saved with the object only when the work text is not blank and the object
		// already has an id; a new object is skipped here.
		if (!workField.getText().trim().isEmpty() && ((LineItem) getEntity()).id > 0) {
			saveJob();
		}
	}

	void showSelectedJob() {
		Order selected = Order.findById(jobView.getSelectedRowId());
		// If no job matches the selected id, the form stays unchanged.
		if (selected != null) {
			showJob(selected);
		}
	}

	void showJob(Order job) {
		current = job;
		workField.setText(job.work);
		fromPicker.setDate(job.startDate);
		toPicker.setDate(job.dueDate);
		timeFromField.setText(job.startTime);
		timeToField.setText(job.endTime);
		// A duration of 0 is shown as an empty field.
		durationField.setText(job.duration == 0 ? "" : String.valueOf(job.duration));
		donePicker.setDate(job.doneDate);
	}

	/**
	 * Speichert den Auftrag im Formular; ein neues Objekt wird zuvor gespeichert.
	 */
	void saveJob() {
		LineItem item = (LineItem) getEntity();
		// An object without an id is first saved through the opener; if that save fails, nothing
		// of the job is written.
		if (item.id <= 0 && !getOpener().saveObject(false)) {
			return;
		}
		current.lineItemId = item.id;
		current.work = workField.getText();
		current.startDate = fromPicker.getDate();
		current.dueDate = toPicker.getDate();
		current.startTime = timeFromField.getText();
		current.endTime = timeToField.getText();
		current.duration = NumberParser.parseInt(durationField.getText());
		current.doneDate = donePicker.getDate();
		current.save();
		// The id must be read before loadData, because loadData replaces current with a new empty
		// Order; it is then used to select the saved job again.
		int id = current.id;
		loadData();
		jobView.selectRowId(id);
	}

	void deleteJobs() {
		// The list and form are reloaded only when deleteSelected reports a deletion.
		if (jobView.deleteSelected()) {
			loadData();
		}
	}
}
