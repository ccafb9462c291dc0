/*
 * Imports orders from an exported CSV or TXT file into invoices or orders. A path that is typed
 * and confirmed with Enter, or chosen with the browse button, triggers loadCsv. loadCsv reads the
 * records through ContactHelper.importOrdersFromCsv and wraps each one in an ImportRowPanel, which
 * is both shown in the scrollable list and kept in rows. onConfirm walks rows, takes each row's
 * record, skipping null ones, and imports it using the document type from the combo box and the
 * paid flag from the checkbox. rows is shared between the two methods and stays null until the
 * first load, so confirming before a load returns false.
 */
package app.invoice.ui;

import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTitledPanel;

import Tools.Messages;
import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;
import app.contacts.ContactHelper;
import app.invoice.position.ImportRecord;

public final class ImportPanel extends SettingsPanelBase
{
	private JPanel optionsPanel;
	private JPanel filePanel;
	private JPanel northPanel;
	private JScrollPane scrollPane;
	private JPanel listPanel;
	private JButton browseButton;
	private JButton helpButton;
	private JCheckBox markPaidCheck;
	private JComboBox importTypeBox;
	
	private JXTitledPanel titledPanel;
    private JLabel csvLabel;
    JTextField filePathField;
    private JLabel importAsLabel;
    private JLabel spacerLabel;

    /**
     * ImportRowPanel instances in display order; replaced as a whole on every load.
     */
    private ArrayList rows;

	
	public ImportPanel()
	{
		titledPanel = new JXTitledPanel();
		scrollPane = new JScrollPane();
		listPanel = new JPanel();
		northPanel = new JPanel();
        filePanel = new JPanel();
        csvLabel = new JLabel();
        filePathField = new JTextField();
        browseButton = new JButton();
        optionsPanel = new JPanel();
        importAsLabel = new JLabel();
        importTypeBox = new JComboBox();
        markPaidCheck = new JCheckBox();
        spacerLabel = new JLabel();
        helpButton = new JButton();
        
        this.setLayout(new BorderLayout());
        titledPanel.setTitle("zu importierende Daten");
        titledPanel.getContentContainer().setLayout(new BorderLayout());
        listPanel.setLayout(new VerticalLayout());
        scrollPane.setViewportView(listPanel);
        titledPanel.getContentContainer().add(scrollPane, BorderLayout.CENTER);
        add(titledPanel, BorderLayout.CENTER);
        northPanel.setLayout(new GridLayout(2, 1));
        filePanel.setLayout(new BorderLayout(10, 0));
        csvLabel.setText("CSV-Datei");
        filePanel.add(csvLabel, BorderLayout.WEST);    
        // Pressing Enter in the path field reloads the list from whatever path is typed.
        filePathField.addActionListener(new ActionListener(){
        	@Override
            public final void actionPerformed( ActionEvent e ) {
            	loadCsv();
            }
        });
        
        filePanel.add(filePathField, BorderLayout.CENTER);
        browseButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png"))); 
        browseButton.setText("Durchsuchen");
        browseButton.addActionListener(new ActionListener(){
        	@Override
            public final void actionPerformed(ActionEvent e) {
                final File f;
                // A null result leaves the field and list unchanged. Otherwise the chosen path is
                // written to the field first, so that loadCsv reads the same file the field shows.
                if ( (f = FileUtils.openFileDialogForKey( null, false, "EbayAmazonImport")) != null ) {
                    filePathField.setText(f.getAbsolutePath());
                    ImportPanel.this.loadCsv();
                }
            }
        });
        filePanel.add(this.browseButton, BorderLayout.EAST);
        northPanel.add(filePanel);
        optionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
        importAsLabel.setText("importieren als"); // NOI18N
        optionsPanel.add(this.importAsLabel);
        // The item order matters: onConfirm maps index 1 to type 5 and any other index to type 1.
        importTypeBox.setModel(new DefaultComboBoxModel(new String[] { "Rechnung", "Auftrag"}));
        optionsPanel.add(this.importTypeBox);
        markPaidCheck.setText("als bezahlt markieren, wenn \"Bezahldatum\" enthalten");
        optionsPanel.add(markPaidCheck);
        spacerLabel.setPreferredSize(new Dimension(100, 5));
        optionsPanel.add(spacerLabel);
        helpButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/hilfe.png")));
        helpButton.setText("Welche Datei verwenden?");
        helpButton.addActionListener(new ActionListener(){
        	@Override
            public final void actionPerformed(ActionEvent e) {
                AppHelper.showInfoMessage( "ebay- und amazon-Import", "<html><b><u>ebay</b>\nAbruf der benötigten CSV-Datei bei ebay:\n" +
                        "<html><i>Mitgliedskonto, Abonnements, eBay CSV-Manager, Datei erstellen</i>\n" +
                        "Alternativ kann die SalesHistory-Datei aus dem ebay-Verkaufsmanager verwendet werden.\n\n" +
                        "<html><u><b>amazon</b></u>\n" +
                        "Abruf der benötigten TXT-Datei bei amazon:\n" +
                        "<html><i>Verkäuferkonto, Bestellberichte, Bericht anfonrdern</i>\n" +
                        "Auf der Seite können Sie auch einstellen, dass Ihnen die CSV-Dateien regelmäßig per E-Mail gesendet werden.\n" +
                        "(Die Datei sollte nicht in Excel o.ä. geöffnet und neu abgespeichert werden,\n" +
                        "weil dadurch die Formatierung verändert.)"
                );
            }        
        });
        optionsPanel.add(helpButton);
        northPanel.add(this.optionsPanel);
        add(this.northPanel, BorderLayout.NORTH);
	}
	
	@Override
    protected final String getDialogTitle()
    { return "ebay- & amazon-Import"; }

	@Override
    protected final int getPanelType()
    { return 7; }

	@Override
    protected final boolean onConfirm()
    {
        // Nothing loaded, or a file that produced no rows, gives false and imports nothing.
        if (rows == null || rows.isEmpty()) {
            return false;
        }
        int successful = 0;
        final Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            final ImportRowPanel row;
            final ImportRecord record;
            // Rows whose getRecord returns null are skipped and not counted.
            if ((record = (row = (ImportRowPanel)iter.next()).getRecord()) != null) {
                // 1 = invoice, 5 = order
                int type = 1;
                // For example, with "Auftrag" selected (index 1), each record is imported with
                // type 5.
                if (this.importTypeBox.getSelectedIndex() == 1) {
                    type = 5;
                }
                // Only rows whose importRow returns true are counted. For example, three records
                // with one failure report "2 Datensätze importiert". True is returned even if the
                // count is zero.
                if (record.importRow(type, this.markPaidCheck.isSelected())) {
                    ++successful;
                }
            }
        }
        AppHelper.showInfoMessage(null, successful + " Datensätze importiert");
        return true;
    }
	
	@Override
    protected final String getOkText()
    { return "Importieren"; }

	@Override
    protected final void onShow()
    {
        // A step of 20 pixels makes the mouse wheel move noticeably through rows that are 150
        // pixels tall.
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        Messages.AutoCompleter.install( filePathField );
    }
	
	final void loadCsv()
	{
		final ArrayList records;
        // Old rows are cleared and rows is reset before reading the file. If the read returns
        // null, the list stays empty and onConfirm imports nothing.
        listPanel.removeAll();
        rows = new ArrayList();
        // The path is taken from the field text exactly as it stands.
        if ( (records = ContactHelper.importOrdersFromCsv( new File(filePathField.getText()))) == null ) {
            // Called even on a failed read, so that the removeAll above shows as an empty list.
            listPanel.updateUI();
            return;
        }
        
        final Iterator iter = records.iterator();
        
        while (iter.hasNext()) {
            final ImportRowPanel row;
            (row = new ImportRowPanel((ImportRecord)iter.next())).setPreferredSize(new Dimension(listPanel.getWidth() - 40, 150));
            rows.add(row);
            listPanel.add(row);
        }
        // Refreshes the panel after rows were removed and added, so that the new entries appear.
        listPanel.updateUI();
	}
	
}
