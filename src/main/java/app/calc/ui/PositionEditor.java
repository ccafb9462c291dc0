/*
 * Swing panel that lists and edits the positions of one document. loadData makes sure the document
 * has an id, marks the vehicle or object selection as pending and calls loadPositions.
 * loadPositions rebuilds every header, row and separator from the database and then refreshes the
 * totals labels and any TotalsUpdater panel. Package-private fields such as rows, order,
 * contextMenu, editButton and quickInputField are shared with the listener classes wired up in the
 * constructor, which call back into methods such as deletePositions and loadPositions. Code that
 * reads order or rows needs loadPositions to have run first.
 */
package app.calc.ui;

import Layouts.VerticalLayout;

import Tools.widgets.ToolBar;

import app.invoice.ui.ContactTab;
import app.invoice.ui.TotalsUpdater;

import app.invoice.Settings;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.vehicle.model.Vehicle;
import app.vehicle.VehicleEditPanel;
import app.vehicle.VehicleFormSection;
import app.objekt.model.LineItem;
import app.objekt.ui.EditObjectAction;
import choice.ChoiceEntry;

import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Tools.messages.Dialogs;
import Tools.dialog.SelectionDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JPopupMenu.Separator;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.SwingConstants;

public class PositionEditor extends BasePanel {

    @Override
    protected final void initPanel() {

        // Scrolls 20 pixels per arrow or wheel step instead of the scroll bar's default unit.
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);

        // The HTML line break puts the type name above the verb on the button.
        selectButton.setText("<html>" + Settings.getTypeName() + "<br>auswählen");

        // The selection label and the chooser button only matter when positions carry a vehicle or
        // object, so they are hidden in every other mode.
        boolean active = Settings.isVehicleMode() || Settings.isObjectMode();
        if (!active) {
            selectedLabel.setVisible(false);
            selectButton.setVisible(false);
        }
    }

    @Override
    protected final void saveData() {
    }

    @Override
    protected final void loadData() {

        // A null result from findPanel skips the contact refresh.
        ContactTab contacts = (ContactTab) findPanel(ContactTab.class);
        if (contacts != null) {
            contacts.refresh();}

        // A new document is stored first, so that the positions added here refer to its id.
        final Document document = (Document) getEntity();
        if (document.documentId <= 0) {
            document.save();
        }

        // Setting the flag before loading lets loadPositions take the vehicle or object from the
        // first position that has one, or else fall back to the contact's latest.
        selectionPending = true;
        loadPositions();
    }

    @Override
    protected final String getTitle() {
        return "Positions-\nEditor";
    }

    /**
     * Lädt (oder aktualisiert) die Liste der Positionen.
     */
    final void loadPositions() {
        // --- Daten holen ---
        positionsPanel.removeAll();
        // The header factory is reset before the rows are rebuilt, so that grouping starts over
        // for this load.
        RowHeaderFactory.reset();

        final Document order = (Document) getEntity();
        // Cached in the field because addPosition, chooseSelection and ScanFieldListener read
        // order directly instead of calling getEntity.
        this.order = order;

        final boolean isSpecificCalculation = Settings.isVehicleMode();
        final boolean isObjectCalculation = Settings.isObjectMode();
        // rows is replaced by a fresh list that is filled in step with the components added below.
        rows = new ArrayList<>();

        // --- Elemente je Überschrift gruppieren laden ---
        final ArrayList<InvoiceItem> items = InvoiceItem.loadSortedByDocument(order.documentId, isSpecificCalculation, isObjectCalculation);
        for (InvoiceItem position : items) {

            // A header is inserted before the row only when the factory returns one for this
            // position.
            RowHeaderFactory header2 = RowHeaderFactory.create(position);
            if (header2 != null) {
                positionsPanel.add(header2);
            }

            final PositionRow row = new PositionRow(this);

            // Bei frisch geöffnetem Editor Auswahl übernehmen
            if (selectionPending && (position.vehicleId > 0 || position.objectId > 0)) {
                // Only the first position with a vehicle or object id supplies the selection,
                // because the flag is cleared right after; selectByIds prefers the vehicle id when
                // both are set.
                selectByIds(position.vehicleId, position.objectId);
                selectionPending = false;
            }
            row.bind(position, order);

            positionsPanel.add(row);
            // Each row is followed by a separator, and rows receives the rows in display order,
            // which is the order getRowsByChecked returns items in.
            positionsPanel.add(new JSeparator());
            rows.add(row);
        }

        // Falls keine Position eine Auswahl geliefert hat
        if (selectionPending && (isSpecificCalculation || isObjectCalculation)) {
            // With no position carrying an id, selectByIds(0, 0) chooses the contact's most recent
            // vehicle or object instead.
            selectByIds(0,0);
            selectionPending = false;
        }

        // Layout auffrischen
        positionsPanel.updateUI();

        // --- Dokumentensummen anzeigen ---
        order.recalculate();
        // recalculate runs first, so the labels show totals including fees for the positions just
        // loaded, formatted to two decimals.
        netTotalLabel.setText("Gesamt Netto: " + NumberParser.formatDecimal(order.getNetTotalWithFees(), 2));
        grossTotalLabel.setText("Gesamt Brutto: " + NumberParser.formatDecimal(order.getTotalWithFees(), 2));

        final TotalsUpdater panel3 = (TotalsUpdater) findPanel(TotalsUpdater.class);
        // When a TotalsUpdater panel is found, it is refreshed so that its figures match the new
        // totals.
        if (panel3 != null) {
            panel3.refresh();}
    }

    // ===== Hilfsmethoden =====

    /**
     * Löscht alle (un)ausgewählten Positionen nach Rückfrage.
     */
    void deletePositions(final boolean selected) {

        final String title = "Positionen löschen";

        // true targets the checked rows and false the unchecked ones; e.g. with 5 rows of which 2
        // are checked, false targets 3 positions.
        final ArrayList<InvoiceItem> selPositions = getRowsByChecked(selected);
        if (selPositions.isEmpty()) {
            AppHelper.showErrorMessage(title, "Es wurden keine Positionen ausgewählt.");
            return;
        }

        final String msg = selPositions.size() + (selected ? "" : " nicht ") + " ausgewählte Positionen löschen?";
        // Nothing is deleted unless the user confirms, and the list is reloaded only after the
        // deletions.
        if (AppHelper.showConfirmMessage(title, msg)) {
            for (InvoiceItem item : selPositions) {
                item.delete();
            }
            loadPositions();
        }
    }

    /**
     * Stores the vehicle whose id addPosition puts on new positions and shows it in the label;
     * null clears it and shows a "none selected" text with the current type name.
     */
    void setSelectedContact(final Vehicle contact) {
        this.selectedContact= contact;

        if (contact == null) {
            selectedLabel.setText("kein " + Settings.getTypeName() + " ausgewählt");
        } else {
            selectedLabel.setText(contact.toString());
        }
    }

    /**
     * Stores the object whose id addPosition puts on new positions; null clears it and shows a
     * "none selected" text.
     */
    void setSelectedObject(final LineItem object) {
        this.selectedObject = object;

        if (object == null) {
            selectedLabel.setText("kein Objekt ausgewählt");
        } else {
            selectedLabel.setText(object.toString());
        }
    }

    /**
     * Makes the next loadPositions call choose the vehicle or object again from the positions, or
     * from the contact's latest.
     */
    public final void markSelectionPending() {
        selectionPending = true;
    }

    /**
     * A positive vehicle id takes precedence over an object id. When both are zero, the most
     * recent vehicle of the document's contact is chosen in vehicle mode, and its most recent
     * object otherwise.
     */
    private void selectByIds(final int contactId, final int objectId) {

        if (contactId > 0) {
            this.setSelectedContact(Vehicle.findById(contactId));
            return;
        }

        if (objectId > 0) {
            this.setSelectedObject(LineItem.findById(objectId));
            return;
        }

        final Document order = (Document) getEntity();
        if (Settings.isVehicleMode()) {
            this.setSelectedContact(Vehicle.findLatestByCustomer(order.contactId));
        } else {    // Sonst Objekte
            this.setSelectedObject(LineItem.findLatestByCustomer(order.contactId));
        }
    }

    /**
     * Returns the items of the rows whose check state equals checked, in row order; before the
     * first load rows is null and the result is empty. A new list is built on each call, so
     * callers can keep it across a reload.
     */
    final ArrayList<InvoiceItem> getRowsByChecked(final boolean checked) {
        final ArrayList<InvoiceItem> res = new ArrayList<>();

        if (rows == null) {
            return res;
        }

        for (PositionRow row : rows) {
            if (row.isSelected() == checked)
                res.add(row.getItem());
        }

        return res;
    }

    /**
     * Records the item ids of the checked rows so that restoreSelection can check them again after
     * loadPositions has replaced every row object.
     */
    final void rememberSelection() {
        previousSelection = new ArrayList<>();
        for (final InvoiceItem row : getRowsByChecked(true)) {
            previousSelection.add(row.itemId);
        }
    }

    final void restoreSelection() {
        // Does nothing unless rememberSelection has run since the last restore and rows exist.
        if (previousSelection == null || rows == null) {
            return;
        }

        for (PositionRow row : rows) {
            final InvoiceItem item = row.getItem();
            // Rows are matched by itemId, so a position that no longer exists is simply not
            // checked again.
            if (previousSelection.contains(item.itemId)) {
                row.setSelected(true);
            }
        }
        // Clearing the list means a remembered selection is applied only once.
        previousSelection = null;
    }

    /**
     * Legt eine neue Position mit der aktuellen Auswahl an.
     */
    final void addPosition() {
        // The new item carries the currently chosen vehicle and object ids; the list is reloaded
        // only when the position dialog is confirmed.
        final InvoiceItem item = new InvoiceItem();
        if (selectedContact != null) {
            item.vehicleId = selectedContact.id;
        }
        if (selectedObject != null) {
            item.objectId = selectedObject.id;
        }
        if (Tools.dialog.ConfirmDialog.showDialog(new PositionEditDialog(order, item))) {
            loadPositions();
        }
    }

    /**
     * Auswahl eines Fahrzeugs bzw. Objekts des Kontakts (oder Neuanlage).
     */
    final void chooseSelection() {
        // The choices belong to the document's contact, so without a contact there is nothing to
        // list.
        if (order.contactId <= 0) {
            AppHelper.showErrorMessage(null, "Wählen Sie zuerst einen Kontakt aus (Basis-Daten).");
            return;
        }

        final String typeName = Settings.getTypeName();
        // The mode decides whether the list holds vehicles or objects; two ChoiceEntry items
        // follow, with id 0 for clearing the selection and id 1 for creating a new entry.
        ArrayList list = null;
        if (Settings.isVehicleMode()) {
            list = Vehicle.findByCustomer(order.contactId, true);
        } else if (Settings.isObjectMode()) {
            list = LineItem.loadByCustomer(order.contactId);
        }
        list.add(new ChoiceEntry(0, "Nichts auswählen"));
        list.add(new ChoiceEntry(1, "Neu anlegen"));

        // The result's type decides the branch: a vehicle or an object is taken over directly, a
        // ChoiceEntry clears or creates, and any other result, null included, leaves the selection
        // as it was.
        final Object choice = new SelectionDialog(typeName + " wählen", list).showDialog();
        if (choice instanceof Vehicle) {
            setSelectedContact((Vehicle) choice);
            return;
        }
        if (choice instanceof LineItem) {
            setSelectedObject((LineItem) choice);
            return;
        }
        if (choice instanceof ChoiceEntry) {
            final int entryId = ((ChoiceEntry) choice).id;
            if (entryId == 0) {
                // Auswahl zurücksetzen
                if (Settings.isVehicleMode()) {
                    setSelectedContact(null);
                    return;
                }
                if (Settings.isObjectMode()) {
                    setSelectedObject(null);
                    return;
                }
            } else if (entryId == 1) {
                // Neu anlegen
                if (Settings.isVehicleMode()) {
                    // A new vehicle is tied to the document's contact and is taken over only when
                    // both the edit dialog and the form opened afterwards report success.
                    final Vehicle vehicle = new Vehicle();
                    vehicle.customerId = order.contactId;
                    if (Tools.dialog.ConfirmDialog.showDialog(new VehicleEditPanel(vehicle))
                            && ViewOpener.open(null, VehicleFormSection.class, vehicle, true, null)) {
                        setSelectedContact(vehicle);
                        return;
                    }
                } else if (Settings.isObjectMode()) {
                    // A new object is tied to the document's contact and is taken over when the
                    // edit view opened for it reports success.
                    final LineItem object = new LineItem();
                    object.contactId = order.contactId;
                    if (ViewOpener.open(null, EditObjectAction.class, object, true, null)) {
                        setSelectedObject(object);
                    }
                }
            }
        }
    }

    // === Konstruktor ===

    Document order;

    /**
     * Builds the components and wires each menu item and button to its listener. The BorderLayout
     * places the totals bar at the top, the scrolling position list in the centre and the add area
     * at the bottom.
     */
    public PositionEditor() {
        contextMenu = new JPopupMenu();
        selectAllItem = new JMenuItem();
        deselectAllItem = new JMenuItem();
        invertItem = new JMenuItem();
        selectionSeparator = new Separator();
        deleteSelectedItem = new JMenuItem();
        deleteUnselectedItem = new JMenuItem();
        deleteSeparator = new Separator();
        discountItem = new JMenuItem();
        toolBar = new ToolBar();
        newArticleButton = new JButton();
        updateButton = new JButton();
        addPanel = new JPanel();
        addPositionButton = new JButton();
        selectedLabel = new JLabel();
        selectButton = new JButton();
        quickInputPanel = new JPanel();
        quickInputLabel = new JLabel();
        quickInputField = new JTextField();
        scrollPane = new JScrollPane();
        positionsPanel = new JPanel();
        totalsPanel = new JPanel();
        editButton = new JButton();
        netTotalLabel = new JLabel();
        grossTotalLabel = new JLabel();

        // A missing resource makes getResource return null, and the ImageIcon constructor then
        // throws, so the panel is not created.
        selectAllItem.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png")));
        selectAllItem.setText("Alle auswählen");
        // Each listener keeps this panel and works on its rows or methods when the item is chosen.
        selectAllItem.addActionListener(new SelectAllListener(this));
        contextMenu.add(selectAllItem);

        deselectAllItem.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png")));
        deselectAllItem.setText("Keine auswählen");
        deselectAllItem.addActionListener(new DeselectAllListener(this));
        contextMenu.add(deselectAllItem);

        invertItem.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png")));
        invertItem.setText("Auswahl umkehren");
        invertItem.addActionListener(new InvertSelectionListener(this));
        contextMenu.add(invertItem);
        // The separators divide the menu into selection, deletion and discount groups.
        contextMenu.add(selectionSeparator);

        deleteSelectedItem.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteSelectedItem.setText("Ausgewählte Positionen löschen");
        deleteSelectedItem.addActionListener(new DeleteSelectedListener(this));
        contextMenu.add(deleteSelectedItem);

        deleteUnselectedItem.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteUnselectedItem.setText("Nicht ausgewählte Positionen löschen");
        deleteUnselectedItem.addActionListener(new DeleteUnselectedListener(this));
        contextMenu.add(deleteUnselectedItem);
        contextMenu.add(deleteSeparator);

        discountItem.setIcon(new ImageIcon(getClass().getResource("/smp1/export.png")));
        discountItem.setText("Rabatt auf die ausgewählten Positionen");
        discountItem.addActionListener(new DiscountListener(this));
        contextMenu.add(discountItem);

        toolBar.setRollover(true);

        newArticleButton.setText("<html>Artikel- / Leistung<br>neu anlegen</html>");
        newArticleButton.setFocusable(false);
        newArticleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newArticleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(newArticleButton);

        updateButton.setText("Update");
        updateButton.addActionListener(new UpdateListener(this));
        toolBar.add(updateButton);
        setLayout(new BorderLayout(0, 10));

        addPanel.setBorder(BorderFactory.createTitledBorder(null, "Neue Position hinzufügen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        addPanel.setFont(new Font("Tahoma", 1, 12));
        addPanel.setPreferredSize(new Dimension(192, 100));
        addPanel.setLayout(new BorderLayout(10, 0));

        addPositionButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
        addPositionButton.setText("<html>Position<br>hinzufügen</html>");
        addPositionButton.setFocusable(false);
        addPositionButton.setIconTextGap(15);
        addPositionButton.setPreferredSize(new Dimension(180, 65));
        addPositionButton.addActionListener(new AddPositionListener(this));
        // The add area holds the add button in the east, the selection label in the centre, the
        // chooser button in the west and the quick-input row in the south.
        addPanel.add(addPositionButton, "East");

        selectedLabel.setFont(new Font("Tahoma", 1, 12));
        selectedLabel.setText("-");
        addPanel.add(selectedLabel, "Center");

        selectButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        selectButton.setText("wählen");
        selectButton.setIconTextGap(15);
        selectButton.setPreferredSize(new Dimension(180, 33));
        selectButton.addActionListener(new SelectButtonListener(this));
        addPanel.add(selectButton, "West");

        quickInputPanel.setPreferredSize(new Dimension(851, 30));
        quickInputPanel.setLayout(new BorderLayout(10, 0));

        quickInputLabel.setText("Schnelleingabe Artikel-Nr. / EAN / Barcode-Scan");
        quickInputPanel.add(quickInputLabel, "West");

        quickInputField.setFont(new Font("Tahoma", 1, 12));
        // Enter in this field runs ScanFieldListener, which reads, clears and colours the field's
        // text.
        quickInputField.addActionListener(new ScanFieldListener(this));
        quickInputPanel.add(quickInputField, "Center");

        addPanel.add(quickInputPanel, "South");

        add(addPanel, "South");

        // VerticalLayout stacks the headers, rows and separators in the order loadPositions adds
        // them.
        positionsPanel.setLayout(new VerticalLayout());
        scrollPane.setViewportView(positionsPanel);

        add(scrollPane, "Center");

        // GridLayout(1, 0) gives a single row in which the edit button and both totals labels
        // share the width equally.
        totalsPanel.setLayout(new GridLayout(1, 0));

        editButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png")));
        editButton.setText("Ausgewählte Positionen bearbeiten");
        // The edit button does not act on the rows itself; it opens contextMenu.
        editButton.addActionListener(new EditSelectedListener(this));
        totalsPanel.add(editButton);

        netTotalLabel.setFont(new Font("Tahoma", 1, 14));
        netTotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        netTotalLabel.setText("-");
        totalsPanel.add(netTotalLabel);

        grossTotalLabel.setFont(new Font("Tahoma", 1, 14));
        grossTotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        grossTotalLabel.setText("-");
        totalsPanel.add(grossTotalLabel);

        add(totalsPanel, "North");
    }

    private JButton newArticleButton;
    /**
     * Package-private so that EditSelectedListener can place the context menu under it.
     */
    JButton editButton;
    private JButton selectButton;
    private JButton addPositionButton;
    private JButton updateButton;
    private JPanel positionsPanel;
    /**
     * Read, cleared and coloured by ScanFieldListener.
     */
    JTextField quickInputField;
    private Separator deleteSeparator;
    private Separator selectionSeparator;
    private JLabel quickInputLabel;
    private JLabel grossTotalLabel;
    private JLabel netTotalLabel;
    private JLabel selectedLabel;
    private JMenuItem selectAllItem;
    private JMenuItem invertItem;
    private JMenuItem deleteUnselectedItem;
    private JMenuItem deleteSelectedItem;
    private JMenuItem deselectAllItem;
    private JMenuItem discountItem;
    private JPanel quickInputPanel;
    private JPanel addPanel;
    private JPanel totalsPanel;
    /**
     * Popup holding the selection, deletion and discount actions, opened from editButton.
     */
    JPopupMenu contextMenu;
    private JScrollPane scrollPane;
    private ToolBar toolBar;
    Vehicle selectedContact;
    LineItem selectedObject;
    /**
     * True after loadData or markSelectionPending, until a position or the fallback supplies a
     * selection.
     */
    private boolean selectionPending;
    /**
     * One PositionRow per loaded item, in display order; null until the first loadPositions and
     * replaced on each load.
     */
    ArrayList<PositionRow> rows;
    /**
     * Item ids of the checked rows between rememberSelection and restoreSelection; null at all
     * other times.
     */
    private ArrayList<Integer> previousSelection;
}
