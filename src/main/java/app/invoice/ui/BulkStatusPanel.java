/*
 * Collects many invoices into a list and then applies one status to all of them when the dialog is
 * confirmed. The user scans or types an invoice number and presses Enter; the number is looked up
 * with Document.findByNumber, and addInvoice appends the match unless an entry with the same
 * documentId is already listed. The input field turns green, yellow or red to give feedback.
 * onShow must run before any key input, because it creates the list model and captures the field's
 * normal background. onConfirm then walks the model and marks each invoice paid, shipped, or both,
 * depending on the combo box index.
 */
package app.invoice.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import Tools.Messages;
import Tools.dialog.SettingsPanelBase;
import app.invoice.position.Document;

public final class BulkStatusPanel extends SettingsPanelBase
{
	private JComboBox statusBox;
    JTextField invoiceNumberField;
    private JLabel invoiceLabel;
    private JLabel statusLabel;
    private JLabel infoLabel;
    private JScrollPane listScroll;
    /**
     * Shows the result of the last lookup or add, next to the colour on invoiceNumberField.
     */
    JLabel messageLabel;
    /**
     * Displays the Document objects held in listModel; each row shows the invoice's string form.
     */
    JList invoiceList;
    /**
     * defaultBackground and listModel stay null until onShow() runs, and the key listeners below
     * depend on both.
     */
    Color defaultBackground;
    DefaultListModel listModel;
	
	public BulkStatusPanel()
	{
        listScroll = new JScrollPane();
        invoiceList = new JList();
        invoiceNumberField = new JTextField();
        invoiceLabel = new JLabel();
        statusBox = new JComboBox();
        statusLabel = new JLabel();
        messageLabel = new JLabel();
        infoLabel = new JLabel();

        invoiceList.setFont(new Font("Tahoma", 0, 14)); 
        // When Delete or Backspace is released, every selected entry is removed from the model.
        invoiceList.addKeyListener(new KeyAdapter() {
        	@Override
            public final void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    Object[] selected;
                    // The selection is copied to an array before any removal, so removing
                    // elements, which changes the model and the selection, does not disturb the
                    // loop. Because addInvoice blocks duplicates, each removeElement call removes
                    // exactly one row.
                    int n = (selected = invoiceList.getSelectedValues()).length;
                    for (int i = 0; i < n; i++) {
                    	final Object obj = selected[i];
                        listModel.removeElement(obj);
                    }
                }
            }
        });
        listScroll.setViewportView(invoiceList);
        
        invoiceNumberField.setFont(new Font("Tahoma", 1, 14));
        invoiceNumberField.addKeyListener(new KeyAdapter() {
        	@Override
            public final void keyReleased(KeyEvent e) {
                // Only Enter triggers a lookup. An empty or blank entry skips the lookup but still
                // clears the field.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String numText;
                    if (!(numText = invoiceNumberField.getText().trim()).isEmpty()) {
                        final Document invoice;
                        // A null result means no document matched. The field turns red and the
                        // message names the number, and nothing is added.
                        if ((invoice = Document.findByNumber( numText, 1)) == null) {
                            invoiceNumberField.setBackground(Color.red);
                            messageLabel.setText("Rechnungs-Nr. " + numText + " wurde nicht gefunden");
                        }
                        else {
                            BulkStatusPanel.this.addInvoice(invoice);
                        }
                    }
                    // The field is cleared after every Enter, whether the number was found or not,
                    // so the next scan starts with an empty field.
                    invoiceNumberField.setText("");
                }
                else {
                    // Any other released key restores the background captured in onShow. This
                    // clears the red, green or yellow from the previous scan as soon as the user
                    // starts entering the next number.
                    invoiceNumberField.setBackground(defaultBackground);
                }
            }
        });
        invoiceLabel.setText("Rechnungs-Nr.");
        statusBox.setModel(new DefaultComboBoxModel(new String[] { "Bezahlt", "Versendet", "Bezahlt und versendet" }));
        // The item order matters: onConfirm reads 0 as paid, 1 as shipped and 2 as both. Index
        // 2 is preselected.
        statusBox.setSelectedIndex(2);
        statusLabel.setText("Status setzen");
        messageLabel.setFont(new Font("Tahoma", 2, 11));
        messageLabel.setText("Rechnungs-Nr. mit Barcode-Scanner einscannen oder eingeben");
        infoLabel.setText("Info");
        // In GroupLayout, -1 and -2 are DEFAULT_SIZE and PREFERRED_SIZE, and 32767 is
        // Short.MAX_VALUE, which lets the list and fields grow with the dialog. The rows from top
        // to bottom are: number field, message line, the stretching list, and the status chooser.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(listScroll, GroupLayout.Alignment.TRAILING, -1, 479, 32767).addGroup(layout.createSequentialGroup().addComponent(statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(statusBox, 0, 409, 32767)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(invoiceLabel, GroupLayout.Alignment.TRAILING).addComponent(infoLabel, GroupLayout.Alignment.TRAILING)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(messageLabel, -1, 401, 32767).addComponent(invoiceNumberField, -1, 401, 32767)))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(invoiceNumberField, -2, 28, -2).addComponent(invoiceLabel)).addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(messageLabel).addComponent(infoLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(listScroll, -1, 301, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(statusLabel).addComponent(statusBox, -2, -1, -2)).addContainerGap()));
	}
	
	@Override
	protected final String getDialogTitle()
	{ return "Status für mehrere Rechnungen ändern"; }
	
	@Override
    protected final int getPanelType()
    { return 3; }
	
	@Override
    protected final boolean onConfirm()
    {
        int numInvoices;
		// With an empty list, a warning is shown and false is returned; no invoice is touched.
		if ( (numInvoices = this.listModel.getSize()) == 0 ) {
			Messages.Dialogs.showWarning("Keine Rechnung ausgewählt");
			return false;
		}
		
		// 0 = paid, 1 = shipped, 2 = paid and shipped
		final int selectedIndex = this.statusBox.getSelectedIndex();
		
        for (int i = 0; i < numInvoices; i++) {
        	final Document invoice;
        	invoice = (Document) this.listModel.get(i);
        	
            // Index 2 satisfies both conditions. For example, with "Bezahlt und versendet"
            // selected, each invoice is first settled and then gets a shipping date and is saved.
            if (selectedIndex == 0 || selectedIndex == 2) {
                invoice.settle();
            }
            
            if (selectedIndex == 1 || selectedIndex == 2) {
        		final Document doc = invoice;
        		// The shipping date is set to the current moment. Index 0 never reaches this
        		// block, so paid-only invoices keep their existing shipping date.
        		doc.shippingDate = Calendar.getInstance();
        		doc.save();
        	}
            
        }
        // Returns true once every listed invoice has been processed; no per-invoice result is
        // checked.
        return true;
    }
	
	@Override
    protected final void onShow()
    {
        this.defaultBackground = this.invoiceNumberField.getBackground();
        // A fresh model is created on each show, so the list starts empty every time the dialog
        // opens. The background is read above before any colouring, so it is the field's normal
        // colour.
        this.listModel = new DefaultListModel();
        this.invoiceList.setModel(this.listModel);
    }
	
	/**
	 * Scans the whole model and compares documentId values. If the same number is scanned twice,
	 * the second scan finds the match, turns the field yellow, reports "war bereits enthalten" and
	 * returns without adding. Otherwise the invoice is appended and the field turns green.
	 */
	final void addInvoice(Document invoice)
	{
        for (int i = 0; i < this.listModel.size(); i++) {
            if (((Document)this.listModel.get(i)).documentId == invoice.documentId) {
            	messageLabel.setText( invoice + " war bereits enthalten" );
            	invoiceNumberField.setBackground( Color.YELLOW );
                return;
            }
        }
        listModel.addElement(invoice);
        messageLabel.setText( invoice + " wurde hinzugefügt");
        invoiceNumberField.setBackground( Color.GREEN );
	}
	
}
