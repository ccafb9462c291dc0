/*
 * Builds the cash book window: two editable tables of category and amount, one for income and one
 * for expenses, under a date range picker. Toolbar buttons pass codes 1 to 4 through
 * CashBookActionListener into runAction, which adds or removes rows, or sums both tables and hands
 * the period, the tables, the totals and the formatted balance to BreedingDocuments.printCashBook.
 * Entries live only in the table models; loadContent and refreshContent read nothing.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;

import Tools.fileutil.NumberParser;
import Tools.gui.date.DatePicker;
import Tools.widgets.ToolBar;
import app.animals.BreedingDocuments;
import app.main.ModuleFrame;

/**
 * Modul "Kassenbuch": Einnahmen und Ausgaben eines Zeitraums je Kategorie, mit Druck der
 * Auswertung.
 */
public class CashBookFrame extends ModuleFrame
{
	private DatePicker period;
	private JXTable incomeTable;
	private JXTable expenseTable;

	public CashBookFrame()
	{
		period = new DatePicker();
		incomeTable = createTable();
		expenseTable = createTable();
		ToolBar toolBar = new ToolBar();
		toolBar.add(period);
		toolBar.add(createButton("Einnahme hinzufügen", 1));
		toolBar.add(createButton("Ausgabe hinzufügen", 2));
		toolBar.add(createButton("Zeile entfernen", 3));
		toolBar.add(createButton("Auswertung drucken", 4));
		JPanel tables = new JPanel(new GridLayout(1, 2));
		tables.add(createSection("Einnahmen", incomeTable));
		tables.add(createSection("Ausgaben", expenseTable));
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(tables, BorderLayout.CENTER);
		pack();
	}

	private static JXTable createTable()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[]{"Kategorie", "Betrag"}, 0)
		{
			@Override
			public Class getColumnClass(int column)
			{
				// Declaring the amount column as Double makes the table edit and store it as a
				// number, which sum relies on.
				return column == 0 ? String.class : Double.class;
			}
		};
		return new JXTable(model);
	}

	private JButton createButton(String text, int action)
	{
		JButton button = new JButton(text);
		button.addActionListener(new CashBookActionListener(this, action));
		return button;
	}

	private static JXTitledPanel createSection(String title, JXTable table)
	{
		JXTitledPanel panel = new JXTitledPanel(title);
		panel.getContentContainer().setLayout(new BorderLayout());
		panel.getContentContainer().add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected String getModuleTitle()
	{
		return "Kassenbuch";
	}

	@Override
	protected void loadContent()
	{
	}

	@Override
	protected void refreshContent()
	{
	}

	@Override
	protected void onActivate(boolean enabled)
	{
	}

	/**
	 * 1 Einnahme, 2 Ausgabe hinzufügen, 3 markierte Zeile entfernen, 4 Auswertung drucken.
	 */
	final void runAction(int action)
	{
		if (action == 1 || action == 2)
		{
			((DefaultTableModel) (action == 1 ? incomeTable : expenseTable).getModel()).addRow(new Object[]{"", Double.valueOf(0)});
			return;
		}
		if (action == 3)
		{
			// A selected expense row takes precedence; the income selection is removed only when
			// no expense row is selected.
			JXTable table = expenseTable.getSelectedRow() >= 0 ? expenseTable : incomeTable;
			if (table.getSelectedRow() >= 0)
				((DefaultTableModel) table.getModel()).removeRow(table.convertRowIndexToModel(table.getSelectedRow()));
			return;
		}
		// Any code other than 1, 2 or 3 prints. With income of 150 and expenses of 40, the balance
		// passed is 110, formatted to two decimals.
		double in = sum(incomeTable);
		double out = sum(expenseTable);
		BreedingDocuments.printCashBook(period.getFrom(), period.getTo(), incomeTable, expenseTable, in, out,
				NumberParser.formatDecimal(Double.valueOf(in - out), 2));
	}

	private static double sum(JXTable table)
	{
		// Ends an open edit first, so the value being typed is already in the model and gets
		// counted.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		double sum = 0;
		for (int i = 0; i < table.getRowCount(); i++)
		{
			Object value = table.getValueAt(i, 1);
			// Cells that do not hold a Double add nothing to the sum.
			if (value instanceof Double)
				sum += ((Double) value).doubleValue();
		}
		return sum;
	}
}
