/*
 * Shows the selected document or documents in two HTML panes and a position table, and offers
 * actions in a tool bar on the east side. The constructor builds the buttons and the generate
 * popup menu. createCommandButtons must then run before setSelection, because setSelection and
 * setCurrentInvoice use detailsTable, selectionHandler, templateSelector and the command buttons
 * it creates. setSelection keeps exactly one of currentInvoice (one ID) or selectedInvoices
 * (several IDs) set. The static action methods check or use those fields, change and save
 * documents, and end with refreshListing, which registers the current document ID with
 * DocumentRegistry.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import Control.AppPaths;
import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.DocumentCopier;
import app.invoice.Settings;
import app.objekt.model.LineItem;
import app.vehicle.model.Vehicle;
import app.main.Notifier;
import Tools.ClipboardTools;
import Tools.messages.Dialogs;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.table.columns.SqlResultTable;
import Tools.gui.view.ViewOpener;
import Tools.template.TemplatePanel;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

/**
 * Zeigt Details des ausgewählten Dokuments an und stellt Funktionen in einer Werkzeugleiste bereit.
 * <p>
 * Es gibt drei Quellen der Daten, die angezeigt werden:
 * <ol>
 * <li>aktuelles Document (hauptsächlich HTML)
 * <li>Positionen für aktuelles Document
 * <li>eine Gruppe von Documents (hauptsächlich ToolBar)
 * </ol>
 * 
 * <p>In Actionhandlern wird unterschieden, ob ein einzelnes oder mehrere Dokumente selektiert wurden.
 */

public final class InvoiceInfoPanel extends JPanel {
	
    private JButton cancelButton = new JButton();
    private JButton paidButton = new JButton();
    private JButton partialPaymentButton = new JButton();
    private JButton revertPaymentButton = new JButton();
    private JButton copyAddressButton = new JButton();
    private JButton shippingDateButton = new JButton();
    private JButton trackingButton = new JButton();
    /**
     * Package-visible so MailListener can pass this button to DocumentExport.showPrintMenu as the
     * menu's anchor.
     */
    JButton sendMailButton = new JButton();
    private JButton copyTrackingButton = new JButton();
    JButton generateButton = new JButton();
    JMenuItem orderMenuItem;
    JPopupMenu popupMenu = new JPopupMenu();
    /** Kopieren des Dokuments */
    private JMenuItem copyMenuItem = new JMenuItem();
    /** Erzeugt einen Lieferschein aus dem ausgewählten Dokument */
    JMenuItem deliveryNoteMenuItem = new JMenuItem();
    /** Erzeugen einer Rechnung aus dem ausgewählten Dokument */
    JMenuItem invoiceMenuItem = new JMenuItem();
    private JPanel mainPanel;
    private JPanel textPanel;
    private JXTable positionTable;
    private JScrollPane htmlScrollTop, htmlScrollBottom, tableScroll;
    private JToolBar toolBar = new JToolBar();
    private JTextPane htmlPaneTop, htmlPaneBottom;
    private SqlResultTable detailsTable;
    /**
     * The one document shown in the panes; null when nothing or several documents are selected.
     * Single-document actions read it directly.
     */
    Document currentInvoice;
    /**
     * IDs from setSelection's several-IDs branch, expected to hold Integer values; null whenever
     * currentInvoice is set by setCurrentInvoice.
     */
    ArrayList selectedInvoices;
    private JCommandButton generateCommand, printCommand, mailCommand;
    private GenerateDocumentPanel selectionHandler;
    /** Vorlagenauswahl für Druck und Mailversand */
    TemplatePanel templateSelector;

    /**
     * Every button gets the same fixed 200x30 size so it lines up in the 200-pixel-wide tool bar.
     * None is added to the tool bar here; updateToolBar and setSelection decide which ones appear.
     */
    public InvoiceInfoPanel() {
        cancelButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/abbrechen.png"))); //$NON-NLS-1$
        cancelButton.setText("Stornieren"); //$NON-NLS-1$
        cancelButton.setFocusable(false);
        cancelButton.setHorizontalAlignment(SwingConstants.LEFT);
        cancelButton.setMaximumSize(new Dimension(200, 30));
        cancelButton.setMinimumSize(new Dimension(200, 30));
        cancelButton.setPreferredSize(new Dimension(200, 30));
        /** Storniert das ausgewählte Dokument. */
        cancelButton.addActionListener(new CancelListener(this));
        paidButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/ok.png"))); //$NON-NLS-1$
        paidButton.setText("komplett bezahlt"); //$NON-NLS-1$
        paidButton.setFocusable(false);
        paidButton.setHorizontalAlignment(SwingConstants.LEFT);
        paidButton.setMaximumSize(new Dimension(200, 30));
        paidButton.setMinimumSize(new Dimension(200, 30));
        paidButton.setPreferredSize(new Dimension(200, 30));
        /** Markiert das Dokument als bezahlt. */
        paidButton.addActionListener(new PaidListener(this));
        partialPaymentButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png"))); //$NON-NLS-1$
        partialPaymentButton.setText("Teilzahlung"); //$NON-NLS-1$
        partialPaymentButton.setFocusable(false);
        partialPaymentButton.setHorizontalAlignment(SwingConstants.LEFT);
        partialPaymentButton.setMaximumSize(new Dimension(200, 30));
        partialPaymentButton.setMinimumSize(new Dimension(200, 30));
        partialPaymentButton.setPreferredSize(new Dimension(200, 30));
        /** Erfasst eine Teilzahlung. */
        partialPaymentButton.addActionListener(new PartialPaymentListener(this));
        revertPaymentButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/abbrechen.png"))); //$NON-NLS-1$
        revertPaymentButton.setText("Zahlung zurücknehmen"); //$NON-NLS-1$
        revertPaymentButton.setFocusable(false);
        revertPaymentButton.setHorizontalAlignment(SwingConstants.LEFT);
        revertPaymentButton.setMaximumSize(new Dimension(200, 30));
        revertPaymentButton.setMinimumSize(new Dimension(200, 30));
        revertPaymentButton.setPreferredSize(new Dimension(200, 30));
        /** Nimmt die Zahlung im Dokument zurück. */
        revertPaymentButton.addActionListener(new RevertPaymentListener(this));
        copyAddressButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/kopieren.png"))); //$NON-NLS-1$
        copyAddressButton.setText("Adresse kopieren"); //$NON-NLS-1$
        copyAddressButton.setFocusable(false);
        copyAddressButton.setHorizontalAlignment(SwingConstants.LEFT);
        copyAddressButton.setMaximumSize(new Dimension(200, 30));
        copyAddressButton.setMinimumSize(new Dimension(200, 30));
        copyAddressButton.setPreferredSize(new Dimension(200, 30));
        copyAddressButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyAddressButton.addActionListener(new CopyAddressListener(this));
        shippingDateButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/ok.png"))); //$NON-NLS-1$
        shippingDateButton.setText("Versanddatum"); //$NON-NLS-1$
        shippingDateButton.setToolTipText("Setzt das Versanddatum"); //$NON-NLS-1$
        shippingDateButton.setFocusable(false);
        shippingDateButton.setHorizontalAlignment(SwingConstants.LEFT);
        shippingDateButton.setMaximumSize(new Dimension(200, 30));
        shippingDateButton.setMinimumSize(new Dimension(200, 30));
        shippingDateButton.setPreferredSize(new Dimension(200, 30));
        shippingDateButton.addActionListener(new ShippingDateListener(this));
        trackingButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/reihenfolge.png"))); //$NON-NLS-1$
        trackingButton.setText("Tracking-Nr. eingeben"); //$NON-NLS-1$
        trackingButton.setFocusable(false);
        trackingButton.setHorizontalAlignment(SwingConstants.LEFT);
        trackingButton.setMaximumSize(new Dimension(200, 30));
        trackingButton.setMinimumSize(new Dimension(200, 30));
        trackingButton.setPreferredSize(new Dimension(200, 30));
        trackingButton.addActionListener(new TrackingNumberListener(this));
        sendMailButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/oeffnenDatei.png"))); //$NON-NLS-1$
        sendMailButton.setText("Mail versenden"); //$NON-NLS-1$
        sendMailButton.setFocusable(false);
        sendMailButton.setHorizontalAlignment(SwingConstants.LEFT);
        sendMailButton.setMaximumSize(new Dimension(200, 30));
        sendMailButton.setMinimumSize(new Dimension(200, 30));
        sendMailButton.setPreferredSize(new Dimension(200, 30));
        sendMailButton.addActionListener(new MailListener(this));
        copyTrackingButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/kopieren.png"))); //$NON-NLS-1$
        copyTrackingButton.setText("Tracking-Nr. kopieren"); //$NON-NLS-1$
        copyTrackingButton.setFocusable(false);
        copyTrackingButton.setHorizontalAlignment(SwingConstants.LEFT);
        copyTrackingButton.setMaximumSize(new Dimension(200, 30));
        copyTrackingButton.setMinimumSize(new Dimension(200, 30));
        copyTrackingButton.setPreferredSize(new Dimension(200, 30));
        copyTrackingButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        /** Kopiert Tracking-Nr. In die Zwischenablage. */
        copyTrackingButton.addActionListener(new CopyTrackingListener(this));
        generateButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/hinzufuegen.png"))); //$NON-NLS-1$
        generateButton.setText("Generieren"); //$NON-NLS-1$
        generateButton.setFocusable(false);
        generateButton.setHorizontalAlignment(SwingConstants.LEFT);
        generateButton.setMaximumSize(new Dimension(200, 30));
        generateButton.setMinimumSize(new Dimension(200, 30));
        generateButton.setPreferredSize(new Dimension(200, 30));
        /** Erstellt Auftrag, Lieferschein oder Faktura anhand des selektierten Dokuments. Anzeige eines Menüs. */
        generateButton.addMouseListener(new GenerateMouseListener(this));
        copyMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/globalicons/copy.gif"))); //$NON-NLS-1$
        copyMenuItem.setText("Kopie"); //$NON-NLS-1$
        /** Erzeugt eine Kopie des selektierten Dokuments. */
        copyMenuItem.addActionListener(new CopyMenuListener(this));
        // The copy entry is never hidden by showGenerateMenu. The other three entries are shown or
        // hidden per document type on each click.
        popupMenu.add(copyMenuItem);
        deliveryNoteMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/globalicons/dictionary.gif"))); //$NON-NLS-1$
        deliveryNoteMenuItem.setText("Lieferschein"); //$NON-NLS-1$
        /** Erzeugt einen Lieferschein aus dem ausgewählten Dokument. */
        deliveryNoteMenuItem.addActionListener(new DeliveryNoteListener(this));
        popupMenu.add(deliveryNoteMenuItem);
        invoiceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/globalicons/dictionary.gif"))); //$NON-NLS-1$
        invoiceMenuItem.setText("Rechnung"); //$NON-NLS-1$
        /** Erzeugen einer Rechnung aus dem ausgewählten Dokument. */
        invoiceMenuItem.addActionListener(new InvoiceMenuListener(this));
        popupMenu.add(invoiceMenuItem);
        orderMenuItem = new JMenuItem();
        orderMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/globalicons/dictionary.gif"))); //$NON-NLS-1$
        orderMenuItem.setText("Auftrag"); //$NON-NLS-1$
        /** Erzeugt einen Auftrag aus dem ausgewählten Dokument. */
        orderMenuItem.addActionListener(new OrderMenuListener(this));
        popupMenu.add(orderMenuItem);
        // The tool bar sits east. The center holds mainPanel: the two HTML panes on top and the
        // position table below.
        this.setLayout(new BorderLayout());
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setRollover(true);
        toolBar.setPreferredSize(new Dimension(200, 100));
        toolBar.setRequestFocusEnabled(false);
        this.add(toolBar, BorderLayout.EAST);
        mainPanel = new JPanel();
        textPanel = new JPanel();
        // Two rows of equal height: text panes on top, position table below.
        mainPanel.setLayout(new GridLayout(2, 1));
        // One row with as many columns as components, so the two HTML panes share the width
        // equally.
        textPanel.setLayout(new GridLayout(1, 0));
        htmlPaneTop = new JTextPane();
        // HTML content type so the markup that updateDetails builds is rendered rather than shown
        // as text; the same applies to the bottom pane.
        htmlPaneTop.setContentType("text/html"); //$NON-NLS-1$
        htmlPaneTop.setFocusable(false);
        htmlScrollTop = new JScrollPane();
        htmlScrollTop.setViewportView(htmlPaneTop);
        textPanel.add(htmlScrollTop);
        htmlPaneBottom = new JTextPane();
        htmlPaneBottom.setContentType("text/html"); //$NON-NLS-1$
        htmlPaneBottom.setFocusable(false);
        htmlScrollBottom = new JScrollPane();
        htmlScrollBottom.setViewportView(htmlPaneBottom);
        textPanel.add(htmlScrollBottom);
        mainPanel.add(textPanel);
        positionTable = new JXTable();
        // Empty placeholder model. The columns are declared on detailsTable in
        // createCommandButtons.
        positionTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        positionTable.setEditable(false);
        tableScroll = new JScrollPane();
        tableScroll.setViewportView(positionTable);
        mainPanel.add(tableScroll);
        this.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Initialisiert die Positionstabelle und die Befehlsschaltflächen für Drucken, Mailversand und Generieren.
     */
    public final void createCommandButtons() {
        // Binds the position table to the view R_POSITIONEN_VIEW. setCurrentInvoice later limits
        // its rows to one document through a where clause.
        detailsTable = new SqlResultTable("FakturaInfoPanel"); //$NON-NLS-1$
        detailsTable.setTable(positionTable);
        detailsTable.setTableName("R_POSITIONEN_VIEW", null);
        detailsTable.addColumnWithCaption("ARTIKELNR", "Artikel-Nr.", true);
        detailsTable.addColumn("MENGE", "Menge", true, new FormattedCellRenderer(3), null);
        detailsTable.addColumnWithCaption("BEZEICHNUNG", "Bezeichnung", true);
        // ZUSATZTEXT is registered but not visible.
        detailsTable.addColumnWithVisibility("ZUSATZTEXT", false);
        detailsTable.addColumnWithCaption("VARIANTE", "Variante", false);
        // Replaces the vertical tool bar's default layout with a leading-aligned FlowLayout, so
        // the fixed-width components wrap within the bar's preferred width.
        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
        /** Erzeugt Lieferschein, Auftrag oder Rechnung */
        selectionHandler = new GenerateDocumentPanel();
        // Takes copyAddressButton's maximum size (200x30) so the command buttons match the plain
        // buttons. selectionHandler is passed in as the content behind the button.
        generateCommand = CommandButtonFactory.createCommandButton("Generieren", "Kopieren", "/smp1/hinzufuegen.png",
                copyAddressButton.getMaximumSize(), selectionHandler, false);
        generateCommand.setHorizontalAlignment(SwingConstants.LEADING);
        // Templates come from the Faktura subdirectory. One templateSelector is shared by
        // printCommand and mailCommand, so both use the same chosen template.
        final File templateBaseDir = new File(AppPaths.getSubDirPath("Faktura")); //$NON-NLS-1$;
        templateSelector = new TemplatePanel(templateBaseDir, "Standard", null);
        printCommand = CommandButtonFactory.createCommandButton("Drucken", "Vorlage wählen", "/smp1/drucken.png",
                copyAddressButton.getMaximumSize(), templateSelector, true);
        printCommand.setHorizontalAlignment(SwingConstants.LEADING);
        /** Startet Druckauftrag für das selektierte Dokument. */
        printCommand.addActionListener(new PrintListener(this));
        mailCommand = CommandButtonFactory.createCommandButton("E-Mail senden", "Vorlage wählen", "/smp1/versenden.png",
                copyAddressButton.getMaximumSize(), templateSelector, true);
        mailCommand.setHorizontalAlignment(SwingConstants.LEADING);
        // The mail command uses MailButtonListener, while sendMailButton in the constructor uses
        // MailListener.
        mailCommand.addActionListener(new MailButtonListener(this));
    }

    /**
     * Zeigt ein einzelnes Dokument oder eine Gruppe von Dokumenten an.
     * 
     * @param invoiceIds IDs der selektierten Dokumente
     */
    public final void setSelection(final ArrayList invoiceIds) {
        // A null or empty list clears both panes, the position table and the tool bar, and resets
        // selectionHandler.
        if (invoiceIds == null || invoiceIds.isEmpty()) {
            setCurrentInvoice((Document) null);
            selectionHandler.setDocument((Document) null);
            return;
        }
        if (invoiceIds.size() == 1) {
            // The cast requires Integer elements; any other element type throws ClassCastException
            // here and in the several-IDs branch.
            final int invoiceId = ((Integer) invoiceIds.get(0)).intValue();
            final Document o = Document.findById(invoiceId);
            setCurrentInvoice(o);
            selectionHandler.setDocument(currentInvoice);
            if (o != null)
                templateSelector.setTemplate("Standard/" + currentInvoice.getTypeLabel(), currentInvoice.getTypeLabel());
            return;
        }
        // Several IDs: currentInvoice is cleared directly instead of through setCurrentInvoice, so
        // updateDetails empties both panes and the position table is cleared by hand.
        currentInvoice = null;
        selectedInvoices = invoiceIds;
        updateDetails();
        detailsTable.clear();
        // Fixed tool bar for batch use: only actions that also handle selectedInvoices or a
        // document list are added (print, mail, generate, shipping date, paid).
        toolBar.removeAll();
        toolBar.add(printCommand);
        toolBar.add(mailCommand);
        toolBar.add(generateCommand);
        toolBar.add(shippingDateButton);
        toolBar.add(paidButton);
        // Refreshes the bar after its components were replaced.
        toolBar.updateUI();
        selectionHandler.setDocuments(invoiceIds);
        // Only the first ID decides the template. For IDs [7, 9], document 7's type label is used,
        // and the second argument is null here, unlike the single branch.
        final int invoiceId = ((Integer) invoiceIds.get(0)).intValue();
        final Document o = Document.findById(invoiceId);
        if (o != null) {
            final String docType = o.getTypeLabel();
            templateSelector.setTemplate("Standard/" + docType, null);
        }
    }

    /**
     * Clearing selectedInvoices keeps the single and batch paths apart. markPaid and
     * setShippingDate test currentInvoice first and use selectedInvoices only when it is null.
     */
    private void setCurrentInvoice(final Document newInvoice) {
        currentInvoice = newInvoice;
        selectedInvoices = null;
        if (currentInvoice == null)
            detailsTable.clear();
        else {
            // documentId is an int, concatenated directly; for ID 42 the filter reads
            // ID_DOKUMENT=42.
            detailsTable.setWhereClause("ID_DOKUMENT=" + newInvoice.documentId);
            detailsTable.reload();
        }
        updateDetails();
        // Must run after currentInvoice is assigned, since both the panes and the tool bar read
        // that field.
        updateToolBar();
    }

    /**
     * Füllt die beiden HTML-Bereiche mit den Details des aktuellen Dokuments.
     */
    final void updateDetails() {
        // With no single document, both panes are emptied and no lookups are made.
        if (currentInvoice == null) {
            htmlPaneTop.setText("");
            htmlPaneBottom.setText("");
            return;
        }
        // When the contact lookup returns null, the An line is left out.
        final Contact billTo = ContactHelper.getContactById(currentInvoice.contactId);
        // Anzeige des Kontakts
        HtmlBuilder builder = new HtmlBuilder(3);
        builder.appendHeading(currentInvoice.getTypeLabel());
        if (billTo != null) {
            builder.appendField("An", billTo.toString()); //$NON-NLS-1$
        }
        // Vehicle mode and object mode exclude each other through else-if. Each vehicle adds two
        // text lines: its description, then its license plate.
        if (Settings.isVehicleMode()) {
            ArrayList vehicles = Vehicle.findByDocument(currentInvoice.documentId);
            for (Iterator it = vehicles.iterator(); it.hasNext(); ) {
                Vehicle vehicle = (Vehicle) it.next();
                builder.appendTextLine(vehicle.describe()); //$NON-NLS-1$
                builder.appendTextLine(vehicle.licensePlate);
            }
        } else if (Settings.isObjectMode()) {
            ArrayList lineItems = LineItem.findByDocument(currentInvoice.documentId);
            for (Iterator it = lineItems.iterator(); it.hasNext(); ) {
                LineItem lineItem = (LineItem) it.next();
                builder.appendField("Objekt", lineItem.toString()); //$NON-NLS-1$
            }
        }
        builder.appendField("Nr.", currentInvoice.number); //$NON-NLS-1$
        builder.appendField("Datum", AppHelper.formatDate(currentInvoice.date)); //$NON-NLS-1$
        builder.appendField("Versand", AppHelper.formatDate(currentInvoice.shippingDate)); //$NON-NLS-1$
        builder.appendField("Gedruckt", AppHelper.formatDate(currentInvoice.printedDate)); //$NON-NLS-1$
        builder.appendField("Mailversand", AppHelper.formatDate(currentInvoice.mailedDate)); //$NON-NLS-1$
        /** Ergänze Information zum Ursprungsdokument. */
        if (currentInvoice.referenceId != 0) {
            final Document parent = Document.findById(currentInvoice.referenceId);
            if (parent != null)
                builder.appendField("Generiert aus", AppHelper.replaceInText(parent.getTypeLabel(), " ",
                        parent.number));
        }
        builder.applyTo(htmlPaneTop);
        // Without this reset the bottom pane would repeat every field of the top pane.
        builder.reset();
        // Every type except 3 shows the total amount.
        if (currentInvoice.type != 3) {
            builder.appendField("Betrag", NumberParser.formatDecimal(currentInvoice.totalAmount, 2)); //$NON-NLS-1$
        }
        // Due date and paid amount appear only while isPaid is false. signum() == 1 requires a
        // strictly positive amount, so a paidAmount of 0.00 adds no Bezahlt row.
        if (!currentInvoice.isPaid()) {
            builder.appendField("Zahlungsziel", AppHelper.formatDate(currentInvoice.dueDate)); //$NON-NLS-1$
            if (currentInvoice.paidAmount.signum() == 1) {
                builder.appendField("Bezahlt", NumberParser.formatDecimal(currentInvoice.paidAmount, 2)); //$NON-NLS-1$
            }
        }
        // Status 0 adds no row; any other value is shown by its name from ContactHelper.
        if (currentInvoice.getStatus() != 0) {
            builder.appendField("Status", ContactHelper.getOrderStatusName(currentInvoice.getStatus())); //$NON-NLS-1$
        }
        // Only type 1 shows the payment method.
        if (currentInvoice.type == 1) {
            builder.appendField("Zahlungsart", ContactHelper.getPaymentMethodName(currentInvoice.paymentTypeId)); //$NON-NLS-1$
        }
        builder.appendField("Tracking-Nr.", currentInvoice.trackingNumber); //$NON-NLS-1$
        // Zusatzfelder
        final ArrayList filledFieldList = VariableFieldStore
                .loadFilledFields(Document.typeLabelOf(currentInvoice.type), currentInvoice.documentId);
        for (Iterator iter = filledFieldList.iterator(); iter.hasNext(); ) {
            VariableEntry e = (VariableEntry) iter.next();
            builder.appendField(e.key, e.value);
        }
        builder.applyTo(htmlPaneBottom);
    }

    /**
     * Baut die Werkzeugleiste passend zu Typ und Status des aktuellen Dokuments auf.
     */
    final void updateToolBar() {
        // The bar is rebuilt from scratch on every call, so buttons from an earlier document never
        // remain.
        toolBar.removeAll();
        // Stays 0 when there is no current document.
        int orderState = 0;
        if (currentInvoice != null) {
            orderState = currentInvoice.getStatus();
        }
        // With no current document, or a document whose status is 1, the bar stays empty.
        if (currentInvoice != null && orderState != 1) {
            toolBar.add(printCommand);
            toolBar.add(mailCommand);
            toolBar.add(new JSeparator());
            toolBar.add(copyAddressButton);
            toolBar.add(generateCommand);
            // Resets the label on each call, because a previously shown type-1 document with a
            // payment may have changed it.
            cancelButton.setText("Stornieren");
            // Type 1 goes through the shipping steps: no shipping date shows shippingDateButton, a
            // date with a blank tracking number shows trackingButton, and both present shows
            // copyTrackingButton. Payment buttons and cancelButton follow; only this type gets
            // cancelButton.
            if (currentInvoice.type == 1) {
                if (currentInvoice.paidAmount.signum() == 1) {
                    // Any strictly positive paid amount switches the label, for example paidAmount
                    // 10.00.
                    cancelButton.setText("Storn. (Gutschrift)");
                }
                if (currentInvoice.shippingDate == null) {
                    toolBar.add(shippingDateButton);
                } else if (currentInvoice.trackingNumber == null || currentInvoice.trackingNumber.trim().isEmpty()) {
                    toolBar.add(trackingButton);
                } else {
                    toolBar.add(copyTrackingButton);
                }
                toolBar.add(new JSeparator());
                if (!currentInvoice.isPaid()) {
                    toolBar.add(paidButton);
                    toolBar.add(partialPaymentButton);
                } else {
                    toolBar.add(revertPaymentButton);
                }
                toolBar.add(new JSeparator());
                toolBar.add(cancelButton);
            } else if (currentInvoice.type == 3) {
                if (currentInvoice.shippingDate == null) {
                    toolBar.add(shippingDateButton);
                } else if (currentInvoice.trackingNumber == null || currentInvoice.trackingNumber.trim().isEmpty()) {
                    toolBar.add(trackingButton);
                } else {
                    toolBar.add(copyTrackingButton);
                }
            } else if (currentInvoice.type == 2) {
                if (!currentInvoice.isPaid()) {
                    toolBar.add(paidButton);
                    toolBar.add(partialPaymentButton);
                } else {
                    toolBar.add(revertPaymentButton);
                }
            }
            toolBar.updateUI();
        } else {
            // The now-empty bar is still refreshed so the removed components disappear.
            toolBar.updateUI();
        }
    }

    /**
     * Meldet die Änderung des aktuellen Dokuments weiter.
     */
    final void refreshListing() {
        // Stays 0 when no single document is shown, as after batch actions in markPaid or
        // setShippingDate.
        int currentDocId = 0;
        if (currentInvoice != null)
            currentDocId = currentInvoice.documentId;
        DocumentRegistry.getInstance().register(currentDocId);
    }

    /**
     * Storniert das aktuelle Dokument; optional werden der Warenbestand erhöht und eine Gutschrift erstellt.
     */
    static void cancelDocument(InvoiceInfoPanel panel, ActionEvent event) {
        // Reachable only with a single document, since cancelButton is added only in
        // updateToolBar's type-1 branch. Three separate confirmations follow; the cancelled flag
        // is set in memory first and written by the save at the end.
        if (Dialogs.confirm("Stornierung wirklich durchführen?")) {
            panel.currentInvoice.cancelled = true;
            if (Dialogs.confirm("Soll der Warenbestand wieder erhöht werden?")) {
                // Each loaded position has updateStock(false) called on it; answering no skips the
                // position lookup entirely.
                ArrayList positions = InvoiceItem.loadSortedByDocument(panel.currentInvoice.documentId, false, false);
                if (positions == null) {
                    return;
                }
                for (Iterator it = positions.iterator(); it.hasNext(); ) {
                    InvoiceItem position = (InvoiceItem) it.next();
                    position.updateStock(false);
                }
            }
            // The third answer decides whether DocumentCopier.copyAsOffer runs for this document;
            // it is asked regardless of the stock answer.
            if (Dialogs.confirm("Gutschrift erstellen?")) {
                DocumentCopier.copyAsOffer(panel.currentInvoice);
            }
            // Saves the flag only after every dialog is answered, then registers the document ID.
            panel.currentInvoice.save();
            panel.refreshListing();
        }
    }

    /**
     * Markiert das aktuelle Dokument bzw. alle selektierten Dokumente als bezahlt.
     */
    static void markPaid(InvoiceInfoPanel panel, ActionEvent event) {
        // A single document is refreshed in both panes and the tool bar because the panel shows
        // it. Batch documents are settled one by one without a pane update, since the panes are
        // empty then.
        if (panel.currentInvoice != null) {
            panel.currentInvoice.settle();
            panel.updateDetails();
            panel.updateToolBar();
        } else {
            // With neither a single document nor a selection, the method returns without
            // registering anything.
            if (panel.selectedInvoices == null) {
                return;
            }
            for (Iterator it = Document.findByIds(panel.selectedInvoices).iterator(); it.hasNext(); ) {
                Document document = (Document) it.next();
                document.settle();
            }
        }
        panel.refreshListing();
    }

    /**
     * Fragt einen Teilbetrag ab und addiert ihn zum bisher gezahlten Betrag.
     */
    static void enterPartialPayment(InvoiceInfoPanel panel, ActionEvent event) {
        // Reloads the document before prompting so the shown amounts match the stored state, and
        // replaces the panel's object with the fresh one.
        panel.currentInvoice = Document.findById(panel.currentInvoice.documentId);
        String paid = NumberParser.formatDecimal(panel.currentInvoice.paidAmount, 2);
        String total = NumberParser.formatDecimal(panel.currentInvoice.totalAmount, 2);
        String open = NumberParser.formatDecimal(panel.currentInvoice.getOpenAmount(), 2);
        String input;
        BigDecimal amount;
        // The dialog is preset with the open amount. The update runs only if the dialog returns
        // text, that text parses to a decimal, and the amount is strictly positive; zero, negative
        // or unparsable input changes nothing.
        if ((input = Dialogs.askInput(panel,
                "Rechnungssumme: " + total + "\nBisher gezahlt: " + paid
                + "\nNoch offen: " + open + "\n\nGezahlter neuer Teilbetrag?", open)) != null
                && (amount = NumberParser.parseDecimal(input, 2, true)) != null && amount.signum() == 1) {
            // The new amount is added to what was paid before, so with paidAmount 30.00 and an
            // entry of 20, paidAmount becomes 50.00, and paidDate is set to now.
            panel.currentInvoice.paidAmount = panel.currentInvoice.paidAmount.add(amount);
            panel.currentInvoice.paidDate = Calendar.getInstance();
            panel.currentInvoice.save();
            // Called after save. Only the panes are refreshed; the tool bar keeps its current
            // buttons.
            panel.currentInvoice.updateReferencedPaid();
            panel.updateDetails();
            panel.refreshListing();
        }
    }

    /**
     * Nimmt die Zahlung des aktuellen Dokuments zurück.
     */
    static void revertPayment(InvoiceInfoPanel panel, ActionEvent event) {
        // Reachable only with a single document, as revertPaymentButton is added only in
        // updateToolBar. Declining the dialog leaves everything unchanged.
        if (!Dialogs.confirm("Die Zahlung wirklich zurücknehmen?")) {
            return;
        }
        panel.currentInvoice.resetPayment();
        Notifier.show("Zahlung wurde zurückgenommen", panel);
        // Neither the panes nor the tool bar are rebuilt here; only the document ID is registered.
        panel.refreshListing();
    }

    /**
     * Kopiert die Adresse des aktuellen Dokuments in die Zwischenablage.
     */
    static void copyAddress(InvoiceInfoPanel panel, ActionEvent event) {
        // copyAddressButton appears only when a current document exists.
        ClipboardTools.copy(panel.currentInvoice.getAddressText());
    }

    /**
     * Setzt das Versanddatum für das aktuelle Dokument bzw. alle selektierten Dokumente.
     */
    static void setShippingDate(InvoiceInfoPanel panel, ActionEvent event) {
        String input;
        Calendar shippingDate;
        // The prompt is preset with today's date in AppHelper's format. If parseDate returns null,
        // a message is shown and nothing is saved.
        if ((shippingDate = AppHelper.parseDate(input = AppHelper.showInputMessage("Versanddatum setzen", "Versanddatum setzen",
                AppHelper.formatDate(Calendar.getInstance())))) == null) {
            AppHelper.showInfoMessage(null, "Versanddatum ungültig.");
            return;
        }
        if (panel.currentInvoice != null) {
            // A single document is also asked for its tracking number, preset with the stored one;
            // the answer replaces trackingNumber as returned.
            panel.currentInvoice.trackingNumber = AppHelper.showInputMessage(null, "Tracking-Nr.?", panel.currentInvoice.trackingNumber);
            panel.currentInvoice.shippingDate = shippingDate;
            panel.currentInvoice.save();
        } else if (panel.selectedInvoices != null) {
            Iterator it = Document.findByIds(panel.selectedInvoices).iterator();
            while (it.hasNext()) {
                Document document = (Document) it.next();
                document.shippingDate = shippingDate;
                document.save();
            }
        }
        panel.refreshListing();
    }

    /**
     * Fragt die Tracking-Nr. für das aktuelle Dokument ab.
     */
    static void enterTrackingNumber(InvoiceInfoPanel panel, ActionEvent event) {
        // The prompt has no preset value, and the answer is stored and saved without further
        // checks.
        panel.currentInvoice.trackingNumber = Dialogs.askInput(panel, "Tracking-Nr.?", null);
        panel.currentInvoice.save();
        panel.refreshListing();
    }

    /**
     * Kopiert die Tracking-Nr. des aktuellen Dokuments in die Zwischenablage.
     */
    static void copyTrackingNumber(InvoiceInfoPanel panel, ActionEvent event) {
        // copyTrackingButton appears only when the tracking number is not blank.
        ClipboardTools.copy(panel.currentInvoice.trackingNumber);
    }

    /**
     * Zeigt das Menü zum Generieren mit den für den Dokumenttyp passenden Einträgen.
     */
    static void showGenerateMenu(InvoiceInfoPanel panel, MouseEvent event) {
        // All three entries start hidden. Type 1 shows the delivery note, type 3 the invoice, type
        // 5 the delivery note and invoice, and type 4 all three; any other type leaves only the
        // copy entry.
        boolean invoiceVisible = false;
        boolean deliveryNoteVisible = false;
        boolean orderVisible = false;
        if (panel.currentInvoice.type == 1) {
            deliveryNoteVisible = true;
        } else if (panel.currentInvoice.type == 3) {
            invoiceVisible = true;
        } else if (panel.currentInvoice.type == 5) {
            deliveryNoteVisible = true;
            invoiceVisible = true;
        } else if (panel.currentInvoice.type == 4) {
            deliveryNoteVisible = true;
            invoiceVisible = true;
            orderVisible = true;
        }
        panel.invoiceMenuItem.setVisible(invoiceVisible);
        panel.deliveryNoteMenuItem.setVisible(deliveryNoteVisible);
        panel.orderMenuItem.setVisible(orderVisible);
        // The popup opens at the click's coordinates, relative to generateButton.
        panel.popupMenu.show(panel.generateButton, event.getX(), event.getY());
    }

    /**
     * Erzeugt eine Kopie des aktuellen Dokuments und öffnet sie im Editor.
     */
    static void createCopy(InvoiceInfoPanel panel, ActionEvent event) {
        // The copy is opened in a DocumentView with DocumentEditor, and its ID is registered only
        // when ViewOpener.open returns true.
        Document copy = DocumentCopier.copyDocument(panel.currentInvoice, true);
        if (ViewOpener.open(panel, DocumentView.class, copy, true, DocumentEditor.class)) {
            DocumentRegistry.getInstance().register(copy.documentId);
        }
    }

    /**
     * Erzeugt einen Lieferschein aus dem aktuellen Dokument und öffnet ihn im Editor.
     */
    static void createDeliveryNote(InvoiceInfoPanel panel, ActionEvent event) {
        // The delivery note is built by DocumentCopier.copyAsReminder and, like the copy,
        // registered only after a successful open.
        Document deliveryNote = DocumentCopier.copyAsReminder(panel.currentInvoice);
        if (ViewOpener.open(panel, DocumentView.class, deliveryNote, true, DocumentEditor.class)) {
            DocumentRegistry.getInstance().register(deliveryNote.documentId);
        }
    }

    /**
     * Erzeugt eine Rechnung aus dem aktuellen Dokument und öffnet sie im Editor.
     */
    static void createInvoice(InvoiceInfoPanel panel, ActionEvent event) {
        // The source type picks the copier: 5 uses invoiceFromCorrection, 4 uses
        // invoiceFromCancellation, 3 uses copyAsInvoice. These are exactly the types for which
        // showGenerateMenu shows the invoice entry.
        Document invoice = null;
        if (panel.currentInvoice.type == 5) {
            invoice = DocumentCopier.invoiceFromCorrection(panel.currentInvoice);
        } else if (panel.currentInvoice.type == 4) {
            invoice = DocumentCopier.invoiceFromCancellation(panel.currentInvoice);
        } else if (panel.currentInvoice.type == 3) {
            invoice = DocumentCopier.copyAsInvoice(panel.currentInvoice);
        }
        if (ViewOpener.open(panel, DocumentView.class, invoice, true, DocumentEditor.class)) {
            DocumentRegistry.getInstance().register(invoice.documentId);
        }
    }

    /**
     * Erzeugt einen Auftrag aus dem aktuellen Dokument und öffnet ihn im Editor.
     */
    static void createOrder(InvoiceInfoPanel panel, ActionEvent event) {
        // Only type 4 yields an order, via copyAsCorrection, matching the one type for which
        // showGenerateMenu shows the order entry.
        Document order = null;
        if (panel.currentInvoice.type == 4) {
            order = DocumentCopier.copyAsCorrection(panel.currentInvoice);
        }
        if (ViewOpener.open(panel, DocumentView.class, order, true, DocumentEditor.class)) {
            DocumentRegistry.getInstance().register(order.documentId);
        }
    }
}
