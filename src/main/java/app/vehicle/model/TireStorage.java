package app.vehicle.model;

import Control.Main;
import Control.database.DbQuery;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One row of R_KFZ_REIFEN, linked by id to a contact and a vehicle.
 */
public final class TireStorage {

    public int id;
    public int customerId;
    public int vehicleId;
    public int quantity;
    public String description;
    public String size;
    public Calendar storedDate;
    public Calendar paidUntil;
    public String storageLocation;
    public String remarks;

    /**
     * Executes a query and returns the resulting rows as a storage objects list.
     */
    private static ArrayList queryList(String query) {
        // execute the query
        DbQuery results = Main.getSecondaryConnection();
        results.executeQuery(query);
        // create a list of storage objects
        ArrayList list = new ArrayList();
        // Each row becomes one object; an empty result gives an empty list.
        while (results.next()) {
            // read the tire storage values
            TireStorage storage = new TireStorage();
            storage.id = results.getIntByName("ID");
            storage.customerId = results.getIntByName("ID_KONTAKT");
            storage.vehicleId = results.getIntByName("ID_KFZ");
            storage.description = results.getString("BEZEICHNUNG");
            storage.quantity = results.getIntByName("ANZAHL");
            storage.size = results.getString("GROESSE");
            storage.storedDate = results.getDate("EINGELAGERT");
            storage.paidUntil = results.getDate("BEZAHLT_BIS");
            storage.storageLocation = results.getString("LAGERUNG");
            storage.remarks = results.getString("BEMERKUNGEN");
            list.add(storage);
        }
        return list;
    }

    /**
     * Finds a storage by its identifier. Returns null if not found.
     */
    public static TireStorage findById(int id) {
        // Unlike Vehicle.findById, any id is queried here; an empty result or any error gives
        // null.
        String query = "SELECT * FROM R_KFZ_REIFEN WHERE ID=" + id;
        try {
            return (TireStorage) TireStorage.queryList(query).get(0);
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Finds all customer's storages. Might return an empty list.
     */
    public static ArrayList findByCustomer(int customerId) {
        // Returns every storage entry of the contact, whatever the vehicle.
        String query = "SELECT * FROM R_KFZ_REIFEN WHERE ID_KONTAKT=" + customerId;
        return TireStorage.queryList(query);
    }

}
