package app.invoice.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import Tools.dialog.SettingsPanelBase;
import Tools.swing.AppHelper;
import app.invoice.DocumentCopier;
import app.invoice.position.Document;
import app.invoice.position.RecurrenceSettings;

/**
 * Übersicht der Abo-Rechnungen (R_ABO) mit dem Termin der nächsten Rechnung. Eingerichtet werden
 * Abos im Dokument-Editor auf der Seite "Abo-Rechnungen".
 */
public final class SubscriptionDialog extends SettingsPanelBase {
    private DefaultListModel model = new DefaultListModel();

    public SubscriptionDialog() {
        setLayout(new BorderLayout(5, 5));
        add(new JLabel("Abo-Rechnungen und nächster Termin (fällige Rechnungen werden beim Schließen erstellt):"), BorderLayout.NORTH);
        add(new JScrollPane(new JList(model)), BorderLayout.CENTER);
    }

    protected String getDialogTitle() {
        return "Abo-Rechnungen";
    }

    protected boolean isEditable() {
        return false;
    }

    protected void onShow() {
        model.clear();
        Calendar far = Calendar.getInstance();
        far.add(Calendar.YEAR, 100);
        for (RecurrenceSettings r : (ArrayList<RecurrenceSettings>) RecurrenceSettings.findDue(far)) {
            Document doc = Document.findById(r.documentId);
            if (doc != null) {
                model.addElement(doc + "   nächste: " + AppHelper.formatDate(r.nextCreated));
            }
        }
    }

    /**
     * Erstellt zu jedem fälligen Abo (nächster Termin heute oder früher) eine Kopie der Rechnung mit
     * dem Termin als Datum und rückt den Termin weiter, bis er in der Zukunft oder nach dem Ende liegt.
     */
    static void processDue() {
        Calendar today = Calendar.getInstance();
        for (RecurrenceSettings r : (ArrayList<RecurrenceSettings>) RecurrenceSettings.findDue(today)) {
            Document source = Document.findById(r.documentId);
            while (source != null && r.nextCreated != null && !r.nextCreated.after(today)) {
                Document invoice = DocumentCopier.copyDocument(source, true);
                invoice.date = r.nextCreated;
                invoice.save();
                r.lastCreated = r.nextCreated;
                r.nextCreated = r.calculateNext(r.lastCreated);
            }
            r.save();
        }
    }
}
