/*
 * Manages tire storage entries of either a vehicle or a customer in a table with add, delete and
 * customer-choice buttons. initPanel binds tireView to the table and declares its columns.
 * loadData reads the panel's entity, stores its vehicle and customer ids and filters tireView by
 * them. Those two fields are shared state: the add button copies them into each new TireStorage,
 * and selectCustomer overwrites them to switch customers. The double click and the add and delete
 * buttons each refresh the table after acting.
 */
package app.vehicle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.QueryBuilder;
import Tools.dialog.SelectionDialog;
import Tools.swing.DbTableView;
import Tools.gui.panels.BasePanel;
import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.model.ComboItem;
import app.vehicle.model.TireStorage;
import app.vehicle.model.Vehicle;

public final class TireStoragePanel extends BasePanel {

    private JScrollPane tableScroll = new JScrollPane();
    private JXTable storageTable = new JXTable();
    private JToolBar toolBar = new JToolBar();
    private JButton addButton = new JButton();
    private JButton deleteButton = new JButton();

    /**
     * Creates the panel.
     */
    public TireStoragePanel() {
        setLayout(new BorderLayout());
        storageTable.setModel(new DefaultTableModel(
            new Object[][] {}, new String[] {}
        ));
        storageTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent mouseEvent) {
                // Only a left-button double click opens an entry; other buttons and single clicks
                // are ignored.
                if (mouseEvent.getButton() == MouseEvent.BUTTON1 &&
                        mouseEvent.getClickCount() == 2) {
                    // retrieve the entry and open the edit dialog
                    TireStorage storage = TireStorage.findById(
                            tireView.getSelectedRowId());
                    // findById returns null when no row matches or the lookup fails, so an empty
                    // or stale selection opens nothing.
                    if (storage != null) {
                        new TyreStorageDialog(storage);
                        // Calling loadData rather than a plain reload re-derives the ids from the
                        // entity, which also drops a customer chosen through selectCustomer.
                        loadData();
                    }
                }
            }
        });
        tableScroll.setViewportView(storageTable);
        add(tableScroll, BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        addButton.setIcon(new ImageIcon(getClass().getResource(
                "/smp1/neu.png")));
        addButton.setText("Hinzufügen");
        addButton.setFocusable(false);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setMaximumSize(new Dimension(100, 50));
        addButton.setPreferredSize(new Dimension(50, 50));
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                TireStorage storage = new TireStorage();
                // The new entry takes the ids of whatever is currently shown; after
                // selectCustomer, vehicleId is 0, so the entry gets no vehicle.
                storage.customerId = customerId;
                storage.vehicleId = vehicleId;
                new TyreStorageDialog(storage);
                // Only reloads with the current filter; the filter itself stays as loadData or
                // selectCustomer set it.
                tireView.reload();
            }
        });
        toolBar.add(addButton);

        deleteButton.setIcon(new ImageIcon(getClass().getResource(
                "/smp1/loeschen.png")));
        deleteButton.setText("Löschen");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(100, 50));
        deleteButton.setMinimumSize(new Dimension(90, 32));
        deleteButton.setPreferredSize(new Dimension(90, 32));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // delete the selected entry and refresh the table
                if (tireView.deleteSelected()) {
                    // Reloading happens only when deleteSelected reports true; otherwise the table
                    // is left as it is.
                    tireView.reload();
                }
            }
        });
        toolBar.add(deleteButton);
        JButton customerButton = new JButton("Kunde wählen");
        customerButton.setFocusable(false);
        customerButton.addActionListener(new CustomerSelectListener(this));
        toolBar.add(customerButton);

        add(toolBar, BorderLayout.PAGE_START);
    }

    /**
     * Created with the instance fields, so it already exists when the constructor attaches its
     * listeners; its columns only appear after initPanel.
     */
    DbTableView tireView = new DbTableView();
    /**
     * Ids behind the current filter, where 0 means no condition on that column; both stay 0 until
     * loadData or selectCustomer runs.
     */
    int customerId;
    int vehicleId;

    /**
     * Loads data into this panel.
     */
    @Override
    protected final void loadData() {
        try {
            // The data is either a Vehicle or a Contact. A failed cast selects the contact case,
            // which shows all storages of the contact.
            Vehicle vehicle = (Vehicle) getEntity();
            vehicleId = vehicle.id;
            customerId = vehicle.customerId;
        } catch (ClassCastException exc) {
            // This fallback cast is unchecked too, so an entity that is neither a Vehicle nor a
            // Contact throws ClassCastException out of loadData.
            Contact contact = (Contact) getEntity();
            customerId = contact.id;
            vehicleId = 0;
        }
        // load the results
        QueryBuilder builder = new QueryBuilder();
        // A condition is added only for ids above 0: a vehicle with id 7 and customer 12 filters
        // on both, while a contact with id 12 filters only on ID_KONTAKT=12.
        if (vehicleId > 0) {
            builder.addCondition("ID_KFZ", "=", Integer.valueOf(vehicleId));
        }
        if (customerId > 0) {
            builder.addCondition("ID_KONTAKT", "=", Integer.valueOf(customerId));
        }
        tireView.setWhereClause(builder.build());
        tireView.reload();
    }

    /**
     * Shows the storages of a customer chosen from the contact list, whatever the vehicle.
     */
    void selectCustomer(ActionEvent event) {
        Object selection = new SelectionDialog("Kunde wählen...", ContactHelper.contactNameList(true)).showDialog();
        // Any result that is not a ComboItem leaves both ids and the current filter untouched.
        if (selection instanceof ComboItem) {
            customerId = ((ComboItem) selection).id;
            vehicleId = 0;
            QueryBuilder builder = new QueryBuilder();
            builder.addCondition("ID_KONTAKT", "=", Integer.valueOf(customerId));
            tireView.setWhereClause(builder.build());
            tireView.reload();
        }
    }

    /**
     * Builds the view of this panel.
     */
    @Override
    protected final void initPanel() {
        // create the storage table
        tireView.setTable(storageTable);
        tireView.setTableNames("R_KFZ_REIFEN_VIEW", "R_KFZ_REIFEN");
        tireView.addColumnWithHeader("BEZEICHNUNG", "Bezeichnung", true);
        tireView.addColumnWithHeader("GROESSE", "Größe", false);
        tireView.addColumnWithHeader("ANZAHL", "Anzahl", false);
        tireView.addColumnWithHeader("EINGELAGERT", "Eingelagert am", true);
        tireView.addColumnWithHeader("BEZAHLT_BIS", "Bezahlt bis", true);
        tireView.configure();
    }

    /**
     * Returns the visible title of this panel.
     */
    @Override
    protected final String getTitle() {
        return "Reifen-\nEinlagerung";
    }

    @Override
    protected final void clear() {
    }

}
