/*
 * Tab that shows the recipient address of the document held as the panel's entity and lets the
 * user choose another recipient contact. The overridden hooks build the layout, load the address
 * through refresh, and can disable the choose button. A successful choice sets the contact, person
 * and address on the document and then calls refresh as well.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import Tools.gui.panels.BasePanel;
import app.contacts.ContactHelper;
import app.contacts3.Address;
import app.invoice.position.Document;

/**
 * Empfänger des Dokuments: Kontakt wählen und Anschrift ansehen.
 */
public final class ContactTab extends BasePanel implements ActionListener {
    private JTextArea addressArea = new JTextArea(8, 40);
    private JButton chooseButton = new JButton("Empfänger wählen");

    protected String getTitle() {
        return "Empfänger";
    }

    protected void initPanel() {
        setLayout(new BorderLayout(5, 5));
        // Display only; the address changes only through the choose button.
        addressArea.setEditable(false);
        chooseButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(chooseButton);
        add(buttons, BorderLayout.NORTH);
        add(addressArea, BorderLayout.CENTER);
    }

    protected void loadData() {
        refresh();
    }

    protected void disableActions() {
        chooseButton.setEnabled(false);
    }

    /** Zeigt die Anschrift des aktuellen Empfängers. */
    public void refresh() {
        // When the document has no address text, a placeholder message is shown.
        String address = ((Document) getEntity()).getAddressText();
        addressArea.setText(address == null ? "kein Empfänger gewählt" : address);
    }

    /** Empfänger wählen: Kontakt, Ansprechperson und Adresse werden neu gesetzt. */
    public void actionPerformed(ActionEvent e) {
        int contactId = ContactHelper.chooseContactId("Empfänger wählen");
        // A non-positive id counts as no choice and leaves the document unchanged.
        if (contactId > 0) {
            Document document = (Document) getEntity();
            document.contactId = contactId;
            // Reset to 0 so that no contact person from the previous recipient remains.
            document.personId = 0;
            Address first = Address.findFirstByContact(contactId);
            // The new contact's first address, or 0 when the contact has none.
            document.addressId = first == null ? 0 : first.id;
            refresh();
        }
    }
}
